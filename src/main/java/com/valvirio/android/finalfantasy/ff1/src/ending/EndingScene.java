/*
 * Plays the closing staff roll and end screen: a script of integer opcodes fades and scrolls text
 * lines, swaps backgrounds and shows a logo, while a pool of 600 particles spirals outward from
 * the screen centre. prepare() writes fixed MemoryUtils values, points _script at the inherited
 * table and calls load(), which loads archives, sets up sprites and seeds particle state.
 * afterPass() then loops until _finished; each pass first steps particles, the end banner fade and
 * palette cycling, then interprets script opcodes. Opcode 13 stops the script and starts the end
 * banner; after its first palette cycle, a key press or 1800 more frames end the scene. reset()
 * frees everything through onResume() before popping the input buffer that the constructor pushed.
 */
package com.valvirio.android.finalfantasy.ff1.src.ending;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.StatusSprite;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.StatBlock;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.Rect;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.JobSceneBase;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.ScreenSprite;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.session.CampSession;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.session.CampSlot;
import com.valvirio.android.finalfantasy.texture.Sprite;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import msf.core.ByteCursor;

import java.io.IOException;

public final class EndingScene extends JobSceneBase implements BufferSizes, StageDataTable {
    /**
     * Size of the particle pools; the particle loops count down from a literal 599, so they assume
     * exactly this many entries.
     */
    private static final int MAX_PARTICLES = 600;

    // Sine table scaled to +-127; index + 64 gives the cosine.
    private static byte[] waveTable = {
            0, 3, 6, 9, 12, 15, 18, 21, 24, 27, 30, 33, 36, 39, 42, 45,
            48, 51, 54, 57, 59, 62, 65, 67, 70, 73, 75, 78, 80, 82, 85, 87,
            89, 91, 94, 96, 98, 100, 102, 103, 105, 107, 108, 110, 112, 113, 114, 116,
            117, 118, 119, 120, 121, 122, 123, 123, 124, 125, 125, 126, 126, 126, 126, 126,
            127, 126, 126, 126, 126, 126, 125, 125, 124, 123, 123, 122, 121, 120, 119, 118,
            117, 116, 114, 113, 112, 110, 108, 107, 105, 103, 102, 100, 98, 96, 94, 91,
            89, 87, 85, 82, 80, 78, 75, 73, 70, 67, 65, 62, 59, 57, 54, 51,
            48, 45, 42, 39, 36, 33, 30, 27, 24, 21, 18, 15, 12, 9, 6, 3,
            0, -3, -6, -9, -12, -15, -18, -21, -24, -27, -30, -33, -36, -39, -42, -45,
            -48, -51, -54, -57, -59, -62, -65, -67, -70, -73, -75, -78, -80, -82, -85, -87,
            -89, -91, -94, -96, -98, -100, -102, -103, -105, -107, -108, -110, -112, -113, -114, -116,
            -117, -118, -119, -120, -121, -122, -123, -123, -124, -125, -125, -126, -126, -126, -126, -126,
            -127, -126, -126, -126, -126, -126, -125, -125, -124, -123, -123, -122, -121, -120, -119, -118,
            -117, -116, -114, -113, -112, -110, -108, -107, -105, -103, -102, -100, -98, -96, -94, -91,
            -89, -87, -85, -82, -80, -78, -75, -73, -70, -67, -65, -62, -59, -57, -54, -51,
            -48, -45, -42, -39, -36, -33, -30, -27, -24, -21, -18, -15, -12, -9, -6, -3,
            0, 3, 6, 9, 12, 15, 18, 21, 24, 27, 30, 33, 36, 39, 42, 45,
            48, 51, 54, 57, 59, 62, 65, 67, 70, 73, 75, 78, 80, 82, 85, 87,
            89, 91, 94, 96, 98, 100, 102, 103, 105, 107, 108, 110, 112, 113, 114, 116,
            117, 118, 119, 120, 121, 122, 123, 123, 124, 125, 125, 126, 126, 126, 126, 126};
    /**
     * Shared by all instances; opcode 6 reconfigures it just before each addText call, so its
     * settings only matter for the line being added.
     */
    private static SpriteState textStyle = new SpriteState();
    private int _bgArchive;
    /**
     * Mode chosen by alignText() for the next line and passed to textStyle.configure(); load()
     * starts it at 1.
     */
    private int _windowMode;
    private int _letterPos;
    private int _colorIndex;
    private int _commandMode;
    /**
     * Vertical position used for new text lines, set by opcode 7.
     */
    private short _textY;
    /**
     * Oldest text line still on screen; the scroll step moves lines _topLine to _topLine + 13 and
     * advances this when the top one leaves.
     */
    private int _topLine;
    private boolean _bgLoaded;
    private int _endArchive;
    private float _endAlpha;
    /**
     * Stays 0 until updateFade() has made its one-time moveSpriteX call; load() resets it.
     */
    private int _soundFaded;
    private boolean _processing;
    /**
     * Frame count shared by opcodes 3 and 15 within one timed command, reset to 0 when the command
     * completes.
     */
    private int _fadeCounter;
    private boolean _scrolling;
    /**
     * True on the frame the scroll reaches a multiple of 21 pixels; opcodes 6 and 11 wait on it so
     * lines start evenly spaced. It starts true and is not updated while scrolling is off.
     */
    private boolean _lineReady;
    /**
     * Accumulates _scrollSpeed as a float, so at 0.5 the whole-pixel part changes every second
     * frame.
     */
    private float _scrollPos;
    private float _scrollSpeed;
    private boolean _endFlag;
    private int _endCounter;
    private short _endFrames;
    private boolean _finished;
    /**
     * Opcode stream; opcode 13 sets it to null, which stops interpretation for the rest of the
     * run.
     */
    private int[] _script;
    private int _scriptPos;
    private boolean _endStarted;
    private boolean _endFadedIn;
    private boolean _paletteAnimating;
    private int _paletteFrame;
    /**
     * Holds the exit timer off until the first palette cycle of the end banner has finished.
     */
    private boolean _waiting;
    private int _waitCounter;
    /**
     * Index into paletteTimes for the next cycle trigger; runs 0 to 6 and wraps.
     */
    private int _paletteStep;
    /**
     * Counts frames after the banner is fully faded in; its low 11 bits are matched against
     * paletteTimes, and its low bits pace particle rotation.
     */
    private int _frameCounter;
    private boolean _particlesVisible;
    private boolean _particlesRotating;
    /**
     * Particle alpha level from 0 to 15, written into both nibbles of each sprite's alpha byte.
     */
    private short _particleAlpha;
    private int _particleTime;
    private boolean _silent;
    /**
     * Motion state per particle: radius, whose upper bits set the distance from centre, speed
     * added to radius each frame, and an 8-bit angle. Slot i drives _sprites2[599 - i].
     */
    private CampSlot[] _slots = new CampSlot[MAX_PARTICLES];
    private CampSession[] _sessions = new CampSession[MAX_PARTICLES];
    private TileMeshRenderer _background = new TileMeshRenderer();
    private ScreenSprite _staffRollSprite = new ScreenSprite();
    private SpriteWrapper _scriptPlayer = new SpriteWrapper();
    private Sprite _texture = new Sprite();
    private ScreenSprite _endSprite = new ScreenSprite();
    /**
     * load() replaces this array with a copy of the banner palette, read as 16 rows of 16 RGBA
     * entries for palette cycling.
     */
    private Rect[] _paletteRamp = new Rect[256];
    private Sprite _objectSprite = new Sprite();
    /**
     * Particle sprites; sprite 599 - i draws slot i, because the loops walk index up while
     * remaining walks down.
     */
    private ScreenSprite[] _sprites2 = new ScreenSprite[MAX_PARTICLES];
    private StatusSprite _screenBuffer = new StatusSprite();

    /**
     * Every pooled object is created once here; load() only reconfigures them. The input push is
     * paired with the pop in reset().
     */
    public EndingScene() {
        // All pools are filled before load() runs, so load() and the frame loop can index any of
        // the 600 entries.
        for (int i = 0; i < this._slots.length; i++) {
            this._slots[i] = new CampSlot();
        }
        for (int i2 = 0; i2 < this._sessions.length; i2++) {
            this._sessions[i2] = new CampSession();
        }
        for (int i3 = 0; i3 < this._paletteRamp.length; i3++) {
            this._paletteRamp[i3] = new Rect();
        }
        for (int i4 = 0; i4 < this._sprites2.length; i4++) {
            this._sprites2[i4] = new ScreenSprite();
        }
        this._silent = false;
        InputState.push(this._screenBuffer);
    }

    /**
     * Resets scroll, text and end-banner state, loads the staff roll script resources and the end
     * archive, then seeds all 600 particles. Called from prepare() on each start and reuses the
     * objects the constructor built. Particles begin hidden at the screen centre; the frame loop
     * shows only those whose radius has reached 1024.
     */
    @Override
    protected final void load() throws IOException {
        this._processing = false;
        this._scrolling = false;
        // Lets the first opcode 6 place a line before scrolling begins.
        this._lineReady = true;
        this._soundFaded = 0;
        this._bgArchive = 0;
        this._windowMode = 1;
        this._scrollPos = 0.0f;
        this._scrollSpeed = 0.5f;
        this._fadeCounter = 0;
        this._letterPos = 0;
        this._colorIndex = 0;
        this._commandMode = 0;
        this._textY = (short) 0;
        this._topLine = 0;
        this._endAlpha = 0.0f;
        this._endFrames = (short) 0;
        String[] messageFiles = {"staff_roll.msg"};
        this._scriptPlayer.load(3, "fm_staff_roll.pck", "fm_staff_roll.png", "fm_staff_roll.fif", messageFiles, 1);
        this._staffRollSprite.setBuffer(this._background);
        this._staffRollSprite.setLayer(GameContext.getInstance().getSpriteSystem());
        this._staffRollSprite.setLayerIndex(1);
        this._endCounter = 0;
        this._endFlag = false;
        this._endArchive = GameContext.getInstance().loadFile(3, "TheEnd.pck");
        ByteCursor b = GameContext.getInstance().loadSlotSimple(this._endArchive, "theend_bg.png");
        this._texture.loadTextureFrom(b, 3);
        this._endSprite.setLayer(GameContext.getInstance().getSpriteSystem());
        this._endSprite.setLayerIndex(10);
        this._endSprite.setBuffer(this._texture);
        // The 256x64 banner spans 112 to 368 horizontally, centred on the 480-wide screen (112 +
        // 128 = 240).
        this._endSprite.setBounds(112, 128, 256, 64);
        this._endSprite.setTexCoords(0, 0, 256, 64);
        // 0xffffff with a zero alpha byte, so the banner is invisible until the end sequence
        // raises alpha.
        this._endSprite.setTextureId(16777215);
        // Snapshot of the banner palette taken before cycling changes it; the frame loop copies
        // rows from it back into the live palette.
        this._paletteRamp = loadPalette(this._texture.getPalette(0), 256);
        this._waiting = true;
        this._waitCounter = 0;
        this._endStarted = false;
        this._endFadedIn = false;
        this._paletteAnimating = false;
        this._paletteFrame = 0;
        this._paletteStep = 0;
        this._frameCounter = 0;
        this._particlesVisible = false;
        this._particlesRotating = false;
        this._particleAlpha = (short) 0;
        this._particleTime = 0;
        ByteCursor a2 = GameContext.getInstance().loadSlotResource(this._endArchive, "theend_obj.png", null);
        this._objectSprite.loadTextureFrom(a2, 3);
        for (int i = 0; i < MAX_PARTICLES; i++) {
            this._sprites2[i].setLayer(GameContext.getInstance().getSpriteSystem());
            this._sprites2[i].setLayerIndex(1);
            this._sprites2[i].setBuffer(this._objectSprite);
            this._sprites2[i].attach();
            this._sprites2[i].setShown(false);
            this._sprites2[i].setTexCoords(0, 0, 16, 16);
            // Parks every particle sprite at the screen centre, 240,160, until the frame loop
            // positions it.
            this._sprites2[i].setBounds(240, 160, 16, 16);
        }
        // Seed the particles with a linear congruential sequence; later slots move slower.
        int remaining = 599;
        CampSlot[] slots = this._slots;
        // Each step draws two values with x * 3997 + 1113 in wrapping int arithmetic: the first
        // gives a start radius of 0 to 7 times 256, the second a 7-bit speed, and a third value
        // becomes both the angle and the next seed.
        int seed = 99;
        int index = 0;
        while (true) {
            int first = seed * 3997 + 1113;
            slots[index].radius = (first & 7) << 8;
            int second = first * 3997 + 1113;
            int speed = second & 0x7f;
            // remaining runs 599 down to 0 while index runs up, so remaining > 520 covers the
            // first 79 slots. Example: a drawn speed of 0 here gives scaleSpeed(200) = 200 * 74898
            // >> 16 = 228 added to radius per frame.
            if (remaining > 520) {
                slots[index].speed = scaleSpeed(speed + 200);
            } else if (remaining > 420) {
                slots[index].speed = scaleSpeed(speed + 40);
            } else if (remaining > 320) {
                slots[index].speed = scaleSpeed(speed + 24);
            } else if (remaining > 220) {
                slots[index].speed = scaleSpeed(speed + 8);
            } else if (remaining > 120) {
                slots[index].speed = scaleSpeed(speed + 4);
            } else if (remaining > 60) {
                slots[index].speed = scaleSpeed(speed + 8);
            } else {
                slots[index].speed = scaleSpeed(speed + 1);
            }
            seed = second * 3997 + 1113;
            slots[index].angle = seed & 0xff;
            slots[index].life = 65535;
            index++;
            // The test comes before the decrement, so remaining = 0 is still handled and exactly
            // 600 slots, indexes 0 to 599, are filled.
            if (remaining == 0) {
                return;
            }
            remaining--;
        }
    }

    /**
     * Undoes the constructor as well: after the base reset, onResume() frees every loaded resource
     * and then the StatusSprite buffer pushed in the constructor is popped.
     */
    @Override
    public final void reset() throws IOException {
        super.reset();
        // onResume() must run before the input pop so resources are released while this scene's
        // buffer is still on the stack.
        onResume();
        InputState.pop();
    }

    /**
     * Sets up one run: zeroes a set of MemoryUtils values and writes fixed values into two others,
     * points _script at the table, calls load(), then plays sound effect 2 unless _silent is set.
     * refAt0 is written again after load().
     */
    @Override
    protected final void prepare() throws IOException {
        MemoryUtils.refAt0().setShort(0, 0);
        MemoryUtils.refAt16().setShort(0, 0);
        MemoryUtils.refAt18().setShort(0, 0);
        MemoryUtils.refAt20().setShort(0, 0);
        MemoryUtils.refAt22().setShort(0, 0);
        MemoryUtils.refAt24().setShort(0, 0);
        MemoryUtils.refAt26().setShort(0, 0);
        MemoryUtils.refAt28().setShort(0, 0);
        MemoryUtils.refAt30().setShort(0, 0);
        MemoryUtils.refAt8().setShort(0, 7937);
        MemoryUtils.refAt10().setShort(0, 7689);
        this._finished = false;
        this._script = table;
        load();
        if (!this._silent) {
            SoundEffects.playSe(2);
        }
        MemoryUtils.refAt0().setShort(0, 4864);
        setColor(65535);
        // Quadruples the fade rate for the scene. The >> 2 at the end of afterPass() restores it.
        setColorDepth(getColorDepth() << 2);
    }

    /**
     * Main loop of the scene, run until _finished. Each outer pass reads input, then runs two
     * loops of FrameTimer.scale iterations, each bracketed by pushScale and popScale: the first
     * steps particles, the banner and palette and tests the exit condition; the second scrolls
     * text and runs script opcodes. suspend() yields before the next pass.
     */
    @Override
    protected final void afterPass() throws IOException {
        GameContext.getInstance().setCameraPosition(0.0F, 0.0F, 0.0F);
        while (!this._finished) {
            InputState.update();
            // Read before pushScale(), so the iteration count is fixed for this loop.
            int frames = FrameTimer.scale;
            FrameTimer.pushScale();
            for (int frame = 0; frame < frames; frame++) {
                if (this._particlesVisible) {
                    if (this._particlesRotating) {
                        // Rotate the particle groups at different rates.
                        CampSlot[] slots = this._slots;
                        // Bands by remaining: below 37 every frame, 37 to 280 on odd frames, 281
                        // to 562 every fourth frame, 563 to 599 on odd frames; the angle wraps at
                        // 256.
                        int remaining = 599;
                        int index = 0;
                        while (true) {
                            if (remaining < 37) {
                                slots[index].angle = slots[index].angle + 1 & 0xff;
                            } else if (remaining < 281) {
                                if ((this._frameCounter & 1) != 0) {
                                    slots[index].angle = slots[index].angle + 1 & 0xff;
                                }
                            } else if (remaining < 563) {
                                if ((this._frameCounter & 3) == 0) {
                                    slots[index].angle = slots[index].angle + 1 & 0xff;
                                }
                            } else if (remaining < 600 && (this._frameCounter & 1) != 0) {
                                slots[index].angle = slots[index].angle + 1 & 0xff;
                            }
                            index++;
                            if (remaining == 0) {
                                break;
                            }
                            remaining--;
                        }
                    }
                    // Runs whether or not rotation is on, and grows every radius by its speed even
                    // while the particle is hidden.
                    CampSlot[] slots = this._slots;
                    int remaining = 599;
                    int index = 0;
                    while (true) {
                        // Below 1024 the particle stays hidden; seeds start at most 1792, so every
                        // particle starts hidden and appears once its radius has grown.
                        if (slots[index].radius >= 1024) {
                            // Example: radius 1024 gives scale 8; at angle 0, waveTable[64] = 127,
                            // so offsetX = 1016 and the >> 7 below puts it 7 pixels right of
                            // centre.
                            int scale = slots[index].radius >> 8 << 1;
                            // The angle is 0 to 255, so angle + 64 reaches at most 319, within the
                            // table's 320 entries.
                            int offsetX = waveTable[slots[index].angle + 64] * scale;
                            int offsetY = scale * waveTable[slots[index].angle + 0];
                            // Only the 39 sprites 561 to 599 switch texture cell by radius; the
                            // others keep the first 16x16 cell set in load().
                            if (remaining > 560) {
                                if (slots[index].radius <= 3840) {
                                    this._sprites2[remaining].setTexCoords(0, 0, 16, 16);
                                } else if (slots[index].radius <= 12800) {
                                    this._sprites2[remaining].setTexCoords(16, 0, 16, 16);
                                } else {
                                    this._sprites2[remaining].setTexCoords(32, 0, 16, 16);
                                }
                            }
                            int distX = offsetX >> 7;
                            int distY = offsetY >> 7;
                            if (distX <= 0) {
                                distX = -distX;
                            }
                            // Size grows with distance from centre: the larger of (|dx| - 8) / 240
                            // and (|dy| - 8) / 160, nearing 1 toward the screen edge.
                            float size = (distX - 8) / 240.0F;
                            if (distY <= 0) {
                                distY = -distY;
                            }
                            float sizeY = (distY - 8) / 160.0F;
                            if (!(size > sizeY)) {
                                size = sizeY;
                            }
                            // Acts as a floor: before rotation starts, sizes at or below 0.435
                            // become 0.435, and once rotating, sizes at or below 0.445 become
                            // 0.445; larger sizes pass through unchanged.
                            if ((!(size > 0.435F) || this._particlesRotating) && (!(size > 0.445F) || !this._particlesRotating)) {
                                if (!this._particlesRotating) {
                                    size = 0.435F;
                                } else {
                                    size = 0.445F;
                                }
                            }
                            // Centres the scaled 16-pixel sprite on 240 + dx, 160 + dy. Example:
                            // size 0.5 gives an 8x8 sprite whose corner sits 4 pixels up and left
                            // of that point.
                            this._sprites2[remaining].setBounds((int) ((offsetX >> 7) + 240 - 8.0F * size),
                                    (int) ((offsetY >> 7) + 160 - 8.0F * size), (int) (16.0F * size), (int) (size * 16.0F));
                            this._sprites2[remaining].setShown(true);
                            // Centres outside -16 to 480 horizontally or -16 to 320 vertically are
                            // parked and hidden, so the setShown(true) above only holds for
                            // on-screen particles.
                            if ((offsetX >> 7) + 240 > -16 && (offsetX >> 7) + 240 < 480) {
                                if ((offsetY >> 7) + 160 <= -16 || (offsetY >> 7) + 160 >= 320) {
                                    this._sprites2[remaining].setBounds(232, 152, 16, 16);
                                    this._sprites2[remaining].setShown(false);
                                }
                            } else {
                                this._sprites2[remaining].setBounds(232, 152, 16, 16);
                                this._sprites2[remaining].setShown(false);
                            }
                            // The 4-bit alpha goes into both nibbles of the top byte over white
                            // RGB, so 15 gives 0xff and 8 gives 0x88.
                            this._sprites2[remaining].setTextureId((this._particleAlpha & 0xf) << 28 | (this._particleAlpha & 0xf) << 24 | 0xffffff);
                        } else {
                            this._sprites2[remaining].setShown(false);
                        }
                        slots[index].radius = slots[index].radius + slots[index].speed;
                        index++;
                        if (remaining == 0) {
                            // Alpha rises one level each time _particleTime passes 60, 80, 100 and
                            // so on, reaching 15 once it passes 340; _particleTime stops at 65535.
                            if (this._particleAlpha < 15 && this._particleTime > this._particleAlpha * 20 + 60) {
                                this._particleAlpha++;
                            }
                            if (this._particleTime < 65535) {
                                this._particleTime++;
                            }
                            break;
                        }
                        remaining--;
                    }
                }
                // Frame numbers that start each palette cycle, matched against the low 11 bits of
                // _frameCounter. scaleTime multiplies each by 53137 / 65536, so 65 becomes 52.
                // Only entries 0 to 6 are read, because _paletteStep wraps at 7.
                int[] paletteTimes = {scaleTime(65), scaleTime(375), scaleTime(600), scaleTime(1125), scaleTime(1350),
                        scaleTime(1800), scaleTime(2025), 65535};
                paletteUpdate:
                {
                    if (this._endStarted) {
                        this._endFrames++;
                        if (!this._endFadedIn) {
                            // 255 / 1.5178572 is about 168, so the banner reaches full alpha after
                            // 168 frames and the clamp pins it there.
                            this._endAlpha += 1.5178572F;
                            if (this._endAlpha > 255.0F) {
                                this._endAlpha = 255.0F;
                            }
                            // The float alpha is truncated and shifted into the top byte while the
                            // RGB bits are kept.
                            this._endSprite.setTextureId(this._endSprite.getTextureId() & 0xffffff | (short) (int) this._endAlpha << 24);
                            if (this._endAlpha >= 255.0F) {
                                this._endFadedIn = true;
                                this._paletteAnimating = false;
                                this._paletteFrame = 0;
                            }
                        } else {
                            this._frameCounter++;
                            this._particlesRotating = true;
                            // Starts a 31-frame palette animation when the frame count modulo 2048
                            // reaches the current trigger, then moves on to the next trigger.
                            if ((this._frameCounter & 0x7ff) == paletteTimes[this._paletteStep]) {
                                this._paletteAnimating = true;
                                if (++this._paletteStep == 7) {
                                    this._paletteStep = 0;
                                }
                            }
                            if (this._paletteAnimating) {
                                // Frame 31 ends the animation without a copy; clearing _waiting
                                // here is what arms the exit timer below.
                                if (this._paletteFrame == 31) {
                                    this._paletteAnimating = false;
                                    this._paletteFrame = 0;
                                    this._waiting = false;
                                    break paletteUpdate;
                                }
                                this._paletteFrame++;
                            }
                            // Copy the current step of the palette ramp into the texture palette.
                            ByteCursor palette = this._texture.getPalette(0);
                            Rect[] colors = this._paletteRamp;
                            // Two animation frames share one 16-entry ramp row: frame 0 reads
                            // entries 1 to 15, and the step that reaches frame 31 reads 241 to
                            // 255. The copy also runs when no animation is active, with frame 0,
                            // so between cycles the palette rests on the first row.
                            int base = (this._paletteFrame >> 1) * 16 + 1;
                            for (int n = 0; n < 15; n++) {
                                // Palette entry 0 is left alone; bytes 4 to 63 receive entries 1
                                // to 15 at four bytes each.
                                palette.putByte(n * 4 + 4 + 0, colors[base + n].left);
                                palette.putByte(n * 4 + 4 + 1, colors[base + n].top);
                                palette.putByte(n * 4 + 4 + 2, colors[base + n].right);
                                palette.putByte(n * 4 + 4 + 3, colors[base + n].bottom);
                            }
                        }
                    }
                }
                // Short-circuit keeps the counter still while _waiting is true, so the scene ends
                // 1801 frames after the first palette cycle, or at the first press after it.
                if (!this._waiting && (++this._waitCounter > 1800 || InputState.pressed != 0)) {
                    this._finished = true;
                }
                if (this._finished) {
                    // Leaves only the first loop; the script loop still runs for this pass before
                    // the outer loop checks _finished.
                    break;
                }
            }
            FrameTimer.popScale();
            // Read again after popScale() for the second loop.
            int scriptFrames = FrameTimer.scale;
            FrameTimer.pushScale();
            for (int frame = 0; frame < scriptFrames; frame++) {
                if (this._scrolling) {
                    int previous = (int) this._scrollPos;
                    this._scrollPos += this._scrollSpeed;
                    // Lines move by the negated whole-pixel change, only when that change is
                    // non-zero; at speed 0.5 that is 1 pixel every 2 frames.
                    if ((int) this._scrollPos - previous != 0) {
                        StatBlock move = new StatBlock(0, 0, -((int) this._scrollPos - previous), 0, 2);
                        for (int line = this._topLine; line < this._topLine + 14; line++) {
                            this._scriptPlayer.applyEffectUpdate(line, move);
                        }
                        StatBlock[] states = {new StatBlock()};
                        // Once the top line's baseY drops below -21 it is removed and _topLine
                        // moves on, so the 14-line window follows the scroll.
                        if (this._scriptPlayer.readEffectState(this._topLine, states) && states[0].baseY < -21) {
                            hideLine(this._topLine++);
                        }
                    }
                    // True only on the frame the position lands on a multiple of 21 after a
                    // change: every 21 pixels, or every 42 frames at speed 0.5.
                    if ((short) (int) this._scrollPos % 21 == 0 && (int) this._scrollPos - previous != 0) {
                        this._lineReady = true;
                    } else {
                        this._lineReady = false;
                    }
                }
                if (this._script != null) {
                    this._processing = true;
                    // Commands that leave _processing set (7 to 10, 14, 17, 18) chain, so several
                    // run in one frame until one clears it.
                    while (this._processing) {
                        boolean advance;
                        // Each opcode either moves past itself (advance true) or is run again next
                        // frame; opcodes with an operand first step _scriptPos onto it, so the
                        // shared increment below lands on the next opcode.
                        switch (this._script[this._scriptPos]) {
                            case 0:
                                this._processing = false;
                                GameContext.getInstance().releasePrimary(48);
                                advance = true;
                                break;
                            case 1:
                                this._processing = false;
                                GameContext.getInstance().setPrimaryCameraX(48);
                                advance = true;
                                break;
                            case 2:
                                this._processing = false;
                                // Opcode 2 holds the script until isPrimaryReady() returns true.
                                advance = GameContext.getInstance().isPrimaryReady();
                                break;
                            case 3:
                                {
                                    this._processing = false;
                                    // Layout: opcode, duration, frames per full fade. Example with
                                    // duration 240: nothing happens for counts 1 to 30, lines fade
                                    // in for 31 to 180 and out for 181 to 240, and at 241 the += 2
                                    // plus the shared increment skip all three words.
                                    int duration = this._script[this._scriptPos + 1];
                                    if (++this._fadeCounter > duration) {
                                        this._scriptPos += 2;
                                        this._fadeCounter = 0;
                                        advance = true;
                                        break;
                                    }
                                    int active;
                                    boolean fadeOut;
                                    if (this._fadeCounter > duration - (duration >> 2)) {
                                        active = 1;
                                        fadeOut = true;
                                    } else if (this._fadeCounter > duration >> 3) {
                                        active = 1;
                                        fadeOut = false;
                                    } else {
                                        fadeOut = false;
                                        active = 0;
                                    }
                                    if (active != 0) {
                                        int[] color = new int[1];
                                        StatBlock statBlock = new StatBlock(0, 0, 0, color[0], 4);
                                        StatBlock statBlock2 = new StatBlock(0, 0, 0, color[0], 4);
                                        for (int step = 0; step <= 0; step++) {
                                            color[0] = 0;
                                            computeFade(0, fadeOut, this._script[this._scriptPos + 2], color);
                                            statBlock.spacing = color[0];
                                            this._scriptPlayer.applyEffectUpdate(0, statBlock);
                                            color[0] = 0;
                                            computeFade(3, fadeOut, this._script[this._scriptPos + 2], color);
                                            statBlock2.spacing = color[0];
                                            this._scriptPlayer.applyEffectUpdate(3, statBlock2);
                                        }
                                    }
                                    advance = false;
                                    break;
                                }
                            case 4:
                                {
                                    this._processing = false;
                                    short bgIndex = (short) this._script[++this._scriptPos];
                                    releaseBackground();
                                    // Indexes 0 to 6 load stfl_bg0<n>; 7 or more leaves no
                                    // background after the release above.
                                    if (bgIndex >= 7) {
                                        this._bgLoaded = false;
                                    } else {
                                        int[] size = new int[1];
                                        String archiveName = "stfl_bg0" + (int) bgIndex + ".pck";
                                        this._bgArchive = GameContext.getInstance().loadFile(3, archiveName);
                                        String imageName = "stfl_bg0" + (int) bgIndex + ".png";
                                        ByteCursor image = GameContext.getInstance().loadSlotResource(this._bgArchive, imageName, size);
                                        this._background.loadTextureFrom(image, 3);
                                        this._staffRollSprite.setBounds(0, 0, 480, 320);
                                        this._staffRollSprite.setTexCoords(0, 0, 480, 320);
                                        this._staffRollSprite.setTextureId(-1);
                                        // Shift binds looser than minus, so this is (320 - height)
                                        // >> 1: a 240-pixel-high image gets offset 40, centring it
                                        // vertically.
                                        this._staffRollSprite.setYOffset(320 - this._background.getHeight() >> 1);
                                        this._staffRollSprite.attach();
                                        this._bgLoaded = true;
                                    }
                                    advance = true;
                                    break;
                                }
                            case 5:
                                this._processing = false;
                                // Opcode 5 first loads the logo, centres it on 240,160 and
                                // attaches it with alpha 0; on later frames it raises alpha by 3
                                // until 255, 85 frames, and advances on the frame it reads 255.
                                if (!this._staffRollSprite.isAttached()) {
                                    releaseBackground();
                                    int[] size = new int[1];
                                    this._bgArchive = GameContext.getInstance().loadFile(3, "staff_roll.pck");
                                    ByteCursor image = GameContext.getInstance()
                                            .loadSlotResource(this._bgArchive, "EndLogo.png", size);
                                    this._background.loadTextureFrom(image, 3);
                                    this._staffRollSprite.setBounds(240 - (this._background.getWidth() >> 1),
                                            160 - (this._background.getHeight() >> 1), this._background.getWidth(),
                                            this._background.getHeight());
                                    this._staffRollSprite.setTexCoords(0, 0, this._background.getWidth(),
                                            this._background.getHeight());
                                    this._staffRollSprite.setTextureId(16777215);
                                    this._staffRollSprite.attach();
                                } else {
                                    int alpha = this._staffRollSprite.getTextureId() >> 24 & 0xff;
                                    if (alpha == 255) {
                                        advance = true;
                                        break;
                                    }
                                    alpha += 3;
                                    if (alpha > 255) {
                                        alpha = 255;
                                    }
                                    this._staffRollSprite.setTextureId(alpha << 24 | 0xffffff);
                                }
                                advance = false;
                                break;
                            case 6:
                                this._processing = false;
                                // While scrolling, this limits new lines to one per 21 pixels of
                                // scroll.
                                if (this._lineReady) {
                                    this._scriptPos++;
                                    // alignText() runs before the style is configured because it
                                    // may change _windowMode, which is read just below.
                                    short textX = alignText(this._script[this._scriptPos]);
                                    int messageId = this._script[this._scriptPos];
                                    short textY = this._textY;
                                    this._scriptPlayer.beginText();
                                    this._scriptPlayer.setFont(0);
                                    SpriteState style = textStyle;
                                    int mode = this._windowMode;
                                    int letterPos = this._letterPos;
                                    int colorIndex = this._colorIndex;
                                    style.configure(mode, 1, letterPos,
                                            (new int[]{16777215, 16744576, 4227327, -1, -32640, -16711681, -12549889})[colorIndex]);
                                    this._scriptPlayer.addText(textX, textY, MemoryUtils.packIntBytes(messageId), textStyle);
                                    this._letterPos++;
                                    advance = true;
                                    break;
                                }
                                advance = false;
                                break;
                            case 7:
                                // Opcodes 7 to 10 each store their operand and chain straight on
                                // to the next command.
                                this._textY = (short) this._script[++this._scriptPos];
                                advance = true;
                                break;
                            case 8:
                                this._letterPos = this._script[++this._scriptPos];
                                advance = true;
                                break;
                            case 9:
                                this._colorIndex = this._script[++this._scriptPos];
                                advance = true;
                                break;
                            case 10:
                                this._commandMode = this._script[++this._scriptPos];
                                advance = true;
                                break;
                            case 11:
                                this._processing = false;
                                advance = this._lineReady;
                                break;
                            case 12:
                                this._processing = false;
                                // Opcode 12 starts scrolling, shows the particles and drops the
                                // current background; _letterPos 6 applies to lines added
                                // afterwards.
                                this._letterPos = 6;
                                this._scrolling = true;
                                showSprites();
                                releaseBackground();
                                advance = true;
                                break;
                            case 13:
                                this._processing = false;
                                // Clearing _script ends interpretation; advance stays false, and
                                // with _processing cleared the loop exits before anything reads
                                // the null array.
                                this._script = null;
                                this._endStarted = true;
                                this._endSprite.attach();
                                advance = false;
                                break;
                            case 14:
                                advance = true;
                                break;
                            case 15:
                                advance = updateFade();
                                break;
                            case 16:
                                this._processing = false;
                                SoundEffects.playSe(1);
                                advance = true;
                                break;
                            case 17:
                                advance = commandShowParticles();
                                break;
                            case 18:
                                advance = commandHideParticles();
                                break;
                            default:
                                advance = false;
                                break;
                        }
                        // On a finished command the position moves to the next opcode; otherwise
                        // the same command runs again next frame.
                        if (advance && this._scriptPos < this._script.length) {
                            this._scriptPos++;
                        }
                    }
                }
            }
            FrameTimer.popScale();
            suspend();
        }
        GameContext.getInstance().setCameraPosition(0.0F, 0.0F, 0.0F);
        // Reverses the settings made in prepare(): fades back out and divides the rate by 4.
        setColor(0);
        setColorDepth(getColorDepth() >> 2);
        // moveSpriteX is applied to ids 2 and 1 only when isSpriteActive reports them active.
        if (GameContext.getInstance().isSpriteActive(2)) {
            GameContext.getInstance().moveSpriteX(2, 6.0F);
        }
        if (GameContext.getInstance().isSpriteActive(1)) {
            GameContext.getInstance().moveSpriteX(1, 6.0F);
        }
    }

    @Override
    protected final void onPause() {
    }

    /**
     * Frees what load() and the script acquired: the script player, any background archive, the
     * end archive (passed to setLoaderFlag and zeroed), the particle and banner sprites and their
     * textures. Called from reset().
     */
    @Override
    protected final void onResume() {
        this._scriptPlayer.release();
        releaseBackground();
        GameContext.getInstance().setLoaderFlag(this._endArchive, true);
        this._endArchive = 0;
        this._objectSprite.clear();
        for (int i = 0; i < MAX_PARTICLES; i++) {
            this._sprites2[i].reset();
        }
        this._endSprite.reset();
        this._texture.clear();
    }

    /**
     * Multiplies by 53137 / 65536, about 0.81, in integer arithmetic on the low 16 bits of the
     * input. Example: 1125 * 53137 >> 16 = 912.
     */
    private static int scaleTime(int i) {
        return (65535 & i) * 53137 >> 16;
    }

    /**
     * Multiplies by 74898 / 65536, about 1.14, on the low 16 bits. Example: 8 gives 599184 >> 16 =
     * 9, and 1 gives 1.
     */
    private static int scaleSpeed(int i) {
        return (65535 & i) * 74898 >> 16;
    }

    // Returns the x position of the next text line and selects the window mode for it.
    private short alignText(int messageIndex) {
        // Modes 0 and 3 give x 0 with window mode 1, mode 1 gives x 240 with mode 65, mode 2 gives
        // x 0 with mode 257, mode 4 measures the text, and any other mode gives x 0 and leaves
        // _windowMode unchanged.
        short x;
        switch (this._commandMode) {
            case 0:
                x = 0;
                break;
            case 1:
                this._windowMode = 65;
                return 240;
            case 2:
                this._windowMode = 257;
                return 0;
            case 3:
                this._windowMode = 1;
                return 0;
            case 4:
                {
                    this._scriptPlayer.rewind(messageIndex);
                    int count = this._scriptPlayer.getLetterCount(messageIndex);
                    this._scriptPlayer.rewind(messageIndex);
                    int width = 0;
                    for (int i3 = 0; i3 < count; i3++) {
                        int letter = this._scriptPlayer.nextLetter(true);
                        // Sums letter widths until a letter at or above getLetterLimit(); x is
                        // then 240 minus those widths and half the width of the letter after it.
                        // Example: widths 10 and 12 before it and a next letter of width 8 give
                        // 240 - (4 + 22) = 214. With no such letter, x is 0.
                        if (letter >= this._scriptPlayer.getLetterLimit()) {
                            int last = this._scriptPlayer.nextLetter(false);
                            x = (short) (240 - ((this._scriptPlayer.getLetterWidth(last) >> 1) + width));
                            this._windowMode = 1;
                            return x;
                        }
                        width += this._scriptPlayer.getLetterWidth(letter);
                    }
                    x = 0;
                    break;
                }
            default:
                return 0;
        }
        this._windowMode = 1;
        return x;
    }

    // Steps the alpha of a text line; a line fully faded out is removed.
    private void computeFade(int line, boolean fadeOut, float frames, int[] color) {
        // Reads the line's colour from its effect state and returns in color[0] that colour with
        // alpha stepped; the caller writes it back with applyEffectUpdate. Fading in, alpha is
        // clamped: 250 plus a step of 8 gives 0xff.
        StatBlock[] statBlockArr = {new StatBlock()};
        this._scriptPlayer.readEffectState(line, statBlockArr);
        StatBlock statBlock = statBlockArr[0];
        short s = (short) ((statBlock.spacing >> 24) & 255);
        color[0] = statBlock.spacing;
        if (fadeOut) {
            // Each call moves alpha by (int)(255 / frames); 60 frames give a step of 4, taking
            // 64 frames from 255 to 0. At or below 0 the line is removed, and the colour stays
            // unchanged.
            short s2 = (short) (s - (short) (int) (255.0f / frames));
            if (s2 <= 0) {
                hideLine(line);
            } else {
                color[0] = (s2 << 24) | (color[0] & 16777215);
            }
        } else {
            short s3 = (short) ((short) (int) (255.0f / frames) + s);
            if (s3 > 255) {
                color[0] = (color[0] & 16777215) | 0xff000000;
            } else {
                color[0] = (s3 << 24) | (color[0] & 16777215);
            }
        }
    }

    /**
     * Removes the line's type-0 effects; used both for lines scrolled past the top and for lines
     * fully faded out.
     */
    private void hideLine(int line) {
        this._scriptPlayer.removeEffectsOfType(0, line);
    }

    /**
     * Writes i2 entries starting at rectArr[i], four bytes each in left, top, right, bottom order,
     * from offset 0 of the cursor.
     */
    public static void writePalette(ByteCursor byteCursor, Rect[] rectArr, int i, int i2) {
        for (int i3 = 0; i3 < i2; i3++) {
            int i4 = i3 * 4;
            byteCursor.setValue(i4 + 0, rectArr[i + i3].left);
            byteCursor.setValue(i4 + 1, rectArr[i + i3].top);
            byteCursor.setValue(i4 + 2, rectArr[i + i3].right);
            byteCursor.setValue(i4 + 3, rectArr[i + i3].bottom);
        }
    }

    /**
     * Fills the 256 existing Rects in place from 4-byte unsigned entries, so the array must hold
     * 256 non-null elements.
     */
    public static void readPalette(Rect[] rectArr, ByteCursor byteCursor) {
        for (int i = 0; i < 256; i++) {
            int i2 = i * 4;
            rectArr[i].set(byteCursor.getUnsignedByte(i2 + 0), byteCursor.getUnsignedByte(i2 + 1), byteCursor.getUnsignedByte(i2 + 2), byteCursor.getUnsignedByte(i2 + 3));
        }
    }

    /**
     * Builds 256 new Rects from 3-byte entries, with the fourth component set to 0.
     */
    public static Rect[] loadRgbPalette(ByteCursor byteCursor) {
        Rect[] rectArr = new Rect[256];
        for (int i = 0; i < 256; i++) {
            int red = byteCursor.getUnsignedByte((i * 3) + 0);
            int green = byteCursor.getUnsignedByte((i * 3) + 1);
            int blue = byteCursor.getUnsignedByte((i * 3) + 2);
            rectArr[i] = new Rect(red, green, blue, 0);
        }
        return rectArr;
    }

    /**
     * Builds i new Rects from 4-byte unsigned entries; load() uses it with 256 to snapshot the
     * banner palette.
     */
    public static Rect[] loadPalette(ByteCursor byteCursor, int i) {
        Rect[] rectArr = new Rect[i];
        for (int i2 = 0; i2 < i; i2++) {
            int i3 = i2 * 4;
            rectArr[i2] = new Rect(byteCursor.getUnsignedByte(i3 + 0), byteCursor.getUnsignedByte(i3 + 1), byteCursor.getUnsignedByte(i3 + 2),
                    byteCursor.getUnsignedByte(i3 + 3));
        }
        return rectArr;
    }

    /**
     * Opcode 17: shows all particles and returns true without clearing _processing, so the next
     * command runs in the same frame.
     */
    private boolean commandShowParticles() {
        showSprites();
        return true;
    }

    /**
     * Opcode 18: hides every particle sprite if they are shown and returns true either way; with
     * _particlesVisible false the frame loop no longer touches them.
     */
    private boolean commandHideParticles() {
        if (this._particlesVisible) {
            for (int i = 0; i < MAX_PARTICLES; i++) {
                this._sprites2[i].setShown(false);
            }
            this._particlesVisible = false;
            return true;
        }
        return true;
    }

    /**
     * _bgArchive 0 means no archive is held, so a second call skips the archive release.
     */
    private void releaseBackground() {
        this._staffRollSprite.reset();
        this._background.clear();
        if (this._bgArchive != 0) {
            GameContext.getInstance().setLoaderFlag(this._bgArchive, true);
            this._bgArchive = 0;
        }
    }

    /**
     * Opcode 15: the same timing and line fades as opcode 3, plus a single moveSpriteX(2,
     * 15.6735f) on the first fade-out frame, guarded by _soundFaded. It clears _processing so the
     * script waits a frame, and skips both operands once the count passes the duration.
     */
    private boolean updateFade() {
        this._processing = false;
        int duration = this._script[this._scriptPos + 1];
        boolean advance;
        if (++this._fadeCounter > duration) {
            this._scriptPos += 2;
            this._fadeCounter = 0;
            advance = true;
        } else {
            boolean fadeOut;
            int active;
            if (this._fadeCounter > duration - (duration >> 2)) {
                if (this._soundFaded == 0) {
                    GameContext.getInstance().moveSpriteX(2, 15.6735f);
                    this._soundFaded = 1;
                }
                fadeOut = true;
                active = 1;
            } else if (this._fadeCounter > duration >> 3) {
                fadeOut = false;
                active = 1;
            } else {
                fadeOut = false;
                active = 0;
            }
            if (active != 0) {
                int[] color = new int[1];
                StatBlock statBlock = new StatBlock(0, 0, 0, color[0], 4);
                StatBlock statBlock2 = new StatBlock(0, 0, 0, color[0], 4);
                for (int step = 0; step <= 0; step++) {
                    color[0] = 0;
                    computeFade(0, fadeOut, this._script[this._scriptPos + 2], color);
                    statBlock.spacing = color[0];
                    this._scriptPlayer.applyEffectUpdate(0, statBlock);
                    color[0] = 0;
                    computeFade(3, fadeOut, this._script[this._scriptPos + 2], color);
                    statBlock2.spacing = color[0];
                    this._scriptPlayer.applyEffectUpdate(3, statBlock2);
                }
            }
            advance = false;
        }
        return advance;
    }

    /**
     * Marks every sprite shown and turns on the per-frame particle pass, which on its next run
     * hides again any particle still under radius 1024 or off screen.
     */
    private void showSprites() {
        for (int i = 0; i < MAX_PARTICLES; i++) {
            this._sprites2[i].setShown(true);
        }
        this._particlesVisible = true;
    }
}
