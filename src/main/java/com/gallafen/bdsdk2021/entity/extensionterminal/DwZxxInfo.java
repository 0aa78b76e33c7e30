package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * The terminal sends the location to the center
 */
public class DwZxxInfo extends BDBase {


    /**
     * Center number
     */
    public String centerNumber;
    /**
     * The only mark of the message
     */
    public String reportingCycle;

    public DwZxxInfo() {
        TAG_2_1 = "$DWZXX";
    }

    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        // Needs the tag plus two fields; the second is stored in reportingCycle as a raw string,
        // and shorter sentences are dropped.
        String[] strings = instruce.split(",", -1);
        if (strings.length < 3) {
            return;
        }
        this.centerNumber = strings[1];
        this.reportingCycle = strings[2];
        listener2_1.onDwZxxInfo(this);
    }
}
