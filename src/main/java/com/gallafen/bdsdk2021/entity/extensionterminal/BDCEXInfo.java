package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * Message descriptor for receiving command return results $BDCEX
 */
public class BDCEXInfo extends BDBase {

    /**
     * Execution status
     * 0: None of the parameter Settings succeeded;
     * 1: All parameter Settings succeeded;
     * 2: CCRSC command read returns the current parameter Settings;
     * 3: CCPSI command manually issues the C/N0threshold;
     * 4: Parameters cannot be set when the C/N0 value is automatically sent
     */
    public String executionStatus;

    /**
     * Terminal instruction (the instruction number is used when the instruction setting is successful. Note:
     * For an instruction with multiple instruction formats, the instruction number is displayed only for
     * valid ones in the parameters, indicating that the corresponding parameter was set successfully.)
     */
    public String instruction;
    /**
     * Waiting time, in seconds (s)
     */
    public String waitingTime;

    public BDCEXInfo() {
        TAG_2_1 = "$BDCEX";
    }

    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        // Index 0 is the tag. "$BDCEX,1,CCRSC,5" gives executionStatus "1", instruction "CCRSC"
        // and waitingTime "5".
        String[] strings = instruce.split(",", -1);
        // Needs the tag plus three fields; shorter sentences give no callback, and extra fields
        // are ignored. Values stay strings and are not parsed as numbers.
        if (strings.length < 4) {
            return;
        }
        this.executionStatus = strings[1];
        this.instruction = strings[2];
        this.waitingTime = strings[3];
        listener2_1.onBDCEXInfo(this);
    }
}
