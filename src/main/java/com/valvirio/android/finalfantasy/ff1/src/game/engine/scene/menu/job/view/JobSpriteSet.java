/*
 * Holds the job scene's sprites: 12 normal and 12 selected entries, sized to the loadJobs limit,
 * four extra copies, and the two pack textures.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;

import msf.core.ByteCursor;

public final class JobSpriteSet {
   /**
    * Loader slot number, not a sprite count.
    */
   public int count;
   public SpriteEffect[] normalSprites = new SpriteEffect[12];
   public SpriteEffect[] selectedSprites = new SpriteEffect[12];
   public SpriteEffect[] extraSprites = new SpriteEffect[4];
   public ByteCursor texturePrimary;
   public ByteCursor textureSecondary;
}
