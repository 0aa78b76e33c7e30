package com.gallafen.bdsdk2021.entity.terminaltwo;

import java.io.Serializable;

/**
 * Description : 终端气压设置参数
 */
public class CCDWAInfo implements Serializable {
    //ID
    public String id;
    //终端气压值
    public String airPressure;
    //高程数据
    public int elevationData;
    //（高；中；低）1:高 2：中 3：低
    public String elevationIndicator;
    //海拔高度
    public int altitude;
    //定位天线距离地面高度
    public int antennaHeight;
    //应用频度
    public int applicationFrequency;
    //终端温度
    public int temperature;
    //紧急求助  0：取消 1：紧急
    public String emergencyLocation;
}
