/*
 * Looks up string resources through a Context stored by setContext, which must be called first or
 * getString2 throws a NullPointerException.
 */
package msf.lib.resource;

import android.content.Context;

public final class ResourceStrings
{

  private static Context context;
  
  //文字列取得サブルーチン
  public static final String getString2(int resourceId)
  {
    return context.getResources().getString(resourceId);
  }
  
  //コンテクストの登録
  public static final void setContext(Context context)
  {
    ResourceStrings.context = context;
  }
}
