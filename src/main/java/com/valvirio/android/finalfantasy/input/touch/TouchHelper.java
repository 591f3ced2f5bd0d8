/*
 * Empty final class in the touch package that declares no members.
 */
package com.valvirio.android.finalfantasy.input.touch;

public final class TouchHelper {
	
}
