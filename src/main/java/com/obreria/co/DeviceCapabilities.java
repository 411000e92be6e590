/*
 * Answers from the device's manufacturer string whether setting the wallpaper is left out. The
 * comparison ignores case, so "amazon" matches too.
 */
package com.obreria.co;

import android.os.Build;

/** What this device lets an app change. */
public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /** Amazon's Fire devices keep the wallpaper to themselves: apps can't set it there. */
    public static boolean isWallpaperUnsupported() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
