/*
 * Sprite that draws through its own LowerPanel renderer. reset clears only that renderer, and each
 * drawWindow call sets index2 to 1 after the base draw.
 */
package com.valvirio.android.finalfantasy.battle;

public class ScreenState extends BaseSprite {
	private com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel batch;

	public ScreenState() {
		this.batch = new com.valvirio.android.finalfantasy.ff1.src.constants.window.LowerPanel();
	}

	@Override
	public void drawWindow(int index) {
		super.drawWindow(index);
		this.setIndex2(1);
	}

	@Override
	public final com.valvirio.android.finalfantasy.ff1.src.constants.window.Renderer getRenderer() {
		return this.batch;
	}

	@Override
	public final void reset() {
		this.batch.reset();
	}
}
