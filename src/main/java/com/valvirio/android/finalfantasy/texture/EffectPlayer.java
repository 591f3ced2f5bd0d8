/*
 * Runs a particle emitter whose parameters come from a ModelHeader. load copies spawn, motion,
 * size and colour values from the header and resets state. start marks the emitter active. Each
 * update call advances the live particles, which form a doubly linked list of pooled Sprite2 nodes
 * from ParticleManager, and drops the ones updateParticle reports as finished. It then emits new
 * particles by accumulating header.value3 per step, capped by header.value4. draw sets GL state
 * from the header and draws particleCount nodes. The flags word ties these together: stop sets the
 * stopping bit, and update clears the active bit once the last particle is gone. setScale,
 * applyColor, draw and getTextureIndex read the header, so load must succeed first.
 */
package com.valvirio.android.finalfantasy.texture;

import com.valvirio.android.finalfantasy.math.Color;
import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.model.header.ModelHeader;

public final class EffectPlayer {
	/**
	 * Transform applied to each surviving particle only while bit 4 of flags is set.
	 */
	private Matrix matrix;
	/**
	 * draw shows nothing while false; pause clears it, while start and resume set it.
	 */
	private boolean visible;
	private float spawnRadius;
	private float spawnHeight;
	private float initialSpeed;
	private float speedVariance;
	private float acceleration;
	private float gravityX;
	private float gravityY;
	private float gravityZ;
	private float startSize;
	private float endSize;
	private float sizeVariance;
	private float driftX;
	private float driftY;
	private float startRed;
	private float startGreen;
	private float startBlue;
	private float startAlpha;
	private float endRed;
	private float endGreen;
	private float endBlue;
	private float endAlpha;
	private Vector2 sizeScale;
	private Color tint;
	/**
	 * Head of the list linked through prevSprite/nextSprite. New particles are pushed at the head.
	 */
	private Sprite2 particles;
	/**
	 * Must match the list length, because draw walks exactly this many nodes rather than stopping
	 * at null.
	 */
	private int particleCount;
	// bit 0: active, bit 1: paused, bit 2: stopping, bit 3: emission held, bit 4: transform by matrix
	private int flags;
	private float elapsed;
	/**
	 * Fraction of a particle owed; each whole unit produces one emission.
	 */
	private float emitAccumulator;
	/**
	 * Reference rate: each step is frameRate / actual fps, so a slower frame rate yields a larger
	 * step.
	 */
	private float frameRate;
	private float timer;
	/**
	 * Extra time applied once, on the first update that emits.
	 */
	private float warmUp;
	private Texture texture;
	private ModelHeader header;

	public EffectPlayer() {
		this.matrix = new Matrix();
		this.sizeScale = new Vector2();
		this.tint = new Color();
		this.particles = null;
		this.particleCount = 0;
		this.flags = 0;
		this.elapsed = 0.0f;
		this.emitAccumulator = 0.0f;
		this.frameRate = 60.0f;
		this.timer = 0.0f;
		this.warmUp = 0.0f;
		this.texture = null;
		this.header = null;
		MatrixMath.identity(this.matrix);
	}

	public final float getGravityZ() {
		return this.gravityZ;
	}

	public final float getStartSize() {
		return this.startSize;
	}

	public final float getEndSize() {
		return this.endSize;
	}

	public final float getSizeVariance() {
		return this.sizeVariance;
	}

	public final float getDriftX() {
		return this.driftX;
	}

	public final float getDriftY() {
		return this.driftY;
	}

	public final float getStartRed() {
		return this.startRed;
	}

	public final float getStartGreen() {
		return this.startGreen;
	}

	public final float getStartBlue() {
		return this.startBlue;
	}

	public final float getStartAlpha() {
		return this.startAlpha;
	}

	public final float getEndRed() {
		return this.endRed;
	}

	public final float getEndGreen() {
		return this.endGreen;
	}

	public final float getEndBlue() {
		return this.endBlue;
	}

	public final float getEndAlpha() {
		return this.endAlpha;
	}

	/**
	 * Clears the whole flags word, including bits above the low 16 that load keeps, and nulls the
	 * header. load must run again before any method that reads the header.
	 */
	public final void release() {
		this.clearParticles();
		if (this.texture != null) {
			this.texture.clear();
			if ((this.flags & 0x10000) == 0x0) {
				this.texture = null;
			}
			this.texture = null;
		}
		this.flags = 0;
		this.elapsed = 0.0f;
		this.timer = 0.0f;
		this.header = null;
	}

	/**
	 * Runs only while active (bit 0) and not paused (bit 1). The time step is frameRate /
	 * FrameTimer.getFps() * emitRate; for example 60 / 30 * 1 gives 2.
	 */
	public final void update(float emitRate) {
		if ((this.flags & 0x1) != 0x0 && (this.flags & 0x2) == 0x0) {
			float step;
			if (this.particles != null) {
				final ParticleManager manager = ParticleManager.getInstance();
				final Sprite2 first = this.particles;
				step = this.frameRate / FrameTimer.getFps() * emitRate;
				Sprite2 next;
				// next is read before the node goes back to the pool, so the walk does not depend
				// on the released node afterwards.
				for (Sprite2 particle = first; particle != null; particle = next) {
					// A nonzero result means the particle has finished. It is unlinked, moving the
					// head when it was first.
					if (ParticleManager.updateParticle(particle, step) != 0) {
						if (particle.prevSprite != null) {
							particle.prevSprite.nextSprite = particle.nextSprite;
						} else {
							this.particles = particle.nextSprite;
						}
						if (particle.nextSprite != null) {
							particle.nextSprite.prevSprite = particle.prevSprite;
						}
						next = particle.nextSprite;
						manager.releaseParticle(particle);
						this.particleCount += -1;
					} else {
						// Survivors get colorTable = matrix × scaleTable when bit 4 is set,
						// otherwise a plain copy of scaleTable.
						if ((this.flags & 0x10) != 0x0) {
							MatrixMath.multiplyMatrix(particle.colorTable, this.matrix, particle.scaleTable);
						} else {
							MatrixMath.copyMatrix(particle.colorTable, particle.scaleTable);
						}
						next = particle.nextSprite;
					}
				}
			}
			// Emission runs only while the stopping bit is clear. Otherwise the branch below
			// clears both the active and stopping bits once no particles remain.
			if ((this.flags & 0x4) == 0x0) {
				final ParticleManager manager = ParticleManager.getInstance();
				step = this.frameRate / FrameTimer.getFps() * emitRate;
				if (this.header != null) {
					float time = step + this.elapsed;
					int emitting;
					// With header bit 1 set, emission waits until elapsed reaches value1 or this
					// step crosses it. With value1 = 30: elapsed 29 plus step 2 reaches 31 and
					// emits, while elapsed 10 plus 2 does not.
					if ((this.header.value0 & 0x2) != 0x0 && !(this.elapsed >= this.header.value1)
							&& (!(this.elapsed < this.header.value1) || !(time >= this.header.value1))) {
						emitting = 0;
					} else {
						emitting = 1;
					}
					// With header bit 2 set, reaching value2 sets the stopping bit, so this
					// emitter never emits again until start/load clear it.
					if ((this.header.value0 & 0x4) != 0x0 && this.elapsed >= this.header.value2) {
						this.flags |= 4;
						emitting = 0;
					}
					float warmUpStep;
					// Warm-up counts only when emitting and not held. It advances time and credits
					// value3 particles per unit, then is zeroed so it applies once.
					if (emitting != 0 && (this.flags & 0x8) == 0x0) {
						warmUpStep = this.warmUp * emitRate;
						if (this.warmUp > 0.0f) {
							time += warmUpStep;
							this.emitAccumulator += this.header.value3 * warmUpStep;
							this.warmUp = 0.0f;
						}
					} else {
						warmUpStep = 0.0f;
					}
					// elapsed advances even when nothing is emitted, so the value1/value2
					// thresholds keep counting.
					this.elapsed = time;
					if (emitting != 0 && (this.flags & 0x8) == 0x0) {
						// When the rate is at or above the cap, the accumulator jumps straight to
						// the cap (value3 5, value4 3 gives 3). Otherwise it grows by step ×
						// value3; a step of 2 at rate 0.25 adds 0.5.
						if (this.header.value3 >= this.header.value4) {
							this.emitAccumulator = this.header.value4;
						} else {
							this.emitAccumulator += step * this.header.value3;
						}
						// step becomes each new particle's start offset. It begins at warmUpStep -
						// interval and drops by one interval per emission; negative offsets are
						// clamped to 0 below.
						float interval = 1.0f / this.header.value3;
						step = warmUpStep - interval;
						// The threshold sits just under 1 so that a sum landing at 0.9999999
						// through float rounding still emits.
						while (this.emitAccumulator >= 0.999999f) {
							// At the cap, the accumulator is held at 1 so one emission is retried
							// on a later update.
							if (this.particleCount >= this.header.value4) {
								this.emitAccumulator = 1.0f;
								break;
							}
							// The pool may return null. The accumulator is still decremented, so
							// that emission is skipped.
							final Sprite2 particle = manager.obtainParticle();
							if (particle != null) {
								if (this.particles != null) {
									particle.nextSprite = this.particles;
									this.particles.prevSprite = particle;
								} else {
									particle.nextSprite = null;
								}
								particle.prevSprite = null;
								this.particles = particle;
								this.particleCount += 1;
								// The particle is initialised from this player.
								ParticleManager.initParticle(particle, this);
								float startTime;
								if (step < 0.0f) {
									startTime = 0.0f;
								} else {
									startTime = step;
								}
								// The particle is advanced by its start offset. If that already
								// finishes it, it is unlinked and released at once.
								if (ParticleManager.updateParticle(particle, startTime) != 0) {
									if (particle.prevSprite != null) {
										particle.prevSprite.nextSprite = particle.nextSprite;
									} else {
										this.particles = particle.nextSprite;
									}
									if (particle.nextSprite != null) {
										particle.nextSprite.prevSprite = particle.prevSprite;
									}
									manager.releaseParticle(particle);
									this.particleCount += -1;
								} else if ((this.flags & 0x10) != 0x0) {
									MatrixMath.multiplyMatrix(particle.colorTable, this.matrix, particle.scaleTable);
								} else {
									MatrixMath.copyMatrix(particle.colorTable, particle.scaleTable);
								}
							}
							this.emitAccumulator += -1.0f;
							step -= interval;
						}
					}
					if (this.emitAccumulator > this.header.value4) {
						this.emitAccumulator = this.header.value4;
					}
				}
			} else if (this.particleCount <= 0) {
				this.flags &= 0xFFFFFFFB;
				this.flags &= 0xFFFFFFFE;
				this.emitAccumulator = 0.0f;
			}
		}
	}

	/**
	 * Copies into the texture created by load; does nothing if there is none.
	 */
	public final void setTexture(final Texture texture) {
		if (this.texture != null) {
			this.texture.copyFrom(texture, 3);
		}
	}

	public final void setMatrix(final Matrix matrix) {
		this.matrix.copyFrom(matrix);
	}

	/**
	 * Recomputes from the header's base colours each call, so repeated calls do not compound. A
	 * base of 1.0 times dest.red 0.5 gives 0.5.
	 */
	public final void applyColor(final Color dest) {
		this.startRed = this.header.value29 * dest.red;
		this.startGreen = this.header.value30 * dest.green;
		this.startBlue = this.header.value31 * dest.blue;
		this.startAlpha = this.header.value32 * dest.alpha;
		this.endRed = this.header.value33 * dest.red;
		this.endGreen = this.header.value34 * dest.green;
		this.endBlue = this.header.value35 * dest.blue;
		this.endAlpha = this.header.value36 * dest.alpha;
	}

	public final boolean load(final ModelHeader header) {
		boolean b;
		// A null header returns false and changes nothing.
		if (header == null) {
			b = false;
		} else {
			// A texture object is created only when the header gives a texture index of 0 or more
			// and bit 16 of flags is clear.
			if (header.value41 >= 0) {
				if ((this.flags & 0x10000) == 0x0) {
					this.texture = new Texture();
				}
			}
			// Clears the low 16 state bits and keeps the upper ones, including bit 16.
			this.flags &= 0xFFFF0000;
			this.elapsed = 0.0f;
			this.emitAccumulator = 0.0f;
			this.timer = 0.0f;
			this.warmUp = 0.0f;
			this.header = header;
			this.spawnRadius = header.value6;
			this.spawnHeight = header.value7;
			this.initialSpeed = header.value9;
			this.speedVariance = header.value10;
			this.acceleration = header.value8;
			this.gravityX = header.value13;
			this.gravityY = header.value14;
			this.gravityZ = header.value15;
			this.startSize = header.value21;
			this.endSize = header.value46;
			this.sizeVariance = header.value22;
			this.driftX = header.value24;
			this.driftY = header.value25;
			this.startRed = header.value29;
			this.startGreen = header.value30;
			this.startBlue = header.value31;
			this.startAlpha = header.value32;
			this.endRed = header.value33;
			this.endGreen = header.value34;
			this.endBlue = header.value35;
			this.endAlpha = header.value36;
			// sizeScale and tint are reset to 1 each load.
			this.sizeScale.posX = 1.0f;
			this.sizeScale.posY = 1.0f;
			this.tint.red = 1.0f;
			this.tint.green = 1.0f;
			this.tint.blue = 1.0f;
			this.tint.alpha = 1.0f;
			b = true;
		}
		return b;
	}

	/**
	 * Draws only when active, non-empty and visible. Header values other than those handled in the
	 * two switches leave the current GL state as it is.
	 */
	public final void draw() {
		if ((this.flags & 0x1) != 0x0) {
			if (this.particleCount != 0) {
				if (this.visible) {
					if (this.texture != null) {
						GlState.enable(3553);
						this.texture.bindHandle();
					} else {
						GlState.disable(3553);
					}
					switch (this.header.value51) {
						case 0: {
							GlState.setTextureFilter(9728, 9729);
							break;
						}
						case 1: {
							GlState.setTextureFilter(9729, 9729);
							break;
						}
					}
					if ((this.header.value0 & 0x20) != 0x0) {
						GlState.enable(2929);
					} else {
						GlState.disable(2929);
					}
					if ((this.header.value0 & 0x10) != 0x0) {
						GlState.setDepthMask(true);
					} else {
						GlState.setDepthMask(false);
					}
					switch (this.header.value54) {
						case 0: {
							GlState.disable(3042);
							break;
						}
						case 1: {
							GlState.enable(3042);
							GlState.setBlendFunc(770, 771);
							break;
						}
						case 2: {
							GlState.enable(3042);
							GlState.setBlendFunc(770, 1);
							break;
						}
					}
					if ((this.header.value0 & 0x20000000) != 0x0) {
						GlState.enable(2912);
					} else {
						GlState.disable(2912);
					}
					final ParticleManager manager = ParticleManager.getInstance();
					Sprite2 particle = this.particles;
					for (int i = 0; i < this.particleCount; ++i) {
						manager.drawParticle(particle);
						particle = particle.nextSprite;
					}
				}
			}
		}
	}

	public final void setFrameRate(final float frameRate) {
		this.frameRate = frameRate;
	}

	/**
	 * Does not clear existing particles or the stopping bit, so after stop, start alone does not
	 * resume emission.
	 */
	public final void start() {
		this.flags |= 1;
		this.elapsed = 0.0f;
		this.emitAccumulator = 0.0f;
		this.warmUp = 0.0f;
		this.visible = true;
	}

	/**
	 * Consumed on the next emitting update. start zeroes it, so call this after start.
	 */
	public final void setWarmUp(final float warmUp) {
		this.warmUp = warmUp;
	}

	/**
	 * Emission ends; the active bit is cleared by update once the particles die out.
	 */
	public final void stop() {
		this.flags |= 4;
	}

	/**
	 * Scales from the header's base values, so calls do not compound: value21 = 4 with scale 0.5
	 * gives startSize 2. Colours are untouched.
	 */
	public final void setScale(final float scale) {
		this.spawnRadius = this.header.value6 * scale;
		this.spawnHeight = this.header.value7 * scale;
		this.initialSpeed = this.header.value9 * scale;
		this.speedVariance = this.header.value10 * scale;
		this.acceleration = this.header.value8 * scale;
		this.gravityX = this.header.value13 * scale;
		this.gravityY = this.header.value14 * scale;
		this.gravityZ = this.header.value15 * scale;
		this.startSize = this.header.value21 * scale;
		this.endSize = this.header.value46 * scale;
		this.sizeVariance = this.header.value22 * scale;
		this.driftX = this.header.value24 * scale;
		this.driftY = this.header.value25 * scale;
	}

	/**
	 * update skips all work and draw hides the effect until resume.
	 */
	public final void pause() {
		this.flags |= 2;
		this.visible = false;
	}

	public final void resume() {
		this.flags &= 0xFFFFFFFD;
		this.visible = true;
	}

	/**
	 * Returns every node to the pool, then forces the list, count and accumulator to empty and
	 * clears the active bit.
	 */
	public final void clearParticles() {
		final ParticleManager manager = ParticleManager.getInstance();
		Sprite2 next;
		for (Sprite2 particle = this.particles; particle != null; particle = next) {
			if (particle.prevSprite != null) {
				particle.prevSprite.nextSprite = particle.nextSprite;
			} else {
				this.particles = particle.nextSprite;
			}
			if (particle.nextSprite != null) {
				particle.nextSprite.prevSprite = particle.prevSprite;
			}
			next = particle.nextSprite;
			manager.releaseParticle(particle);
			this.particleCount += -1;
		}
		this.particles = null;
		this.particleCount = 0;
		this.emitAccumulator = 0.0f;
		this.flags &= 0xFFFFFFFE;
	}

	/**
	 * Blocks new emission and warm-up. Existing particles still update and elapsed still advances.
	 */
	public final void holdEmission() {
		this.flags |= 8;
	}

	public final void resumeEmission() {
		this.flags &= 0xFFFFFFF7;
	}

	public final boolean isActive() {
		return (this.flags & 0x1) != 0x0;
	}

	public final boolean usesMatrix() {
		return (this.flags & 0x10) != 0x0;
	}

	public final boolean hasFlag20() {
		return (this.flags & 0x20) != 0x0;
	}

	public final float getTimer() {
		return this.timer;
	}

	public final void resetTimer() {
		this.timer = 0.0f;
	}

	public final ModelHeader getHeader() {
		return this.header;
	}

	public final Matrix getMatrix() {
		return this.matrix;
	}

	public final int getTextureIndex() {
		return this.header.value41;
	}

	public final Vector2 getSizeScale() {
		return this.sizeScale;
	}

	public final Color getTint() {
		return this.tint;
	}

	public final float getSpawnRadius() {
		return this.spawnRadius;
	}

	public final float getSpawnHeight() {
		return this.spawnHeight;
	}

	public final float getInitialSpeed() {
		return this.initialSpeed;
	}

	public final float getSpeedVariance() {
		return this.speedVariance;
	}

	public final float getAcceleration() {
		return this.acceleration;
	}

	public final float getGravityX() {
		return this.gravityX;
	}

	public final float getGravityY() {
		return this.gravityY;
	}
}
