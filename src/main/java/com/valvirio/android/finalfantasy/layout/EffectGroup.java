/*
 * A WindowBorder that also owns a list of Panel children. onAnimation adds a child or sets one
 * child's ready flag from StateHolder messages, and apply, when visible, draws the border and
 * then, if state has bit value 4, each ready child offset by the group's rect x and y. refresh
 * flushes every child and empties the list.
 */
package com.valvirio.android.finalfantasy.layout;

import java.util.ArrayList;
import java.util.Iterator;

// エフェクトを描画するクラス
public final class EffectGroup extends WindowBorder
{
	// グループに所属するスプライトの配列
	private ArrayList children = new ArrayList();
	private int childCount = 0;

	// 解放する
	@Override
	public final void refresh()
	{
		super.refresh();
		for (int i = 0; i < this.children.size(); i++)
			((Panel)this.children.get(i)).flush();
		// Each child is flushed before the list is emptied; childCount is not reset here.
		this.children.clear();
	}

	// アニメーション状態が変化したときに呼ばれる
	@Override
	public final void onAnimation(Counter counter)
	{
		// アニメーションの種類に合わせて処理を行う
		if ((counter.getLimit() & 2) != 0)
		{
			// The cast is made only for counters whose limit has bit value 2 set.
			StateHolder holder = (StateHolder)counter;
			// Count bit value 1 wins: when it is set the target is added and bit value 2 is not
			// looked at.
			if ((holder.getCount() & 1) != 0)
			{
				// 表示要素を追加する
				Panel child = holder.getTarget();
				if (child != null)
				{
					this.children.add(child);
					this.childCount++;
				}
			}
			else if ((holder.getCount() & 2) != 0)
			{
				// 表示する状態が変更されている場合
				// インデックスに対する表示要素を取得する
				int index = holder.getIndex();
				// 参照を保持する変数を作成する
				Panel child = null;
				// 配列を走査する
				Iterator iterator = this.children.iterator();
				// The loop stops at the first child whose view-state index matches, so if two
				// children share an index only the earlier one changes.
				while (iterator.hasNext())
				{
					// 次の要素を取得する
					Panel current = (Panel)iterator.next();
					// IDを比較する
					if (current.getViewState().index == index)
					{
						// 表示要素を保存して終了する
						child = current;
						break;
					}
				}

				// 表示要素を保持している場合
				if (child != null)
					// 表示状態を変更する
					child.setReady(holder.isActive());
			}
		}
		return;
	}

	// スプライトを適用する
	@Override
	public final void apply()
	{
		// 表示されている場合
		if (this.visible)
		{
			// スプライトを適用する
			super.apply();
			// グループに所属する要素数だけ繰り返す
			if ((state & 4) != 0)
				for (Panel panel : (ArrayList<Panel>)this.children)
					if (panel.isReady())
						panel.apply(this.rect.x, this.rect.y);
		}
	}
}
