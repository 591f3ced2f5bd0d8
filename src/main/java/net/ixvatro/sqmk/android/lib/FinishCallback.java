/*
 * Close callback that finishes the flow handler's activity once its dialog is closed, ending that
 * activity.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.utils.CloseCallback;

final class FinishCallback implements CloseCallback {
	private LoginFlowHandler handler;

	FinishCallback(final LoginFlowHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClosed() {
		this.handler.activity.finish();
	}
}
