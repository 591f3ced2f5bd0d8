/*
 * Opens a URL with an ACTION_VIEW intent, started from the Context stored by setContext.
 */
package msf.lib.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

//URLを開く
public final class UrlLauncher
{
  private static Context context;
  
  //コンテクストの登録
  public static final void setContext(Context context)
  {
    UrlLauncher.context = context;
  }
  
  //URLを開く
  public static final void openUrl(String url)
  {
    // Appending an empty string turns a null url into the text "null" before parsing.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + ""));
    context.startActivity(intent);
  }
}
