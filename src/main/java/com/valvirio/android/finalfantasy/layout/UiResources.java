/*
 * Static resource tables built once when the class loads: image names wrapped as Message, Label
 * and TextureName entries, and float rows in Position, BoundsHolder and MatrixSet arrays, each
 * addressed by array index in declaration order.
 */
package com.valvirio.android.finalfantasy.layout;

/**
 * UIリソーステーブル.<br>
 */
public final class UiResources {
	/**
	 * スクロールバー画像
	 */
	public static Message[] scrollbarSprites = {
		new Message("scrollbar.png"),
	};
	
	public static Position[] panelFrames = {
		new Position(24f, 20f,  9f),
		new Position(24f,  2f, 15f),
		new Position(24f, 32f,  9f),
		new Position( 2f,  7f, 35f),
	};
	
	/**
	 * 魔法画像
	 */
	public static Label[] magicSprites = {
		new Label("magic.png"),
	};

	public static BoundsHolder[] gaugeSpecs = {
		new BoundsHolder(1f),
		new BoundsHolder(39f),
	};
	
	/**
	 * ボタン画像
	 */
	public static TextureName[] buttonSprites = {
		new TextureName("ButtonBase.png"),
		new TextureName("ButtonIcon.png"),
	};
	
	/**
	 * Seven rows of twelve floats. The first three rows end in four zeros, while the last four
	 * rows fill those slots, with a negative value in rows 4 and 6.
	 */
	public static MatrixSet[] buttonFrames = {
		new MatrixSet( 2f,  1f,  6f,  19f,  2f,  22f,  6f,  19f,  0f,  0f,  0f,  0f),
		new MatrixSet(14f,  1f,  2f,  19f, 14f,  22f,  2f,  19f,  0f,  0f,  0f,  0f),
		new MatrixSet(24f,  1f,  6f,  19f, 24f,  22f,  6f,  19f,  0f,  0f,  0f,  0f),
		new MatrixSet( 2f,  2f, 20f,  20f,  2f,  24f, 20f,  20f,  0f,  0f, 20f, 22f),
		new MatrixSet(24f,  2f, 20f,  20f, 24f,  24f, 20f,  20f,  0f, -2f, 20f, 22f),
		new MatrixSet(46f,  2f, 20f,  20f, 46f,  24f, 20f,  20f,  0f,  0f, 22f, 20f),
		new MatrixSet(68f,  2f, 20f,  20f, 68f,  24f, 20f,  20f, -2f,  0f, 22f, 20f),
	};

}
