/*
 * Shows one photo full screen. The constructor fixes which gallery, title, file list and asset
 * folder a subclass serves, and onCreate picks the entry named by the launching intent's
 * index_position. The path is the asset folder plus the file name, loaded through ImageCache. The
 * view's tag marks which path the view waits for, so ImageLoadCallback fills it only while that
 * still holds. The gallery class is the sole parent, which makes the up arrow reachable.
 */
package com.obreria.co;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Detail screen of a gallery: the full photo at the index_position the gallery sends, under the
 * gallery's title. The up arrow returns to the gallery.
 */
public abstract class GalleryContent extends AndromoActivity {

    /**
     * Shared by every instance; its code reads only the activity it is passed.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    private final Class<?> gallery;
    private final int titleResId;
    private final int photoFilesResId;
    private final String assetsBase;

    protected GalleryContent(Class<?> gallery, int titleResId, int photoFilesResId, String assetsBase) {
        this.gallery = gallery;
        this.titleResId = titleResId;
        this.photoFilesResId = photoFilesResId;
        this.assetsBase = assetsBase;
    }

    @Override
    protected String getActivityTitleForAnalytics() { return getString(titleResId); }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Detail"; }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String[] getParentClassNamesArray() { return new String[] { gallery.getName() }; }

    @Override
    protected boolean isDetailActivity() { return true; }

    @Override
    protected boolean isParentReachable() { return activityHelper.isParentReachable(this, "material"); }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    protected void setContentView() { setContentView(R.layout.photo_content_main); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleResId);

        String[] photoNames = getResources().getStringArray(photoFilesResId);
        // A missing extra reads as 0, the first photo. An index outside the list leaves the photo
        // view empty.
        int index = getIntent().getIntExtra("index_position", 0);
        ImageView photo = findViewById(R.id.photo);
        if (index < 0 || index >= photoNames.length) {
            return;
        }

        String photoPath = assetsBase + photoNames[index];
        // The tag is set before the cache call so that a load finishing later can tell this view
        // still wants this path.
        photo.setTag(photoPath);
        BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(photoPath, new ImageLoadCallback(photo, photoPath));
        // Only a cached drawable comes back here. Otherwise the callback shows the photo once it
        // is decoded, and nothing appears if the asset can't be read.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
    }
}
