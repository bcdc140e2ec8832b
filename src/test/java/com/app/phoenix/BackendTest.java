package com.app.phoenix;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/**
 * Base of the tests: one backend replacement per JVM (unless phoenix.baseUrl already names one), the app's
 * global state reset before each test, and waits that idle the main looper until a reply has landed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

	/** A user that the backend replacement's seed holds. */
	protected static final String SEED_PHONE = "13800138000", SEED_PWD = "123456";
	private static final Random RANDOM = new Random();

	static {
		if (System.getProperty("phoenix.baseUrl") == null) {
			try {
				System.setProperty("phoenix.baseUrl", Backend.start(0).baseUrl());
			} catch (java.io.IOException e) {
				throw new ExceptionInInitializerError(e);
			}
		}
	}

	@Before
	public void resetApp() {
		GlobalInfo.initValue();
		GlobalInfo.reflashUserInfo = false;
		// Activity_Homepage sets the image loader up at start; screens opened directly need it too.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
	}

	/** Idles the main looper until the condition holds; fails after 15 seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until every post of the activity has its reply (no loading dialog left open). */
	protected static void waitForReplies(RootActivity a) {
		waitFor(() -> !a.isLoading && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** Whether the timer was cancelled, its thread ended: such a timer takes no task. */
	protected static boolean cancelled(Timer timer) {
		try {
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 60000);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	/** Waits until the activity starts another one and returns that intent. */
	protected static Intent nextStarted(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A phone number nobody holds yet. */
	protected static String newPhone() {
		return "15" + (100000000 + RANDOM.nextInt(900000000));
	}

	/** Registers a user of its own (test data, through the backend) and logs in as it; answers its usr_id. */
	protected static String registerAndLogin(String phone, String pwd) {
		try {
			post("user/", "cmd", "sms_verify", "phone_no", phone);
			String code = sms(phone);
			assertEquals("0", post("user/", "cmd", "register", "phone_no", phone, "passwd", pwd, "verify_code", code).getString("result"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		login(phone, pwd);
		return GlobalInfo.userId;
	}

	/** The last SMS code that the phone got (the backend replacement's stand-in inbox; the app's reply holds none). */
	protected static String sms(String phone) {
		try {
			return post("sms/", "phone_no", phone).getString("verify_code");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in through the login screen, as a user does after any login gate. */
	protected static void login(String phone, String pwd) {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_name_edit)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText(pwd);
		login.findViewById(R.id.login_bt).performClick();
		waitFor(() -> GlobalInfo.isLogin && login.isFinishing());
	}

	/** Builds and shows the activity an intent names (checking its class where the intent names one). */
	protected static <T extends Activity> T open(Class<T> c, Intent intent) {
		if (intent != null && intent.getComponent() != null) {
			assertEquals(c.getName(), intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Scrolls a list to its last row (laid out tall enough for every row) and lets it rest there. */
	protected static void scrollToEnd(AbsListView list) {
		list.requestLayout();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 50000);
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Posts a form to the backend replacement as another client would (test data), and answers its reply. */
	protected static JSONObject post(String path, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			b.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(GlobalInfo.baseUrl + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
