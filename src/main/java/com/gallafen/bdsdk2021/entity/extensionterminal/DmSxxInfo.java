package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * The terminal returns the device mode
 */
public class DmSxxInfo extends BDBase {

    /**
     *  Device operating mode:
     * 0: Debug mode;
     * 1: Normal network mode
     */
    public String mode;

    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        // mode is stored as the raw string, so values other than 0 or 1 pass through; a bare tag
        // is dropped.
        String[] strings = instruce.split(",", -1);
        if (strings.length < 2) {
            return;
        }
        this.mode = strings[1];
        listener2_1.onDmSxxInfo(this);
    }

    public DmSxxInfo() {
        TAG_2_1 = "$DMSXX";
    }
}
