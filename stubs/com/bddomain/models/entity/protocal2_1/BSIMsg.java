// Stand-in for com.bddomain.models.entity.protocal2_1.BSIMsg (vendor BD-COM SDK), which no
// registry serves: the $BDBSI beam status, "$BDBSI,response beam,time-difference beam,power 1,
// ...,power n*hh". As the caller reads them, the beam powers of the latest sentence are kept
// statically (getBpow1..getBpow21); beams the sentence does not carry read "0".
package com.bddomain.models.entity.protocal2_1;

import com.bddomain.models.entity.SentenceMsg;

public class BSIMsg extends SentenceMsg {
    private static final String[] bpow = new String[21];

    static {
        java.util.Arrays.fill(bpow, "0");
    }

    public BSIMsg(byte[] data) {
        super(data, "BDBSI");
        synchronized (bpow) {
            for (int i = 0; i < bpow.length; i++) {
                String value = field(3 + i).trim();
                bpow[i] = value.isEmpty() ? "0" : value;
            }
        }
    }

    public String getBsiStr() {
        return sentence;
    }

    private static String bpow(int beam) {
        synchronized (bpow) {
            return bpow[beam - 1];
        }
    }

    public static String getBpow1() { return bpow(1); }
    public static String getBpow2() { return bpow(2); }
    public static String getBpow3() { return bpow(3); }
    public static String getBpow4() { return bpow(4); }
    public static String getBpow5() { return bpow(5); }
    public static String getBpow6() { return bpow(6); }
    public static String getBpow7() { return bpow(7); }
    public static String getBpow8() { return bpow(8); }
    public static String getBpow9() { return bpow(9); }
    public static String getBpow10() { return bpow(10); }
    public static String getBpow11() { return bpow(11); }
    public static String getBpow12() { return bpow(12); }
    public static String getBpow13() { return bpow(13); }
    public static String getBpow14() { return bpow(14); }
    public static String getBpow15() { return bpow(15); }
    public static String getBpow16() { return bpow(16); }
    public static String getBpow17() { return bpow(17); }
    public static String getBpow18() { return bpow(18); }
    public static String getBpow19() { return bpow(19); }
    public static String getBpow20() { return bpow(20); }
    public static String getBpow21() { return bpow(21); }
}
