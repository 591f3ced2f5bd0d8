package com.valvirio.android.finalfantasy.ff1.src.gamestate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** What ShopScene.afterPass applies when a purchase's wait ends: spendGold, then addItem. */
public class ShopPurchaseTest {
    @Test
    public void purchaseTakesThePriceAndStacksTheItemUpTo99() {
        GameState.ensureInstance();
        GameState state = GameState.getInstance();
        state.saveData.directory.fileCount = 500;
        // Two of weapon 7 at 120 each, then one more: one inventory entry holds all three.
        state.spendGold(2 * 120);
        assertEquals(0, state.addItem(2, 7, 2));
        state.spendGold(120);
        state.addItem(2, 7, 1);
        assertEquals(140, state.saveData.directory.fileCount);
        assertEquals(3, state.countItem(2, 7));
        // Past 99 the entry holds 99 and addItem reports the overflow.
        assertEquals(1, state.addItem(2, 7, 97));
        assertEquals(99, state.countItem(2, 7));
        // A price above the gold held leaves 0, never less.
        state.spendGold(1000);
        assertEquals(0, state.saveData.directory.fileCount);
    }
}
