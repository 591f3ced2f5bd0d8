package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.math.Vector4;

// 背景タイルの枠を格納するクラス
public final class BackgroundTile
{
	// 開始フレームの矩形
	public Vector4 startFrame;
	// 終了フレームの矩形
	public Vector4 endFrame;
	// 境界
	public Vector4 bounds;

	public BackgroundTile()
	{
		startFrame = new Vector4();
		endFrame = new Vector4();
		bounds = new Vector4();
	}
}
