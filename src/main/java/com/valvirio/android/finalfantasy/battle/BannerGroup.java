package com.valvirio.android.finalfantasy.battle;

/**
 * One group of the link screen: its link entries and its labels, each with the count that
 * StageConfig passes beside the array.
 */
public final class BannerGroup {
	public TextEntry[] entries;
	public int entryCount;
	public LabelPosition[] labels;
	public int labelCount;

	public BannerGroup(TextEntry[] entries, int entryCount, LabelPosition[] labels, int labelCount) {
		this.entries = entries;
		this.entryCount = entryCount;
		this.labels = labels;
		this.labelCount = labelCount;
	}
}
