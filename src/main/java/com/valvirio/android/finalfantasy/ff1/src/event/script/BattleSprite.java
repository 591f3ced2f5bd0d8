/*
 * Plain holder for three ByteCursor references, a draw offset, layer, index and SpriteEffect; it
 * carries no logic.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import msf.core.ByteCursor;

public final class BattleSprite
{
    public ByteCursor image;
    public ByteCursor shadow;
    public ByteCursor overlay;
    public int offsetX;
    public int offsetY;
    public int layer;
    public int index;
    public SpriteEffect palette;
}
