package com.valvirio.android.finalfantasy.ff1.src.map.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DoorLinkTest {
    @Test
    public void eachScreenKeepsItsDoorLinksAndAScreenWithoutLinksHasNone() {
        ItemList links = DataTables.definitions[1].items;
        assertEquals(3, links.count);
        DoorLink last = links.entries[2];
        assertEquals(35, last.tileX);
        assertEquals(54, last.tileY);
        assertEquals(0, last.cell);
        assertEquals("01", DataTables.definitions[1].labels[0]);
        assertNull(DataTables.definitions[0].items);
    }
}
