/*
 * Runs one camp scene for the given mode on sprite page 1 and returns its result. For modes 1, 3
 * and 4 it resets the game state's mode before the scene and syncs it afterwards; every path
 * restores page 0.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;

import java.io.IOException;

public final class CampLauncher {

	public static short run(short mode) throws IOException {
		ColorMath.setPage(1);
		if (mode == 1 || mode == 3 || mode == 4)
			GameState.resetMode();
		short returnValue = 0;
		final CampScene shop = new CampScene(mode);
		shop.runFade();
		returnValue = shop.getResult();
		shop.reset();
		if (mode == 1 || mode == 3 || mode == 4)
			GameState.getInstance().syncMode();
		ColorMath.setPage(0);
		return returnValue;
	}

}
