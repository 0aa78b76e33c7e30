/*
 * Builds outgoing command frames for an extension terminal and returns each one as a hex string.
 * Each command method writes a comma-separated body that starts with its command word, then passes
 * it to packaging. packaging wraps the body as $body*check, hex-encodes it and appends 0D0A. The
 * class keeps no state, so calls are independent and may come in any order.
 */
package com.gallafen.bdsdk2021.util;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.AuthInfoVO;
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.CCRNSInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.CCUGSInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.CCYPSInfo;

public class ExtensionProtocol {

    /**
     * The body has no trailing comma, so arguments (3, 5) give CCMDS,3,5.
     */
    public String setMDS(int mainWorkingFrequency, int backupWorkingFrequency) {
        StringBuffer sb = new StringBuffer();
        sb.append("CCMDS,");
        sb.append(mainWorkingFrequency).append(",");
        sb.append(backupWorkingFrequency);
        return packaging(sb.toString());
    }

    public String getMDQ() {
        return packaging("CCMDQ,");
    }

    /**
     * @param ccprsInfo 通信参数设置
     */
    public String setCCPRSInfo(CCPRSInfo ccprsInfo) {
        // Fields are written in a fixed order: address, reserved, frequency, then message count.
        // Each is added in its default string form, and only the last has no comma after it.
        StringBuffer sb = new StringBuffer();
        sb.append("CCPRS,");
        sb.append(ccprsInfo.receiving_address).append(",");
        sb.append(ccprsInfo.reserved_domain).append(",");
        sb.append(ccprsInfo.acquisition_frequency).append(",");
        sb.append(ccprsInfo.messages_number);

        return packaging(sb.toString());
    }

    public String getCCPRQInfo() {
        return packaging("CCPRQ,");
    }


    /**
     * @param ccpusInfo 用户组报文信息发送
     */
    public String setCCUGSInfo(CCUGSInfo ccpusInfo) {
        StringBuffer sb = new StringBuffer();
        sb.append("CCUGS,");
        sb.append(ccpusInfo.user_group_category).append(",");
        sb.append(ccpusInfo.user_number).append(",");
        // info must not be null, because the loop dereferences it. Each entry's code and id are
        // joined with no separator, and every entry ends with a comma. Two entries give
        // CCUGS,cat,num,AB,CD, and an empty list leaves the body ending at num,.
        for (AuthInfoVO i : ccpusInfo.info) {
            sb.append(i.getAuthCode());
            sb.append(i.getAuthId());
            sb.append(",");
        }

        return packaging(sb.toString());
    }

    /**
     * @param userGroupLevel 用户组分类
     */
    public String setCCUGQ(int userGroupLevel) {
        return packaging("CCUGQ," + userGroupLevel);
    }

    public String getCCVRQ() {
        return packaging("CCVRQ,");
    }

    /**
     * @param BTIMessageContent 授权信息获取Request
     */
    public String setCCBTI(String BTIMessageContent) {
        return packaging("CCBTI," + BTIMessageContent + ",");
    }


    /**
     * @param is_encryption 加密算法效验
     */
    public String setCCCOM(int is_encryption) {
        return packaging("CCCOM," + is_encryption + ",8,1,0");
    }

    /**
     * 云平台
     */
    public String setCCYPS(CCYPSInfo ccypsInfo) {
        StringBuffer sb = new StringBuffer();
        sb.append("CCYPS,");
        sb.append(ccypsInfo.instruction);
        sb.append(",");
        // A null protocol leaves its field empty but keeps the comma. If both are null the body is
        // CCYPS,instr, and a trailing comma, so the field count stays the same.
        if (ccypsInfo.RDSSProtocol != null)
            sb.append(ccypsInfo.RDSSProtocol);
        sb.append(",");
        if (ccypsInfo.RNSSProtocol != null)
            sb.append(ccypsInfo.RNSSProtocol);
        return packaging(sb.toString());
    }


    /**
     * @param ccrnsInfo 定位自主信息设置
     */
    public String setCCRNS(CCRNSInfo ccrnsInfo) {

        StringBuffer sb = new StringBuffer();
        sb.append("CCRNS,");
        sb.append(ccrnsInfo.GGA).append(",");
        sb.append(ccrnsInfo.GSV).append(",");
        sb.append(ccrnsInfo.GLL).append(",");
        sb.append(ccrnsInfo.GSA).append(",");
        sb.append(ccrnsInfo.RMC).append(",");
        sb.append(ccrnsInfo.ZDA);

        // A time zone of 8 adds a seventh field ,8 and any other non-zero value adds ,0. A value
        // of 0 adds nothing, so the body then has only six fields.
        if (ccrnsInfo.timeZone == 8) {
            sb.append(",8");
        } else if (ccrnsInfo.timeZone != 0) {
            sb.append(",0");
        }

        return packaging(sb.toString());
    }

    public String getCCRNQ() {
        return packaging("CCRNQ,");
    }

    /**
     * msg is the bare body, with no $, * or line ending. The check code is taken over the body
     * alone. Then the whole frame $body*code is hex-encoded and 0D0A (carriage return, line feed)
     * is appended, so the result is hex text rather than raw bytes.
     */
    public String packaging(String msg) {

        StringBuffer sb = new StringBuffer();
        String msgText = msg;
        // checksum is computed over the hex form of the message body
        String codeS = BdCommonMethod.getCheckCode_0007(BdCommonMethod.castHanziStringToHexString(msgText));
        // Logs the plain-text frame at error level on every command sent.
        Log.e("blue_sendMsg:", "$" + msgText + "*" + codeS);
        sb.append(BdCommonMethod.castHanziStringToHexString("$" + msgText + "*" + codeS)).append("0D0A");
        return sb.toString();
    }

    /**
     * 飞行模式
     *
     * @param flyMc  1为打开， 0为关闭飞行模式
     * @param second 设置飞行模式持续时间，单位:s。
     */
    public String sendFlyMc(int flyMc, String second) {
        // second is inserted as text without being checked, so its format is the caller's
        // responsibility.
        return packaging("FLYMC," + flyMc + "," + second);
    }

    public String sendFCxWz(int posType, int gga, int gsv) {
        return packaging("FCXWZ," + posType + "," + gga + "," + gsv);
    }

    public String sendFcxBj(int gll, int gsa, int rmc, String zda) {
        return packaging("FCXBJ," + gll + "," + gsa + "," + rmc + "," + zda);
    }

    /**
     * 电量上报
     */
    public String sendFcxDl() {
        // Commands without parameters are written exactly as given, here with no trailing comma,
        // while CCMDQ and CCVRQ keep one.
        return packaging("FCXDL");
    }

    /**
     * RBM
     *
     * @param isEnable  1：启动RBM功能 0：禁止RBM功能
     * @param timeCount 设置消息发送间隔
     */
    public String sendFcxMs(int isEnable, int timeCount) {
        return packaging("FCXMS," + isEnable + "," + timeCount);
    }

    /**
     * PW
     *
     * @param isEnable  1：启动PW功能。 0：禁止PW功能
     * @param timeCount 设置消息发送间隔
     */
    public String sendFcxPw(int isEnable, int timeCount) {
        return packaging("FCXPW," + isEnable + "," + timeCount);
    }

    public String sendFcxBb() {
        return packaging("FCXBB");
    }

    /**
     * 北斗自定义消息设置
     */
    public String sendBdSet() {
        return packaging("BDSET,1");
    }

    public String setFuRNss(String latlon, String latDir, String lot, String lonDir, String accuracy,
                            String avr, String date, String time){
        // Eight fields are written in a fixed order, and any null argument appears as the text
        // null in the body.
        return packaging("PCAS03,"+latlon+","+latDir+","+lot+","+lonDir+","+accuracy+","+avr+","+date+","+time);

    }

}
