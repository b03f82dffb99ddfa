/*
 * Checks that MD5.getMD5 returns a 32-character lower-case hex digest, including for empty input.
 */
package com.soldalix.flowershop.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

    @Test
    public void lowerCaseHexOfUtf8() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5(""));
    }
}
