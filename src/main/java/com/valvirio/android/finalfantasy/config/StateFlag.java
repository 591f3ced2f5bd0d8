/*
 * Holds one private volatile flag, false at start, and no methods.
 */
package com.valvirio.android.finalfantasy.config;

public final class StateFlag {
	private volatile boolean initialized = false;
}
