/*
 * Reads the software and hardware versions from a $DBBXX sentence and reports them through
 * onDBBxxInfo.
 */
package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * The terminal returns the version information $DBBXX
 */
public class DbBxxInfo extends BDBase {

    /**
     * Software version
     */
    public String softwareVersion;

    /**
     * Hardware version
     */
    public String hardwareVersion;
    public DbBxxInfo() {
        TAG_2_1 = "$DBBXX";
    }

    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        String[] strings = instruce.split(",", -1);
        // At least three parts are needed, and extra trailing fields are ignored; for example
        // "$DBBXX,1.0,2.0,x" still gives versions 1.0 and 2.0.
        if (strings.length < 3) {
            return;
        }
        this.softwareVersion = strings[1];
        this.hardwareVersion = strings[2];
        listener2_1.onDBBxxInfo(this);
    }
}
