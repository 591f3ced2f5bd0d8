/*
 * Draws a window frame as a chain of textured quads, all shifted right by 120 from the given x.
 * The state field, set by setState, trades height between a strip above a fixed 67-tall box and a
 * strip below it. Each piece moves the running left and top values, refills the shared
 * VertexBuffer with setVertex and adds it through addQuad, and renderer.apply finishes the batch.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex.VertexBuffer;

// 窓枠を描画するクラス
public final class WindowFrame extends Panel
{
	private short state;
	  public WindowFrame()
	  {
	    super();
	    viewState = new DrawParams();
	    return;
	  }
	  // 指定位置に枠を描画する
	  @Override
	  public final void apply(int x, int y)
	  {
	    short rows = state;
	    renderer.allocate(88, 2);
	    VertexBuffer vertex = new VertexBuffer((byte) 0);
	    QuadBatch.setVertex(0.0f, 0.0f, -1, x + 120, y, vertex);
	    renderer.addQuad(8, 8, vertex);
	    int top = y + 8;
	    // Example: state 1 gives a strip 1*67+3 = 70 tall and moves top down by 67; state 0 gives
	    // a 3-tall strip and leaves top where it was.
	    if (rows != 0)
	    {
	    	QuadBatch.setVertex(0.0f, 8.0f, -1, x + 120, top, vertex);
	    	renderer.addQuad(8, rows*67+3, vertex);
	    	top += rows*67;
	    }
	    else
	    {
	    	QuadBatch.setVertex(0.0f, 8.0f, -1, x + 120, top, vertex);
	    	renderer.addQuad(8, 3, vertex);
	    }

	    // left moves back by 2, 110 and 8, ending at x - 120, so the left edge lands at x itself
	    // once 120 is added; the later steps of 8, 110 and 2 bring it back to x.
	    int left = x - 2;
	    QuadBatch.setVertex(24.0f, 17.0f, -1, left + 120, top + 1, vertex);
	    renderer.addQuad(8, 8, vertex);

	    top += 2;
	    left -= 110;
	    QuadBatch.setVertex(8.0f, 0.0f, -1, left + 120, top, vertex);
	    renderer.addQuad(111, 8, vertex);

	    left -= 8;
	    QuadBatch.setVertex(0.0f, 0.0f, -1, left + 120, top, vertex);
	    renderer.addQuad(8, 8, vertex);

	    top += 8;
	    QuadBatch.setVertex(0.0f, 8.0f, -1, left + 120, top, vertex);
	    renderer.addQuad(8, 67, vertex);

	    top += 67;
	    QuadBatch.setVertex(0.0f, 16.0f, -1, left + 120, top, vertex);
	    renderer.addQuad(8, 8, vertex);

	    left += 8;
	    QuadBatch.setVertex(8.0f, 16.0f, -1, left + 120, top, vertex);
	    renderer.addQuad(111, 8, vertex);

	    left += 110;
	    top += 2;
	    QuadBatch.setVertex(24.0f, 0.0f, -1, left + 120, top, vertex);
	    renderer.addQuad(8, 8, vertex);

	    top += 8;
	    left += 2;
	    QuadBatch.setVertex(0.0f, 8.0f, -1, left + 120, top - 1, vertex);
	    // The lower strip shrinks as state grows: 0 gives 136, 1 gives 69, 2 gives 2 and 3 gives
	    // -65.
	    renderer.addQuad(8, 136-67*rows, vertex);

	    // The strip starts at top - 1 and is 136 - 67*state long, so it ends at top + 135 -
	    // 67*state, exactly where this corner is placed.
	    QuadBatch.setVertex(0.0f, 16.0f, -1, left + 120, top + (135 - 67*rows), vertex);
	    renderer.addQuad(8, 8, vertex);

	    renderer.apply();
	    return;
	  }

	  // 状態をセットする
	  public final void setState(short state)
	  {
	    this.state = state;
	    return;
	  }
}
