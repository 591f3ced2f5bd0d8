/*
 * Click handler that only clears the web cookies, using the context of the activity's root view;
 * the clicked view is not used.
 */
package net.ixvatro.sqmk.android.lib;

import android.view.View;

import net.ixvatro.sqmk.android.lib.utils.http.WebUtils;

final class ContactClickListener implements View.OnClickListener {
	private LoginActivity activity;

	ContactClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		WebUtils.clearCookies(this.activity.root.getContext());
	}
}
