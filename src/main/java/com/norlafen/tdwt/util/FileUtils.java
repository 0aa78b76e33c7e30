package com.norlafen.tdwt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * File, bitmap and tile-name helpers.
 */
public class FileUtils {
    /** Bytes per second of the recorded PCM: 8000 Hz, 16 bit, mono (AudioRecordUtil). */
    private static final int PCM_BYTES_PER_SECOND = 8000 * 2;

    /** Appends text as one line to the file at path. */
    public static void writeFile(String path, String text) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The duration of a PCM recording in whole seconds, a started second counting as one. */
    public static int getPcmSeconds(String path) {
        long length = new File(path).length();
        return (int) ((length + PCM_BYTES_PER_SECOND - 1) / PCM_BYTES_PER_SECOND);
    }

    /** Decodes the image at path scaled down to fit within width x height. */
    public static Bitmap compressByResolution(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Scales the image at path down to width x height and saves it as a JPEG; returns its path. */
    public static String compress(String path, int width, int height) {
        File source = new File(path);
        String out = source.getParent() + File.separator + "compress_" + source.getName();
        saveBitmapFile(compressByResolution(path, width, height), out);
        return out;
    }

    /** A copy of bitmap at JPEG quality level*10 (level 1..10). */
    public static Bitmap compressBmpFromBmp(Bitmap bitmap, int level) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, level * 10, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** JPEG bytes of bitmap, lowering the quality until they fit in maxKb kilobytes. */
    public static byte[] bmpToByteArray(Bitmap bitmap, int maxKb) {
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static void saveBitmapFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Saves bitmap as PNG under dirName/fileName. */
    public static void saveFile(Bitmap bitmap, String fileName, String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The size of the file at path in megabytes, e.g. "1.25M". */
    public static String getFileMbSize(String path) {
        return String.format(Locale.ENGLISH, "%.2fM", new File(path).length() / 1024f / 1024f);
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /** The Bing-style quadkey of tile (x, y) at zoom level z. */
    public static String TileXYToQuadKey(int x, int y, int z) {
        StringBuilder quadKey = new StringBuilder();
        for (int i = z; i > 0; i--) {
            int digit = 0;
            int mask = 1 << (i - 1);
            if ((x & mask) != 0) {
                digit++;
            }
            if ((y & mask) != 0) {
                digit += 2;
            }
            quadKey.append(digit);
        }
        return quadKey.toString();
    }
}
