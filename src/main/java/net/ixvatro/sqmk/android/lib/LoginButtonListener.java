/*
 * Login button handler: if the authenticator is already checked it starts the login again at once;
 * otherwise it shows an initializing progress message and waits for readiness.
 */
package net.ixvatro.sqmk.android.lib;

import android.view.View;

public final class LoginButtonListener implements View.OnClickListener {
	final LoginActivity activity;

	protected LoginButtonListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		if (this.activity.authenticator.isChecked()) {
			this.activity.relogin();
		} else {
			this.activity.dialog.setMessage("初期化中です...");
			this.activity.dialog.showProgress();
			// The wait runs on its own thread so the click handler returns at once.
			new Thread(new InitWaiter(this)).start();
		}
	}
}
