/*
 * Holds one texture file name, set by the constructor and public to change later.
 */
package com.valvirio.android.finalfantasy.layout;

// テクスチャの名前を格納するクラス
public final class TextureName
{
	// 名前を作成する
	public TextureName(String name)
	{
		this.name = name;
		return;
	}

	// テクスチャファイルの名前
	public String name;
}
