package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Active command descriptor tracked by the battle-effect interpreter.
 */
public class ActiveCommand {
    public short kind;
    public int[] id;
    public int[] args;
    public int[] targets;

    public ActiveCommand() {
        // targets always has ten slots. args stays null until assigned.
        this.targets = new int[0x0a];
        // The effect routines read the work words under these names too.
        this.values = this.params = this.work = this.data = this.motion = this.targets;
    }

    /** The working words (targets) under the names the effect routines use. */
    public int[] values;
    public int[] params;
    public int[] work;
    public int[] data;
    public int[] motion;

    /** The slot's command words (args), under the names the effect routines read them by. */
    public int[] script;
    public int[] cursor;
    public int[] commands;
    public int[] key;
    public int[] commandCode;

    /** The actor the slot acts on (kind too), under the names the effect routines read it by. */
    public short actorIndex;
    public short slot;
    public short target;
    public short targetIndex;
    public short soundId;

    /** Step counter of the slot; every name is cleared with the slot. */
    public int stage;
    public int phase;
    public int count;
    public int step;


    /** Stores the slot's command words under all of their names; null frees the slot. */
    public void setScript(int[] words) {
        args = script = cursor = commands = key = commandCode = id = words;
    }

    /** Stores the slot's actor under all of its names. */
    public void setActor(short actor) {
        kind = actorIndex = slot = target = targetIndex = soundId = actor;
    }

    /** Clears the slot's step counter under all of its names. */
    public void clearStep() {
        stage = phase = count = step = 0;
    }
}
