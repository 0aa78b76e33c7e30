/*
 * Checks BmpWriter.saveBitmap against the 24-bit BMP layout. The file has a 54-byte header, and
 * pixels are stored as blue, green, red, with rows written bottom-up and each row padded to a
 * multiple of 4 bytes.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BmpWriterTest {

    @Test
    public void writesBottomUpBgrBmpWithPaddedRows() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, Color.GREEN);
        bitmap.setPixel(0, 1, Color.BLUE);
        bitmap.setPixel(1, 1, Color.WHITE);
        File file = File.createTempFile("img", ".bmp");

        assertTrue(BmpWriter.saveBitmap(bitmap, file.getPath()));

        ByteBuffer bmp = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals('B', bmp.get(0));
        assertEquals('M', bmp.get(1));
        // Each 2-pixel row is 6 bytes, padded to 8, so the file is 54 + 2 * 8 = 70 bytes. Offset 2
        // holds the file size, 10 the start of the pixel data, 18 and 22 the width and height, and
        // 28 the bits per pixel.
        assertEquals(54 + 2 * 8, bmp.getInt(2));
        assertEquals(54 + 2 * 8, bmp.capacity());
        assertEquals(54, bmp.getInt(10));
        assertEquals(2, bmp.getInt(18));
        assertEquals(2, bmp.getInt(22));
        assertEquals(24, bmp.getShort(28));
        // first stored row is the bottom one: blue, white, then 2 pad bytes
        assertEquals(0xFF, bmp.get(54) & 0xFF);
        // Blue takes bytes 54 to 56 and white 57 to 59. Bytes 60 and 61 are padding, so the next
        // row starts at 62.
        assertEquals(0, bmp.get(56));
        assertEquals(0xFF, bmp.get(57) & 0xFF);
        // top row: red is stored as B,G,R = 0,0,FF
        assertEquals(0, bmp.get(62));
        assertEquals(0xFF, bmp.get(64) & 0xFF);
        // Green follows red at bytes 65 to 67, with its G byte at 66.
        assertEquals(0xFF, bmp.get(66) & 0xFF);
    }

    @Test
    public void threePadBytesAreNotCountedAsAPixelColumn() throws Exception {
        File file = File.createTempFile("img", ".bmp");
        assertTrue(BmpWriter.saveBitmap(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888), file.getPath()));

        ByteBuffer bmp = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Three pixels make 9 bytes, padded with 3 to 12 per row, giving 54 + 24 = 78 bytes, while
        // the width field still reads 3.
        assertEquals(54 + 2 * 12, bmp.capacity());
        assertEquals(3, bmp.getInt(18));
    }
}
