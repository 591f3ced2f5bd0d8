/*
 * Sends one yes/no answer to two receivers: the billing listener gets the answer after
 * transformResult, then the follow-up BooleanTask gets the untransformed answer. Subclasses may
 * override transformResult; the base returns the answer unchanged.
 */
package net.ixvatro.sqmk.android.lib;

import net.ixvatro.sqmk.android.lib.utils.BooleanCallback;

class ResultCallback implements BooleanCallback {
	private BooleanTask nextCallback;
	private LoginActivity activity;
	private net.ixvatro.sqmk.android.lib.billing.ResultCallback resultListener;

	public ResultCallback(final LoginActivity activity, final net.ixvatro.sqmk.android.lib.billing.ResultCallback resultListener, final BooleanTask nextCallback) {
		this.activity = activity;
		this.resultListener = resultListener;
		this.nextCallback = nextCallback;
	}

	protected boolean transformResult(final boolean result) {
		return result;
	}

	@Override
	public final void onResult(final boolean result) {
		// The listener is told first, and only then does the follow-up run, for example before
		// HideProgressCallback hides progress.
		this.resultListener.onResult(this.transformResult(result));
		this.nextCallback.onResult(result);
	}
}
