/*
 * Base screen whose onCreate runs the shared setup: first the subclass's layout, then the action
 * bar. The bar is hidden when isToolbarEnabled is false; otherwise it shows the up arrow only when
 * isParentReachable is true. Pressing that arrow starts the first class named by
 * getParentClassNamesArray and finishes this screen. ActivityHelper decides reachability from the
 * parent list alone, so subclasses answer isParentReachable through it.
 */
package com.obreria.co;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen. onCreate inflates the screen's layout through setContentView() and shows
 * the up arrow in the action bar when the screen has a parent to return to.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /** The screens this one returns to; the first is the up arrow's target. */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any action bar work, so subclasses that look up views after super.onCreate
        // find their layout already inflated.
        setContentView();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                // The first parent name is loaded by reflection. A name with no class behind it
                // falls through to the default menu handling instead of failing.
                Intent parentIntent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                // Clear-top with single-top returns to an instance of the parent already on the
                // back stack rather than stacking a new one. finish then removes this screen from
                // the stack.
                parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(parentIntent);
                finish();
                return true;
            } catch (ClassNotFoundException ex) {
                return super.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ActivityHelper {

        /**
         * A screen has a parent to return to when it is not itself one of the screens it names as
         * parents: the galleries name the app's start screens, themselves among them. The style
         * names the action bar look the arrow is drawn in; every screen here uses "material".
         */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            String[] parents = activity.getParentClassNamesArray();
            // Example: Gallery132565_Content names only com.obreria.co.Gallery132565, which
            // differs from its own class name, so the arrow shows. An empty parent list gives
            // false.
            return parents.length > 0 && !Arrays.asList(parents).contains(activity.getClass().getName());
        }
    }
}
