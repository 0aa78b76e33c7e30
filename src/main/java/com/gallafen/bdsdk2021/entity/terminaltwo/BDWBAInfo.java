package com.gallafen.bdsdk2021.entity.terminaltwo;

import java.io.Serializable;

/**
 * Description : 天线参数
 */
public class BDWBAInfo implements Serializable {
    //id（或id的后10位）
    public String id;
    //上报频度
    public String reportFrequency;
    //天线高度
    public String antennaHeight;
    //仰角指示（高；中；低）
    public String elevationIndicator;
}
