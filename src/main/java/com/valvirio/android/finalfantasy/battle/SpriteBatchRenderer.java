/*
 * Loads one texture from canvas bytes and draws up to four button quads from it, with rectangles
 * taken from UiResources.buttonFrames entries 3 to 6. The constructor fixes the rectangles. setup
 * reloads the texture and copies the source rectangles into the quads, and apply draws each active
 * quad at the inherited offset. createSprite hands the same texture and rectangles to new
 * TileSprite2 actors, and the remaining public methods forward to these members.
 */
package com.valvirio.android.finalfantasy.battle;

import android.graphics.Color;

import msf.core.StrideAccessor12;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;
import com.valvirio.android.finalfantasy.layout.UiResources;
import msf.core.ByteCursor;

import javax.microedition.khronos.opengles.GL11;

public final class SpriteBatchRenderer extends BaseSprite2 {
	private NullSprite[] sprites;
	private SpriteQuad[] quads;
	private Rect2[] sourceUvs;
	private Rect2[] targetUvs;
	private Texture batch;

	public SpriteBatchRenderer() {
		int itemCount = 4;
		batch = new Texture();
		quads = new SpriteQuad[itemCount];
		sourceUvs = new Rect2[itemCount];
		targetUvs = new Rect2[itemCount];
		for(int i = 0; i < itemCount; i++) {
			quads[i] = new SpriteQuad(this);
			sourceUvs[i] = new Rect2((byte) 0);
			targetUvs[i] = new Rect2((byte) 0);
		}
		sprites = new NullSprite[itemCount];
		for(int i = 0; i < itemCount; i++) {
			// Frame i+3 supplies the source rectangle (top), the target rectangle (middle) and the
			// sprite bounds (bottom), whose four components are cast to int.
			sourceUvs[i].set(UiResources.buttonFrames[i + 3].top);
			targetUvs[i].set(UiResources.buttonFrames[i + 3].middle);
			sprites[i] = new NullSprite();
			sprites[i].setBounds((int) UiResources.buttonFrames[i + 3].bottom.xValue, (int) UiResources.buttonFrames[i + 3].bottom.yValue, (int) UiResources.buttonFrames[i + 3].bottom.zValue, (int) UiResources.buttonFrames[i + 3].bottom.wValue);
		}
	}
	
	public ActorSprite createSprite(int targetIndex) {
		// targetIndex must be 0 to 3; the actor receives this renderer's own Texture object, the
		// same one setup loads and resetBatch clears.
		return new TileSprite2(sourceUvs[targetIndex], targetUvs[targetIndex], batch);
	}
	
	public void setup(ByteCursor canvasBytes, int canvasSize) {
		// resetBatch runs before the load, so each setup first resets the step and clears the
		// texture.
		resetBatch();
		batch.loadFromCanvas(canvasBytes, canvasSize);
		for(int i = 0; i < 4; i++) {
			SpriteQuad quad = quads[i];
			Rect2 sourceUv = sourceUvs[i];
			quad.uvX = sourceUv.x;
			quad.uvY = sourceUv.y;
			quad.uvWidth = sourceUv.width;
			quad.uvHeight = sourceUv.height;
			// Every quad is placed at 0,0 at its source size, so all four draw from the same
			// offset.
			quad.vertexX = 0;
			quad.vertexY = 0;
			quad.vertexWidth = sourceUv.width;
			quad.vertexHeight = sourceUv.height;
		}
	}
	
	@Override
	public void apply() {
		if(isActive()) {
			GlState.enable(GL11.GL_BLEND);
			GlState.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			GlState.setTextureFilter(GL11.GL_NEAREST, GL11.GL_LINEAR);
			GlState.disable(GL11.GL_DEPTH_TEST);
			GlState.enable(GL11.GL_TEXTURE_2D);
			batch.bindHandle();
			GlState.setColor(Color.WHITE);
			for(int i = 0; i < 4; i++) {
				// Each active quad gets its own 48-byte buffer and its own draw call.
				if(quads[i].active) {
					StrideAccessor12 vba = new StrideAccessor12(GlState.allocBuffer(48));
					SpriteQuad quad = quads[i];
					Position offset = getOffset();
					float vx = quad.vertexX + offset.offsetX;
					float vy = quad.vertexY + offset.offsetY;
					float uvSpaceX = batch.getAdjustedWidth();
					float uvSpaceY = batch.getAdjustedHeight();
					vba.setX(0, quad.uvX / uvSpaceX);
					vba.setY(0, quad.uvY / uvSpaceY);
					vba.setU(0, (short) vx);
					vba.setV(0, (short) vy);
					vba.setX(1, (quad.uvX + quad.uvWidth) / uvSpaceX);
					vba.setY(1, quad.uvY / uvSpaceY);
					vba.setU(1, (short) (vx + quad.vertexWidth));
					vba.setV(1, (short) vy);
					vba.setX(2, quad.uvX / uvSpaceX);
					vba.setY(2, (quad.uvY + quad.uvHeight) / uvSpaceY);
					vba.setU(2, (short) vx);
					vba.setV(2, (short) (vy + quad.vertexHeight));
					vba.setX(3, (quad.uvX + quad.uvWidth) / uvSpaceX);
					vba.setY(3, (quad.uvY + quad.uvHeight) / uvSpaceY);
					vba.setU(3, (short) (vx + quad.vertexWidth));
					vba.setV(3, (short) (vy + quad.vertexHeight));
					GlState.drawBuffer(GL11.GL_TRIANGLE_STRIP, 10486019, 4, vba);
				}
			}
		}
	}
	
	public void resetBatch() {
		super.reset();
		batch.clear();
	}

	// Names the shop scene calls; MiniMapScreen uses the members these
	// delegate to.

	public final void load(ByteCursor canvasBytes, int canvasSize) {
		setup(canvasBytes, canvasSize);
	}

	public final ActorSprite createActor(short targetIndex) {
		return createSprite(targetIndex);
	}

	public final void stop() {
		notifyStop();
	}

	public final void detach() {
		// The frame-end notification goes out before the stop.
		notifyFrameEnd();
		notifyStop();
	}

	public final void dispose() {
		// Releases first, then resets the step and clears the texture.
		release();
		resetBatch();
	}

	// Name the battle scene controller calls.
	public final ActorSprite createLabel(int targetIndex) {
		return createSprite(targetIndex);
	}

	// Name the new-game screen calls before release.
	public final void unload() {
		// Clears the batch without calling release, unlike dispose.
		resetBatch();
	}
}
