/*
 * Wraps one Vector2 position, made either with no arguments or from the given x and y.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.math.Vector2;

// 2次元の座標を格納するクラス
public final class Position2
{
	// 座標
	public Vector2 position;
	public Position2()
	{
		position = new Vector2();
	}
	public Position2(float x, float y)
	{
		position = new Vector2(x, y);
	}
}
