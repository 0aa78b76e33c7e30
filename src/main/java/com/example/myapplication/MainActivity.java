/*
 * loadLibrary loads a native library by full file path; it must run before the native compress or
 * decompress is called.
 */
package com.example.myapplication;

public class MainActivity {
    public static native int compress(String inputName, String outputName, String path, String type, String passwd);
    public static native int decompress(String inputName, String outputName, String passwd, int offset);
    public static void loadLibrary(String path){
        System.load(path);
    }
}
