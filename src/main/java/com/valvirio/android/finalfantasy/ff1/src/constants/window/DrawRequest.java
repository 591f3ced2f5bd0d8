/*
 * Bundles what Renderer.load reads to set up a panel: a graphics buffer, group id, rectangle,
 * flags and four corner colors, filled either from saved settings or from caller values.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.window;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import msf.core.ByteCursor;

/**
 * Information to request drawing a panel. Used by {@link Renderer}.
 * 
 */
public final class DrawRequest {

  public ByteCursor buffer;
  public int id;
  public int index;
  /**
   * Always four entries, one per panel corner; allocated once here and overwritten in place by
   * both init methods.
   */
  public int[] palette;
  public Rect rect;
  public int flags;

  public DrawRequest() {
    this.palette = new int[4];
  }

  /**
   * Does nothing for a null request. Loads window.png, uses flags 1 and copies the corner colors
   * from saved record params 0 to 3, the same values Renderer.applyDisplayColors uses.
   */
  public static void initWindow(DrawRequest request, int id, Rect rect)
  {
    if (request == null) {
      return;
    }

    // Set graphics resource.
    request.buffer = GameContext.getInstance().loadFileIntoSlot("window.png", null);
    request.id = id;
    request.index = 0;
    // The Rect is stored by reference, not copied.
    request.rect = rect;
    request.flags = 1;
    GameState game = GameState.getSharedInstance();
    for (int u = 0; u < 4; u++) {
      request.palette[u] = game.saveData.record.params[u];
    }
  }

  /**
   * Same as initWindow but with caller-supplied data; colors must hold at least four entries.
   */
  public static void initWithData(
      DrawRequest request,
      ByteCursor buffer,
      int id,
      Rect rect,
      int[] colors,
      int flags)
  {
    if (request == null) {
      return;
    }

    request.buffer = buffer;
    request.id = id;
    request.index = 0;
    request.rect = rect;
    request.flags = flags;
    for (int u = 0; u < 4; u++) {
      request.palette[u] = colors[u];
    }
  }
}
