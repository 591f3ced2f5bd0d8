/*
 * Draws a gauge as three pieces at the view-state position plus the given offset: an 8-unit start,
 * a middle of span minus 16, and an 8-unit end. When flags has bit value 1 the pieces run downward
 * through addFrame, otherwise rightward through addQuad, and one VertexBuffer is refilled by
 * setVertex before each piece.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex.VertexBuffer;

// 状態ゲージの描画を行うクラス
public final class GaugeDrawer extends Panel
{
	public GaugeDrawer()
	{
		// 描画状態を作成する
		this.viewState = new DrawParams();
		return;
	}

	// 指定位置にゲージを描画する
	@Override
	public final void apply (int x, int y)
	{
		// 座標を保存する
		short left = (short)(this.viewState.x + x);
		short top = (short)(this.viewState.y + y);
		// 奥行きを取得する
		float depth = this.viewState.srcX;

		// 幅の配列を作成する
		int[] widths = new int[] {8, this.viewState.span - 16, 8};

		// 頂点バッファを作成する
		VertexBuffer vertex = new VertexBuffer((byte) 0);
		// 描画を開始する
		this.renderer.allocate(12, 4);
		// Example: span 100 gives piece lengths 8, 84 and 8, filling exactly 100; a span under 16
		// makes the middle length negative.
		int index = 0;
		while (index < 3)
		{
			// 状態に合わせて処理を行う
			if ((this.viewState.flags & 1) != 0)
			{
				// 縦方向に描画する
				QuadBatch.setVertex(depth, 0.0f, 0x46ffffff, left, top, vertex);
				this.renderer.addFrame(depth, depth + 8.0f, depth + 8.0f, widths[index], vertex);
				// Vertical mode moves only top, by each piece's length, so the pieces stack with x
				// fixed.
				top += widths[index];
			}
			else
			{
				// 横方向に描画する
				QuadBatch.setVertex(depth, this.viewState.srcY, 0x46ffffff, left, top, vertex);
				this.renderer.addQuad(widths[index], 8, vertex);
				// Horizontal mode moves only left, so the pieces sit side by side with y fixed.
				left += widths[index];
			}
			// 次の奥行きを計算する
			depth += 8.0f;
			// The srcX value passed first to setVertex grows by 8 after each piece, so the three
			// pieces read from positions 8 apart.
			index++;
		}
		// 描画を終了する
		this.renderer.apply();
		return;
	}
}
