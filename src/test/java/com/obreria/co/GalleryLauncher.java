/*
 * Test helper that drives the galleries the way the launcher would. start resolves an activity
 * name through the package manager's launcher query, so a gallery missing from the manifest fails;
 * it then builds that screen through its lifecycle and flushes the main looper. The other helpers
 * read the grid, wait for background image loads, open and pick from a thumbnail's context menu,
 * and read assets for comparison. Tests call start before the grid and menu helpers.
 */
package com.obreria.co;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Starts the galleries as Android does, from the manifest's launcher entries. */
final class GalleryLauncher {

    private GalleryLauncher() {
    }

    /**
     * Parameter rows for the parameterized tests. Each row is one gallery's class name without the
     * package, also used to build resource names such as Gallery132565_activity_title.
     */
    static List<Object[]> launcherEntries() {
        List<Object[]> names = new ArrayList<>();
        names.add(new Object[] { "Gallery132565" });
        names.add(new Object[] { "Gallery132566" });
        names.add(new Object[] { "Gallery132567" });
        return names;
    }

    /** Starts the launcher entry of that name and lays out its grid. */
    static Activity start(String gallery) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(main, 0)) {
            // Only this package's launcher entries are searched, so the name must both exist and
            // carry the MAIN and LAUNCHER filter.
            if (entry.activityInfo.name.equals("com.obreria.co." + gallery)) {
                Intent launch = new Intent(main).setClassName(context, entry.activityInfo.name);
                Class<? extends Activity> cls = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
                // setup takes the activity through create, start and resume and makes it visible.
                Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
                // A measure pass on the grid, then idling the main looper, runs layout and any
                // posted work so that children exist before the test reads them.
                activity.findViewById(R.id.recycler).measure(0, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return activity;
            }
        }
        throw new AssertionError(gallery + " is no launcher entry");
    }

    static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    /** The bitmap the view shows once the background load has come back, or null. */
    static Bitmap shownBitmap(ImageView view) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, idling the main looper each round so
        // the cache's posted delivery can run. A view still not showing a BitmapDrawable gives
        // null.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    static Bitmap asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Long-presses the thumbnail at that position; the context menu shows as a dialog of entries. */
    static List<String> longPress(Activity activity, int position) {
        grid(activity).getChildAt(position).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<String> entries = new ArrayList<>();
        // Entry 0 is the dialog title; the menu items follow in order.
        entries.add(shadowOf(menu).getTitle().toString());
        for (int i = 0; i < shadowOf(menu).getAdapter().getCount(); i++) {
            entries.add(((MenuItem) shadowOf(menu).getAdapter().getItem(i)).getTitle().toString());
        }
        return entries;
    }

    /** Picks the entry of that title from the thumbnail's context menu. */
    static void choose(Activity activity, int position, int entryTitle) {
        // Minus one because longPress puts the title before the items: in Photo, Set as wallpaper,
        // Share, the Share item is at index 1. longPress itself opens the menu, so the latest
        // dialog is the one clicked.
        int index = longPress(activity, position).indexOf(activity.getString(entryTitle)) - 1;
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String assetsBase(String gallery) {
        // Mirrors the folder the content screens pass: Gallery132565 gives
        // Gallery132565/gallery_758571_542273_132565/.
        return gallery + "/gallery_758571_542273_" + gallery.substring("Gallery".length()) + "/";
    }

    static byte[] readAll(InputStream in) throws IOException {
        // The stream is closed here in every case, so callers pass it straight from an open call.
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int count; (count = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        }
    }
}
