/*
 * Single entry point that hands an intent to the given screen's startActivity, adding no flags or
 * checks.
 */
package com.obreria.co;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's own screens from another screen. */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
