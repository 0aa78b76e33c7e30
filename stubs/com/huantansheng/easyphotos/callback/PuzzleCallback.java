// Stand-in for EasyPhotos' PuzzleCallback, which no registry serves.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

public abstract class PuzzleCallback {
    /** The made picture, or null when it could not be made. */
    public abstract void onResult(Photo photo);

    public abstract void onCancel();
}
