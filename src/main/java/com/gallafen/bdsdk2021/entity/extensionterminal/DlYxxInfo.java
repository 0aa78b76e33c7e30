/*
 * Takes the terminal name from the second field of a $DLYXX sentence and reports it through
 * onDlYxxInfo.
 */
package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * The terminal returns its name $DLYXX
 */
public class DlYxxInfo extends BDBase {

    /**
     * The name of the terminal
     */
    public String name;

    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        String[] strings = instruce.split(",", -1);
        // A sentence with only the header has no name and is dropped. A name containing a comma is
        // cut at the first comma.
        if (strings.length < 2) {
            return;
        }
        this.name = strings[1];
        listener2_1.onDlYxxInfo(this);
    }

    public DlYxxInfo() {
        TAG_2_1 = "$DLYXX";
    }
}
