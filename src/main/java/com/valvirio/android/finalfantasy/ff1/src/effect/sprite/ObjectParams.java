package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import com.valvirio.android.finalfantasy.ff1.src.animation2.Linkable;
import com.valvirio.android.finalfantasy.ff1.src.animation2.RenderParams;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TileSource;

/**
 * What one sprite slot draws: set per slot by TileRenderer.setSlot and copied by
 * ObjectRenderer.configure.
 */
public final class ObjectParams {
    public SpriteEffect sprite;
    public MapData frame;
    public int x;
    public int y;
    public int frameIndex;
    /** True only for the first part of a sprite. */
    public boolean startFrame;
    public boolean mirrorX;
    public boolean mirrorY;
    public int tileShift;
    public boolean multiPart;
    public int quadMode;
    public int specialObject;
    public int paletteOverride;
    public RenderParams overlay;
    public TileSource overlayGroup;
    public int slot;
    public int rotation;
    public int scale;
    public int offsetY;
    public int flags;
    public int depth;
    public int blendMode;
    public int color;
    public boolean useColor;
    /** 1: link is an EffectTimelineNode, 2: an EffectTimer, otherwise a sprite. */
    public int type;
    public Linkable link;
    public int timer;
    public int kind;
}
