package com.valvirio.android.finalfantasy.ff1.src.codes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodeLookupTableTest {
    @Test
    public void groupCodesMatchTheMapsScriptLabelPlainCodesDoNot() {
        // code 18 refers to group 0: "0200" gives 11, "12" gives 3
        assertEquals(11, CodeLookupTable.findCodeValue(18, 6)); // map_02_00_00 starts script "0200"
        assertEquals(0, CodeLookupTable.findCodeValue(18, 1));  // map_01_00_00 holds neither code
        assertEquals(16, CodeLookupTable.findCodeValue(1, 1));  // a plain cell, whatever the map
        assertEquals(0, CodeLookupTable.findCodeValue(0, 6));
    }
}
