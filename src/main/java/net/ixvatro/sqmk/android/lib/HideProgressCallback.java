/*
 * BooleanTask that hides the activity's progress dialog on any result, true or false; the result
 * value itself is ignored.
 */
package net.ixvatro.sqmk.android.lib;

final class HideProgressCallback extends BooleanTask {
	private LoginFlowHandler handler;

	HideProgressCallback(final LoginFlowHandler handler, final LoginActivity activity) {
		super(activity);
		this.handler = handler;
	}

	@Override
	public final void onResult(final boolean closed) {
		this.handler.activity.dialog.hide();
	}
}
