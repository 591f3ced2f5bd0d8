/*
 * Holds static battle-screen layout data: one Title built from a file name, one BackgroundTile, a
 * 410 by 230 size vector, and four RectPair frames that getFrame builds on first use and then
 * returns by index.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.math.Vector2;

public final class BattleAssets
{
	public static Title[] backgrounds = {
		new Title("BattleBack.png")
	};
	public static BackgroundTile[] backgroundTiles = {
		new BackgroundTile()
	};
	public static Vector2 screenSize = new Vector2(410.0f, 230.0f);

	private static RectPair[] frames;
	// 初回呼び出し時に枠の配列を作成する
	public static RectPair getFrame(int frameIndex)
	{
	    // The frame array is built only on the first call and the same four objects are returned
	    // after that.
	    if (frames == null)
	    {
	      frames = new RectPair[4];
	      frames[0] = new RectPair(-1.0f, -6.0f, 48.0f, 6.0f, 7.0f, 0.0f, 9.0f, 5.0f);
	      frames[1] = new RectPair(0.0f, 0.0f, 0.0f, 0.0f, 7.0f, 0.0f, 9.0f, 5.0f);
	      frames[2] = new RectPair(-1.0f, 0.0f, 2.0f, 54.0f, 0.5f, 7.0f, 5.0f, 10.0f);
	      frames[3] = new RectPair(45.0f, 0.0f, 2.0f, 54.0f, 20.0f, 7.0f, 2.0f, 10.0f);
	    }
	    // Any index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	    return frames [frameIndex];
	}
}
