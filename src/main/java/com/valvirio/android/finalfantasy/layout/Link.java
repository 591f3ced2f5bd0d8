/*
 * Pairs two Rect objects with an int kind. The empty constructor makes two new Rects with kind 0;
 * the other stores the given references as they are.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;

public final class Link {
	Rect first;
	Rect second;
	int kind;

	public Link() {
		first = new Rect();
		second = new Rect();
	}

	public Link(Rect rect1, Rect rect2, int i) {
		first = rect1;
		second = rect2;
		kind = i;
	}
}
