/*
 * Turns one comma-separated $BDFKI sentence into typed fields and pushes the filled object to a
 * TerminalListener2_1. build2_1 splits the sentence and fills the time, com string, execution
 * flag, suppression flag and wait time when there are at least six elements. Otherwise it fills
 * fixed placeholders. It calls onBdFkiInfo in both cases, and getVaild tells the listener which
 * path was taken.
 */
package com.gallafen.bdsdk2021.entity.terminalthreeofficial;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

public class BdFkiInfo extends BDBase {
    private String InstructionTime; //时间
    private String comStr;  //卫星编号
    private boolean comExeSituation = false; //指令执行情况
    private boolean freqSetIdication=false; //频率设置指示
    private String txSuppressInd;  //抑制发射标志
    private String waitTimeMin; //蓝方频率自动切换等待时间的分钟数
    private String waitTimeSec; //蓝方频率自动切换等待时间的秒数

    /**
     * Stays false until build2_1 runs, and after each call reflects only that call's element
     * count, not the field contents.
     */
    private boolean Ifvaild=false;

    public BdFkiInfo()
    {
        TAG_2_1="$BDFKI";
    }

    @Override
    public void build2_1(String instruc, TerminalListener2_1 listener2_1) {
        this.instruc=instruc;
        String[] instructions = instruc.split(",");
        // Index 5 is the highest read, so six split elements are needed. String.split drops
        // trailing empty strings, so a sentence ending in empty fields can fall below this count.
        Ifvaild = instructions.length>5;
        if (instructions.length>5) {
            setInstructionTime(instructions[1]);
            setComStr(instructions[2]);
            setComExeSituation(instructions[3]);
            setTxSuppressInd(instructions[4]);
            setWaitTime(instructions[5]);
        } else {
            setInstructionTime("00");
            setComStr("XXX");
            setComExeSituation("N");
            setFreqSetIdication("N");
            setTxSuppressInd("0");
            setWaitTime("0000");
        }
        listener2_1.onBdFkiInfo(this);
    }

    public boolean getVaild() {
        return Ifvaild;
    }

    public String getComStr()
    {
        return comStr;
    }

    public void setComStr(String comStr)
    {
        this.comStr=comStr;
    }

    public boolean getComExeSituation()
    {
        return comExeSituation;
    }

    /**
     * Only the exact, case-sensitive "Y" gives true; "y", "N" or anything else gives false, and a
     * null argument throws NullPointerException.
     */
    public void setComExeSituation(String comExeSituation)
    {
        if (comExeSituation.equals("Y"))
            this.comExeSituation =true;
        else
            this.comExeSituation =false;
    }

    public boolean getFreqSetIdication()
    {
        return freqSetIdication;
    }

    public void setFreqSetIdication(String freqSetIdication)
    {
        if (freqSetIdication.equals("Y"))
            this.freqSetIdication =true;
        else
            this.freqSetIdication =false;
    }

    public String getTxSuppressInd()
    {
        return txSuppressInd;
    }

    public void setTxSuppressInd(String txSuppressInd)
    {
        this.txSuppressInd=txSuppressInd;
    }

    public String getWaitTimeMin()
    {
        return waitTimeMin;
    }
    public String getWaitTimeSec()
    {
        return waitTimeSec;
    }

    /**
     * The first two characters become minutes and the next two seconds. Math.min clamps both
     * bounds so short input does not throw: "0130" gives "01" and "30", "5" gives "5" and "".
     * Characters past the fourth are ignored.
     */
    public void setWaitTime(String waitTime)
    {
        int len=waitTime.length();
        this.waitTimeMin=waitTime.substring(0, Math.min(2, len));
        this.waitTimeSec=waitTime.substring(Math.min(2, len), Math.min(4, len));
    }

    public String getInstructionTime()
    {
        return InstructionTime;
    }

    public void setInstructionTime(String InstructionTime)
    {
        this.InstructionTime=InstructionTime;
    }
}
