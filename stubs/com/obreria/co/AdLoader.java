// Stand-in for the ad service's loader: no ad service is reached, so the ad slot stays empty.
package com.obreria.co;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    private AdLoader() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
        // No ad is shown.
    }
}
