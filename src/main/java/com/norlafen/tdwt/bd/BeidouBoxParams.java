/*
 * Process-wide static state for the Beidou box link: connection flags, device and card ids, GPS
 * readings and limits, read and written by other classes. init restores the disconnected defaults,
 * zeroes the 21 beam signal values held in BDSnrInfo.obj and clears the image send manager.
 * getBdSignal counts beams at or above middleSignal, and BeamSignalLifting may overwrite beam 21,
 * so calling it before getBdSignal can change the count.
 */
package com.norlafen.tdwt.bd;

import com.norlafen.tdwt.base.ImgSendManager;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo;

public class BeidouBoxParams {

    //水平轴标
    public static int horizontalAxis = 21;
    //垂直轴标
    public static int verticalAxis = 60;
    //发送频度
    public static int sendFreq = 60;
    //可通行的信号强度
    public static int middleSignal = 40;
    //手机或者平板的北斗版本
    public static int card_model = 3;
    //北斗盒子类型
    public static int box_type = -1;

    /**
     * False until set elsewhere; init sets it back to false.
     */
    public static boolean isBoxConnectNormal = false;

    //北斗盒子的蓝牙名称
    public static String blueName;
    //手机或者平板型号
    public static String commandMachineNumber;
    //蓝牙设备的蓝牙
    public static String blueAdders;
    //北斗盒子id
    public static String bdBoxId;
    //电量
    public static int kwh = -1;
    //北斗卡id
    public static String userCardNumber = "";
    //日出日落时间
    public static String sunRise = "";
    public static String sunSet = "";
    //gps经纬度
    public static String gpsLatitude = "";
    /**
     * init does not reset gpsLatitude, gpsLongitude or speed, so they keep their last values
     * across a reset.
     */
    public static String gpsLongitude = "";
    //gps速度
    public static float speed;
    //gps高度
    public static double gpsAltitude;
    //gps精度
    public static float accuracy;
    //北斗盒子版本号
    public static String version = "";
    //北斗卡类别
    public static int cardType;

    /**
     * Starts as "-" and is not touched by init.
     */
    public static String ASecretIdentity = "-";

    /**
     * 如果各波束信号强度之和大于1，则将第21波束的信号强度设为4
     */
    public static void BeamSignalLifting() {
        // Beam 21 is part of the sum: with only s3 = 1 the total is 1 and nothing changes; with s3
        // = 1 and s7 = 1 it is 2, so s21 becomes 4.
        int ReducedAmount = BDSnrInfo.obj.s1 + BDSnrInfo.obj.s2 + BDSnrInfo.obj.s3 + BDSnrInfo.obj.s4 + BDSnrInfo.obj.s5 + BDSnrInfo.obj.s6 + BDSnrInfo.obj.s7 + BDSnrInfo.obj.s8 + BDSnrInfo.obj.s9 + BDSnrInfo.obj.s10 + BDSnrInfo.obj.s11 + BDSnrInfo.obj.s12 + BDSnrInfo.obj.s13 + BDSnrInfo.obj.s14 + BDSnrInfo.obj.s15 + BDSnrInfo.obj.s16 + BDSnrInfo.obj.s17 + BDSnrInfo.obj.s18 + BDSnrInfo.obj.s19 + BDSnrInfo.obj.s20 + BDSnrInfo.obj.s21;
        if (ReducedAmount > 1) {
            BDSnrInfo.obj.s21 = 4;
        }
    }

    /**
     * Leaves middleSignal, card_model, box_type and the axis values as they are; only the fields
     * below return to their defaults.
     */
    public static void init() {
        blueName = null;
        bdBoxId = null;
        kwh = -1;
        userCardNumber = "";
        commandMachineNumber = null;
        sendFreq = 60;
        // Also resets the wait counter held by SendManager.
        SendManager.sentWaitSec = 0;
        isBoxConnectNormal = false;
        sunRise = "";
        sunSet = "";
        gpsAltitude = 0;
        accuracy = 0;
        version = "";
        cardType = 0;
        // With every beam at 0, getBdSignal returns 0 until new readings arrive, as long as
        // middleSignal stays above 0.
        BDSnrInfo.obj.s1 = 0;
        BDSnrInfo.obj.s2 = 0;
        BDSnrInfo.obj.s3 = 0;
        BDSnrInfo.obj.s4 = 0;
        BDSnrInfo.obj.s5 = 0;
        BDSnrInfo.obj.s6 = 0;
        BDSnrInfo.obj.s7 = 0;
        BDSnrInfo.obj.s8 = 0;
        BDSnrInfo.obj.s9 = 0;
        BDSnrInfo.obj.s10 = 0;
        BDSnrInfo.obj.s11 = 0;
        BDSnrInfo.obj.s12 = 0;
        BDSnrInfo.obj.s13 = 0;
        BDSnrInfo.obj.s14 = 0;
        BDSnrInfo.obj.s15 = 0;
        BDSnrInfo.obj.s16 = 0;
        BDSnrInfo.obj.s17 = 0;
        BDSnrInfo.obj.s18 = 0;
        BDSnrInfo.obj.s19 = 0;
        BDSnrInfo.obj.s20 = 0;
        BDSnrInfo.obj.s21 = 0;
        // Empties the image send manager through clear(2).
        ImgSendManager.getInstance().clear(2);
    }

    public static int getMaxSeconds() {
        return 15;
    }

    public static int getOfflineMaxByteLen() {
        return 240000;
    }

    /**
     * Returns 0 to 21: with middleSignal 40, beams reading 45, 40 and 39 and the rest 0 give 2,
     * because the test is >=.
     */
    public static int getBdSignal() {
        int result = 0;
        if (BDSnrInfo.obj.s1 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s2 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s3 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s4 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s5 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s6 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s7 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s8 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s9 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s10 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s11 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s12 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s13 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s14 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s15 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s16 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s17 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s18 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s19 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s20 >= middleSignal) result += 1;
        if (BDSnrInfo.obj.s21 >= middleSignal) result += 1;
        return result;
    }
}
