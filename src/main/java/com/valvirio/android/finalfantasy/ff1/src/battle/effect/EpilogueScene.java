/*
 * Plays the ending as a state machine driven by afterPass. State 0 runs prepare, which wires the
 * thirteen layer buffers, loads the message pack, backdrop and ten tori sprites, queues the copy
 * tasks and waits out an intro. State 1 scrolls the message lines upward, fading the newest in and
 * the oldest out; state 2 runs the tori path animation for 240 steps; state 3 sets closing display
 * values and ends the loop. launch builds the scene, runs it, then reset releases what prepare
 * loaded and the activity is finished.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.ToggleOption;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.FixedPoint;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.ScreenSprite;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteArrays;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteSlots;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.AnimEntry;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.CopyTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.OamEncoder;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.StatBlock;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.ff1.src.render.address.TileAddress;
import com.valvirio.android.finalfantasy.texture.Sprite;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import msf.core.ByteCursor;
import msf.core.IoUtils;

import java.io.IOException;

/**
 * Epilogue scene: scrolls the epilogue message lines, then animates the tori sprites.
 */
public final class EpilogueScene extends EffectRenderer implements BufferSizes {

    // Number of register entries written each frame
    private static final int LAYER_COUNT = 13;

    /**
     * Static and reused for every line created, so each createEffect call sees only the values set
     * just before it, and all instances share it.
     */
    private static SpriteState sharedState = new SpriteState();
    
    // Register values written each frame
    private BufferRef[] layers;
    
    // Path animation state
    private PathAnimator pathAnimator;
    
    // Encoder and CopyTask for layer display
    private OamEncoder encoder;
    private CopyTask tileCopy;
    private CopyTask pixelCopy;
    private byte[] pixels;          // 4096-byte pixel buffer
    private int packId;             // GameContext pack id for resource lookups
    
    // Text / screen
    private SpriteWrapper spriteWrapper;
    private Sprite epilogueSprite;
    private ScreenSprite screen;
    
    // Sprite system (tori animation)
    private SpriteManager spriteManager;
    private SpriteSlots toriSlots;
    
    // Input handler pushed while the scene exists
    private ToggleOption inputHandler;
    
    /**
     * Holds colorDepth, color and mode as read at the top of prepare, under selectedIndex,
     * scrollOffset and total; finishPass writes them back.
     */
    private MenuSelection menu;         // display state saved in prepare()
    private int lineCount;          // number of text lines to scroll
    private int frameCounter;       // frame counter
    /**
     * scrollStep and scrollPos advance alongside scrollY, but only the float scrollY positions
     * lines in this class.
     */
    private int scrollStep;         // 16.16 fixed-point step per frame
    private int scrollPos;          // 16.16 fixed-point scroll accumulator
    private float scrollY;              // scroll position in pixels
    private float scrollSpeed;     // scroll pixels per frame
    /**
     * Holds 0xFFFF until the first line starts; the per-line update block is skipped while it has
     * that value.
     */
    private int scrollLine;         // index of the newest line
    private float fadeOutAlpha;         // fade-out alpha of the oldest line
    /**
     * Set to the steps needed to scroll one 22-pixel line, so a fade lasts about as long as a line
     * takes to move one slot.
     */
    private int fadeSteps;          // frames per line fade
    private float fadeInAlpha;         // fade-in alpha of the newest line
    private short state;   // 0 = prepare, 1 = text scroll, 2 = tori animation, 3 = fade out, 4 = done
    
    /**
     * Creates the epilogue scene and pushes its input handler.
     */
    public EpilogueScene() {
        this.layers = new BufferRef[LAYER_COUNT];
        for (int i = 0; i < LAYER_COUNT; i++) {
            this.layers[i] = new BufferRef();
        }
        this.pathAnimator = new PathAnimator();
        this.encoder = new OamEncoder();
        this.tileCopy = new CopyTask();
        this.pixelCopy = new CopyTask();
        this.pixels = new byte[4096];
        this.menu = new MenuSelection(this);
        this.spriteWrapper = new SpriteWrapper();
        this.epilogueSprite = new Sprite();
        this.screen = new ScreenSprite();
        this.spriteManager = new SpriteManager();
        this.toriSlots = new SpriteSlots();
        this.inputHandler = new ToggleOption();
        this.state = 0;

        // Pushed here and popped in reset, so each constructed scene needs a reset to keep the
        // input stack balanced.
        InputState.push(this.inputHandler);
    }

    /**
     * Each iteration polls input and suspends once; the state machine does not run during these
     * waits.
     */
    private void advanceFrames(int count) throws IOException {
        for (int i = 0; i < count; i++) {
            InputState.update();
            suspend();
        }
    }

    /**
     * Computes fade alpha for the oldest (scrolling-off) or newest (scrolling-in)
     * text line.
     *
     * @param fadeOut true = fade-out oldest line, false = fade-in newest line
     * @param cellRGB caller's 1-element base RGB array; receives final blended color
     */
    private void applyFade(int currentLine, boolean fadeOut, int[] cellRGB) {
        // readEffectState fills the holder's StatBlock, whose spacing field seeds the colour and
        // replaces the caller's initial 0xFFFFFFFF.
        StatBlock stat = new StatBlock();
        StatBlock[] holder = new StatBlock[1];
        holder[0] = stat;
        spriteWrapper.readEffectState(currentLine, holder);
        cellRGB[0] = stat.spacing;

        if (fadeOut) {
            // Each call removes 255 / fadeSteps; with fadeSteps 149 that is about 1.71, so from
            // 255 the alpha reaches zero in about 149 calls. Once it goes negative the colour
            // becomes alpha-0 white 0xFFFFFF, and later calls skip this block, leaving the stat's
            // colour.
            if (fadeOutAlpha >= 0.0f) {
                fadeOutAlpha -= 255.0f / (float) fadeSteps;
                int alpha = (int) fadeOutAlpha;
                if (alpha < 0) {
                    cellRGB[0] = 0xFFFFFF;
                } else {
                    // Keeps the RGB bits and puts alpha in the top byte; for example alpha 128
                    // over 0xFFFFFF gives 0x80FFFFFF.
                    cellRGB[0] &= 0x00FFFFFF;
                    cellRGB[0] |= (alpha << 24);
                }
            }
            // This sees the 22-pixel boundary on the same pass as afterPass's line-advance test,
            // before scrollLine is incremented, so the oldest line's effect is removed just as the
            // next line starts.
            if ((int) scrollY / 22 != scrollLine) {
                spriteWrapper.removeEffectsOfType(0, currentLine);
            }
        } else {
            // Mirror of the fade-out: alpha rises by 255 / fadeSteps from 0 and, once past 255,
            // the colour is pinned to opaque white 0xFFFFFFFF.
            if (fadeInAlpha <= 255.0f) {
                fadeInAlpha += 255.0f / (float) fadeSteps;
                int alpha = (int) fadeInAlpha;
                if (alpha > 255) {
                    cellRGB[0] = 0xFFFFFFFF;
                } else {
                    cellRGB[0] &= 0x00FFFFFF;
                    cellRGB[0] |= (alpha << 24);
                }
            }
        }
    }

    public static void launch() throws IOException {
        // -0x1000000 is the int 0xFF000000.
        GameContext.getInstance().setClearColor(-0x1000000);

        EpilogueScene instance = new EpilogueScene();
        instance.runFade();

        // Runs after the scene's passes return, popping the input handler, detaching both copy
        // tasks and dropping the tori resources before the activity is finished.
        instance.reset();

        MemoryUtils.activity.finish();
    }

    @Override
    public void reset() throws IOException {
        super.reset();

        this.spriteWrapper.update();

        screen.reset();
        epilogueSprite.clear();

        if(toriSlots.sprite != null) {
            toriSlots.sprite = null;
            toriSlots.texture = null;
            toriSlots.cursorTexture = null;
        }

        // packId is the slot loaded in prepare; it is still 0 if prepare never ran.
        GameContext.getInstance().setLoaderFlag(packId, true);

        InputState.pop();
        tileCopy.detach();
        pixelCopy.detach();
    }

    @Override
    public void prepare() throws IOException {
        // Save the display state restored by restoreState()
        this.menu.selectedIndex = this.getColorDepth();
        this.menu.scrollOffset = this.getColor();
        this.menu.total = this.getMode();

        BlendOps.cpuClear(0, MemoryUtils.secondaryBufferRef(), 0x18000, 0x20);

        // Layers 3 and 4 take their buffers crosswise (4 gets refAt26, 3 gets refAt28) while the
        // counts below follow the layer index, so keep each buffer and count pair together when
        // reordering.
        this.layers[0].buffer = MemoryUtils.refAt12();
        this.layers[1].buffer = MemoryUtils.refAt14();
        this.layers[2].buffer = MemoryUtils.refAt24();
        this.layers[4].buffer = MemoryUtils.refAt26();
        this.layers[3].buffer = MemoryUtils.refAt28();
        this.layers[5].buffer = MemoryUtils.refAt30();
        this.layers[6].buffer = MemoryUtils.refAt0();
        this.layers[7].buffer = MemoryUtils.refAt72();
        this.layers[8].buffer = MemoryUtils.refAt74();
        this.layers[9].buffer = MemoryUtils.refAt64();
        this.layers[10].buffer = MemoryUtils.refAt68();
        this.layers[11].buffer = MemoryUtils.refAt80();
        this.layers[12].buffer = MemoryUtils.refAt84();

        // Each count is the value sent through its layer's buffer whenever transfers runs; layer
        // 6's 0x3C40 already includes the 0x1000 bit that afterPass ORs in.
        this.layers[0].count = 0x3C02;
        this.layers[1].count = 0x1E0B;
        this.layers[2].count = -16;
        this.layers[4].count = 0x0000;
        this.layers[3].count = 0x0000;
        this.layers[5].count = 0x0000;
        this.layers[6].count = 0x3C40;
        this.layers[7].count = 0x001C;
        this.layers[8].count = 0x0018;
        this.layers[9].count = 0x00FF;
        this.layers[10].count = 0x1870;
        this.layers[11].count = 0x0000;
        this.layers[12].count = 0x0000;

        this.frameCounter = 0;
        this.scrollLine = 0xFFFF;
        this.scrollStep = 0;    

        this.scrollPos = 0;     
        // Overwritten below from the level table.
        this.lineCount = 1;    

        String[] fm_names = {"epilogue.msg"};
        SpriteArrays.loadSpritePack(spriteWrapper, "fm_epilogue", fm_names, (short)1);

        // Every later resource lookup in prepare uses this slot, and reset flags it.
        this.packId = GameContext.getInstance().loadSystemFile("epilogue.pck");

        int[] sizeHolder0 = new int[1];
        ByteCursor epilogueTexture = GameContext.getInstance().loadSlotResource(packId, "epilogue.png", sizeHolder0);

        epilogueSprite.loadTextureFrom(epilogueTexture, 3);

        this.screen.setLayer(GameContext.getInstance().getSpriteSystem());

        this.screen.setLayerIndex(0x00000001);
        this.screen.setBuffer(epilogueSprite);
        this.screen.setTexCoords(0, 0, 480, 320);
        this.screen.setBounds(0, 0, 480, 320);
        this.screen.setTextureId(0xFFFFFFFF);

        this.screen.attach();

        sizeHolder0[0] = 0;
        ByteCursor toriTexture = GameContext.getInstance().loadSlotResource(packId, "tori.png", sizeHolder0);
        // The tori texture, oti and aob resources are shared by all ten sprites; reset clears
        // these references.
        toriSlots.sprite = new SpriteEffect(toriTexture, 3, 3);
        toriSlots.texture = GameContext.getInstance().loadSlotResource(packId, "tori.oti", null);
        toriSlots.cursorTexture = GameContext.getInstance().loadSlotResource(packId, "tori.aob", null);

        // All ten sprites start from this one template at scale (240, 136); pathAnimator moves
        // them during state 2.
        AnimEntry defaultTemplate = new AnimEntry(
            AnimEntry.scaleX(240),
            AnimEntry.scaleY(136), 
            1);

        // Create the ten tori sprites
        for(int i = 0; i < 10; i++) {
            spriteManager.addSprite(
                toriSlots.sprite,
                toriSlots.texture,
                toriSlots.cursorTexture,
                defaultTemplate,
                0);
            spriteManager.getSprite(i).setEffect(toriSlots.sprite);
            spriteManager.getSprite(i).setOrigin(toriSlots.texture);
            spriteManager.getSprite(i).setTarget(toriSlots.cursorTexture);
            spriteManager.getSprite(i).clearReady();
            spriteManager.getSprite(i).resume();
        }
            // Starts the path over the ten sprites with parameter 0x1000; state 2 advances it once
            // per step.
            pathAnimator.start(spriteManager, 0x1000);

        int levelIndex = IndexCounter.getLevel();
        // Indexed by IndexCounter.getLevel(), which must be 0 to 5 or this throws
        // ArrayIndexOutOfBoundsException.
        final int[] LEVEL_LINES = {0xa3, 0xa4, 0x6e, 0x6b, 0xa3, 0xa3};

        // For example level 0 gives 0xa3 + 3 = 166 lines.
        this.lineCount = LEVEL_LINES[levelIndex] + 3;
        // scrollSpeed = lineCount * 16 / 18000.0f
        this.scrollY = 0.0f;
        this.scrollSpeed = ((float)lineCount * 16.0f) / (float)18000.0f;
        // frames needed to scroll one 22-pixel line
        this.fadeSteps = (int)(22.0f / scrollSpeed);

        // lineCount << 4, then (<<16)/18000 for 16.16 fixed-point step per frame
        this.scrollStep = (lineCount << 4) << 16;
        // Same rate in 16.16 fixed point: 166 << 4 << 16 = 174,063,616, and dividing by 18000
        // gives 9670, which is about 0.1476 once divided by 65536. The shift overflows int only
        // when lineCount reaches 2048.
        this.scrollStep /= 18000;

        this.fadeOutAlpha = 0.0f;
        this.fadeInAlpha = 0.0f;

        encoder.reset();

        this.tileCopy.target = MemoryUtils.tertiaryBufferRef();
        this.tileCopy.source = encoder.buffer;
        // Nothing is added between reset and finish, so the copy length is whatever finish reports
        // for an empty encoding.
        this.tileCopy.count = encoder.finish();

        // Queued in order: tile copy, layer transfers, pixel copy; afterPass re-adds only
        // transfers each frame.
        taskList.add(this.tileCopy);

        this.transfers.rows = this.layers;
        this.transfers.count = LAYER_COUNT;
        taskList.add(this.transfers);

        this.pixelCopy.target = TileAddress.getRowBuffer(28);
        this.pixelCopy.source = new ByteCursor(this.pixels, 0);
        // Copies 0x800 from the start of the 4096-byte pixels array.
        this.pixelCopy.count = 0x800;
        taskList.add(this.pixelCopy);

        // Waits 60 suspend cycles, plays sound 0x13, then waits 600 more before any scrolling.
        advanceFrames(0x3c);

        SoundEffects.playSe(0x13);

        advanceFrames(0x258);

        // Display values for the scroll; finishPass later restores those saved at the top of
        // prepare.
        this.setMode(0);
        this.setColor(0x7FFF);
        this.setColorDepth(0x78);

        // Moves to state 1; case 0 in afterPass has no break, so the same step goes straight on to
        // a scroll step.
        this.state++;
    }

    @Override
    public void onSuspend() {
        super.onSuspend();

        GameState.getSharedInstance().updateClock();
    }

    @Override
    public void afterPass() throws IOException {
        this.layers[6].count |= 0x1000;

        boolean running = true;
        while(running) {
            InputState.update();
            // Runs FrameTimer.scale state steps per displayed frame between pushScale and
            // popScale; with a scale of 0 no step runs, but the frame is still rendered and
            // suspended.
            int bias = FrameTimer.scale;
            FrameTimer.pushScale();
            for(int i = 0; i<bias; i++) {
                switch(this.state) {
                // No break: after prepare returns with state 1, this step also scrolls once.
                case 0:
                    this.prepare();
                case 1:
                    ++this.frameCounter;

                    this.scrollPos += this.scrollStep;
                    this.scrollY += this.scrollSpeed;
                    
                    // Update the visible lines, fading the newest in and the oldest out
                    if (this.scrollLine != 0xFFFF) {
                        // lineStart = max(0, scrollLine - 4), computed as a short
                        short lineStart = (short)(this.scrollLine - 4);
                        // Lines below scrollLine - 4 have scrolled off and are no longer updated.
                        if (lineStart < 0) lineStart = 0;

                        for (int line = lineStart; line <= this.scrollLine; line++) {
                            int[] colorHolder = new int[1];
                            colorHolder[0] = 0xFFFFFFFF;
                            // The flag word is 5 for the newest line and 1 for the rest, with 4
                            // ORed into the oldest, so bit 4 marks the two lines being faded.
                            int physX = 5;

                            if (line == this.scrollLine) {
                                applyFade(line, false, colorHolder);
                            } else {
                                physX = 1;
                            }
                            
                            if (this.scrollLine >= 4) {
                                if (this.scrollLine - line == 4) {
                                    applyFade(line, true, colorHolder);
                                    physX |= 4;
                                }
                            }

                            // posY = 112 + line * 22 - int(scrollY)
                            short currentLine = (short)(line * 22 + 112 - (int)scrollY);
                            StatBlock newStat = new StatBlock(16, currentLine, 0, colorHolder[0], physX);
                            this.spriteWrapper.applyEffectUpdate(line, newStat);
                        }
                    }
                    // Start the next line once the scroll passes a 22-pixel boundary
                    if((int)scrollY / 0x16 != this.scrollLine) {
                        this.scrollLine++;
                        this.scrollLine = IoUtils.wrapIndex(this.scrollLine, 0xFFFF);
                        // Each new line restarts both fades: the new line from alpha 0, and the
                        // line now four back from 255.
                        this.fadeInAlpha = 0.0f;

                        this.fadeOutAlpha = 255.0f;

                        // Reaching lineCount moves to state 2 without creating a line, and zeroes
                        // frameCounter so state 2 counts its 240 steps from 0.
                        if(this.scrollLine >= this.lineCount){
                            this.frameCounter = 0;
                            this.state++;
                        }
                        else {
                            int line = this.scrollLine;
                            // Lines above 164 get no text effect, but they still count toward
                            // lineCount and the scroll.
                            if (line <= 164) {
                                sharedState.set(1, 10, line, 0xFFFFFF);
                                // Every line starts at (16, 112) with the shared state set for it;
                                // the update loop then moves it up.
                                this.spriteWrapper.createEffect(16, 112, MemoryUtils.packIntBytes(line), sharedState);
                            }
                        }
                    }
                    break;
                // Each step activates all ten sprites and advances their path; when frameCounter
                // reaches 0xF0 (240) the state moves on.
                case 2:
                    this.frameCounter++;
                    for(int s_id = 0; s_id < 10; s_id++) {
                        this.spriteManager.getSprite(s_id).activate();
                    }
                    this.pathAnimator.advance(this.spriteManager);
                    if(this.frameCounter == 0xf0) {
                        this.state++;
                    }
                    break;
                // Sets the closing display values once, then falls through to case 4, which ends
                // the loop.
                case 3:
                    GameContext.getInstance().moveSpriteX(0x13, 20.0F);
                    this.setMode(0);
                    this.setColor(0x7FFF);
                    this.setColorDepth(0xF0);

                    this.state++;
                case 4:
                    running = false;
                    break;
                default:
                    break;
                }
                // Stops further steps this frame, but the render and suspend below still run once
                // more before the while loop exits.
                if(!running) {
                    break;
                }
            }
            FrameTimer.popScale();
            // Re-queued every frame so the thirteen layer values are sent again, before the sprite
            // manager queues its draws.
            taskList.add(transfers);
            this.spriteManager.render(taskList);
            
            this.suspend();
        }
    }

    /**
     * Restores the display state saved in prepare().
     */
    @Override
    public void finishPass() {
        this.setColorDepth(this.menu.selectedIndex);
        this.setColor(this.menu.scrollOffset);
        this.setMode(this.menu.total);
    }
}
