/*
 * Checks the tag guard of ImageLoadCallback on a bare ImageView. A delivery for a path the view no
 * longer waits for changes nothing, and a matching one shows the drawable and clears the tag.
 */
package com.obreria.co;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadCallbackTest {

    @Test
    public void aLoadReachesTheViewOnlyWhileTheViewStillWaitsForIt() {
        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        BitmapDrawable loaded = new BitmapDrawable(recycled.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ImageLoadCallback callback = new ImageLoadCallback(recycled, "a.jpg");

        // Mimics a recycled view rebound to another photo before the load for a.jpg returned.
        recycled.setTag("b.jpg");
        callback.onImageLoaded(loaded);
        assertNull(recycled.getDrawable());

        recycled.setTag("a.jpg");
        callback.onImageLoaded(loaded);
        assertSame(loaded, recycled.getDrawable());
        assertNull(recycled.getTag());
    }
}
