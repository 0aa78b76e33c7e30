/*
 * Stand-in for the app-hardening (code protection) runtime class that holds the hidden bodies of
 * the openjpeg Encoder/Decoder methods and vocoder JNI.reportError. No registry serves it. This
 * stand-in decodes nothing and runs nothing in their place: each call returns a neutral value.
 */
package com.baidu.protect.sdk;

public class Ae600bf245a51af6cb0901ab3751003aa190a102a {

    public static void v(int id, Object thiz, Object... args) {
    }

    public static int i(int id, Object thiz, Object... args) {
        return 0;
    }

    public static Object l(int id, Object thiz, Object... args) {
        return null;
    }
}
