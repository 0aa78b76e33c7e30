/*
 * Builds hex-encoded command frames for the level 1 protocol. Builders convert integer arguments
 * with DataUtil.int2Hex, fix their width with DataUtil.toLength and concatenate the fields. They
 * then hand the body to packaging, which appends DataUtil.getCheckCode of that body and uppercases
 * everything. All methods are static and keep no state, so they can be called in any order.
 */
package com.gallafen.bdsdk2021.util;

import android.util.Log;

public class BDProtocol_Level_1 {

    /**
     * 底座入库指令
     * @param enough 是否充足
     * @param channel 信道id
     * @param data 发送内容
     * @return
     */
    public static String TXSQ(int enough, int channel, String data){
        String channelHex = DataUtil.int2Hex(channel).toUpperCase();
        channelHex = DataUtil.toLength(channelHex,6);
        int len = data.length();
        // data is a hex string, so four bits per character gives its bit length; for data "ABCD"
        // len is 16.
        len *= 4;
        String lenHex = DataUtil.toLength(DataUtil.int2Hex(len),4);

        // Total length is the hex character count plus 36, halved, so "ABCD" yields (4 + 36) / 2 =
        // 20.
        int alllen = (data.length() + 36) / 2;
        String strLen = DataUtil.toLength(DataUtil.int2Hex(alllen),4);
        // enough above zero selects type 0x46; zero or negative selects 0x44. Field order is total
        // length, six zero digits, type, channel, bit length, then payload.
        String msg = strLen + "000000" + DataUtil.toLength(DataUtil.int2Hex(enough>0?0x46:0x44),2)
                + channelHex + lenHex +"" + data;
        return packaging(msg);
    }

    /**
     * 登录终端
     * @param sn sn码
     * @return
     */
    public static String DLPP(String sn){
        sn = DataUtil.encryption(sn).toUpperCase();
        // The length prefix is the int2Hex output with its first four characters dropped. QJCS and
        // getQJCS build their 0xC prefix the same way.
        String lenHex = DataUtil.int2Hex(24).substring(4);

        String msg =  lenHex + "" + sn;
        return packaging(msg);
    }

    public static String VERQ(){
        return "";
    }

    /**
     * 查询自检结果指令
     * @return
     */
    public static String XTZJ(){
        return "";
    }

    /**
     * 底座查询IC卡指令
     *
     * @return
     */
    public static String ICJC(){
        return "";
    }

    /**
     * 设置底座范围参数指令
     * @param key 底座加密后的私钥
     * @param count 范围点个数
     * @return
     */
    public static String QJCS(int key, int count) {
        String keyHex = DataUtil.toLength(DataUtil.int2Hex(key),6);
        String countHex = DataUtil.toLength(DataUtil.int2Hex(count),4);
        String msg = DataUtil.int2Hex(0xC).substring(4) + keyHex + countHex;
        return packaging(msg);
    }


    /**
     * 查询参数变更状态指令
     * @return
     */
    public static String getQJCS() {
        String msg = DataUtil.int2Hex(0xC).substring(4) +"00000000";
        return packaging(msg);
    }

    /**
     *清空参数指令
     * @return
     */
    public static String ZDZJ(int key) {
        String msg =  DataUtil.toLength(DataUtil.int2Hex(key),4);
        return packaging(msg);
    }

    public static String GLJC() {
        String msg =  "";
        return packaging(msg);
    }

    public static String GNPS(int key) {
        String msg =  DataUtil.toLength(DataUtil.int2Hex(key),4);
        return packaging(msg);
    }

    /**
     * 查询底座基本信息指令
     * @return
     */
    public static String GBXX() {
        String msg = "";
        return packaging(msg);
    }

    /**
     * 底座用户信息指令
     * @return
     */
    public static String GYXX() {
        String msg = "";
        return packaging(msg);
    }

    /**
     * IC 卡检查指令
     * @return
     */
    public static String CKSC(){
        String msg =  "";
        return packaging(msg);
    }

    /**
     * 底座广播卡检查指令
     * @return
     */
    public static String GMOD(){
        return "";
    }

    /**
     * 打包指令
     * @param data
     * @return
     */
    public static String packaging(String data){
        // The check code is computed over the body exactly as the caller passed it, before the
        // result is uppercased.
        return (data + DataUtil.getCheckCode(data)).toUpperCase();
    }

    /**
     * @param periodTime 轨迹周期
     * @param type   控制类型
     * @param period 校准周期
     * @return
     */
    public static String PARS(int periodTime,int type,int period){
        String msg =  "";
        // Fields are written as period (width 6), periodTime (width 4), then type (width 2), which
        // differs from the parameter order.
        msg=msg+DataUtil.toLength(DataUtil.int2Hex(period),6);
        msg=msg+DataUtil.toLength(DataUtil.int2Hex(periodTime),4);
        msg=msg+DataUtil.toLength(DataUtil.int2Hex(type),2);
        Log.e("", packaging(msg));
        return packaging(msg);
    }

    public static String PARQ(){
        String msg =  "";
        return packaging(msg);
    }

    public static String openLimitTrack(){
        String msg =  "";
        return packaging(msg);
    }

    public static String SJSC(){
        return "";
    }
}
