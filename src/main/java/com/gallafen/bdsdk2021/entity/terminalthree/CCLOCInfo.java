/*
 * Holds the nine string parameters of a CCLOC upload; it does no parsing or checking, and every
 * field starts null.
 */
package com.gallafen.bdsdk2021.entity.terminalthree;

/**
 * 定位上传 CCLOC 的参数
 */
public class CCLOCInfo {
    public String cardNumber;
    public String inboundFrequency;
    public String reportMode;
    public String reportTime;
    public String latitude;
    public String latitudeDirection;
    public String longitude;
    public String longitudeDirection;
    public String elevation;
}
