/*
 * Fixed switches read by the wallpaper flow, plus show, which opens a chooser over the system's
 * set-wallpaper action titled by set_as_chooser_title.
 */
package com.obreria.co;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's settings for the wallpaper route. The "set as" chooser is forced only where a device
 * would otherwise be given the photo directly; the fallback, the system's wallpaper picker offered
 * when no app takes the photo, is switched off, so the galleries then set the photo themselves.
 */
public final class WallpaperFallback {

    /**
     * Both switches are compile-time constants, so changing the route means editing them here.
     */
    private static final boolean CHOOSER_FORCED = false;
    private static final boolean PICKER_ENABLED = false;

    private WallpaperFallback() {
    }

    public static boolean isChooserForced() {
        return CHOOSER_FORCED;
    }

    public static boolean isAvailable() {
        return PICKER_ENABLED;
    }

    public static void show(Activity activity) {
        // ACTION_SET_WALLPAPER asks for an app that picks a wallpaper; wrapping it in a chooser
        // lets the user choose which app.
        Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        activity.startActivity(Intent.createChooser(picker, activity.getString(R.string.set_as_chooser_title)));
    }
}
