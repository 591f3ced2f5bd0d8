package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.utils.ProgressHelper;

final class ReconnectTask implements Runnable {

	private InitWaiter host;

	ReconnectTask(InitWaiter self) {
		host = self;
	}
	
	@Override
	public final void run() {
		ProgressHelper dialog = host.owner.handler.activity.dialog;

		// When the progress dialog is no longer showing, nothing happens, so a wait that ended
		// another way does not log in again.
		if (dialog.isShowing()) {
			dialog.hideProgress();
			host.owner.handler.activity.relogin();
		}
	}

}
