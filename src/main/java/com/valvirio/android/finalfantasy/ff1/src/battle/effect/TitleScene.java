/*
 * Runs the title screen as a numbered-stage state machine driven by EffectRenderer's pass methods.
 * open builds the scene. prepare loads the windows, logo pieces, menu cursor and layer rows, then
 * starts a palette fade. afterPass loops one render pass at a time, advancing stage until a step
 * clears running. finishPass writes back the display settings saved in prepare. The logo first
 * appears as a strip that widens sideways and then grows upward; a prompt then blinks until
 * confirm opens the menu. Fades blend lineBuffer from colorPalette and colorBuffer and upload it
 * through renderTarget, and selectedIndex carries the result back to open.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.Animation;
import com.valvirio.android.finalfantasy.battle.BattleTouchController;
import com.valvirio.android.finalfantasy.battle.CursorSprite;
import com.valvirio.android.finalfantasy.battle.ForwardingSprite;
import com.valvirio.android.finalfantasy.battle.InputController;
import com.valvirio.android.finalfantasy.battle.ScreenState;
import com.valvirio.android.finalfantasy.battle.ThreeQuadSprite;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.ScreenSprite;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SlotState;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteArrays;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteSlots;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.AnimEntry;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.config.LanguageDetector;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TransferTask;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.StatBlock;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteDispatcher;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.tables.ByteTableHolder;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.texture.Sprite;
import msf.core.ByteCursor;
import msf.core.ShortAccessor;
import msf.lib.disp.dialog.DialogBuilder;

import java.io.IOException;

/**
 * Title screen: logo reveal, blinking prompt and the main menu.
 */
public final class TitleScene extends EffectRenderer implements BufferSizes, ByteTableHolder {
    /**
     * Used as the menu cursor's X position in stage 6; like every cursor Y value set below, it
     * passes through a GlStateSetup helper.
     */
    private static int CURSOR_COLOR_INDEX = GlStateSetup.divideByTwo(158);
    private static int CURSOR_TILE_INDEX = GlStateSetup.divideByTwo(170);
    /**
     * Static, so every TitleScene shares this one SpriteState; each label call sets all four
     * values with paint.set just before createEffect, so no earlier label's values carry over.
     */
    private static SpriteState paint = new SpriteState();
    /**
     * Step counter reused by several stages: strip slide-in, logo growth, prompt blink, the stage
     * 16 wait and the stage 17 first-step test. Each transition that relies on it sets it back to
     * 0.
     */
    private int frameCounter;
    /**
     * Height in pixels of the logo part drawn during stage 2, from 0 up to 142; stage 2 recomputes
     * it from frameCounter on every step.
     */
    private int slideOffset;
    private SpriteDispatcher titleMenuHandler;
    private ThreeQuadSprite spriteBatch;
    private SpriteSlots titleMenuData;
    private SpriteManager sceneLayer;
    private Sprite logoDrawable;
    private SlotState logoTexture;
    public InputController newGameWindow;
    public ScreenState saveLoadWindow;
    public CursorSprite buttonSprite;
    public SpriteWrapper titleWindow;
    /**
     * When true, the end of the pass queues transfers (whose rows are layers) on taskList once and
     * clears the flag; set it after changing any layers count.
     */
    private boolean paletteDirty;
    /**
     * 0 while no fade runs; startFade sets 1 or 2, and only 2 also adds one to stage when the fade
     * finishes.
     */
    private int fadeState;
    /**
     * Fade progress in fixed point with 8 fractional bits: scrollPos grows by scrollStep each
     * pass, and scrollPos >> 8 is the blend level from 0 to 32.
     */
    private int scrollStep;
    private int scrollPos;
    /**
     * When true, renderTarget is queued at the end of the pass so the blended lineBuffer reaches
     * the primary buffer.
     */
    private boolean frameDirty;
    /**
     * Display settings read in prepare and written back by stages 18 and 19 and by finishPass.
     */
    private SavedDisplay savedState;
    /**
     * One of the color sources passed to ColorMath.blendRows; startFade fills it with a solid
     * color unless the color passed is 65535.
     */
    private short[] colorPalette = new short[512];
    private short[] colorBuffer = new short[512];
    /**
     * Rows that transfers points at; their count values are rewritten per stage and sent whenever
     * paletteDirty is set.
     */
    private BufferRef[] layers = new BufferRef[22];
    private TransferTask renderTarget;
    /**
     * Four pieces cut from the logo texture, all drawing from logoDrawable; the stages rewrite
     * their bounds and texture coordinates to animate the reveal.
     */
    private ScreenSprite[] cursorSprites;
    public ForwardingSprite[] effectSprites;
    private BattleTouchController menuInput;
    /**
     * Current step of the afterPass machine: 0 and 1 widen the strip, 2 grows the logo, 3 lays out
     * the prompt once no fade runs, 4 and 5 blink the prompt, 6 builds the menu, 7 reads menu
     * input, 14 and 15 ask for confirmation, 16 and 17 run the timed fade, and 18 and 19 end the
     * loop.
     */
    public int stage;
    /**
     * Number of menu rows drawn in stage 6, and the wrap limit for cursor movement in stage 7.
     */
    public int choiceCount;
    /**
     * Passes spent in stage 4; reaching 1800 ends the screen with selectedIndex 7.
     */
    private int idleTimer;
    /**
     * Chooses the stage that follows confirming the last menu row: 1 gives 8, 2 gives 10, 3 gives
     * 12, and 0 leaves 8.
     */
    private int variant;
    /**
     * Start mode passed to open; prepare uses it to pick the first stage and the fade length.
     */
    private int mode2;
    /**
     * Highlighted row during the menu and the value open returns. It is 7 after the idle timeout,
     * 8 after picking the continue row, and 0 after the last row.
     */
    private int selectedIndex;
    public Animation[] choiceSprites;
    /**
     * Adds one menu row, switches stage 6 to the shortMenu/longMenu labels, and makes stage 7
     * route most confirmations through stage 14.
     */
    public boolean hasContinue;
    /**
     * previousIndex and returnStage are saved when confirm is pressed in stage 7. Stage 15 uses
     * them to restore the selection and either go on to the stored stage or, on cancel, return to
     * stage 6.
     */
    private int previousIndex;
    private int returnStage;

    /**
     * Maps count 2, 3 or 4 to variant 1, 2 or 3 and then treats each as 2, so choiceCount becomes
     * count + 1, or 0 when count is 10 or more. Example: count 4 gives variant 3 and choiceCount
     * 3, which rises to 4 when continueFlag is non-zero. initialSelection is tested before the
     * continue row is added, so with count 4 and initialSelection 3 the selection falls back to 2
     * even though a fourth row appears.
     */
    private TitleScene(int mode, int count, int initialSelection, int continueFlag) {
        // Every layers entry needs a BufferRef before prepare assigns buffers and counts to it.
        for (int index = 0; index < 22; index++) {
            layers[index] = new BufferRef();
        }
        renderTarget = new TransferTask();
        cursorSprites = new ScreenSprite[4];
        effectSprites = new ForwardingSprite[2];
        for (int index = 0; index < 2; index++) {
            effectSprites[index] = new ForwardingSprite();
        }
        // menuInput is given this scene and registered with InputState below; reset clears the
        // listeners and releases it.
        menuInput = new BattleTouchController(this);
        stage = 0;
        // The value 10 is replaced on both branches of the count test below.
        this.choiceCount = 10;
        idleTimer = 0;
        variant = 0;
        switch (count) {
            case 2:
                variant = 1;
                count = 2;
                break;
            case 3:
                variant = 2;
                count = 2;
                break;
            case 4:
                variant = 3;
                count = 2;
                break;
            default:
                break;
        }
        this.mode2 = mode;
        if (count >= 10) {
            this.choiceCount = 0;
        } else {
            count++;
            this.choiceCount = count;
        }
        if (initialSelection < this.choiceCount) {
            selectedIndex = initialSelection;
        } else {
            selectedIndex = 2;
        }
        choiceSprites = new Animation[2];
        InputState.addListener(menuInput);
        hasContinue = continueFlag != 0;
        // Both start from the initial selection and stage 0; stage 7 overwrites them before it can
        // send the machine to stage 14 and then 15.
        previousIndex = selectedIndex;
        returnStage = stage;
        if (hasContinue) {
            this.choiceCount++;
        }
    }

    /**
     * Runs the title screen and returns the chosen menu entry.
     */
    public static int open(int mode, int count, int initialSelection, int continueFlag) throws IOException {
        // Pauses GameContext, builds the scene and runs it with runFade, then copies selectedIndex
        // out. reset releases the scene's sprites, windows and listeners before GameContext
        // resumes, so none of them outlive the title screen.
        GameContext.getInstance().pause();
        TitleScene scene = new TitleScene(mode, count, initialSelection, continueFlag);
        scene.runFade();
        int selection = scene.selectedIndex;
        scene.reset();
        GameContext.getInstance().resume();
        return selection;
    }

    /**
     * scrollStep = 8192 / frames, so frames must be non-zero. With 8 frames the step is 1024:
     * blends run at levels 0, 4, ..., 32 over nine passes and the fade ends on the tenth. With 128
     * frames the step is 64, so the level rises by one every four passes. A color of 65535 leaves
     * colorPalette as it is; any other value fills all of it.
     */
    private void startFade(int mode, int frames, int color) {
        fadeState = mode;
        scrollPos = 0;
        scrollStep = 8192 / frames;
        MemoryUtils.copyHalfShorts(lineBuffer, colorBuffer, 1024);
        if (color != 65535) {
            MemoryUtils.fillShorts(color, colorPalette);
        }
    }

    /**
     * Called from stage 7 when the touch controller reports kind 7 with flag bit 4, or a released
     * action 7 while waiting; the listener receives this scene.
     */
    private void openDialog() {
        DialogBuilder.show(new TitleDialogListener(this));
    }

    /**
     * Calls super.reset first. Most resources are null-checked, released and set to null, so each
     * one is let go only once.
     */
    @Override
    public final void reset() throws IOException {
        super.reset();
        // Clearing listeners first stops InputState from delivering events to menuInput, which is
        // released further down.
        InputState.clearListeners();
        // The logo resources exist only while logoTexture.visible is set, which prepare does. The
        // cursorSprites all draw from logoDrawable, so they are reset before it is cleared.
        if (logoTexture != null && logoTexture.visible) {
            if (cursorSprites != null) {
                for (int index = 0; index < 4; index++) {
                    if (cursorSprites[index] != null) {
                        cursorSprites[index].reset();
                        cursorSprites[index] = null;
                    }
                }
                cursorSprites = null;
            }
            if (logoDrawable != null) {
                logoDrawable.clear();
                logoDrawable = null;
            }
            // Uses logoTexture.index, so it must run before logoTexture.reset() and the null
            // assignment.
            GameContext.getInstance().setLoaderFlag(logoTexture.index, false);
            logoTexture.reset();
            logoTexture = null;
        }
        if (titleMenuData.sprite != null) {
            titleMenuData.sprite = null;
        }
        if (titleWindow != null) {
            titleWindow.release();
            titleWindow = null;
        }
        if (sceneLayer != null) {
            // Removes the cursor sprite that prepare added at index 0 before the manager itself is
            // released.
            sceneLayer.removeSprites(0, 1);
            sceneLayer.release();
            sceneLayer = null;
        }
        if (menuInput != null) {
            menuInput.detachSprites();
            menuInput.release();
            menuInput = null;
        }
        if (choiceSprites != null) {
            for (int index = 0; index < 2; index++) {
                if (choiceSprites[index] != null) {
                    choiceSprites[index].setActive(false);
                    choiceSprites[index].reset();
                    choiceSprites[index].release();
                    choiceSprites[index] = null;
                }
            }
            choiceSprites = null;
        }
        if (buttonSprite != null) {
            buttonSprite.setActive(false);
            buttonSprite.reset();
            buttonSprite.release();
            buttonSprite = null;
        }
        if (spriteBatch != null) {
            spriteBatch.setActive(false);
            spriteBatch.reset();
            spriteBatch.release();
            spriteBatch = null;
        }
        // Dropping these references before main.collectMemory lets that call reclaim the layer
        // rows and saved settings.
        savedState = null;
        layers = null;
        main.collectMemory();
        titleMenuHandler = null;
        if (renderTarget != null) {
            renderTarget.detach();
            renderTarget = null;
        }
        if (this.newGameWindow != null) {
            this.newGameWindow.release();
            this.newGameWindow = null;
        }
        if (saveLoadWindow != null) {
            saveLoadWindow.release();
            saveLoadWindow = null;
        }
    }

    /**
     * Records the current display settings and picks the start stage and fade length from mode2.
     * It then creates the hidden windows and buttons, the menu cursor layer and the logo pieces,
     * and sets the layer counts for the start stage. Finally it copies the primary buffer into
     * lineBuffer, starts the first fade and ends the pass with suspend().
     */
    @Override
    public final void prepare() throws IOException {
        savedState = new SavedDisplay();
        savedState.screenMode = (short) getColorDepth();
        savedState.layerMask = (short) getColor();
        savedState.overlayColor = getMode();
        int fadeFrames;
        // Case 0 plays sound 1 and then falls through into default, so mode 0 and any unlisted
        // mode both start at stage 0 with an 8-pass fade. Mode 1 starts at the prompt (stage 5),
        // mode 3 at the menu (stage 6), and mode 2 at stage 16 with a 128-pass fade.
        switch (mode2) {
            case 0:
                SoundEffects.playSe(1);
            default:
                stage = 0;
                fadeFrames = 8;
                break;
            case 1:
                SoundEffects.playSe(1);
                stage = 5;
                fadeFrames = 8;
                break;
            case 2:
                // Only mode 2 fills colorBuffer, with 2047, before startFade runs.
                MemoryUtils.fillShorts(2047, colorBuffer);
                stage = 16;
                fadeFrames = 128;
                break;
            case 3:
                // Mode 3 plays sound 1 only when GameContext reports sprite 1 inactive.
                if (!GameContext.getInstance().isSpriteActive(1)) {
                    SoundEffects.playSe(1);
                }
                stage = 6;
                fadeFrames = 8;
                break;
        }
        // Only entry 0 gets a value here; startFade below receives 65535, so colorPalette is not
        // refilled and keeps this value.
        colorPalette[0] = 32767;
        BlendOps.cpuClear(65535, MemoryUtils.secondaryBufferRef(), 98304, 16);
        // Both windows are created hidden and set visible nowhere in this class; buttonSprite, by
        // contrast, is shown in stages 6 and 14.
        this.newGameWindow = new InputController();
        this.newGameWindow.drawWindow(15);
        this.newGameWindow.setListener(GameContext.getInstance().getSpriteSystem());
        this.newGameWindow.setPriority(12);
        this.newGameWindow.setVisible(false);
        this.newGameWindow.notifyStart(); newGameWindow.notifyFrameBegin();
        saveLoadWindow = new ScreenState();
        saveLoadWindow.drawWindow(12);
        saveLoadWindow.setListener(GameContext.getInstance().getSpriteSystem());
        saveLoadWindow.setPriority(12);
        saveLoadWindow.setVisible(false);
        saveLoadWindow.notifyStart(); saveLoadWindow.notifyFrameBegin();
        spriteBatch = new ThreeQuadSprite();
        spriteBatch.load(GameContext.getInstance().loadSlotDefault("button.png"), 3);
        // choiceSprites holds two renderers made by spriteBatch from button.png loaded with 3;
        // both start hidden.
        for (int index = 0; index < 2; index++) {
            choiceSprites[index] = spriteBatch.createRenderer();
            choiceSprites[index].setListener(GameContext.getInstance().getSpriteSystem());
            choiceSprites[index].setPriority(12);
            choiceSprites[index].setVisible(false);
            choiceSprites[index].notifyStart(); choiceSprites[index].notifyFrameBegin();
        }
        frameCounter = 0;
        slideOffset = -145;
        paletteDirty = true;
        scrollPos = 0;
        scrollStep = 0;
        // Buffers are assigned in the order shown, not by index order: rows 5 to 12 take refAt16
        // to refAt30 in the sequence 5, 9, 6, 10, 7, 11, 8, 12.
        layers[0].buffer = MemoryUtils.refAt0();
        layers[1].buffer = MemoryUtils.refAt8();
        layers[2].buffer = MemoryUtils.refAt10();
        layers[3].buffer = MemoryUtils.refAt12();
        layers[4].buffer = MemoryUtils.refAt14();
        layers[5].buffer = MemoryUtils.refAt16();
        layers[9].buffer = MemoryUtils.refAt18();
        layers[6].buffer = MemoryUtils.refAt20();
        layers[10].buffer = MemoryUtils.refAt22();
        layers[7].buffer = MemoryUtils.refAt24();
        layers[11].buffer = MemoryUtils.refAt26();
        layers[8].buffer = MemoryUtils.refAt28();
        layers[12].buffer = MemoryUtils.refAt30();
        layers[13].buffer = MemoryUtils.refAt64();
        layers[14].buffer = MemoryUtils.refAt66();
        layers[15].buffer = MemoryUtils.refAt68();
        layers[16].buffer = MemoryUtils.refAt70();
        layers[17].buffer = MemoryUtils.refAt72();
        layers[18].buffer = MemoryUtils.refAt74();
        layers[19].buffer = MemoryUtils.refAt80();
        layers[20].buffer = MemoryUtils.refAt82();
        layers[21].buffer = MemoryUtils.refAt84();
        // Baseline counts give rows 0 to 4 values and zero the rest; the switch below then
        // overrides some rows for the start stage.
        layers[0].count = 32576;
        layers[1].count = 7424;
        layers[2].count = 7689;
        layers[3].count = 7946;
        layers[4].count = 7691;
        layers[5].count = 0;
        layers[9].count = 0;
        layers[6].count = 0;
        layers[10].count = 0;
        layers[7].count = 0;
        layers[11].count = 0;
        layers[8].count = 0;
        layers[12].count = 0;
        layers[13].count = 0;
        layers[14].count = 0;
        layers[15].count = 0;
        layers[16].count = 0;
        layers[17].count = 0;
        layers[18].count = 0;
        layers[19].count = 0;
        layers[20].count = 0;
        layers[21].count = 0;
        // Stage 0 adds row 13, stage 5 adds row 19, stage 16 sets rows 11 and 12 to -24, and stage
        // 6 also sets frameCounter to 100. These counts are in place before transfers is pointed
        // at layers, so the first queued send carries them.
        switch (stage) {
            case 0:
                layers[0].count = 28224;
                layers[13].count = 3074;
                layers[14].count = 0;
                break;
            case 5:
                layers[0].count = 7232;
                layers[13].count = 0;
                layers[14].count = 0;
                layers[19].count = 3152;
                layers[11].count = 0;
                layers[12].count = 0;
                break;
            case 6:
                layers[0].count = 7488;
                layers[13].count = 0;
                layers[14].count = 0;
                layers[11].count = 0;
                layers[12].count = 0;
                frameCounter = 100;
                break;
            case 16:
                layers[0].count = 3136;
                layers[13].count = 0;
                layers[14].count = 0;
                layers[11].count = -24;
                layers[12].count = -24;
                break;
            default:
                break;
        }
        // Both message files go into the "fm_title" sprite pack with titleMenuHandler as its
        // effect; stages 3 and 6 then pass label ids to titleWindow.createEffect.
        String[] messageFiles = {"new_game.msg", "save_load.msg"};
        titleWindow = new SpriteWrapper();
        SpriteArrays.loadSpritePack(titleWindow, "fm_title", messageFiles, (short) 2);
        titleMenuHandler = new SpriteDispatcher();
        titleWindow.setEffect(titleMenuHandler);
        SpriteEffect[] fonts = new SpriteEffect[1];
        ByteCursor[] fontData = new ByteCursor[1];
        // getButtons fills the one-element arrays. Their contents and a ByteCursor over
        // ByteTableHolder.table become the menu cursor's effect, origin and target.
        GameContext.getInstance().getButtons(fonts, fontData);
        titleMenuData = new SpriteSlots();
        titleMenuData.sprite = fonts[0];
        titleMenuData.texture = fontData[0];
        titleMenuData.cursorTexture = new ByteCursor(ByteTableHolder.table, 0);
        AnimEntry[] positions = {new AnimEntry(0, 0, 0)};
        sceneLayer = new SpriteManager();
        // The loop body runs once, for index 0, setting up sprite 0. This is the menu cursor that
        // stage 7 moves with setCurY and then restarts or activates.
        for (int index = 0; index <= 0; index++) {
            sceneLayer.addSprite(titleMenuData.sprite, titleMenuData.texture, titleMenuData.cursorTexture, positions[0], 20);
            sceneLayer.getSprite(0).setEffect(titleMenuData.sprite);
            sceneLayer.getSprite(0).setOrigin(titleMenuData.texture);
            sceneLayer.getSprite(0).setTarget(titleMenuData.cursorTexture);
            sceneLayer.getSprite(0).activate();
        }
        // The logo pack goes into slot 3. Its index also supplies buttonSprite's texture and is
        // released through setLoaderFlag in reset.
        logoTexture = new SlotState();
        logoTexture.index = GameContext.getInstance().loadFile(3, "title_logo.pck", 0);
        logoTexture.texture = GameContext.getInstance().loadSlotSimple(logoTexture.index, "title_ff1.png");
        logoTexture.visible = true;
        logoDrawable = new Sprite();
        logoDrawable.loadTextureFrom(logoTexture.texture, 1);
        for (int index = 0; index < 4; index++) {
            cursorSprites[index] = new ScreenSprite();
            cursorSprites[index].setLayer(GameContext.getInstance().getSpriteSystem());
            cursorSprites[index].setLayerIndex(0);
            cursorSprites[index].setBuffer(logoDrawable);
        }
        for (int index = 0; index < 4; index++) {
            cursorSprites[index].attach();
        }
        // Piece 0 sits at (64, 140), 348 wide and 0 high, so it stays invisible until stage 2
        // grows it. Piece 1 is a 4-high strip of width 0 at x 338, which the slide-in widens.
        // Pieces 2 and 3 have zero size until stage 3 or 6 places them.
        cursorSprites[0].setBounds(64, 140, 348, 0);
        cursorSprites[1].setBounds(338, 140, 0, 4);
        cursorSprites[2].setBounds(0, 0, 0, 0);
        cursorSprites[3].setBounds(0, 0, 0, 0);
        cursorSprites[0].setTexCoords(2, 32, 348, 110);
        cursorSprites[1].setTexCoords(338, 142, 0, 4);
        cursorSprites[2].setTexCoords(0, 0, 0, 0);
        cursorSprites[3].setTexCoords(0, 0, 0, 0);
        // Piece 2 is shown only for language ids 0 and 1; for any other id it stays hidden even
        // after stage 3 gives it a size.
        switch (LanguageDetector.getLanguageId()) {
            case 0:
            case 1:
                cursorSprites[2].setShown(true);
                break;
            default:
                cursorSprites[2].setShown(false);
                break;
        }
        // buttonSprite is textured from the logo slot and starts hidden; stages 6 and 14 show it
        // and cancelling from stage 7 hides it again.
        buttonSprite = new CursorSprite();
        buttonSprite.setFrame(GameContext.getInstance().loadSlotSimple(logoTexture.index, "SQEX_button.png"));
        buttonSprite.setListener(GameContext.getInstance().getSpriteSystem());
        buttonSprite.setPriority(0);
        buttonSprite.setVisible(false);
        buttonSprite.setSize();
        buttonSprite.notifyStart(); buttonSprite.notifyFrameBegin();
        buttonSprite.start();
        // menuInput.initLayout runs once here; stage 6 later selects formation 0 and stage 14
        // formation 4.
        menuInput.initLayout();
        // From here on, queuing transfers sends all 22 layers rows with their current counts.
        transfers.rows = layers;
        transfers.count = layers.length;
        // Copies the first 512 values of the primary buffer into lineBuffer; these are the colors
        // the fades blend and renderTarget uploads back.
        ShortAccessor source = new ShortAccessor(MemoryUtils.primaryBufferRef());
        for (int index = 0; index < 512; index++) {
            lineBuffer[index] = (short) source.getValue(index);
        }
        // Sets mode -1 and starts a mode 1 fade over fadeFrames passes with color 65535, so
        // colorPalette keeps its contents.
        GameContext.getInstance().setCameraX(1.0F);
        setMode(-1);
        startFade(1, fadeFrames, 65535);
        setColor(65535);
        GameContext.getInstance().setCameraPosition(255.0F, 255.0F, 255.0F);
        GameContext.getInstance().releasePrimary(32);
        // renderTarget uploads the packed lineBuffer, count 1024, to the primary buffer;
        // frameDirty makes the first afterPass pass queue it.
        renderTarget.target = MemoryUtils.primaryBufferRef();
        renderTarget.source = MemoryUtils.packShortArray(lineBuffer);
        renderTarget.count = 1024;
        paletteDirty = true;
        frameDirty = true;
        paletteDirty = true;
        suspend();
    }

    /**
     * Each pass polls input, runs FrameTimer.scale steps of the stage switch, and advances an
     * active fade. It then queues any dirty transfers, tracks idle time in stage 4, renders the
     * cursor layer and suspends. The loop ends when a step clears running (stages 17, 18 and 19);
     * color and camera settings are then set for the next scene.
     */
    @Override
    public final void afterPass() throws IOException {
        int running = 1;
        GameContext.getInstance().setCameraPosition(255.0F, 255.0F, 255.0F);
        GameContext.getInstance().releasePrimary(8);
        GameContext.getInstance().setClearColor(-1);
        while (running != 0) {
            InputState.poll();
            titleWindow.isReady();
            titleWindow.setQueueIndex(0);
            // Example: with scale 2, the stage switch runs twice before one render. pushScale and
            // popScale bracket those steps, and a step that clears running breaks out without
            // calling InputState.advance.
            int frames = FrameTimer.scale;
            FrameTimer.pushScale();
            for (int frame = 0; frame < frames; frame++) {
                // Leaving done or idle ends the step alike; break idle skips both the prompt code
                // and the slide-in code, while a plain break from the switch (stages 4 and 5) runs
                // the prompt code.
                done: {
                    idle: {
                        // Breaking out of this block runs the logo slide-in step below it.
                        slideIn: {
                            switch (stage) {
                                case 0:
                                    // Stage 0 becomes 1 once, and both run the strip slide-in
                                    // after the labelled block.
                                    stage = 1;
                                    break slideIn;
                                case 1:
                                    break slideIn;
                                case 2:
                                    // A button in mask 0xf0f sets stage 3, but this step still
                                    // draws one more growth frame before stage 3 shows the
                                    // finished logo.
                                    if ((InputState.buttons & 0xf0f) != 0) {
                                        stage = 3;
                                    }
                                    frameCounter++;
                                    // Grows by 1.36 pixels per step: frameCounter 104 gives 141
                                    // and 105 gives 142, which completes the growth, so stage 2
                                    // lasts 105 steps. The visible part is read from texture y 0,
                                    // with its bottom edge kept at screen y 140.
                                    slideOffset = (int) (frameCounter * 1.36F);
                                    if (slideOffset > 142) {
                                        slideOffset = 142;
                                    }
                                    cursorSprites[0].setBounds(64, 140 - slideOffset, 348, slideOffset);
                                    cursorSprites[0].setTexCoords(2, 0, 348, slideOffset);
                                    if (slideOffset >= 142) {
                                        slideOffset = 0;
                                        frameCounter = 0;
                                        stage = 3;
                                    }
                                    break done;
                                case 3:
                                    // Waits for a running fade to end. It then draws prompt label
                                    // 3 at (240, 208), activates the cursor, places all four logo
                                    // pieces and sets row 0's count before entering the blinking
                                    // stage 4.
                                    if (fadeState == 0) {
                                        titleWindow.update();
                                        paint.set(65, 1, 0, -16776961);
                                        // Each label is a fresh two-byte cursor holding the label
                                        // id as a short.
                                        ByteCursor label = new ByteCursor(new byte[2], 0);
                                        label.setShort(0, 3);
                                        titleWindow.createEffect(240, 208, label, paint);
                                        sceneLayer.getSprite(0).activate();
                                        cursorSprites[0].setBounds(64, 0, 348, 145);
                                        cursorSprites[0].setTexCoords(2, 2, 348, 145);
                                        cursorSprites[1].setBounds(64, 140, 348, 4);
                                        cursorSprites[1].setTexCoords(2, 142, 348, 4);
                                        cursorSprites[2].setBounds(265, 147, 136, 18);
                                        cursorSprites[2].setTexCoords(355, 2, 136, 18);
                                        cursorSprites[3].setBounds(72, 307, 335, 11);
                                        cursorSprites[3].setTexCoords(2, 158, 335, 11);
                                        layers[0].count = 7232;
                                        paletteDirty = true;
                                        frameCounter = 0;
                                        stage = 4;
                                    }
                                    break idle;
                                case 4:
                                    // Stage 4 leaves the switch into the prompt code after it;
                                    // stage 5, the mode 1 start, first becomes 4.
                                    break;
                                case 5:
                                    stage = 4;
                                    break;
                                case 6:
                                    // Without continue, labels come from labelIds in row order, so
                                    // row 0 uses id 0. With continue, a choiceCount of 2 uses
                                    // shortMenu and any other count uses longMenu. Rows are 36
                                    // pixels apart from y 174; for example, choiceCount 3 without
                                    // continue draws ids 0, 1 and 19 at y 174, 210 and 246.
                                    if (!hasContinue) {
                                        int count = this.choiceCount;
                                        titleWindow.update();
                                        int[] labelIds = new int[8];
                                        labelIds[1] = 1;
                                        labelIds[2] = 19;
                                        labelIds[3] = 21;
                                        labelIds[4] = 22;
                                        labelIds[5] = 23;
                                        labelIds[6] = 24;
                                        labelIds[7] = 8;
                                        for (int line = 0; line < count; line++) {
                                            paint.set(524289, 1, 0, -13619152);
                                            ByteCursor label = new ByteCursor(new byte[2], 0);
                                            label.setShort(0, labelIds[line]);
                                            titleWindow.createEffect(190, line * 36 + 174, label, paint);
                                        }
                                        sceneLayer.getSprite(0).activate();
                                    } else {
                                        int count = this.choiceCount;
                                        titleWindow.update();
                                        int[] shortMenu = new int[2];
                                        shortMenu[1] = 25;
                                        int[] longMenu = new int[4];
                                        longMenu[1] = 1;
                                        longMenu[2] = 25;
                                        longMenu[3] = 19;
                                        int[][] menus = {shortMenu, longMenu};
                                        int menu = count == 2 ? 0 : 1;
                                        for (int line = 0; line < count; line++) {
                                            paint.set(524289, 1, 0, -13619152);
                                            ByteCursor label = new ByteCursor(new byte[2], 0);
                                            label.setShort(0, menus[menu][line]);
                                            titleWindow.createEffect(190, line * 36 + 174, label, paint);
                                        }
                                        sceneLayer.getSprite(0).activate();
                                    }
                                    // The cursor Y is selectedIndex * 36 + 172 before the
                                    // GlStateSetup helper, 2 pixels above its row's label;
                                    // selectedIndex 2 gives 244.
                                    sceneLayer.getSprite(0).setCurX(CURSOR_COLOR_INDEX);
                                    sceneLayer.getSprite(0).setCurY(GlStateSetup.divideByTwoOffset(selectedIndex * 36 + 172));
                                    sceneLayer.getSprite(0).activate();
                                    cursorSprites[0].setBounds(64, 0, 348, 145);
                                    cursorSprites[0].setTexCoords(2, 2, 348, 145);
                                    cursorSprites[1].setBounds(64, 140, 348, 4);
                                    cursorSprites[1].setTexCoords(2, 142, 348, 4);
                                    cursorSprites[2].setBounds(265, 147, 136, 18);
                                    cursorSprites[2].setTexCoords(355, 2, 136, 18);
                                    cursorSprites[3].setBounds(72, 307, 335, 11);
                                    cursorSprites[3].setTexCoords(2, 158, 335, 11);
                                    // The menu layout sets row 0's count and zeroes rows 11 to 14
                                    // and 19, with paletteDirty sending them. The touch controller
                                    // takes formation 0 and buttonSprite appears.
                                    layers[0].count = 7488;
                                    layers[13].count = 0;
                                    layers[14].count = 0;
                                    layers[19].count = 0;
                                    layers[11].count = 0;
                                    layers[12].count = 0;
                                    paletteDirty = true;
                                    frameCounter = 0;
                                    stage = 7;
                                    sceneLayer.getSprite(0).setCurY(GlStateSetup.divideByTwoOffset(selectedIndex * 36 + 172));
                                    menuInput.setFormation(0);
                                    menuInput.layoutSprites();
                                    buttonSprite.setVisible(true);
                                    break done;
                                case 7:
                                    // Input is read only while the primary buffer is ready;
                                    // otherwise the step changes nothing and does not mark the
                                    // layers dirty.
                                    if (GameContext.getInstance().isPrimaryReady()) {
                                        int lastIndex = selectedIndex;
                                        int keys = InputState.buttons;
                                        int touchFlags = menuInput.getStateFlags();
                                        int touched = menuInput.getLastKind();
                                        // 1: cursor moved by touch, 2: cursor refreshed
                                        int cursorAction;
                                        // Touch kinds 0 to 3 select that row directly, and because
                                        // lastIndex takes the same value, a touch selection plays
                                        // no move sound.
                                        touch: switch (touched) {
                                            case 0:
                                            case 1:
                                            case 2:
                                            case 3:
                                                lastIndex = selectedIndex = touched;
                                                sceneLayer.getSprite(0).setCurY(GlStateSetup.divideByTwoOffset(selectedIndex * 36
                                                        + 172));
                                                cursorAction = 1;
                                                break;
                                            case 7:
                                                if ((touchFlags & 4) != 0) {
                                                    openDialog();
                                                    cursorAction = 0;
                                                    break;
                                                }
                                                cursorAction = 0;
                                                break;
                                            default:
                                                {
                                                    int released = menuInput.getLastAction();
                                                    if (released != -1) {
                                                        // A released row action while the controller is
                                                        // waiting replaces keys with 1, so the confirm
                                                        // branch below runs as if the confirm bit were
                                                        // pressed; released action 7 opens the dialog
                                                        // instead.
                                                        if (menuInput.isWaiting() != 0) {
                                                            switch (released) {
                                                                case 0:
                                                                case 1:
                                                                case 2:
                                                                case 3:
                                                                    keys = 1;
                                                                    cursorAction = 2;
                                                                    break touch;
                                                                case 7:
                                                                    openDialog();
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                            cursorAction = 0;
                                                            break;
                                                        }
                                                        cursorAction = 0;
                                                        break;
                                                    }
                                                    // With no released action, a previous kind of -1
                                                    // still activates the cursor sprite again.
                                                    if (menuInput.getPrevKind() == -1) {
                                                        cursorAction = 2;
                                                        break;
                                                    }
                                                    cursorAction = 0;
                                                    break;
                                                }
                                        }
                                        // Clearing the kind every step means one touch is acted on
                                        // only once.
                                        menuInput.clearLastKind();
                                        switch (cursorAction) {
                                            case 1:
                                                sceneLayer.get(0).restart();
                                                break;
                                            case 2:
                                                sceneLayer.getSprite(0).activate();
                                                break;
                                            default:
                                                break;
                                        }
                                        // The last row (2, or 3 with continue) leads to stage 8,
                                        // 10 or 12 by variant and sets selectedIndex to 0; any
                                        // other row leads to stage 18. With continue and
                                        // choiceCount 4, continueIndex is 2: row 2 becomes
                                        // selectedIndex 8 and exits through stage 18. Row 3 takes
                                        // the variant stage, and row 1 stage 18, but both pass
                                        // through the confirmation in stage 14 first.
                                        if ((keys & 1) != 0) {
                                            SoundEffects.playSe(101);
                                            int lastChoice = 2;
                                            if (hasContinue) {
                                                lastChoice = 3;
                                            }
                                            previousIndex = selectedIndex;
                                            if (selectedIndex == lastChoice) {
                                                stage = 8;
                                                switch (variant) {
                                                    case 1:
                                                        stage = 8;
                                                        break;
                                                    case 2:
                                                        stage = 10;
                                                        break;
                                                    case 3:
                                                        stage = 12;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                selectedIndex = 0;
                                            } else {
                                                stage = 18;
                                            }
                                            returnStage = stage;
                                            if (hasContinue) {
                                                int continueIndex = this.choiceCount == 2 ? 1 : 2;
                                                if (selectedIndex == continueIndex) {
                                                    selectedIndex = 8;
                                                } else if (selectedIndex != 9) {
                                                    stage = 14;
                                                }
                                            }
                                            menuInput.detachSprites();
                                            menuInput.resetInput();
                                        } else {
                                            // Cancel plays sound 111, hides buttonSprite and
                                            // returns to stage 3, which lays the prompt out again
                                            // once no fade runs.
                                            if ((keys & 2) != 0) {
                                                SoundEffects.playSe(111);
                                                stage = 3;
                                                menuInput.detachSprites();
                                                menuInput.resetInput();
                                                buttonSprite.setVisible(false);
                                                break done;
                                            }
                                            int count = this.choiceCount;
                                            // Bits 0x40 and 0x20 move up and bits 0x80 and 0x10
                                            // move down, both wrapping; with choiceCount 3, up
                                            // from 0 gives 2 and down from 2 gives 0. Only the
                                            // first matching bit in this order acts.
                                            if ((InputState.buttons & 0x40) != 0) {
                                                if (selectedIndex <= 0) {
                                                    selectedIndex = count - 1;
                                                } else {
                                                    selectedIndex--;
                                                }
                                                sceneLayer.getSprite(0).setCurY(GlStateSetup.divideByTwoOffset(selectedIndex * 36
                                                        + 172));
                                            } else if ((InputState.buttons & 0x80) != 0) {
                                                if (selectedIndex < count - 1) {
                                                    selectedIndex++;
                                                } else {
                                                    selectedIndex = 0;
                                                }
                                                sceneLayer.getSprite(0).setCurY(GlStateSetup.divideByTwoOffset(selectedIndex * 36
                                                        + 172));
                                            } else if ((InputState.buttons & 0x20) != 0) {
                                                if (selectedIndex <= 0) {
                                                    selectedIndex = count - 1;
                                                } else {
                                                    selectedIndex--;
                                                }
                                                sceneLayer.getSprite(0).setCurY(GlStateSetup.divideByTwoOffset(selectedIndex * 36
                                                        + 172));
                                            } else if ((InputState.buttons & 0x10) != 0) {
                                                if (selectedIndex < count - 1) {
                                                    selectedIndex++;
                                                } else {
                                                    selectedIndex = 0;
                                                }
                                                sceneLayer.getSprite(0).setCurY(GlStateSetup.divideByTwoOffset(selectedIndex * 36
                                                        + 172));
                                            }
                                            // Sound 100 plays only for a move made by buttons,
                                            // because touch selections already set lastIndex to
                                            // the new row.
                                            if (lastIndex != selectedIndex) {
                                                SoundEffects.playSe(100);
                                            }
                                        }
                                        paletteDirty = true;
                                    }
                                    break done;
                                // Shows the touch controller in formation 4 together with
                                // buttonSprite, then waits for an answer in stage 15.
                                case 14:
                                    menuInput.setVisible(true);
                                    menuInput.setFormation(4);
                                    buttonSprite.setVisible(true);
                                    stage = 15;
                                    break done;
                                case 15:
                                    {
                                        int lastIndex = selectedIndex;
                                        int keys = InputState.buttons;
                                        int touchFlags = menuInput.getStateFlags();
                                        int touched = menuInput.getLastKind();
                                        // Touch kind 4 selects index 0 and kind 5 index 1; with
                                        // flag bit 4 set they act as confirm and cancel. Confirm
                                        // restores the row chosen in stage 7 and goes to
                                        // returnStage; cancel restores the row and rebuilds the
                                        // menu in stage 6.
                                        switch (touched) {
                                            case 4:
                                                lastIndex = touched - 4;
                                                selectedIndex = lastIndex;
                                                if ((touchFlags & 4) != 0) {
                                                    keys = 1;
                                                }
                                                break;
                                            case 5:
                                                lastIndex = touched - 4;
                                                selectedIndex = lastIndex;
                                                if ((touchFlags & 4) != 0) {
                                                    keys = 2;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        menuInput.clearLastKind();
                                        if ((keys & 1) != 0) {
                                            SoundEffects.playSe(101);
                                            selectedIndex = previousIndex;
                                            stage = returnStage;
                                            menuInput.setVisible(false);
                                            menuInput.detachSprites();
                                            menuInput.resetInput();
                                        } else {
                                            if ((keys & 2) != 0) {
                                                SoundEffects.playSe(111);
                                                selectedIndex = previousIndex;
                                                stage = 6;
                                                menuInput.setVisible(false);
                                                menuInput.detachSprites();
                                                menuInput.resetInput();
                                                break done;
                                            }
                                            if (lastIndex != selectedIndex) {
                                                SoundEffects.playSe(100);
                                            }
                                        }
                                        paletteDirty = true;
                                        break done;
                                    }
                                case 16:
                                    // Button bit 8 exits through stage 19 at once. Otherwise, once
                                    // the start fade is over, the stage waits until frameCounter
                                    // passes 120 (122 steps, counting 0 to 121) and moves to stage
                                    // 17.
                                    if ((InputState.buttons & 8) != 0) {
                                        frameCounter = 0;
                                        stage = 19;
                                        break done;
                                    }
                                    if (fadeState == 0 && frameCounter++ > 120) {
                                        frameCounter = 0;
                                        stage = 17;
                                    }
                                    break idle;
                                case 17:
                                    // Starts a mode 2 fade toward 32767 over 128 passes on its
                                    // first step; when that fade finishes it adds one to stage, so
                                    // the next pass runs stage 18.
                                    if (frameCounter++ == 0) {
                                        startFade(2, 128, 32767);
                                        break done;
                                    }
                                    if ((InputState.buttons & 8) != 0) {
                                        frameCounter = 0;
                                        stage = 19;
                                        break done;
                                    }
                                    if (fadeState == 0) {
                                        GameContext.getInstance().setCameraX(1.0F);
                                        setMode(-1);
                                        stage = 18;
                                        running = 0;
                                    }
                                    break idle;
                                case 18:
                                    // Stages 18 and 19 write back the settings saved in prepare
                                    // and end the loop; a saved overlay value of -1 also sets
                                    // camera X to 1.
                                    setColorDepth(savedState.screenMode);
                                    setColor(savedState.layerMask);
                                    setMode(savedState.overlayColor);
                                    if (savedState.overlayColor == -1) {
                                        GameContext.getInstance().setCameraX(1.0F);
                                    }
                                    running = 0;
                                    break done;
                                case 19:
                                    setColorDepth(savedState.screenMode);
                                    setColor(savedState.layerMask);
                                    setMode(savedState.overlayColor);
                                    if (savedState.overlayColor == -1) {
                                        GameContext.getInstance().setCameraX(1.0F);
                                    }
                                    running = 0;
                                    break done;
                                default:
                                    break idle;
                            }
                            // Prompt screen: confirm opens the menu, otherwise the prompt blinks.
                            if ((InputState.buttons & 9) != 0) {
                                // Mask 9 is the confirm test here; the menu is built by stage 6 on
                                // the next step.
                                SoundEffects.playSe(101);
                                stage = 6;
                                frameCounter = 0;
                                break done;
                            }
                            // The blink level follows a triangle over 128 steps: (frameCounter &
                            // 0x7f) >> 2 gives 0 to 31, and values from 16 up become 32 - level.
                            // The level therefore climbs 0 to 15 and then runs 16, 15, down to 1.
                            // Example: frameCounter 40 gives 10, and frameCounter 100 gives 25,
                            // then 7.
                            int level = (frameCounter & 0x7f) >> 2;
                            if (level >= 16) {
                                if (level > 32) {
                                    level = 32;
                                }
                                level = 32 - level;
                            }
                            // The shifted term has nothing in its low byte, so the mask leaves
                            // alpha equal to level; the clamp then turns 16 into 15.
                            int alpha = (level | 16 - level << 8) & 0xff;
                            if (alpha > 15) {
                                alpha = 15;
                            }
                            // 15 - alpha goes into the top four bits above 0xff, so alpha 10 gives
                            // 5 << 28 | 0xff; the effect is applied to titleWindow entry 0.
                            StatBlock effect = new StatBlock(0, 0, 0, 15 - alpha << 28 | 0xff, 4);
                            titleWindow.applyEffectUpdate(0, effect);
                            frameCounter++;
                            break done;
                        }
                        // Any button in mask 0xf0f skips the slide-in; stage 3 then shows the
                        // finished logo once no fade runs.
                        if ((InputState.buttons & 0xf0f) != 0) {
                            stage = 3;
                        }
                        // Counting starts only once no fade runs; from frameCounter 30 the strip
                        // widens from x 338. Its left edge moves 2.04 pixels per step down to 48,
                        // reached at frameCounter 173, and its right edge moves 0.522 pixels per
                        // step up to 432, reached at 211. There the width is 384 and stage 2
                        // begins.
                        if (fadeState == 0 && ++frameCounter >= 30) {
                            int right = (int) ((frameCounter - 30) * 0.522F);
                            int left = 338 - (int) ((frameCounter - 30) * 2.04F);
                            if (left < 48) {
                                left = 48;
                            }
                            right += 338;
                            if (right > 432) {
                                right = 432;
                            }
                            int width = right - left;
                            // The screen strip starts no further left than x 64 and is at most 348
                            // wide, and so is its texture source from x 2. Texture x is screen x
                            // minus 62, so a left edge of 200 reads texture from 138.
                            int sourceX = left - 62;
                            int sourceWidth = right - left;
                            int screenX = left < 64 ? 64 : left;
                            if (width > 348) {
                                width = 348;
                            }
                            if (sourceX < 2) {
                                sourceX = 2;
                            }
                            if (sourceWidth > 348) {
                                sourceWidth = 348;
                            }
                            cursorSprites[1].setBounds(screenX, 140, width, 4);
                            cursorSprites[1].setTexCoords(sourceX, 142, sourceWidth, 4);
                            if (right - left == 384) {
                                frameCounter = 0;
                                stage = 2;
                            }
                        }
                    }
                }
                if (running == 0) {
                    break;
                }
                InputState.advance();
            }
            FrameTimer.popScale();
            // The fade advances once per pass, not once per logic step. Each pass either blends at
            // level scrollPos >> 8 and uploads, or, once the level passes 32, stops the fade, with
            // mode 2 also advancing stage.
            if (fadeState != 0) {
                int level = scrollPos >> 8;
                if (level > 32) {
                    if (fadeState == 2) {
                        stage++;
                    }
                    scrollPos = 0;
                    fadeState = 0;
                } else {
                    // The blended lineBuffer is packed into renderTarget for a 1024-count upload
                    // to the primary buffer.
                    ColorMath.blendRows(lineBuffer, colorPalette, colorBuffer, level);
                    renderTarget.target = MemoryUtils.primaryBufferRef();
                    renderTarget.source = MemoryUtils.packShortArray(lineBuffer);
                    renderTarget.count = 1024;
                    frameDirty = true;
                    scrollPos += scrollStep;
                }
            }
            // Each dirty flag is cleared as its task is queued, so every change is sent once.
            if (paletteDirty) {
                paletteDirty = false;
                taskList.add(transfers);
            }
            if (frameDirty) {
                frameDirty = false;
                taskList.add(renderTarget);
            }
            // FrameSync.sync: the frame wait that ends GameContext.renderFrame, which suspend() below
            // runs, once a pass as in every scene (a second wait here lost the menu input's release).
            // Leaving the prompt untouched for 1800 frames ends the title screen.
            if (stage == 4) {
                // The post-increment compares before counting, so the timeout fires on the 1801st
                // consecutive pass in stage 4, and any other stage resets the count. selectedIndex
                // 7 makes finishPass run its extra render pass.
                if (idleTimer++ == 1800) {
                    stage = 18;
                    selectedIndex = 7;
                    GameContext.getInstance().moveSpriteX(1, 1.0F);
                }
            } else {
                idleTimer = 0;
            }
            // The cursor layer adds its draw work to taskList after any queued transfers.
            sceneLayer.render(taskList);
            suspend();
        }
        // Once the loop ends, color 65535, the camera position and primary camera X 8 are set.
        setColor(65535);
        GameContext.getInstance().setCameraPosition(255.0F, 255.0F, 255.0F);
        GameContext.getInstance().setPrimaryCameraX(8);
    }

    @Override
    public final void finishPass() throws IOException {
        setColorDepth(savedState.screenMode);
        setColor(savedState.layerMask);
        setMode(savedState.overlayColor);
        GameContext.getInstance().setClearColor(-16777216);
        EffectRenderer.setColorDepth(8);
        EffectRenderer.setColor(savedState.layerMask);
        EffectRenderer.setMode(0);
        ShortAccessor source = new ShortAccessor(MemoryUtils.primaryBufferRef());
        for (int index = 0; index < 256; index++) {
            lineBuffer[index + 256] = (short) source.getValue(index + 256);
        }
        if (selectedIndex == 7) {
            setColor(0);
            setColorDepth(1);
            renderPass(1);
            setColorDepth(savedState.screenMode);
        } else {
            setColor(65535);
        }
    }
}
