/*
 * Checks a list of items by running an ItemRequest inside a RequestTask and sends every outcome
 * through handleStatus. Session errors open a browser dialog whose CheckCallback may rerun
 * runRequest, report NG, or pass a failure message to the LoginCallback. All other codes go
 * straight to the listener's onResult. startCheck must run first, since it stores the items and
 * the session request that handleStatus reads.
 */
package net.ixvatro.sqmk.android.lib.billing;

import java.util.List;

import net.ixvatro.sqmk.android.lib.api.ApiRequest;
import net.ixvatro.sqmk.android.lib.api.ItemRequest;
import net.ixvatro.sqmk.android.lib.api.RequestException;
import net.ixvatro.sqmk.android.lib.api.ResultCode;
import net.ixvatro.sqmk.android.lib.api.ResultListener;
import net.ixvatro.sqmk.android.lib.request.AppCheckRequest;

public final class LicenseCheckTask extends BaseTask implements ResultListener {
    private AppCheckRequest session;
    private List items;
    LoginCallback listener;

    public LicenseCheckTask(LoginCallback listener) {
        super();
        this.listener = listener;
    }

    final void runRequest() {
        try {
            new RequestTask(this, new ItemRequest(this.items, this), ItemRequest.class).execute();
            return;
        }
        catch(RequestException ignored) {
            // A RequestException from building or running the request is reported as NG with a
            // null task, so the listener must accept a null task.
            this.handleStatus(null, ResultCode.NG);
        }
    }

    // Session errors open the browser for a new login; everything else goes to the callback.
    void handleStatus(RequestTask requestTask, ResultCode resultCode) {
        switch(resultCode) {
            case SESSION_NG2:
            case SESSION_NG: {
                // SESSION_NG opens the client id as the URL and SESSION_NG2 the auth URL; both
                // pass the config's two formatted strings to the cookie listener.
                String url = this.session.getClientId();
                if(resultCode == ResultCode.SESSION_NG2) {
                    url = this.session.getAuthUrl();
                }

                LicenseConfig config = ApiRequest.getConfig();
                LicenseManager.showBrowserDialog(ApiRequest.getActivity(), url, config.buildFormattedA(), config.buildFormattedB(), new CheckCallback(this, requestTask));
                break;
            }
            default: {
                this.listener.onResult(requestTask, resultCode);
                break;
            }
        }
    }

    public final void startCheck(List items, AppCheckRequest request) {
        this.items = items;
        this.session = request;
        // An empty list starts no request and calls no listener.
        if(items.size() > 0) {
            this.runRequest();
        }
    }

    @Override
    public final void onResult(ItemRequest requestData, ResultCode resultCode) {
        // API results are wrapped in a fresh RequestTask so the listener gets the same type as on
        // the other paths.
        this.handleStatus(new RequestTask(this, requestData, ItemRequest.class), resultCode);
    }
}
