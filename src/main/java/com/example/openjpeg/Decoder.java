package com.example.openjpeg;

import com.baidu.protect.sdk.Ae600bf245a51af6cb0901ab3751003aa190a102a;

/**
 *   文件说明：用于解码 JPEG2000 文件的类。
 *   文件结构说明：
 *     (1) Decoder
 *  模块化全局变量说明：无。
 */
public class Decoder {
    /*
     *  方法：initLibrary(String dlName) <br/>
     *  <br/>
     *  说明：初始化库。<br/>
     *  <br/>
     *  参数：String dlName 库名称。<br/>
     *  <br/>
     *  返回：无。<br/>
     *  <br/>
     */
    public static void initLibrary(String dlName) {
        // Static, so null is passed where instance methods pass this. The library name is passed
        // through unchanged.
        Ae600bf245a51af6cb0901ab3751003aa190a102a.v(-15918, null, dlName);
    }

    /*
     *  方法：int decodeToImage(String jp2Path, String compressedImagePath, int format, boolean biggerOrEqMax) <br/>
     *  <br/>
     *  说明：解码 JPEG2000 的输入文件，转化为图像文件。<br/>
     *  <br/>
     *  参数：String jp2Path 输入 JPEG2000 文件的全路径。<br/>
     *  参数：String compressedImagePath 解压后生成图像的全路径。<br/>
     *  参数：int format 解码格式。<br/>
     *  参数：boolean biggerOrEqMax 分辨率选项。<br/>
     *  <br/>
     *  返回：int 返回码。<br/>
     *  <br/>
     */
    public  int decodeToImage(String jp2Path, String compressedImagePath, int format, boolean biggerOrEqMax) {
        // The int and boolean arguments are boxed before being passed on. The return value is the
        // int result of i.
        return Ae600bf245a51af6cb0901ab3751003aa190a102a.i(-15917, this, jp2Path, compressedImagePath, Integer.valueOf(format), Boolean.valueOf(biggerOrEqMax));
    }

    /*
     *  方法：native int internalDecoderJ2KToImage(String jp2Path, String compressedImagePath, int format, boolean biggerOrEqMax) <br/>
     *  <br/>
     *  说明：本地实现，解码 JPEG2000 的输入文件，转化为图像文件。<br/>
     *  <br/>
     *  参数：String jp2Path 输入 JPEG2000 文件的全路径。<br/>
     *  参数：String compressedImagePath 解压出的格式文件全路径。<br/>
     *  参数：int format 解码格式。<br/>
     *  参数：boolean biggerOrEqMax 分辨率选项。<br/>
     *  <br/>
     *  返回：int 返回码。<br/>
     *  <br/>
     */
    public native int internalDecoderJ2KToImage(String jp2Path, String compressedImagePath, int format, boolean biggerOrEqMax);
}
