package com.app.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.SeekBar;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import javax.imageio.ImageIO;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import plugins.webview.Scene_WebView_Root;

public class AskDoctorTest extends BackendTest {

	/** Posts a form to the backend replacement as another client would, and returns its reply. */
	static JSONObject post(String path, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(GlobalInfo.baseUrl + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
	}

	static byte[] read(InputStream in) throws Exception {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	static String unique(String prefix) {
		return prefix + System.nanoTime();
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static Intent intentFor(Class<?> c, String... extras) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
		for (int n = 0; n < extras.length; n += 2) i.putExtra(extras[n], extras[n + 1]);
		return i;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void boardListsTheQuestionsAndARowOpensItsPage() {
		Activity_Homepage home = open(Activity_Homepage.class, new Intent());
		click(home, R.id.question_bt);
		Activity_Question_Homepage board = open(Activity_Question_Homepage.class, nextStarted(home));
		ListView list = board.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent page = shadowOf(board).getNextStartedActivity();
		assertEquals(Scene_WebView_Root.class.getName(), page.getComponent().getClassName());
		assertEquals("online_diagnosis", page.getStringExtra("source_type"));
		assertTrue(page.getStringExtra("startPage").endsWith("page/online_diagnosis/" + page.getStringExtra("source_id")));
	}

	/** Asks a quick question from the board, as a logged-in user, and returns the queue place shown. */
	private String askQuickly(Activity_Question_Homepage board, String question) {
		click(board, R.id.question_bt);
		Intent mainIntent = shadowOf(board).getNextStartedActivityForResult().intent;
		Activity_Question_Main main = open(Activity_Question_Main.class, mainIntent);
		type(main, R.id.question_edit, question);
		click(main, R.id.confirm_bt);
		Intent result = nextStarted(main);
		assertTrue(main.isFinishing());
		Activity_Question_Step3 step3 = open(Activity_Question_Step3.class, result);
		String place = text(step3, R.id.position_text);
		assertTrue(place, place.matches("第\\d+个"));
		// the board gets Main's result (0: a question was sent) and reloads
		shadowOf(board).receiveResult(mainIntent, shadowOf(main).getResultCode(), null);
		return place.replaceAll("\\D", "");
	}

	@Test
	public void quickQuestionShowsItsPlaceInTheQueueAndTheBoardReloads() throws Exception {
		login(SEED_PHONE, SEED_PWD);
		Activity_Question_Homepage board = open(Activity_Question_Homepage.class, new Intent());
		ListView list = board.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		String first = unique("嗓子疼了三天");
		int place = Integer.parseInt(askQuickly(board, first));
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(first, rowText(list, 0, R.id.title_text));
	}

	/** Chooses the option with that text (the first one for null) in the action sheet on screen. */
	static String choose(String option) {
		ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.content_layout);
		for (int i = 0; i < options.getChildCount(); i++) {
			View v = options.getChildAt(i);
			if (v instanceof Button && (option == null || option.equals(((Button) v).getText().toString()))) {
				String t = ((Button) v).getText().toString();
				v.performClick();
				return t;
			}
		}
		throw new AssertionError("no option " + option);
	}

	/** Writes a small JPEG where a device app would write its picture. */
	static byte[] writeJpeg(Uri where, int size) throws Exception {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		Files.write(new File(where.getPath()).toPath(), out.toByteArray());
		return out.toByteArray();
	}

	/** The device's media scanner, which Android asks about a camera's file:// output (targetSdk 23): it answers the file. */
	public static class MediaScanner extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Takes the tongue photo with the camera and the crop app, answering them as Android would. */
	static void takePhoto(Activity_Question_Step1 step1) throws Exception {
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(MediaScanner.class).create(media);
		click(step1, R.id.photo_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_bt).performClick();
		IntentForResult camera = shadowOf(step1).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(shot, 64);
		shadowOf(step1).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(step1).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(new File(shot.getPath()), new File(crop.intent.getData().getPath()));
		writeJpeg((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 48);
		shadowOf(step1).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void consultationFormSendsThePatientTheAnswersAndThePhoto() throws Exception {
		login(SEED_PHONE, SEED_PWD);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity_Question_Main main = open(Activity_Question_Main.class, new Intent());
		String brief = unique("孩子夜里睡不好");
		type(main, R.id.question_edit, brief);
		click(main, R.id.order_bt);
		Activity_Question_Step1 step1 = open(Activity_Question_Step1.class, nextStarted(main));
		click(step1, R.id.who_bt);
		choose("妈妈");
		click(step1, R.id.sex_bt);
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.female_bt).performClick();
		sex.findViewById(R.id.confirm_bt).performClick();
		click(step1, R.id.age_bt);
		Dialog age = ShadowDialog.getLatestDialog();
		((SeekBar) age.findViewById(R.id.age_seekbar)).setProgress(30);
		age.findViewById(R.id.confirm_bt).performClick();
		click(step1, R.id.body_bt);
		choose("身材偏瘦");
		click(step1, R.id.area_bt);
		choose("上海");
		assertEquals("女", text(step1, R.id.sex_bt));
		assertEquals("30岁", text(step1, R.id.age_bt));

		click(step1, R.id.confirm_bt);
		assertEquals("请先拍摄舌苔", ShadowToast.getTextOfLatestToast());
		takePhoto(step1);
		assertEquals(View.VISIBLE, step1.findViewById(R.id.delete_img).getVisibility());
		click(step1, R.id.confirm_bt);
		assertEquals("请填写您的症状", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.question_edit, "头疼，晚上咳嗽，眼睛干");
		click(step1, R.id.confirm_bt);

		Activity_Question_Step2 step2 = open(Activity_Question_Step2.class, nextStarted(step1));
		// ten fixed categories plus 头痛 and 咳嗽 from the symptoms; confirm waits for every answer
		ViewGroup extra = step2.findViewById(R.id.content_layout);
		assertEquals(2, extra.getChildCount());
		View confirm = step2.findViewById(R.id.confirm_bt);
		int[] fixed = { R.id.status_1_bt, R.id.status_2_bt, R.id.status_3_bt, R.id.status_4_bt, R.id.status_5_bt,
				R.id.status_6_bt, R.id.status_7_bt, R.id.status_8_bt, R.id.status_9_bt, R.id.status_10_bt };
		for (int id : fixed) {
			assertFalse(confirm.isEnabled());
			click(step2, id);
			choose(null);
		}
		((Question_Button) extra.getChildAt(0)).button.performClick();
		String headache = choose("额头");
		assertFalse(confirm.isEnabled());
		((Question_Button) extra.getChildAt(1)).button.performClick();
		choose(null);
		assertTrue(confirm.isEnabled());
		click(step2, R.id.confirm_bt);
		Activity_Question_Step3 step3 = open(Activity_Question_Step3.class, nextStarted(step2));
		assertTrue(text(step3, R.id.position_text).matches("第\\d+个"));

		// the replacement holds the question with its parts and the photo
		JSONObject mine = post("user/", "cmd", "my_online_diagnosis", "usr_id", "10001", "start_index", "0", "req_num", "10");
		JSONObject row = mine.getJSONObject("data").getJSONObject("0");
		assertTrue(row.getString("title").startsWith(brief));
		JSONObject detail = post("online_courses/", "cmd", "online_diagnose_detail", "diagnose_id", row.getString("id"),
				"usr_id", "10001", "start_index", "0", "req_num", "5");
		JSONObject patient = detail.getJSONObject("patient_msg");
		assertEquals("妈妈 F 30 上海 身材偏瘦", patient.getString("usr_name") + " " + patient.getString("gender") + " "
				+ patient.getString("age") + " " + patient.getString("living") + " " + patient.getString("shape"));
		JSONObject conditions = detail.getJSONObject("conditions");
		assertEquals(13, conditions.length());
		assertEquals("头痛", conditions.getJSONObject("10").getString("name"));
		assertEquals(headache, conditions.getJSONObject("10").getString("status"));
		assertEquals("眼涩", conditions.getJSONObject("12").getString("name"));
		String html = new String(read(new URL(row.getString("url")).openStream()), StandardCharsets.UTF_8);
		String pic = html.replaceAll("(?s).*<img src=\"([^\"]+)\".*", "$1");
		byte[] sent = Files.readAllBytes(new File(step2.getIntent().getStringExtra("photoPath")).toPath());
		assertTrue(Arrays.equals(sent, read(new URL(pic).openStream())));
	}
}
