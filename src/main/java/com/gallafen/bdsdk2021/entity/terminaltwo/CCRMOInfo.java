/*
 * Plain serializable holder for a target sentence plus int mode and frequency values.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import java.io.Serializable;

public class CCRMOInfo implements Serializable {
    //目标语句
    public String targetSentence;
    //发送模式
    public int mode;
    //输出频度
    public int frequency;
}
