/*
 * Pairs a name with a Vector2 position; the no-argument constructor leaves the name null and the
 * position at Vector2's defaults.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.math.Vector2;

// 名前つきの座標を格納するクラス
public final class NamedPoint
{
	// 名前
	public String name;
	// 座標
	public Vector2 position;
	public NamedPoint()
	{
		position = new Vector2();
	}
	public NamedPoint(String name, float x, float y)
	{
		this.name = name;
		position = new Vector2(x, y);
	}
}
