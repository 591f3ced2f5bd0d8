package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;

import java.io.IOException;

/**
 * Runs the link screen for title option 9. load builds and shows the screen and runs its frames
 * until a link or the back button marks it started; reset tears down what load built.
 */
public final class SceneStarter {
	private BattleScreen screen;

	public final void load() throws IOException {
		this.screen = new BattleScreen();
		this.screen.execute();
		this.screen.release();
		while (this.screen.isStarted() == 0) {
			InputState.update();
			this.screen.render();
			GameContext.getInstance().renderFrame();
		}
	}

	public final void reset() {
		this.screen.update();
		this.screen.onCreate();
		this.screen = null;
	}
}
