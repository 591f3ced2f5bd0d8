package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Active command descriptor tracked by the battle-effect interpreter.
 */
public final class ActiveCommand {
    public short kind;
    public short id;
    public int[] args;
    public int[] targets;

    public ActiveCommand() {
        // targets always has ten slots. args stays null until assigned.
        this.targets = new int[0x0a];
    }
}
