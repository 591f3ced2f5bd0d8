/*
 * A lazily created singleton that owns two sprite layers, two text panels (DamageCalc) and one
 * ItemListWindow. Most operations fan out to all four wrappers, and several of them also reset the
 * item window. drawEffect and drawPanelEffect route to a single wrapper by the sound argument.
 * loadMessages picks a panel asset set from IndexCounter.getLevel() and connects the item window
 * to panel 0 only when both panels load. The methods near the end are alternative names that
 * forward to these operations.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import java.io.IOException;
import msf.core.ByteCursor;

public final class BattleSystem implements BufferSizes {
    /**
     * Stays null until create() is called, so get() and getInstance() return null before that.
     */
    private static BattleSystem instance;
    private SpriteHolder[] layers;
    private DamageCalc[] panels;
    private static SpriteState state = new SpriteState();
    private ItemListWindow itemWindow;

    private BattleSystem() {
        layers = new SpriteHolder[2];
        for (int i = 0; i < 2; i++) {
            layers[i] = new SpriteHolder();
        }
        panels = new DamageCalc[2];
        for (int i = 0; i < 2; i++) {
            panels[i] = new DamageCalc();
        }
        itemWindow = new ItemListWindow();
    }

    /**
     * Only the first call builds the instance and returns true; later calls leave the existing
     * instance alone.
     */
    public static boolean create() {
        if (instance == null) {
            instance = new BattleSystem();
            return true;
        }
        return false;
    }

    public static BattleSystem get() {
        return instance;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    public final void setMode(int mode) {
        for (int i = 0; i < 2; i++) {
            layers[i].setEffectsEnabled(mode);
        }
        for (int i = 0; i < 2; i++) {
            panels[i].setEffectsEnabled(mode);
        }
        // Mode 0 also returns the item window to its not-pending, no-icons state.
        if (mode == 0) {
            itemWindow.clearPending();
            itemWindow.disableIcons();
        }
    }

    public final void setStatus(int status, int step) {
        for (int i = 0; i < 2; i++) {
            layers[i].removeEffectsOfType(status, step);
        }
        for (int i = 0; i < 2; i++) {
            panels[i].removeEffectsOfType(status, step);
        }
        // Only the combination status 0 and step 0xffff resets the item window; other steps, such
        // as hideGroup(n), touch only the layers and panels.
        if (status == 0 && step == 0xffff) {
            itemWindow.clearPending();
            itemWindow.disableIcons();
        }
    }

    public final void drawEffect(int key, int target, int type1, int type2, int type3, int sound, SpriteState effectData) {
        // Sound 0 and 1 select layers 0 and 1, and sound 2 and 3 select panels 0 and 1; any other
        // value returns without drawing.
        SpriteWrapper wrapper;
        switch (sound) {
            case 0:
                wrapper = layers[0];
                break;
            case 1:
                wrapper = layers[1];
                break;
            case 2:
                wrapper = panels[0];
                break;
            case 3:
                wrapper = panels[1];
                break;
            default:
                return;
        }
        if (wrapper.isLoaded()) {
            wrapper.setQueueIndex(type1);
            wrapper.setTargetIndex(type2);
            // type3 is packed into a 4-byte buffer written by setInt, which becomes the effect's
            // argument.
            ByteCursor buf = new ByteCursor(new byte[4], 0);
            buf.setInt(0, type3);
            wrapper.createEffect(key, target, buf, effectData);
        }
    }

    public final void drawPanelEffect(int key, int target, int type1, int type2, int sound, SpriteState effectData) {
        // Only panels can be selected here, and the target index is always 9 no matter what the
        // caller passes.
        SpriteWrapper wrapper;
        switch (sound) {
            case 2:
                wrapper = panels[0];
                break;
            case 3:
                wrapper = panels[1];
                break;
            default:
                return;
        }
        if (wrapper.isLoaded()) {
            wrapper.setQueueIndex(type1);
            wrapper.setTargetIndex(9);
            ByteCursor buf = new ByteCursor(new byte[4], 0);
            buf.setInt(0, type2);
            wrapper.createEffect(key, target, buf, effectData);
        }
    }

    public final boolean loadLayer(SpriteWrapper wrapper, int[][] data, int index) {
        // Indices of 2 or more fail without any change; a layer that is already loaded is released
        // before it is rebuilt.
        if (index >= 2) {
            return false;
        }
        if (layers[index].isLoaded()) {
            layers[index].release();
        }
        return layers[index].build(wrapper, data);
    }

    public final SpriteHolder getLayer(int index) {
        if (index < 2) {
            return layers[index];
        }
        return null;
    }

    public final DamageCalc getPanel(int index) {
        if (index < 2) {
            return panels[index];
        }
        return null;
    }

    /**
     * Sets the queue and target index to 0 on every wrapper, but no effects are removed.
     */
    public final void resetLayers() {
        for (int i = 0; i < 2; i++) {
            layers[i].setQueueIndex(0);
            layers[i].setTargetIndex(0);
        }
        for (int i = 0; i < 2; i++) {
            panels[i].setQueueIndex(0);
            panels[i].setTargetIndex(0);
        }
    }

    /**
     * clearAll runs once here and again inside reloadPanels, so the layers are updated before they
     * are released.
     */
    public final void reloadAll() {
        clearAll();
        layers[0].release();
        layers[1].release();
        reloadPanels();
    }

    /**
     * The item window's batch and textures are released before the panels, because loadMessages
     * later connects that window to panel 0.
     */
    public final void reloadPanels() {
        clearAll();
        itemWindow.flushItemBatch();
        itemWindow.releaseButtons();
        itemWindow.releaseIcons();
        panels[0].release();
        panels[1].release();
    }

    public final void clearAll() {
        for (int i = 0; i < 2; i++) {
            layers[i].update();
        }
        for (int i = 0; i < 2; i++) {
            panels[i].update();
        }
        itemWindow.clearPending();
        itemWindow.disableIcons();
    }

    /**
     * Calls reloadPanels first, so a failed load leaves both panels and the item window textures
     * released.
     */
    public final boolean loadMessages() throws IOException {
        boolean ok12 = false;
        boolean ok18 = false;
        String[] messages = {
                "key_name.msg",
                "item_name.msg",
                "weapon_name.msg",
                "armor_name.msg",
                "item_exp.msg",
                "weapon_exp.msg",
                "armor_exp.msg",
                "magic_name.msg",
                "magic_exp.msg",
                "value.msg"
        };
        instance.reloadPanels();
        // Levels 0 to 5 each name their own asset set; any other level loads nothing, and the
        // method returns false.
        switch (IndexCounter.getLevel()) {
            case 0:
                ok12 = panels[0].load(5, "fm_extern12J1.pck",
                        "fm_extern12J1.png", "fm_extern12J1.fif", messages, 10, 0, 0, true);
                ok18 = panels[1].load(5, "fm_extern18J1.pck",
                        "fm_extern18J1.png", "fm_extern18J1.fif", messages, 10, 0, 0, true);
                break;
            case 1:
                ok12 = panels[0].load(5, "fm_extern12J2.pck",
                        "fm_extern12J2.png", "fm_extern12J2.fif", messages, 10, 0, 0, true);
                ok18 = panels[1].load(5, "fm_extern18J2.pck",
                        "fm_extern18J2.png", "fm_extern18J2.fif", messages, 10, 0, 0, true);
                break;
            case 2:
                ok12 = panels[0].load(5, "fm_extern12US.pck",
                        "fm_extern12US.png", "fm_extern12US.fif", messages, 10, 0, 0, true);
                ok18 = panels[1].load(5, "fm_extern18US.pck",
                        "fm_extern18US.png", "fm_extern18US.fif", messages, 10, 0, 0, true);
                break;
            case 3:
                ok12 = panels[0].load(5, "fm_extern12Fr.pck",
                        "fm_extern12Fr.png", "fm_extern12Fr.fif", messages, 10, 0, 0, true);
                ok18 = panels[1].load(5, "fm_extern18Fr.pck",
                        "fm_extern18Fr.png", "fm_extern18Fr.fif", messages, 10, 0, 0, true);
                break;
            case 4:
                ok12 = panels[0].load(5, "fm_extern12Kt.pck",
                        "fm_extern12Kt.png", "fm_extern12Kt.fif", messages, 10, 0, 0, true);
                ok18 = panels[1].load(5, "fm_extern18Kt.pck",
                        "fm_extern18Kt.png", "fm_extern18Kt.fif", messages, 10, 0, 0, true);
                break;
            case 5:
                ok12 = panels[0].load(5, "fm_extern12Ht.pck",
                        "fm_extern12Ht.png", "fm_extern12Ht.fif", messages, 10, 0, 0, true);
                ok18 = panels[1].load(5, "fm_extern18Ht.pck",
                        "fm_extern18Ht.png", "fm_extern18Ht.fif", messages, 10, 0, 0, true);
                break;
        }
        // The item window is hooked to panel 0 and its three textures are loaded only when both
        // panels have loaded.
        if (ok12 && ok18) {
            panels[0].setEffect(itemWindow);
            itemWindow.loadIconTexture();
            itemWindow.loadButtonTexture();
            itemWindow.resetItemBatch();
            return true;
        }
        return false;
    }

    public final SpriteHolder getFirstLayer() {
        return getLayer(0);
    }

    public final DamageCalc getFirstPanel() {
        return getPanel(0);
    }

    public final ItemListWindow getItemWindow() {
        return itemWindow;
    }

    // The names below are the ones this class's callers use for the members above.

    public static BattleSystem getInstance() {
        return get();
    }

    public final void hideLayer(int status, int step) {
        setStatus(status, step);
    }

    /** drawPanelEffect under the name WindowLayoutRenderer calls. */
    public final void drawOverlay(int key, int target, short type1, int type2, int sound, SpriteState effectData) {
        drawPanelEffect(key, target, type1, type2, sound, effectData);
    }

    /** setStatus under the name the shop scene calls (SpriteWrapper.clearRange likewise). */
    public final void clearRange(int status, int step) {
        setStatus(status, step);
    }

    /** getItemWindow under the name BattleTurnController calls. */
    public final ItemListWindow getCommandLayout() {
        return getItemWindow();
    }

    /** Removes the effects of group n from every layer and panel, as setStatus(0, n) does. */
    public final void hideGroup(int group) {
        setStatus(0, group);
    }

    // Names BattleController's party and enemy lists call (cross-part additions): a window's
    // text layers are cleared as setStatus does, and a text entry is drawn as drawEffect does.
    public final void beginWindow(int status, int step) {
        this.setStatus(status, step);
    }

    public final void drawText(int key, int target, int type1, int type2, int type3, int sound, SpriteState effectData) {
        this.drawEffect(key, target, type1, type2, type3, sound, effectData);
    }

    // Names ShopScene calls (cross-part additions).
    public final ItemListWindow getEffects() {
        return getItemWindow();
    }

    // The bank the spell shop's spell icon is drawn from (GameState.drawSpellIcon: drawEffect's
    // target 2, the first text panel, loaded with the messages); a guess at the numbering: bank 1
    // is that panel. The sprite layers (the members' names) are not loaded in the field's shops.
    public final DamageCalc getBank(int index) {
        // Bank 1 and bank 2 map to panels 0 and 1, and bank 3 or higher returns null.
        return getPanel(index - 1);
    }

    public final void releaseResources() {
        // Only clears effects and the item window; layers and panels stay loaded.
        clearAll();
    }

    public final void dispose() {
        // Only resets the queue and target indices; nothing is released.
        resetLayers();
    }

    /**
     * NewGameScreen's release test (first-commit name): a BattleSystem whose layers hold the
     * screen's windows (loadLayer). Once release has dropped them it is false, so a second
     * release (reset after finishPass) leaves the message fonts that begin loaded again.
     */
    public static boolean isLoaded() {
        return isCreated() && instance.layers[0].isLoaded();
    }
}
