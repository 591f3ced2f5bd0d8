/*
 * Plays the Siren clip on the ADPCM player with a timed overlay sprite. onSeek sets ten voice
 * counts, reloads the siren texture from the slot given by streamOffset, centres the sprite and
 * restarts the frame and step counters. getState then advances frame by frame, choosing a result
 * from the SCHEDULE bits, while onDraw copies one 16-entry palette row into pcmInput every third
 * frame and clears once all rows are copied. stop releases the effect and stops the sprite.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.AnimatedSprite;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import msf.core.ByteCursor;

/**
 * Plays the Sirens ADPCM audio with a visual overlay sprite.
 */
public final class SirenPlayer extends AdpcmPlayer implements BufferSizes {

    private SpriteEffect effect;
    private AnimatedSprite sprite;
    private short[] palette;
    private int frame;
    private int step;

    // Per-frame bit flags selecting the returned playback state
    private static final int[] SCHEDULE = {0x7D, 0xF7, 0xBB, 0xB6, 0xA4, 0x88};

    // The overlay is centred on the middle of the 240x160 screen that the battle effect
    // coordinates use (x * 2 - 240, y * 2 - 160).
    private static final android.graphics.Point center = new android.graphics.Point(120, 80);
    
    public SirenPlayer() {
        this.palette = new short[0x100];
        this.sprite = new AnimatedSprite();
        this.effect = null;
    }
    
    /**
     * Stops playback and releases the visual overlay if present.
     */
    @Override
    public void stop() {
        super.stop();
        // effect is null before the first seek and after a stop, so stop may run twice or before
        // any seek.
        if (effect != null) {
            effect.clear();
            effect = null;
        }
        this.sprite.stop();
    }

    @Override
    protected void onSeek(int streamOffset) {
        this.voices[0].count = 0x1F40;
        this.voices[1].count = 0x140C;
        this.voices[2].count = 0;
        this.voices[3].count = 0;
        this.voices[4].count = 0;
        this.voices[5].count = 0;
        this.voices[6].count = 0x3E41;
        this.voices[7].count = 0x1008;
        this.voices[8].count = 0;
        this.voices[9].count = 0;
        int[] sizeHolder = new int[1];
        // Texture and sprite are rebuilt on every seek. Any previous effect is released first.
        if (this.effect != null) {
            this.effect.clear();
            this.effect = null;
        }
        ByteCursor texture = GameContext.getInstance().loadSlotResource(streamOffset, "ff1_siren.png", sizeHolder);
        this.effect = new SpriteEffect(texture, 3, 3);
        this.sprite.setTexture(this.effect);
        // x = 120 × 2 - 16 = 224 and y = 80 × 2 - 48 = 112.
        int x = (center.x << 1) - 16;
        int y = (center.y << 1) - 48;
        this.sprite.setPosition(x, y);
        this.sprite.start(15);
        this.sprite.setColorKey();
        this.sprite.setBlendMode(0);
        this.sprite.release();
        this.sprite.bind();
        this.sprite.setVisible(true);
        this.frame = 0;
        this.step = 0;
        SoundEffects.playSe(0x7B);
    }
 
    @Override
    protected void onDraw() {
        // Acts only on frames that are multiples of 3, using frame before getState increments it.
        if(frame % 3 > 0) {
            return;
        }
        // Sixteen rounds copy palette rows 0 to 15 into pcmInput[0xA0..0xAF], the last at frame
        // 45; from frame 48 step stays 16, so the clear repeats every third frame.
        if(step < 0x10) {
            for(int i = 0; i < 0x10; i++) {
                this.pcmInput[i + 0xA0] = this.palette[(this.step * 0x10) + i];
            }
            this.step += 1;
        } else if(this.step == 0x10) {
            BlendOps.cpuClear(0xA000, this.buffer, 0x800, 0x10);
        }
    }
    
    /**
     * Advances Siren playback and synchronized sprite animation; returns the playback state.
     */
    @Override
    public int getState() {
        int steps = FrameTimer.scale;
        FrameTimer.pushScale();
        // Stays 1 only when the scale is 0; otherwise the last step's result is returned and the
        // results of earlier steps are dropped.
        int result = 1;
        for (int i = 0; i < steps; ++i) {
            result = 4;
            if (this.frame < 0x30) {
                // For example frame 9 tests bit value 2 of SCHEDULE[1] = 0xF7, which is set,
                // giving 2, while frame 1 tests bit value 2 of 0x7D, which is clear, giving 4.
                int bit = 1 << (this.frame & 7);
                if ((SCHEDULE[this.frame >> 3] & bit) != 0) {
                    result = 2;
                }
            }
            this.onDraw();
            ++this.frame;
            // Frame 48 reports 4, then becomes 49 and switches the result to 0x20, which every
            // later step keeps.
            if (this.frame > 0x30) {
                result = 0x20;
            }
        }
        FrameTimer.popScale();
        // Mixer and sequencer are queued once per call, after all steps.
        this.stream.add(this.mixer);
        this.stream.add(this.sequencer);
        return result;
    }
}
