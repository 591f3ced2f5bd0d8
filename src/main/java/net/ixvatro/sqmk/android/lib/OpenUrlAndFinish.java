/*
 * Runnable that schedules its URL to open through AppUtils, using the session's context, and then
 * finishes the activity, so scheduling happens before finish.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.utils.AppUtils;

final class OpenUrlAndFinish implements Runnable {
	private final String url;
	private LoginActivity activity;

	OpenUrlAndFinish(final LoginActivity activity, final String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run() {
		AppUtils.scheduleOpenUrl(this.activity.session.getContext(), this.url);
		this.activity.finish();
	}
}
