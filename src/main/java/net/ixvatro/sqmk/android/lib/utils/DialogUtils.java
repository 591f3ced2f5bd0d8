package net.ixvatro.sqmk.android.lib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

/**
 * ダイアログユーティリティ。
 */
public final class DialogUtils {
	/**
	 * 確認ダイアログを表示する。
	 * @param context コンテキスト
	 * @param title タイトル
	 * @param message メッセージ
	 * @param okTitle OKボタンのタイトル
	 * @param cancelTitle キャンセルボタンのタイトル
	 * @param callback 処理結果のコールバック
	 */
	public static void showConfirmDialog(final Context context, final String title, final String message,
			final String okTitle, final String cancelTitle, final BooleanCallback callback) {
		final OnClickListener listenerOk = new ConfirmDialogListener(callback, true);
		final OnClickListener listenerCancel = new ConfirmDialogListener(callback, false);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(okTitle, listenerOk);
		builder.setNegativeButton(cancelTitle, listenerCancel);
		final AlertDialog dialog = builder.create();
		((ConfirmDialogListener)listenerOk).dialog = dialog;
		((ConfirmDialogListener)listenerCancel).dialog = dialog;
		dialog.setOnCancelListener((OnCancelListener)listenerCancel);
		dialog.show();
	}
	
	/**
	 * はい・いいえの確認ダイアログ表示
	 * @param context コンテキスト
	 * @param message メッセージ
	 * @param callback コールバック
	 */
	public static void showYesNoDialog(final Context context, final String message, final BooleanCallback callback) {
		DialogUtils.showConfirmDialog(context, "EXAMPLE SHOP", message, "はい", "いいえ", callback);
	}
}
