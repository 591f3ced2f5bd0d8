/*
 * Declares thirteen int constants, each computed once when the interface is initialized by passing
 * a literal to GlStateSetup.divideByTwo or divideByTwoOffset. As interface fields they are
 * implicitly public, static and final, so every user shares the same values.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;

public interface SaveLimits {
	int itemLimit = GlStateSetup.divideByTwo(16);

	int spellLimit = GlStateSetup.divideByTwo(184);

	int saveLimit = GlStateSetup.divideByTwoOffset(288);

	int partyLimit = GlStateSetup.divideByTwo(10);

	int lineCount = GlStateSetup.divideByTwo(154);

	int pageSize = GlStateSetup.divideByTwo(308);

	int sectionSize = GlStateSetup.divideByTwoOffset(232);

	int gridWidth = GlStateSetup.divideByTwo(42);

	int gridHeight = GlStateSetup.divideByTwo(160);

	int levelLimit = GlStateSetup.divideByTwo(96);

	int frameCount = GlStateSetup.divideByTwoOffset(48);

	int rowCount = GlStateSetup.divideByTwo(359);

	int columnCount = GlStateSetup.divideByTwoOffset(147);
}
