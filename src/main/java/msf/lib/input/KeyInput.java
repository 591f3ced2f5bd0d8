/*
 * Turns known key codes into bit flags that are OR-ed into keyFlags[0], and returns true when the
 * code is one of them. Bits are only set here and never cleared, so pressing up and then left
 * leaves 1 | 4 = 5. Any other key code leaves the flags alone and returns false.
 */
package msf.lib.input;

import android.view.KeyEvent;

public final class KeyInput
{
  //キー入力状態フラグ
  public  final static int   CTRL_UP         ;
  public  final static int   CTRL_DOWN       ;
  public  final static int   CTRL_LEFT       ;
  public  final static int   CTRL_RIGHT      ;
  public  final static int   CTRL_CENTER     ;
  public  final static int   CTRL_MENU       ;
  
  //キー入力状態フラグ
  private static int[] keyFlags;
  
  //スタティックイニシャライザ
  static
  {
    //キー入力状態フラグ
    CTRL_UP         = (1 << 0);
    CTRL_DOWN       = (1 << 1);
    CTRL_LEFT       = (1 << 2);
    CTRL_RIGHT      = (1 << 3);
    CTRL_CENTER     = (1 << 4);
    CTRL_MENU       = (1 << 6);
    
    // Only index 0 is written in this class.
    keyFlags = new int[3];
  }
  
  //キー入力フラグ更新
  public static final boolean updateKeyFlags(int keyCode, KeyEvent event)
  {
    boolean ret = false;
    synchronized(event)
    {
      switch(keyCode)
      {
        //上
      case 19:
        keyFlags[0] |= CTRL_UP;
        ret = true;
        break;
        //下
      case 20:
        keyFlags[0] |= CTRL_DOWN;
        ret = true;
        break;
        //左
      case 21:
        keyFlags[0] |= CTRL_LEFT;
        ret = true;
        break;
        //右
      case 22:
        keyFlags[0] |= CTRL_RIGHT;
        ret = true;
        break;
        //センター
      case 23:
        keyFlags[0] |= CTRL_CENTER;
        ret = true;
        break;
        //メニュー
      case 82:
        keyFlags[0] |= CTRL_MENU;
        ret = true;
        break;
      }
    }
    return ret;
  }
}
