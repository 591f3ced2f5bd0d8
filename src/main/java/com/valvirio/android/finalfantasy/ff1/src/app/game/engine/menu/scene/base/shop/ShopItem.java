package com.valvirio.android.finalfantasy.ff1.src.app.game.engine.menu.scene.base.shop;

/**
 * One entry of a shop's list: its kind (which table gives its price: 1 dataTable2, 2 weaponTable,
 * 3 equipTable, 4 primaryTable; 0 no entry), its id, its price and the name and detail texts.
 */
final class ShopItem {
    short kind;
    short itemId;
    long price;
    String name;
    String detail;
}
