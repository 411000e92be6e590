/*
 * For each gallery, taps the second thumbnail and checks that the started intent names the
 * matching _Content screen with index_position 1. It then starts that screen from the same intent
 * and checks its title, the shown photo and the up arrow's return to the gallery.
 */
package com.obreria.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class OpenPhotoTest {

    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return GalleryLauncher.launcherEntries();
    }

    private final String gallery;

    public OpenPhotoTest(String gallery) {
        this.gallery = gallery;
    }

    @Test
    public void tapOpensThatPhotoAndUpReturnsToTheGallery() throws Exception {
        Activity activity = GalleryLauncher.start(gallery);
        GalleryLauncher.grid(activity).getChildAt(1).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.obreria.co." + gallery + "_Content", opened.getComponent().getClassName());
        // Grid position 1 is zero-based, while asset file names count from one, hence photo_2.jpg
        // below.
        assertEquals(1, opened.getIntExtra("index_position", -1));

        Activity content = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        // The content screen takes the gallery's title resource, so both action bars read the
        // same.
        assertEquals(activity.getTitle(), content.getActionBar().getTitle());
        Bitmap shown = GalleryLauncher.shownBitmap((ImageView) content.findViewById(R.id.photo));
        assertTrue(GalleryLauncher.asset(GalleryLauncher.assetsBase(gallery) + "photo_2.jpg").sameAs(shown));

        assertTrue((content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        // Up starts the gallery class itself and finishes the content screen, as
        // onOptionsItemSelected does.
        assertEquals("com.obreria.co." + gallery, shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
    }
}
