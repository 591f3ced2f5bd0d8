/*
 * Measures the time between tick calls with the system clock.
 */
package com.valvirio.android.finalfantasy.timing;

public final class Stopwatch {
	private long startMillis = 0;
	private long elapsedMillis;
	private double fps = 0.0;
	private boolean running = false;
	
	public final void start() {
		if (running) {
			return;
		}
		startMillis = System.currentTimeMillis();
		running = true;
	}
	
	public final void stop() {
		running = false;
	}
	
	public final void tick() {
		long nowMillis = System.currentTimeMillis();
		elapsedMillis = nowMillis - startMillis;
		// The rate is per millisecond, so 20 ms gives 0.05, and a tick within the same millisecond
		// yields Infinity.
		fps = 1.0 / (double)elapsedMillis;
		startMillis = nowMillis;
	}
	
	public final double getFps() {
		return fps;
	}
}
