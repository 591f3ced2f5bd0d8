/*
 * Builds fixed asset tables once, when the class loads: one texture file name, thirteen bounds
 * holders, one text item name and four icon rects, all kept in public static arrays.
 */
package com.valvirio.android.finalfantasy.battle;

public final class BattleAssets {
	public static TextureFile[] textureFiles;
	public static BoundsHolder[] boundsHolders;
	public static TextItem[] textItems;
	public static IconRect[] iconRects;
	
	static {
		(BattleAssets.textureFiles = new TextureFile[1])[0] = new TextureFile("wepon_ff1.png");
		(BattleAssets.boundsHolders = new BoundsHolder[13])[0] = new BoundsHolder(1.0f, 1.0f);
		// Holders step by 38 through the x values 1, 39, 77 and 115, then start the next row 38
		// lower. So index 5 is (39, 39), and index 12 begins a fourth row on its own at (1, 115).
		BattleAssets.boundsHolders[1] = new BoundsHolder(39.0f, 1.0f);
		BattleAssets.boundsHolders[2] = new BoundsHolder(77.0f, 1.0f);
		BattleAssets.boundsHolders[3] = new BoundsHolder(115.0f, 1.0f);
		BattleAssets.boundsHolders[4] = new BoundsHolder(1.0f, 39.0f);
		BattleAssets.boundsHolders[5] = new BoundsHolder(39.0f, 39.0f);
		BattleAssets.boundsHolders[6] = new BoundsHolder(77.0f, 39.0f);
		BattleAssets.boundsHolders[7] = new BoundsHolder(115.0f, 39.0f);
		BattleAssets.boundsHolders[8] = new BoundsHolder(1.0f, 77.0f);
		BattleAssets.boundsHolders[9] = new BoundsHolder(39.0f, 77.0f);
		BattleAssets.boundsHolders[10] = new BoundsHolder(77.0f, 77.0f);
		BattleAssets.boundsHolders[11] = new BoundsHolder(115.0f, 77.0f);
		BattleAssets.boundsHolders[12] = new BoundsHolder(1.0f, 115.0f);
		(BattleAssets.textItems = new TextItem[1])[0] = new TextItem("item1_ff1.png");
		(BattleAssets.iconRects = new IconRect[4])[0] = new IconRect(1.0f);
		// Each icon rect uses the same 38 step as the holder columns: index n holds 1 + 38n, so
		// index 3 gives 115.
		BattleAssets.iconRects[1] = new IconRect(39.0f);
		BattleAssets.iconRects[2] = new IconRect(77.0f);
		BattleAssets.iconRects[3] = new IconRect(115.0f);
	}
}
