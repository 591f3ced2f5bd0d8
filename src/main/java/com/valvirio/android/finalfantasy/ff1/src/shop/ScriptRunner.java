/*
 * Starts one scripted step. It picks an entry from the shared scriptEntries table, derives two
 * numbers from that entry's code, and drives a ShopScene through runFade and then reset before
 * collecting memory. The class implements ByteTables to reach scriptEntries by its simple name.
 */
package com.valvirio.android.finalfantasy.ff1.src.shop;

import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.event.script.EffectUtils;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.ff1.src.app.game.engine.menu.scene.base.shop.ShopScene;
import com.valvirio.android.finalfantasy.ff1.src.tree.node.Node;

import java.io.IOException;

public final class ScriptRunner implements ByteTables {
	/**
	 * Fifty-four leaves, each built with both arguments equal, holding the values 1 through 54 in
	 * order.
	 */
	private static Node[] glyphTable = {
		Node.createLeaf(1, 1),
		Node.createLeaf(2, 2),
		Node.createLeaf(3, 3),
		Node.createLeaf(4, 4),
		Node.createLeaf(5, 5),
		Node.createLeaf(6, 6),
		Node.createLeaf(7, 7),
		Node.createLeaf(8, 8),
		Node.createLeaf(9, 9),
		Node.createLeaf(10, 10),
		Node.createLeaf(11, 11),
		Node.createLeaf(12, 12),
		Node.createLeaf(13, 13),
		Node.createLeaf(14, 14),
		Node.createLeaf(15, 15),
		Node.createLeaf(16, 16),
		Node.createLeaf(17, 17),
		Node.createLeaf(18, 18),
		Node.createLeaf(19, 19),
		Node.createLeaf(20, 20),
		Node.createLeaf(21, 21),
		Node.createLeaf(22, 22),
		Node.createLeaf(23, 23),
		Node.createLeaf(24, 24),
		Node.createLeaf(25, 25),
		Node.createLeaf(26, 26),
		Node.createLeaf(27, 27),
		Node.createLeaf(28, 28),
		Node.createLeaf(29, 29),
		Node.createLeaf(30, 30),
		Node.createLeaf(31, 31),
		Node.createLeaf(32, 32),
		Node.createLeaf(33, 33),
		Node.createLeaf(34, 34),
		Node.createLeaf(35, 35),
		Node.createLeaf(36, 36),
		Node.createLeaf(37, 37),
		Node.createLeaf(38, 38),
		Node.createLeaf(39, 39),
		Node.createLeaf(40, 40),
		Node.createLeaf(41, 41),
		Node.createLeaf(42, 42),
		Node.createLeaf(43, 43),
		Node.createLeaf(44, 44),
		Node.createLeaf(45, 45),
		Node.createLeaf(46, 46),
		Node.createLeaf(47, 47),
		Node.createLeaf(48, 48),
		Node.createLeaf(49, 49),
		Node.createLeaf(50, 50),
		Node.createLeaf(51, 51),
		Node.createLeaf(52, 52),
		Node.createLeaf(53, 53),
		Node.createLeaf(54, 54) };

	/**
	 * Must stay below glyphTable. Static initializers run in textual order, so at this point
	 * glyphTable's leaves already exist and are wrapped in a single branch.
	 */
	private static Node[] glyphIndexTable = { Node.createBranch(glyphTable) };

	/**
	 * An entry outside 0 to 53 throws ArrayIndexOutOfBoundsException before any ShopScene is
	 * built.
	 */
	public static void runScript(int entry, BattleScene scene)
			throws IOException {
		// Entry 0x26 is replaced by entry 0x27 once flag 0x2A is set.
		if (entry == 0x26 && EffectUtils.getFlag(0x2A)) {
			entry = 0x27;
		}

		// The entry code packs two values into its high and low nibble.
		final int scaleDivisor = scriptEntries[entry].code >> 4;
		final int yOffset = scriptEntries[entry].code & 0xF;

		// Each call builds a fresh ShopScene and calls runFade, then reset. An IOException from
		// either one propagates to the caller unhandled.
		ShopScene step = new ShopScene(entry, scaleDivisor, yOffset, scene);
		step.runFade();
		step.reset();
		// This runs only after the step completes; if runFade or reset throws IOException, it is
		// skipped.
		main.collectMemory();
	}
}
