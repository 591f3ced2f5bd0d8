/*
 * Draws a sprite's code sequence clipped to a viewport. applyState copies the viewport from the
 * sprite state. apply draws through drawFrame, then scissors to the viewport size only around
 * renderer.apply and resets to the default rectangle's size afterwards.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.math.ScreenRect;
import com.valvirio.android.finalfantasy.texture.GlState;

public final class ViewportRenderer extends AlignedSprite {

	private static ScreenRect defaultViewport=new ScreenRect();

	private ScreenRect viewport;
	
	public ViewportRenderer() {
		super();
		// 480 by 320 until applyState replaces it.
		viewport=new ScreenRect((byte) 0);
		this.viewport.left=0;
		this.viewport.top=0;
		this.viewport.width=480;
		this.viewport.height=320;
	}
	
	@Override
	public final void applyState(SpriteState state)
	{
		super.applyState(state);
		viewport.left=state.rect.left;
		viewport.top=state.rect.top;
		viewport.width=state.rect.width;
		viewport.height=state.rect.height;
	}
	
	@Override
	public final void apply()
	{
		if(visible)
		{
			sequence.select(startIndex, actorId);
			sequence.advance(frameOffset);
			int[] spriteI = new int[]{posX};
			int[] spriteJ = new int[]{posY};
			int reserveCount = stepCount;
			int cycles;
			// Flag 0x8000 uses loopEnd for both the code count and the quad reservation; otherwise
			// all codes after frameOffset are drawn.
			if ((flags & 32768) != 0) { cycles = loopEnd; reserveCount = loopEnd; }
			else { cycles = sequence.getLength() - frameOffset; }
			renderer.setTextureId(frameIndex);
			renderer.begin(reserveCount);
			for (int idx = 0; idx < cycles; ++idx)
			{
				int code = sequence.readChar(true);
				boolean[] flags = new boolean[1];
				// On a false result, the flag decides whether to stop the whole sequence or just
				// skip this code.
				if (!drawFrame(code, spriteI, spriteJ, flags))
				{
					if (!flags[0]) { continue; }
					else { break; }
				}
			}
			GlState.setScissor(viewport.width,viewport.height);
			renderer.apply();
			GlState.setScissor(defaultViewport.width,defaultViewport.height);
		}
	}
}
