/*
 * Effect handler that, for one action code counted from the scene's base, applies hit effects and
 * reports damage through battle panel 1.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

public final class CommandEffect extends ActionEffect {
    private int slot;

    public CommandEffect() {
        this.slot = 0;
    }

    @Override
    public final boolean dispatch(int effectIndex, SpriteActor actor, RangeCoder rangeCoder) {
        if (this.scene != null && actor != null) {
            // The base is the 16-bit value at byte 2 of the scene; for example, base 100 and index
            // 112 give code 12, the only code handled.
            int actcode = effectIndex - this.scene.getUnsignedShort(2);
            switch (actcode) {
                case 12:
                    DamageCalc calc = BattleSystem.get().getPanel(1);
                    applyHitEffects(actor, rangeCoder, slot, digitCount(slot), calc.getPending());
                    return false;
                default:
                    return false;
            }
        } else {
            // true only when the scene or the actor is missing.
            return true;
        }
    }

    @Override
    public final int getCost(int actionId) {
        int actcode = actionId - scene.getUnsignedShort(2);
        switch (actcode) {
            case 12:
                DamageCalc calc = BattleSystem.get().getPanel(1);
                return calc.calcTotalDamage(slot, digitCount(slot));
            default:
                return 0;
        }
    }
}
