package com.valvirio.android.finalfantasy.ff1.src.app.game.engine.menu.scene.base.shop;

import com.valvirio.android.finalfantasy.ff1.src.shop.OffsetConstants;

/**
 * The shop screen's positions under the names ShopScene reads. The values are shop.OffsetConstants'
 * (x values halved with divideByTwo, y values with divideByTwoOffset); the source pairs them with
 * these names nowhere, so each is matched to the touch areas of the shop's layouts (LayoutTable
 * 115..143): the tab cursor sits 22 left of tabs 28/240/376 and 4 below row 32, the button cursor
 * 32 left of buttons 40/340 and 4 below row 284, the member markers (drawn 24 right) over the member
 * columns at 62 + 104 * i, row 168; the grid origins lie beside the grids at x 18 (rows 82 and 42).
 */
interface ShopPositions extends OffsetConstants {
    int offsetX0 = half6;
    int offsetX1 = half218;
    int offsetX2 = half354;
    int offsetY0 = halfOffset36;
    int offsetY2 = halfOffset288Second;
    int menuX = half8;
    int menuAltX = half308;
    int menuY = halfOffset288;
    int scrollX = half10;
    int scrollY = halfOffset100;
    int itemOriginX = half12;
    int itemOriginY = halfOffset62;
    int baseX = half38;
    int stepX = half104;
    int baseY = halfOffset168;
    int listX = half0;
    int rowStride = half104Second;
    int listY = halfOffset184;
    int spriteBase = half398;
}
