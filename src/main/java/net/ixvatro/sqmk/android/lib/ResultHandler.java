/*
 * Handles purchase API results for the login activity. It always hides the progress dialog first,
 * then maps each ResultCode to an info message, a fresh login, or a login with a prompt. Plain
 * failures are passed to the activity's handleResult with code 2.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.api.ApiRequest;
import net.ixvatro.sqmk.android.lib.api.ResultCode;
import net.ixvatro.sqmk.android.lib.billing.LoginCallback;
import net.ixvatro.sqmk.android.lib.billing.RequestTask;
import net.ixvatro.sqmk.android.lib.request.AppCheckRequest;
import net.ixvatro.sqmk.android.lib.utils.AlertDialogs;

final class ResultHandler implements LoginCallback {
	final LoginActivity activity;

	ResultHandler(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(final RequestTask task, final ResultCode resultValue) {
		this.activity.dialog.hide();

		// Any code not listed below only hides the progress dialog.
		switch (resultValue) {
			case NOT_ENOUGH:
				this.activity.showInfo("ポイントが足りません");
				break;

			case SHORT_INTERVAL:
				this.activity.showInfo("購入間隔が短すぎます");
				break;

			case BOUGHT:
				this.activity.showInfo("すでに購入済みです");
				break;

			case INCORRECT:
				this.activity.showInfo("会員区分が不正です");
				break;

			// OK while busy shows a confirmation and logs in again only after it is closed,
			// through ContinueCallback; otherwise it logs in again at once.
			case OK:
				if (this.activity.busy) {
					AlertDialogs.showInfo(ApiRequest.getActivity(), LoginActivity.formatMessage(this.activity, "%dポイントを消費して今月分の利用権を購入しました。"), new ContinueCallback(this));
				} else {
					this.activity.relogin();
				}

				break;

			// Both session-failure codes clear cookies only when a session exists, then log in
			// again with a prompt.
			case SESSION_NG:
			case SESSION_NG2:
				if (this.activity.session.getSession() != null) {
					AppCheckRequest.clearCookies();
				}

				this.activity.loginWithPrompt();
				break;

			// Maintenance shows the error message of the task's target instead of a fixed text.
			case MAINTENANCE:
				this.activity.showInfo(task.getTarget().getErrorMessage());
				break;

			case NG:
				this.activity.showInfo("API エラーです");
				break;
		}
	}

	@Override
	public final void onFailure(final String message) {
		// Failures are passed on as result code 2 together with the message.
		this.activity.handleResult(2, message);
	}
}
