/*
 * Checks that OnMultiClickListener passes a click to noMultiClick only when at least a second has
 * passed since the last click it passed on.
 */
package com.soldalix.flowershop.util;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnMultiClickListenerTest {

    @Test
    public void secondClickWithinOneSecondIsIgnored() {
        final int[] count = {0};
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void noMultiClick(View v) {
                count[0]++;
            }
        });
        button.performClick();
        // Under Robolectric, SystemClock.sleep advances the fake clock instead of blocking.
        SystemClock.sleep(500);
        button.performClick();
        assertEquals(1, count[0]);
        // The third click comes 500 + 600 = 1100 ms after the first accepted one, so it passes,
        // even though only 600 ms follow the ignored second click.
        SystemClock.sleep(600);
        button.performClick();
        assertEquals(2, count[0]);
    }
}
