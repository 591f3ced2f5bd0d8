/*
 * Builds the shared main-looper Handler; init runs it via runOnUiThread.
 */
package net.ixvatro.sqmk.android.lib.api;

import android.os.Handler;

final class HandlerInit implements Runnable {
    @Override
    public final void run() {
        ApiRequest.mainHandler = new Handler(ApiRequest.activity.getMainLooper());
    }
}
