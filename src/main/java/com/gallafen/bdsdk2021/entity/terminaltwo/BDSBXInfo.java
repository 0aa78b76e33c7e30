/*
 * Parses a device version sentence into seven public string fields by position through the static
 * build factory, ignoring field 0.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import java.io.Serializable;

/**
 * Description : 早期版本信息
 */
public class BDSBXInfo implements Serializable {
    //供应商名称
    public String supplierName;
    //设备类型
    public String equipmentType;
    //软件号
    public String versionNumber;
    //串口协议版本号
    public String serialPortVersionNumber;
    //ICD 版本号
    public String ICDVersionNumber;
    //设备序列号
    public String deviseSerialNumber;
  //设备 SIM号
    public String idNumber;
    /**
     * Each call creates and returns a new object.
     */
    public static BDSBXInfo build(String targetSentence){
        BDSBXInfo mSBXInfo=new BDSBXInfo();
        String[] split=targetSentence.split(",",-1);
        // Needs at least 8 elements since indices 1 to 7 are read; a shorter sentence yields null.
        if(split.length<8)return null;
        mSBXInfo.supplierName=split[1];
        mSBXInfo.equipmentType=split[2];
        mSBXInfo.versionNumber=split[3];
        mSBXInfo.serialPortVersionNumber=split[4];
        mSBXInfo.ICDVersionNumber=split[5];
        mSBXInfo.deviseSerialNumber=split[6];
        mSBXInfo.idNumber=split[7];
        return mSBXInfo;
    }
}
