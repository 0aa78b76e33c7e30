/*
 * Declares native methods for setting up, running and releasing a vocoder encoder and decoder,
 * plus a static method that passes an error string onward.
 */
package com.norrinor.vocoder;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

public class JNI {
    public static void  reportError(String err){
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-16128, null, err);
    }
    /**
     * The native code fills the caller's output array, since this method returns nothing.
     */
    public native void do_encoder(short[] samples, byte[] encoder);
    public native void do_decoder(byte[] decoder, short[] samples);
    public native void encoder_init(int bitrate);
    public native void decoder_init(int bitrate);
    public native void vocoder_free();
}
