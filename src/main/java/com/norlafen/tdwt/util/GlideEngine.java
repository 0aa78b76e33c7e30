/*
 * Loads images for EasyPhotos through one shared instance. Each method hands the given Uri and
 * context straight to Glide.
 */
package com.norlafen.tdwt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The image loader that EasyPhotos' album and puzzle screens draw with, done by Glide.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    public static synchronized GlideEngine getInstance() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    public void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView) {
        // asBitmap decodes only a single frame, so the GIF shows as a still image.
        Glide.with(context).asBitmap().load(gifUri).into(imageView);
    }

    public void loadGif(Context context, Uri gifUri, ImageView imageView) {
        Glide.with(context).asGif().load(gifUri).into(imageView);
    }

    public Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        // get() blocks until Glide has loaded the bitmap at the requested size. Glide does not
        // allow this call on the main thread. A failed load surfaces as the thrown Exception.
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get();
    }
}
