/*
 * Filled by initSlots: the button sprite and texture come from GameContext.getButtons, and the
 * cursor texture reads ByteTableHolder.table from offset 0.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;

import msf.core.ByteCursor;

public final class SpriteSlots {
   public SpriteEffect sprite;
   public ByteCursor texture;
   public ByteCursor cursorTexture;
}
