package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

public final class SharedHolder {
    public static SpriteController shared = new SpriteController();

    public static SpriteController getShared() {
        return shared;
    }

    /**
     * The wrapper takes style as its target index and status as its queue, then drops the effects
     * of type step from queue status; a null wrapper is skipped. BattleSystem is updated too once
     * created.
     */
    public static void updateTarget(int status, int step, int style, SpriteWrapper wrapper) {
        if (wrapper != null) {
            wrapper.setTargetIndex(style);
            wrapper.setQueueIndex(status);
            wrapper.removeEffectsOfType(status, step);
        }
        if (BattleSystem.isCreated()) {
            BattleSystem.get().setStatus(status, step);
        }
    }

    /** updateTarget under the name the shop scene calls. */
    public static void clearWindow(int status, int step, int style, SpriteWrapper wrapper) {
        updateTarget(status, step, style, wrapper);
    }
}
