package com.norlafen.tdwt.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's working directories on external storage. Each directory getter creates the directory
 * and returns its path ending with a separator.
 */
public class FileUtil {
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tdwt/";

    /** The instruction log file. */
    public static String logs = getLogFile();

    private static String dir(String name) {
        File file = new File(ROOT + name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    /** The log file that FileUtils.writeFile appends to. */
    public static String getLogFile() {
        return dir("log") + "log.txt";
    }

    public static String getAudioAccFile() {
        return dir("audio/receive");
    }

    public static String getAudioPcmFile() {
        return dir("audio/record");
    }

    public static String getReceiveVoiceFile() {
        return dir("voice");
    }

    public static String getReceiveImgFile() {
        return dir("img/receive");
    }

    public static String getSendImgFile() {
        return dir("img/send");
    }

    public static String getMapPicFile() {
        return dir("map");
    }

    public static String getLiveListPicFile() {
        return dir("live");
    }

    /** The text of an asset file, or null when it cannot be read. */
    public static String getAssetsFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
