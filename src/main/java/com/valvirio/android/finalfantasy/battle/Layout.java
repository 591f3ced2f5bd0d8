/*
 * Static screen geometry created when the class loads: three anchors, one default ScreenSize
 * panel, eleven button rectangles and two window rectangles. Every array is public and mutable, so
 * any change is seen by all readers.
 */
package com.valvirio.android.finalfantasy.battle;

public final class Layout
{	
	public static Anchor[] anchors;
	public static ScreenSize[] panels;
	public static Rect[] buttons;	
	public static RectHolder[] windows;	
	
	static
	{	
		anchors = new Anchor[ 3 ];
		anchors[ 0 ] = new Anchor( 162.0F, 180.0F );
		anchors[ 1 ] = new Anchor( 318.0F, 180.0F );
		anchors[ 2 ] = new Anchor( 120.0F, 120.0F );
		panels = new ScreenSize[ 1 ];
		panels[ 0 ] = new ScreenSize();
		buttons = new Rect[ 11 ];
		// The second value steps by 36, from 166 to 274, while the others stay fixed. Entries 4 to
		// 7 repeat entries 0 to 3 exactly.
		buttons[ 0 ] = new Rect( 186.0F, 166.0F, 108.0F, 26.0F );
		buttons[ 1 ] = new Rect( 186.0F, 202.0F, 108.0F, 26.0F );
		buttons[ 2 ] = new Rect( 186.0F, 238.0F, 108.0F, 26.0F );
		buttons[ 3 ] = new Rect( 186.0F, 274.0F, 108.0F, 26.0F );
		buttons[ 4 ] = new Rect( 186.0F, 166.0F, 108.0F, 26.0F );
		buttons[ 5 ] = new Rect( 186.0F, 202.0F, 108.0F, 26.0F );
		buttons[ 6 ] = new Rect( 186.0F, 238.0F, 108.0F, 26.0F );
		buttons[ 7 ] = new Rect( 186.0F, 274.0F, 108.0F, 26.0F );
		buttons[ 8 ] = new Rect( 130.0F, 180.0F, 64.0F, 20.0F );
		buttons[ 9 ] = new Rect( 284.0F, 180.0F, 66.0F, 20.0F );
		buttons[ 10 ] = new Rect( 423.0F, 263.0F, 57.0F, 57.0F );
		windows = new RectHolder[ 2 ];
		windows[ 0 ] = new RectHolder( 0.0F, 0.0F, 480.0F, 320.0F );
		windows[ 1 ] = new RectHolder( 100.0F, 100.0F, 280.0F, 120.0F );
	}
}
