/*
 * Shows single-button error and information dialogs, keeping at most one on screen through the
 * static currentDialog: showing a new dialog first dismisses the previous one. ErrorDialogListener
 * handles the button press and cancel, runs the optional callback and, on a button press, also
 * clears currentDialog.
 */
package net.ixvatro.sqmk.android.lib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialogs {
	static AlertDialog currentDialog = null;
	
	/**
	 * エラーを表示
	 * @param context コンテキスト
	 * @param message メッセージ
	 */
	public static void showError(final Context context, final String message) {
		showAlert(context, "エラー", message, null);
	}
	
	/**
	 * ダイアログ表示。同時に出現したときは新しい物を優先する。
	 * @param context コンテキスト
	 * @param title タイトル
	 * @param message メッセージ
	 * @param callback ボタン押下時のコールバック
	 */
	private static void showAlert(final Context context, final String title,
			final String message, final CloseCallback callback) {
		final ErrorDialogListener listener = new ErrorDialogListener(callback);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton("閉じる", listener);
		final AlertDialog dialog = builder.create();
		// The listener needs the dialog to disable its buttons, so it is set before the dialog can
		// be shown.
		listener.dialog = dialog;
		try {
			if (currentDialog!=null) {
				try {
					// A failure while dismissing the old dialog is ignored, so the new one still
					// shows.
					currentDialog.dismiss();
				} catch (Exception e) {
				}
				currentDialog = null;
			}
			currentDialog = dialog;
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(final DialogInterface d) {
					// Clears the slot only if no newer dialog has taken it; otherwise dismissing
					// the old dialog above would erase the reference to the new one.
					if (currentDialog == dialog) {
						currentDialog = null;
					}
				}
			});
			dialog.setOnCancelListener(listener);
			// Any exception while showing is swallowed, and currentDialog still points at this
			// dialog.
			dialog.show();
		} catch (Exception ex) {
			
		}
	}
	
	/**
	 * 情報表示を行う。
	 * @param context コンテキスト
	 * @param message メッセージ
	 * @param callback 処理完了時
	 */
	public static void showInfo(final Context context, final String message, final CloseCallback callback) {
		showAlert(context, "インフォメーション", message, callback);
	}
}
