/*
 * Binds GalleryContent to Gallery132565: its title, its photo file list and the asset folder those
 * file names are resolved against.
 */
package com.obreria.co;

/** Full photo of Gallery132565. */
public class Gallery132565_Content extends GalleryContent {

    public Gallery132565_Content() {
        super(Gallery132565.class, R.string.Gallery132565_activity_title, R.array.Gallery132565_photo_files,
                "Gallery132565/gallery_758571_542273_132565/");
    }
}
