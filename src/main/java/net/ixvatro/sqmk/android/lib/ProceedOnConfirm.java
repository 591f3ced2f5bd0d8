/*
 * BooleanTask run after a yes/no answer. A true answer hides progress, schedules the request's
 * endpoint to open when the request is an AppCheckRequest, and finishes the activity; a false
 * answer does nothing.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.request.AppCheckRequest;
import net.ixvatro.sqmk.android.lib.request.Request;
import net.ixvatro.sqmk.android.lib.utils.AppUtils;

final class ProceedOnConfirm extends BooleanTask {
	private final Request request;
	private LoginFlowHandler handler;

	ProceedOnConfirm(final LoginFlowHandler handler, final LoginActivity activity, final Request request) {
		super(activity);
		this.handler = handler;
		this.request = request;
	}

	@Override
	public final void onResult(final boolean result) {
		if (result) {
			this.handler.activity.dialog.hide();

			// Other request types finish the activity without opening anything.
			if (this.request instanceof AppCheckRequest) {
				AppUtils.scheduleOpenUrl(Request.getContext(), ((AppCheckRequest) this.request).getEndpoint());
			}

			this.handler.activity.finish();
		}
	}
}
