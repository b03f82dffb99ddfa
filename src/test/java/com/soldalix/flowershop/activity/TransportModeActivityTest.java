/*
 * Starts TransportModeActivity with two transport modes passed as a serializable list and checks
 * what it hands back. Tapping a row sets a result holding that row's bean and finishes the screen,
 * while back finishes it with no result intent. The tests run on plain Robolectric without
 * AppTestBase, so no server or sign-in is involved.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.soldalix.flowershop.bean.ConfirmTransportModeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TransportModeActivityTest {

    private TransportModeActivity open() {
        // ArrayList is Serializable, which putExtra needs; the two modes carry the numbers 12 and
        // 0.
        ArrayList<ConfirmTransportModeBean> modes = new ArrayList<>();
        modes.add(new ConfirmTransportModeBean("物流", 12));
        modes.add(new ConfirmTransportModeBean("自提", 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransportModeActivity.class)
                .putExtra("transportModeList", modes);
        return Robolectric.buildActivity(TransportModeActivity.class, intent).setup().get();
    }

    @Test
    public void pickReturnsTheChosenMode() {
        TransportModeActivity activity = open();
        ((ListView) activity.findViewById(R.id.transport_mode_listview)).performItemClick(null, 1, 1);
        ConfirmTransportModeBean bean = (ConfirmTransportModeBean) shadowOf(activity).getResultIntent()
                .getSerializableExtra("modeBean");
        assertEquals("自提", bean.getTransportMode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsNoData() {
        TransportModeActivity activity = open();
        activity.findViewById(R.id.back).performClick();
        // A null result intent shows back set no data for the caller.
        assertNull(shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }
}
