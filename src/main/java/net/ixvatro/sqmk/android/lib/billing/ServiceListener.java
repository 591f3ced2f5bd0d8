/*
 * Callback for browser-dialog flows: a numeric status with a message, a message alone, or
 * completion.
 */
package net.ixvatro.sqmk.android.lib.billing;

public interface ServiceListener {
    public void onStatus(int status, String message);

    public void onMessage(String message);

    public void onComplete();
}
