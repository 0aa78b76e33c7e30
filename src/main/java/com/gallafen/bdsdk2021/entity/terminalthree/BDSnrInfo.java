/*
 * Parses a 2.1 SNR sentence into 21 integer levels and hands this object to onBDSnrInfo. level
 * turns an empty field into 0. Any other non-numeric field makes Integer.parseInt throw partway
 * through, and the levels written before it stay overwritten.
 */
package com.gallafen.bdsdk2021.entity.terminalthree;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 信号质量 SNR: 21 levels. Registered through the shared obj, which the app reads.
 */
public class BDSnrInfo extends BDBase {

    /**
     * A single mutable instance; each parse on it overwrites the same fields in place instead of
     * producing a new object.
     */
    public static BDSnrInfo obj = new BDSnrInfo();

    public int s1;
    public int s2;
    public int s3;
    public int s4;
    public int s5;
    public int s6;
    public int s7;
    public int s8;
    public int s9;
    public int s10;
    public int s11;
    public int s12;
    public int s13;
    public int s14;
    public int s15;
    public int s16;
    public int s17;
    public int s18;
    public int s19;
    public int s20;
    public int s21;

    public BDSnrInfo() {
        this.TAG_2_1 = "$BDSNR";
    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {
        String[] split = text.split(",",-1);
        // Needs the tag plus 21 fields. For example, "$BDSNR" followed by 21 commas gives 22
        // elements because of the -1 limit, and every level becomes 0.
        if(split.length<22) {
            return;
        }
        this.instruc=text;
        // m walks fields 1 to 21 in order, so s1 takes split[1] and s21 takes split[21]; any later
        // fields are ignored.
        int m = 1;
        s1 = level(split[m++]);
        s2 = level(split[m++]);
        s3 = level(split[m++]);
        s4 = level(split[m++]);
        s5 = level(split[m++]);
        s6 = level(split[m++]);
        s7 = level(split[m++]);
        s8 = level(split[m++]);
        s9 = level(split[m++]);
        s10 = level(split[m++]);
        s11 = level(split[m++]);
        s12 = level(split[m++]);
        s13 = level(split[m++]);
        s14 = level(split[m++]);
        s15 = level(split[m++]);
        s16 = level(split[m++]);
        s17 = level(split[m++]);
        s18 = level(split[m++]);
        s19 = level(split[m++]);
        s20 = level(split[m++]);
        s21 = level(split[m++]);
        listener.onBDSnrInfo(this);
    }

    /**
     * "" maps to 0 and "38" to 38; spaces or other stray characters make parseInt throw
     * NumberFormatException.
     */
    private static int level(String field) {
        return field.isEmpty() ? 0 : Integer.parseInt(field);
    }
}
