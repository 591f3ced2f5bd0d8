/*
 * LicenseManager calls this interface to show purchase, version, yes/no, notice and alert dialogs,
 * and to report request events, errors, session end and messages. Dialogs that need an answer get
 * a ResultCallback that leads back to the manager. The boolean flags are computed by the caller;
 * for example a notice's isYesNo is the negation of the request's isEndVersion.
 */
package net.ixvatro.sqmk.android.lib.billing;

import android.content.Context;

import net.ixvatro.sqmk.android.lib.request.AppRequest;
import net.ixvatro.sqmk.android.lib.request.PurchaseStatus;
import net.ixvatro.sqmk.android.lib.request.Request;
import net.ixvatro.sqmk.android.lib.request.VersionStatus;

public interface DialogListener {
    void showPurchaseDialog(Context context, AppRequest purchase, PurchaseStatus status);

    void showAppDialog(Context context, Request request, VersionStatus versionStatus, String version, ResultCallback callback);

    void showYesNoDialog(Context context, boolean isYesNo, ResultCallback callback);

    void showNotice(boolean isYesNo, String noticeId, ResultCallback callback);

    void showAlert(boolean isYesNo, String alertId, ResultCallback callback);

    void onEvent(Request request, boolean isError, int errorCode, String errorMessage);

    void onError(int errorCode, String errorMessage);

    void onSessionEnd();

    void showMessage(String message);
}
