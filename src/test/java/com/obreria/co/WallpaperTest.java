/*
 * Covers the Set as wallpaper entry for each gallery. It checks when the entry is offered, and the
 * storage permission flow with request code 2 and its rationale dialog. It checks that the photo
 * is copied into a per-gallery Pictures folder without overwriting, indexed in MediaStore and
 * offered to set-as apps. When no app resolves that intent, the photo must be set through
 * WallpaperManager with a single toast. The two shadows replace the device's wallpaper service and
 * a photo list's first entry. @Before resets the service's static fields, which would otherwise
 * carry over between tests.
 */
package com.obreria.co;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = WallpaperTest.DeviceWallpaperService.class)
public class WallpaperTest {

    /** The device's wallpaper service: keeps what it is given and announces the change, or refuses. */
    @Implements(WallpaperManager.class)
    public static class DeviceWallpaperService {
        /**
         * Static so the test can read what the app handed over; reset before each test.
         */
        static byte[] wallpaper;
        static boolean refuses;

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            // Returns a bare WallpaperManager so the app's calls reach setStream below instead of
            // the platform service.
            return Shadow.newInstanceOf(WallpaperManager.class);
        }

        @Implementation
        protected void setStream(InputStream data) throws IOException {
            if (refuses) {
                throw new IOException("wallpaper service refused");
            }
            wallpaper = GalleryLauncher.readAll(data);
            // The broadcast follows a successful set, as a device announces it; the toast tests
            // check it causes no second toast.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        }
    }

    /** Resources whose photo_files arrays start with an empty entry, a new String as a device reads it. */
    @Implements(Resources.class)
    public static class FirstPhotoFileEmpty extends ShadowResources {
        @RealObject Resources resources;

        @Implementation
        protected String[] getStringArray(int id) {
            // The reflector's @Direct call runs the real Resources method, bypassing this shadow,
            // so there is no recursion.
            String[] entries = reflector(ResourcesReflector.class, resources).getStringArray(id);
            // Only arrays whose resource names end in _photo_files change; the _photo_index_files
            // arrays used for thumbnails stay intact.
            if (resources.getResourceEntryName(id).endsWith("_photo_files")) {
                entries[0] = new String();
            }
            return entries;
        }
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        String[] getStringArray(int id);
    }

    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return GalleryLauncher.launcherEntries();
    }

    private final String gallery;
    private Application application;

    public WallpaperTest(String gallery) {
        this.gallery = gallery;
    }

    @Before
    public void resetWallpaperService() {
        DeviceWallpaperService.wallpaper = null;
        DeviceWallpaperService.refuses = false;
        application = RuntimeEnvironment.getApplication();
    }

    @Test
    public void contextMenuOffersWallpaperOnlyWhereTheDeviceAllowsIt() throws Exception {
        // With the default manufacturer the wallpaper entry is offered. Setting Amazon makes
        // DeviceCapabilities report it unsupported, and a freshly started gallery drops it.
        assertEquals(Arrays.asList("Photo", "Set as wallpaper", "Share"), GalleryLauncher.longPress(GalleryLauncher.start(gallery), 0));

        ShadowBuild.setManufacturer("Amazon");
        assertEquals(Arrays.asList("Photo", "Share"), GalleryLauncher.longPress(GalleryLauncher.start(gallery), 0));
    }

    @Test
    public void grantedCopiesThePhotoIndexesItAndOpensTheSetAsChooser() throws Exception {
        // Granted up front, so choosing the entry goes straight to the copy without a permission
        // prompt.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = GalleryLauncher.start(gallery);
        GalleryLauncher.choose(activity, 1, R.string.photo_context_menu_wallpaper);

        File copy = new File(picturesFolder(), "wallpaper.jpg");
        assertArrayEquals(photo(1), Files.readAllBytes(copy.toPath()));
        assertChooserOpensIndexed(activity, copy);
    }

    @Test
    public void permissionIsAskedForAndOnlyAGrantGoesOn() throws Exception {
        Activity activity = GalleryLauncher.start(gallery);
        GalleryLauncher.choose(activity, 1, R.string.photo_context_menu_wallpaper);
        // Without a grant, the app asks for WRITE_EXTERNAL_STORAGE alone, with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission prompt as a started activity; draining it here keeps
        // the later null check about the app's own starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt

        String[] asked = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        // A denial and an empty result, the shape of a cancelled request, must both start nothing
        // and write no file.
        activity.onRequestPermissionsResult(2, asked, new int[] { PackageManager.PERMISSION_DENIED });
        activity.onRequestPermissionsResult(2, asked, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(picturesFolder(), "wallpaper.jpg").exists());

        // Granted first, so the app's permission state matches the result it is told about.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, asked, new int[] { PackageManager.PERMISSION_GRANTED });
        assertChooserOpensIndexed(activity, new File(picturesFolder(), "wallpaper.jpg"));
    }

    @Test
    public void rationaleDialogAsksOnlyFromItsPositiveButton() throws Exception {
        Activity activity = GalleryLauncher.start(gallery);
        // Asking for a rationale makes the wallpaper entry show an explanation dialog before any
        // request.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        GalleryLauncher.choose(activity, 0, R.string.photo_context_menu_wallpaper);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
        // The negative button closes the dialog with no request recorded; only the positive button
        // leads to a request with code 2.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        GalleryLauncher.choose(activity, 0, R.string.photo_context_menu_wallpaper);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void takenNameGivesTheCopyTheNextNumber() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File taken = new File(picturesFolder(), "wallpaper.jpg");
        // A three-byte wallpaper.jpg already in place checks that the copy never overwrites: the
        // old file must stay as it is, and the photo lands in wallpaper1.jpg.
        taken.getParentFile().mkdirs();
        Files.write(taken.toPath(), new byte[] { 1, 2, 3 });

        Activity activity = GalleryLauncher.start(gallery);
        GalleryLauncher.choose(activity, 2, R.string.photo_context_menu_wallpaper);

        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(taken.toPath()));
        File copy = new File(picturesFolder(), "wallpaper1.jpg");
        assertArrayEquals(photo(2), Files.readAllBytes(copy.toPath()));
        assertChooserOpensIndexed(activity, copy);
    }

    @Test
    public void withNoSetAsAppThePhotoIsSetDirectlyAndToastedOnce() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes startActivity fail when no activity resolves the intent, as on a
        // device with no set-as app. The photo must then reach WallpaperManager directly.
        shadowOf(application).checkActivities(true);
        Activity activity = GalleryLauncher.start(gallery);

        GalleryLauncher.choose(activity, 1, R.string.photo_context_menu_wallpaper);
        assertArrayEquals(photo(1), DeviceWallpaperService.wallpaper);
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // A later change broadcast must not toast again, so the count stays at one.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void refusedDirectWallpaperSaysItFailed() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(application).checkActivities(true);
        // setStream then throws IOException, which must yield the failure toast once, with later
        // broadcasts adding none.
        DeviceWallpaperService.refuses = true;
        Activity activity = GalleryLauncher.start(gallery);

        GalleryLauncher.choose(activity, 1, R.string.photo_context_menu_wallpaper);
        assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());

        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    @Config(shadows = FirstPhotoFileEmpty.class)
    public void emptyPhotoEntryCopiesAndOffersNothing() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = GalleryLauncher.start(gallery);
        // With the first file name emptied, choosing the first thumbnail must create no folder and
        // start nothing.
        GalleryLauncher.choose(activity, 0, R.string.photo_context_menu_wallpaper);

        assertFalse(picturesFolder().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertChooserOpensIndexed(Activity activity, File copy) {
        // The first insert must put the copy's absolute path into MediaStore's external images
        // table.
        ShadowContentResolver.InsertStatement insert = shadowOf(application.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(copy.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser wraps ATTACH_DATA for the inserted row's content Uri with a wildcard image
        // type.
        assertEquals("content://media/external/images/media/1", attach.getDataString());
        assertEquals("image/*", attach.getType());
    }

    private File picturesFolder() {
        // Gallery132567 saves into a different Pictures subfolder than the other two galleries.
        String folder = gallery.equals("Gallery132567") ? "Example Studio" : "Wall Craft Decorations";
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
    }

    private byte[] photo(int index) throws IOException {
        // The index is zero-based like grid positions, while asset names count from one, so 1
        // reads photo_2.jpg.
        return GalleryLauncher.readAll(application.getAssets().open(GalleryLauncher.assetsBase(gallery) + "photo_" + (index + 1) + ".jpg"));
    }
}
