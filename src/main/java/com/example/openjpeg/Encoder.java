/*
 * Each public encode method forwards a fixed integer code, this, and its arguments with primitives
 * boxed to a static helper, and returns the result. encodeToJ2KBytes casts that result to byte[].
 * initLibrary passes null in place of an instance. Each native internal method takes the same
 * parameters as its public counterpart.
 */
package com.example.openjpeg;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

public class Encoder {
    public Encoder() {
    }

    public static void initLibrary(String dlName) {
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15920, null, dlName);
    }

    public int encodeToJ2K(String inputSrc, String outputDst, int timer, boolean quality, int format, int compressionRatio, int canY, int option) {
        return Ae600bf245a51af6cb0901ab3751003aa190a102a.i(-15919, this, inputSrc, outputDst, Integer.valueOf(timer), Boolean.valueOf(quality), Integer.valueOf(format), Integer.valueOf(compressionRatio), Integer.valueOf(canY), Integer.valueOf(option));
    }


    public native int internalEncodeImageToJ2K(String inputSrc, String outputDst, int timer, boolean quality, int format, int compressionRatio, int canY, int option);

    public byte[] encodeToJ2KBytes(String inputSrc, String outputDst, int timer, boolean quality, int format, int compressionRatio, int canY, int option) {
            return (byte[]) Ae600bf245a51af6cb0901ab3751003aa190a102a.l(-15914, this, inputSrc, outputDst, Integer.valueOf(timer), Boolean.valueOf(quality), Integer.valueOf(format), Integer.valueOf(compressionRatio), Integer.valueOf(canY), Integer.valueOf(option));
    }
    public native byte[] internalEncodeImageToJ2KByte(String inputSrc, String outputDst, int timer, boolean quality, int format, int compressionRatio, int canY, int option);

}
