package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;

/** The field scene's name for the game's sound system (GameContext.audio()). */
public class AudioManager {
    public static SoundEffects getInstance() {
        return GameContext.getInstance().audio();
    }
}
