package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.EffectRenderer;
import com.valvirio.android.finalfantasy.ff1.src.input.InputState;

import java.io.IOException;

/**
 * Drives the loader's resource. prepare calls execute and then release, afterPass renders until
 * the exit code is nonzero, and finishPass calls update.
 */
public final class SceneStarter extends EffectRenderer {
	private volatile boolean waiting;
	private int exitCode;
	private ResourceLoader loader;
	
	public SceneStarter() {
		this.waiting = true;
		this.exitCode = 0;
		this.loader = null;
		this.releaseLoader();
		this.loader = new ResourceLoader(this);
	}
	
	private void releaseLoader() {
		if (this.loader != null) {
			this.loader = null;
		}
	}
	
	@Override
	public final void reset() {
		this.loader.unload();
		this.releaseLoader();
	}
	
	@Override
	protected final void prepare() throws IOException {
		if (this.loader != null) {
			this.loader.getResource().execute();
		}
		if (this.loader != null) {
			this.loader.getResource().release();
		}
	}
	
	@Override
	protected final void afterPass() throws IOException {
		// Without a loader the result is 1, so the loop ends after one pass. The flag is volatile
		// so another thread can clear it and end the wait.
		while (this.exitCode == 0) {
			InputState.update();
			int result = 1;
			if (this.loader != null) {
				this.loader.getResource().render();
				result = this.loader.getResource().isStarted();
				if (this.loader.getResource().isFinished() != 0) {
					while (this.waiting) {
						this.suspend();
					}
				}
			}
			this.exitCode = result;
			this.suspend();
		}
	}
	
	@Override
	protected final void finishPass() {
		if (this.loader != null) {
			this.loader.getResource().update();
		}
	}
}
