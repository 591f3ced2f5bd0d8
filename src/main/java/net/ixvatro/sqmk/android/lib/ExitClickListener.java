/*
 * Exit button handler: it disables the clicked view so further taps are ignored, then finishes the
 * login activity.
 */
package net.ixvatro.sqmk.android.lib;

import android.view.View;

public final class ExitClickListener implements View.OnClickListener {

	private LoginActivity activity;

	protected ExitClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		view.setEnabled(false);
		activity.finish();
	}

}
