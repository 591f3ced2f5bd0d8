/*
 * Single-method callback that receives whether an asynchronous step succeeded.
 */
package net.ixvatro.sqmk.android.lib.billing;

public abstract interface ResultCallback
{
  public abstract void onResult(boolean success);
}
