/*
 * Builds an 18-row by 32-column grid of tile indices and draws it as textured 16-unit quads with
 * nearest filtering and clamped wrap. The constructor fills the start of each row with an
 * alternating index pattern, then overwrites columns 15 to 31 from a fixed table. drawTextured
 * turns each cell into four vertices, and the cell's index selects a 16-pixel-wide column of the
 * texture. Every draw call rebuilds all 2304 vertices in a newly allocated buffer.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import android.opengl.GLES20;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex.VertexArray;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Sprite;

public final class TileGridRenderer extends Sprite {
	public TileGridRenderer() {
		super();
		tileIndices = new short[18][32];
		for (int i=0;i<18;i++) {
			// Even rows use the pair 0,1 and odd rows 2,3, so row 1 starts 2,3,2,3. With x
			// stepping up to 14, columns 0 to 15 are written.
			int val = (i&0x01) == 0 ? 0 : 2;
			for (int x=0;x<15;x+=2) {
				tileIndices[i][x] = (short) val;
				tileIndices[i][x+1] = (short) (val+1);
			}
		}
		// Entry 0 of each row is never read, and column 15 from the first loop is overwritten by
		// entry 1.
		int[][] vals = {
				{0,0,0,0,0,0,1,0,1,0,1,0,0,2,1,0,1,0},
				{0,0,0,0,0,2,3,2,3,2,3,2,1,3,3,2,3,0},
				{0,0,0,0,0,0,1,0,2,2,3,0,1,1,3,0,1,0},
				{0,0,0,0,0,2,3,1,3,1,0,2,0,2,0,2,3,0},
				{0,0,0,0,1,0,1,0,1,0,1,0,1,3,1,0,1,0},
				{0,0,0,2,3,2,3,2,3,2,3,2,3,2,3,2,3,0},
				{0,0,0,0,1,0,1,2,3,0,1,0,1,1,3,0,1,0},
				{0,0,0,2,3,2,3,0,1,2,3,2,3,2,0,2,3,0},
				{0,0,0,0,1,0,1,2,3,0,1,0,1,2,0,0,1,0},
				{0,0,0,2,3,2,3,2,3,2,3,2,3,2,3,2,3,0},
				{0,0,1,0,1,0,1,0,0,2,3,0,1,0,1,0,1,0},
				{0,2,3,2,3,2,3,2,1,1,0,2,3,2,3,2,3,0},
				{0,0,1,0,1,0,1,0,1,0,1,0,1,0,1,0,1,0},
				{0,2,3,2,3,2,3,2,3,2,3,2,3,2,3,2,3,0},
				{1,0,1,0,1,0,1,1,3,0,1,0,1,0,1,0,1,0},
				{3,2,3,2,3,2,3,2,0,2,3,2,3,2,3,2,3,0},
				{3,0,1,0,0,2,1,0,1,0,1,0,1,0,0,2,2,0},
				{0,2,3,2,1,3,3,2,3,2,3,2,3,2,1,3,3,0}
				};
		// columns 15..31 of each row come from entries 1..17 of the row's table
		for (int y=0;y<18;y++) {
			for (int x=0;x<17;x++) {
				tileIndices[y][x+15] = (short) vals[y][x+1];
			}
		}
	}

	private VertexArray vertices;
	short[][] tileIndices;

	
	@Override
	public final void drawTextured() {
		
		GlState.enable(GLES20.GL_TEXTURE_2D);
		
		GlState.setTextureFilter(GLES20.GL_NEAREST, GLES20.GL_NEAREST);
		GlState.setTextureWrap(GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
		
		// 0x6C00 is 27648, which is 12 for each of the 576 × 4 = 2304 vertices.
		vertices = new VertexArray(GlState.allocBuffer(0x6C00));
		
		float texWidth = getAdjustedWidth();
		float texHeight = getAdjustedHeight();

		int vtxIndex = 0;
		// Row y spans offY from 16 + 16y to 32 + 16y, so the last row covers 288 to 304.
		short offY = 0x10;
		// four vertices per 16x16 tile
		for (int y=0;y<18;y++) {
			short offX = 0;
			for (int x=0;x<32;x++) {
				int tx = 0;
				// Columns 0 to 14, which keep the constructor's pattern, sample texture rows 16 to
				// 32. Columns 15 to 31, taken from the table, sample rows 0 to 16.
				if (x < 15) {
					tx = 16;
				}
				// setFlags takes the horizontal position and setIndex the vertical one, giving the
				// order top-left, bottom-left, top-right, bottom-right that a triangle strip needs
				// for one quad.
				vertices.setFlags(vtxIndex, (short) (posX+offX));
				vertices.setIndex(vtxIndex, offY);
				// With index 2 and a texture 64 wide, u runs from 32/64 = 0.5 to 48/64 = 0.75.
				vertices.setX(vtxIndex, tileIndices[y][x]*16/texWidth);
				vertices.setY(vtxIndex, tx/texHeight);
				vtxIndex++;
				vertices.setFlags(vtxIndex, (short) (posX+offX));
				vertices.setIndex(vtxIndex, (short) (offY + 0x10));
				vertices.setX(vtxIndex, tileIndices[y][x]*16/texWidth);
				vertices.setY(vtxIndex, (tx+16)/texHeight);	
				vtxIndex++;
				vertices.setFlags(vtxIndex, (short) (offX+posX+16.0F));
				vertices.setIndex(vtxIndex, offY);
				vertices.setX(vtxIndex, (tileIndices[y][x]*16+16)/texWidth);
				vertices.setY(vtxIndex,tx/texHeight);					

				vtxIndex++;
				vertices.setFlags(vtxIndex, (short) (offX+posX+16.0F));
				vertices.setIndex(vtxIndex, (short) (offY + 0x10));
				vertices.setX(vtxIndex, (tileIndices[y][x]*16+16)/texWidth);
				vertices.setY(vtxIndex, (tx+16)/texHeight);			
				vtxIndex++;
				offX = (short) (offX + 16);
			}
			offY += 16;
		}
		GlState.setColor(-1);
		// The 4 and 576 match four vertices for each of the 18 × 32 cells.
		GlState.drawRepeated(GLES20.GL_TRIANGLE_STRIP, 10486019, 4, 576, vertices);

	}
}
