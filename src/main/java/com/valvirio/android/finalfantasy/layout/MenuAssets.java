/*
 * Static menu tables built once when the class loads: five NamedPoint images with fixed
 * coordinates, one talk Caption, four Position2 offsets, a LabelSprite mark and a ButtonSprite.
 * The button uses ButtonSprite's texture constructor, so its four rectangles are that
 * constructor's fixed values.
 */
package com.valvirio.android.finalfantasy.layout;

public final class MenuAssets
{
	public static NamedPoint[] images;
	public static Caption[] talkImages;
	public static Position2[] offsets;
	public static LabelSprite menuMark;
	public static ButtonSprite dButton;

	static
	{
		// Entry 0 sits at the origin; the other four each carry their own pair of coordinates.
		images = new NamedPoint[5];
		images[0] = new NamedPoint("pad.png", 0.0f, 0.0f);
		images[1] = new NamedPoint("hari_03.png", 75.0f, 79.0f);
		images[2] = new NamedPoint("hari_01.png", 79.0f, 74.0f);
		images[3] = new NamedPoint("hari_02.png", 25.0f, 79.0f);
		images[4] = new NamedPoint("hari_00.png", 79.0f, 26.0f);

		talkImages = new Caption[1];
		talkImages[0] = new Caption("talk.png");

		// Indices 0 to 3 are the only valid ones; the x values are -20, 280, -20 and 110.
		offsets = new Position2[4];
		offsets[0] = new Position2(-20.0f, -20.0f);
		offsets[1] = new Position2(280.0f, -20.0f);
		offsets[2] = new Position2(-20.0f, 112.0f);
		offsets[3] = new Position2(110.0f, 110.0f);

		menuMark = new LabelSprite("MenuMark.png");
		dButton = new ButtonSprite("DButton.png");
	}
}
