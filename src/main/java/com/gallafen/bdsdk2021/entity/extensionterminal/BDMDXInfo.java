package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * Reply message for setting frequency points $BDMDX
 */
public class BDMDXInfo extends BDBase {

    /**
     * RDSS frequency point (L frequency point), 2,04 code, integer type, DEC
     */
    public String rdss
            /**
             *RNSS frequency point (S frequency point), 2,04 code, integer type, DEC
             */;
    public String rnss;

    public BDMDXInfo() {
        TAG_2_1 = "$BDMDX";
    }

    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        // With limit -1, "$BDMDX,," still yields three elements, so rdss and rnss become empty
        // strings instead of the sentence being skipped.
        String[] strings = instruce.split(",", -1);
        if (strings.length < 3) {
            return;
        }
        this.rdss = strings[1];
        this.rnss = strings[2];
        listener2_1.onBDMDXInfo(this);
    }

}
