package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 1.5.	北斗返回通信协议
 * <p>
 * 命令：
 * <p>
 * $ DPWXX,A,B
 * <p>
 * 参数说明：
 * A：bit1,RDSS 协议(北斗一代),0:禁止,1:允许;
 * bit2,RNSS 的 GPGGA 输出,0:禁止,1:允许;
 * bit3,RNSS 的 GPGSA 输出,0:禁止,1:允许;
 * bit4,RNSS 的 GPGSV 输出,0:禁止,1:允许;
 * bit5,RNSS 的 GPRMC 输出,0:禁止,1:允许;
 * bit6,RNSS 的 GPZDA 输出,0:禁止,1:允许;
 * bit7,RNSS 的 GPGPL 输出,0:禁止,1:允许;
 * B：高字段 RDSS 协议(北斗一代)
 * 低字段 GPGGA 输出  GPGSA 输出  GPGSV 输出  GPRMC 输出  GPZDA 输出  GPGPL 输出
 * 例子：
 * 接收： $DPWXX,01011010,1100111011011011
 * 含义：RDSS 协议(北斗一代)禁止；RNSS 的 GPGGA 输出允许；
 * RNSS 的 GPGSA 输出禁止；RNSS 的 GPGSV 输出允许；
 * RNSS 的 GPRMC 输出允许；RNSS 的 GPZDA 输出禁止；
 * RNSS 的 GPGLL 输出允许。
 * RDSS 协议(北斗一代)禁止；GPGGA 输出允许；GPGSA 输出禁止；GPGSV 输出允许；
 * GPRMC 输出允许；GPZDA 输出禁止；GPGPL 输出允许
 */
public class DpWxxInfo extends BDBase {

    /**
     * RNSS 协议
     */
    public String RNSSProtocol;

    /**
     * RDSS 协议
     */
    public String RDSSProtocol;

    public DpWxxInfo() {
        TAG_2_1 = "$DPWXX";
    }
    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        String[] strings = instruce.split(",", -1);
        if (strings.length < 3) {
            return;
        }
        // Assignment is positional: the first field goes to RNSSProtocol and the second to
        // RDSSProtocol. For "$DPWXX,01011010,1100111011011011", RNSSProtocol is "01011010". Bit
        // strings are stored undecoded.
        this.RNSSProtocol = strings[1];
        this.RDSSProtocol = strings[2];
        listener2_1.onDpWxxInfo(this);
    }
}
