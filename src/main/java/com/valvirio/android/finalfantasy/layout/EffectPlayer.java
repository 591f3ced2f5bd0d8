/*
 * Wraps an EffectManager and a small int buffer, forwarding effect commands to the manager. setup
 * resets the manager, reinitialises it with the given bucket count, treating 0 as 4, and creates
 * or zeroes a 10-entry values buffer, so clear and restart both end with 4 buckets. onEvent is an
 * empty hook for subclasses. release resets the manager and drops the buffer, after which
 * getValue, setShortValue and setValue throw NullPointerException until setup runs again.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.MemoryUtils;

public class EffectPlayer
{
  private int[] params;
  protected EffectManager effects;
  protected int[] values;
  /**
   * Buffer length used for bounds checks; it stays 0 until the first setup, so before then
   * getValue returns 0 and setShortValue and setIndex ignore non-negative input.
   */
  private int size;
  protected int mode;
  private int index;
  private int count;

  public EffectPlayer()
  {
    super();
	// フィールドを初期化する
    this.params = new int[4];
    this.effects = new EffectManager();
    this.values = null;
    this.size = 0;
    this.mode = 0;
    this.index = 0;
    this.count = 0;
    return;
  }

  protected void setup(short mode)
  {
      // The parameter named mode is a bucket count that hides the field, so this line clears the
      // field, not the argument.
      this.mode = 0;
      this.index = 0;
      this.count = 0;
      this.effects.reset();
      // バケット数が0の場合
      if (mode == 0)
      {
        // 既定値の4を使う
        mode = (short)4;
      }
      // 管理データを作成する
      if (this.effects.init(mode))
      {
          // 値の配列のサイズを決定する
          this.size = 10;
          // An existing buffer is kept and zeroed rather than reallocated.
          if (this.values == null)
        	  // 配列を作成する
              this.values = new int[this.size];
          // 配列を0で埋める
          MemoryUtils.fillInts(this.values, 0);
      }
    return;
  }
  // データを消去して初期化する
  public final void clear()
  {
    setup((short)0);
    return;
  }
  // 指定した種類のスプライトにアニメーション状態を渡します。
  public final void addEffect(int kind, Counter counter)
  {
    this.effects.sendMessage(kind, counter);
    return;
  }
  // 指定した種類のスプライトの描画範囲を変更します。
  // 'params' は x, y, 幅, 高さ の順に並びます。
  public final void addEffectParams(int kind, int[] params)
  {
    // params must hold at least four entries; a shorter array throws
    // ArrayIndexOutOfBoundsException.
    this.effects.setRect(kind, params[0], params[1], params[2], params[3]);
    return;
  }
  // 指定したバケットのスプライトを解放します。
  public final void clearBucket(short bucket)
  {
    this.effects.clearBucket(bucket);
    return;
  }
  // 汎用のバッファを設定します。
  public final void setValue(short slot, int value)
  {
    // There is no range check, so a slot at or past the buffer length, or a negative one, throws.
    this.values[slot] = value;
    return;
  }
  // 範囲内の場合のみバッファを設定します
  public final void setShortValue(short slot, short value)
  {
    // Only the upper bound is checked; a negative slot still reaches the array and throws.
    if (slot < this.size)
        this.values[slot] = value;
    return;
  }
  // イベントを受け取ります。既定では何もしません。
  public void onEvent(short id, short value, int[] data, boolean flag, boolean subFlag)
  {
    return;
  }
  // 汎用のバッファの値を取得します。範囲外の場合は 0 を返します。
  public final short getValue(short slot)
  {
	    if (slot < this.size)
	      return (short)this.values[slot];
	    return (short)0;
  }
  // バケット数 4 で初期化し直します。
  public final void restart()
  {
    setup((short)4);
    return;
  }
  // モードを設定します。
  public final void setMode(int value)
  {
    this.mode = value;
    return;
  }
  // 登録されているすべての図形を消去します。
  public final void clearEffects()
  {
    this.effects.clearAll();
    return;
  }
  // 索引を設定します。
  public final void setIndex(int value)
  {
    // Values at or above size are ignored, so before the first setup any non-negative value is
    // dropped.
    if (value < this.size)
      this.index = value;
    return;
  }
  // 登録されているすべての図形を非表示にします。
  public final void hideEffects()
  {
    this.effects.hideAll();
    return;
  }
  // 指定した種類の図形を表示します。
  public final void showEffect(int kind)
  {
    this.effects.show(kind);
    return;
  }
  // キャッシュされた図形を解放します
  public final void releasePool()
  {
    this.effects.releasePool();
    return;
  }
  // 解放します
  public final void release()
  {
    this.effects.reset();
    this.values = null;
    return;
  }
}
