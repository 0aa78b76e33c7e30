/*
 * Parses a beam and signal status message in two forms into integer fields. Both build methods
 * write into the shared static obj rather than the instance they run on, so each parse overwrites
 * the values that every holder of obj sees. They then pass this instance to the listener: onGLInfo
 * for the 4.0 form and onBSIInfo for the 2.1 form.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;
import com.gallafen.bdsdk2021.util.DataUtil;

public class BDGLInfo extends BDBase {

    public int responseBeam=0;

    public int jetlagBeam=0;

    public int s1=0;

    public int s2=0;

    public int s3=0;

    public int s4=0;

    public int s5=0;

    public int s6=0;

    public int s7=0;

    public int s8=0;

    public int s9=0;

    public int s10=0;

    public int carNumber;

    public BDGLInfo() {
        this.TAG_2_1 = "$BDBSI";
        this.TAG_4_0 = "24474C5A4B";
    }

    /**
     * Created when the class is initialised; being static, it is one object shared by all
     * instances and callers.
     */
    public static BDGLInfo obj = new BDGLInfo();


    @Override
    public void build4_0(String text, TerminalListener4_0 listener) {

        // 32 characters are required because the last value read ends at index 32.
        if(text.length()<32) {
            return;
        }
        obj.versions=4.0f;
        obj.instruc=text;

        // Characters 14-19 are converted with DataUtil.hex2Int into carNumber.
        String cn = text.substring(14 , 20);

        obj.carNumber= DataUtil.hex2Int(cn);


        // s1 to s6 each take two characters from index 20 onward. s7 to s10 and both beam fields
        // are not touched here, so they keep whatever an earlier 2.1 parse stored in obj.
        obj.s1= DataUtil.hex2Int(text.substring(20,22));
        obj.s2= DataUtil.hex2Int(text.substring(22,24));
        obj.s3= DataUtil.hex2Int(text.substring(24,26));
        obj.s4= DataUtil.hex2Int(text.substring(26,28));
        obj.s5= DataUtil.hex2Int(text.substring(28,30));
        obj.s6= DataUtil.hex2Int(text.substring(30,32));
        listener.onGLInfo(this);

    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {

        String[] split = text.split(",",-1);

        // Thirteen fields are needed: the tag plus twelve numbers. Integer.parseInt throws
        // NumberFormatException on an empty or non-numeric field, and fields assigned before the
        // failing one stay changed in obj.
        if(split.length<13) {
            return;
        }

        obj.responseBeam= Integer.parseInt(split[1]);

        obj.jetlagBeam= Integer.parseInt(split[2]);

       obj.s1= Integer.parseInt(split[3]);

       obj.s2= Integer.parseInt(split[4]);

        obj.s3= Integer.parseInt(split[5]);

        obj.s4= Integer.parseInt(split[6]);

        obj.s5= Integer.parseInt(split[7]);

        obj.s6= Integer.parseInt(split[8]);

        obj.s7= Integer.parseInt(split[9]);

        obj.s8= Integer.parseInt(split[10]);

        obj.s9= Integer.parseInt(split[11]);

        obj.s10= Integer.parseInt(split[12]);

        listener.onBSIInfo(this);

    }
}
