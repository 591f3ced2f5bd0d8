/*
 * Contract for objects that check compatibility with another and reset.
 */
package com.valvirio.android.finalfantasy.texture;

public interface Chainable {
	boolean isCompatibleWith(Chainable p0);

	void reset();
}
