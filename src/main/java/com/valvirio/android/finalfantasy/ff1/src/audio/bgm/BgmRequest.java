package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

import com.valvirio.android.finalfantasy.battle.SoundPack;

public final class BgmRequest {
    public int id;
    public boolean active;
    /**
     * A new request starts inactive with priority -1.
     */
    public int priority = -1;
    public SoundPack sound;
    public BgmTarget target;
}
