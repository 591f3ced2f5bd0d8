package net.ixvatro.sqmk.android.lib.billing;

final class ConditionalResultCallback
  implements ResultCallback
{
  private LicenseManager owner;

  ConditionalResultCallback(LicenseManager manager, Boolean flag)
  {
    this.owner = manager;
    this.enabledFlag = flag;
  }

  private final Boolean enabledFlag;

  @Override
  public final void onResult(boolean success)
  {
    // On success the flag chooses between refreshing the loop and opening the
    // manager's message as a URL. A null flag would throw here.
    if (success)
      if (this.enabledFlag.booleanValue())
        this.owner.loopThread.refresh();
      else
        this.owner.openUrl(this.owner.message);
    else
      this.owner.startInitRequest();
  }
}
