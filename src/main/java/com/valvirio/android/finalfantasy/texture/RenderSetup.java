/*
 * Runs the per-frame GL setup through GlState. setupFrame first clears under the full-screen
 * viewport with packed color 0. It then switches to the centered 480x320 viewport and scissor and
 * clears again with the stored clearColor. The default -16777216 is 0xFF000000, which in GlState's
 * byte order is opaque black. enableDefaults sets the fixed capability, blend, depth, alpha and
 * texture state.
 */
package com.valvirio.android.finalfantasy.texture;

public final class RenderSetup {
	private static int flag;
	private static int clearColor;

	static {
		clearColor = -16777216;
	}

	public static void initGl() {
		GlState.initRenderState();
	}

	public static void setClearColor(int color) {
		clearColor = color;
	}

	public static void setupFrame() {
		GlState.resetViewport();
		GlState.setColorMask(true, true, true);
		GlState.setDepthMask(true);
		GlState.setClearColor(0);
		GlState.setClearDepth();
		GlState.clearStencil();
		// The same clear mask is used for both clears. Between them only the viewport, scissor and
		// clear color change.
		GlState.clear(17664);
		GlState.setViewport(0, 0, 480, 320);
		GlState.setScissor(480, 320);
		GlState.setClearColor(clearColor);
		GlState.setClearDepth();
		GlState.clearStencil();
		GlState.clear(17664);
	}

	public static void toggleFlag() {
		// Flips only the lowest bit of flag.
		flag ^= 1;
	}

	public static void enableDefaults() {
		GlState.enable(0x0BC0);
		GlState.enable(0x0B71);
		GlState.enable(0x0BE2);
		GlState.disable(0x0BD0);
		GlState.enable(0x0DE1);
		GlState.setFrontFace(0x0901);
		GlState.setShadeSmooth();
		GlState.setAlphaFunc(0x0204, 0);
		GlState.setDepthFunc(0x0206);
		GlState.setBlendFunc(0x0302, 0x0303);
		GlState.setTextureFilter(0x2601, 0x2601);
		GlState.setTexEnvModulate();
		GlState.setTextureWrap(0x2901, 0x2901);
	}
}
