/*
 * Builds level 3 command sentences (CCVER, CCSIM, CCMSG, CCSNI, CCLOC, CCIME, CCSRF, CCZRO) as
 * comma-separated text. Each is framed by this class's own packaging, which mirrors the level 2
 * framing. That framing is "$", body, "*", the checksum of the hex body, hex conversion of the
 * whole frame and a trailing "0D0A". Methods are static and stateless.
 */
package com.gallafen.bdsdk2021.util;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.terminalthree.CCLOCInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.CCSRFInfo;

public class BDProtocol_Level_3 {

    /**
     * 发送北斗收发版本信息
     */
    public static String sendVerInfo(){
        return packaging("CCVER,0,0");
    }

    /**
     * 发送收发模块身份信息
     */
    public static String sendCCSIMInfo(){
        return packaging("CCSIM,0,1");
    }
    /**
     * 模块收发信息
     */
    public static String sendMsgInfo(int length, String source, String contents){
        // length is written as given and is not derived from contents. Field order is source, a
        // fixed 2, length, then contents, so (3, "A1", "abc") gives "CCMSG,A1,2,3,abc".
        return packaging("CCMSG," + source + "," + "2,"+ length +","+ contents);
    }
    /**
     * 模块用户配置信息查询
     */
    public static String getSNIInfo(){
       return packaging("CCSNI,");
    }

    /**
     * 模块用户配置信息设置
     */
    public static String setSNIInfo(int status){
        // The query sends an empty field after CCSNI, while this setter sends the status alone;
        // status 1 gives "CCSNI,1".
        return packaging("CCSNI,"+status+"");
    }
    /**
     * 定位上传
     */
    public static String setLOCInfo(CCLOCInfo info) {
        StringBuffer sb = new StringBuffer();
        sb.append("CCLOC,");
        sb.append(info.cardNumber).append(",");
        sb.append(info.inboundFrequency).append(",");
        sb.append(info.reportMode).append(",");
        sb.append(info.reportTime).append(",");
        sb.append(info.latitude).append(",");
        sb.append(info.latitudeDirection).append(",");
        sb.append(info.longitude).append(",");
        sb.append(info.longitudeDirection).append(",");
        sb.append(info.elevation);
        return packaging(sb.toString());
    }



    /**
     * 查询设备号
     */
    public static String getIMEInfo(){
        return packaging("CCIME,0,");
    }




    /**
     * 设置设备号
     */
    public static String setIMEInfo(int bcdValue){
        // bcdValue is written in decimal by string concatenation, so 12 appears as "12".
        // getIMEInfo sends action 0 and this method sends action 1.
        return packaging("CCIME,1,"+bcdValue);
    }



    /**
     * 读取系统复位模块参数
     */
    public static String getSRFInfo(){
        return packaging("CCSRF,");
    }


    /**
     * 设置系统复位模块参数
     */
    public static String setSRFInfo(CCSRFInfo info){
        StringBuffer sb = new StringBuffer();
        sb.append("CCSRF,");
        // The fixed 1 marks the set form; getSRFInfo sends the bare "CCSRF," sentence.
        sb.append("1,");
        sb.append(info.s1).append(",");
        sb.append(info.s2).append(",");
        sb.append(info.b2b).append(",");
        sb.append(info.other);
        return packaging(sb.toString());
    }

    /**
     * 读取角速度零飘模块参数
     */
    public static String getZROInfo(int msg){
        StringBuffer sb = new StringBuffer();
        sb.append("CCZRO,");
        // The read form ends with a trailing comma after msg, while setZROInfo ends with its
        // second value; (1, 5) gives "CCZRO,1,5".
        sb.append(msg).append(",");
        return packaging(sb.toString());
    }

    /**
     * 设置角速度零飘模块参数
     */
    public static String setZROInfo(int one,int two){
        StringBuffer sb = new StringBuffer();
        sb.append("CCZRO,");
        sb.append(one).append(",");
        sb.append(two);
        return packaging(sb.toString());
    }


    /**
     * 打包指令
     * @param data
     * @return
     */
    public static String packaging(String data){
        StringBuffer sb = new StringBuffer();
        data =  "$"+data+"*"+BdCommonMethod.getCheckCode_0007(BdCommonMethod.castHanziStringToHexString(data));
        Log.e("blue_sendMsg:",data);
        data=sb.append(BdCommonMethod.castHanziStringToHexString(data)).append("0D0A").toString();

        return data;
    }
}
