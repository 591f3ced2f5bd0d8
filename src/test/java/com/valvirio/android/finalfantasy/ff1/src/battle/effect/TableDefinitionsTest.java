package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TableDefinitionsTest {

    /** Every script the runner can start steps through COMMAND_SIZES to its end word 0 or hands over at command 6. */
    @Test
    public void everyScriptStepsToItsEnd() {
        for (int t = 0; t < TableDefinitions.SCRIPTS.length; t++) {
            for (int s = 1; s < TableDefinitions.SCRIPTS[t].length; s++) {
                int[] code = TableDefinitions.SCRIPTS[t][s].code;
                int step = 0;
                boolean handedOver = false;
                while (step < code.length && code[step] != 0) {
                    handedOver |= code[step] == 6;
                    step += TableDefinitions.COMMAND_SIZES[code[step]] >> 2;
                }
                assertTrue("table " + t + " script " + s, step < code.length || handedOver);
            }
        }
    }
}
