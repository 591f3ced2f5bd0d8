/*
 * Once the activity's authenticator reports checked, a finished operation stops the license
 * manager's loop and shows a cancellation notice; before that point, finishing has no effect at
 * all.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.billing.LicenseManager;
import net.ixvatro.sqmk.android.lib.utils.AlertDialogs;
import net.ixvatro.sqmk.android.lib.utils.DoneCallback;

final class CancelHandler implements DoneCallback {
	private LoginActivity activity;
	private LicenseManager callbacks;

	public CancelHandler(final LoginActivity activity, final LicenseManager callbacks) {
		this.activity = activity;
		this.callbacks = callbacks;
	}

	@Override
	public final void onFinished() {
		if (this.activity.authenticator.isChecked()) {
			this.callbacks.stopLoop();
			AlertDialogs.showInfo(this.callbacks.getContext(), "キャンセルされました", new NoOpAction(this));
		}
	}
}
