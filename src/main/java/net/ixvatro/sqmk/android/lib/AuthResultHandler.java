/*
 * Receives a yes/no outcome for a login flow: on true it schedules the stored string to be opened
 * as a URL and finishes the host's activity.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.utils.AppUtils;
import net.ixvatro.sqmk.android.lib.utils.BooleanCallback;

final class AuthResultHandler implements BooleanCallback {

	private LoginFlowHandler activity;
	private String message;

	public AuthResultHandler(LoginFlowHandler host, String message) {
		activity = host;
		this.message = message;
	}

	@Override
	public final void onResult(boolean result) {
		// Cleared before the branch, so a false result also ends the in-progress state.
		activity.inProgress = false;

		if (result) {
			AppUtils.scheduleOpenUrl(activity.callbacks.getContext(), message);
			activity.activity.finish();
		}
	}

}
