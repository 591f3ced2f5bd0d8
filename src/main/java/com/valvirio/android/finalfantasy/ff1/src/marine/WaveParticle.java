/*
 * Per-particle state: sprite type, position and sway angle in degrees.
 */
package com.valvirio.android.finalfantasy.ff1.src.marine;

public final class WaveParticle {

	int type;
	float x, y;
	int angle;

}
