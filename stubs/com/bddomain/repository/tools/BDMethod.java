// Stand-in for com.bddomain.repository.tools.BDMethod (vendor BD-COM SDK), which no registry
// serves: the sentence checksum helpers BDNotificationManager.getCMD uses.
package com.bddomain.repository.tools;

public class BDMethod {
    /** Two upper-case hex digits of b, e.g. 0x0A gives "0A". */
    public static String castByteToHexString(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    /** XOR of the first length bytes: the checksum of a sentence body between '$' and '*'. */
    public static byte CheckByte(byte[] bytes, int length) {
        byte check = 0;
        for (int i = 0; i < length; i++) {
            check ^= bytes[i];
        }
        return check;
    }
}
