/*
 * Parses a $DBJXX position-report reply carrying either two or three data fields and hands itself
 * to onDBJXXInfo.
 */
package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * The beidou returns the position reporting parameters $DBJXX
 */
public class DBJXXInfo extends BDBase {

    /**
     * Location reporting address
     */
    public String centerNumber;

    /**
     * Position reporting cycle
     */
    public String reportingCycle;

    /**
     * The content of the message
     */
    public String content;

    public DBJXXInfo() {
        TAG_2_1 = "$DBJXX";
    }

    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        String[] strings = instruce.split(",", -1);
        // Exactly four parts fills every field; for example "$DBJXX,123,60,abc" gives centerNumber
        // 123, reportingCycle 60 and content abc.
        if (strings.length == 4) {
            this.centerNumber = strings[1];
            this.reportingCycle = strings[2];
            this.content = strings[3];
        } else if (strings.length == 3) {
            this.centerNumber = strings[1];
            this.reportingCycle = strings[2];
        } else {
            return;
        }
        listener2_1.onDBJXXInfo(this);
    }
}
