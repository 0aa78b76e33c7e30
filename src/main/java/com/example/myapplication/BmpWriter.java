/*
 * Writes an Android Bitmap to a file as an uncompressed 24-bit BMP. saveBitmap reads all pixels as
 * ARGB ints and builds the whole file in one ByteBuffer: a 54-byte header (a 14-byte file header
 * plus a 40-byte info header), then the pixel rows. It writes everything to disk in a single call.
 * Rows are written bottom-up in blue, green, red order with alpha dropped, and each row is padded
 * to a multiple of four bytes. int2Byte and short2Byte give the little-endian field encodings the
 * header uses.
 */
package com.example.myapplication;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BmpWriter {
    /**
     * 文件头大小
     */
    private static final int BODY_OFFSET = 54;

    /**
     * 保存一张bitmap图像为bmp
     *
     * @param bitmap
     * @param bmpPath
     * @return
     * @throws IOException
     */
    public static boolean saveBitmap(Bitmap bitmap, String bmpPath)
            throws IOException {
        long time1 = System.currentTimeMillis();
        // A null bitmap or path returns false and creates no file.
        if (bitmap == null) {
            return false;
        }
        if (bmpPath == null) {
            return false;
        }

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // Example: width 5 gives 15 bytes per row; 15 % 4 is 3, so remain is 1 and each row takes
        // 16 bytes; height 2 gives bodySize 30 + 2 = 32 and imgSize 86.
        int bodySize = bmpWidth * bmpHeight * 3;
        int remainSize = 0;
        boolean needPrefix4bytes = false;
        byte[] remainArray = null;
        if (bmpWidth * 3 % 4 > 0) {
            int difFrom3 = bmpWidth * 3 % 4;
            int remain = 4 - difFrom3;
            needPrefix4bytes = true;
            remainArray = new byte[remain];
            for (int i = 0; i < remain; i++) {
                // Padding bytes are 0xFF rather than zero; BMP readers skip row padding, so they
                // do not affect the image.
                remainArray[i] = (byte) 0xFF;
            }
            remainSize += remain;
        }
        if (needPrefix4bytes) {
            bodySize += remainSize * bmpHeight;
        }
        int imgSize = bodySize + BODY_OFFSET;
        // getPixels with stride bmpWidth fills one int per pixel, row by row from the top.
        int[] argb = new int[bmpWidth * bmpHeight];
        bitmap.getPixels(argb, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
        // The capacity equals exactly the bytes put below, so buffer.array() has no unused tail
        // when written.
        ByteBuffer buffer = ByteBuffer.allocate(imgSize);
        buffer.put((byte) 'B'); // 写入B,M
        buffer.put((byte) 'M'); // 0x4d42
        buffer.put(int2Byte(imgSize)); // 写入图片大小
        buffer.put(short2Byte((short) 0)); // 保留
        buffer.put(short2Byte((short) 0)); // 保留
        buffer.put(int2Byte(BODY_OFFSET)); // 54 到图片位置偏移量
        buffer.put(int2Byte(40)); // bmp头部大小
        // The header declares the bitmap width; row padding is not counted as pixels. Example:
        // width 3 gives 9 + 3 = 12 bytes per row, still 3 pixels wide.
        buffer.put(int2Byte(bmpWidth)); // image width

        buffer.put(int2Byte(bmpHeight)); // image hight
        buffer.put(short2Byte((short) 1)); // 常数，目前只能取值1
        buffer.put(short2Byte((short) 24)); // 单位像素值长度 单位bit
        buffer.put(int2Byte(0)); // 0: no compression
        buffer.put(int2Byte(bodySize)); // 图片大小
        buffer.put(int2Byte(0)); // width pixel per meter
        buffer.put(int2Byte(0)); // height pixel per meter
        buffer.put(int2Byte(0)); // number of colors in palette
        buffer.put(int2Byte(0)); // all colors are important,缺省

        // srcIndex and dstIndex bound one source row, starting from the last because the positive
        // height stores the bottom row first; width 4 and height 3 visit [8,12), [4,8), then
        // [0,4).
        int srcIndex = (bmpHeight - 1) * bmpWidth;
        int dstIndex = bmpHeight * bmpWidth;
        for (int y = bmpHeight; y > 0; y--) {
            for (int i = srcIndex; i < dstIndex; i++) {
                // The lowest byte of an ARGB int is blue, which BMP stores first.
                buffer.put((byte) (argb[i] & 0xff)); // blue
                buffer.put((byte) ((argb[i] & 0xff00) >> 8)); // green
                buffer.put((byte) ((argb[i] & 0xff0000) >> 16)); // red
            }
            if (needPrefix4bytes) {
                // 补齐规则，4的倍数，差补
                buffer.put(remainArray);
            }
            srcIndex -= bmpWidth;
            dstIndex -= bmpWidth;
        }
        // The stream is closed in finally even when write throws; an IOException from opening or
        // writing reaches the caller instead of a false return.
        FileOutputStream fos = new FileOutputStream(bmpPath);
        try {
            fos.write(buffer.array());
        } finally {
            fos.close();
        }
        long time2 = System.currentTimeMillis();
        Log.e("AndroidBmpUtil", (time2 - time1) + " ms");
        return true;
    }

    /**
     * Least significant byte first; 86 (0x56) becomes {0x56, 0, 0, 0}.
     */
    private static byte[] int2Byte(int n) {
        byte[] result = new byte[4];
        result[0] = (byte) (n & 0xFF);
        result[1] = (byte) ((n & 0xFF00) >> 8);
        result[2] = (byte) ((n & 0xFF0000) >> 16);
        // The mask is a negative int and >> sign-extends, but the byte cast keeps only the low 8
        // bits, so the top byte is still correct.
        result[3] = (byte) ((n & 0xFF000000) >> 24);
        return result;
    }

    private static byte[] short2Byte(short n) {
        byte[] result = new byte[2];
        result[0] = (byte) (n & 0xFF);
        result[1] = (byte) ((n & 0xFF00) >> 8);
        return result;
    }
}
