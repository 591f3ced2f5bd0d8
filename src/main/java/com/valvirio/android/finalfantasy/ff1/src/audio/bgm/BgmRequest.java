package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

import com.valvirio.android.finalfantasy.battle.SoundPack;

public final class BgmRequest {
    public int soundId;
    public boolean persistent;
    /**
     * A new request starts free, with state -1.
     */
    public int state = -1;
    public SoundPack pack;
    public SoundEffectFactory factory;
}
