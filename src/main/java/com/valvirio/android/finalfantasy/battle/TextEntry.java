/*
 * Holds a named text entry with a position, a size vector and always two lines.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.math.Vector4;

public final class TextEntry {
	public String name;
	public Vector2 position;
	public Vector4 size;
	public String[] lines;
	
	public TextEntry() {
		name = new String();
		position = new Vector2();
		size = new Vector4();
		lines = new String[2];
	}
	
	public TextEntry(String name, float x, float y, float height, float width, float depth, String one, String two) {
		this.name = name;
		position = new Vector2(x, y);
		// Height goes first and width second, with 70 fixed as the third component and depth last.
		size = new Vector4(height, width, 70f, depth);
		lines = new String[2];
		lines[0] = one;
		lines[1] = two;
	}
}
