// Stand-in for EasyPhotos (com.huantansheng.easyphotos), which no registry serves: the album
// (see AlbumBuilder) and the puzzle, which puts the photos side by side in a grid, each cut to
// fill its square, and saves the result as a JPEG in puzzleSaveDirPath under the app's own
// files folder (named puzzleSaveNamePrefix + time).
package com.huantansheng.easyphotos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.callback.PuzzleCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class EasyPhotos {
    private static final int PUZZLE_WIDTH = 1080;

    /**
     * isShowCamera, isShowGif and imageEngine are all ignored. The picker is the system's, not the
     * library's own album screen with its camera entry.
     */
    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, boolean isShowGif, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    public static void startPuzzleWithPhotos(final FragmentActivity activity, final ArrayList<Photo> photos,
                                             final String puzzleSaveDirPath, final String puzzleSaveNamePrefix,
                                             boolean replaceCustom, final ImageEngine imageEngine,
                                             final PuzzleCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // No puzzle screen opens, unlike the library, where the user arranges the puzzle in its
        // own activity. The grid is made at once and replaceCustom is ignored. onCancel is never
        // called; a failure gives onResult(null).
        new Thread(() -> {
            Photo result = null;
            try {
                result = makePuzzle(activity, photos, puzzleSaveDirPath, puzzleSaveNamePrefix, imageEngine);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Photo photo = result;
            main.post(() -> callback.onResult(photo));
        }).start();
    }

    private static Photo makePuzzle(FragmentActivity activity, ArrayList<Photo> photos, String dirPath,
                                    String prefix, ImageEngine imageEngine) throws Exception {
        int n = photos.size();
        int columns = (int) Math.ceil(Math.sqrt(n));
        int rows = (n + columns - 1) / columns;
        int cell = PUZZLE_WIDTH / columns;
        Bitmap puzzle = Bitmap.createBitmap(cell * columns, cell * rows, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(puzzle);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < n; i++) {
            Photo photo = photos.get(i);
            Uri uri = photo.uri != null ? photo.uri : Uri.fromFile(new File(photo.path));
            Bitmap image = imageEngine.getCacheBitmap(activity, uri, cell, cell);
            int side = Math.min(image.getWidth(), image.getHeight());
            int left = (image.getWidth() - side) / 2, top = (image.getHeight() - side) / 2;
            int x = (i % columns) * cell, y = (i / columns) * cell;
            canvas.drawBitmap(image, new Rect(left, top, left + side, top + side), new Rect(x, y, x + cell, y + cell), null);
        }
        File base = activity.getExternalFilesDir(null);
        File dir = new File(base != null ? base : activity.getFilesDir(), dirPath);
        if (!dir.exists() && !dir.mkdirs()) throw new IllegalStateException("cannot make " + dir);
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            puzzle.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Photo(Uri.fromFile(file), file.getAbsolutePath());
    }
}
