/*
 * Single shared loader for asset bitmaps. getDrawable answers from an LruCache keyed by asset path
 * and otherwise queues a decode on one background thread. The decoded bitmap is wrapped and cached
 * on the main thread before the caller's callback runs, so the cache is written only from the main
 * thread. Failed decodes are neither cached nor reported, so the same path is tried again on the
 * next request.
 */
package com.obreria.co;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asset images, decoded off the main thread and kept in memory by path, up to an eighth of the
 * heap.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final Resources resources;
    private final AssetManager assets;
    /**
     * One thread, so decodes run one after another in the order they were requested.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    /**
     * Sizes are counted in kilobytes on both sides: the budget is an eighth of the heap limit, and
     * each entry weighs its bitmap's byte count over 1024.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount() / 1024;
                }
            };

    private ImageCache(Context context) {
        resources = context.getResources();
        assets = context.getAssets();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton holds no
            // screen alive.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The drawable when it is kept already. Otherwise null: the asset is decoded in the background
     * and the callback gets it on the main thread. An asset that can't be read is left out.
     */
    public BitmapDrawable getDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        // Created on the calling thread but bound to the main looper, so the posted work runs on
        // the main thread wherever getDrawable was called from.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(assetPath);
                // A missing or undecodable asset ends here: the callback never runs and the view
                // keeps whatever it showed.
                if (bitmap == null) {
                    return;
                }
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable loaded = new BitmapDrawable(resources, bitmap);
                        drawables.put(assetPath, loaded);
                        callback.onImageLoaded(loaded);
                    }
                });
            }
        });
        return null;
    }

    private Bitmap decode(String assetPath) {
        try (InputStream in = assets.open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException ex) {
            return null;
        }
    }
}
