/*
 * Plain holder for one object's type, size, cursors, texture accessor, slot tables, draw buffers
 * and palettes, with no logic of its own. The constructor only allocates four and two empty
 * sprite-effect slots and ten indices.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import com.valvirio.android.finalfantasy.battle.BattleEntrySet;
import com.valvirio.android.finalfantasy.ff1.src.map.field.SlotTable;
import msf.core.ByteCursor;
import msf.core.ShortAccessor;

public final class ObjectData
{
    public int typeId;
    public ByteCursor positionA;
    public ByteCursor positionB;
    public int width;
    public int height;
    public int count;
    public ByteCursor imageA;
    public ShortAccessor textures;
    public SlotTable[] frames;
    /**
     * Written in full because the imported SlotTable is the map.field class with the same simple
     * name.
     */
    public com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SlotTable shape;
    public DrawBuffers buffers;
    public BattleEntrySet[][] palettes;
    public SpriteEffect[] spritesA;
    public SpriteEffect[] spritesB;
    public int[] indices;
    
    public ObjectData() {
        this.spritesA = new SpriteEffect[4];
        this.spritesB = new SpriteEffect[2];
        this.indices = new int[10];
    }
}
