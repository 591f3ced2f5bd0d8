/*
 * Plays one of five short scene animations inside the EffectRenderer cycle. launch builds the
 * scene, which pushes its own PartyStatusMenu onto InputState, calls runFade, then reset pops it
 * again. prepare picks the SceneTask from variant, hands it the shared task list, transfers,
 * sprite list and line buffer, loads it and adds two 480x24 bars to sprite group 25. afterPass
 * runs frames until the task or held input stops it, and finishPass removes the bars and releases
 * the task. Each frame, the sprite list is encoded into commandBuffer and, when anything was
 * written, a copy into the tertiary buffer is queued on taskList.
 */
package com.valvirio.android.finalfantasy.ff1.src.ending.scene;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.battle.PartyStatusMenu;
import com.valvirio.android.finalfantasy.texture.Sprite;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.airship.AirshipTakeoff;
import com.valvirio.android.finalfantasy.ff1.src.canal.scene.CanalAnimation;
import com.valvirio.android.finalfantasy.ff1.src.marine.MarineScene;
import com.valvirio.android.finalfantasy.ff1.src.game.system.display.screen.event.ending.scene.particle.ParticleSequence;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.CopyTask;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.OamEncoder;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.timing.FrameTimer;

import java.io.IOException;

import msf.core.ByteCursor;

public final class ObserveScene extends EffectRenderer
        implements BufferSizes {
    private Sprite[] lines = new Sprite[2];
    /**
     * Chosen in prepare from variant; null again after finishPass releases it.
     */
    private SceneTask animation;
    private SpriteList spriteList;
    private OamEncoder commandBuffer;
    /**
     * One CopyTask is reused for every queued copy: its source, target and count are overwritten
     * before each add, and reset detaches it.
     */
    private CopyTask pendingRequest;
    private PartyStatusMenu screenParams;
    /**
     * Read in prepare: 0 particles, 1 and 2 MarineScene with argument 0 or 1, 3 canal animation, 4
     * airship takeoff.
     */
    private char variant;

    public ObserveScene() {
        this.spriteList = new SpriteList();
        this.commandBuffer = new OamEncoder();
        this.pendingRequest = new CopyTask();
        this.screenParams = new PartyStatusMenu();

        // Paired with the InputState.pop in reset, so launch's reset call removes this menu again.
        InputState.push(this.screenParams);
    }

    public static void launch(int variant) throws java.io.IOException {
        ObserveScene scene = new ObserveScene();
        scene.variant = (char)variant;
        scene.runFade();
        scene.reset();
        main.collectMemory();
    }

    private boolean runFrame() throws java.io.IOException {
        InputState.update();
        boolean advanced = true;
        // The task takes FrameTimer.scale logic steps per displayed frame, and only the result of
        // the last advance is kept. With scale 2, a task that returns false on the first step but
        // true on the second keeps running.
        int steps = FrameTimer.scale;
        FrameTimer.pushScale();

        int i = 0;
        while (i < steps) {
            advanced = this.animation.advance();
            i++;
        }
        FrameTimer.popScale();

        // Encoding happens once, after all steps, so intermediate steps are never drawn.
        this.spriteList.drawAll(this.commandBuffer);
        int count = this.commandBuffer.finish();
        // A count of zero means nothing was encoded, and then no copy is queued.
        if (count > 0) {
            this.pendingRequest.source = com.valvirio.android.finalfantasy.MemoryUtils.tertiaryBufferRef();
            this.pendingRequest.target = this.commandBuffer.buffer;
            this.pendingRequest.count = count;
            this.taskList.add(this.pendingRequest);
        }

        // Held input in mask 0xb ends the scene
        if ((InputState.held & 0xb) != 0) {
            advanced = false;
        }

        suspend();
        return advanced;
    }

    @Override
    protected final void renderLine(short[] lineState, int line, int x) {
        // The raster line becomes the stage. ParticleSequence ignores it and advances one frame,
        // so each call here also moves the particles.
        this.animation.setStage(line);
        this.spriteList.drawAll(this.commandBuffer);
        int nWords = this.commandBuffer.finish();
        if (nWords > 0) {
            this.pendingRequest.source = MemoryUtils.tertiaryBufferRef();
            this.pendingRequest.target = this.commandBuffer.buffer;
            this.pendingRequest.count = nWords;
            this.taskList.add(this.pendingRequest);
        }
    }

    @Override
    public final void reset() throws IOException {
        super.reset();
        // Undoes the push made in the constructor.
        InputState.pop();
        this.pendingRequest.detach();
    }

    @Override
    protected final void prepare() throws java.io.IOException {
        // Copies directly on the CPU rather than through taskList, using the word count that
        // finish returns.
        BlendOps.cpuCopy(this.commandBuffer.buffer, MemoryUtils.tertiaryBufferRef(), this.commandBuffer.finish());

        switch (this.variant) {
            case 0:
                this.animation = new ParticleSequence();
                break;
            case 1:
                this.animation = new MarineScene(0);
                break;
            case 2:
                this.animation = new MarineScene(1);
                break;
            case 3:
                this.animation = new CanalAnimation();
                break;
            case 4:
                this.animation = new AirshipTakeoff();
                break;
            default:
                this.animation = null;
        }

        // Wired before load so that the task can reach the shared task list, transfers, sprite
        // list and line buffer from load onward.
        this.animation.context = this.taskList;
        this.animation.screen = this.transfers;
        this.animation.list = this.spriteList;
        this.animation.indices = this.lineBuffer;
        this.animation.load();

        // One frame is run here so the first picture is encoded and queued before afterPass starts
        // its loop.
        runFrame();

        TaskManager taskMgr = GameContext.getInstance().getSpriteSystem();
        this.lines[0] = new Sprite();
        // Both bars span the full 480 width. The first covers y 0 to 24; the second starts at y
        // 296 and, with height 24, ends at 320.
        this.lines[0].setRect(0.0f, 0.0f, 480.0f, 24.0f);
        this.lines[1] = new Sprite();
        this.lines[1].setRect(0.0f, 296.0f, 480.0f, 24.0f);

        for (int i = 0; i < this.lines.length; i++) {
            // -16777216 is 0xFF000000 as a signed int, the same value ParticleSequence.load passes
            // to setClearColor.
            this.lines[i].setTextureId(-16777216);
            // Registered in group 25. finishPass removes them from the same group, so the two numbers
            // must match.
            taskMgr.addTaskToGroup(25, this.lines[i].getPosition());
        }
    }

    @Override
    public final void onSuspend() {
        ByteCursor io = MemoryUtils.refAt512();
        // ORs bit 1 (value 2) into the unsigned 16-bit value at offset 0 and keeps its other bits.
        io.setShort(0, io.getUnsignedShort(0) | 2);

        // Only while paused is the task told to pause and the queued tasks executed here.
        if (this.paused) {
            if (this.animation != null) {
                this.animation.pause();
            }
            this.taskList.execute();
        }

        GameState.getInstance().updateClock();
    }

    @Override
    protected final void afterPass() throws java.io.IOException {
        // Stops on the first frame whose runFrame returns false, whether from the task or from
        // held input.
        while (runFrame()) {
            // Keep running frames while animation continues
        }
    }

    @Override
    protected final void finishPass() throws java.io.IOException {
        TaskManager taskMgr = GameContext.getInstance().getSpriteSystem();
        for (int i = 0; i < this.lines.length; i++) {
            taskMgr.removeTaskFromGroup(25, this.lines[i].getPosition());
        }

        this.animation.init();
        suspend();
        if (this.animation != null) {
            this.animation.release();
            this.animation = null;
        }

        for (int i = 0; i < this.lines.length; i++) {
            this.lines[i].clear();
        }
    }
}
