// Stand-in for EasyPhotos' AlbumBuilder, which no registry serves: picks up to count pictures
// with the system's picture picker (through a fragment without a view that receives the result)
// and hands them on as Photos whose path is a copy in the app's cache folder.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AlbumBuilder {
    private static final String TAG = "EasyPhotosAlbum";
    private final FragmentActivity activity;
    private int count = 1;

    public AlbumBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * This is ignored, because there is no album screen to carry a puzzle menu.
     */
    public AlbumBuilder setPuzzleMenu(boolean puzzleMenu) {
        return this;
    }

    /**
     * This is ignored, because this picker offers no camera capture that needs a file provider.
     */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public void start(SelectCallback callback) {
        PickFragment fragment = new PickFragment();
        fragment.count = count;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        fragment.startActivityForResult(intent, PickFragment.REQUEST);
    }

    public static class PickFragment extends Fragment {
        static final int REQUEST = 0x3A1;
        int count;
        SelectCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // recreated by the system without its callback: nothing to report to
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST) return;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            ArrayList<Photo> photos = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    if (photos.size() >= count) break;
                    // The path is a copy in the app's cache folder, or the uri's own path for a
                    // file uri. It is not the picture's own media file, as the library's album
                    // gives.
                    String path = copyToCache(requireContext(), uri, photos.size());
                    if (path != null) photos.add(new Photo(uri, path));
                }
            }
            if (photos.isEmpty()) {
                callback.onCancel();
            } else {
                // isOriginal is always false here, whereas the library's album lets the user pick
                // the original-picture option.
                callback.onResult(photos, false);
            }
        }

        private static String copyToCache(Context context, Uri uri, int index) {
            if ("file".equals(uri.getScheme())) return uri.getPath();
            File file = new File(context.getCacheDir(), "easyphotos_" + System.currentTimeMillis() + "_" + index + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) return null;
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                return file.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
