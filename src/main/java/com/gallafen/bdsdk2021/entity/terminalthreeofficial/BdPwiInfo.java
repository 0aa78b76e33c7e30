/*
 * Holds a raw $BDPWI sentence and decodes it on demand into a 21-slot table of power values.
 * build2_1 only stores the sentence and notifies onBdPwiInfo. getArray reparses instruc on every
 * call, so it relies on build2_1 having stored the sentence first.
 */
package com.gallafen.bdsdk2021.entity.terminalthreeofficial;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

public class BdPwiInfo extends BDBase {
    public BdPwiInfo() {
        TAG_2_1="$BDPWI";
    }

    @Override
    public void build2_1(String instruc, TerminalListener2_1 listener2_1) {
        this.instruc=instruc;
        listener2_1.onBdPwiInfo(this);
    }

    public int[] getArray() {
        // Slot n-1 holds the power for entry number n, with n from 1 to 21. Slots with no entry
        // stay 0, and the whole array stays 0 when the header checks fail.
        int[] array = new int[21];
        String[] instructions = instruc.split(",");
        if (instructions.length < 3) {
            return array;
        }
        // Index 2 counts three-field groups placed before the entry count. For example, value 1
        // skips indices 3 to 5, reads the count at index 6 and starts entries at index 7. A
        // non-numeric value throws NumberFormatException.
        int numPartition = Integer.parseInt(instructions[2]);
        if (numPartition < 0 || numPartition >= instructions.length
                || numPartition*3+2+1 >= instructions.length) {
            return array;
        }
        int numofArray = Integer.parseInt(instructions[numPartition*3+2+1]);
        int position = numPartition*3+2+2;

        array[0]=0;
        array[1]=0;
        array[2]=0;
        array[3]=0;
        array[4]=0;
        array[5]=0;
        array[6]=0;
        array[7]=0;
        array[8]=0;
        array[9]=0;
        array[10]=0;
        array[11]=0;
        array[12]=0;
        array[13]=0;
        array[14]=0;
        array[15]=0;
        array[16]=0;
        array[17]=0;
        array[18]=0;
        array[19]=0;
        array[20]=0;

        for(int i=0;i<numofArray;i++) {
            if (position + 1 >= instructions.length) {
                break;
            }
            int order = Integer.parseInt(instructions[position]);
            if(order>=1 && order<=21) {
                int power = Integer.parseInt(instructions[position + 1]);
                array[order - 1] = power;
                if (instructions.length>position+3) {
                    // An entry spans four fields when the field two after its power is "0" or
                    // empty, otherwise three.
                    if ("0".equals(instructions[position + 3]) || "".equals(instructions[position + 3])) {
                        position = position + 4;
                    } else {
                        position = position + 3;
                    }
                }
            }
        }
        return array;
    }

}
