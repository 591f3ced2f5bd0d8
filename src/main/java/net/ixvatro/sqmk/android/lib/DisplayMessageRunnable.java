/*
 * Runnable that, when run, passes its stored text to the activity session's openUrl method and
 * does nothing else.
 */
package net.ixvatro.sqmk.android.lib;

final class DisplayMessageRunnable implements Runnable {
	private final String text;
	private LoginActivity activity;

	DisplayMessageRunnable(final LoginActivity activity, final String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void run() {
		this.activity.session.openUrl(this.text);
	}
}
