/*
 * Holds one view and one path per request. ImageCache calls onImageLoaded on the main thread once
 * the decode finishes.
 */
package com.obreria.co;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a loaded image to its view. A recycled view may wait for another path by then, so the
 * image is shown only while the view's tag still names this one.
 */
public class ImageLoadCallback {

    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so a second delivery for the same path is
            // ignored.
            imageView.setTag(null);
        }
    }
}
