/*
 * Checks that PhotoActivity's delete button removes the shown photo from both of Bimp's static
 * lists at the same index and lowers Bimp.max by one.
 */
package com.soldalix.flowershop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;

import com.soldalix.flowershop.util.Bimp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    /**
     * Bimp's lists and max are static and outlive each test, so they are reset after every run.
     */
    @After
    public void clearBimp() {
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
    }

    @Test
    public void deleteKeepsBimpListsInStep() {
        for (int i = 0; i < 3; i++) {
            Bimp.bmp.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            Bimp.drr.add("/sdcard/why_flowers/p" + i + ".png");
        }
        Bimp.max = 3;
        Bitmap third = Bimp.bmp.get(2);
        // Extra ID 1 shows the middle of the three photos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("ID", 1);
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();

        activity.findViewById(R.id.photo_delete).performClick();

        // Deleting index 1 drops the p1 path, leaving p0 and p2 in order.
        assertEquals(Arrays.asList("/sdcard/why_flowers/p0.png", "/sdcard/why_flowers/p2.png"), Bimp.drr);
        assertEquals(2, Bimp.bmp.size());
        // The bitmap that was third moves to index 1 as the same object, so the two lists stay in
        // step.
        assertSame(third, Bimp.bmp.get(1));
        assertEquals(2, Bimp.max);
    }
}
