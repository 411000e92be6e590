/*
 * Binds GalleryContent to Gallery132566: its title, its photo file list and the asset folder those
 * file names are resolved against.
 */
package com.obreria.co;

/** Full photo of Gallery132566. */
public class Gallery132566_Content extends GalleryContent {

    public Gallery132566_Content() {
        super(Gallery132566.class, R.string.Gallery132566_activity_title, R.array.Gallery132566_photo_files,
                "Gallery132566/gallery_758571_542273_132566/");
    }
}
