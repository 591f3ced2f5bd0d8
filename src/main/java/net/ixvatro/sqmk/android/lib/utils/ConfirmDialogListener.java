/*
 * Click and cancel handler for a yes/no dialog. Each instance carries the fixed answer it reports,
 * so a dialog uses one instance per button. The creator must set the dialog field before the
 * dialog is shown, because a click reads the buttons from it.
 */
package net.ixvatro.sqmk.android.lib.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

/**
 * 確認ダイアログで「はい」「いいえ」<br>
 * 押下時もしくはキャンセル時の動作。
 */
final class ConfirmDialogListener implements OnCancelListener, OnClickListener {
	AlertDialog dialog;
	private BooleanCallback callback;
	private boolean result;
	@SuppressWarnings("unused")
	private View pendingButton;
	
	public ConfirmDialogListener(final BooleanCallback callback, final boolean result) {
		super();
		this.callback = callback;
		// Value reported on a button click; a cancel always reports false.
		this.result = result;
		this.pendingButton = null;
	}
	
	/**
	 * ボタン無効化
	 * @param buttonId ボタンID
	 */
	private void disableButton(final int buttonId) {
		// 一旦無効化
		final View button = this.dialog.getButton(buttonId);
		if (button!=null) {
			button.setEnabled(false);
		}
	}
	
	@SuppressWarnings("unused")
	@Override
	public final void onCancel(final DialogInterface dialog) {
		if (this.callback!=null) {
			this.callback.onResult(false);
		}
	}
	
	@SuppressWarnings("unused")
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// All three buttons are disabled first so a second tap cannot deliver another answer while
		// the dialog closes.
		this.disableButton(Dialog.BUTTON_POSITIVE);
		this.disableButton(Dialog.BUTTON_NEGATIVE);
		this.disableButton(Dialog.BUTTON_NEUTRAL);
		if (this.pendingButton!=null) {
			this.pendingButton.setEnabled(false);
		}
		if (this.callback!=null) {
			this.callback.onResult(this.result);
		}
	}
}
