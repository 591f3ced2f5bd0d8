/*
 * Abstract runnable holding a login activity; subclasses supply onResult, while run itself does
 * nothing.
 */
package net.ixvatro.sqmk.android.lib;

abstract class BooleanTask implements Runnable {

	private LoginActivity activity;

	BooleanTask(LoginActivity host) {
		activity = host;
	}

	public abstract void onResult(boolean result);

	@Override
	public void run() {
	}

}
