/*
 * Receives a LicenseCheckTask outcome: a failure message from the browser flow, or a result code
 * with its task, which may be null.
 */
package net.ixvatro.sqmk.android.lib.billing;

import net.ixvatro.sqmk.android.lib.api.ResultCode;

public interface LoginCallback {
    public void onFailure(String message);

    public void onResult(RequestTask task, ResultCode resultCode);
}
