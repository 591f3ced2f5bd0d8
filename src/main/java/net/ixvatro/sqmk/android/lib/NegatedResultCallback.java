/*
 * ResultCallback that reports the inverted answer to the billing listener, while the follow-up
 * BooleanTask still receives the user's original answer.
 */
package net.ixvatro.sqmk.android.lib;

final class NegatedResultCallback extends ResultCallback {
	private LoginActivity activity2;

	public NegatedResultCallback(final LoginActivity activity, final net.ixvatro.sqmk.android.lib.billing.ResultCallback resultListener, final BooleanTask nextCallback) {
		super(activity, resultListener, nextCallback);
		this.activity2 = activity;
	}

	@Override
	protected final boolean transformResult(final boolean result) {
		return !result;
	}
}
