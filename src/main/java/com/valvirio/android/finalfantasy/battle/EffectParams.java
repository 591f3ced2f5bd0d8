package com.valvirio.android.finalfantasy.battle;

/**
 * The quad that an OverlayEffect draws: its texture rectangle and its vertex rectangle around the
 * offset.
 */
final class EffectParams {
	private OverlayEffect owner;

	float uvX;
	float uvY;
	float uvWidth;
	float uvHeight;
	float vertexX;
	float vertexY;
	float vertexWidth;
	float vertexHeight;

	public EffectParams(OverlayEffect parent) {
		owner = parent;
	}
}
