/*
 * Wraps one Vector4 of bounds; the one-argument constructor sets only the first component and
 * fixes the other three to 1, 36 and 36.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.math.Vector4;

// 境界の情報を格納するクラス
public final class BoundsHolder
{
	// 境界
	public Vector4 bounds;
	public BoundsHolder()
	{
		bounds = new Vector4();
	}
	public BoundsHolder(float left)
	{
		bounds = new Vector4(left, 1.0f, 36.0f, 36.0f);
	}
}
