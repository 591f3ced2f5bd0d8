/*
 * Runs a story intro as a state machine driven by afterPass, then keeps ten curve-following
 * sprites animating through renderLine. Each outer loop of afterPass polls input, runs the current
 * state FrameTimer.scale times, queues the layer transfers, renders the sprite manager and
 * suspends for one frame. State 0 calls prepare, which loads the text, backgrounds, title art and
 * sprites. State 1 waits while the sprites follow their curves, state 2 scrolls and fades message
 * lines, states 3 and 4 render passes and show the title, and state 5 ends the loop. finishPass
 * restores the color settings saved in prepare and releases the images.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.ToggleOption;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SharedHolder;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.ScreenSprite;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteArrays;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.SpriteSlots;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.AnimEntry;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.StatBlock;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.Rect;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.texture.Sprite;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import msf.core.ByteCursor;
import msf.core.IoUtils;

import java.io.IOException;

public final class PrologueScene extends EffectRenderer implements BufferSizes {
    /**
     * Set once afterPass leaves its loop; from then on renderLine keeps the sprites animating.
     */
    private boolean finished;
    /**
     * Thirteen buffer references handed over as transfers.rows; layer 4's count carries the
     * background scroll offset, and layer 6's count gets bit 4096 set when afterPass starts.
     */
    private BufferRef[] layers;
    /**
     * Number of applyFade calls in one full fade, equal to the frames needed to scroll one
     * 22-pixel line.
     */
    private int fadeSteps;
    /**
     * Index of the newest text line; 65535 means that no line has appeared yet.
     */
    private int scrollLine;
    private int lineCount;
    private int colorPhase;
    /**
     * Per-frame increase of scrollPos in 16.16 fixed point.
     */
    private int scrollStep;
    private int scrollPos;
    /**
     * Scene step from 0 to 5, advanced by afterPass and by prepare.
     */
    private short state;
    private int packId;
    private SpriteManager sceneGraph;
    private SpriteWrapper textRenderer;
    private Sprite[] titleImages;
    private ScreenSprite[] spriteQuads;
    /**
     * Text scroll distance in pixels; dividing it by 22 gives the line that should be newest.
     */
    private float scrollY;
	private float scrollSpeed;
	/**
	 * Falls from 255 to below 0 as the oldest shown line fades away.
	 */
	private float fadeInAlpha;
   	/**
   	 * Rises from 0 past 255 as the newest line fades in.
   	 */
   	private float fadeOutAlpha;
   	/**
   	 * Alpha of background quad 0; quad 1 gets 255 minus this value.
   	 */
   	private float fadeValue;
   	private ToggleOption config;
    private Rect[] objectPool;
    private SpriteSlots toriAssets;
    private PathAnimator pathAnimator;
    /**
     * Color depth, color and mode captured in prepare and put back in finishPass.
     */
    private SavedState savedState;
    private SharedHolder textBuffer;
   	/**
   	 * Frames spent in the current state; reset to 0 at each state change that depends on it.
   	 */
   	private int frameCounter;


    public PrologueScene() {
        layers = new BufferRef[13];
        for (int i = 0; i < layers.length; i++) {
            layers[i] = new BufferRef();
        }
        pathAnimator = new PathAnimator();
        textBuffer = new SharedHolder();
        savedState = new SavedState(this);
        textRenderer = new SpriteWrapper();
        titleImages = new Sprite[3];
        for (int i = 0; i < titleImages.length; i++) {
            titleImages[i] = new Sprite();
        }
        spriteQuads = new ScreenSprite[2];
        for (int i = 0; i < spriteQuads.length; i++) {
            spriteQuads[i] = new ScreenSprite();
        }
        sceneGraph = new SpriteManager();
        toriAssets = new SpriteSlots();
        objectPool = new Rect[256];
        for (int i = 0; i < objectPool.length; i++) {
            objectPool[i] = new Rect();
        }
        config = new ToggleOption();
        state = 0;
        // This input configuration is popped again in reset.
        InputState.push(config);
    }

    /**
     * Waits count frames, polling input and suspending once per frame.
     */
    private void advanceFrames(int count) throws IOException {
        for (int frame = 0; frame < count; frame++) {
            InputState.update();
            suspend();
        }
    }

    /**
     * Writes an ARGB text color for row into colors[0], keeping the row's current low 24 bits and
     * replacing the alpha byte. Each call moves the alpha by 255/fadeSteps; with fadeSteps 217
     * that is about 1.18, so one fade spans one line of scrolling.
     */
    private void applyFade(int row, boolean fadeOut, int[] colors) {
        StatBlock block = new StatBlock();
        StatBlock[] blocks = {block};
        textRenderer.readEffectState(row, blocks);
        colors[0] = block.spacing;
        if (fadeOut) {
            if (fadeInAlpha >= 0) {
                fadeInAlpha = fadeInAlpha - ((float) 255 / fadeSteps);
                // Once the alpha drops below 0, the color becomes the 24 low bits set with an
                // alpha of 0.
                if (((int) fadeInAlpha) < 0) {
                    colors[0] = 16777215;
                } else {
                    colors[0] = (((int) fadeInAlpha) << 24) | (16777215 & colors[0]);
                }
            }
            // When a new line is due, the row leaving the top loses its type-0 effects.
            if (((int) scrollY) / 22 != scrollLine) {
                textRenderer.removeEffectsOfType(0, row);
            }
        } else if (fadeOutAlpha <= 255) {
            fadeOutAlpha = fadeOutAlpha + ((float) 255 / fadeSteps);
            if (((int) fadeOutAlpha) > 255) {
                // Past 255, the color has all bits set, which is full alpha.
                colors[0] = -1;
            } else {
                colors[0] = (((int) fadeOutAlpha) << 24) | (16777215 & colors[0]);
            }
        }
    }

    /**
     * Does nothing until finished is set; after that, each call activates all ten sprites, lets
     * PathAnimator move or hide them, queues the layer transfers and renders.
     */
    @Override
    protected final void renderLine(short[] line, int start, int end) {
        InputState.update();
        boolean frameCaptured = finished;
        if (frameCaptured) {
            frameCounter++;
            for (int i = 0; i < 10; i++) {
                sceneGraph.getSprite(i).activate();
            }
            pathAnimator.advance(sceneGraph);
            taskList.add(transfers);
            sceneGraph.render(taskList);
            return;
        }
    }

    /**
     * Pops the input configuration that the constructor pushed.
     */
    @Override
    public final void reset() throws IOException {
        super.reset();
        InputState.pop();
    }

    /**
     * Loads and sets up everything the scene needs and moves state from 0 to 1; afterPass calls it
     * from state 0.
     */
    @Override
    public final void prepare() throws IOException {
        savedState.colorDepth = getColorDepth();
        savedState.color = getColor();
        savedState.mode = getMode();
        BlendOps.cpuClear(0, MemoryUtils.secondaryBufferRef(), 98304, 32);
        layers[0].buffer = MemoryUtils.refAt12();
        layers[1].buffer = MemoryUtils.refAt14();
        layers[2].buffer = MemoryUtils.refAt24();
        layers[4].buffer = MemoryUtils.refAt26();
        layers[3].buffer = MemoryUtils.refAt28();
        layers[5].buffer = MemoryUtils.refAt30();
        layers[6].buffer = MemoryUtils.refAt0();
        layers[7].buffer = MemoryUtils.refAt72();
        layers[8].buffer = MemoryUtils.refAt74();
        layers[9].buffer = MemoryUtils.refAt64();
        layers[10].buffer = MemoryUtils.refAt68();
        layers[11].buffer = MemoryUtils.refAt80();
        layers[12].buffer = MemoryUtils.refAt84();
        layers[0].count = 15362;
        layers[1].count = 7691;
        layers[2].count = -16;
        layers[4].count = 0;
        layers[3].count = 0;
        layers[5].count = 0;
        layers[6].count = 15424;
        layers[7].count = 28;
        layers[8].count = 24;
        layers[9].count = 255;
        layers[10].count = 8356;
        layers[11].count = 0;
        layers[12].count = 0;
        frameCounter = 0;
        scrollLine = 65535;
        colorPhase = 0;
        scrollStep = 0;
        scrollPos = 0;
        lineCount = 1;
        textBuffer.getShared();
        String[] af = {"prologue.msg"};
        SpriteArrays.loadSpritePack(textRenderer, "fm_prologue", af, (short) 1);
        packId = GameContext.getInstance().loadSystemFile("prologue.pck");
        int[] flags = new int[1];
        ByteCursor odbgCursor = GameContext.getInstance().loadSlotResource(packId, "odbg.png", flags);
        titleImages[0].loadTextureFrom(odbgCursor, 3);
        flags[0] = 0;
        ByteCursor odbgAfCursor = GameContext.getInstance().loadSlotResource(packId, "odbg_af.png", flags);
        titleImages[1].loadTextureFrom(odbgAfCursor, 3);
        // Both quads cover the full 480 by 320 screen on layer 1; quad 0 shows odbg.png and quad 1
        // shows odbg_af.png.
        for (int i = 1; i >= 0; i--) {
            spriteQuads[i].setLayer(GameContext.getInstance().getSpriteSystem());
            spriteQuads[i].setLayerIndex(1);
            spriteQuads[i].setBounds(0, 0, 480, 320);
            spriteQuads[i].setTexCoords(0, 0, 480, 320);
            spriteQuads[i].setTextureId(-1);
            spriteQuads[i].attach();
        }
        spriteQuads[0].setBuffer(titleImages[0]);
        spriteQuads[1].setBuffer(titleImages[1]);
        fadeValue = 255.0f;
        flags[0] = 0;
        ByteCursor titleCursor;
        // Levels 0 and 1 use title.png; every other level uses title_us.png.
        switch (IndexCounter.getLevel()) {
            case 0:
                titleCursor = GameContext.getInstance().loadSlotResource(packId, "title.png", flags);
                break;
            case 1:
                titleCursor = GameContext.getInstance().loadSlotResource(packId, "title.png", flags);
                break;
            default:
                titleCursor = GameContext.getInstance().loadSlotResource(packId, "title_us.png", flags);
                break;
        }
        titleImages[2].loadTextureFrom(titleCursor, 3);
        flags[0] = 0;
        ByteCursor toriCursor = GameContext.getInstance().loadSlotResource(packId, "tori.png", flags);
        toriAssets.sprite = new SpriteEffect(toriCursor, 3, 3);
        toriAssets.texture = GameContext.getInstance().loadSlotResource(packId, "tori.oti", null);
        toriAssets.cursorTexture = GameContext.getInstance().loadSlotResource(packId, "tori.aob", null);
        AnimEntry anim = new AnimEntry(0, 0, 0);
        // All ten sprites share one set of tori assets; each starts active at 0,0, and
        // pathAnimator.start then moves it to its curve start.
        for (int i = 0; i < 10; i++) {
            sceneGraph.addSprite(toriAssets.sprite, toriAssets.texture, toriAssets.cursorTexture, anim, 0);
            sceneGraph.getSprite(i).setEffect(toriAssets.sprite);
            sceneGraph.getSprite(i).setOrigin(toriAssets.texture);
            sceneGraph.getSprite(i).setTarget(toriAssets.cursorTexture);
            sceneGraph.getSprite(i).activate();
            sceneGraph.getSprite(i).clearReady();
            sceneGraph.getSprite(i).setCurX(0);
            sceneGraph.getSprite(i).setCurY(0);
        }
        pathAnimator.start(sceneGraph, 0);
        int level = IndexCounter.getLevel();
        // The level must be 0 to 5 to index this table; seven lines are added to each count.
        lineCount = (new int[]{23, 27, 19, 18, 23, 23})[level];
        lineCount += 7;
        scrollY = 0.0f;
        // Worked for level 0: lineCount is 30 and scrollSpeed is 480/4750, about 0.101 pixels per
        // frame. fadeSteps is then (int)(22/0.101) = 217, and scrollStep is (480 << 16)/4750 =
        // 6622, so scrollPos gains the same 0.101 pixels per frame in 16.16 form.
        scrollSpeed = ((16.0f * lineCount) / 4750.0f);
        fadeSteps = (int) (22.0f / scrollSpeed);
        scrollStep = lineCount << 4;
        scrollStep = (scrollStep << 16) / 4750;
        fadeInAlpha = 0.0f;
        fadeOutAlpha = 0.0f;
        boolean z = false;
        finished = z;
        // The layer table is queued as transfers now and again on every rendered frame.
        transfers.rows = layers;
        transfers.count = layers.length;
        taskList.add(transfers);
        GameContext.getInstance().resetSprites();
        setMode(0);
        setColor(32767);
        setColorDepth(256);
        SoundEffects.playSe(2);
        state++;
    }

    /**
     * Every suspend, including the waits in advanceFrames, also updates the shared game clock.
     */
    @Override
    public final void onSuspend() {
        super.onSuspend();
        GameState.getSharedInstance().updateClock();
    }

    /**
     * Runs the scene's state machine until state 5, then sets finished so that renderLine takes
     * over the sprites.
     */
    @Override
    public final void afterPass() throws IOException {
        layers[6].count |= 4096;
        int cycles = 1;

        while (cycles != 0) {
            InputState.update();
            // scale is read before pushScale. The state step runs that many times per displayed
            // frame, and with 0 only rendering and suspending happen.
            int scale = FrameTimer.scale;
            FrameTimer.pushScale();
            int step = 0;
            while (true) {
                if (step < scale) {
                    switch (state) {
                        case 0:
                            // prepare() advances the state itself; falls through
                            prepare();
                        // This case is entered on the same step as prepare, so that first
                        // increment counts; state 2 starts on the 421st step.
                        case 1:
                            frameCounter++;
                            int fc = frameCounter;
                            if (fc > 420) {
                                frameCounter = 0;
                                state++;
                            }
                            break;
                        case 2:
                            frameCounter++;
                            scrollPos += scrollStep;
                            // The background offset wraps every 512 pixels and starts 186 below
                            // zero: at a scrollPos of 0 it is -186.
                            layers[4].count = ((scrollPos >> 16) & 511) - 164 - 22;
                            scrollY += scrollSpeed;

                            // Updates at most seven rows, from six lines back up to the newest
                            // line.
                            if (scrollLine != 65535) {
                                short s1 = (short) (scrollLine - 6);
                                if (s1 < 0) {
                                    s1 = 0;
                                }
                                int[] flags = new int[1];
                                for (int i = s1; i <= scrollLine; i++) {
                                    flags[0] = -1;
                                    int mode;
                                    // The newest line fades in with mode 5; the other rows keep
                                    // full color with mode 1.
                                    if (i == scrollLine) {
                                        applyFade(i, false, flags);
                                        mode = 5;
                                    } else {
                                        mode = 1;
                                    }
                                    // The row exactly six lines back fades out and adds mode bit
                                    // 4.
                                    if (scrollLine >= 6 && scrollLine - i == 6) {
                                        applyFade(i, true, flags);
                                        mode |= 4;
                                    }
                                    StatBlock block = new StatBlock(16, (short) ((i * 22) + 164 - ((int) scrollY)), 0, flags[0], mode);
                                    textRenderer.applyEffectUpdate(i, block);
                                }
                            }

                            // scrollLine moves by at most one per step, and each move restarts
                            // both fades.
                            if (((int) scrollY) / 22 != scrollLine) {
                                scrollLine++;
                                scrollLine = IoUtils.wrapIndex(scrollLine, 65535);
                                fadeOutAlpha = 0.0f;
                                fadeInAlpha = 255.0f;
                                // After the last line, the scene holds for 120 frames and moves to
                                // state 3.
                                if (scrollLine >= lineCount) {
                                    advanceFrames(120);
                                    frameCounter = 0;
                                    state++;
                                } else {
                                    int line = scrollLine;
                                    if (line <= 27) {
                                        SpriteState state1 = new SpriteState(line);
                                        textRenderer.createEffect(16, 164, MemoryUtils.packIntBytes(line), state1);
                                    }
                                }
                            }

                            colorPhase += 1766;
                            // Cross-fades the two background quads: with fadeValue 255, quad 0 has
                            // alpha 255 and quad 1 has alpha 0.
                            spriteQuads[0].setTextureId(((short) ((int) fadeValue)) << 24 | 16777215);
                            spriteQuads[1].setTextureId((255 - (short) ((int) fadeValue)) << 24 | 16777215);
                            float remaining = fadeValue - 0.0f;
                            if (remaining >= 0) {
                                fadeValue -= 0.0f;
                            }
                            break;
                        case 3:
                            setMode(0);
                            setColorDepth(128);
                            renderPass(1);
                            state++;
                            break;
                        case 4:
                            int frame = frameCounter;
                            frameCounter = frame + 1;
                            // frameCounter was reset when state 2 ended and state 3 leaves it
                            // alone, so the title is set up on entry. Quad 0 takes the title
                            // image, quad 1 is cleared, and the image is centred vertically; a
                            // height of 200 gives an offset of 60.
                            if (frame == 0) {
                                spriteQuads[0].reset();
                                spriteQuads[1].reset();
                                spriteQuads[0].setBuffer(titleImages[2]);
                                spriteQuads[0].setBounds(0, 0, 480, 320);
                                spriteQuads[0].setTexCoords(0, 0, 480, 320);
                                spriteQuads[0].setTextureId(-1);
                                spriteQuads[0].setYOffset((320 - titleImages[2].getHeight()) >> 1);
                                spriteQuads[0].attach();
                            }
                            textRenderer.update();
                            setColorDepth(128);
                            renderPass(0);
                            // Holds the title for 60 frames before the moveSpriteX call and color
                            // depth 180.
                            advanceFrames(60);
                            GameContext.getInstance().moveSpriteX(1, 15.0f);
                            setColorDepth(180);
                            frameCounter = 0;
                            state++;
                            break;
                        // Clearing cycles ends both loops after this frame is rendered.
                        case 5:
                            cycles = 0;
                            break;
                    }

                    // The sprites follow their curves only during state 1, once per step, so with
                    // a scale of 2 they move twice per displayed frame.
                    if (state == 1) {
                        pathAnimator.advance(sceneGraph);
                    }
                    if (cycles != 0) {
                        step++;
                        continue;
                    } else {
                        break;
                    }
                }
                break;
            }
            // Each displayed frame ends by restoring the timer scale, queuing transfers, rendering
            // the sprites and suspending.
            FrameTimer.popScale();
            taskList.add(transfers);
            sceneGraph.render(taskList);
            suspend();
        }

        finished = true;
    }

    /**
     * Restores the settings saved in prepare and drops the quads, images and tori references; the
     * arrays are left null, so this instance cannot run prepare again.
     */
    @Override
    public final void finishPass() {
        setColorDepth(savedState.colorDepth);
        setColor(savedState.color);
        setMode(savedState.mode);
        textRenderer.update();
        if (spriteQuads != null) {
            for (int i = 0; i < 2; i++) {
                if (spriteQuads[i] != null) {
                    spriteQuads[i].reset();
                    spriteQuads[i] = null;
                }
            }
            spriteQuads = null;
        }
        if (titleImages != null) {
            for (int i = 0; i < 3; i++) {
                if (titleImages[i] != null) {
                    titleImages[i].clear();
                    titleImages[i] = null;
                }
            }
            titleImages = null;
        }
        if (toriAssets.sprite != null) {
            toriAssets.sprite = null;
            toriAssets.texture = null;
            toriAssets.cursorTexture = null;
        }
        // Passes packId with true to setLoaderFlag once the pack's images are released.
        GameContext.getInstance().setLoaderFlag(packId, true);
    }
}
