/*
 * Runnable form of the confirm follow-up, with no result check. It hides progress, opens the
 * endpoint of an AppCheckRequest through AppUtils with Request's context, and finishes the
 * activity; any other request type finishes without opening anything.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.request.AppCheckRequest;
import net.ixvatro.sqmk.android.lib.request.Request;
import net.ixvatro.sqmk.android.lib.utils.AppUtils;

final class ProceedRunnable implements Runnable {
	private final Request request;
	private LoginFlowHandler handler;

	ProceedRunnable(final LoginFlowHandler handler, final Request request) {
		this.handler = handler;
		this.request = request;
	}

	@Override
	public final void run() {
		this.handler.activity.dialog.hide();

		if (this.request instanceof AppCheckRequest) {
			AppUtils.scheduleOpenUrl(Request.getContext(), ((AppCheckRequest) this.request).getEndpoint());
		}

		this.handler.activity.finish();
	}
}
