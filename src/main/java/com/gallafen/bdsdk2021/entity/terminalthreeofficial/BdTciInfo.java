/*
 * Turns one comma-separated $BDTCI sentence into message fields and pushes the filled object to a
 * TerminalListener2_1. When at least eight elements exist, build2_1 copies split indices 1 to 7
 * and maps index 5 through setMsgType to a label and type number. It stores index 7 as the message
 * content. Otherwise it fills placeholders. onBdTciInfo is called in both cases.
 */
package com.gallafen.bdsdk2021.entity.terminalthreeofficial;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

public class BdTciInfo extends BDBase {
    private String TransmittingTheID;
    private String TheReceivingPartyID;
    private String FrequencyPoint;
    private String Time;
    private String CodingCategories;
    private String SDID;
    private String CommunicationData;
    private String MsgTypeStr;
    /**
     * Starts at 2, the same value setMsgType gives unknown categories. The placeholder branch
     * never calls setMsgType, so a fresh object built from a short sentence keeps 2 and a null
     * MsgTypeStr.
     */
    private int MsgTypeInt=2;
    private String msgHexStr;

    private boolean Ifvaild=false;

    public BdTciInfo() {
        TAG_2_1="$BDTCI";
    }

    @Override
    public void build2_1(String instruc, TerminalListener2_1 listener2_1) {
        this.instruc=instruc;
        String[] instructions = instruc.split(",");
        // Index 7 is the highest read, so eight split elements are needed; trailing empty fields
        // are dropped by split and can push a sentence below this count.
        Ifvaild = instructions.length>7;
        if(instructions.length>7)
        {
            setTransmittingTheID(instructions[1]);
            setTheReceivingPartyID(instructions[2]);
            setFrequencyPoint(instructions[3]);
            setTime(instructions[4]);
            setCodingCategories(instructions[5]);
            // Index 5 is read twice: kept raw as the coding category, and converted into the type
            // label and number.
            setMsgType(instructions[5]);
            setSDID(instructions[6]);
            // Only the text up to the next comma arrives here, because split cuts at every comma.
            // Message content containing a comma loses its tail, and any later elements are
            // ignored.
            setMsgContent(instructions[7]);
        }
        else
        {
            setTransmittingTheID("00");
            setTheReceivingPartyID("00");
            setFrequencyPoint("00");
            setTime("00");
            setCodingCategories("00");
            setSDID("00");
            setCommunicationData("00");
        }
        listener2_1.onBdTciInfo(this);
    }

    public String getTransmittingTheID()
    {
        return TransmittingTheID;
    }

    public void setTransmittingTheID(String TransmittingTheID)
    {
        this.TransmittingTheID=TransmittingTheID;
    }

    public String getTheReceivingPartyID()
    {
        return TheReceivingPartyID;
    }

    public void setTheReceivingPartyID(String TheReceivingPartyID)
    {
        this.TheReceivingPartyID=TheReceivingPartyID;
    }

    public String getFrequencyPoint()
    {
        return FrequencyPoint;
    }

    public void setFrequencyPoint(String FrequencyPoint)
    {
        this.FrequencyPoint=FrequencyPoint;
    }

    public String getTime()
    {
        return Time;
    }

    public void setTime(String Time)
    {
        this.Time=Time;
    }

    public String getCodingCategories()
    {
        return CodingCategories;
    }

    public void setCodingCategories(String CodingCategories)
    {
        this.CodingCategories=CodingCategories;
    }

    public String getSDID()
    {
        return SDID;
    }

    public void setSDID(String SDID)
    {
        this.SDID=SDID;
    }

    public String getCommunicationData()
    {
        return CommunicationData;
    }

    public void setCommunicationData(String CommunicationData)
    {
        this.CommunicationData=CommunicationData;
    }

    public String getMsgTypeStr()
    {
        return MsgTypeStr;
    }

    public void setMsgTypeStr(String msgTypeStr)
    {
        this.MsgTypeStr=msgTypeStr;
    }

    public int getMsgTypeInt()
    {
        return MsgTypeInt;
    }

    public void setMsgTypeInt(int msgTypeInt)
    {
        this.MsgTypeInt=msgTypeInt;
    }

    /**
     * A switch on String compares with equals and throws NullPointerException on null. Categories
     * 1, 2, 3, 4 and 5 map to numbers 0, 1, 2, 4 and 5, and no category yields 3. Any other value,
     * such as "6" or "", gets a separate mixed-transmission label with number 2, the same number
     * as "3".
     */
    public void setMsgType(String codingCategory)
    {
        switch(codingCategory)//编码类别
        {
            case "1":
                this.MsgTypeStr="汉字";
                this.MsgTypeInt = 0;
                break;
            case "2":
                this.MsgTypeStr="代码";
                this.MsgTypeInt = 1;
                break;
            case "3":
                this.MsgTypeStr="混编";
                this.MsgTypeInt = 2;
                break;
            case "4":
                this.MsgTypeStr="压缩汉字";
                this.MsgTypeInt = 4;
                break;
            case "5":
                this.MsgTypeStr="压缩代码";
                this.MsgTypeInt = 5;
                break;
            default:
                this.MsgTypeStr="混传";
                this.MsgTypeInt = 2;
                break;
        }
    }

    public void setMsgContent(String Msg)
    {
        CommunicationData=Msg;
    }

    public String getMsgHexStr()
    {
        return msgHexStr;
    }
    private void setMsgHexStr(String msgHexStr)
    {
        this.msgHexStr=msgHexStr;
    }

    /**
     * True only when the last build2_1 call saw eight or more split elements.
     */
    public boolean getVaild()
    {
        return Ifvaild;
    }
}
