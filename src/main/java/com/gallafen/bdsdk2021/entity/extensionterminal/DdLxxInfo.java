/*
 * Reads voltage and power from a $DDLXX sentence and reports them via onDdLxxInfo. Both values are
 * kept as raw strings with no numeric parsing.
 */
package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * The terminal returns the voltage and power $DDLXX
 */
public class DdLxxInfo extends BDBase {

    /**
     * Voltage value
     */
    public String voltage;

    /**
     * Electricity value
     */
    public String power;

    public DdLxxInfo() {
        TAG_2_1 = "$DDLXX";
    }

    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        String[] strings = instruce.split(",", -1);
        // Short sentences are dropped silently. Because of the -1 split limit, "$DDLXX,,5" still
        // passes, with an empty voltage.
        if (strings.length < 3) {
            return;
        }
        this.voltage = strings[1];
        this.power = strings[2];
        listener2_1.onDdLxxInfo(this);
    }
}
