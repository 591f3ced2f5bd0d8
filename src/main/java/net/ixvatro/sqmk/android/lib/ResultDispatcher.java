/*
 * Turns a yes/no answer into an action: true runs the stored Runnable and false finishes the
 * activity, so declining always ends the activity.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.utils.BooleanCallback;

final class ResultDispatcher implements BooleanCallback {
	private Runnable onSuccess;
	private LoginActivity activity;

	public ResultDispatcher(final LoginActivity activity, final Runnable onSuccess) {
		this.activity = activity;
		this.onSuccess = onSuccess;
	}

	@Override
	public final void onResult(final boolean result) {
		if (result) {
			this.onSuccess.run();
		} else {
			this.activity.finish();
		}
	}
}
