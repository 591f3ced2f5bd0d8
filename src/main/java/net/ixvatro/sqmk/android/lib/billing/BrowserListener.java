/*
 * Forwards browser-dialog events to the manager's listener and then acts on the status code. A
 * code of 0 refreshes the loop thread, -2 restarts through startInitRequest, and any other code is
 * only reported. Completion syncs the session cookie when a session exists.
 */
package net.ixvatro.sqmk.android.lib.billing;

final class BrowserListener
  implements ServiceListener
{
  private LicenseManager owner;

  BrowserListener(LicenseManager manager)
  {
    this.owner = manager;
  }

  @Override
  public final void onStatus(int status, String value)
  {
    this.owner.listener.onError(status, value);
    switch (status) {
    case 0:
      this.owner.loopThread.refresh();
      break;
    case -2:
      this.owner.startInitRequest();
      break;
    default:
      break;
    }
  }

  @Override
  public final void onMessage(String message)
  {
    this.owner.listener.showMessage(message);
  }

  @Override
  public final void onComplete()
  {
    if (this.owner.session != null)
      this.owner.session.syncSessionCookie();
  }
}
