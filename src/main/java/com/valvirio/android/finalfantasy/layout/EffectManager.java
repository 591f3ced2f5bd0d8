/*
 * Keeps sprites in an array of per-bucket lists set up by init, creates them by type in create,
 * and frees them by bucket, by kind or all at once. Freed sprites are refreshed and stored in a
 * 48-slot pool. setRect, sendMessage, hideAll and show act only on bucket 1. reset frees
 * everything and drops the bucket array, so init must run again before create or any bucket call
 * does anything.
 */
package com.valvirio.android.finalfantasy.layout;

import java.util.ArrayList;
import java.util.Iterator;

// スプライトを管理するクラス
public final class EffectManager
{
	// キューの配列を保持する変数
	private ArrayList[] buckets = null;
	/**
	 * Number of buckets; every method compares its bucket index against it, and it is 0 before
	 * init and after reset, which turns those methods into no-ops or null results.
	 */
	private int capacity = 0;
	// キャッシュの配列を保持する変数
	private Sprite[] pool = new Sprite[48];

	// キャッシュに返す
	private void recycle (Sprite sprite)
	{
		// Fills the first empty slot; when all 48 slots are taken the refreshed sprite is simply
		// not kept.
		for (int i=0; i < 48; i++)
		{
			if (pool[i] == null)
			{
				pool[i] = sprite;
				break;
			}
		}
	}

	// 種類とアニメーション状態を指定してスプライトを作成する
	public final Sprite create (int bucket, StatusBlock status)
	{
		// 作成したスプライトを保持する変数
		Sprite sprite;
		// Only the upper bound is checked here, so a negative bucket with a valid type reaches
		// buckets[bucket] and throws.
		if (bucket >= capacity)
		{
			// 正常に処理されなかったことを示す
			sprite = null;
		}
		else
		{
			// 種類を参照して分岐する
			switch (status.count & 7)
			{
				// The low three bits of status.count pick the type; for example count 10 is binary
				// 1010, its low bits are 2, so an EffectGroup is made, while 3 to 7 give null and
				// nothing is stored.
				case 0:
					// 窓枠を作成する
					sprite = new WindowBorder();
					break;
				case 1:
					// 矩形を作成する
					sprite = new SpriteRenderer();
					break;
				case 2:
					// エフェクトを作成する
					sprite = new EffectGroup();
					break;
				default:
					// 何もしない
					sprite = null;
					break;
			}
			// スプライトを初期化する
			if (sprite == null)
			{
				sprite = null;
			}
			else
			{
				// 新しく作成したスプライトにアニメーション状態を渡す
				sprite.load(status, 1, 1);
				// アニメーションを開始する
				sprite.start();
				// 配列に追加する
				buckets[bucket].add(sprite);
			}
		}
		// Returns null for an out-of-range bucket or an unknown type; otherwise the sprite has
		// already had load(status, 1, 1) and start() called and been added to its bucket.
		return sprite;
	}

	// 管理しているすべてのスプライトを解放する
	public final void reset()
	{
		// キューとキャッシュをクリアする
		this.clearAll();
		// releasePool refreshes the sprites clearAll just pooled and nulls their slots before a
		// fresh pool array replaces the old one.
		this.releasePool();
		pool = new Sprite[48];
		// With the lists dropped and capacity at 0, later calls return early until init is called
		// again.
		if (this.buckets != null)
		{
			this.buckets = null;
			this.capacity = 0;
		}
	}

	// 特定の種類のスプライトをを解放する
	public final void removeByKind (int bucket, int kind)
	{
		// 配列の範囲を超えている場合
		if (bucket >= this.capacity)
		{
			// ここで終了する
			return;
		}

		// 要素を走査して特定の種類の要素をを解放する
		int index = 0;
		// size() is read again on each pass because removals shorten the list.
		while (index < this.buckets[bucket].size())
		{
			// スプライトを取得する
			Sprite sprite = (Sprite)this.buckets[bucket].get(index);
			// インデックスを比較する
			if (sprite.getIndex() == kind)
			{
				// スプライトを解放する
				sprite.refresh();
				// 配列から削除する
				this.buckets[bucket].remove (sprite);
				// キャッシュに返す
				this.recycle (sprite);
				// After a removal the next sprite slides into this index, so stepping back before
				// the shared increment makes the loop look at it.
				index--;
			}
			index++;
		}
		return;
	}

	// 特定の種類のスプライトの描画範囲を変更する
	public final void setRect (int kind, int x, int y, int w, int h)
	{
		// バケット1を対象にする
		int bucket = 1;
		// bucketが範囲を超えている場合
		if (bucket >= this.capacity)
		{
			// ここで終了する
			return;
		}

		// 要素を走査して変更する
		Iterator iterator = this.buckets[bucket].iterator();
		// Every matching sprite in bucket 1 gets the new rectangle, not just the first.
		while (iterator.hasNext())
		{
			// スプライトを取得する
			Sprite sprite = (Sprite)iterator.next();
			// インデックスを比較する
			if (sprite.getIndex() == kind)
				// 矩形を変更する
				sprite.setParams(x, y, w, h);
		}
		return;
	}

	// 特定の種類のスプライトにパラメータを渡す
	public final void sendMessage (int kind, Counter counter)
	{
		// バケット1を対象にする
		int bucket = 1;
		// bucketが範囲を超えている場合
		if (bucket >= this.capacity)
		{
			// ここで終了する
			return;
		}

		// 要素を走査してパラメータを渡す
		Iterator iterator = this.buckets[bucket].iterator();
		// Each matching sprite receives the same counter object.
		while (iterator.hasNext())
		{
			// スプライトを取得する
			Sprite sprite = (Sprite)iterator.next();
			// インデックスを比較する
			if (sprite.getIndex() == kind)
				// パラメータを渡す
				sprite.onAnimation(counter);
		}
		return;
	}

	// バケットの数を指定して初期化する
	public final boolean init(int bucketCount)
	{
		// 配列を作成する
		this.buckets = new ArrayList[bucketCount];
		// 配列をバケットごとに作成する
		for (int i = 0; i < this.buckets.length; i++)
		{
			// リストを作成する
			this.buckets[i] = new ArrayList();
		}
		// バケットの数を保持する
		this.capacity = bucketCount;
		// Always returns true; an old bucket array is replaced without refreshing or pooling its
		// sprites, and EffectPlayer.setup calls reset before calling this.
		return true;
	}

	// スプライトを一括で解放する
	public final void clearAll()
	{
		// キューをクリアする
		if (this.buckets != null)
		{
			// それぞれのバケットを処理する
			for (int i=0; i < this.capacity; i++)
			{
				// バケット内の全てのスプライトを解放する
				for (int j=0; j < this.buckets[i].size(); j++)
				{
					// スプライトを解放してキャッシュに返す
					Sprite sprite = (Sprite)this.buckets[i].get(j);
					// The sprite is refreshed and pooled while still in the list; the list is
					// cleared only after the inner loop, so index j stays valid.
					sprite.refresh();
					this.recycle (sprite);
				}
				// 配列からも削除する
				this.buckets[i].clear();
			}
		}
	}

	// 指定したバケットのスプライトを解放する
	public final void clearBucket (int index)
	{
		// 配列の範囲を超えている場合
		if (index >= this.capacity)
		{
			// ここで終了する
			return;
		}

		// バケット内の全てのスプライトを処理する
		for (int j = 0; j < this.buckets[index].size(); j++)
		{
			// スプライトを取得する
			Sprite sprite = (Sprite)this.buckets[index].get(j);
			// スプライトを解放する
			sprite.refresh();
			// キャッシュに返す
			this.recycle (sprite);
		}
		// 配列からも削除する
		this.buckets[index].clear();
	}

	// すべてのスプライトを非表示にする
	public final void hideAll()
	{
		// バケット1を対象にする
		int bucket = 1;
		// bucketが範囲を超えている場合
		if (bucket >= this.capacity)
		{
			// ここで終了する
			return;
		}

		// 要素を走査して非表示にする
		Iterator iterator = this.buckets[bucket].iterator();
		// Hidden sprites are still stored and keep receiving setRect and sendMessage calls.
		while (iterator.hasNext())
		{
			// スプライトを取得する
			Sprite sprite = (Sprite)iterator.next();
			// 非表示にする
			sprite.setVisible(false);
		}
		return;
	}

	// 特定の種類のスプライトを表示する
	public final void show (int kind)
	{
		// バケット1を対象にする
		int bucket = 1;
		// bucketが範囲を超えている場合
		if (bucket >= this.capacity)
		{
			// ここで終了する
			return;
		}

		// 要素を走査して表示状態にする
		Iterator iterator = this.buckets[bucket].iterator();
		// Other kinds are not hidden here; calling hideAll first leaves only this kind visible in
		// bucket 1.
		while (iterator.hasNext())
		{
			// スプライトを取得する
			Sprite sprite = (Sprite)iterator.next();
			// インデックスを比較する
			if (sprite.getIndex() == kind)
				// 表示する
				sprite.setVisible(true);
		}
		return;
	}

	// キャッシュの配列を解放する
	public final void releasePool()
	{
		// キャッシュ内のスプライトを解放する
		for (int i = 0; i < 48; i++)
		{
			// スプライトが存在する場合
			if (this.pool[i] != null)
			{
				// 解放して参照を空にする
				this.pool[i].refresh();
				// Nulling the slot lets later recycle calls refill it.
				this.pool[i] = null;
			}
		}
	}
}
