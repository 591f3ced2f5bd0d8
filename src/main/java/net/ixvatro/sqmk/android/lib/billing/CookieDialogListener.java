/*
 * Bridges the in-app browser dialog to a ServiceListener. Each page load is compared against four
 * URL prefixes; a match is reported as a status and stops that load. Cookie events copy tracked
 * cookies that are missing into the web cookie store and then call onComplete. The activity is
 * kept only to reach the application context's cookie manager.
 */
package net.ixvatro.sqmk.android.lib.billing;

import android.app.Activity;
import android.webkit.CookieManager;

import java.util.HashMap;
import java.util.List;

import net.ixvatro.sqmk.android.lib.request.Request;
import net.ixvatro.sqmk.android.lib.url.UrlBuilder;
import net.ixvatro.sqmk.android.lib.utils.BrowserDialog;
import net.ixvatro.sqmk.android.lib.utils.BrowserListener;
import net.ixvatro.sqmk.android.lib.utils.http.WebUtils;

/**
 * Turns browser dialog events into ServiceListener status codes. URL prefixes give 0, 1, 2 or -2,
 * cancel gives -1, and a load error gives -2.
 */
final class CookieDialogListener
  implements BrowserListener
{
  private ServiceListener callback;
  private Activity activity;
  private String cookieNameA;
  private String cookieNameB;

  public CookieDialogListener(Activity activity, String cookieNameA, String cookieNameB, ServiceListener listener)
  {
    this.activity = activity;
    this.cookieNameA = cookieNameA;
    this.cookieNameB = cookieNameB;
    this.callback = listener;
  }

  @Override
  public final void onError(BrowserDialog dialog)
  {
    // A load error reports the same -2 code as the failure prefix.
    this.callback.onStatus(-2, null);
  }

  @Override
  public final void onCancel(BrowserDialog dialog)
  {
    dialog.dismissDialog();
    this.callback.onStatus(-1, null);
  }

  // Returns false and closes the dialog when the URL starts with one of the known status prefixes.
  @Override
  public final boolean shouldLoad(BrowserDialog dialog, String url)
  {
    // Stays true unless a known prefix matches, in which case the load is refused.
    boolean isOK=true;
	  // Pages on the UrlBuilder authority get the request user agent, and any other URL resets the
	  // dialog's agent, so every load sets it one way or the other.
	  if (url.contains(UrlBuilder.getAuthority()))
      dialog.setUserAgent(Request.buildUserAgent());
    else {
      dialog.resetUserAgent();
    }
    // The four prefix checks have no else, so a URL starting with more than one prefix takes the
    // last match. For example, a URL matching both the first and the fourth prefix reports -2.
    int status = -1;
    if (url.indexOf(UrlBuilder.encodedString12) == 0) {
    	status=0;
    }
    if (url.indexOf(UrlBuilder.encodedString13) == 0){
    	status = 2;
    }
    if (url.indexOf(UrlBuilder.encodedString14) == 0){
    	status = 1;
    }
    if (url.indexOf(UrlBuilder.encodedString15) == 0){
    	status = -2;
    }
    // The no-match value -1 has no case here, so such a load proceeds and the dialog stays open.
    switch (status) {
    case -2:
      this.callback.onStatus(-2, url);
      isOK=false;
      break;
    case 1:
      this.callback.onStatus(1, url);
      isOK=false;
      break;
    case 2:
      // Status 2 reports the text after the first '|': "X|abc|d" splits into three parts and
      // reports "abc". A URL without '|' reports null.
      String[] parts = url.split("\\|");
      if (parts.length > 1) {
        this.callback.onStatus(2, parts[1]);
        isOK=false;
        break;
      }
      this.callback.onStatus(2, null);
      isOK=false;
      break;
    case 0:
      this.callback.onStatus(0, url);
      isOK=false;
      break;

    }

    if (!isOK) {
      dialog.dismissDialog();
    }
    return isOK;
  }

  @Override
  public final void onBlocked(BrowserDialog dialog, String message)
  {
    dialog.dismissDialog();
    this.callback.onMessage(message);
  }

  // Sets only those of the two tracked cookies that the cookie store does not hold yet.
  @Override
  public final void onCookies(BrowserDialog dialog, List newCookies)
  {
    // Each tracked name starts as absent in the map. Names found in the store's cookie string for
    // the base URL are then marked present.
    String[] names = { this.cookieNameA, this.cookieNameB };
    String url = Request.getBaseUrl();
    CookieManager cookieMgr = WebUtils.getCookieManager(this.activity.getApplicationContext());
    HashMap map = new HashMap();
    for (int i = 0; i < names.length; i++) {
      map.put(names[i], new Boolean(false));
    } 
    List<String> cookieNames = BrowserDialog.parseCookies(cookieMgr.getCookie(url));
    for (int i=0; i<cookieNames.size(); i++){
    	// A cookie's name is the text before its first '=', so "a=b=c" yields "a".
    	String cookieName = ((String)cookieNames.get(i)).split("=")[0];
    	if(map.containsKey(cookieName)){
    		map.put(cookieName, new Boolean(true));
    	}
    }
	// The map is not updated after a write, so a tracked, absent name that appears twice in
	// newCookies is written twice and the later value is set last.
	for(int i=0; i < newCookies.size(); i++) {
      boolean bUpdate = false;
      String cookieName=((String)newCookies.get(i)).split("=")[0];
      if (map.containsKey(cookieName))
      {
        if (!((Boolean)map.get(cookieName)).booleanValue())
          bUpdate = true;
      }
      if (bUpdate) {
        dialog.setCookie2(url, (String)newCookies.get(i));
      }
    }
    // Called even when no cookie was written.
    this.callback.onComplete();
  }
}
