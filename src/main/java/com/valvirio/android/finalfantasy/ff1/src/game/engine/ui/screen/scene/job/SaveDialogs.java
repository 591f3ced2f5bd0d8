package com.valvirio.android.finalfantasy.ff1.src.game.engine.ui.screen.scene.job;

import android.util.Log;

/**
 * The save flow's message dialog (ClearSaveFlow state 4, kind 1). The message texts are not in
 * the source, so the message id is written to the log; the flow reads the answer from
 * GameContext.getCounter().
 */
public final class SaveDialogs {
   public static void show(short messageId) {
      Log.i("SaveDialogs", "message " + messageId);
   }
}
