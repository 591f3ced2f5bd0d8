/*
 * Runnable that passes its text to AppUtils.scheduleOpenUrl with the session's context, then
 * finishes the activity, so the scheduling call comes before finish.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.utils.AppUtils;

final class CopyTextAndFinish implements Runnable {
	private final String text;
	private LoginActivity activity;

	CopyTextAndFinish(final LoginActivity activity, final String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void run() {
		AppUtils.scheduleOpenUrl(this.activity.session.getContext(), this.text);
		this.activity.finish();
	}
}
