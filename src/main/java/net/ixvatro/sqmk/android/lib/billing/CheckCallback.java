/*
 * Turns browser-dialog results back into steps of a LicenseCheckTask. Status 0 reruns the item
 * request and status 2 forwards the message as a failure. Status 1, any other status and every
 * onMessage report NG for the stored request, and onComplete does nothing.
 */
package net.ixvatro.sqmk.android.lib.billing;

import net.ixvatro.sqmk.android.lib.api.ResultCode;

final class CheckCallback implements ServiceListener {
    private LicenseCheckTask parent;
    private final RequestTask request;

    CheckCallback(LicenseCheckTask parent, RequestTask request) {
        super();
        this.parent = parent;
        this.request = request;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onStatus(int status, String message) {
        switch(status) {
            case 0:
                this.parent.runRequest();
                break;
            case 1:
            default:
                this.parent.handleStatus(this.request, ResultCode.NG);
                break;
            // Case 2 is placed after default but still matches only 2; default takes every code
            // not listed.
            case 2:
                this.parent.listener.onFailure(message);
                break;
        }
    }

    @Override
    public final void onMessage(String message) {
        this.parent.handleStatus(this.request, ResultCode.NG);
    }
}
