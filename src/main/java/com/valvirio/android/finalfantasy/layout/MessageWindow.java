/*
 * Builds and draws message and menu windows on top of EffectPlayer. showMessage and showChoice
 * reset sprites[0], the window mode and the BattleSystem when one exists, then call onEvent.
 * onEvent either assembles the fixed bordered window for ids 240 to 242 or creates one sprite per
 * part that WindowLayouts lists for the id. The draw methods write their options into the one
 * static SpriteState and hand it to Renderer or BattleSystem, so each draw overwrites the last.
 * Most remaining public methods are one-line aliases forwarding to EffectPlayer.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.EmptyEffectA;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.EmptyEffectB;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.Renderer;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SharedHolder;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;

public final class MessageWindow extends EffectPlayer {
    private EmptyEffectB textLayout;
    private EmptyEffectA lineShape;
    private EmptyEffectA cursorShape;
    private EmptyEffectA tailShape;
    /**
     * Shared by all instances, so no draw keeps its own state between calls; the array's one slot
     * always ends up holding sharedPart.
     */
    private static SpriteState sharedPart;
    private static SpriteState[] partBuffer;

    static {
        MessageWindow.partBuffer = new SpriteState[1];
        MessageWindow.sharedPart = new SpriteState();
    }

    public MessageWindow() {
        super();
        this.textLayout = new EmptyEffectB();
        this.lineShape = new EmptyEffectA();
        this.cursorShape = new EmptyEffectA();
        this.tailShape = new EmptyEffectA();
    }

    /**
     * The loop runs only for index 0, so sprites needs one element and the rest are untouched.
     * Effects are cleared here, so onEvent runs with reset false; text is the layout id.
     */
    public static void showMessage(short text, short mode, int[] params, SpriteWrapper[] sprites, MessageWindow eff) {
        for(int i = 0; i <= 0; ++i) {
            sprites[i].update();
            sprites[i].setQueueIndex(0);
            sprites[i].setTargetIndex(0);
        }

        eff.clearEffects();
        eff.setMode(mode);
        if(BattleSystem.isCreated()) {
            BattleSystem.get().clearAll();
        }

        eff.onEvent(((short)0), text, params, false, false);
    }

    /**
     * Clears only bucket 3, not all effects, and puts BattleSystem in mode 3. onEvent then removes
     * kind 3 entries with id 18 and builds id 18: partRefs[18] lists one part, id 16, read from
     * UiLayout.tiles.
     */
    public static void showChoice(int[] params, SpriteWrapper[] sprites, MessageWindow eff) {
        for(int i = 0; i <= 0; ++i) {
            sprites[i].setEffectsEnabled(3);
            sprites[i].setQueueIndex(3);
        }

        eff.clearBucket(((short)3));
        eff.setMode(3);
        if(BattleSystem.isCreated()) {
            BattleSystem.get().setMode(3);
        }

        eff.onEvent(((short)3), ((short)18), params, true, false);
    }

    public final void showAt(int atlasId) {
        this.drawSimple(atlasId, 110, 88, -1);
    }

    public final void drawAt(int atlasId, int x, int y) {
        this.drawAtColored(atlasId, x, y, -1);
    }

    /**
     * Returns silently until the shared holder is loaded; only atlas, position and color vary,
     * since 1, 22 and the mode are fixed. drawSimple repeats these same steps.
     */
    public final void drawAtColored(int atlasId, int x, int y, int color) {
        if(!SharedHolder.getShared().isLoaded()) {
            return;
        }

        int cv = color;
        // A color of 0 is sent as -1, so 0 itself never reaches set.
        if(color == 0) {
            cv = -1;
        }

        MessageWindow.sharedPart.set(0x00000001, 22, this.mode, cv);
        MessageWindow.partBuffer[0] = MessageWindow.sharedPart;
        Renderer.drawSprite(atlasId, x, y, MessageWindow.partBuffer);
    }

    public final void drawWithFlags(int atlasId, int x, int y, int color, int flags) {
        if(!SharedHolder.getShared().isLoaded()) {
            return;
        }

        int cv = color;
        if(color == 0) {
            cv = -1;
        }

        // Bit 2 assigns 65 rather than OR-ing, so it is tested first; tested later it would erase
        // the other bits. Example: flags 10 (2|8) gives 65, then 321, and the state gets 321|1024
        // = 1345 with last argument 10.
        int attributes = 1;
        if((flags & 2) != 0) {
            attributes = 65;
        }

        if((flags & 4) != 0) {
            attributes |= 128;
        }

        if((flags & 128) != 0) {
            attributes |= 512;
        }

        if((flags & 8) != 0) {
            attributes |= 256;
        }

        // Bit 16 uses 2048 and 18 instead of 1024 and 10, and returns before the default path.
        if((flags & 16) != 0) {
            MessageWindow.sharedPart.set(attributes | 2048, 22, this.mode, cv, 18);
            MessageWindow.partBuffer[0] = MessageWindow.sharedPart;
            Renderer.drawSprite(atlasId, x, y, MessageWindow.partBuffer);
            return;
        }

        MessageWindow.sharedPart.set(attributes | 1024, 22, this.mode, cv, 10);
        MessageWindow.partBuffer[0] = MessageWindow.sharedPart;
        Renderer.drawSprite(atlasId, x, y, MessageWindow.partBuffer);
    }

    public final void drawWithStyle(int atlasId, int x, int y, int color, short style, short styleFlags) {
        this.drawWithStyleExt(atlasId, x, y, color, style, styleFlags, ((short)0));
    }

    /**
     * Gated on BattleSystem rather than the shared holder, and passes sharedPart without the
     * array. Example: styleFlags 133 (128|4|1) gives 520, then 4616, then 70152 with 65536, and
     * drawMode 3.
     */
    public final void drawWithStyleExt(int atlasId, int x, int y, int color, short style, short styleFlags, short extra) {
        if(!BattleSystem.isCreated()) {
            return;
        }

        int attributes = 8;
        if((styleFlags & 128) != 0) {
            attributes = 520;
        }

        if((styleFlags & 1) != 0) {
            attributes |= 4096;
        }

        int cv = color;
        if(color == 0) {
            cv = -1;
        }

        attributes |= 65536;
        if((styleFlags & 8) != 0) {
            attributes |= 256;
        }

        int drawMode = 2;
        if((styleFlags & 4) != 0) {
            drawMode = 3;
        }

        MessageWindow.sharedPart.set(attributes, 22, this.mode, cv, 0, style);
        BattleSystem.get().drawPanelEffect(x, y, ((int)extra), atlasId, drawMode, MessageWindow.sharedPart);
    }

    /**
     * reset false keeps existing effects; with fullReset the whole bucket for kind is cleared,
     * otherwise only entries of kind with this id. block.kind is the inherited values[kind]
     * narrowed to short.
     */
    @Override
    public final void onEvent(short kind, short id, int[] params, boolean reset, boolean fullReset) {
        if(reset) {
            if(fullReset) {
                this.effects.clearBucket(kind);
            }
            else {
                this.effects.removeByKind(kind, id);
            }
        }

        this.setup(kind);
        StatusBlock block = new StatusBlock();
        MemoryUtils.copyIntArray(block.params, params);
        block.kind = ((short)this.values[kind]);
        block.slot = id;

        Sprite sprite;
        StateHolder state_holder;
        WindowFrame frame;
        PartRefs refs;
        short frameIndex;
        EffectManager sp_mng = this.effects;
        // ids 240-242 build a full window with top and bottom line decorations
        if(id >= 240 && id <= 242) {
            frameIndex = ((short)(id - 240));

            // load window.png
            block.slot = frameIndex + 3;
            block.data = GameContext.getInstance().loadFileIntoSlot("window.png", null);
            block.params[0] = 16777215;
            block.params[1] = 16777215;
            block.params[2] = 16777215;
            block.params[3] = 16777215;

            block.slot = frameIndex + 6;
            block.slot = frameIndex;
            block.count = 2;
            // Ids 240 to 242 share these bounds and count; frameIndex, 0 to 2, only selects the
            // WindowFrame state.
            block.stats = new Rect(0, 40, 480, 238);

            sprite = sp_mng.create(kind, block);
            if(sprite != null) {
                sprite.markDirty();
                // One DrawParams serves both lines: the bottom line reuses it with y 142 and index
                // 1.
                DrawParams attribs = new DrawParams(0, (short) 144, (short) 135, 312, 8, 0.0f, 0.0f, 8.0f, 8.0f, 0);

                TaskRunner.runTask(GameContext.getInstance().loadFileIntoSlot("winline_top.png", null), attribs, sprite);
                attribs.y = 142;
                attribs.index++;

                TaskRunner.runTask(GameContext.getInstance().loadFileIntoSlot("winline_bt.png", null), attribs, sprite);
                // The frame gets its own DrawParams with index 3 and reaches the sprite wrapped in
                // a StateHolder.
                attribs = new DrawParams(3, (short) 0, (short) 0, 24, 24, 0.5f, 0.5f, 23.0f, 23.0f, 0);
                frame = new WindowFrame();
                frame.apply(GameContext.getInstance().loadFileIntoSlot("window.png", null), attribs);
                frame.setState(frameIndex);

                state_holder = new StateHolder(frame);
                sprite.onAnimation(state_holder);
            }

            // Whether or not create succeeded, this path never reaches WindowLayouts.
            return;
        }

        // Other ids index partRefs directly and must lie in 0 to 24, else the array read throws.
        PartRefs layoutRefs = refs = WindowLayouts.getPartRefs(id);
        int partCount = refs.count;
        if(partCount == 0) {
            return;
        }

        // One StatusBlock is reused for every part, so a part created without loading data gets
        // whatever an earlier part left in block.data.
        for(int i = 0; i < partCount; ++i) {
            Placement part = WindowLayouts.getPart(layoutRefs.indices[i]);
            block.stats = part.bounds;
            block.count = part.offsetX;
            // count 0 and 0x10000000 both take the plain window.png path at the end; 1 and 2 are
            // handled here, and other values create nothing.
            if(block.count != 0 && block.count != 0x10000000) {
                if(block.count == 1) {
                    sp_mng.create(kind, block);
                }
                else if(block.count == 2) {
                    // Returns from onEvent, so later parts are never created.
                    if(part.offsetY == 0x10000000) {
                        return;
                    }

                    block.data = GameContext.getInstance().loadFileIntoSlot("window.png", null);
                    sprite = sp_mng.create(kind, block);
                    if(sprite == null) {
                        continue;
                    }

                    sprite.markDirty();
                    FrameSet frameSet = WindowLayouts.getFrameSet(part.offsetY);
                    for(int j = 0; j < frameSet.count; ++j) {
                        // Starting at 2j gives slot j the indices 2j and 2j+1, distinct from every
                        // other slot.
                        DrawParams lineParams = new DrawParams(j * 2, (short) frameSet.slots[j].first.x, (short) frameSet.slots[j].first.y, frameSet.slots[j].first.width, frameSet.slots[j].first.height, frameSet.slots[j].second.x, frameSet.slots[j].second.y, frameSet.slots[j].second.width, frameSet.slots[j].second.height, frameSet.slots[j].kind);
                        // Kind 1 draws the bottom line first: x gains 5 and y drops by width minus
                        // 8, then x becomes first.x - 2. Example: x 170, width 22 gives x 175, y
                        // minus 14, then x 168.
                        if(frameSet.slots[j].kind == 1) {
                            lineParams.x += 5;
                            lineParams.y -= frameSet.slots[j].first.width - 8;
                            TaskRunner.runTask(GameContext.getInstance().loadFileIntoSlot("winline_bt.png", null), lineParams, sprite);
                            lineParams.x = (short) (frameSet.slots[j].first.x - 2);
                            lineParams.index++;

                            TaskRunner.runTask(GameContext.getInstance().loadFileIntoSlot("winline_top.png", null), lineParams, sprite);
                        }
                        else {
                            // Other kinds draw the top line first with y reduced by 5, then the
                            // bottom line at first.y + 2 with the same x.
                            lineParams.y -= 5;

                            TaskRunner.runTask(GameContext.getInstance().loadFileIntoSlot("winline_top.png", null), lineParams, sprite);
                            lineParams.y = (short) (frameSet.slots[j].first.y + 2);
                            lineParams.index++;

                            TaskRunner.runTask(GameContext.getInstance().loadFileIntoSlot("winline_bt.png", null), lineParams, sprite);
                        }
                    }

                    continue;
                }

                continue;
            }

            // Parts with count 0 or 0x10000000 get a window.png sprite with their bounds and no
            // lines.
            block.data = GameContext.getInstance().loadFileIntoSlot("window.png", null);
            sp_mng.create(kind, block);
        }
    }

    public final void drawSimple(int atlasId, int x, int y, int color) {
        if(!SharedHolder.getShared().isLoaded()) {
            return;
        }

        int cv = color;
        if(color == 0) {
            cv = -1;
        }

        MessageWindow.sharedPart.set(0x00000001, 22, this.mode, cv);
        MessageWindow.partBuffer[0] = MessageWindow.sharedPart;
        Renderer.drawSprite(atlasId, x, y, MessageWindow.partBuffer);
    }

    // Names the scenes call.

    public final void select(int kind) {
        // select and showIndex both forward to showEffect.
        showEffect(kind);
    }

    public final void reset() {
        restart();
    }

    /**
     * setItemState and setParam are the same setShortValue call.
     */
    public final void setItemState(short slot, short value) {
        setShortValue(slot, value);
    }

    public final void setParam(short slot, short value) {
        setShortValue(slot, value);
    }

    public final void update() {
        clearEffects();
    }

    /**
     * close and dispose both call release; unload calls releasePool.
     */
    public final void close() {
        release();
    }

    /**
     * Identical to showChoice, including bucket 3 and layout id 18.
     */
    public static void showPlain(int[] params, SpriteWrapper[] sprites, MessageWindow eff) {
        showChoice(params, sprites, eff);
    }

    public final void showPage(short kind, short id, int[] params, boolean reset, boolean fullReset) {
        onEvent(kind, id, params, reset, fullReset);
    }

    public final void configure(short slot, int value) {
        setValue(slot, value);
    }

    /**
     * getHandle and getSlotId return the same getValue result.
     */
    public final short getHandle(short slot) {
        return getValue(slot);
    }

    public final short getSlotId(short slot) {
        return getValue(slot);
    }

    public final void setSlotParams(short kind, int[] params) {
        addEffectParams(kind, params);
    }

    public final void bindHolder(short kind, StateHolder holder) {
        addEffect(kind, holder);
    }

    public final void hide() {
        hideEffects();
    }

    public final void showIndex(int kind) {
        showEffect(kind);
    }

    /** Clears bucket 3 as showChoice does before the choice layout. */
    public final void showLayer(short bucket) {
        // Clears the bucket passed in, whichever it is; mode and BattleSystem stay unchanged.
        clearBucket(bucket);
    }

    public final void setWindow(int mode) {
        setMode(mode);
    }

    public final void unload() {
        releasePool();
    }

    public final void dispose() {
        release();
    }

    /** drawAtColored under the name ShopScene calls for the job names. */
    public final void drawString(int atlasId, int x, int y, int color) {
        this.drawAtColored(atlasId, x, y, color);
    }
}
