/*
 * Parses a time-difference setting sentence, keeping only field 1 as a string.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import java.io.Serializable;

/**
 * Description : 设置精确时间参数
 */
public class BDSCSInfo implements Serializable {
    //时间差
    public String timeDifferenceData;

    public static BDSCSInfo build(String targetSentence) {
        BDSCSInfo mSCSInfo = new BDSCSInfo();
        String[] split = targetSentence.split(",", -1);
        // A sentence with no comma splits into one element and yields null.
        if (split.length < 2) return null;
        mSCSInfo.timeDifferenceData = split[1];
        return mSCSInfo;
    }
}
