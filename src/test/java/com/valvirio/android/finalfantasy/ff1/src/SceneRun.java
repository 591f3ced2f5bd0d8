package com.valvirio.android.finalfantasy.ff1.src;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.constants.EngineControl;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.counter.IndexCounter;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

import device.GlDevice;

import java.lang.reflect.Field;

import msf.lib.MActivityGL;

import org.robolectric.Robolectric;

/**
 * Runs one scene as the game starts it, for the scene job tests: main up to its GL callbacks,
 * main.onLoad's loading steps and then the scene on a game thread, each frame it asks for drawn.
 */
public final class SceneRun {
    public interface Job {
        void run() throws Exception;
    }

    /** Returns what the game thread threw, or null; fails when it has not ended after maxFrames. */
    public static Throwable run(Job scene, int maxFrames) throws Exception {
        GlDevice device = new GlDevice();
        main activity = Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup().get();
        MActivityGL.getCanvas().layout(0, 0, 480, 320);
        activity.onCreateGL(activity, device.gl);
        activity.onSurfaceChanged(device.gl, 480, 320);
        GameState.ensureInstance();
        // As onLoad leaves it: frames update and draw the game.
        Field initialized = main.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, true);
        Throwable[] thrown = new Throwable[1];
        Thread game = new Thread(() -> {
            try {
                GameContext context = GameContext.getInstance();
                context.loadMevCommon();
                IndexCounter.setLevel(EngineControl.getMode());
                context.loadIconCommon();
                context.clearDrawList();
                context.loadButtonResources();
                context.resetSprites();
                BattleSystem.create();
                BattleSystem.get().loadMessages();
                scene.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        try {
            game.start();
            for (int frame = 0; frame < maxFrames && game.isAlive(); frame++) {
                game.join(1);
                shadowOf(Looper.getMainLooper()).idle();
                MActivityGL.getCanvas().onDrawFrame(device.gl);
            }
            if (game.isAlive()) {
                throw new AssertionError("scene still running after " + maxFrames + " frames");
            }
        } finally {
            initialized.set(null, false);
        }
        return thrown[0];
    }
}
