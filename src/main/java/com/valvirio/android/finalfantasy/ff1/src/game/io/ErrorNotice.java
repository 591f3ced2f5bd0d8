package com.valvirio.android.finalfantasy.ff1.src.game.io;

import android.util.Log;

/**
 * The save flow's error notice (ClearSaveFlow state 4): it reports the kind, error code and
 * message id of a failed save operation. The message texts are not in the source, so the notice
 * is written to the log; the flow reads the answer from GameContext.getCounter().
 */
public final class ErrorNotice {
   public final void show(int kind, int code, int messageId) {
      Log.w("ErrorNotice", "kind " + kind + " code " + Integer.toHexString(code) + " message " + messageId);
   }
}
