/*
 * Binds GalleryContent to Gallery132567: its title, its photo file list and the asset folder those
 * file names are resolved against.
 */
package com.obreria.co;

/** Full photo of Gallery132567. */
public class Gallery132567_Content extends GalleryContent {

    public Gallery132567_Content() {
        super(Gallery132567.class, R.string.Gallery132567_activity_title, R.array.Gallery132567_photo_files,
                "Gallery132567/gallery_758571_542273_132567/");
    }
}
