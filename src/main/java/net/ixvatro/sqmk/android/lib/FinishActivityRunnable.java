/*
 * Runnable that only finishes the given activity, for places that expect a Runnable.
 */
package net.ixvatro.sqmk.android.lib;

final class FinishActivityRunnable implements Runnable {
	private LoginActivity activity;

	FinishActivityRunnable(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.finish();
	}
}
