/*
 * Runs a background loop that watches the shared request state and, while a pending flag is set,
 * posts an ActionRunner to the UI through the listener's postToUi. The overridden start arms the
 * loop: it sets running and pending, clears lastState and picks the starting request state from
 * the static session flag. LicenseManager calls refresh after request results to re-arm pending,
 * and stopLoop ends the loop once the current pass finishes.
 */
package net.ixvatro.sqmk.android.lib.billing;

import net.ixvatro.sqmk.android.lib.api.ApiRequest;
import net.ixvatro.sqmk.android.lib.request.Request;
import net.ixvatro.sqmk.android.lib.request.RequestType;

final class ApiLoopThread extends Thread {
    private RequestType lastState;
    private boolean pending;
    private boolean running;
    LicenseManager listener;
    final LicenseManager owner;
    Request currentSession;

    public ApiLoopThread(LicenseManager owner, LicenseManager listener) {
        super("api_loop");
        this.owner = owner;
        this.listener = listener;
    }

    public final void stopLoop() {
        this.running = false;
    }

    public final void refresh() {
        // Pending is forced on when there is no current session or it is the owner's account
        // request; otherwise it follows that request's success.
        if((this.currentSession == null) || (this.currentSession == this.owner.account)) {
            this.pending = true;
        }
        else {
            this.pending = this.currentSession.isSuccess();
        }
    }

    @Override
    public final void run() {
        // Polls every 100 ms and hands pending work to the UI thread.
        while(this.running) {
            if((Request.getCurrentState() != this.lastState) && (this.pending)) {
                // Clearing pending before posting gives one post per arming, and a pass that posts
                // skips the sleep.
                this.pending = false;
                this.listener.postToUi(new ActionRunner(this));
            }
            else {
                try {
                    Thread.sleep(100);
                }
                catch(InterruptedException ignored) {
                }
            }
        }
    }

    @Override
    public final void start() {
        this.running = true;
        this.pending = true;
        this.lastState = null;
        // With the session flag set and an API session present, the loop begins at the
        // session-check state; otherwise the shared request state is reset.
        if((LicenseManager.sessionActive) && (ApiRequest.hasSession())) {
            Request.setState(RequestType.APP_CHK_SESSION);
        }
        else {
            Request.resetState();
        }

        // A second start on the same thread throws IllegalThreadStateException, which is
        // swallowed, so a restart only re-arms the flags and state.
        try {
            super.start();
        }
        catch(IllegalThreadStateException ignored) {
        }
    }
}
