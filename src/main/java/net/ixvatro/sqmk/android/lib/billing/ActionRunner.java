/*
 * Advances a license check by one step on each run. It reads the shared request state and does one
 * of three things: creates the next request, shows a dialog through the loop thread's owner, or
 * stops the loop. Each new request receives the loop thread's listener and is stored both in the
 * owner's matching field and in the loop thread's currentSession. Any RequestException raised
 * inside the try is swallowed, and that run then does nothing further.
 */
package net.ixvatro.sqmk.android.lib.billing;

import net.ixvatro.sqmk.android.lib.api.RequestException;
import net.ixvatro.sqmk.android.lib.request.AppCheckRequest;
import net.ixvatro.sqmk.android.lib.request.AppRequest;
import net.ixvatro.sqmk.android.lib.request.BrkSessionRequest;
import net.ixvatro.sqmk.android.lib.request.DateRequest;
import net.ixvatro.sqmk.android.lib.request.Request;
import net.ixvatro.sqmk.android.lib.request.RequestType;

final class ActionRunner
  implements Runnable
{
  /**
   * Loop thread this runner serves. Its listener goes to each new request, and its owner holds the
   * account, product, session and purchase fields that later states read back.
   */
  private ApiLoopThread owner;

  ActionRunner(ApiLoopThread thread)
  {
    this.owner = thread;
  }

  // Moves the check on to the next request according to the current request state.
  @Override
  public final void run()
  {
    try {
	    // The state comes from a static call on Request, not from this runner, so each run
	    // branches on shared state.
	    RequestType state = Request.getCurrentState();
	    switch (state) {
	    case START:
	      this.owner.owner.account = new BrkSessionRequest(this.owner.listener);
	      this.owner.currentSession = this.owner.owner.account;
	      break;
	    case APP_BRK_SESSION:
	      this.owner.owner.product = new DateRequest(this.owner.listener);
	      this.owner.currentSession = this.owner.owner.product;
	      break;
	    case GET_DATE:
	      this.owner.owner.session = new AppCheckRequest(this.owner.listener);
	      this.owner.currentSession = this.owner.owner.session;
	      break;
	    case APP_CHK:
	      // Stores the check request's client id in the owner's message field before the
	      // service-end dialog is shown.
	      this.owner.owner.message = this.owner.owner.session.getClientId();
	      this.owner.owner.showServiceEnd(this.owner.owner.session);
	      return;
	    case APP_CHK_END_VERSION:
	      this.owner.owner.showVersionUp(this.owner.owner.session);
	      return;
	    case APP_CHK_VERSION:
	      // For the TRIAL_ANYONE license type, this state ends the session and pauses without
	      // showing the unsupported-device dialog. Every other type gets the dialog.
	      LicenseManager.markSessionActive();
	      if (this.owner.owner.getConfig().getLicenseType() == LicenseType.TRIAL_ANYONE) {
	            this.owner.owner.endSession();
	            this.owner.stopLoop();
	            this.owner.owner.pause();
	            return;
	      }
	      this.owner.owner.showUnsupportedDevice(this.owner.owner.session);
	      return;
	    case APP_CHK_MODEL:
	      this.owner.owner.showYesNo(this.owner.owner.session);
	      return;
	    case APP_CHK_SESSION:
	      this.owner.owner.purchase = new AppRequest(this.owner.listener);
	      this.owner.currentSession = this.owner.owner.purchase;
	      return;
	    case APP_REQ:
	      this.owner.owner.showPurchase(this.owner.owner.purchase);
	      // Stop comes before pause, as in the TRIAL_ANYONE branch.
	      this.owner.stopLoop();
	      this.owner.owner.pause();
	      return;
	    case APP_END:
	      this.owner.stopLoop();
	      return;
	    // Any other state leaves the requests and the loop unchanged.
	    default:
	      break;
	    }
    } catch (RequestException ignored) {
    }
  }
}
