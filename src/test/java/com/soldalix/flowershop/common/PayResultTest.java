/*
 * Parses an Alipay result string made of key={value} pairs joined by ';'. The status and the
 * result are found by key in any order, a result's braces and semicolons are kept whole, an empty
 * value gives an empty string, and a missing key gives null.
 */
package com.soldalix.flowershop.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void statusAndResultAreReadFromThePayString() {
        // The result JSON holds ';' inside out_trade_no and '}' inside sign, so cutting at the
        // first of either would break it.
        String result = "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"out_trade_no\":\"P1;2\"},\"sign\":\"x}y\"}";
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={" + result + "}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals(result, paid.getResult());

        // The keys come in another order here, with an empty result and a non-empty memo.
        PayResult cancelled = new PayResult("resultStatus={6001};result={};memo={用户取消}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("", cancelled.getResult());

        // An empty string has no resultStatus key, so the getter returns null.
        assertNull(new PayResult("").getResultStatus());
    }
}
