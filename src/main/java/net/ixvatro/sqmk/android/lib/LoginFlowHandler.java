/*
 * Implements the billing DialogListener callbacks for the login activity, turning purchase status,
 * version status, errors and notices into activity calls and dialogs. Several callbacks first hide
 * the activity's progress dialog, then either call an activity method or show a yes/no or confirm
 * dialog. The answer to that dialog is routed through ResultCallback, NegatedResultCallback or
 * ResultDispatcher to a follow-up such as ProceedOnConfirm, ProceedRunnable or OpenUrlAndFinish.
 * The license manager supplies the context and session these dialogs use.
 */
package net.ixvatro.sqmk.android.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import net.ixvatro.sqmk.android.lib.billing.DialogListener;
import net.ixvatro.sqmk.android.lib.billing.LicenseManager;
import net.ixvatro.sqmk.android.lib.request.AppCheckRequest;
import net.ixvatro.sqmk.android.lib.request.AppRequest;
import net.ixvatro.sqmk.android.lib.request.PurchaseStatus;
import net.ixvatro.sqmk.android.lib.request.Request;
import net.ixvatro.sqmk.android.lib.request.RequestType;
import net.ixvatro.sqmk.android.lib.request.VersionStatus;
import net.ixvatro.sqmk.android.lib.utils.AlertDialogs;
import net.ixvatro.sqmk.android.lib.utils.DialogUtils;

final class LoginFlowHandler implements DialogListener {
	final LoginActivity activity;
	/**
	 * Supplies the context for the exit prompt and the session whose endpoint is offered on errors
	 * and notices.
	 */
	LicenseManager callbacks;
	/**
	 * Set when the exit prompt is opened; while true, showMessage only hides the progress dialog.
	 * It is cleared here only when showing the prompt throws.
	 */
	boolean inProgress;

	public LoginFlowHandler(final LoginActivity activity, final LicenseManager callbacks) {
		this.activity = activity;
		this.callbacks = callbacks;
	}

	/**
	 * The progress dialog is hidden for every status before dispatching; any status not listed
	 * below does nothing more.
	 */
	@Override
	public final void showPurchaseDialog(final Context context, final AppRequest request, final PurchaseStatus status) {
		this.activity.dialog.hide();

		switch (status) {
		case HAVING:
			this.activity.handleLicense();
			break;

		case NONE_AUTO_POINT_USE:
			this.activity.submitPurchase(true);
			break;

		case NONE_NOT_MENBER:
			this.activity.showMembershipRequired();
			break;

		case NONE_POINT_NOT_ENOUGH:
			this.activity.showPointsRequired();
			break;

		case NONE_BUY_APP_YET:
			this.activity.checkUsageRight();
			break;

		case NONE_STOPPING_MEMBER:
			this.activity.showAccountError();
			break;

		case NONE_STOPPING_APP:
			this.activity.showRestricted();
			break;

		case NONE_QUERY_POINT_USE:
			// On a retry the question is skipped, and the purchase is resubmitted with the
			// activity's upgrade flag instead of asking.
			if (this.activity.retry) {
				this.activity.submitPurchase(this.activity.upgrade);
				break;
			}

			// Builds a vertical three-button layout of yes, no, and yes-without-asking-again, all
			// sharing one DialogButtonListener.
			final LinearLayout layout = new LinearLayout(context);
			final Button button1 = new Button(context);
			final Button button2 = new Button(context);
			final Button button3 = new Button(context);

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("SAMPLE STORE");
			builder.setMessage(LoginActivity.formatMessage(this.activity, "本アプリをご利用いただくには、今月分の利用権を購入いただく必要があります。\n%dポイントを消費して今月分の利用権を購入しますか？\n\n※はい（今後確認しない）を選択すると、次回以降この確認画面を表示せずに自動でポイントを消費します。"));

			// The dialog must exist before the listener is built, since the listener takes it, the
			// second and third buttons and the request as arguments.
			final AlertDialog dialog = builder.create();

			final DialogButtonListener listener = new DialogButtonListener(this, dialog, button2, button3, request);

			button1.setText("はい");
			button2.setText("いいえ");
			button3.setText("はい（今後確認しない）");

			button1.setOnClickListener(listener);
			button2.setOnClickListener(listener);
			button3.setOnClickListener(listener);

			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(button1);
			layout.addView(button2);
			layout.addView(button3);
			dialog.setView(layout);

			dialog.show();
			break;

		case END:
			this.activity.showExit();
			break;

		case ERROR:
			this.activity.showError();
			break;

		default:
			break;
		}
	}

	/**
	 * Decides whether the app may proceed for the given version status and reports that decision
	 * through callback.
	 */
	@Override
	public final void showAppDialog(final Context context, final Request request, final VersionStatus versionStatus, final String message, final net.ixvatro.sqmk.android.lib.billing.ResultCallback callback) {
		boolean status = false;

		// RECOMMEND: a yes answer reports false to callback, through the negation, and
		// ProceedOnConfirm opens the endpoint and finishes; a no answer reports true so the app
		// continues. Callback is not called directly in this branch.
		if (versionStatus == VersionStatus.RECOMMEND) {
			DialogUtils.showYesNoDialog(context, message, new NegatedResultCallback(this.activity, callback, new ProceedOnConfirm(this, this.activity, request)));
		} else {
			// Callback is called once after this switch; only LATEST, or UNKNOWN with a valid
			// authenticator, report true, and NEEDED and END report false even while their dialog
			// is still open.
			switch (versionStatus) {
				case LATEST:
					status = true;
					break;

				case NEEDED:
					// NEEDED: yes runs ProceedRunnable and no finishes the activity through
					// ResultDispatcher; the dialog uses Request.getContext() rather than the
					// passed context.
					DialogUtils.showYesNoDialog(Request.getContext(), message, new ResultDispatcher(this.activity, new ProceedRunnable(this, request)));
					break;

				case END:
				{
					this.showMessageAndFinish(message);
					break;
				}

				case UNKNOWN:
				{
					// With an unknown version a valid authenticator is enough to continue;
					// otherwise the message is shown, and closing it finishes the activity.
					if (this.activity.authenticator.isValid()) {
						status = true;
					} else {
						this.showMessageAndFinish(message);
					}

					break;
				}

				default:
					break;
			}

			callback.onResult(status);
		}
	}

	/**
	 * Passes the error code and message unchanged to the activity's handleResult.
	 */
	@Override
	public final void onError(final int result, final String message) {
		this.activity.handleResult(result, message);
	}

	/**
	 * With an active session the answer is true at once and no dialog is shown; otherwise the
	 * user's answer goes to resultListener unchanged, and then the progress dialog is hidden.
	 */
	@Override
	public final void showYesNoDialog(final Context context, final boolean sessionActive, final net.ixvatro.sqmk.android.lib.billing.ResultCallback resultListener) {
		if (sessionActive) {
			resultListener.onResult(true);
		} else {
			DialogUtils.showYesNoDialog(context, "本アプリの利用権を既に購入済みであるか確認するため「サンプル ストア」サイトに接続します。\n会員登録がお済みでない方は画面の指示に従って登録を進めてください。\nサイトに接続しますか？", new ResultCallback(this.activity, resultListener, new HideProgressCallback(this, this.activity)));
		}
	}

	@Override
	public final void onSessionEnd() {
		this.activity.dialog.hide();
		this.activity.handleLicense();
	}

	/**
	 * Asks whether to exit the app to open the selected link; AuthResultHandler receives the
	 * answer together with the link.
	 */
	@Override
	public final void showMessage(final String message) {
		this.activity.dialog.hide();

		if (!this.inProgress) {
			this.inProgress = true;

			try {
				DialogUtils.showYesNoDialog(this.callbacks.getContext(), "選択されたリンクを表示するためには本アプリを終了する必要があります。アプリを終了し処理を続けますか？", new AuthResultHandler(this, message));
			} catch (Exception e) {
				this.inProgress = false;
			}
		}
	}

	/**
	 * Only failures are handled: a successful event with a successful request does nothing.
	 */
	@Override
	public final void onEvent(final Request request, final boolean success, final int resultValue, final String message) {
		if (!success || !request.isSuccess()) {
			// In the APP_BRK_SESSION state a failure counts as a cancel, so the progress dialog
			// stays up and no message is shown; in APP_END the dialog is hidden but nothing is
			// shown.
			final boolean isCancel = Request.getCurrentState() == RequestType.APP_BRK_SESSION;

			if (!isCancel) {
				this.activity.dialog.hide();
			}

			if (!isCancel && Request.getCurrentState() != RequestType.APP_END) {
				// Result 6 offers a link to the official site when the session has an endpoint
				if (resultValue == 6) {
					// Example: result 6 with a session endpoint shows a confirm dialog where a
					// positive answer opens the endpoint and finishes, and a negative one
					// finishes. With no session or no endpoint, the plain message below is shown
					// instead.
					final AppCheckRequest session = this.callbacks.getSession();
					final String openUrl = session != null ? session.getEndpoint() : null;

					if (openUrl != null) {
						DialogUtils.showConfirmDialog(this.activity, "SAMPLE STORE", message, "公式サイトへ", "終了する", new ResultDispatcher(this.activity, new OpenUrlAndFinish(this.activity, openUrl)));

						return;
					}
				}

				this.activity.showMessage(message);
			}
		}
	}

	/**
	 * Reports the inverse of success: on success the message is shown and false is reported; on
	 * failure nothing is shown and true is reported.
	 */
	@Override
	public final void showAlert(final boolean success, final String message, final net.ixvatro.sqmk.android.lib.billing.ResultCallback finishedListener) {
		if (success) {
			this.activity.showMessage(message);
			finishedListener.onResult(false);
		} else {
			finishedListener.onResult(true);
		}
	}

	/**
	 * When shouldShowMessage is true it only reports true and shows nothing. When false it shows
	 * the message with the session endpoint, null if there is no session, and reports false.
	 */
	@Override
	public final void showNotice(final boolean shouldShowMessage, final String message, final net.ixvatro.sqmk.android.lib.billing.ResultCallback finishedListener) {
		if (shouldShowMessage) {
			finishedListener.onResult(true);
		} else {
			final AppCheckRequest session = this.callbacks.getSession();
			final String openUrl = session != null ? session.getEndpoint() : null;
			this.activity.showMessageWithUrl(message, openUrl);
			finishedListener.onResult(false);
		}
	}

	/**
	 * Hides progress and shows an info dialog on Request's context; closing that dialog finishes
	 * the activity.
	 */
	private void showMessageAndFinish(final String message) {
		this.activity.dialog.hide();
		AlertDialogs.showInfo(Request.getContext(), message, new FinishCallback(this));
	}
}
