/*
 * Pairs two Vector4 values, rect and uv, each filled in order from four consecutive constructor
 * arguments; BattleAssets.getFrame builds its four frames from this class.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.math.Vector4;

// 矩形の組を格納するクラス
public final class RectPair
{
	public RectPair()
	{
		// 描画範囲と座標のベクトルを作成する
		rect = new Vector4();
		uv = new Vector4();
	}
	public RectPair(float rectX, float rectY, float rectW, float rectH, float uvX, float uvY, float uvW, float uvH)
	{
		// 描画範囲と座標のベクトルを作成する
		rect = new Vector4(rectX, rectY, rectW, rectH);
		uv = new Vector4(uvX, uvY, uvW, uvH);
	}
	// 描画範囲のベクトル
	public Vector4 rect;
	// 座標のベクトル
	public Vector4 uv;
}
