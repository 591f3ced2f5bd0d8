/*
 * WebView client for BrowserDialog that applies the domain whitelist and drives the dialog's
 * views. onPageStarted shows the spinner and hides the page. onPageFinished reveals the page and
 * injects JavaScript that calls back into setSource and setCookie through the jsIntf interface.
 * shouldOverrideUrlLoading asks the listener before navigation and records URLs in mRefusedUrls,
 * so a later load error for a recorded URL is dropped once instead of being reported through
 * onError. Every SSL error cancels the load.
 */
package net.ixvatro.sqmk.android.lib.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

class InnerWebViewClient extends WebViewClient {
	private BrowserDialog mBrowserDialog;
	final BrowserDialog outer;
	/**
	 * URLs seen by shouldOverrideUrlLoading; an entry suppresses one onError report for that URL
	 * and is then removed.
	 */
	private ArrayList mRefusedUrls;
	
	/**
	 * コンストラクタ
	 * @param outerDialog 表示を操作するダイアログ
	 * @param dialog リスナへ渡すダイアログ
	 */
	public InnerWebViewClient(BrowserDialog outerDialog, BrowserDialog dialog) {
		super();
		mRefusedUrls = new ArrayList();
		
		this.outer = outerDialog;
		this.mBrowserDialog = dialog;
		// Exposes setCookie, setSource and startLoading to page scripts as window.jsIntf; the
		// injected calls only run because BrowserDialog enables JavaScript.
		this.outer.webView.addJavascriptInterface(this, "jsIntf");
	}
	
	/**
	 * クッキー渡す
	 */
	private void callSetCookie() {
		// クッキー設定
		this.outer.webView.loadUrl("javascript:window.jsIntf.setCookie(document.URL, document.cookie);");
	}
	
	/**
	 * ホワイトリストのチェック
	 * @param url 遷移先
	 * @return true=OK / false=NG
	 */
	private boolean checkWhiteDomain(final String url) {
		if (url==null) {
			return false;
		}
		// A URL without a host, such as a javascript: URL, never matches.
		String domain = Uri.parse(url).getHost();
		if (domain!=null) {
			String[] domainArray = domain.split("\\.");
			for (int i=0; i<BrowserDialog.whiteDomains.size(); ++i) {
				String[] refArray = ((String)BrowserDialog.whiteDomains.get(i)).split("\\.");
				// Compares labels from the right, and an entry longer than the host is skipped.
				// The entry example.com matches example.com and shop.example.com but not
				// badexample.com, because the second-to-last label must equal example exactly.
				if (refArray.length<=domainArray.length) {
					int index = domainArray.length;
					boolean ok = true;
					for (int j=refArray.length-1; j>=0; --j) {
						--index;
						if (!refArray[j].equals(domainArray[index])) {
							ok = false;
							break;
						}
					}
					if (ok) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// Pages off the whitelist are blanked and stay hidden, and no source or cookies are
		// collected.
		if (!this.checkWhiteDomain(url)) {
			this.outer.webView.clearView();
			return;
		}
		// ソース取得
		this.outer.webView.loadUrl("javascript:window.jsIntf.setSource(document.documentElement.outerHTML);");
		
		this.callSetCookie();
		
		this.outer.progressBar.setVisibility(View.GONE);
		this.outer.statusText.setVisibility(View.GONE);
		this.outer.inputField.setVisibility(View.GONE);
		this.outer.webView.setVisibility(View.VISIBLE);
		this.outer.webView.requestFocus(View.FOCUS_DOWN);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Cleared first so the previous page's source is not kept for the new page.
		this.outer.pageSource = null;
		
		this.outer.progressBar.setVisibility(View.VISIBLE);
		this.outer.statusText.setVisibility(View.VISIBLE);
		this.outer.inputField.setVisibility(View.GONE);
		this.outer.webView.setVisibility(View.INVISIBLE);
		
		this.outer.webView.clearView();
		
		// Also reached for a non-whitelisted page, so a listener must be set before loading.
		if (!this.checkWhiteDomain(url)) {
			this.outer.listener.onBlocked(this.mBrowserDialog, url);
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		this.outer.progressBar.setVisibility(View.GONE);
		this.outer.statusText.setVisibility(View.GONE);
		// An error for a URL recorded during navigation is swallowed once and its entry removed;
		// any other failure goes to the listener.
		if (this.mRefusedUrls.indexOf(failingUrl)<0) {
			this.outer.listener.onError(this.mBrowserDialog);
		} else {
			this.mRefusedUrls.remove(failingUrl);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel();
	}
	
	/**
	 * クッキー設定。JavaScriptから呼ばれる。
	 * @param host ページのURL
	 * @param cookie クッキーの内容
	 */
	@SuppressWarnings("unused")
	public void setCookie(String host, String cookie) {
		// Parses document.cookie into per-cookie entries with BrowserDialog.parseCookies and hands
		// them to the listener.
		this.outer.listener.onCookies(this.mBrowserDialog, BrowserDialog.parseCookies(cookie));
	}
	
	/**
	 * ページソース変更。JavaScriptから呼ばれる。
	 * @param source ページソース
	 */
	@SuppressWarnings("unused")
	public void setSource(final String source) {
		this.outer.pageSource = source;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled;
		
		if (this.checkWhiteDomain(url)) {
			// Returning true cancels the WebView's own load, which happens only when a listener
			// exists and its shouldLoad returns false.
			handled = this.outer.listener==null ? false :
						 !this.outer.listener.shouldLoad(this.mBrowserDialog, url);
			if (!handled) {
				if (this.mRefusedUrls.indexOf(url)<0) {
					// A URL the WebView will load itself is recorded here.
					this.mRefusedUrls.add(url);
				}
			}
		} else {
			if (this.mRefusedUrls.indexOf(url)<0) {
				this.mRefusedUrls.add(url);
			}
			this.outer.listener.onBlocked(this.mBrowserDialog, url);
			// Blocked URLs still return false, so the WebView goes on to load them; onPageStarted
			// then reports them and onPageFinished blanks the page.
			handled = false;
		}
		return handled;
	}
	
	/**
	 * URLを開く。JavaScriptから呼ばれる。
	 * @param url URL
	 */
	@SuppressWarnings("unused")
	public void startLoading(final String url) {
		// Runs only the listener and recording logic; the return value is dropped and nothing is
		// loaded here.
		this.shouldOverrideUrlLoading(this.outer.webView, url);
	}
}
