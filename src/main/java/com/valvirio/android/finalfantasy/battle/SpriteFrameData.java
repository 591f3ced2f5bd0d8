/*
 * Groups a sprite's chunk table, textures, animation cursor, frame index and frame count with the
 * BattleScene that owns it.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.texture.ChunkTable;
import com.valvirio.android.finalfantasy.texture.Texture;
import msf.core.ByteCursor;

final class SpriteFrameData {
  public ChunkTable actor;
  public Texture[] frames;
  public ByteCursor animation;
  public int frameIndex;
  public int frameCount;
  
  SpriteFrameData(BattleScene owner) {
    this.owner = owner;
  }
  
  private BattleScene owner;
}
