package net.ixvatro.sqmk.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvirio.android.finalfantasy.SQEXMarketActivity;

import licenceserver.LicenceServer;
import net.ixvatro.sqmk.android.lib.request.Request;
import net.ixvatro.sqmk.android.lib.request.RequestType;
import net.ixvatro.sqmk.android.lib.url.UrlConstants;
import net.ixvatro.sqmk.android.lib.utils.AlertDialogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void signTheApp() {
        // An installed app is signed.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature(new byte[] { 1 }) };
    }

    @Test
    public void exitFinishesWithoutStartingTheGame() {
        LoginActivity activity = Robolectric.buildActivity(SQEXMarketActivity.class).setup().get();
        ((ViewGroup) activity.root.findViewById(2)).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aCancelledPressShowsTheRunButtonUnpressedAgain() {
        LoginActivity activity = Robolectric.buildActivity(SQEXMarketActivity.class).setup().get();
        ImageView run = (ImageView) ((ViewGroup) activity.root.findViewById(2)).getChildAt(0);
        Bitmap normal = ((BitmapDrawable) run.getDrawable()).getBitmap();
        run.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotSame(normal, ((BitmapDrawable) run.getDrawable()).getBitmap());
        // A parent that takes the gesture (a scroll) sends the view a cancel.
        run.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertSame(normal, ((BitmapDrawable) run.getDrawable()).getBitmap());
    }

    @Test
    public void aSecondAlertDismissesTheFirst() {
        LoginActivity activity = Robolectric.buildActivity(SQEXMarketActivity.class).setup().get();
        AlertDialogs.showError(activity, "通信に失敗しました");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        AlertDialogs.showError(activity, "ログインに失敗しました");
        assertTrue(shadowOf(first).hasBeenDismissed());
    }

    @Test
    public void failuresWhileBreakingTheSessionOrEndingShowNoMessage() {
        LoginActivity activity = Robolectric.buildActivity(SQEXMarketActivity.class).setup().get();
        LoginFlowHandler flow = new LoginFlowHandler(activity, activity.session);
        activity.dialog.showProgress();
        Request.setState(RequestType.APP_BRK_SESSION);
        flow.onEvent(null, false, 10, "refused");
        assertTrue(activity.dialog.isShowing());
        Request.setState(RequestType.APP_END);
        flow.onEvent(null, false, -1, "ended");
        assertFalse(activity.dialog.isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void runIsRefusedByTheLicenceServerAndTheGameDoesNotStart() throws Exception {
        String address = RuntimeEnvironment.getApplication().getString(0x7f060014);
        LicenceServer server = LicenceServer.start(Integer.parseInt(address.split(":")[1]),
                UrlConstants.encodedString14, UrlConstants.encodedString42);
        try {
            LoginActivity activity = Robolectric.buildActivity(SQEXMarketActivity.class).setup().get();
            // The button bar (id 2) holds run and exit, each showing its image.
            ViewGroup bar = (ViewGroup) activity.root.findViewById(2);
            assertNotNull(((ImageView) bar.getChildAt(0)).getDrawable());
            assertNotNull(((ImageView) bar.getChildAt(1)).getDrawable());

            bar.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            AlertDialog refusal = null;
            for (int i = 0; i < 400 && refusal == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                if (!(latest instanceof ProgressDialog) && latest.isShowing()) {
                    refusal = latest;
                }
            }
            assertNotNull("no refusal dialog", refusal);
            assertEquals("セッションエラーです", shadowOf(refusal).getMessage().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());

            refusal.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }
}
