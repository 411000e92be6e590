// Stand-in for the ad service's placement lookup: with no ad service there is no placement, 0.
package com.obreria.co;

import android.app.Activity;

public final class AdPlacementResolver {

    private AdPlacementResolver() {
    }

    public static int resolve(Activity activity) {
        return 0;
    }
}
