/*
 * Click handler for a purchase dialog with two buttons: it closes the dialog, marks the activity
 * busy, then either exits the app or submits a purchase.
 */
package net.ixvatro.sqmk.android.lib;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import net.ixvatro.sqmk.android.lib.request.AppRequest;

final class DialogButtonListener implements View.OnClickListener {

	private LoginFlowHandler host;
	private final AppRequest purchase;
	private Button yesButton;
	private Button noButton;
	private AlertDialog dialog;

	public DialogButtonListener(LoginFlowHandler host, AlertDialog dialog, Button button, Button button1, AppRequest purchase) {
		this.host = host;
		this.purchase = purchase;
		this.dialog = dialog;
		yesButton = button;
		noButton = button1;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		host.activity.busy = true;
		// upgrade is true only for the no button. The yes button leads to exitApp; any other view
		// submits a purchase, so the no button submits with upgrade true and other views submit
		// with false.
		host.activity.upgrade = v == noButton;

		if (v != yesButton) {
			host.activity.submitPurchase(host.activity.upgrade);
		}
		else {
			host.activity.exitApp();
		}
	}

}
