/*
 * Adapts a Runnable to CloseCallback, so that closing a dialog runs the wrapped action, as
 * showMessage does with FinishActivityRunnable.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.utils.CloseCallback;

final class RunnableAction implements CloseCallback {

	private LoginActivity activity;
	private Runnable action;

	public RunnableAction(LoginActivity host, Runnable runnable) {
		activity = host;
		action = runnable;
	}

	@Override
	public final void onClosed() {
		action.run();
	}

}
