/*
 * Receives the ResultCode that ItemRequest picks, on the main handler.
 */
package net.ixvatro.sqmk.android.lib.api;

public interface ResultListener {
    public abstract void onResult(ItemRequest request, ResultCode result);
}
