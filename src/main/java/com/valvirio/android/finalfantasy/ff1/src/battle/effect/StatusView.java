/*
 * Shared view over an int array with named reads of slots 2 to 12 and writes to slots 3 and 12.
 * bind repoints the single instance at each new array, so every holder sees the latest one.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class StatusView extends IntArrayView {

	public static StatusView bind(int[] buffer) {
		if (instance == null) {
			instance = new StatusView();
		}
		instance.values = buffer;

		return instance;
	}


	private StatusView() {}

	public final int getSlot2() {
		return values[2];
	}

	public final void setSlot12(int countToSet12) {
		values[12] = countToSet12;
	}

	public final int getSlot3() {
		return values[3];
	}

	public final void setSlot3(int countToSet3) {
		values[3] = countToSet3;
	}

	public final int getSlot4() {
		return values[4];
	}

	public final int getSlot5() {
		return values[5];
	}

	public final int getSlot6() {
		return values[6];
	}

	public final int getSlot7() {
		return values[7];
	}

	public final int getSlot8() {
		return values[8];
	}

	public final int getSlot9() {
		return values[9];
	}

	public final int getSlot10() {
		return values[10];
	}

	public final int getSlot11() {
		return values[11];
	}

	public final int getSlot12() {
		return values[12];
	}


	private static StatusView instance;

    /**
     * Aliases read the same elements as getSlotN: effect type 2, actor id 3, graphic id 4, draw
     * flags 5, palette id 6, source pos 7, target offset 8, target pos 9, layer 10, color 11 and
     * move flags 12.
     */
    public int getActorId() { return values[3]; }
    public int getEffectType() { return values[2]; }
    public int getGraphicId() { return values[4]; }
    public int getDrawFlags() { return values[5]; }
    public int getPaletteId() { return values[6]; }
    public int getSourcePos() { return values[7]; }
    public int getLayer() { return values[10]; }
    public int getColor() { return values[11]; }
    public int getTargetPos() { return values[9]; }
    public int getTargetOffset() { return values[8]; }
    public int getMoveFlags() { return values[12]; }
    /**
     * setMoveFlags writes slot 12 and setEffectHandle writes slot 3, so getMoveFlags and
     * getActorId then return the stored values.
     */
    public void setMoveFlags(int v) { setSlot12(v); }
    public void setEffectHandle(int v) { setSlot3(v); }
}
