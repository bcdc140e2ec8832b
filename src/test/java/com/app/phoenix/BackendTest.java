package com.app.phoenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * Base of the tests: one backend replacement per JVM (unless phoenix.baseUrl already names one), the app's
 * global state reset before each test, and waits that idle the main looper until a reply has landed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

	/** A user that the backend replacement's seed holds. */
	protected static final String SEED_PHONE = "13800138000", SEED_PWD = "123456";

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

	/** Waits until the activity starts another one and returns that intent. */
	protected static Intent nextStarted(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs in through the login screen, as a user does after any login gate. */
	protected static void login(String phone, String pwd) {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_name_edit)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText(pwd);
		login.findViewById(R.id.login_bt).performClick();
		waitFor(() -> GlobalInfo.isLogin && login.isFinishing());
	}
}
