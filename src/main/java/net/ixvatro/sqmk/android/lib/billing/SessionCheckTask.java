/*
 * Runs a single StatusRequest owned by this task, which also acts as its Marker. Any
 * RequestException is swallowed, so runSessionCheck reports neither result nor failure to its
 * caller.
 */
package net.ixvatro.sqmk.android.lib.billing;

import net.ixvatro.sqmk.android.lib.api.Marker;
import net.ixvatro.sqmk.android.lib.api.RequestException;
import net.ixvatro.sqmk.android.lib.api.StatusRequest;

public final class SessionCheckTask extends BaseTask implements Marker {
    public SessionCheckTask() {
        super();
    }

    public final void runSessionCheck() {
        try {
            new RequestTask(this, new StatusRequest(this), StatusRequest.class).execute();
        }
        catch(RequestException ignored) {
        }
    }
}
