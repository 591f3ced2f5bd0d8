/*
 * A mutable pair of shorts with public fields.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view;

public final class ShortPair {
   public short first;
   public short second;
}
