/*
 * Holds one static current instance. suspend marks the receiver paused, runs current's onSuspend
 * and clears current's flag, then calls EngineControl.prepareSuspend and then finishSuspend.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import java.io.IOException;

import com.valvirio.android.finalfantasy.ff1.src.constants.EngineControl;

public class Suspendable {
    private static Suspendable current;

    public volatile boolean paused = false;

    public void onSuspend() {
    }

    /**
     * Returns the previous instance so a caller can restore it.
     */
    public static Suspendable swapCurrent(Suspendable p) {
        Suspendable old = current;
        current = p;
        return old;
    }

    public final void suspend() throws IOException {
        paused = true;
        Suspendable active = current;
        if (active != null) {
            active.onSuspend();
            // If the receiver is current, this undoes the paused = true set above.
            active.paused = false;
        }

        EngineControl.prepareSuspend();
        EngineControl.finishSuspend();
    }

}
