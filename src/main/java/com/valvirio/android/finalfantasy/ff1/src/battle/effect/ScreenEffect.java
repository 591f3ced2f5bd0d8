/*
 * Runs a timed screen effect keyed on a frame counter. start sets up ten render cells, a sprite
 * and a sound; update advances the counter once per timer tick and drives a flash overlay;
 * updateFade scales or fades the sprite from that counter. Front and back cell arrays point at the
 * same ten buffers with different counts, and one shared RowTask carries whichever array start or
 * render last set. start must run before the other methods, and release undoes its sprites and
 * tint.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.animation2.RenderParams;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.AnimatedSprite;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.PaletteColor;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RowTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TaskList;
import com.valvirio.android.finalfantasy.timing.FrameTimer;
import msf.core.ByteCursor;

public final class ScreenEffect implements BufferSizes {
	/**
	 * Nonzero while the flash overlay is fading; set at frame 240 and cleared once the phase
	 * passes 32.
	 */
	private int flashActive;
	private TaskList renderer;
	private SpriteEffect spriteBatch;
	private int savedFlags;
	/**
	 * Holds the effect type from start and picks the updateFade mode; 255 means idle, so
	 * updateFade does nothing.
	 */
	private int fadeLevel;
	private int frame;
	private int fadeStart;
	private RenderParams fadeSprite;
	private int flashPhase;
	private int flashStep;
	private int fadeTarget;
	private SpriteEffect effectSprite;
	private DrawState sceneState;
	private BufferRef[] frontCells;
	private BufferRef[] backCells;
	private RowTask cellRenderData;
	private AnimatedSprite overlayLayout;

	public ScreenEffect() {
		this.fadeLevel = 255;
		this.frame = 0;
		this.fadeStart = 0;
		this.fadeSprite = null;
		this.effectSprite = null;
		this.frontCells = new BufferRef[10];
		this.backCells = new BufferRef[10];
		for(int i = 0; i < 10; ++i) {
			this.frontCells[i] = new BufferRef();
			this.backCells[i] = new BufferRef();
		}
		this.cellRenderData = new RowTask();
		this.overlayLayout = new AnimatedSprite();
	}

	/**
	 * Needs start to have run first, since spriteBatch is only assigned there; resets the tint to
	 * 1 and drops whichever sprite start created.
	 */
	public final void release() {
		this.spriteBatch.lerpTint(1.0F);
		if(this.fadeSprite != null) {
			this.fadeSprite.release();
			this.fadeSprite = null;
		}

		if(this.effectSprite != null) {
			this.effectSprite.clear();
			this.effectSprite = null;
		}

		this.overlayLayout.stop();
		this.cellRenderData.detach();
	}

	public final void start(TaskList rendererNode, int effectType, DrawState oamBuffer, int spriteIndex, SpriteEffect spriteEffect) {
		this.renderer = rendererNode;
		this.sceneState = oamBuffer;
		// Back cells share the front cells' buffers; the first four counts capture each buffer's
		// leading unsigned short at this moment, and the rest are zero.
		this.backCells[0].buffer = MemoryUtils.refAt0();
		this.backCells[1].buffer = MemoryUtils.refAt8();
		this.backCells[2].buffer = MemoryUtils.refAt74();
		this.backCells[3].buffer = MemoryUtils.refAt72();
		this.backCells[4].buffer = MemoryUtils.refAt64();
		this.backCells[5].buffer = MemoryUtils.refAt68();
		this.backCells[6].buffer = MemoryUtils.refAt80();
		this.backCells[7].buffer = MemoryUtils.refAt82();
		this.backCells[8].buffer = MemoryUtils.refAt16();
		this.backCells[9].buffer = MemoryUtils.refAt18();
		this.backCells[0].count = MemoryUtils.refAt0().getUnsignedShort(0);
		this.backCells[1].count = MemoryUtils.refAt8().getUnsignedShort(0);
		this.backCells[2].count = MemoryUtils.refAt74().getUnsignedShort(0);
		this.backCells[3].count = MemoryUtils.refAt72().getUnsignedShort(0);
		this.backCells[4].count = 0;
		this.backCells[5].count = 0;
		this.backCells[6].count = 0;
		this.backCells[7].count = 0;
		this.backCells[8].count = 0;
		this.backCells[9].count = 0;
		this.frontCells[0].buffer = MemoryUtils.refAt0();
		this.frontCells[1].buffer = MemoryUtils.refAt8();
		this.frontCells[2].buffer = MemoryUtils.refAt74();
		this.frontCells[3].buffer = MemoryUtils.refAt72();
		this.frontCells[4].buffer = MemoryUtils.refAt64();
		this.frontCells[5].buffer = MemoryUtils.refAt68();
		this.frontCells[6].buffer = MemoryUtils.refAt80();
		this.frontCells[7].buffer = MemoryUtils.refAt82();
		this.frontCells[8].buffer = MemoryUtils.refAt16();
		this.frontCells[9].buffer = MemoryUtils.refAt18();
		this.frontCells[0].count = 16192;
		this.frontCells[1].count = 5132;
		this.frontCells[2].count = 16190;
		this.frontCells[3].count = 16191;
		this.frontCells[4].count = 128;
		this.frontCells[5].count = 255;
		this.frontCells[6].count = 0;
		this.frontCells[7].count = 0;
		this.frontCells[8].count = 0;
		this.frontCells[9].count = 0;
		// Front cells are what update queues until render switches the shared RowTask to the back
		// cells.
		this.cellRenderData.rows = this.frontCells;
		this.cellRenderData.count = this.frontCells.length;
		this.savedFlags = this.sceneState.zoom;
		// Clears the low two zoom bits; both branches then set bit 0.
		this.sceneState.zoom = this.sceneState.zoom & -4;
		int soundID;
		if(effectType == 4) {
			this.sceneState.zoom = this.sceneState.zoom | 1;
			this.frontCells[6].count = 15937;
			this.frontCells[7].count = 1030;
			this.fadeStart = 0;
			this.fadeTarget = 96;
			soundID = 415;
		} else {
			this.sceneState.zoom = this.sceneState.zoom | 1;
			this.frontCells[6].count = 15937;
			this.frontCells[7].count = 3080;
			this.fadeStart = 12;
			this.fadeTarget = 64;
			soundID = 417;
			// Type 4 took the other branch, so this covers types 5 and up: the fade runs from 0 to
			// 40 instead of 12 to 64.
			if(effectType > 3) {
				this.fadeStart = 0;
				this.fadeTarget = 40;
			}
		}

		int[] loadInfo;
		if(effectType == 4) {
			loadInfo = new int[1];
			ByteCursor resData = GameContext.getInstance().loadSlotResource(spriteIndex, "", loadInfo);
			this.effectSprite = new SpriteEffect(resData, 3, 3);
			this.overlayLayout.setTexture(this.effectSprite);
			this.overlayLayout.setPosition(240, 160);
			this.overlayLayout.setOriginToCenter();
			this.overlayLayout.start(14);
			this.overlayLayout.setColorKey();
			this.overlayLayout.setBlendMode(1);
			this.overlayLayout.release();
			this.overlayLayout.bind();
			this.overlayLayout.setVisible(true);
		} else {
			// Names are picked by effectType, so it must be 0 to 5; index 4 stays null, but type 4
			// never reaches this branch.
			String[] assetNames = new String[6];
			assetNames[0] = "";
			assetNames[1] = "";
			assetNames[2] = "";
			assetNames[3] = "";
			assetNames[5] = "";
			loadInfo = new int[1];
			ByteCursor resData = GameContext.getInstance().loadSlotResource(spriteIndex, assetNames[effectType], loadInfo);
			this.fadeSprite = new RenderParams(resData, loadInfo[0], true);
			this.fadeSprite.setSpeed(10);
			this.fadeSprite.setOffset(0.0F, effectType <= 3?-16.0F:-4.0F);
			this.fadeSprite.load(4);
		}

		this.frame = 0;
		this.spriteBatch = spriteEffect;
		this.spriteBatch.clampTint();
		// Storing the type arms updateFade: type 4 drives overlayLayout scaling, and any other
		// type drives fadeSprite play time.
		this.fadeLevel = effectType;
		SoundEffects.playSe(soundID);
	}

	/**
	 * Runs one step per FrameTimer.scale tick and returns 0, or 1 if frame 120 was reached in this
	 * call, or 2 once the frame passes 300; the last value set wins.
	 */
	public final int update() {
		int m = FrameTimer.scale;
		FrameTimer.pushScale();
		int renderControl = 0;

		for(int tick = 0; tick < m; ++tick) {
			if(this.frame == 120) {
				this.spriteBatch.clampTint();
				renderControl = 1;
			} else if(this.frame == 240) {
				// The flash is checked in the same tick it starts, so its first overlay strength
				// is 32.
				this.flashActive = 1;
				this.flashPhase = 0;
				// 273 per tick in 8.8 fixed point is just over one phase unit. After 30 ticks
				// flashPhase is 8190 (phase 31, fade 1). The 31st tick raises it to 8463 (phase
				// 33), and the next check ends the flash.
				this.flashStep = 273;
			}

			// Flash overlay fades out as the 8.8 fixed-point phase advances
			if(this.flashActive != 0) {
				int phase = this.flashPhase >> 8;
				if(phase > 32) {
					this.flashPhase = 0;
					this.flashActive = 0;
				} else {
					int fade = 32 - phase;
					if(fade < 0) {
						fade = 0;
					}

					if(fade > 32) {
						fade = 32;
					}

					PaletteColor colorKey = new PaletteColor(MemoryUtils.packIntBytes(0xFF000000));
					this.spriteBatch.setOverlay(colorKey, fade);
					this.flashPhase += this.flashStep;
				}
			}

			++this.frame;
			if(this.frame > 300) {
				this.sceneState.zoom = this.savedFlags;
				renderControl = 2;
			}
		}

		FrameTimer.popScale();
		// Queues the shared RowTask once per call, whatever the tick count, with the cell array
		// start or render last set.
		this.renderer.add(this.cellRenderData);
		return renderControl;
	}

	/**
	 * Points the shared RowTask at the back cells for good; only a new start call switches it back
	 * to the front cells.
	 */
	public final void render() {
		this.cellRenderData.rows = this.backCells;
		this.cellRenderData.count = this.backCells.length;
		this.renderer.add(this.cellRenderData);
	}

	/**
	 * Reads the frame count but never advances it, so each stage is set from the count that update
	 * last reached.
	 */
	public final void updateFade() {
		if(this.fadeLevel != 255) {
			if(this.fadeSprite == null && this.effectSprite == null) {
				this.fadeLevel = 255;
			} else if(this.fadeLevel == 4) {
				if(this.frame <= 120) {
					// Grows from fadeStart to fadeTarget over 120 frames: type 4 at frame 60 gives
					// 0 + 96 × 0.5 = 48, so the scale is 0.5.
					float scale = (float)(this.fadeTarget - this.fadeStart) * ((float)this.frame / 120.0F) + (float)this.fadeStart;
					this.overlayLayout.setScale(scale / 96.0F);
				} else if(this.frame > 240 && this.frame < 300) {
					// Shrinks linearly over frames 241 to 299; frame 270 gives remaining 0.5 and
					// scale 48, set as 0.5.
					float remaining = 1.0F - (float)(this.frame - 240) / 60.0F;
					float scale = (float)this.fadeTarget * (remaining > 1.0F?1.0F:remaining);
					if((int)scale <= 0) {
						this.overlayLayout.setVisible(false);
						this.frontCells[4].count = 0;
						this.frontCells[5].count = 0;
						this.fadeLevel = 255;
					} else {
						this.overlayLayout.setScale(scale / 96.0F);
					}
				}
			} else {
				float alpha;
				// Same ramp for the play-time sprite: type 0 at frame 60 gives 12 + 52 × 0.5 = 38,
				// so the play time is 38/64 ≈ 0.59.
				if(this.frame <= 120) {
					alpha = (float)(this.fadeTarget - this.fadeStart) * ((float)this.frame / 120.0F) + (float)this.fadeStart;
				} else {
					// Frames 121 to 240 keep the last value, and from frame 300 on nothing
					// changes.
					if(this.frame <= 240 || this.frame >= 300) {
						return;
					}

					float range = (float)(this.fadeTarget - this.fadeStart);
					float remaining = 1.0F - (float)(this.frame - 240) / 60.0F;
					alpha = range * (remaining > 1.0F?1.0F:remaining) + (float)this.fadeStart;
					// Type 5 at frame 299 gives 40 × 1/60 ≈ 0.67, which truncates to 0. That hides
					// the sprite group, zeroes cells 4 and 5 and sets the effect idle.
					if((int)alpha <= 0) {
						this.fadeSprite.setGroup(-1);
						this.frontCells[4].count = 0;
						this.frontCells[5].count = 0;
						this.fadeLevel = 255;
						return;
					}
				}

				this.fadeSprite.setPlayTime(alpha / 64.0F);
			}
		}
	}

	// cross-part: the event field scene's per-frame name for render (queues its back cells).
	public final void apply() {
		render();
	}
}
