package com.gallafen.bdsdk2021.entity.terminaltwo;

import java.io.Serializable;

/**
 * Description : 定时定频
 */
public class CCDSAInfo implements Serializable {
    //ID
    public String id;
    //经度
    public String longitude;
    //纬度
    public String latitude;
    //附加零位
    public String additionalZero;
    //位置显示值
    public String locationDisplay;
    //间隔时间
    public int timingMethod;
    //应用频度
    public int applicationFrequency;
    //后续应用频度
    public int singleValue;
}
