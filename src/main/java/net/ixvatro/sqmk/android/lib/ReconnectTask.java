/*
 * Runnable that acts only while the login progress dialog is showing: it hides the dialog and
 * starts a new login attempt through relogin, and otherwise does nothing.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.utils.ProgressHelper;

final class ReconnectTask implements Runnable {

	private InitWaiter host;

	ReconnectTask(InitWaiter self) {
		host = self;
	}
	
	@Override
	public final void run() {
		ProgressHelper dialog = host.owner.activity.dialog;

		if (dialog.isShowing()) {
			dialog.hide();
			host.owner.activity.relogin();
		}
	}

}
