package net.ixvatro.sqmk.android.lib.billing;

/**
 * Success refreshes the loop thread. Failure ends the check through startInitRequest.
 */
final class RetryResultCallback
  implements ResultCallback
{
  private LicenseManager owner;

  RetryResultCallback(LicenseManager manager)
  {
    this.owner = manager;
  }

  @Override
  public final void onResult(boolean success)
  {
    if (success)
      this.owner.loopThread.refresh();
    else
      this.owner.startInitRequest();
  }
}
