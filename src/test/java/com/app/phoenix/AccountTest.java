/*
 * Drives the app's account screens through Robolectric against a backend and checks both the UI
 * and the stored state. The flows covered are the update offer, manual and saved log-in, register,
 * password reset and change, phone change, profile edits, head images, log-out and exit. Private
 * helpers type into fields, wait for dialogs or replies, start the screen an intent names and
 * fetch SMS codes. Many tests chain screens by reading the next started intent and building that
 * activity with start. GlobalInfo and the "userInfo" preferences carry state from screen to
 * screen, and tests check them after each flow.
 */
package com.app.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Timer;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Account: update offer, log in (by hand and saved), register, passwords, phone, user info, log out, exit. */
public class AccountTest extends BackendTest {

	/**
	 * Sets the text straight into the EditText, without simulating key events, so any text
	 * watchers see a single change.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	/**
	 * Text of the most recent toast in the whole run; a check right after an action assumes that
	 * action raised it.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Does the action and returns the message of the tip (a server's resp_msg) that it brings. */
	private static String tipAfter(Runnable action) {
		// Remembered by reference, so that the wait below ends only when a new alert dialog
		// replaces it, even if the new one carries the same message.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Waits until the request just sent has its reply: its loading dialog has come and gone. */
	private static void replied() {
		// Both conditions must hold on the latest dialog; if any other dialog shows after the
		// loading one, this wait does not end.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof Dialog_Loading && !ShadowDialog.getLatestDialog().isShowing());
	}

	private static <T extends Dialog> T dialog(Class<T> kind) {
		// Waits until the newest dialog is of the given class and showing; an older or hidden
		// dialog of that class doesn't count.
		waitFor(() -> kind.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return kind.cast(ShadowDialog.getLatestDialog());
	}

	private static <T extends Activity> T start(Class<T> kind, Intent intent) {
		// Fails fast with both class names when the intent targets another screen, instead of
		// building the wrong activity.
		assertEquals(kind.getName(), intent.getComponent().getClassName());
		// setup() brings the activity through create, start and resume, as a launch would.
		return Robolectric.buildActivity(kind, intent).setup().get();
	}

	/** Taps the screen's SMS button and returns the code that the phone gets; the reply brings the app none. */
	private static String smsCode(Activity a, int phoneEdit, String phone) {
		type(a, phoneEdit, phone);
		a.findViewById(R.id.verify_bt).performClick();
		// Waits for the SMS request's reply to come back before the checks below.
		waitFor(() -> !((RootActivity) a).isLoading);
		// The screen's verify_code field stays null after the reply, so the code can come only
		// from the phone side through sms(phone).
		assertNull(ReflectionHelpers.getField(a, "verify_code"));
		return sms(phone);
	}

	private static String wrong(String code) {
		// The result always differs from code. For example, "4821" gives "1000" and "1000" gives
		// "1001", so it passes the screens' length checks and only the server can reject it.
		return code.equals("1000") ? "1001" : "1000";
	}

	/**
	 * True only when all three hold: the tip shows the server's wrong-credentials message, the
	 * login screen stays open, and GlobalInfo does not mark a logged-in user.
	 */
	private static boolean loginRefused(String phone, String pwd) {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		type(login, R.id.login_user_name_edit, phone);
		type(login, R.id.login_pwd_edit, pwd);
		return tipAfter(() -> login.findViewById(R.id.login_bt).performClick()).equals("手机号或密码错误")
				&& !login.isFinishing() && !GlobalInfo.isLogin;
	}

	private static SharedPreferences userInfo() {
		// Mode 0 is Context.MODE_PRIVATE; "userInfo" is where the app saves the login for
		// automatic log-in.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	private static boolean drawerUnlocked(Activity_Homepage home) {
		// The left drawer is unlocked only for a logged-in user; the log-in and log-out tests
		// check that.
		DrawerLayout drawer = home.findViewById(R.id.main_drawer_layout);
		return drawer.getDrawerLockMode(Gravity.LEFT) == DrawerLayout.LOCK_MODE_UNLOCKED;
	}

	/**
	 * Set by splashOffering and read by the update tests that follow each call.
	 */
	private Dialog_Quit offer;

	/** Starts an app of this version; returns its splash once sys_init's update offer shows. */
	private Activity_Splash splashOffering(String appVersion) {
		// The version is swapped only while the splash starts. The restore runs after the offer
		// has shown, so the sys_init request already carried the swapped version, and in finally,
		// so a failed wait still restores it.
		String current = GlobalInfo.app_version;
		GlobalInfo.app_version = appVersion;
		try {
			Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
			offer = dialog(Dialog_Quit.class);
			return splash;
		} finally {
			GlobalInfo.app_version = current;
		}
	}

	// 1. update offer

	@Test
	public void anOlderAppIsOfferedTheUpdateAndMayGoOn() throws Exception {
		// "1.0.5" is older than the offered version but not forced, so the offer can be declined.
		Activity_Splash splash = splashOffering("1.0.5");
		assertEquals("发现新版本1.1.1：新增体质测试，修复已知问题。", offer.tips_text.getText().toString());
		assertEquals("更新", offer.confirm_bt.getText().toString());
		// Declining lets the splash go on to the guide screen.
		offer.cancel_bt.performClick();
		assertEquals(Activity_Guide.class.getName(), nextStarted(splash).getComponent().getClassName());

		// an offer without a url (created only, so that no init of its own outlives the test)
		Activity_Splash bare = Robolectric.buildActivity(Activity_Splash.class).create().get();
		// must "Y" forces the update; the reply carries no url.
		bare.parseResponse(new JSONObject().put("result", "0").put("cmd", "sys_init").put("abstract", "新版本").put("must", "Y"));
		dialog(Dialog_Quit.class).confirm_bt.performClick();
		// Confirming an offer without a url still finishes the splash.
		assertTrue(bare.isFinishing());
	}

	@Test
	public void aForcedUpdateOnlyLetsTheUserUpdate() throws Exception {
		// "0.9" brings a forced offer.
		Activity_Splash splash = splashOffering("0.9");
		offer.onBackPressed(); // neither Back nor a tap outside may leave the splash stuck
		assertTrue(offer.isShowing());
		offer.cancel_bt.performClick();
		// Runs any posted work before checking that the cancel button started nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).peekNextStartedActivity());

		splash = splashOffering("0.9");
		offer.confirm_bt.performClick();
		// Confirming opens the update URL in a browser and finishes the splash.
		Intent browser = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(splash.isFinishing());
		// Fetches the offered URL to check that it serves the page whose notes match the offer.
		try (InputStream in = new URL(browser.getData().toString()).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("新增体质测试"));
		}
	}

	// 2. log in

	@Test
	public void theHomeLoginGateLogsInAndFillsTheDrawer() {
		// The controller is kept so that the home screen can be paused, stopped and resumed around
		// the login screen, as on a device.
		ActivityController<Activity_Homepage> hc = Robolectric.buildActivity(Activity_Homepage.class).setup();
		Activity_Homepage home = hc.get();
		// Before log-in the drawer is locked.
		assertFalse(drawerUnlocked(home));
		home.findViewById(R.id.user_bt).performClick();
		Activity_Login login = start(Activity_Login.class, shadowOf(home).getNextStartedActivity());
		// Home goes to the background while the login screen is in front.
		hc.pause().stop();
		type(login, R.id.login_user_name_edit, SEED_PHONE);
		type(login, R.id.login_pwd_edit, SEED_PWD);
		login.findViewById(R.id.login_bt).performClick();
		waitFor(login::isFinishing);
		// Home only comes back after login has finished, so its restart and resume see the
		// logged-in globals.
		hc.restart().resume();

		assertEquals("10001", GlobalInfo.userId);
		assertEquals("李明", text(home, R.id.nick_name_text));
		assertTrue(drawerUnlocked(home));
		// A successful manual log-in saves the phone and password for the next start.
		assertEquals(SEED_PHONE, userInfo().getString("userName", ""));
		assertEquals(SEED_PWD, userInfo().getString("pwd", ""));
		home.findViewById(R.id.user_bt).performClick();
		// Once logged in, the user button starts no activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void loginChecksItsInputsAndShowsTheServersRefusal() {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		// Ten digits fail the local phone check before any request.
		type(login, R.id.login_user_name_edit, "1380013800");
		type(login, R.id.login_pwd_edit, SEED_PWD);
		login.findViewById(R.id.login_bt).performClick();
		assertEquals("登录手机号输入不正确", toast());
		type(login, R.id.login_user_name_edit, SEED_PHONE);
		// Five characters fail the local 6-to-16 length check.
		type(login, R.id.login_pwd_edit, "12345");
		login.findViewById(R.id.login_bt).performClick();
		assertEquals("登录密码输入不正确，请输入6-16位密码", toast());

		// Seven characters pass the local checks, so the server refuses it.
		assertTrue(loginRefused(SEED_PHONE, "1234567"));
		// A refused log-in saves nothing.
		assertEquals("", userInfo().getString("userName", ""));
	}

	// 3. automatic log-in

	@Test
	public void aSavedLoginLogsInAtStart() {
		// Credentials saved before the splash starts are what the splash uses to log in on its
		// own.
		userInfo().edit().putString("userName", SEED_PHONE).putString("pwd", SEED_PWD).commit();
		Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		Activity_Homepage home = start(Activity_Homepage.class, nextStarted(splash));
		assertTrue(GlobalInfo.isLogin);
		assertEquals("李明", text(home, R.id.nick_name_text));
		assertTrue(drawerUnlocked(home));
	}

	@Test
	public void aRefusedSavedLoginIsClearedAndHomeOpens() {
		// The server refuses the saved password.
		userInfo().edit().putString("userName", SEED_PHONE).putString("pwd", "wrong-pwd").commit();
		Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		Activity_Homepage home = start(Activity_Homepage.class, nextStarted(splash));
		assertFalse(GlobalInfo.isLogin);
		// The refused saved log-in is removed, so the next start doesn't try it again.
		assertFalse(userInfo().contains("userName"));
		assertFalse(drawerUnlocked(home));
	}

	// 4. register

	@Test
	public void registerFromTheLoginScreenThenLogIn() {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		login.findViewById(R.id.regist_bt).performClick();
		Activity_Regist regist = start(Activity_Regist.class, shadowOf(login).getNextStartedActivity());
		String phone = newPhone();
		// The code reaches the app only through the phone, never through the reply; smsCode
		// fetches it.
		type(regist, R.id.regist_sms_edit, smsCode(regist, R.id.regist_user_name_edit, phone));
		type(regist, R.id.regist_pwd_edit, "abc123");
		regist.findViewById(R.id.regist_bt).performClick();
		waitFor(regist::isFinishing);
		assertEquals("新用户注册成功，请登录", toast());
		login(phone, "abc123");
		// A new account has an empty nickname.
		assertEquals("", GlobalInfo.nickName);
	}

	@Test
	public void registerChecksEachInputAndRefusesATakenPhone() {
		Activity_Regist regist = Robolectric.buildActivity(Activity_Regist.class).setup().get();
		// Ten digits: the SMS button refuses them locally.
		type(regist, R.id.regist_user_name_edit, "1500000000");
		regist.findViewById(R.id.verify_bt).performClick();
		assertEquals("请输入正确手机号", toast());
		// The register button checks the phone first, with its own message.
		regist.findViewById(R.id.regist_bt).performClick();
		assertEquals("注册手机号输入不正确", toast());
		String phone = newPhone();
		String code = smsCode(regist, R.id.regist_user_name_edit, phone);
		// A three-character code fails the local check before the password is looked at.
		type(regist, R.id.regist_sms_edit, "123");
		type(regist, R.id.regist_pwd_edit, "abc123");
		regist.findViewById(R.id.regist_bt).performClick();
		assertEquals("短信验证码输入不正确", toast());
		type(regist, R.id.regist_sms_edit, wrong(code)); // the server checks the code
		assertEquals("验证码不正确", tipAfter(() -> regist.findViewById(R.id.regist_bt).performClick()));
		type(regist, R.id.regist_sms_edit, code);
		// Even with the right code, a five-character password fails locally, so nothing is sent.
		type(regist, R.id.regist_pwd_edit, "abc12");
		regist.findViewById(R.id.regist_bt).performClick();
		assertEquals("注册密码输入不正确，请输入6-16位密码", toast());
		// None of the refusals above closes the screen.
		assertFalse(regist.isFinishing());

		Activity_Regist taken = Robolectric.buildActivity(Activity_Regist.class).setup().get();
		// An SMS code can be requested for the seeded phone, which is already registered.
		type(taken, R.id.regist_sms_edit, smsCode(taken, R.id.regist_user_name_edit, SEED_PHONE));
		type(taken, R.id.regist_pwd_edit, "abc123");
		assertEquals("该手机号已注册，请直接登录", tipAfter(() -> taken.findViewById(R.id.regist_bt).performClick()));
		assertFalse(taken.isFinishing());
		// Checks that the seed account's password is unchanged.
		assertTrue(loginRefused(SEED_PHONE, "abc123"));
	}

	// 5. forgotten password

	/** Goes on from step 1 with this code and types the new password "new-pwd1" twice. */
	private static Activity_Forget_Pwd_Step2 newPassword(Activity_Forget_Pwd_Step1 step1, String code) {
		// Step 1 checks the code only locally, so even a wrong code opens step 2; the server
		// checks it when step 2 is confirmed.
		type(step1, R.id.verify_edit, code);
		step1.findViewById(R.id.confirm_bt).performClick();
		// start fails if step 1 did not open step 2.
		Activity_Forget_Pwd_Step2 step2 = start(Activity_Forget_Pwd_Step2.class, shadowOf(step1).getNextStartedActivity());
		type(step2, R.id.pwd_edit, "new-pwd1");
		type(step2, R.id.repwd_edit, "new-pwd1");
		return step2;
	}

	@Test
	public void aForgottenPasswordIsResetThroughAnSmsCode() {
		String phone = newPhone();
		registerAndLogin(phone, "old-pwd1");
		GlobalInfo.initValue();

		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		login.findViewById(R.id.forget_bt).performClick();
		Activity_Forget_Pwd_Step1 step1 = start(Activity_Forget_Pwd_Step1.class, shadowOf(login).getNextStartedActivity());
		String code = smsCode(step1, R.id.phone_edit, phone);
		Activity_Forget_Pwd_Step2 refused = newPassword(step1, wrong(code)); // the server checks the code
		assertEquals("验证码不正确", tipAfter(() -> refused.findViewById(R.id.confirm_bt).performClick()));
		// The refused reset left the password unchanged, so the new password still fails.
		assertTrue(loginRefused(phone, "new-pwd1"));
		Activity_Forget_Pwd_Step2 step2 = newPassword(step1, code);
		step2.findViewById(R.id.confirm_bt).performClick();
		// A successful reset leads to the home screen.
		assertEquals(Activity_Homepage.class.getName(), nextStarted(step2).getComponent().getClassName());

		// After the reset the old password is refused and only the new one works.
		assertTrue(loginRefused(phone, "old-pwd1"));
		login(phone, "new-pwd1");
	}

	@Test
	public void passwordResetChecksItsInputsAndAnUnknownPhone() {
		ActivityController<Activity_Forget_Pwd_Step1> c = Robolectric.buildActivity(Activity_Forget_Pwd_Step1.class).setup();
		Activity_Forget_Pwd_Step1 step1 = c.get();
		// Keeps step 1's timer from before any SMS request, to show that the request's countdown
		// replaces it.
		Timer unused = ReflectionHelpers.getField(step1, "timer");
		// Seven digits fail the local phone check, both on the SMS button and on confirm.
		type(step1, R.id.phone_edit, "1500000");
		step1.findViewById(R.id.verify_bt).performClick();
		assertEquals("请输入正确手机号", toast());
		step1.findViewById(R.id.confirm_bt).performClick();
		assertEquals("手机号码输入不正确，请重新输入", toast());
		String phone = newPhone(); // registered by nobody
		String code = smsCode(step1, R.id.phone_edit, phone);
		assertTrue(cancelled(unused)); // the countdown's timer replaced it
		type(step1, R.id.verify_edit, "123");
		step1.findViewById(R.id.confirm_bt).performClick();
		assertEquals("短信验证码输入不正确，请重新输入", toast());
		// A locally rejected code opens no step 2.
		assertNull(shadowOf(step1).getNextStartedActivity());
		type(step1, R.id.verify_edit, code);
		step1.findViewById(R.id.confirm_bt).performClick();

		Activity_Forget_Pwd_Step2 step2 = start(Activity_Forget_Pwd_Step2.class, shadowOf(step1).getNextStartedActivity());
		// Step 2 checks the length first, then that the two entries match; only then does it send.
		type(step2, R.id.pwd_edit, "12345");
		step2.findViewById(R.id.confirm_bt).performClick();
		assertEquals("新密码输入不正确，请输入不少于6位的新密码", toast());
		type(step2, R.id.pwd_edit, "123456");
		type(step2, R.id.repwd_edit, "123457");
		step2.findViewById(R.id.confirm_bt).performClick();
		assertEquals("新密码输入不一致，请重新输入", toast());
		type(step2, R.id.repwd_edit, "123456");
		// Step 1 does not check whether the phone is registered; the server refuses only at step
		// 2.
		assertEquals("该手机号尚未注册", tipAfter(() -> step2.findViewById(R.id.confirm_bt).performClick()));
		assertNull(shadowOf(step2).getNextStartedActivity());
		c.destroy();
		// Destroying step 1 cancels the countdown's current timer.
		assertTrue(cancelled(ReflectionHelpers.getField(step1, "timer")));
	}

	// 6. change password

	private static Dialog_Reset_Pwd resetPwdDialog(Activity_Homepage home, String old, String pwd, String again) {
		// Opens the dialog from the drawer, fills the three fields and confirms; the dialog is
		// returned so the caller can check whether it closed.
		home.findViewById(R.id.reset_password_layout).performClick();
		Dialog_Reset_Pwd d = dialog(Dialog_Reset_Pwd.class);
		type(d, R.id.old_pwd_edit, old);
		type(d, R.id.new_pwd_edit, pwd);
		type(d, R.id.new_repwd_edit, again);
		d.findViewById(R.id.confirm_bt).performClick();
		return d;
	}

	@Test
	public void changePasswordFromTheDrawer() {
		String phone = newPhone();
		registerAndLogin(phone, "first-pwd");
		Activity_Homepage home = Robolectric.buildActivity(Activity_Homepage.class).setup().get();
		LinearLayout feed = home.findViewById(R.id.data_layout);
		// Waits for the home feed to fill, so that its reply is in before the password request.
		waitFor(() -> feed.getChildCount() > 0);
		// Valid input closes the dialog at once, before the server replies; replied() then waits
		// for the change request.
		assertFalse(resetPwdDialog(home, "first-pwd", "second-pwd", "second-pwd").isShowing());
		replied();
		GlobalInfo.initValue();
		// After the change the first password is refused.
		assertTrue(loginRefused(phone, "first-pwd"));
		login(phone, "second-pwd");
	}

	@Test
	public void changePasswordChecksInputsAndTheOldPassword() {
		String phone = newPhone();
		registerAndLogin(phone, "first-pwd");
		Activity_Homepage home = Robolectric.buildActivity(Activity_Homepage.class).setup().get();
		// Each local refusal keeps the dialog open. The checks run in order: old password length,
		// new password length, then whether the two new entries match.
		assertTrue(resetPwdDialog(home, "first", "second-pwd", "second-pwd").isShowing());
		assertEquals("原密码输入不正确，请输入6-16位密码", toast());
		assertTrue(resetPwdDialog(home, "first-pwd", "short", "short").isShowing());
		assertEquals("新密码输入不正确，请输入6-16位密码", toast());
		assertTrue(resetPwdDialog(home, "first-pwd", "second-pwd", "second-pwx").isShowing());
		assertEquals("新登录密码输入不一致，请重新输入", toast());
		// A wrong old password of valid length reaches the server, which refuses it.
		assertEquals("原密码不正确", tipAfter(() -> resetPwdDialog(home, "wrong-pwd", "second-pwd", "second-pwd")));
		GlobalInfo.initValue();
		// Still logs in with the first password, so the refused change left it as it was.
		login(phone, "first-pwd");
	}

	// 7. change phone

	private static Activity_Change_Phone_Step1 changePhoneScreen() {
		// Opens a fresh home screen and the change-phone screen from its phone row; the caller
		// must be logged in.
		Activity_Homepage home = Robolectric.buildActivity(Activity_Homepage.class).setup().get();
		home.findViewById(R.id.phone_layout).performClick();
		return start(Activity_Change_Phone_Step1.class, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void changePhoneFromTheDrawer() {
		String phone = newPhone(), newPhone = newPhone();
		registerAndLogin(phone, "abc123");
		Activity_Change_Phone_Step1 change = changePhoneScreen();
		// The code is requested for the new phone, not the current one.
		type(change, R.id.verify_edit, smsCode(change, R.id.phone_edit, newPhone));
		change.findViewById(R.id.confirm_bt).performClick();
		waitFor(change::isFinishing);
		assertEquals("手机号已更新", toast());
		// A successful change also updates GlobalInfo.phone.
		assertEquals(newPhone, GlobalInfo.phone);

		GlobalInfo.initValue();
		// Only the new phone logs in afterwards.
		assertTrue(loginRefused(phone, "abc123"));
		login(newPhone, "abc123");
	}

	@Test
	public void changePhoneChecksTheCodeAndRefusesATakenNumber() {
		registerAndLogin(newPhone(), "abc123");
		Activity_Change_Phone_Step1 change = changePhoneScreen();
		// Seven digits fail the local phone check on both buttons.
		type(change, R.id.phone_edit, "1500000");
		change.findViewById(R.id.verify_bt).performClick();
		assertEquals("请输入正确手机号", toast());
		change.findViewById(R.id.confirm_bt).performClick();
		assertEquals("手机号码输入不正确，请重新输入", toast());
		// The code for a fresh phone is turned into a wrong one, which the server refuses.
		type(change, R.id.verify_edit, wrong(smsCode(change, R.id.phone_edit, newPhone())));
		assertEquals("验证码不正确", tipAfter(() -> change.findViewById(R.id.confirm_bt).performClick()));
		String code = smsCode(change, R.id.phone_edit, SEED_PHONE);
		// A three-character code fails the local check before the server is asked.
		type(change, R.id.verify_edit, "123");
		change.findViewById(R.id.confirm_bt).performClick();
		assertEquals("短信验证码输入不正确，请重新输入", toast());
		type(change, R.id.verify_edit, code);
		// The right code for the seeded phone still fails, because the number belongs to another
		// account.
		assertEquals("该手机号已被其他用户使用", tipAfter(() -> change.findViewById(R.id.confirm_bt).performClick()));
		assertFalse(change.isFinishing());
		// No refused change leaves a phone in GlobalInfo.
		assertEquals("", GlobalInfo.phone);
	}

	// 8. user info

	private Activity_User_Info userInfoScreen(Activity_Homepage home) {
		home.findViewById(R.id.user_head_icon).performClick();
		// Home starts the info screen for a result; the intent is taken from the for-result
		// record.
		return start(Activity_User_Info.class, shadowOf(home).getNextStartedActivityForResult().intent);
	}

	@Test
	public void editNickNameSexAndAgeOfANewUser() {
		String phone = newPhone();
		registerAndLogin(phone, "abc123");
		Activity_Homepage home = Robolectric.buildActivity(Activity_Homepage.class).setup().get();
		Activity_User_Info info = userInfoScreen(home);
		// A new user with no nickname sees the placeholder text.
		assertEquals("未设置", text(info, R.id.nickname_text));

		info.findViewById(R.id.nickname_layout).performClick();
		Dialog_Edit_Nickname nick = dialog(Dialog_Edit_Nickname.class);
		// The edit box starts empty instead of showing the placeholder.
		assertEquals("", nick.nickname_edit.getText().toString()); // not the "未设置" placeholder
		nick.nickname_edit.setText("小周");
		nick.findViewById(R.id.confirm_bt).performClick();
		waitFor(() -> text(info, R.id.nickname_text).equals("小周"));
		assertEquals("信息已更新", toast());

		info.findViewById(R.id.sex_layout).performClick();
		Dialog_Choose_Sex sex = dialog(Dialog_Choose_Sex.class);
		sex.findViewById(R.id.female_bt).performClick();
		sex.findViewById(R.id.confirm_bt).performClick();
		waitFor(() -> text(info, R.id.sex_text).equals("女"));

		info.findViewById(R.id.age_layout).performClick(); // no age yet must not crash
		Dialog_Choose_Age age = dialog(Dialog_Choose_Age.class);
		((SeekBar) age.findViewById(R.id.age_seekbar)).setProgress(42);
		age.findViewById(R.id.confirm_bt).performClick();
		waitFor(() -> text(info, R.id.age_text).equals("42"));

		info.onBackPressed();
		// The info screen returns 1001 to home when left with Back.
		assertEquals(1001, shadowOf(info).getResultCode());
		GlobalInfo.initValue();
		login(phone, "abc123");
		// Logging in again reads back what the server stored: the nickname, sex "F" for the female
		// choice, and the age.
		assertEquals("小周", GlobalInfo.nickName);
		assertEquals("F", GlobalInfo.sex);
		assertEquals("42", GlobalInfo.age);

		// Only M and F match a button; any other value must open the dialog without a choice.
		GlobalInfo.sex = "U"; // a gender neither M nor F
		Robolectric.buildActivity(Activity_User_Info.class).setup().get().findViewById(R.id.sex_layout).performClick();
		Dialog_Choose_Sex unknown = dialog(Dialog_Choose_Sex.class);
		assertTrue(unknown.male_bt.isEnabled() && unknown.female_bt.isEnabled()); // neither is chosen
	}

	@Test
	public void aNewHeadImageGoesThroughGalleryAndCropToTheServerAndTheDrawer() throws Exception {
		String phone = newPhone();
		registerAndLogin(phone, "abc123");
		ActivityController<Activity_Homepage> homeScreen = Robolectric.buildActivity(Activity_Homepage.class).setup();
		Activity_Homepage home = homeScreen.get();
		home.findViewById(R.id.user_head_icon).performClick();
		// Kept so that the info screen's result can be fed back to home under this same request.
		Intent infoIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		Activity_User_Info info = start(Activity_User_Info.class, infoIntent);

		info.findViewById(R.id.edit_icon_layout).performClick();
		dialog(Dialog_Choose_Pic.class).findViewById(R.id.photo_album_bt).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Acts as the gallery: returns a content uri as the picked image.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop is asked for on the same uri that the gallery returned.
		assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
		// Acts as the crop app: writes a real 48×48 JPEG where the crop intent's EXTRA_OUTPUT asks
		// for it.
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		try (FileOutputStream o = new FileOutputStream(out)) {
			o.write(jpeg.toByteArray());
		}
		// The crop result carries no data, so the app reads the file it named.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> !GlobalInfo.head_img_url.isEmpty());
		try (InputStream in = new URL(GlobalInfo.head_img_url).openStream()) {
			// The uploaded image is served back byte for byte: same length as the written JPEG.
			assertEquals(jpeg.size(), in.readAllBytes().length);
		}

		info.onBackPressed();
		// Passes the info screen's result code on to home, as the framework would on return.
		shadowOf(home).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
		ImageView head = home.findViewById(R.id.user_head_icon);
		// Home then shows the new head image drawn as a circle.
		waitFor(() -> head.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
		String url = GlobalInfo.head_img_url;

		// Log out, then a user without a head image logs in on the same home screen: the default shows.
		home.findViewById(R.id.lout_out_bt).performClick();
		login(SEED_PHONE, SEED_PWD);
		// Runs home's stop and resume callbacks so it redraws for the new user.
		homeScreen.pause().stop().restart().resume();
		// The seeded user has no head image, so the default drawable shows instead of the previous
		// user's image.
		assertEquals(R.drawable.head_icon, shadowOf(head.getDrawable()).getCreatedFromResId());

		GlobalInfo.initValue();
		login(phone, "abc123");
		// The uploaded URL is stored with the account and comes back at the next log-in.
		assertEquals(url, GlobalInfo.head_img_url);
	}

	@Test
	public void aCancelledPictureChangesNothing() {
		Activity_User_Info info = Robolectric.buildActivity(Activity_User_Info.class).setup().get();
		info.findViewById(R.id.edit_icon_layout).performClick();
		dialog(Dialog_Choose_Pic.class).findViewById(R.id.camera_bt).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Cancelling the camera ends the flow with a toast.
		shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals("取消", toast());
		// No crop is started, and the head image URL stays empty.
		assertNull(shadowOf(info).peekNextStartedActivityForResult());
		assertEquals("", GlobalInfo.head_img_url);
	}

	// 9. log out and exit

	@Test
	public void logOutFromTheDrawer() {
		login(SEED_PHONE, SEED_PWD);
		Activity_Homepage home = Robolectric.buildActivity(Activity_Homepage.class).setup().get();
		assertTrue(drawerUnlocked(home));
		// Log-out shows a toast, clears the login state and the saved credentials, and locks the
		// drawer again.
		home.findViewById(R.id.lout_out_bt).performClick();
		assertEquals("退出成功", toast());
		assertFalse(GlobalInfo.isLogin);
		assertFalse(userInfo().contains("userName"));
		assertFalse(drawerUnlocked(home));
		home.findViewById(R.id.user_bt).performClick();
		// Once logged out, the user button leads to the login screen again.
		assertEquals(Activity_Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnTheHomeScreenAsksBeforeExit() {
		Activity_Homepage home = Robolectric.buildActivity(Activity_Homepage.class).setup().get();
		// Back on home asks for confirmation instead of closing at once.
		home.onBackPressed();
		Dialog_Quit quit = dialog(Dialog_Quit.class);
		assertEquals("是否退出Phoenix", quit.tips_text.getText().toString());
		quit.cancel_bt.performClick();
		// Cancelling closes the dialog and leaves home open.
		assertFalse(quit.isShowing());
		assertFalse(home.isFinishing());
	}
}
