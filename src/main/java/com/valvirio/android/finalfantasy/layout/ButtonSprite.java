/*
 * Holds a texture name and four Vector4 rectangles for a button's up, down, pressed and disabled
 * looks.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.math.Vector4;

// ボタンのスプライト
public final class ButtonSprite
{
	// テクスチャの名前
	public String texture;
	// ボタンの矩形
	public Vector4 upRect;
	public Vector4 downRect;
	public Vector4 pressedRect;
	public Vector4 disabledRect;

	/**
	 * The no-argument constructor leaves texture null and every rectangle at Vector4's defaults.
	 */
	public ButtonSprite ()
	{
		// フィールドを初期化する
		this.upRect = new Vector4 ();
		this.downRect = new Vector4 ();
		this.pressedRect = new Vector4 ();
		this.disabledRect = new Vector4 ();
		return;
	}

	// フィールドを設定する
	public ButtonSprite(String texture)
	{
		this.texture = texture;
		// Up and down share the same last three-value shape of 80 by 80 and differ only in the
		// second value, 80 against 0; pressed and disabled take fixed values of their own.
		upRect = new Vector4(0.0f, 80.0f, 80.0f, 80.0f);
		downRect = new Vector4(0.0f, 0.0f, 80.0f, 80.0f);
		pressedRect = new Vector4(380.0f, 165.0f, 80.0f, 80.0f);
		disabledRect = new Vector4(360.0f, 165.0f, 120.0f, 110.0f);
		return;
	}
}
