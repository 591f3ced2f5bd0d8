package com.valvirio.android.finalfantasy.texture;

/**
 * Interface for objects that can be updated.
 */
public interface Updatable
{
	/**
	 * Takes no arguments and returns nothing; implementers keep any state themselves.
	 */
	public abstract void update();
}
