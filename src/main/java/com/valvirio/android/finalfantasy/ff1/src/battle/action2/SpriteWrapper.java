package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;

import java.io.IOException;

import msf.core.ByteCursor;

/**
 * Null-tolerant front for one model held by the shared controller: with no model, calls do nothing
 * and return 0, false or null.
 */
public class SpriteWrapper implements BufferSizes {
    protected EffectSequencer model = null;

    public final int countTargetEffects(int index, boolean flag) {
        return this.model != null ? this.model.countTargetEffects(index, flag) : 0;
    }

    public final int readNext(boolean flag) {
        return this.model != null ? this.model.readNext(flag) : 0;
    }

    /**
     * If the model is listed in the shared controller, isReady makes it current there and the
     * shared release disposes and unlinks it. The local reference is then disposed and cleared
     * regardless.
     */
    public void release() {
        if (this.isReady()) {
            SharedHolder.shared.release();
        }

        if (this.model != null) {
            this.model.dispose();
            this.model = null;
        }
    }

    public final void clearQueue(int index) {
        if (this.model != null) {
            this.model.clearQueue(index);
        }
    }

    public final void createEffect(int first, int second, ByteCursor data, SpriteState state) {
        if (this.isLoaded()) {
            state.actor = this.model.createEffect(first, second, data, state);
        }
    }

    public final void applyEffectUpdate(int index, StatBlock stats) {
        if (this.model != null) {
            this.model.applyEffectUpdate(index, stats);
        }
    }

    public final void setEffect(ActionEffect effect) {
        if (this.model != null) {
            this.model.setEffect(effect);
        }
    }

    public final boolean load(int kind, String name, String primary, String secondary, String[] others, int first) throws IOException {
        // Defaults: second and third are 1, enabled is false.
        return this.load(kind, name, primary, secondary, others, first, 1, 1, false);
    }

    /**
     * Any loaded model is released first. The new model is queued in the shared controller;
     * isReady then selects it as current there, and its result is not used.
     */
    public final boolean load(int kind, String name, String primary, String secondary, String[] others, int first, int second, int third, boolean enabled) throws IOException {
        if (this.isLoaded()) {
            this.release();
        }

        this.model = SharedHolder.shared.load(kind, name, primary, secondary, others, first, second, enabled);
        if (!this.isLoaded()) {
            return false;
        } else {
            this.isReady();
            this.setTargetIndex(0);
            return true;
        }
    }

    public final boolean readEffectState(int index, StatBlock[] stats) {
        return this.model != null ? this.model.readEffectState(index, stats) : false;
    }

    public final int countEffectsFor(int index, boolean flag) {
        return this.model != null ? this.model.countEffectsFor(index, flag) : 0;
    }

    public final void clearByType(int type) {
        if (this.model != null) {
            this.model.removeCurrentEffectsOfType(type);
        }
    }

    public final int countHitsAt(int first, int second) {
        return this.model != null ? this.model.countHitsAt(first, second) : 0;
    }

    public final void update() {
        if (this.model != null) {
            this.model.clearAll();
        }
    }

    public final boolean setTargetIndex(int index) {
        if (this.model != null) {
            this.model.setTargetIndex(index);
            return true;
        } else {
            return false;
        }
    }

    public final boolean setQueueIndex(int index) {
        if (this.model != null) {
            this.model.setQueueIndex(index);
            return true;
        } else {
            return false;
        }
    }

    public final void removeEffectsOfType(int first, int second) {
        if (this.model != null) {
            this.model.removeEffectsOfType(first, second);
        }
    }

    public final void seekTo(int position) {
        if (this.model != null) {
            this.model.seekTo(position);
        }
    }

    public final void setEffectsEnabled(int mask) {
        if (this.model != null) {
            // Bit n of mask enables queue n and a clear bit disables it, so mask 5 enables queues
            // 0 and 2. Bits at or above the queue limit are ignored.
            for(int queue = 0; queue < this.model.getQueueLimit(); ++queue) {
                if ((1 << queue & mask) != 0) {
                    this.model.setEffectsEnabled(queue, true);
                } else {
                    this.model.setEffectsEnabled(queue, false);
                }
            }
        }

    }

    public final void seekTarget(int index) {
        if (this.model != null) {
            this.model.seekTarget(index);
        }
    }

    public final void setFrameOffset(int offset) {
        if (this.model != null) {
            this.model.setFrameOffset(offset);
        }
    }

    public final int getSpanAt(int index) {
        return this.model != null ? this.model.getSpanAt(index) : 0;
    }

    public final int getCount() {
        return this.model != null ? this.model.getBaseCode() : 0;
    }

    public final boolean isLoaded() {
        return this.model != null;
    }

    /**
     * Not a pure check: when the model is listed, it becomes the shared controller's current.
     */
    public final boolean isReady() {
        return SharedHolder.shared.select(this.model);
    }

    final ActionEffect getEffect() {
        return this.model != null ? this.model.getEffect() : null;
    }

    /**
     * Shorthand with the flag false.
     */
    public final int countTargets(int index) {
        return this.countTargetEffects(index, false);
    }

    public final int countEffects(int index) {
        return this.countEffectsFor(index, false);
    }

    // The names below are the ones this class's callers use for the members above.

    public final void clear() {
        this.update();
    }

    public final void drawText(int x, int y, ByteCursor text, SpriteState state) {
        this.createEffect(x, y, text, state);
    }

    public final void drawSprite(int x, int y, ByteCursor text, SpriteState state) {
        this.createEffect(x, y, text, state);
    }

    public final void draw(int x, int y, ByteCursor text, SpriteState state) {
        this.createEffect(x, y, text, state);
    }

    public final void resolve(int x, int y, ByteCursor text, SpriteState state) {
        this.createEffect(x, y, text, state);
    }

    public final void attach(ActionEffect effect) {
        this.setEffect(effect);
    }

    public final void setHandler(ActionEffect effect) {
        this.setEffect(effect);
    }

    public final boolean select() {
        return this.isReady();
    }

    public final boolean setTarget(int index) {
        return this.setTargetIndex(index);
    }

    public final boolean setLayer(int index) {
        return this.setQueueIndex(index);
    }

    public final void clearRange(int first, int second) {
        this.removeEffectsOfType(first, second);
    }

    public final void seek(int index) {
        this.seekTarget(index);
    }

    public final void rewind(int index) {
        this.seekTarget(index);
    }

    public final int nextChar(boolean flag) {
        return this.readNext(flag);
    }

    public final int nextLetter(boolean flag) {
        return this.readNext(flag);
    }

    public final int charWidth(int code) {
        return this.getSpanAt(code);
    }

    public final int getLetterWidth(int code) {
        return this.getSpanAt(code);
    }

    public final int widthOf(int code) {
        return this.getSpanAt(code);
    }

    public final int measureWidth(int code) {
        return this.getSpanAt(code);
    }

    /** The width of message code of the current target set (the title's row touch areas). */
    public final int getTextWidth(int code) {
        return this.countEffects(code);
    }

    public final boolean getState(int index, StatBlock[] stats) {
        return this.readEffectState(index, stats);
    }

    public final void applyState(int index, StatBlock stats) {
        this.applyEffectUpdate(index, stats);
    }

    public final boolean loadPack(int kind, String name, String primary, String secondary, String[] others, int first) throws IOException {
        return this.load(kind, name, primary, secondary, others, first);
    }

    public final boolean loadResources(int kind, String name, String primary, String secondary, String[] others, int first) throws IOException {
        return this.load(kind, name, primary, secondary, others, first);
    }

    public final boolean loadFonts(int kind, String name, String primary, String secondary, String[] others, int first) throws IOException {
        return this.load(kind, name, primary, secondary, others, first);
    }

    public final void dispose() {
        this.release();
    }

    public final void unload() {
        this.release();
    }

    public final void clearText() {
        this.update();
    }

    public final void setMode(int mask) {
        this.setEffectsEnabled(mask);
    }

    public final void setStatus(int first, int second) {
        this.removeEffectsOfType(first, second);
    }

    // Names the window layout and the ending scene call (cross-part additions).

    // WindowLayout.resetBattleView resets a wrapper as MessageWindow.showMessage does: update,
    // then queue index and target index.

    public final void setFlag(int index) {
        this.setQueueIndex(index);
    }

    public final void setValue(int index) {
        this.setTargetIndex(index);
    }

    public final void beginText() {
        this.update();
    }

    public final void setFont(int index) {
        this.setTargetIndex(index);
    }

    public final int getLetterCount(int index) {
        return this.countTargets(index);
    }

    public final int getLetterLimit() {
        return this.getCount();
    }

    public final void addText(int x, int y, ByteCursor text, SpriteState state) {
        this.createEffect(x, y, text, state);
    }

    public final void beginLayer(int index) {
        this.setQueueIndex(index);
    }

    // Names the party menu calls; its colour values are the target set that
    // SharedHolder.updateTarget hands to setTargetIndex.

    public final void setColor(int style) {
        this.setTargetIndex(style);
    }

    /** Makes the model current before the party menu draws with it (isReady); it clears nothing. */
    public final void reset() {
        this.isReady();
    }

    /** 1 plus the line breaks (relative code 1) of entry i of target set style. */
    public final int getLineCount(int style, int i) {
        return this.countHitsAt(style, i);
    }

    // Names the battle action controller calls (cross-part additions). Its window sequence
    // mirrors BattleController's: mode, select, the table, then setStatus.
    public final boolean start() {
        return this.isReady();
    }

    // After start the step is the table (the target index), as setTextOffset sets it after the
    // turn code's clearText: 3 the monsters' names measured for the escape message, 4 the
    // enemies' actions, 0 the battle's messages.
    public final void setStep(int index) {
        this.setTargetIndex(index);
    }

    public final void setDelay(int first, int second) {
        this.removeEffectsOfType(first, second);
    }

    // The width and the glyph count of message index of the current table: the escape message's
    // code 10 stands for the monster's name (ActionSlot's mode 0: getCost gives cached, the
    // width, and getCount the cursor offset, the glyphs).
    public final int getCountFor(int index) {
        return this.countEffects(index);
    }

    public final int getOffsetFor(int index) {
        return this.countTargets(index);
    }

    // Names BattleTurnController calls; it resets a wrapper before a message as
    // MessageWindow.showMessage does (queue index, update, target index).

    public final void openWindow(int index) {
        this.setQueueIndex(index);
    }

    public final void setTextOffset(int index) {
        this.setTargetIndex(index);
    }

    public final void setMenuLayout(int mask) {
        this.setEffectsEnabled(mask);
    }

    // Names BattleController calls on its battle timer wrapper (cross-part additions). Its text
    // sequences mirror MessageWindow.showMessage: one-value steps before the restart set the queue
    // index, the restarts update, and the two-value steps remove that type's effects as setStatus
    // does.
    public final void setFrames(int index) {
        this.setQueueIndex(index);
    }

    public final void restart() {
        this.update();
    }

    public final void resetTransform() {
        this.update();
    }

    public final void setSlot(int index) {
        this.setQueueIndex(index);
    }

    public final void setOrder(int index) {
        this.setQueueIndex(index);
    }

    // After the restart the style is the target index, as the field scene's message printer
    // (SpriteHolder.setPriority) and MessageWindow.showMessage set it.
    public final void setSpeed(int index) {
        this.setTargetIndex(index);
    }

    public void setPriority(int index) {
        this.setTargetIndex(index);
    }

    public final void setRange(int first, int second) {
        this.removeEffectsOfType(first, second);
    }

    public final void setSpan(int first, int second) {
        this.removeEffectsOfType(first, second);
    }

    public final void configure(int first, int second) {
        this.removeEffectsOfType(first, second);
    }

    public final void beginWindow(int first, int second) {
        this.removeEffectsOfType(first, second);
    }

    // The panel's hit counts (BattleController's item and ability lists): the count is
    // countHitsAt, a reset clears that queue and a flag enables or disables a queue.
    public final int countHits(int first, int second) {
        return this.countHitsAt(first, second);
    }

    public final int countAt(int first, int second) {
        return this.countHitsAt(first, second);
    }

    public final void resetHits(int index) {
        this.clearQueue(index);
    }

    public final void clearAt(int index) {
        this.clearQueue(index);
    }

    public final void setFlag(int index, boolean enabled) {
        if (this.model != null) {
            this.model.setEffectsEnabled(index, enabled);
        }
    }

    public final void setAt(int index, boolean enabled) {
        this.setFlag(index, enabled);
    }

    /** The first code of the model's map, which BattleController takes from a drawn icon's code to find its item window. */
    public final int getRootCode() {
        return this.model != null ? this.model.getRootCode() : 0;
    }

    // Name the battle scene calls before it loads the message values (cross-part addition, battle4).
    public final void setStyle(int style) {
        this.setTargetIndex(style);
    }

    /** The battle scene hands the message slot to the message wrapper under this name (cross-part addition). */
    public final void load(ActionEffect effect) {
        this.setEffect(effect);
    }

    /** The model's effect buffer (its glyph image), under the name ShopScene calls. */
    public final QuadBatch getImage() {
        return this.model != null ? this.model.getEffectBuffer() : null;
    }
}
