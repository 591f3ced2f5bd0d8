package com.valvirio.android.finalfantasy.ff1.src.map.field;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TileMathTest {
    @Test
    public void tilesAndPixelsConvertBothWays() {
        // the field draws map objects at the centre of their 16-pixel tile
        assertEquals(3 * 16 + 8, IndexMath.toPixelX(3));
        assertEquals(8, IndexMath.toPixelY(0));
        // and a pixel position falls back into the tile it lies in
        assertEquals(3, IndexMath.toColumnIndex(IndexMath.toPixelX(3)));
        assertEquals(5, IndexMath.toRowIndex(IndexMath.toPixelY(5)));
    }
}
