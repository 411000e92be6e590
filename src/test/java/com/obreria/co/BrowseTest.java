/*
 * Runs once per launcher gallery on a 360 by 640 dp screen at xxhdpi, so at density 3 and 1080 px
 * across. It checks what a user sees first: the title, no up arrow, and a three-column grid. The
 * grid must hold one thumbnail per entry of the gallery's index file list, each matching its
 * decoded asset and sized to a third of the width.
 */
package com.obreria.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BrowseTest {

    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return GalleryLauncher.launcherEntries();
    }

    private final String gallery;

    public BrowseTest(String gallery) {
        this.gallery = gallery;
    }

    @Test
    public void launcherEntryShowsTitleAndOneThumbnailPerPhoto() throws Exception {
        Activity activity = GalleryLauncher.start(gallery);
        int titleId = activity.getResources().getIdentifier(gallery + "_activity_title", "string", activity.getPackageName());
        assertEquals(activity.getString(titleId), activity.getActionBar().getTitle().toString());
        // A launcher entry must show no up arrow, so the home-as-up bit must be clear.
        assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView grid = GalleryLauncher.grid(activity);
        // 1080 px split into 360 px tiles gives exactly 3 columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        int arrayId = activity.getResources().getIdentifier(gallery + "_photo_index_files", "array", activity.getPackageName());
        String[] thumbnails = activity.getResources().getStringArray(arrayId);
        assertEquals(thumbnails.length, grid.getChildCount());
        // GridSpacingDecoration insets each cell 6 px per side, so neighbouring cells are 6 + 6 =
        // 12 px apart.
        assertEquals(12, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight()); // 4 dp at xxhdpi
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            Bitmap shown = GalleryLauncher.shownBitmap(thumbnail);
            Bitmap expected = GalleryLauncher.asset(GalleryLauncher.assetsBase(gallery) + thumbnails[i]);
            // The file name is the failure message, so a mismatch names which thumbnail differed.
            // sameAs compares dimensions, config and pixels.
            assertTrue(thumbnails[i], expected.sameAs(shown));
            assertEquals(360, thumbnail.getLayoutParams().width);
        }
    }

    /** 1920 / 360 is 5.33 columns: rounded up to 6 of 320, so the tiles fill the width. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-xxhdpi")
    public void landscapeRoundsColumnsUpToFillTheWidth() throws Exception {
        RecyclerView grid = GalleryLauncher.grid(GalleryLauncher.start(gallery));
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(320, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }
}
