/*
 * Parses a comma-separated ranging raw-data sentence into nine private string fields by position
 * through the static build factory, skipping field 0.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import java.io.Serializable;

/**
 * Description : 测距原始数据
 */
public class BDPROInfo implements Serializable {
    //卫星编号
    private String satelliteNumber;
    //频点号
    private String frequencyPointNumber;
    //通道号
    private String channelNumber;
    //测距码类型
    private String rangingType;
    //帧间同步号
    private String frameNumber;
    //周内秒计数
    private String weeklySecondsTechnology;
    //观测伪距
    private String falseDistance;
    //观测相位
    private String carrierPhase;
    //秒差
    private String secondsDifference;

    public static BDPROInfo build(String targetSentence){
        BDPROInfo mPROInfo=new BDPROInfo();
        // A limit of -1 keeps trailing empty fields, so "h,1,,,,,,,," still splits into 10
        // elements, most of them empty strings.
        String[] split=targetSentence.split(",",-1);
        // Fewer than 10 elements returns null instead of a partial object, so callers must check
        // for null.
        if(split.length<10)return null;
        mPROInfo.satelliteNumber=split[1];
        mPROInfo.frequencyPointNumber=split[2];
        mPROInfo.channelNumber=split[3];
        mPROInfo.rangingType=split[4];
        mPROInfo.frameNumber=split[5];
        mPROInfo.weeklySecondsTechnology=split[6];
        mPROInfo.falseDistance=split[7];
        mPROInfo.carrierPhase=split[8];
        mPROInfo.secondsDifference=split[9];
        return mPROInfo;
    }
}
