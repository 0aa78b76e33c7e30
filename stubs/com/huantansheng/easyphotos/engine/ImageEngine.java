// Stand-in for EasyPhotos' ImageEngine, which no registry serves: how the album loads a picture.
// The app's GlideEngine implements it; the puzzle uses it to load each photo.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageEngine {
    /** The picture at uri, scaled to about width x height pixels. */
    Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception;
}
