// Part of the replacement for the com.norlafen.compression codec library (not in this project,
// served by no registry): a progressive picture stream that stands in for its JPEG 2000 one.
// The picture is stored as JPEG layers (Android's own codec) at 1/8, 1/4, 1/2 and full size,
// smallest first, sharing the size budget by their pixel counts (a layer without room is left
// out; the smallest is always kept); the stream is cut into packets.
// Any leading part of the packets decodes: the largest complete layer is scaled to the full size.
// Stream: 'Z' 'J' 1, width and height (2 bytes each), then per layer its length (4 bytes) and JPEG.
package com.norlafen.compression;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class LayeredImageCodec {
    private static final int[] DIVISORS = {8, 4, 2, 1};
    private static final int MIN_QUALITY = 5, MAX_QUALITY = 95;

    private LayeredImageCodec() {
    }

    static List<byte[]> encode(String path, double kb, int packetSize) throws IOException {
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) throw new IOException("cannot read picture " + path);
        int width = image.getWidth(), height = image.getHeight();
        long budget = (long) (Math.max(1, kb) * 1024);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write('Z');
        stream.write('J');
        stream.write(1);
        stream.write(width >> 8);
        stream.write(width);
        stream.write(height >> 8);
        stream.write(height);
        double totalWeight = 0;
        for (int divisor : DIVISORS) totalWeight += 1.0 / (divisor * divisor);
        double weight = 0;
        for (int i = 0; i < DIVISORS.length; i++) {
            int divisor = DIVISORS[i];
            weight += 1.0 / (divisor * divisor);
            int w = Math.max(1, width / divisor), h = Math.max(1, height / divisor);
            if (i < DIVISORS.length - 1 && w == width && h == height) continue;
            Bitmap layer = divisor == 1 ? image : Bitmap.createScaledBitmap(image, w, h, true);
            // what the layers so far may take together, less what the earlier ones took
            long target = (long) (budget * weight / totalWeight) - stream.size() - 4;
            byte[] jpeg = bestJpeg(layer, target);
            if (jpeg.length > target && stream.size() > 7) continue; // no room for this layer
            stream.write(ByteBuffer.allocate(4).putInt(jpeg.length).array());
            stream.write(jpeg);
        }
        byte[] data = stream.toByteArray();
        List<byte[]> packets = new ArrayList<>();
        int size = Math.max(1, packetSize);
        for (int offset = 0; offset < data.length; offset += size) {
            packets.add(Arrays.copyOfRange(data, offset, Math.min(data.length, offset + size)));
        }
        return packets;
    }

    /** The JPEG of the highest quality that fits target bytes (the lowest quality if none fits). */
    private static byte[] bestJpeg(Bitmap bitmap, long target) {
        int low = MIN_QUALITY, high = MAX_QUALITY;
        byte[] best = jpeg(bitmap, MIN_QUALITY);
        while (low <= high) {
            int quality = (low + high) / 2;
            byte[] candidate = jpeg(bitmap, quality);
            if (candidate.length <= target) {
                best = candidate;
                low = quality + 1;
            } else {
                high = quality - 1;
            }
        }
        return best;
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    static void decode(List<byte[]> packets, String outPath) throws IOException {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        if (packets != null) {
            for (byte[] packet : packets) joined.write(packet);
        }
        ByteBuffer data = ByteBuffer.wrap(joined.toByteArray());
        if (data.remaining() < 7 || data.get() != 'Z' || data.get() != 'J' || data.get() != 1) {
            throw new IOException("not a picture stream");
        }
        int width = data.getShort() & 0xFFFF, height = data.getShort() & 0xFFFF;
        byte[] layer = null;
        while (data.remaining() >= 4) {
            int length = data.getInt();
            if (length < 0 || length > data.remaining()) break;
            layer = new byte[length];
            data.get(layer);
        }
        if (layer == null) throw new IOException("no complete picture layer received");
        Bitmap bitmap = BitmapFactory.decodeByteArray(layer, 0, layer.length);
        if (bitmap == null) throw new IOException("broken picture layer");
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
