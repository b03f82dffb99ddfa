package com.soldalix.flowershop.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatMoneyUtilsTest {
    @Test
    public void pipeline() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.soldalix.flowershop.activity", app.getPackageName());
        assertEquals("0.50", FormatMoneyUtils.formatMoney(0.5));
    }
}
