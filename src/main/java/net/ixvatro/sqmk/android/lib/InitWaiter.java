/*
 * Background runnable that polls every 100 ms until the authenticator is checked, then posts a
 * ReconnectTask to the UI.
 */
package net.ixvatro.sqmk.android.lib;

final class InitWaiter implements Runnable {
	final LoginButtonListener owner;

	InitWaiter(final LoginButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		while (!this.owner.activity.authenticator.isChecked()) {
			// Interruption is swallowed, so the wait ends only when checked.
			try {
				Thread.sleep(100L);
			} catch (InterruptedException ignored) {
			}
		}

		this.owner.activity.session.postToUi(new ReconnectTask(this));
	}
}
