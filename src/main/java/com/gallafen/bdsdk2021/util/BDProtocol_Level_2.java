/*
 * Builds text command sentences for the level 2 protocol and returns them as hex strings ready to
 * send. Each builder concatenates a comma-separated sentence such as "CCVRQ," and passes it to
 * packaging. packaging frames it as "$" + sentence + "*" + checksum, logs the framed text,
 * converts it to hex with BdCommonMethod.castHanziStringToHexString and appends "0D0A" (CR LF).
 * setCCMSQ is the only builder that frames its own output instead of calling packaging. The
 * methods are static and keep no state.
 */
package com.gallafen.bdsdk2021.util;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.terminaltwo.BCKLTInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BCWAAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGLSInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDWBAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.CCDSAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.CCDWAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.CCRMOInfo;

public class BDProtocol_Level_2 {
    /**
     * 底座入库指令
     * @param infoType 信息类型
     * @param key 接收方的密钥
     * @param message 发送信息
     * @return
     */
    public static String TXA(int infoType, String key, String message){
        // Field order is key, a fixed 1, infoType, then message; TXA(2, "123", "hi") gives
        // "CCTXA,123,1,2,hi" before framing.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("CCTXA,").append(key)
                .append(",")
                .append("1")
                .append(",")
                .append(infoType).append(",")
                .append(message);
        return packaging(stringBuffer.toString());

    }

    /**
     * 设置密码功能
     */
    public static String CCPWD(String key){
        StringBuffer stringBuffer = new StringBuffer();
        // The 5 before the key is a fixed field, and the sentence ends with an empty trailing
        // field.
        stringBuffer.append("CCPWD,5,").append(key).append(",");
        return packaging(stringBuffer.toString());
    }

    /**
     * 查询版本指令
     * @return
     */
    public static String CCVRQ() {
        return packaging("CCVRQ,");
    }


    /**
     * Sends the fixed arguments 0 and "00", followed by an empty trailing field.
     */
    public static String CCICA(){
        return packaging("CCICA,0,00,");
    }

    /**
     * 设置RDSS收发信息状态指令
     * @return
     */
    public static String CCRMO(CCRMOInfo bean) {
        StringBuilder builder = new StringBuilder();
        builder.append("CCRMO,")
                .append(bean.targetSentence).append(",");
        // Modes 1 and 3 end after the mode with a trailing comma and send no frequency. Any other
        // mode appends the frequency, so mode 2 with frequency 5 and target "GGA" gives
        // "CCRMO,GGA,2,5".
        if (bean.mode == 1 || bean.mode == 3) {
            builder.append(bean.mode).append(",");
        } else {
            builder.append(bean.mode).append(",")
                    .append(bean.frequency);
        }
        // Logs the sentence wrapped in "$" and "*" without its checksum; packaging logs the
        // checksummed form separately.
        Log.e("CCRMO", "$" + builder.toString() + "*");
        return packaging(builder.toString());
    }

    /**
     * 设置0延时指令
     * @return
     */
    public static String CCZDC(int delayStatus) {
        return packaging("CCZDC,"+delayStatus+",");
    }

    /**
     * 读取收发信息状态指令
     * @return
     */
    public static String CCMSC(){
        return packaging("CCMSC,");
    }

    /**
     * 读取驱鲨器设置指令
     * @return
     */
    public static String getCCWAH(){
        return packaging("CCWAH,");
    }

    /**
     * 设置驱鲨器设置指令
     * @param status
     * @param type
     * @param mode
     * @param time
     * @return
     */
    public static String CCWAH(int status, int type ,int mode,int time,String name){
        // Values are inserted as-is, so a name containing a comma would add fields to the
        // sentence.
        return packaging("CCWAH,"+status+","+type+","+mode+","+time+","+name+",");
    }

    /**
     * 查询定位周期指令
     * @return
     */
    public static String getCCQDMS(){
        return packaging("CCQDMS,");
    }

    /**
     * 设置定位周期指令
     * @param status
     * @return
     */
    public static String CCQDMS(int status){
        return packaging("CCQDMS,"+status+",");
    }

    /**
     * 读取日期时间指令
     * @return
     */
    public static String CCLCT(){
        return packaging("CCLCT,");
    }
    /**
     * 读取轨迹上传指令
     * @return
     */
    public static String getLimitTrack(){
        return packaging("CCZZM,");
    }
    /**
     * 设置轨迹指令
     * @return
     */
    public static String setLimitTrack(int status, int type, int keep){
        // getLimitTrack and this setter share CCZZM: the read form sends no fields, while this one
        // sends status, type and keep.
        return packaging("CCZZM,"+status+","+type+","+keep+",");
    }

    /**
     * 设置轨迹开启指令
     * @param status
     * @return
     */
    public static String openLimitTrack(int status){
        return packaging("CCQZZ,"+status+",");
    }


    public static String setCCMSQ(String data){
        // The checksum covers the hex of data plus a trailing comma, which matches the text that
        // precedes "*" in the result.
        String key = BdCommonMethod.castHanziStringToHexString(data+",");
        String asString = BdCommonMethod.getCheckCode_0007(key);
        // Unlike packaging, this adds no leading "$" and no trailing "0D0A". For example, data
        // "CCMSQ,1" yields the hex of "CCMSQ,1,*" followed by the checksum.
        String string = data+",*"+asString;
        String s = BdCommonMethod.castHanziStringToHexString(string);
        return s+"";
    }


    /**
     * 读取SOS设置指令
     * @return
     */
    public static String getSOS(){
        return packaging("CCSHM,");
    }


    /**
     * 设置SOS设置指令
     * @param status
     * @param type
     * @param message
     * @return
     */
    public static String setSOS(int status,int type, String message){
        return packaging("CCSHM,"+status+","+type+","+message+",");
    }
    /**
     * 设置SOS开启指令
     * @param status
     * @return
     */
    public static String openSOS(int status){
        return packaging(status+",");
    }

    /**
     * 读取OK设置指令
     * @return
     */
    public static String getOK(){
        // The read form uses action 0 with empty fields, while setOK below uses action 1 followed
        // by status and message.
        return packaging("CCOKS,0,,,");
    }

    /**
     * 设置OK设置指令
     * @param status
     * @param message
     * @return
     */
    public static String setOK(int status,String message){
        return packaging("CCOKS,1,"+status+","+message+",");
    }


    /**
     * 设置OK开启指令
     * @param status
     * @return
     */
    public static String openOK(int status){
        return packaging(status+",");
    }

    /**
     * 外部报警设置
     */
    public static String setBSS(int status,int time){
        // Ends with the last value rather than a comma: setBSS(1, 30) gives "CCBSS,1,30".
        return packaging("CCBSS,"+status+","+time+"");
    }

    /**
     * 注销入网
     */
    public static String setRIS(){
        return packaging("CCRIS,");
    }

    /**
     * 紧急联系人信息指令
     */
    public static String setECS(String no1,String no2,String no3){
        return packaging("CCECS,"+no1+","+no2+","+no3+"");
    }

    /**
     * 授权信息 设置
     */
    public static String setCXA(String password,String number,String channel){
        return packaging("CCCXA,"+password+","+number+","+channel+"");
    }

    /**
     * 时间申请状态
     */
    public static String setDSA(CCDSAInfo bean){
        // Fields follow the order id, timing method, location display, latitude, longitude,
        // application frequency, single value, additional zero. They are joined by string
        // concatenation, so a null reference field appears as "null".
        return packaging("CCDSA,"+bean.id+","+
                bean.timingMethod+","+
                bean.locationDisplay+","+
                bean.latitude+","+
                bean.longitude+","+
                bean.applicationFrequency+","+
                bean.singleValue+","+
                bean.additionalZero+"");
    }

    /**
     * 时间应答
     */
    public static String setDWA(CCDWAInfo bean){
        return packaging("CCDWA,"+bean.id+","+
                bean.emergencyLocation+","+
                bean.altitude+","+
                bean.elevationIndicator+","+
                bean.elevationData+","+
                bean.antennaHeight+","+
                bean.airPressure+","+
                bean.temperature+","+
                bean.applicationFrequency+"");
    }

    /**
     * 开机密钥  设置
     */
    public static String setJMS(String reachAddress){
        return packaging("CCJMS,"+reachAddress+"");
    }

    /**
     * 秘钥更改状态申请设置
     */
    public static String setKLS(String status,String source){
        return packaging("CCKLS,"+status+","+source+"");
    }

    /**
     * 秘钥更改状态
     */
    public static String setKLT(BCKLTInfo bean){
        //$sign,id,消息类型,消息内容*校验和
        return packaging(bean.sign+","+
                bean.id+","+
                bean.messageType+","+
                bean.content+"");
    }

    /**
     * 接收方设备地址信息配置
     */
    public static String setWAA(BCWAAInfo bean){
        // Ten fields in fixed order: latitude and longitude are each followed by their direction
        // field, and the elevation value by its unit.
        return packaging("CCWAA,"+bean.messageType+","+
                bean.reportFrequency+","+
                bean.id+","+
                bean.positionReportTime+","+
                bean.latitude+","+
                bean.latitudeDirection+","+
                bean.longitude+","+
                bean.longitudeDirection+","+
                bean.elevationValue+","+
                bean.elevationUnit+"");
    }

    /**
     * 手持设备位置指令
     */
    public static String setWBA(BDWBAInfo bean){
        //id,高程指示,天线高,上报频度
        return packaging("CCWBA,"+bean.id+","+
                bean.elevationIndicator+","+
                bean.antennaHeight+","+
                bean.reportFrequency+"");
    }

    public static String setGLS(BDGLSInfo bean){
        // 纬度，纬度方向指示,经度,经度方向指示,高度,高度方向指示符,精度指示(0-3),当前日期,当前时间,初始化类型(1-2)
        //纬度，纬度方向指示,经度,经度方向指示,高程,高程方向指示,定位精度指示,日期,时间,初始化类型
        return packaging("CCGLS,"+bean.latitude+","+
                bean.latitudeDirection+","+
                bean.longitude+","+
                bean.longitudeDirection+","+
                bean.elevation+","+
                bean.elevationUnit+","+
                bean.precisionIndication+","+
                bean.currentDate+","+
                bean.currentTime+","+
                bean.initializationCategory+"");
    }

    /**
     * 北斗广播申请
     */
    public static String CCADS(int controlType,int controlSubType){
        // An empty field separates control type and subtype, so CCADS(1, 2) gives "CCADS,1,,2".
        return packaging("CCADS,"+controlType+",,"+controlSubType);
    }

    /**
     * 北斗广播应答
     */
    public static String CCADQ(){
        return packaging("CCADQ,");
    }

    /**
     * 查询设备型号
     */
    public static String CCDVQ(){
        return packaging("CCDVQ,");
    }
    /**
     * 打包指令
     * @param data
     * @return
     */
    public static String packaging(String data){
        StringBuffer sb = new StringBuffer();
        // The checksum covers only the hex form of the sentence body, excluding "$" and "*", and
        // is computed before the whole frame is converted.
        data =  "$"+data+"*"+BdCommonMethod.getCheckCode_0007(BdCommonMethod.castHanziStringToHexString(data));
        Log.e("blue_sendMsg:",data);
        // The complete frame, including "$", "*" and the checksum, is converted to hex, and "0D0A"
        // terminates it as CR LF.
        data=sb.append(BdCommonMethod.castHanziStringToHexString(data)).append("0D0A").toString();

        return data;
    }
}
