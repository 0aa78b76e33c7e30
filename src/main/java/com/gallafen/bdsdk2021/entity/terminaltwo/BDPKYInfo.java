/*
 * Creates an object from a key sentence, storing six comma-separated values in private string
 * fields, or returns null if fewer than seven parts are present.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import java.io.Serializable;

/**
 * 密钥信息
 * 命令格式"$PKY,PKYWeekCount,ID,Key,b1,b2,b3"
 */
public class BDPKYInfo implements Serializable {
    private String PKYWeekCount;//  周计数值，取值范围为 0000~1023
    private String ID; // 密钥产生商
    private String Key;//  实际密钥内容
    private String b1;// 密钥接受方位数
    private String b2;// 保留字段
    private String b3;// 保留字段

    public static BDPKYInfo build(String msg){
        BDPKYInfo bdpkyInfo = new BDPKYInfo();
        String[] split = msg.split(",",-1);
        // With the -1 split limit, empty trailing fields count, so "$PKY,1,2,3,,," splits into
        // seven parts and passes.
        if (split.length<7) return null;
        bdpkyInfo.PKYWeekCount =split[1];
        bdpkyInfo.ID =split[2];
        bdpkyInfo.Key =split[3];
        bdpkyInfo.b1 =split[4];
        bdpkyInfo.b2 =split[5];
        bdpkyInfo.b3 =split[6];
        return bdpkyInfo;
    }
}
