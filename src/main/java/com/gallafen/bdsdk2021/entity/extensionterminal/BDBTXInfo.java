package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * Message descriptor for text transmission execution results $BDBTX
 */
public class BDBTXInfo extends BDBase {

    /**
     * Text transmission execution results
     * 0: Text sending succeeded;
     * 1: Message header format error;
     * 2: The text content exceeds 300 Chinese characters;
     * 3: Text account number is too long, at most 12 digits;
     * 4: The user group transmission fails, and the user does not exist
     */
    public String result;
    public String instruce;

    public BDBTXInfo() {
        TAG_2_1 = "$BDBTX";
    }

    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        // Limit -1 keeps trailing empty fields, so "$BDBTX," still splits into two elements, the
        // second one empty.
        String[] strings = instruce.split(",", -1);
        // A bare tag has no result field; it is dropped without calling the listener.
        if (strings.length < 2) {
            return;
        }
        this.result = strings[1];
        // Keeps the whole raw sentence next to the parsed result code.
        this.instruce = instruce;
        listener2_1.onBDBTXInfo(this);
    }
}
