/*
 * Tracks the current touch state from down, up and cancel actions. While TAP_MODE is set, it
 * appends each event's position and time to a fixed log of MAX_TOUCH_LOG entries.
 */
package msf.lib.input;

import android.view.MotionEvent;

public final class TouchInput
{
  public  final static int TAP_MODE       = (1 << 0);  //タップモード

  private final static int MAX_TOUCH_LOG  = 20;        //最大タッチログ取得数
  private static float[][] touchLog 
    = new float[MAX_TOUCH_LOG][3];                       //タッチ情報(x, y座標, 時間)最大20件
  private static long[]    touchTime
    = new long[MAX_TOUCH_LOG];                           //タッチ時間(ミリ秒, long精度)最大20件

  private static int       touchCount    = 0;           //タッチログ取得数

  private final static int TOUCH_PRESSED = 1 << 8;     //タッチ中フラグ割り当て
  private final static int TOUCH_DROPPED = 1 << 10;    //タッチ中断フラグ割り当て
  private static int       touchState    = 0;

  //タッチ操作記録サブルーチン
  public static final boolean recordTouch(MotionEvent event)
  {
    synchronized(event)
    {
      switch(event.getAction())
      {
        //ダウン
      case MotionEvent.ACTION_DOWN:
        // This evaluates to 0x301. Other actions, such as moves, leave the state unchanged, so
        // after a down every following event is logged until an up or a cancel.
        touchState = 0x200 | TOUCH_PRESSED | TAP_MODE;
        break;
        //アップ
      case MotionEvent.ACTION_UP:
        // The state is cleared before the log check, so the up event itself is not recorded.
        touchState = 0;
        break;
        //キャンセル
      case MotionEvent.ACTION_CANCEL:
        touchState = TOUCH_DROPPED;
        break;
      }

      if((touchState & TAP_MODE) != 0 && touchCount < MAX_TOUCH_LOG)
      {
        touchLog[touchCount][0] = event.getX();
        touchLog[touchCount][1] = event.getY();
        // Stored as a float, the time loses precision; touchTime keeps the exact long value.
        touchLog[touchCount][2] = event.getEventTime();
        touchTime[touchCount]   = event.getEventTime();
        // touchCount only grows here, so logging stops after 20 entries.
        touchCount++;
      }

      return false;
    }
  }
}
