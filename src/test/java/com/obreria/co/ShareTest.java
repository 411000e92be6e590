/*
 * For each gallery, picks Share on the third thumbnail and checks that a chooser wraps an
 * ACTION_SEND of image/jpeg whose stream is a FileAssetProvider Uri. It then reads that Uri back
 * through the ContentResolver, as a receiving app would.
 */
package com.obreria.co;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.io.FileNotFoundException;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareTest {

    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return GalleryLauncher.launcherEntries();
    }

    private final String gallery;

    public ShareTest(String gallery) {
        this.gallery = gallery;
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() throws Exception {
        Activity activity = GalleryLauncher.start(gallery);
        GalleryLauncher.choose(activity, 2, R.string.photo_context_menu_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Position 2 maps to photo_3.jpg, since asset names count from one.
        String photo = GalleryLauncher.assetsBase(gallery) + "photo_3.jpg";
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.obreria.co.provider.FileAssetProvider/" + photo, stream.toString());

        ContentResolver receiver = activity.getContentResolver();
        assertEquals("image/jpeg", receiver.getType(stream));
        // Byte-for-byte equality, so the provider serves the asset itself, not a re-encoded copy.
        assertArrayEquals(GalleryLauncher.readAll(activity.getAssets().open(photo)), GalleryLauncher.readAll(receiver.openInputStream(stream)));
        try {
            // A path under the same folder with no asset behind it must raise
            // FileNotFoundException rather than return a stream.
            receiver.openInputStream(Uri.parse("content://com.obreria.co.provider.FileAssetProvider/" + gallery + "/none.jpg"));
            fail("a Uri naming no asset is served");
        } catch (FileNotFoundException expected) {
        }
    }
}
