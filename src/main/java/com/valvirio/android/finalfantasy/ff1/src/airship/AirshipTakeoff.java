/*
 * Plays the airship take-off sequence as a frame-driven state machine: `load` builds the two
 * "suna" layers, four "fune" sprites and a "suna" effect from the "airship.pck" package, and
 * `advance` is then called once per frame until it returns false. `phase` selects the stage:
 * shaking and separating the "suna" layers, then raising the "fune" sprites, then drifting the
 * layers apart again. Each stage runs numbered steps gated by a countdown `timer`. A shared
 * `angle`/`target`/`speed` easer is advanced at the end of every `advance` call, and several steps
 * wait for it to finish, that is, for `speed` to reach zero.
 */
package com.valvirio.android.finalfantasy.ff1.src.airship;

import com.valvirio.android.finalfantasy.texture.ParticleManager;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.animation2.EffectLoader;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TileSource;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.ending.scene.SceneTask;
import msf.core.ByteCursor;

import java.io.IOException;

public final class AirshipTakeoff extends SceneTask implements BufferSizes {

	/**
	 * Set by `load` and cleared on the first `advance`, which unlocks the two "suna" layers
	 * exactly once.
	 */
	private boolean starting;
	/**
	 * Returned by `advance`; it turns false only when phase 5 reaches its last step.
	 */
	private boolean running;
	private TileSource funeSprite = null;
	private TileSource sunaSprite = null;
	private EffectLoader efaSprite = null;
	/**
	 * Stays -1 until `load`, so `release` touches the loader flag only if a package was opened.
	 */
	private int pckHandle;
	
	/**
	 * `step` is the sub-step inside the current phase, and it moves on only when `timer` has
	 * counted down to zero.
	 */
	private int step;
	private int timer;
	/**
	 * Values 0, 2 and 4 reset the counters and fall through into phases 1, 3 and 5, which run
	 * across many frames.
	 */
	private int phase;
	private int frame;
	
	/**
	 * `subFrame` counts qualifying frames from 0 to 7, and every eighth one increments `cycle`.
	 */
	private int subFrame;
	/**
	 * Vertical position of the "fune" sprites; it starts at 110 and drops by one per rise tick,
	 * and is doubled when applied.
	 */
	private int descentY;
	private int cycle;
	private int interval;

	/**
	 * `offsets` holds each "suna" layer's horizontal shift and `velocities` its vertical shift;
	 * both are doubled when passed to `setOffset`.
	 */
	private int[] offsets = new int[2];
	private int[] velocities = new int[2];

	// Upper byte of angle, refreshed every frame
	private short heading; 
	
	// angle eases toward target by speed every frame until it arrives
	private short angle;
	/**
	 * `speed`'s sign picks the direction: it is added to `angle` each frame until the remaining
	 * gap is no larger than its magnitude, then `angle` snaps to `target` and `speed` becomes 0.
	 */
	private short target;
	private short speed;
	
	public AirshipTakeoff() {
		this.funeSprite = null;
		this.sunaSprite = null;
		this.efaSprite = null;
		this.pckHandle = -1;
	}

	@Override
	public final void release() {
		if (this.funeSprite != null) {
			this.funeSprite.release();
			this.funeSprite = null;
		}
		if (this.sunaSprite != null) {
			this.sunaSprite.release();
			this.sunaSprite = null;
		}
		if (this.efaSprite != null) {
			this.efaSprite.release();
			this.efaSprite = null;
		}
		if (this.pckHandle >= 0) {
			GameContext.getInstance().setLoaderFlag(pckHandle, false);
		}
	}

	@Override
	public final void setStage(int next) {
		switch (next) {
		case 1:
			if (this.phase == 5) {
				if (++this.frame % 4 == 0) {
					this.offsets[0]--;
					this.offsets[1]++;
				}
				for (int i = 0; i < 2; i++) {
					this.sunaSprite.setOffset(i, this.offsets[i] * 2, 0.0f);
				}
			}
			break;
		}
	}
	
	@Override
	public final void load() throws IOException {
		GameContext.getInstance().hideSprite(21);
		GameContext.getInstance().setClearColor(0xFF000000);
		pckHandle = GameContext.getInstance().loadFile(3, "airship.pck");
		// A one-element out-parameter reused for every resource size, so each `[0]` must be read
		// before the next load overwrites it.
		int SUNA_size[] = new int[1];
		ByteCursor SUNA_data = GameContext.getInstance().loadSlotResource(pckHandle, "suna.ana", SUNA_size);
		this.sunaSprite = new TileSource(SUNA_data, SUNA_size[0]);
		// Both layers start locked and hidden; the first `advance` unlocks them.
		for (int i = 0; i < 2; i++) {
			this.sunaSprite.activate(i, i, 0xA);
			this.sunaSprite.lock(i);
			this.sunaSprite.resume(i);
		}
		ByteCursor FUNE_data = GameContext.getInstance().loadSlotResource(pckHandle, "fune.ana", SUNA_size);
		this.funeSprite = new TileSource(FUNE_data, SUNA_size[0]);
		char[] occupants = {
			5,
			4,
			1,
			0
		};
		// The four "fune" sprites stay locked and paused until phase 2 unlocks and resumes them.
		for (int i = 0; i < occupants.length; i++) {
			this.funeSprite.activate(i, occupants[i], 0x9);
			this.funeSprite.lock(i);
			this.funeSprite.pause(i);
		}
		ParticleManager particleManager = ParticleManager.getInstance();
		particleManager.allocatePool(78136);
		particleManager.setViewMatrix(GameContext.getInstance().getRenderer().getViewMatrix());
		particleManager.setWorldMatrix(GameContext.getInstance().getRenderer().getWorldMatrix());
		ByteCursor SUNA_EFA_data = GameContext.getInstance().loadSlotResource(pckHandle, "suna.efa", SUNA_size);
		this.efaSprite = new EffectLoader(SUNA_EFA_data, SUNA_size[0], 11);
		// Calling `show` then `hide` leaves the effect hidden; `play` starts it in phase 1, step
		// 5.
		this.efaSprite.show();
		this.efaSprite.hide();
		this.starting = true;
		this.running = true;
		this.phase = 0;
		this.heading = 0;
		this.angle = 0;
		this.target = 0;
		this.speed = 0;
	}

	@Override
	public final void init() {
		GameContext.getInstance().moveSpriteX(160, 0.0f);
		GameContext.getInstance().setSpriteLayer(21);

	}

	@Override
	public final void pause() {

	}

	@Override
	public final boolean advance() {
		// Show the sand layers on the first frame.
		if (this.starting) {
			this.starting = false;
			for (int i = 0; i < 2; i++) {
				this.sunaSprite.unlock(i);
			}
		}
		switch (this.phase) {
		// `timer` is 0, so phase 1 runs step 0 on this same frame.
		case 0:
			this.offsets[0] = 0;
			this.offsets[1] = 0;
			this.velocities[0] = 0;
			this.velocities[1] = 0;
			this.frame = 0;
			this.cycle = 0;
			this.subFrame = 0;
			this.timer = 0;
			this.step = 0;
			this.phase = 1;
			// fall through
		case 1:
			this.frame++;
			// This check comes before the decrement, so it matches once: on the frame right after
			// step 0 sets 140.
			if (this.step == 1 && this.timer == 140) {
				SoundEffects.fadeOut(160);
			}
			// When the countdown reaches zero it is pinned at 0, so steps that set no new timer,
			// such as 4 and 5, re-check their condition every frame.
			if (--this.timer <= 0) {
				this.timer = 0;
				switch (this.step) {
				case 0:
					this.timer = 140;
					this.step++;
					break;
				case 1:
					this.timer = 40;
					this.step++;
					break;
				case 2:
					this.timer = 90;
					this.step++;
					break;
				case 3:
					// Worked numbers: `angle - target` is -256, which is at most 255, so the first
					// easing pass already sets `angle` to 0 and `speed` to 0.
					this.angle = -256;
					this.target = 0;
					this.speed = -255;
					this.step++;
					break;
				case 4:
					// After frame 270, `cycle` rises once per 16 frames (eight odd frames).
					if (this.cycle >= 15) {
						this.step++;
					}
					break;
				case 5:
					if (this.speed == 0) {
						this.efaSprite.play();
						this.phase = 2;
					}
					break;
				default:
					break;
				}
			}
			// Shake strength depends on the elapsed frame count.
			int amplitude;
			// Frames 80 to 89 and from 200 on fall to the default amplitude of 1.
			if (this.frame >= 20 && this.frame < 40) {
				amplitude = 4;
			} else if (this.frame >= 40 && this.frame < 80) {
				amplitude = 3;
			} else if (this.frame >= 90 && this.frame < 200) {
				amplitude = 2;
			} else {
				amplitude = 1;
			}
			// Over each ten frames the offsets move -a, +2a, -a and the vertical values +a, -2a,
			// +a, so each sums to zero and the layers shake around a steady base.
			switch (this.frame % 10) {
			case 0:
				this.offsets[0] -= amplitude;
				this.offsets[1] -= amplitude;
				break;
			case 2:
				this.offsets[0] += amplitude * 2;
				this.offsets[1] += amplitude * 2;
				break;
			case 4:
				this.offsets[0] -= amplitude;
				this.offsets[1] -= amplitude;
				this.velocities[0] += amplitude;
				this.velocities[1] += amplitude;
				break;
			case 6:
				this.velocities[0] -= amplitude * 2;
				this.velocities[1] -= amplitude * 2;
				break;
			case 8:
				this.velocities[0] += amplitude;
				this.velocities[1] += amplitude;
				break;
			default:
				break;
			}
			// On odd frames past 270 the two layers drift in opposite horizontal directions by one
			// unit (two pixels after doubling).
			if ((this.frame & 1) != 0 && this.frame > 270) {
				if (++this.subFrame == 8) {
					this.subFrame = 0;
					this.cycle++;
				}
				this.offsets[0]++;
				this.offsets[1]--;
			}
			for (int i = 0; i < 2; i++) {
				this.sunaSprite.setOffset(i, (float) (this.offsets[i] * 2), (float) (this.velocities[i] * 2));
			}
			break;
		case 2:
			// Phase 2 runs for a single frame: it releases the "fune" sprites and jumps straight
			// into phase 3.
			for (int i = 0; i < 4; i++) {
				this.funeSprite.unlock(i);
				this.funeSprite.resume(i);
			}
			this.frame = 0;
			this.interval = 0;
			this.cycle = 0;
			this.subFrame = 0;
			this.timer = 0;
			this.step = 0;
			this.phase = 3;
			this.descentY = 110;
			// fall through
		case 3:
			if (--this.timer <= 0) {
				this.timer = 0;
				switch (this.step) {
				case 0:
					this.angle = 0;
					this.target = (short) 0xFF00;
					this.speed = (short) 0x100;
					this.interval = 8;
					this.timer = 128;
					this.step++;
					break;
				case 1:
					if (this.speed == 0) {
						// Worked numbers: from -256 toward -32768 with a speed of -170, the gap
						// 32512 closes by 170 per frame, so step 2 is reached after about 192
						// frames.
						this.angle = (short) 0xFF00;
						this.target = (short) 0x8000;
						this.speed = (short) 0xFF56;
						this.interval = 5;
						this.timer = 0x168;
						this.step++;
					} 
					break;
				case 2:
					this.timer = 80;
					this.step++;
					break;
				case 3:
					// Rebuilds `angle` from `heading`, which was taken before the previous frame's
					// easing pass.
					this.angle = (short) (this.heading << 8);
					this.target = 0;
					this.speed = (short) 0xFF38;
					this.timer = 80;
					this.step++;
					break;
				case 4:
					this.interval = 3;
					this.timer = 80;
					this.step++;
					break;
				case 5:
					this.angle = 0;
					this.target = (short) 0x6400;
					this.speed = (short) 0x200;
					this.timer = (short) 0xA0;
					this.step++;
					break;
				case 6:
					this.interval = 2;
					this.timer = 176;
					this.step++;
					break;
				case 7:
					this.timer = 144;
					this.step++;
					break;
				case 8:
					if (this.speed == 0) {
						this.angle = 0x0;
						this.step++;
					}
					break;
				case 9:
					this.phase = 4;
					this.step++;
					break;
				default:
					break;
				}
			}
			// Move the ship up by one every interval frames.
			if (this.interval != 0) {
				// With an interval of 8, frames 7, 15, 23 and so on match; later steps cut the
				// interval to 5, 3 and 2, so the rise speeds up.
				if (this.frame % this.interval == (this.interval - 1)) {
					if (++this.subFrame == (1 + 7)) {
						this.subFrame = 0;
						this.cycle++;
					}
					this.descentY--;
					for (int i = 0; i < 4; i++) {
						this.funeSprite.setOffset(i, 0.0f, this.descentY * 2);
					}
				}
				// `frame` advances only while an interval is set.
				this.frame++;
			}
			break;
		case 4:
			this.frame = 0;
			this.interval = 0;
			this.cycle = 0;
			this.timer = 0;
			this.step = 0;
			this.subFrame = 0;
			this.phase = 5;
			// fall through
		case 5:
			this.frame++;
			if (--this.timer <= 0) {
				this.timer = 0;
				switch (this.step) {
				case 0:
					this.timer = 180;
					this.step++;
					break;
				case 1:
					// `target` is -256 and `speed` is positive, so `target - angle` is at most
					// 1024 and the first pass snaps `angle`; step 2 then ends the sequence on the
					// next frame.
					this.angle = 0x0;
					this.target = (short) 0xFF00;
					this.speed = 0x400;
					this.step++;
					break;
				case 2:
					if (this.speed == 0) {
						this.running = false;
						this.step++;
					}
					break;
				default:
					break;
				}
			}
			// Every odd frame moves the layers back toward each other, the reverse of the phase 1
			// drift.
			if ((this.frame & 1) != 0) {
				if (++this.subFrame == (1 + 7)) {
					this.subFrame = 0;
					this.cycle++;
				}
				this.offsets[0]--;
				this.offsets[1]++;
			}
			for (int i = 0; i < 2; i++) {
				this.sunaSprite.setOffset(i, this.offsets[i] * 2, 0.0f);
			}
			break;
		default:
			break;
		}
		// `heading` is read before easing, so it reflects `angle` as it stood when this frame's
		// step logic ran.
		this.heading = (short) (this.angle >> 8);
		if (this.speed != 0) {
			if (this.speed < 0) {
				// Arithmetic here is on int values, so the gap cannot wrap around as a short.
				if ((this.angle - this.target) <= -this.speed) {
					this.angle = this.target;
					this.speed = 0;
				} else {
					this.angle += this.speed;
				}
			} else {
				if ((this.target - this.angle) <= this.speed) {
					this.angle = this.target;
					this.speed = 0;
				} else {
					this.angle += this.speed;
				}
			}
		}
		return this.running;
	}
}
