/*
 * An ActorSprite that draws one textured quad and blinks between two source rects. The constructor
 * starts the region on normalRect with target 0 and value 0. advance moves the timer and then
 * picks a rect from the new value, and apply draws the current region at the sprite's offset. Both
 * rects are kept by reference and re-read on each advance, so changes to them show on the next
 * tick.
 */
package com.valvirio.android.finalfantasy.battle;

import msf.core.StrideAccessor12;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;

public final class TileSprite2 extends ActorSprite
{
	private Rect2 normalRect;
	private Rect2 blinkRect;
	private TextureRegion region;
	private Texture texture;
	
	public TileSprite2(final Rect2 normalRect, final Rect2 blinkRect, final Texture texture) {
		this.normalRect = normalRect;
		this.blinkRect = blinkRect;
		this.texture = texture;
		this.region = new TextureRegion(this);
		this.region.srcX = this.normalRect.x;
		this.region.srcY = this.normalRect.y;
		this.region.srcWidth = this.normalRect.width;
		this.region.srcHeight = this.normalRect.height;
		this.region.offsetX = 0.0f;
		this.region.offsetY = 0.0f;
		this.region.width = this.normalRect.width;
		this.region.height = this.normalRect.height;
		this.setTarget(0);
		this.setValue(0);
	}
	
	@Override
	public final void apply() {
		if (this.isEnabled()) {
			// Allocates 48 bytes on each draw, for the four vertices written below at 12 bytes
			// each.
			final StrideAccessor12 vertexArray = new StrideAccessor12(GlState.allocBuffer(48));
			GlState.enable(3042);
			GlState.setBlendFunc(770, 771);
			GlState.setTextureFilter(9728, 9729);
			GlState.disable(2929);
			GlState.enable(3553);
			this.texture.bindHandle();
			GlState.setColor(-1);
			final TextureRegion region = this.region;
			final Position position = this.getOffset();
			// The region's own offset is set to 0 in the constructor and never changed here, so
			// the quad's top-left is the sprite's offset.
			final float left = region.offsetX + position.offsetX;
			final float top = position.offsetY + region.offsetY;
			final float textureWidth = this.texture.getAdjustedWidth();
			final float textureHeight = this.texture.getAdjustedHeight();
			// setX and setY take source pixels divided by the texture's adjusted size, so srcX 64
			// over a width of 256 gives 0.25. setU and setV take screen positions cut to short.
			// Vertices go top-left, top-right, bottom-left, bottom-right.
			vertexArray.setX(0, region.srcX / textureWidth);
			vertexArray.setY(0, region.srcY / textureHeight);
			vertexArray.setU(0, (short)left);
			vertexArray.setV(0, (short)top);
			vertexArray.setX(1, (region.srcX + region.srcWidth) / textureWidth);
			vertexArray.setY(1, region.srcY / textureHeight);
			vertexArray.setU(1, (short)(region.width + left));
			vertexArray.setV(1, (short)top);
			vertexArray.setX(2, region.srcX / textureWidth);
			vertexArray.setY(2, (region.srcY + region.srcHeight) / textureHeight);
			vertexArray.setU(2, (short)left);
			vertexArray.setV(2, (short)(region.height + top));
			vertexArray.setX(3, (region.srcX + region.srcWidth) / textureWidth);
			vertexArray.setY(3, (region.srcY + region.srcHeight) / textureHeight);
			vertexArray.setU(3, (short)(left + region.width));
			vertexArray.setV(3, (short)(region.height + top));
			GlState.drawBuffer(5, 10486019, 4, vertexArray);
		}
	}
	
	@Override
	public final void freeResources() {
		super.release();
	}
	
	@Override
	public final void advance(final int n) {
		if (this.getTarget() == -1 || !this.isRunning() || this.isDone()) {
			return;
		}
		super.advance(n);
		// switch between the two source rects every 30 ticks
		if ((this.value / 30 & 0x1) == 0x0) {
			// Values 0–29 and 60–89 use normalRect and 30–59 use blinkRect. Width and height
			// follow the chosen rect, so rects of different sizes change the drawn size.
			this.region.srcX = this.normalRect.x;
			this.region.srcY = this.normalRect.y;
			this.region.srcWidth = this.normalRect.width;
			this.region.srcHeight = this.normalRect.height;
			this.region.width = this.normalRect.width;
			this.region.height = this.normalRect.height;
		}
		else {
			this.region.srcX = this.blinkRect.x;
			this.region.srcY = this.blinkRect.y;
			this.region.srcWidth = this.blinkRect.width;
			this.region.srcHeight = this.blinkRect.height;
			this.region.width = this.blinkRect.width;
			this.region.height = this.blinkRect.height;
		}
	}
}
