/*
 * Button and cancel handler for the dialogs AlertDialogs builds; both paths run the optional
 * CloseCallback. The dialog field must be assigned before a click, since disableButton reads the
 * buttons from it.
 */
package net.ixvatro.sqmk.android.lib.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

final class ErrorDialogListener implements OnCancelListener, OnClickListener {
	private CloseCallback callback;
	AlertDialog dialog;
	
	public ErrorDialogListener(final CloseCallback callback) {
		this.callback = callback;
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
			this.callback.onClosed();
		}
	}
	
	@SuppressWarnings("unused")
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Buttons are disabled before the callback, so repeated taps do nothing further.
		this.disableButton(AlertDialog.BUTTON_POSITIVE);
		this.disableButton(AlertDialog.BUTTON_NEGATIVE);
		this.disableButton(AlertDialog.BUTTON_NEUTRAL);
		if (this.callback!=null) {
			this.callback.onClosed();
		}
		// Only the button path clears the shared slot here; on cancel it is cleared by the dismiss
		// listener that AlertDialogs installs.
		AlertDialogs.currentDialog = null;
	}
}
