/*
 * Close callback that starts the login again, through the result handler's activity, once its
 * dialog is closed.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.utils.CloseCallback;

final class ContinueCallback implements CloseCallback {
	private ResultHandler handler;

	ContinueCallback(final ResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClosed() {
		this.handler.activity.relogin();
	}
}
