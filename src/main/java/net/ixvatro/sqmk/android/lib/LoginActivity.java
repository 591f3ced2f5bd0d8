/*
 * Abstract launch screen that builds its own layout from XML-configured images and buttons, then
 * runs login and license checks through a LicenseManager and reports each outcome in Japanese
 * dialogs. onCreate must run first, because it creates authenticator, session and dialog, which
 * the other methods use. login hands a LoginFlowHandler to the session, and the show and check
 * methods here report the outcomes. Purchases go through submitPurchase to a LicenseCheckTask
 * whose results reach ResultHandler. Subclasses supply getHost and may override onStartFailed.
 */
package net.ixvatro.sqmk.android.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ixvatro.sqmk.android.lib.api.Entry;
import net.ixvatro.sqmk.android.lib.request.AppCheckRequest;
import net.ixvatro.sqmk.android.lib.request.AppRequest;
import net.ixvatro.sqmk.android.lib.request.PointEntry;
import net.ixvatro.sqmk.android.lib.billing.AppInfo;
import net.ixvatro.sqmk.android.lib.billing.LicenseManager;
import net.ixvatro.sqmk.android.lib.billing.LicenseConfig;
import net.ixvatro.sqmk.android.lib.billing.LicenseCheckTask;
import net.ixvatro.sqmk.android.lib.billing.SessionCheckTask;
import net.ixvatro.sqmk.android.lib.imageview.PressableImageView;
import net.ixvatro.sqmk.android.lib.utils.AlertDialogs;
import net.ixvatro.sqmk.android.lib.utils.DialogUtils;
import net.ixvatro.sqmk.android.lib.utils.ProgressHelper;

public abstract class LoginActivity extends Activity {

	RelativeLayout root;
	ProgressHelper dialog;
	LicenseConfig authenticator;
	LicenseManager session;
	/**
	 * Set by login: true when the login starts from loginWithPrompt, false when it starts from
	 * relogin or handleResult.
	 */
	boolean retry;
	/**
	 * Purchase flag: reset to false in onCreate, set by DialogButtonListener, and passed to
	 * submitPurchase.
	 */
	boolean upgrade;
	/**
	 * Cleared each time a login starts and set when a purchase dialog button is pressed.
	 */
	boolean busy;

	/**
	 * Adds a full-width image to root, using the drawable named by the name and type attributes of
	 * resName, and places it below the view whose id is below when below is positive. It returns
	 * null and adds nothing when the name attribute is missing or getIdentifier returns 0 for an
	 * unknown resource.
	 */
	private ImageView addImageView(String resName, int below) {
		Map attrs = getAttributes(resName, "name", "type");

		String name = (String)attrs.get("name");
		String type = (String)attrs.get("type");

		if (name != null) {
			int id = getResources().getIdentifier(name, type, authenticator.getPackageName());

			if (id != 0) {
				ImageView view = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT
				);

				if (below > 0) {
					params.addRule(RelativeLayout.BELOW, below);
				}

				view.setLayoutParams(params);
				view.setImageResource(id);

				root.addView(view);
				return view;
			}
		}

		return null;
	}

	// Fills the count of this app's item into the format; an unknown count is left out.
	static String formatMessage(LoginActivity activity, String format) {
		int count = -1;
		// getPurchase may return null and findEntry may find nothing; in either case count stays
		// -1.
		AppRequest request = activity.session.getPurchase();

		if (request != null) {
			PointEntry item = request.findEntry(activity.authenticator.getAppId(), activity.authenticator.getToken());

			if (item != null) {
				count = item.getRequiredPoints();
			}
		}

		// Example: format "%d pts" with count 5 gives "5 pts". With no entry it gives "-1 pts",
		// and removing "-1" leaves " pts". The replace removes every "-1" in the text, including
		// any that come from the format itself.
		String text = String.format(format, Integer.valueOf(count));
		return count < 0 ? text.replace(String.valueOf(count), "") : text;
	}

	/**
	 * Reads the named attributes of the XML resource resName through the license config; callers
	 * then look up values by the same names.
	 */
	private Map getAttributes(String resName, String... attrs) {
		return authenticator.readXmlAttributes(resName, attrs);
	}

	/**
	 * Adds a PressableImageView with normal and pressed bitmaps and a click action. resId is used
	 * as the verb of a single layout rule, for example ALIGN_PARENT_LEFT.
	 */
	private void addButton(ViewGroup layout, int resId, Bitmap res1, Bitmap res2, View.OnClickListener action) {
		PressableImageView btn = new PressableImageView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT
		);

		params.addRule(resId);
		btn.setLayoutParams(params);	
		btn.setBitmaps(res1, res2);
		layout.addView(btn);
		btn.setOnClickListener(action);
	}

	/**
	 * Looks up the drawable named by the state attribute (normal or pressed) of resName. It
	 * returns null when the name is absent or unknown, which makes onCreate fall back to the
	 * bundled assets.
	 */
	private Bitmap loadBitmap(String resName, String state) {
		Map attrs = getAttributes(resName, state, "type");

		String name = (String)attrs.get(state);
		String type = (String)attrs.get("type");
		BitmapDrawable drawable = null;

		if (name != null) {
			int id = getResources().getIdentifier(name, type, authenticator.getPackageName());

			if (id != 0) {
				drawable = (BitmapDrawable)getResources().getDrawable(id);
			}
		}

		return drawable == null ? null : drawable.getBitmap();
	}

	/**
	 * Starts one login attempt. It clears busy, records first in retry, and starts a session that
	 * reports to a new LoginFlowHandler. It then shows the progress dialog with an authenticating
	 * message.
	 */
	private void login(boolean first) {
		busy = false;
		retry = first;
		session.startSession(new LoginFlowHandler(this, session));
		dialog.showProgress();
		dialog.setMessage("認証中です...");
	}

	/**
	 * Decodes an image bundled on the classpath under the library's res/images folder. The stream
	 * is closed in finally, and errors from close are ignored.
	 */
	private Bitmap loadAsset(String name) {
		InputStream in = getClass().getResourceAsStream("/net/ixvatro/sqmk/android/lib/res/images/" + name);

		try {
			return BitmapFactory.decodeStream(in);
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
				}
			}
		}
	}

	/**
	 * PAY_MONTHLY, PAY_ONCE and FREE share one case block, which calls onStartFailed and skips the
	 * check. Every other license type runs a SessionCheckTask.
	 */
	final void handleLicense() {
		boolean handled = true;

		switch (authenticator.getLicenseType()) {
		case PAY_MONTHLY:
		case PAY_ONCE:
		case FREE:
			onStartFailed();
			handled = false;
		}

		if (handled) {
			new SessionCheckTask().runSessionCheck();
		}
	}

	protected final void relogin() {
		login(false);
	}

	/**
	 * Maps a result code to an action. 1 retries the login with retry set to false, 0 shows
	 * progress, and -1 and -2 show communication and login failure errors. 2 asks whether to quit
	 * and open param as a URL. Any other code does nothing.
	 */
	protected final void handleResult(int value, String param) {
		switch (value) {
		case 1:
			login(false);
			break;
		case 0:
			dialog.showProgress();
			break;
		case -1:
			AlertDialogs.showError(session.getContext(), "通信に失敗しました");
			break;
		case -2:
			AlertDialogs.showError(session.getContext(), "ログインに失敗しました");
			break;
		case 2:
			showMessageWithUrl("本アプリを終了し、ブラウザを起動します", param);
			break;
		}
	}

	/**
	 * Info dialog that runs FinishActivityRunnable, wrapped in a RunnableAction, when it is
	 * closed.
	 */
	protected final void showMessage(String mes) {
		AlertDialogs.showInfo(this, mes, new RunnableAction(this, new FinishActivityRunnable(this)));
	}

	/**
	 * Yes/no dialog whose answer goes to a ResultDispatcher wrapping a CopyTextAndFinish built
	 * with url.
	 */
	protected final void showMessageWithUrl(String mes, String url) {	
		DialogUtils.showYesNoDialog(
			this,
			mes,
			new ResultDispatcher(
				this,
				new CopyTextAndFinish(
					this,
					url
				)
			)
		);
	}

	/**
	 * Always buys one unit of this app's own id and code, sent with the current session. The
	 * result goes to ResultHandler.
	 */
	public final void submitPurchase(boolean upgrade) {
		// Progress is shown before the check starts, so it covers the whole request.
		dialog.showProgress();

		LicenseCheckTask task = new LicenseCheckTask(new ResultHandler(this));
		Entry entry = new Entry();
		List list = new ArrayList();

		entry.key = authenticator.getAppId();
		entry.label = authenticator.getToken();
		entry.count = 1;
		entry.checked = upgrade;
		list.add(entry);

		task.startCheck(list, session.getSession());
	}

	public abstract AppInfo getHost();

	protected final void loginWithPrompt() {
		login(true);
	}

	/**
	 * Info dialog whose close callback is a NoOpCallback.
	 */
	protected final void showInfo(String mes) {
		AlertDialogs.showInfo(this, mes, new NoOpCallback(this));
	}
	
	public void onStartFailed() {
	}

	/**
	 * Asks whether to open the site to buy points. The string passed on is the session's cookie
	 * name, or an empty string when there is no session.
	 */
	public final void showPointsRequired() {
		AppCheckRequest co = session.getSession();

		showMessageWithUrl(
			"本アプリを継続利用頂くために必要なポイントが不足しています。\nポイントの追加購入のため公式サイトに接続しますか？\n※「はい」を選択すると新しくブラウザが起動します。",
			co == null ? "" : co.getCookieName()
		);
	}

	/**
	 * TRIAL_FREE and TRIAL_REGULAR go on to handleLicense. Any other type shows a yes/no dialog
	 * about buying usage rights, and the answer goes to a DisplayMessageRunnable holding the
	 * session's server key, or an empty string without a session.
	 */
	public final void checkUsageRight() {
		boolean handled = true;

		switch (session.getConfig().getLicenseType()) {
		case TRIAL_FREE:
		case TRIAL_REGULAR:
			handleLicense();
			break;
		default:
			handled = false;
		}

		if (!handled) {
			AppCheckRequest co = session.getSession();

			DialogUtils.showYesNoDialog(
				this,
				"本アプリの利用権が確認できません。\nご利用頂くには利用権を購入する必要があります。購入手続きのため公式サイトに接続しますか？",
				new ResultDispatcher(
					this,
					new DisplayMessageRunnable(
						this,
						co == null ? "" : co.getServerKey()
					)
				)
			);
		}
	}

	/**
	 * Tells the user the app will close, through showMessage, so the close runs
	 * FinishActivityRunnable.
	 */
	public final void exitApp() {
		showMessage("本アプリを終了します");
	}

	public final void showRestricted() {
		showMessage("お客様のコンテンツ利用権に問題があるためアプリを起動することができません。\n詳しくは弊社サポートサイトよりお問い合わせください。");
	}

	/**
	 * Same prompt pattern as showPointsRequired, for paid membership, with the session key as the
	 * string passed on.
	 */
	public final void showMembershipRequired() {
		AppCheckRequest co1 = session.getSession();

		showMessageWithUrl(
			"本アプリは有料会員専用のコンテンツです。\nご利用頂くには有料の月額コースに入会する必要があります。入会手続きのため公式サイトに接続しますか？\n※「はい」を選択すると新しくブラウザが起動します。",
			co1 == null ? "" : co1.getSessionKey()
		);
	}

	public final void showAccountError() {
		showMessage("お客様のアカウント情報に問題があるためアプリを起動することができません。\n詳しくは弊社サポートサイトよりお問い合わせください。");
	}

	public final void showExit() {
		showMessage("終了します");
	}

	public final void showError() {
		showMessage("エラーです");
	}

	protected final LicenseManager getSession() {
		return session;
	}

	@Override
	public void onCreate(Bundle me) {
		super.onCreate(me);

		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getPackageName();
		String activity = toString();

		// Part of toString() before its last dot; for example "com.ex.Login@41a2" gives "com.ex".
		String app = activity.substring(0, activity.lastIndexOf("."));
		// Only the five most recent tasks are examined.
		List<RunningTaskInfo> tasks = manager.getRunningTasks(5);

		// Finish when this app already runs another activity in its task.
		if (tasks != null) {
			int i = 0;

			do {
				if (i >= tasks.size()) {
					break;
				}

				RunningTaskInfo task = tasks.get(i);
				ComponentName top = task.topActivity;
				ComponentName bottom = task.baseActivity;
				int total = task.numRunning;

				// Only the first task whose top activity is from this package is examined, and the
				// loop then breaks. If the base activity's class contains the package or app
				// prefix, all running activities count; otherwise one is subtracted. Example:
				// numRunning 2 with an own base gives 2, which is more than 1, so the activity
				// finishes; with a foreign base it gives 1 and creation continues.
				if (top != null && bottom != null) {
					if (top.getPackageName().equals(packageName)) {
						String name = bottom.getClassName();
						int count = 0;

						if (name.indexOf(packageName) >= 0 || name.indexOf(app) >= 0) {
							count = total;
						}
						else {
							count = total - 1;
						}

						if (task != null && count > 1) {
							finish();
							return;
						}

						break;
					}
				}

				i++;
			}
			while (true);
		}
			
		// Must come before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		upgrade = false;
		authenticator = LicenseConfig.getInstance(this, getHost());
		session = new LicenseManager(this, authenticator);
		dialog = new ProgressHelper(this, "EXAMPLE STORE", new CancelHandler(this, session));
		Map attrs = getAttributes("orientation", "value");
		String value = (String)attrs.get("value");

		// The orientation attribute must be present, because a null value throws here; any value
		// other than horizontal gives portrait.
		if (value.equals("horizontal")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT,
			RelativeLayout.LayoutParams.FILL_PARENT
		);

		root = new RelativeLayout(this);
		root.setLayoutParams(params);
		setContentView(root);
		root.removeAllViews();

		// The id 1 is set only when the logo exists, and the game logo's BELOW rule refers to that
		// id.
		ImageView view = addImageView("sqexlogo", -1);

		if (view != null) {
			view.setId(1);
		}

		addImageView("gamelogo", 1);

		// The clear cookie button is added only when isLicensed is true. It has no position rule,
		// so it sits at the top left of root.
		if (authenticator.isLicensed()) {
			Button btn = new Button(this);
			btn.setText("clear cookie");

			RelativeLayout.LayoutParams extra = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
			);

			extra.setMargins(4, 0, 4, 8);
			btn.setLayoutParams(extra);
			root.addView(btn);
			btn.setOnClickListener(new ContactClickListener(this));
		}

		RelativeLayout layout = new RelativeLayout(this);
		layout.setId(2);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT
		);

		params1.setMargins(4, 0, 4, 8);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.setLayoutParams(params1);
		Bitmap bitmap1 = loadBitmap("runbutton", "normal");
		Bitmap bitmap2 = loadBitmap("runbutton", "pressed");
		Bitmap bitmap3 = loadBitmap("exitbutton", "normal");
		Bitmap bitmap4 = loadBitmap("exitbutton", "pressed");

		// A state pair is replaced by the bundled images when either of its two bitmaps is
		// missing, so normal and pressed always come from the same source.
		if (bitmap1 == null || bitmap2 == null) {
			bitmap1 = loadAsset("buttonStart.png");
			bitmap2 = loadAsset("buttonStartDown.png");
		}

		if (bitmap3 == null || bitmap4 == null) {
			bitmap3 = loadAsset("buttonEnd.png");
			bitmap4 = loadAsset("buttonEndDown.png");
		}

		addButton(layout, RelativeLayout.ALIGN_PARENT_LEFT, bitmap1, bitmap2, new LoginButtonListener(this));
		addButton(layout, RelativeLayout.ALIGN_PARENT_RIGHT, bitmap3, bitmap4, new ExitClickListener(this));
		root.addView(layout);

		int id = layout.getId();

		attrs = getAttributes("caution", "text");
		value = (String)attrs.get("text");

		// Caution text is shown only when it is non-empty. It is centred (17 is Gravity.CENTER)
		// and placed above the button bar with id 2.
		if (value != null && !value.equals("")) {
			TextView text = new TextView(this);
			text.setText(value);
			text.setBackgroundColor(Color.BLACK);

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
			);

			params2.setMargins(4, 0, 4, 8);
			params2.addRule(RelativeLayout.ABOVE, id);
			text.setId(3);
			text.setGravity(17);
			text.setLayoutParams(params2);
			root.addView(text);
		}
	}

	@Override
	public void onDestroy() {
		// dialog is still null when onCreate finished early, before the dialog was created.
		if (dialog != null) {
			dialog.dismissProgress();
		}

		super.onDestroy();
	}
}
