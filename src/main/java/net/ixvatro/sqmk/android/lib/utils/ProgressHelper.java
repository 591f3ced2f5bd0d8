/*
 * Wrapper around a spinner ProgressDialog whose title is the given message. It registers itself as
 * the cancel listener, so a user cancel reaches the DoneCallback. hide keeps the dialog for a
 * later showProgress, while dismissProgress removes it.
 */
package net.ixvatro.sqmk.android.lib.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * ローディングダイアログ補助。<br>
 * キャンセルをコールバックに伝える
 */
public final class ProgressHelper implements OnCancelListener {
	private DoneCallback callback;
	private ProgressDialog progressDialog;
	
	public ProgressHelper(final Context context, final String message, final DoneCallback callback) {
		super();
		this.callback = callback;
		
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The constructor text becomes the title; setMessage changes the body text beneath it.
		this.progressDialog.setTitle(message);
		this.progressDialog.setOnCancelListener(this);
	}
	
	/**
	 * ダイアログ表示。
	 */
	public final void showProgress() {
		this.progressDialog.show();
	}
	
	/**
	 * メッセージを変更する。
	 * @param message メッセージ
	 */
	public final void setMessage(final String message) {
		this.progressDialog.setMessage(message);
	}
	
	/**
	 * ダイアログを隠す。
	 */
	public final void hide() {
		this.progressDialog.hide();
	}
	
	/**
	 * 表示中であることをチェックする。
	 * @return true=表示中 / false=非表示
	 */
	public final boolean isShowing() {
		return this.progressDialog.isShowing();
	}
	
	/**
	 * ダイアログを消す。
	 */
	public final void dismissProgress() {
		this.progressDialog.dismiss();
	}
	
	@SuppressWarnings("unused")
	@Override
	public final void onCancel(final DialogInterface dialog) {
		// The callback must be non-null whenever the dialog can be cancelled, since it is called
		// without a check.
		this.callback.onFinished();
	}
}
