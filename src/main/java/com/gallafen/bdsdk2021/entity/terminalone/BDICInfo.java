/*
 * Parses the terminal card information message in fixed-position 4.0 form or comma-separated 2.1
 * form into instance fields, then passes the instance to onICInfo. The two forms fill different
 * subsets: only the 2.1 form sets userTerminalID, encryptionFlag and userNumber.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;
import com.gallafen.bdsdk2021.util.DataUtil;

public class BDICInfo extends BDBase {


    public String encryptionFlag;

    public int mationID;

    public int userTerminalID;

    /**
     * 用户标识
     */
    public int userValue;

    /**
     * 频度
     */
    public int frequency;

    /*
    通信等级
     */
    public int communicationLevel;

    /**
     * 通信卡号
     */
    public String userNumber;


    /**
     * 车载通信卡号
     */
    public int carNumber;

    public BDICInfo() {
        this.TAG_2_1 = "$BDICI";
        this.TAG_4_0="2449435858";
    }


    @Override
    public void build4_0(String text, TerminalListener4_0 listener) {

        // 36 characters are required because communicationLevel ends at index 36.
        if(text.length()<36) {
            return;
        }
        this.instruc=text;
        this.versions=4.0f;

        String cn = text.substring(14 , 20);
        this.carNumber= DataUtil.hex2Int(cn);


        // Characters 20-21 are skipped; mationID takes the six characters starting at 22.
        String mation = text.substring(22 , 28);
        this.mationID=DataUtil.hex2Int(mation);


        String value= text.substring(28 , 30);
        this.userValue=DataUtil.hex2Int(value);


        // frequency takes four characters, and each value is converted with DataUtil.hex2Int.
        String frequency=text.substring(30 , 34);
        this.frequency=DataUtil.hex2Int(frequency);

        String level=text.substring(34 , 36);
        this.communicationLevel=DataUtil.hex2Int(level);

        listener.onICInfo(this);
    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {

        String[] split = text.split(",",-1);

        // Nine fields are needed, the tag included. Fields 1 to 6 go through Integer.parseInt,
        // which throws NumberFormatException on an empty or non-numeric field after the earlier
        // fields have already been assigned.
        if(split.length<9) {
            return;
        }
        this.instruc=text;
        this.carNumber=Integer.parseInt(split[1]);

        this.userTerminalID=Integer.parseInt(split[2]);

        this.mationID=Integer.parseInt(split[3]);
        this.userValue=Integer.parseInt(split[4]);
        this.frequency=Integer.parseInt(split[5]);
        this.communicationLevel=Integer.parseInt(split[6]);

        // The last two fields are kept as raw strings, so userNumber is text here while carNumber
        // is an int.
        this.encryptionFlag=split[7];
        this.userNumber=split[8];


        listener.onICInfo(this);

    }
}
