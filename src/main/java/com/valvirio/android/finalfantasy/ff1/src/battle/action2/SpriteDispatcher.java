/*
 * Handles a SpriteActor's control codes relative to the scene's value at byte 2, where
 * SpriteActor.init reads frameCount. A null scene or actor returns true; otherwise the result is
 * false.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

public final class SpriteDispatcher extends ActionEffect {
    @Override
    public final boolean dispatch(int code, SpriteActor actor, RangeCoder coder) {
        if (this.scene != null && actor != null) {
            int base = this.scene.getUnsignedShort(2);
            // Example: base 100 makes code 143 relative 43, which the first panel's effect gets as
            // 43 plus its count.
            switch(code - base) {
                case 3:
                    this.beginSequence(coder);
                    break;
                case 48:
                case 55:
                case 43:
                case 40:
                case 41:
                case 42:
                    DamageCalc panel = BattleSystem.get().getFirstPanel();
                    panel.getEffect().dispatch(code - base + panel.getCount(), actor, coder);
                    break;
                case 1:
                    this.applyMoveStep(actor, coder);
            }

            return false;
        } else {
            return true;
        }
    }
}
