package com.valvirio.android.finalfantasy.ff1.src.app.game.engine.menu.scene.base.shop;

import com.valvirio.android.finalfantasy.ff1.src.shop.OffsetConstants;

/**
 * The shop screen's positions under the names ShopScene reads. The values are shop.OffsetConstants'
 * (12 x values halved with divideByTwo, 11 y values with divideByTwoOffset); the source pairs them
 * with these names nowhere, so the pairing follows the layout: the three tabs 180 apart, the two
 * 104 steps for the member row, the two equal 288 rows for the member markers and cursor.
 */
interface ShopPositions extends OffsetConstants {
    int offsetX0 = half38;
    int offsetX1 = half218;
    int offsetX2 = half398;
    int offsetY0 = halfOffset36;
    int offsetY2 = halfOffset62;
    int menuX = half308;
    int menuAltX = half354;
    int menuY = halfOffset204;
    int scrollX = half12;
    int scrollY = halfOffset80;
    int itemOriginX = half10;
    int itemOriginY = halfOffset92;
    int baseX = half8;
    int stepX = half104;
    int baseY = halfOffset288;
    int listX = half6;
    int rowStride = half104Second;
    int listY = halfOffset288Second;
    int spriteBase = half0;
}
