/*
 * Renders a sea scene that scrolls horizontally for `mode` 0 (from 0 to 704) or `mode` 1 (from 704
 * to 0), using sprites from "marine.pck". `load` assigns sprite slots in order: 14 route ships, 3
 * escort ships, then 45 particles, and `spriteCount` marks where the particles begin. Each frame,
 * `updateWaves` fills a 320-column height table and splits it across two `ParallaxRenderer`
 * windows. `advance` waits out `countdown`, then moves through timed phases in which the ships
 * travel. It returns false once scrolling has stopped and the last timer has expired, or at once
 * for any other mode.
 */
package com.valvirio.android.finalfantasy.ff1.src.marine;

import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.animation2.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.ending.scene.SceneTask;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.ParallaxRenderer;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;
import msf.core.ByteCursor;

import java.io.IOException;

public final class MarineScene extends SceneTask implements BufferSizes {

	/**
	 * Fourteen entries, one per `pathPoints` slot, each holding a sprite type and a position
	 * relative to the screen anchor.
	 */
	private static final Waypoint[] routePoints = {
		new Waypoint(0x01, 0, 9),
		new Waypoint(0x02, 14, 0),
		new Waypoint(0x02, 44, 10),
		new Waypoint(0x01, 52, 17),
		new Waypoint(0x02, 35, 24),
		new Waypoint(0x01, 28, 17),
		new Waypoint(0x02, 28, 35),
		new Waypoint(0x01, 12, 35),
		new Waypoint(0x02, 5, 55),
		new Waypoint(0x01, 34, 56),
		new Waypoint(0x02, 50, 43),
		new Waypoint(0x01, 68, 34),
		new Waypoint(0x02, 55, 54),
		new Waypoint(0x01, 62, 70),
	};

	private static final Waypoint[] escortRoute = {
		new Waypoint(0x03, 0, 0),
		new Waypoint(0x03, 45, 10),
		new Waypoint(0x03, 19, 24),
	};

	/**
	 * Forty-five entries, one per particle; `load` doubles each coordinate and subtracts (240,
	 * 160).
	 */
	private static final SpawnPoint[] spawnPoints = {
		new SpawnPoint((char)4, (short)109, (short)200),
		new SpawnPoint((char)4, (short)191, (short)219),
		new SpawnPoint((char)7, (short)128, (short)222),
		new SpawnPoint((char)6, (short)55, (short)223),
		new SpawnPoint((char)7, (short)146, (short)225),
		new SpawnPoint((char)4, (short)82, (short)226),
		new SpawnPoint((char)5, (short)164, (short)228),
		new SpawnPoint((char)4, (short)73, (short)233),
		new SpawnPoint((char)7, (short)192, (short)236),
		new SpawnPoint((char)5, (short)128, (short)237),
		new SpawnPoint((char)6, (short)155, (short)247),
		new SpawnPoint((char)4, (short)82, (short)253),
		new SpawnPoint((char)5, (short)201, (short)256),
		new SpawnPoint((char)4, (short)137, (short)258),
		new SpawnPoint((char)5, (short)64, (short)256),
		new SpawnPoint((char)6, (short)82, (short)260),
		new SpawnPoint((char)4, (short)128, (short)267),
		new SpawnPoint((char)4, (short)182, (short)272),
		new SpawnPoint((char)6, (short)137, (short)278),
		new SpawnPoint((char)6, (short)109, (short)287),
		new SpawnPoint((char)4, (short)182, (short)290),
		new SpawnPoint((char)8, (short)155, (short)292),
		new SpawnPoint((char)4, (short)73, (short)299),
		new SpawnPoint((char)7, (short)128, (short)303),
		new SpawnPoint((char)6, (short)164, (short)306),
		new SpawnPoint((char)5, (short)119, (short)321),
		new SpawnPoint((char)8, (short)91, (short)331),
		new SpawnPoint((char)6, (short)146, (short)332),
		new SpawnPoint((char)5, (short)155, (short)338),
		new SpawnPoint((char)4, (short)82, (short)340),
		new SpawnPoint((char)6, (short)100, (short)342),
		new SpawnPoint((char)4, (short)164, (short)347),
		new SpawnPoint((char)5, (short)126, (short)351),
		new SpawnPoint((char)7, (short)137, (short)357),
		new SpawnPoint((char)4, (short)146, (short)362),
		new SpawnPoint((char)4, (short)119, (short)369),
		new SpawnPoint((char)4, (short)100, (short)372),
		new SpawnPoint((char)6, (short)91, (short)373),
		new SpawnPoint((char)4, (short)128, (short)378),
		new SpawnPoint((char)4, (short)155, (short)383),
		new SpawnPoint((char)5, (short)100, (short)387),
		new SpawnPoint((char)6, (short)128, (short)394),
		new SpawnPoint((char)4, (short)137, (short)401),
		new SpawnPoint((char)4, (short)119, (short)405),
		new SpawnPoint((char)5, (short)128, (short)424)
	};

	private ParallaxRenderer[] waveLines = new ParallaxRenderer[2];
	/**
	 * One height per screen column: large swells up to a scroll-dependent edge and small ripples
	 * beyond it.
	 */
	private float[] waveHeights = new float[320];
	private Waypoint[] pathPoints = new Waypoint[14];
	private Waypoint[] escortPoints = new Waypoint[3];
	private WaveParticle[] particles = new WaveParticle[45];
	private DataTables sprites = null;
	private int pckHandle;
	private int mode;
	/**
	 * Ranges from 0 to 704, which is (256 + 96) * 2; values of 512 and above are shown entirely by
	 * the second window.
	 */
	private float scroll;
	private boolean moving;
	private int phase;
	private int timer;
	private int waveTime;
	/**
	 * Index of the first particle sprite slot, which is 17 after the ships are loaded.
	 */
	private int spriteCount;
	/**
	 * Number of frames `advance` spends only animating waves before any phase logic runs.
	 */
	private int countdown;

	public MarineScene(int mode) {
		for (int i = 0; i < this.waveLines.length; ++i) this.waveLines[i] = new ParallaxRenderer();
		for (int i = 0; i < this.pathPoints.length; ++i) this.pathPoints[i] = new Waypoint();
		for (int i = 0; i < this.escortPoints.length; ++i) this.escortPoints[i] = new Waypoint();
		for (int i = 0; i < this.particles.length; ++i) this.particles[i] = new WaveParticle();
		this.sprites = null;
		this.pckHandle = -1;
		this.mode = mode;
	}

	/**
	 * Moves every ship a fixed step per call, so repeated calls accumulate; the screen formula
	 * matches the one in `load`, so the first call continues smoothly from the start positions.
	 */
	private void drawShips() {
		float x0, y0;
		int plot, offset;
		for (plot = 0, offset = 0; plot < this.pathPoints.length; ++plot, ++offset) {
			Waypoint current = this.pathPoints[plot];
			current.x -= 6;
			current.y -= 2;
			x0 = (240 + current.x) + 8;
			y0 = (160 + current.y) - 35;
			sprites.setOffset(offset, x0, y0);
		}
		// `offset` carries on from the route loop, so the escort ships use slots 14 to 16.
		for (plot = 0; plot < this.escortPoints.length; ++offset, ++plot) {
			Waypoint current = this.escortPoints[plot];
			current.x -= 4;
			current.y -= 2;
			x0 = (240 + current.x) + 15;
			y0 = (160 + current.y) - 12;
			sprites.setOffset(offset, x0, y0);
		}
	}

	private void drawParticles() {
		float y0;
		int frame, slot, type;
		// Particle slots follow the ships, so `frame` starts at `spriteCount`.
		for (frame = this.spriteCount, slot = 0; slot < this.particles.length; ++frame, ++slot) {
			WaveParticle current = this.particles[slot];
			type = current.type;
			// Drift speed depends on the particle type.
			switch (type) {
			case 4:
			case 5:
				current.y -= 2.6f;
				break;
			case 6:
			case 7:
				current.y -= 2.4f;
				break;
			default:
				current.y -= 2.0f;
				break;
			}
			// This extra rise stacks on the per-type amount, so a type 4 particle climbs 4.6 per
			// call and an unlisted type climbs 4.0.
			current.y -= 2.0f;
			// Sway sideways along a sine wave
			float x0 = (current.x + (MatrixMath.sin(((current.angle - 180) / 180.0f) * 3.1415927f) * 5));
			y0 = current.y;
			this.sprites.setOffset(frame, x0, y0);
			// Steps 8 degrees per call and wraps at 360, so a full sway takes 45 calls.
			current.angle += 8;
			current.angle %= 0x168;
		}
	}

	private void updateWaves() {
		this.waveTime++;
		float first = -this.scroll;
		float leftEdge = 320 - 82;
		float lastEdge = leftEdge + first;
		float phaseShift;
		// Columns scrolled off to the left only advance the wave phase.
		if (first < 0) {
			phaseShift = -first;
			first = 0;
		} else {
			phaseShift = 0;
		}
		int last = (int) lastEdge;
		// Once the scroll passes 238, `last` is -1, the swell loop is skipped and every column
		// becomes ripples.
		if (last < 0) {
			last = -1;
		} else if (last >= this.waveHeights.length) {
			last = this.waveHeights.length - 1;
		}
		// Large waves up to the edge, small ripples beyond it
		int angle = (int) (this.waveTime + phaseShift) * 8 % 360;
		int plot;
		for (plot = (int) first; plot <= last; ++plot) {
			this.waveHeights[plot] = MatrixMath.sin(((angle - 180) / 180.0f) * 3.1415927f) * 13;
			angle += 8;
			angle = (angle % 360);
			phaseShift += 1.0f;
		}
		// `phaseShift` now includes one unit per swell column, so the ripples continue from where
		// the swells stopped.
		angle = (int) (this.waveTime + phaseShift) * 3;
		for (plot = last + 1; plot < this.waveHeights.length; ++plot) {
			this.waveHeights[plot] = MatrixMath.sin(((angle - 180) / 180.0f) * 3.1415927f) * 2;
			angle += 8;
			angle = (angle % 360);
		}
		// Split the view across both windows at the 512 boundary
		if (this.scroll >= 512) {
			this.waveLines[0].setEnabled(false);
			this.waveLines[1].setScroll(0);
			this.waveLines[1].setRegion(this.scroll - 512, 320);
			this.waveLines[1].setEnabled(true);
			this.waveLines[1].setRowOffsets(this.waveHeights);
		} else {
			this.waveLines[0].setScroll(0);
			// Example: at a scroll of 300, window 0 covers 212 columns from 300, and window 1 is
			// scrolled to 212 and shows the remaining 108 columns, using heights copied from
			// column 212 onward.
			float scrollTo = 512 - this.scroll;
			float offset = 0;
			if (scrollTo > 320) scrollTo = 320;
			this.waveLines[0].setRegion(this.scroll, scrollTo);
			this.waveLines[0].setEnabled(true);
			this.waveLines[0].setRowOffsets(this.waveHeights);
			if (scrollTo < 320) {
				this.waveLines[1].setScroll(scrollTo);
				this.waveLines[1].setRegion(offset, 320 - scrollTo);
				this.waveLines[1].setEnabled(true);
				int sourceOfs = (int)scrollTo;
				// Keeps the copy at no less than one element.
				if (sourceOfs >= this.waveHeights.length) sourceOfs = this.waveHeights.length - 1;
				int diff = this.waveHeights.length - sourceOfs;
				float[] newHeights = new float[diff];
				for (int i = 0; i < newHeights.length; ++i) {
					newHeights[i] = this.waveHeights[sourceOfs + i];
				}
				this.waveLines[1].setRowOffsets(newHeights);
			} else {
				this.waveLines[1].setEnabled(false);
			}
		}
	}

	@Override
	public final void release() {
		// Assumes `load` ran: `sprites` is dereferenced without a check.
		sprites.release();
		sprites = null;
		if (this.pckHandle >= 0) {
			GameContext.getInstance().setLoaderFlag(pckHandle, false);
		}
		for (int i = 0; i < this.waveLines.length; ++i) {
			ParallaxRenderer line = this.waveLines[i];
			line.release();
			// The texture of each wave line is released through the renderer as well as the line
			// itself.
			GameContext.getInstance().getRenderer().releaseTexture(line.getTexture());
		}
	}

	@Override
	public final void setStage(int next) {
		// Ignores `next`; each stage call simply refreshes the waves.
		this.updateWaves();
	}

	@Override
	public final void load() throws IOException {
		GameContext.getInstance().setClearColor(0xFF000000);
		pckHandle = GameContext.getInstance().loadFile(3, "marine.pck");
		int size[] = new int[1];
		ByteCursor data = GameContext.getInstance().loadSlotResource(pckHandle, "marine.ana", size);
		this.sprites = new DataTables(data, size[0]);
		for (int i = 0; i < this.waveLines.length; ++i) {
			this.waveLines[i].setTarget(this.sprites.getEffect(i));
			this.waveLines[i].setEnabled(false);
			this.waveLines[i].select();
		}
		int slot = 0;
		Waypoint[] routes = MarineScene.routePoints;
		// `slot` runs across all three loops, so ships and particles share one slot sequence in
		// `sprites`.
		for (int offset = 0; offset < this.pathPoints.length; ++slot, ++offset) {
			Waypoint plot = routes[offset];
			sprites.activate(slot, plot.type, 0x07);
			sprites.setOffset(slot, (240 + plot.x) + 8, (160 + plot.y) - 35);
			sprites.unlock(slot);
			// Copy so that moving the ships leaves the shared table untouched
			this.pathPoints[offset] = new Waypoint(plot.type, plot.x, plot.y);
		}
		for (int i = 0; i < this.escortPoints.length; ++i) {
			Waypoint plot = MarineScene.escortRoute[i];
			sprites.activate(slot, plot.type, 0x07);
			sprites.setOffset(slot, (240 + plot.x) + 15, (160 + plot.y) - 12);
			sprites.unlock(slot);
			this.escortPoints[i] = new Waypoint(plot.type, plot.x, plot.y);
			++slot;
		}
		this.spriteCount = slot;
		for (int i = 0; i < this.particles.length; ++i, ++slot) {
			SpawnPoint properties = MarineScene.spawnPoints[i];
			WaveParticle particle = this.particles[i];
			particle.type = properties.sprite;
			// Example: the first spawn point (109, 200) becomes (-22, 240).
			particle.x = properties.x * 2;
			particle.y = properties.y * 2;
			particle.x -= 240;
			particle.y -= 160;
			// Randomises each particle's starting sway phase so the particles don't move in step.
			particle.angle = (int)(MersenneTwister.nextInt() % 360L);
			sprites.activate(slot, particle.type, 10);
			sprites.setOffset(slot, particle.x, particle.y);
			sprites.unlock(slot);
		}
		this.waveTime = 0;
		this.phase = 0;
		this.timer = 0;
		this.countdown = 60;
		this.moving = true;
		// Mode 0 starts at the left end and mode 1 at the right end (704), matching the direction
		// each mode scrolls.
		this.scroll = (this.mode == 0) ? 0 : (256 + 96) * 2;
		this.updateWaves();
		SoundEffects.playSe(0x1D);
	}

	@Override
	public final void init() {

	}

	@Override
	public final void pause() {

	}

	@Override
	public final boolean advance() {
		// Pause for a few frames before starting
		boolean finished = false;
		// For the first 60 frames only the waves animate: no scrolling, ship movement or
		// particles.
		if (this.countdown <= 0) {
			switch (this.mode) {
				case 0:
					// Timeline: a 405-frame wait, then 330 frames of ship movement, then 60 frames
					// counted only after scrolling has stopped, after which `advance` returns
					// false.
					switch (this.phase) {
						case 0:
							this.timer = 405;
							++this.phase;
							break;
						case 1:
							if (this.timer <= 0) {
								this.timer = 330;
								++this.phase;
							} else this.timer--;
							break;
						case 2:
							this.drawShips();
							if (this.timer <= 0) {
								++this.phase;
								this.timer = 60;
							} else this.timer--;
							break;
						case 3:
							if (!this.moving) {
								if (this.timer <= 0) return false;
								else this.timer--;
							}
							break;
					}
					// Scroll forward at +1px/frame
					if (this.moving) {
						this.scroll += 1;
						// Starting from 0 at one pixel per frame, the scroll reaches 704 and stops
						// after 704 frames.
						if (this.scroll > ((256 + 96) * 2)) {
							this.scroll = ((256 + 96) * 2);
							this.moving = false;
						}
					}
					this.updateWaves();
					this.drawParticles();
					break;
				case 1:
					switch (this.phase) {
						case 0:
							this.timer = 405;
							++this.phase;
							break;
						case 1:
							if (this.timer <= 0) {
								this.timer = 330;
								++this.phase;
							} else this.timer--;
							break;
						case 2:
							this.drawShips();
							if (this.timer <= 0) {
								++this.phase;
								this.timer = 60;
							} else this.timer--;
							break;
						case 3:
							if (!this.moving) {
								if (this.timer <= 0) return false;
								else this.timer--;
							}
							break;
					}
					// Scroll back at -1px/frame
					if (this.moving) {
						this.scroll -= 1;
						// Mirrors mode 0: clamps at 0 and stops moving.
						if (this.scroll < 0) {
							this.scroll = 0;
							this.moving = false;
						}
					}
					this.updateWaves();
					this.drawParticles();
					break;
				default:
					// Any mode other than 0 or 1 ends the scene on its first frame after the
					// countdown.
					finished = true;
					break;
			}
		} else {
			this.countdown--;
			this.updateWaves();
		}
		return !finished;
	}
}
