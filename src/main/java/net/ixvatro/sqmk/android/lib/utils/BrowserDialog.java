/*
 * Dialog holding a WebView, a centred progress spinner, a status line and a hidden text field,
 * used to load a page and report back through a BrowserListener. The InnerWebViewClient created in
 * the constructor switches these views as pages start and finish. It also checks each URL against
 * the static whitelist filled by addWhiteDomain and passes page source and parsed cookies back
 * here and to the listener. loadUrl stores the listener and shows the dialog; the back key
 * dismisses it and reports onCancel.
 */
package net.ixvatro.sqmk.android.lib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvatro.sqmk.android.lib.utils.http.WebUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class BrowserDialog implements OnKeyListener {
	/**
	 * Set lazily on the first parseCookies call; zero means not yet set.
	 */
	private static char quoteChar = 0;
	private static char apostropheChar = 0;
	private static char separatorChar = 0;
	/**
	 * Host suffixes shared by every instance; addWhiteDomain skips duplicates.
	 */
	static List whiteDomains = new ArrayList();
	private AlertDialog dialog;
	ProgressBar progressBar;
	EditText inputField;
	TextView statusText;
	BrowserListener listener;
	WebView webView;
	/**
	 * Outer HTML of the current page, cleared when a page starts and filled by the client's
	 * JavaScript callback.
	 */
	String pageSource;
	/**
	 * Holds the WebView's own default agent string, captured before the constructor argument
	 * replaces it, so resetUserAgent restores the default.
	 */
	private String userAgent;
	
	public BrowserDialog(final Context context,
						 final String userAgent) {
		super();
		this.webView = new WebView(context);
		// The same dialog is passed twice: once for view control and once as the argument handed
		// to listener callbacks.
		this.webView.setWebViewClient(new InnerWebViewClient(this, this));
		this.webView.setVisibility(View.INVISIBLE);
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setPluginsEnabled(true);
		this.userAgent = this.webView.getSettings().getUserAgentString();
		this.setUserAgent(userAgent);
		
		RelativeLayout.LayoutParams layoutParams;
		RelativeLayout view;
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(8, 0, 8, 0);
		this.webView.setLayoutParams(layoutParams);
		
		this.progressBar = new ProgressBar(context);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.progressBar.setLayoutParams(layoutParams);
		this.progressBar.setId(1);
		
		this.statusText = new TextView(context);
		this.statusText.setText("エグザンプルショップ サイトに接続しています......");
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(8, 0, 8, 0);
		this.statusText.setLayoutParams(layoutParams);
		
		this.inputField = new EditText(context);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.inputField.setLayoutParams(layoutParams);
		this.inputField.setVisibility(View.GONE);
		
		view = new RelativeLayout(context);
		view.addView(this.webView);
		view.addView(this.progressBar);
		view.addView(this.statusText);
		view.addView(this.inputField);
		
		this.dialog = new AlertDialog.Builder(context).create();
		this.dialog.setView(view);
		this.dialog.setTitle("EXAMPLE SHOP");
		this.dialog.setOnKeyListener(this);
	}
	
	/**
	 * ホワイトリストに追加。
	 * @param domain ドメイン名
	 */
	public static void addWhiteDomain(final String domain) {
		if (BrowserDialog.whiteDomains.indexOf(domain)<0) {
			BrowserDialog.whiteDomains.add(domain);
		}
	}
	
	public static List parseCookies(final String cookie) {
		String newCookie = cookie;
		final String[] attributeNames = { "expires", "domain", "path",  "secure" };
		final ArrayList cookies = new ArrayList();
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		try {
			if (BrowserDialog.quoteChar==0) {
				BrowserDialog.quoteChar = '"';
				BrowserDialog.apostropheChar = '\'';
				BrowserDialog.separatorChar = ';';
			}
		} catch (Exception ex) {
		  // never
		}

		// Only when quotes are present, semicolons inside a quoted or apostrophe run are rewritten
		// to tabs so the split below does not cut the value; each token turns its tabs back into
		// semicolons.
		if ((cookie.indexOf("\"")>=0)|(cookie.indexOf("'")>=0)) {
			int i = 0;
			boolean inQuote = false;
			boolean inApostrophe = false;
			try {
				for (i=0; i<cookie.length(); ++i) {
					final char ch = cookie.charAt(i);
					if (ch==BrowserDialog.quoteChar) {
						inQuote = !inQuote;
					}
					if (ch==BrowserDialog.apostropheChar) {
						inApostrophe = !inApostrophe;
					}
					if ((ch==BrowserDialog.separatorChar)&(inQuote|inApostrophe)) {
						stream.write('\t');
					} else {
						stream.write(ch);
					}
				}
				newCookie = stream.toString("ISO-8859-1");
			} catch (Exception ex) {
				newCookie = cookie;
			}
		}
		
		// Each non-attribute name starts a new cookie, and the expires, domain, path or secure
		// tokens after it are appended to that cookie: 'a=1; path=/; b=2' gives the entries 'a=1;
		// path=/; ' and 'b=2; '.
		final String[] cookieTokens = newCookie.split(";");
		final StringBuilder sb = new StringBuilder();
		for (int i=0; i<cookieTokens.length; ++i) {
			final String[] keyValuePair = cookieTokens[i].replace("\t", ";").trim().split("=");
			final int tokenCount = keyValuePair.length;
			if (tokenCount>0) {
				final String key = keyValuePair[0].trim();
				String token = new StringBuilder(key).append("; ").toString();
				if (tokenCount>1) {
					token = String.format("%s=%s; ", key, keyValuePair[1].trim());
				}
				boolean isAttribute = false;
				for (int j=0; j<attributeNames.length; ++j) {
					// Matching is exact and case-sensitive.
					if (attributeNames[j].equals(key)) {
						isAttribute = true;
						break;
					}
				}
				if (isAttribute) {
					sb.append(token);
				} else {
					// A name without '=' still flushes but adds nothing, so attributes that follow
					// it form an entry by themselves.
					if (sb.length()>0) {
						cookies.add(sb.toString());
					}
					sb.setLength(0);
					if (tokenCount>1) {
						sb.append(token);
					}
				}
			}
		}
		// Adds the last cookie; an empty string yields an empty list, while a null string throws
		// NullPointerException at the quote check.
		if (sb.length()>0) {
			cookies.add(sb.toString());
		}
		return cookies;
	}
	
	/**
	 * 以前の設定のユーザーエージェントに戻す
	 */
	public void resetUserAgent() {
		this.setUserAgent(this.userAgent);
	}
	
	public void setCookie2(String domain, String cookie) {
		// Hands the cookie to the manager that WebUtils returns for the dialog's context, then
		// forces a CookieSyncManager sync.
		WebUtils.getCookieManager(this.dialog.getContext()).setCookie(domain, cookie);
		CookieSyncManager.getInstance().sync();
	}
	
	/**
	 * URLを開く
	 * @param url URL
	 * @param listener イベントリスナ
	 */
	public void loadUrl(final String url, final BrowserListener listener) {
		// Stored before loading because the web client reads the listener from its callbacks as
		// soon as the page starts.
		this.listener = listener;
		this.webView.loadUrl(url);
		this.dialog.show();
	}
	
	public void dismissDialog() {
		this.dialog.hide();
		this.dialog.dismiss();
	}
	
	/**
	 * ユーザーエージェント設定。nullの場合は設定されない。
	 * @param userAgent ユーザーエージェント
	 */
	public void setUserAgent(final String userAgent) {
		if (userAgent!=null) {
			this.webView.getSettings().setUserAgentString(userAgent);
		}
	}
	
	@SuppressWarnings("unused")
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Every back-key event is consumed: the dialog closes and the listener, if any, gets
		// onCancel; other keys pass through.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			this.dismissDialog();
			if (this.listener!=null) {
				this.listener.onCancel(this);
			}
			return true;
		}
		return false;
	}
}
