/*
 * Parses a $BDYPX reply into its RDSS and RNSS protocol fields and passes itself to the listener's
 * onBDYPXInfo.
 */
package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * Protocol settings request return information format $BDYPX
 */
public class BDYPXInfo extends BDBase {


    /**
     * RDSS communication protocol
     */
    public String RDSSProtocol;

    /**
     * RNSS communication protocol
     */
    public String RNSSProtocol;

    public BDYPXInfo() {
        TAG_2_1 = "$BDYPX";
    }

    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        // The -1 limit keeps trailing empty fields, so "$BDYPX,1," still yields three parts with
        // an empty RNSS value.
        String[] strings = instruce.split(",", -1);
        // With fewer than three parts the sentence is dropped without a callback, and the fields
        // keep any earlier values.
        if (strings.length < 3) {
            return;
        }
        this.RDSSProtocol = strings[1];
        this.RNSSProtocol = strings[2];
        listener2_1.onBDYPXInfo(this);
    }
}
