/*
 * Animates the particle scene: 172 sprites in four arms of 43 travel from fixed corners to the
 * point (0, -8). load opens observe.pck, builds a DataTables from tenbou.ana and gives each
 * particle its own entry id. advance waits 230 frames and fades the first batch in. It then moves
 * every active particle each frame and spawns a new batch every 3 frames, reusing each arm's 43
 * slots in a ring. advance returns false from frame 550, and release frees the tables and clears
 * the loader flag.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.system.display.screen.event.ending.scene.particle;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.animation2.DataTables;
import com.valvirio.android.finalfantasy.ff1.src.ending.scene.SceneTask;
import com.valvirio.android.finalfantasy.ff1.src.util.random.MersenneTwister;

import java.io.IOException;

import msf.core.ByteCursor;

/**
 * Particles (observe.pck) streaming from four corners toward a common centre.
 */
public final class ParticleSequence extends SceneTask
        implements BufferSizes {
    /**
     * Starting positions of the four particle streams.
     */
    private static final float[][] startPositions = {
        { -71.0f, 63.0f },
        { 68.0f, 82.0f },
        { -68.0f, -87.0f },
        { 69.0f, -73.0f }
    };

    private DataTables renderer;
    /**
     * Stays -1 until load; release clears the loader flag only when it holds a loaded handle.
     */
    private int handle;
    /**
     * Frames counted by advance: 230 starts the fade and 550 ends the scene.
     */
    private int elapsed;
    private float alpha;
    /**
     * Next slot, 0 to 42, that respawn fills in every arm.
     */
    private int cycleIndex;
    private int frameCounter;
    private ParticleState[][] particles;
    private float[][] velocities;

    public ParticleSequence() {

        this.particles = new ParticleState[4][43];
        this.velocities = new float[4][2];
        this.renderer = null;

        for (int i = 0; i < this.particles.length; i++) {
            for (int j = 0; j < this.particles[i].length; j++) {
                this.particles[i][j] = new ParticleState();
            }
        }

        this.handle = -1;
        this.elapsed = 0;
        this.alpha = 0.0f;
        this.cycleIndex = 0;

        // Pre-compute velocity towards center
        float dx = (0.0f - startPositions[1][0]) / 80.0f;
        float dy = (-8.0f - startPositions[1][1]) / 80.0f;
        // The speed comes from arm 1 alone: dx = -68/80 = -0.85 and dy = -90/80 = -1.125, length
        // about 1.41. Times 0.8 this gives about 1.13 units per frame, so arm 1 covers its 112.8
        // units in 100 frames.
        float speed = MatrixMath.sqrt(dx * dx + dy * dy) * 0.8f;

        // Each arm gets that same speed along its own direction to (0, -8). Arm 0, about 100.4
        // units away, needs about 89 frames.
        for (int arm = 0; arm < 4; arm++) {
            float toCx = 0.0f - startPositions[arm][0];
            float toCy = -8.0f - startPositions[arm][1];
            float scale = speed / MatrixMath.sqrt(toCx * toCx + toCy * toCy);
            this.velocities[arm][0] = toCx * scale;
            this.velocities[arm][1] = toCy * scale;
        }
    }

    @Override
    public final void release() {
        if (this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
        }

        if (this.handle >= 0) {
            GameContext.getInstance().setLoaderFlag(this.handle, false);
        }
    }

    @Override
    public final void setStage(int line) {
        advance();
    }

    @Override
    public final void load() throws IOException {
        GameContext.getInstance().setClearColor(0xFF000000);
        this.handle = GameContext.getInstance().loadFile(3, "observe.pck");

        int[] size = new int[1];
        ByteCursor io = GameContext.getInstance().loadSlotResource(this.handle, "tenbou.ana", size);
        this.renderer = new DataTables(io, size[0]);
        // Entries 0 and 1 are set up and unlocked at once with zero offset; particle entries
        // follow them from id 2.
        this.renderer.activate(0, 0, 1);
        this.renderer.setOffset(0, 0.0f, 0.0f);
        this.renderer.unlock(0);

        this.renderer.activate(1, 1, 11);
        this.renderer.setOffset(1, 0.0f, 0.0f);
        this.renderer.unlock(1);

        // Particles take ids 2 to 173 in arm-major order, and arm i uses source i + 2. Each starts
        // inactive and locked until respawn unlocks it.
        int handleIdx = 2;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 43; j++) {
                this.particles[i][j].id = handleIdx++;
                this.particles[i][j].active = false;
                this.renderer.activate(this.particles[i][j].id, i + 2, 7);
                this.renderer.lock(this.particles[i][j].id);
            }
        }
    }

    @Override
    public final void init() {

    }

    @Override
    public final void pause() {

    }

    /**
     * Spawn a new batch of particles at cycleIndex slot across all 4 arms.
     */
    private void respawn() {
        for (int arm = 0; arm < 4; arm++) {
            // The slot is overwritten whether or not its particle is still active. At one spawn
            // every 3 frames, a slot comes round again after 129 frames.
            ParticleState p = this.particles[arm][this.cycleIndex];
            // The drawn position and the anchor both start at the corner. The anchor follows the
            // straight path, and x and y jitter around it.
            p.x = p.anchorX = startPositions[arm][0];
            p.y = p.anchorY = startPositions[arm][1];
            p.vx = this.velocities[arm][0];
            p.vy = this.velocities[arm][1];
            p.active = true;
            p.arrived = false;
            p.arrivedFrames = 0;

            this.renderer.rewind(p.id);
            // Scale in percent. For a non-negative draw the remainder is 0 to 49, giving 80 to
            // 129, which is passed as 0.80 to 1.29.
            int scale = (int)(MersenneTwister.nextInt() % 50L + 80L);
            this.renderer.setUniformScale(p.id, scale / 100.0f);
            this.renderer.setOffset(p.id, startPositions[arm][0], startPositions[arm][1]);
            // A batch spawned during the fade gets the current alpha; later batches get 1.0.
            this.renderer.setAlpha(p.id, this.alpha);
            this.renderer.unlock(p.id);
        }

        this.cycleIndex = (this.cycleIndex + 1) % 43;
    }

    /**
     * Advance one frame of particle animation.
     * Particles move toward (0, -8).
     */
    @Override
    public final boolean advance() {
        this.elapsed++;

        // Before frame 230 only the counter changes, since alpha is still 0 and no branch below
        // applies.
        if (this.elapsed == 230) {
            this.alpha = 0.1f;
            respawn();
        } else if (this.elapsed > 230 && this.alpha < 1.0f) {
            // Rising by 0.015 per frame, alpha goes from 0.1 to 1.0 in about 60 frames. Only slot
            // 0 of each arm is updated because only that first batch exists, and nothing moves
            // until the fade ends.
            this.alpha += 0.015f;
            if (this.alpha >= 1.0f) {
                this.alpha = 1.0f;
                // Restarts the spawn timer, so the next batch comes 3 moving frames after the
                // fade.
                this.frameCounter = 0;
            }
            for (int arm = 0; arm < 4; arm++) {
                ParticleState p = this.particles[arm][0];
                this.renderer.setAlpha(p.id, this.alpha);
            }
        } else if (this.alpha >= 1.0f) {
            for (int arm = 0; arm < 4; arm++) {
                for (int idx = 0; idx < 43; idx++) {
                    ParticleState p = this.particles[arm][idx];
                    if (!p.active) continue;

                    // An arrived particle stays at the centre for 5 more frames; then its entry is
                    // locked and the slot freed.
                    if (p.arrived) {
                        p.arrivedFrames++;
                        if (p.arrivedFrames >= 5) {
                            this.renderer.lock(p.id);
                            p.active = false;
                        }
                    } else {
                        // Advance position along velocity
                        p.anchorX += p.vx;
                        p.anchorY += p.vy;

                        // Clamp to center target
                        if (p.vx > 0.0f) {
                            // Clamping follows the sign of the velocity so the anchor stops
                            // exactly on 0 or -8 instead of passing it, which the exact equality
                            // test below relies on.
                            if (p.anchorX > 0.0f) p.anchorX = 0.0f;
                        } else {
                            if (p.anchorX < 0.0f) p.anchorX = 0.0f;
                        }
                        if (p.vy > 0.0f) {
                            if (p.anchorY > -8.0f) p.anchorY = -8.0f;
                        } else {
                            if (p.anchorY < -8.0f) p.anchorY = -8.0f;
                        }

                        // Check if arrived at center
                        if (p.anchorX == 0.0f && p.anchorY == -8.0f) {
                            p.arrived = true;
                            p.x = p.anchorX;
                            p.y = p.anchorY;
                        } else {
                            // Add random scatter
                            p.x += p.vx + MersenneTwister.nextInt() % 30L / 10L - 1.0f;
                            // For both x and y, the remainder is divided by 10 in integer
                            // arithmetic before the float subtraction, so the jitter comes in
                            // whole units. For a non-negative draw it is 0, 1 or 2, giving -1, 0
                            // or +1 on top of the velocity step.
                            p.y += p.vy + MersenneTwister.nextInt() % 30L / 10L - 1.0f;

                            // Clamp scatter to +/-3 of anchor
                            float ox = p.x - p.anchorX;
                            float oy = p.y - p.anchorY;
                            if (MemoryUtils.absFloat(ox) > 3.0f) {
                                if (ox < 0.0f) p.x = p.anchorX - 3.0f;
                                else p.x = p.anchorX + 3.0f;
                            }
                            if (MemoryUtils.absFloat(oy) > 3.0f) {
                                if (oy < 0.0f) p.y = p.anchorY - 3.0f;
                                else p.y = p.anchorY + 3.0f;
                            }
                        }

                        // Particles that arrive this frame are also placed here, exactly on the
                        // centre.
                        this.renderer.setOffset(p.id, p.x, p.y);
                    }
                }
            }

            this.frameCounter++;
            if (this.frameCounter >= 3) {
                this.frameCounter = 0;
                respawn();
            }
        }

        // True up to frame 549; ObserveScene stops on the first false.
        return this.elapsed < 550;
    }
}
