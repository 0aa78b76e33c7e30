/*
 * Holds four string parameters for SRF with no logic; each starts null.
 */
package com.gallafen.bdsdk2021.entity.terminalthree;

/**
 * 系统复位模块参数 SRF 的设置
 */
public class CCSRFInfo {
    public String s1;
    public String s2;
    public String b2b;
    public String other;
}
