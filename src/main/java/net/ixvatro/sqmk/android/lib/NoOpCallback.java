/*
 * Close callback whose onClosed does nothing, for dialogs that need no follow-up when closed.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.utils.CloseCallback;

final class NoOpCallback implements CloseCallback {
	private LoginActivity activity;

	NoOpCallback(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClosed() {
	}
}
