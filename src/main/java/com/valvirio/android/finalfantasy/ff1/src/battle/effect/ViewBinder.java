/*
 * Binds an int array to one shared instance and adds no accessors of its own; each bind repoints
 * that instance.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class ViewBinder extends IntArrayView {

	public static ViewBinder bind(int[] buffer) {
		if (instance == null) {
			instance = new ViewBinder();
		}
		instance.values = buffer;
		return instance;
	}


	private ViewBinder() {}


	private static ViewBinder instance;
}
