package com.gallafen.bdsdk2021.entity.extensionterminal;

import java.io.Serializable;

/**

 * 设置通信协议请求指令
 */
public class CCYPSInfo implements Serializable {

    /**
     *  通信协议请求:
     *  bit0,RDSS 协议(北斗一代),0:禁止,1:允许;
     *  bit1,RNSS 的 GPGGA 输出,0:禁止,1:允许;
     *  bit2,RNSS 的 GPGSA 输出,0:禁止,1:允许;
     *  bit3,RNSS 的 GPGSV 输出,0:禁止,1:允许;
     *  bit4,RNSS 的 GPRMC 输出,0:禁止,1:允许;
     *  bit5,RNSS 的 GPZDA 输出,0:禁止,1:允许;
     *  bit6,RNSS 的 GPGGL 输出,0:禁止,1:允许;
     */
    public int instruction;


    /**
     * RDSS 协议(北斗一代)
     **/
    public String RDSSProtocol;


    /**
     * GPGGA输出 GPGSA输出 GPGSV输出 GPRMC输出 GPZDA输出 GPGGL输出
     **/
    public String RNSSProtocol;

}
