/*
 * Close callback that keeps a CancelHandler and does nothing when the dialog closes.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.utils.CloseCallback;

final class NoOpAction implements CloseCallback {

	private CancelHandler activity;

	NoOpAction(CancelHandler host) {
		activity = host;
	}

	@Override
	public final void onClosed() {
	}

}
