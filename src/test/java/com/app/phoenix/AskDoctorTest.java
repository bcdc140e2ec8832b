/*
 * Drives the ask-the-doctor screens end to end under Robolectric against a live backend: the
 * question board, quick questions, the multi-step consultation form with its tongue photo, the
 * user's own list, reply threads, experience sharing, and the refusals for missing input. Each
 * test clicks views, then picks up the intent a screen started and opens the next activity from
 * it, so a flow moves on as a user's would. Results between activities are handed back by hand
 * with receiveResult, because the shadows never run the started activities themselves. Static
 * helpers also post straight to the backend, either to seed questions and replies as other clients
 * or to check what the app sent.
 */
package com.app.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import plugins.webview.Scene_WebView_Root;

/**
 * The tests share the backend's data, so question texts get a unique suffix; lookups by title then
 * match only the row the current test created.
 */
public class AskDoctorTest extends BackendTest {

	static byte[] read(InputStream in) throws Exception {
		// try-with-resources closes the passed stream even when reading throws.
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	static String unique(String prefix) {
		// System.nanoTime makes texts differ between calls in practice, so idOf and title
		// assertions don't hit rows left by earlier tests or runs.
		return prefix + System.nanoTime();
	}

	/** Waits until an activity of that class is started (the one started last) and returns its intent; forgets the rest. */
	static Intent started(Activity from, Class<?> c) {
		// The first peek guards the null check before the component lookup; the wait ends once the
		// peeked intent targets class c.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
				&& c.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		Intent i = shadowOf(from).peekNextStartedActivity();
		// Clearing the queue means a later started call only matches activities started after this
		// one.
		shadowOf(from).clearNextStartedActivities();
		return i;
	}

	static Intent intentFor(Class<?> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras come as key, value pairs, so ("id", "301") puts extra id = 301; an odd count
		// throws ArrayIndexOutOfBoundsException on the last key.
		for (int n = 0; n < extras.length; n += 2) i.putExtra(extras[n], extras[n + 1]);
		return i;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted to the main thread before the test
		// checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String rowText(ListView list, int position, int id) {
		// A fresh row view is built with no convert view, so the text is what the adapter binds
		// for that position now, whether or not the row is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void boardListsTheQuestionsAndARowOpensItsPage() {
		Activity_Homepage home = open(Activity_Homepage.class, new Intent());
		click(home, R.id.question_bt);
		Activity_Question_Homepage board = open(Activity_Question_Homepage.class, started(home, Activity_Question_Homepage.class));
		ListView list = board.findViewById(R.id.list);
		// The board's rows arrive after it opens, so the test waits for at least one before
		// clicking the first.
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent page = started(board, Scene_WebView_Root.class);
		assertEquals(rowText(list, 0, R.id.title_text), page.getStringExtra("title"));
		assertEquals("online_diagnosis", page.getStringExtra("source_type"));
		// For a source_id of 42 the start page would end in page/online_diagnosis/42, and
		// source_url must repeat the same address.
		assertTrue(page.getStringExtra("startPage").endsWith("page/online_diagnosis/" + page.getStringExtra("source_id")));
		assertEquals(page.getStringExtra("startPage"), page.getStringExtra("source_url"));
		assertEquals("", page.getStringExtra("footer"));
	}

	/** Asks a quick question from the board, as a logged-in user, and returns the queue place shown. */
	private String askQuickly(Activity_Question_Homepage board, String question) {
		click(board, R.id.question_bt);
		Intent mainIntent = started(board, Activity_Question_Main.class);
		Activity_Question_Main main = open(Activity_Question_Main.class, mainIntent);
		type(main, R.id.question_edit, question);
		click(main, R.id.confirm_bt);
		Intent result = started(main, Activity_Question_Step3.class);
		// Main finishes itself after sending, and its result code is read below from that finished
		// activity.
		assertTrue(main.isFinishing());
		Activity_Question_Step3 step3 = open(Activity_Question_Step3.class, result);
		// The place label must have the form 第N个, with N the queue position; any other text fails
		// with the label as message.
		String place = text(step3, R.id.position_text);
		assertTrue(place, place.matches("第\\d+个"));
		// the board gets Main's result (0: a question was sent) and reloads
		shadowOf(board).receiveResult(mainIntent, shadowOf(main).getResultCode(), null);
		// Dropping every non-digit leaves N, so 第7个 becomes "7".
		return place.replaceAll("\\D", "");
	}

	@Test
	public void quickQuestionShowsItsPlaceInTheQueueAndTheBoardReloads() throws Exception {
		// Quick questions need a logged-in user, so the seeded account signs in first.
		login(SEED_PHONE, SEED_PWD);
		Activity_Question_Homepage board = open(Activity_Question_Homepage.class, new Intent());
		ListView list = board.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		String first = unique("嗓子疼了三天");
		askQuickly(board, first);
		// the list is told of its cleared rows before the reload lands
		assertEquals(0, list.getCount());
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The new question must head the list after the reload, so the board shows newest first.
		assertEquals(first, rowText(list, 0, R.id.title_text));
	}

	/** Chooses the option with that text (the first one for null) in the action sheet on screen. */
	static String choose(String option) {
		// Only Button children of content_layout count as options; any other view in the sheet is
		// skipped.
		ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.content_layout);
		for (int i = 0; i < options.getChildCount(); i++) {
			View v = options.getChildAt(i);
			if (v instanceof Button && (option == null || option.equals(((Button) v).getText().toString()))) {
				// The label is read before the click, which may dismiss the sheet; callers passing
				// null use it to learn what was picked.
				String t = ((Button) v).getText().toString();
				v.performClick();
				return t;
			}
		}
		// Reached when no Button matched, including an empty sheet.
		throw new AssertionError("no option " + option);
	}

	/** Writes a small JPEG where a device app would write its picture. */
	static void writeJpeg(Uri where, int size) throws Exception {
		// A new TYPE_INT_RGB image is all black; only its being a valid JPEG of that size matters
		// here.
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		// Only the uri's path is used, so this works for file uris.
		Files.write(new File(where.getPath()).toPath(), out.toByteArray());
	}

	/** The device's media scanner, which Android asks about a camera's file:// output (targetSdk 23): it answers the file. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Every call is answered by wrapping arg as a file uri under EXTRA_STREAM, whatever the
		 * method name.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public boolean onCreate() { return true; }
		/**
		 * Keeps the last cursor query handed out, so a test can check later that the caller closed
		 * it.
		 */
		static MatrixCursor rows;
		/**
		 * An empty cursor with the requested columns, so any lookup through this provider finds no
		 * rows.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows = new MatrixCursor(p); }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Takes the tongue photo with the camera and the crop app, answering them as Android would. */
	static void takePhoto(Activity_Question_Step1 step1) throws Exception {
		// Registering the provider under the MediaStore authority sends resolver calls for that
		// authority to MediaScanner during the test.
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(MediaScanner.class).create(media);
		// The photo area opens a dialog whose camera button starts the capture for a result.
		click(step1, R.id.photo_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_bt).performClick();
		IntentForResult camera = shadowOf(step1).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera would write to EXTRA_OUTPUT, so the test writes a 64-pixel JPEG there and
		// reports RESULT_OK with no data intent.
		writeJpeg(shot, 64);
		shadowOf(step1).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(step1).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Compared as Files, so the crop must read the camera's output file even if the two uris
		// differ in form.
		assertEquals(new File(shot.getPath()), new File(crop.intent.getData().getPath()));
		// The crop's own output gets a second, 48-pixel JPEG before its OK result is delivered.
		writeJpeg((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 48);
		shadowOf(step1).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void consultationFormSendsThePatientTheAnswersAndThePhoto() throws Exception {
		login(SEED_PHONE, SEED_PWD);
		// Mounted storage lets the camera be pointed at an output file; with storage removed the
		// capture intent carries none, as the gallery test shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity_Question_Main main = open(Activity_Question_Main.class, new Intent());
		String brief = unique("孩子夜里睡不好");
		type(main, R.id.question_edit, brief);
		click(main, R.id.order_bt);
		Activity_Question_Step1 step1 = open(Activity_Question_Step1.class, started(main, Activity_Question_Step1.class));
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

		// Confirm is pressed before each missing piece, showing the form checks the photo first
		// and the symptoms second.
		click(step1, R.id.confirm_bt);
		assertEquals("请先拍摄舌苔", ShadowToast.getTextOfLatestToast());
		takePhoto(step1);
		// The delete icon shows once a cropped photo is attached.
		assertEquals(View.VISIBLE, step1.findViewById(R.id.delete_img).getVisibility());
		click(step1, R.id.confirm_bt);
		assertEquals("请填写您的症状", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.question_edit, "头疼，晚上咳嗽，眼睛干");
		click(step1, R.id.confirm_bt);

		Activity_Question_Step2 step2 = open(Activity_Question_Step2.class, started(step1, Activity_Question_Step2.class));
		// ten fixed categories plus 头痛 and 咳嗽 from the symptoms; confirm waits for every answer
		ViewGroup extra = step2.findViewById(R.id.content_layout);
		// Only the two symptom-derived categories become rows in content_layout; the fixed ten
		// have their own buttons.
		assertEquals(2, extra.getChildCount());
		View confirm = step2.findViewById(R.id.confirm_bt);
		int[] fixed = { R.id.status_1_bt, R.id.status_2_bt, R.id.status_3_bt, R.id.status_4_bt, R.id.status_5_bt,
				R.id.status_6_bt, R.id.status_7_bt, R.id.status_8_bt, R.id.status_9_bt, R.id.status_10_bt };
		// Confirm is checked before each fixed answer, so it must stay disabled through all ten
		// while the two extra answers are still missing.
		for (int id : fixed) {
			assertFalse(confirm.isEnabled());
			click(step2, id);
			choose(null);
		}
		((Question_Button) extra.getChildAt(0)).button.performClick();
		// The chosen option's label is kept to compare with the status the backend stores for this
		// condition.
		String headache = choose("额头");
		assertFalse(confirm.isEnabled());
		((Question_Button) extra.getChildAt(1)).button.performClick();
		choose(null);
		// Only after the twelfth answer is confirm enabled.
		assertTrue(confirm.isEnabled());
		click(step2, R.id.confirm_bt);
		Activity_Question_Step3 step3 = open(Activity_Question_Step3.class, started(step2, Activity_Question_Step3.class));
		assertTrue(text(step3, R.id.position_text).matches("第\\d+个"));

		// the replacement holds the question with its parts and the photo
		JSONObject mine = post("user/", "cmd", "my_online_diagnosis", "usr_id", "10001", "start_index", "0", "req_num", "10");
		// Row 0 of the user's list is taken as the question just sent; its title starts with the
		// brief but may carry more text.
		JSONObject row = mine.getJSONObject("data").getJSONObject("0");
		assertTrue(row.getString("title").startsWith(brief));
		JSONObject detail = post("online_courses/", "cmd", "online_diagnose_detail", "diagnose_id", row.getString("id"),
				"usr_id", "10001", "start_index", "0", "req_num", "5");
		JSONObject patient = detail.getJSONObject("patient_msg");
		// Fields come back as who, gender code, age, area and body type; the 女 chosen on screen is
		// stored as F.
		assertEquals("妈妈 F 30 上海 身材偏瘦", patient.getString("usr_name") + " " + patient.getString("gender") + " "
				+ patient.getString("age") + " " + patient.getString("living") + " " + patient.getString("shape"));
		JSONObject conditions = detail.getJSONObject("conditions");
		// Thirteen entries come back for the twelve answers given on the second step; key 10 is
		// the headache one, whose status must equal the option chosen for it.
		assertEquals(13, conditions.length());
		assertEquals("头痛", conditions.getJSONObject("10").getString("name"));
		assertEquals(headache, conditions.getJSONObject("10").getString("status"));
		assertEquals("眼涩", conditions.getJSONObject("12").getString("name"));
		String html = new String(read(new URL(row.getString("url")).openStream()), StandardCharsets.UTF_8);
		// With (?s) the greedy prefix spans line breaks and backtracks to the last img tag in the
		// page, whose src is kept.
		String pic = html.replaceAll("(?s).*<img src=\"([^\"]+)\".*", "$1");
		byte[] sent = Files.readAllBytes(new File(step2.getIntent().getStringExtra("photoPath")).toPath());
		// The served picture must match, byte for byte, the file whose path the first step passed
		// to the second as photoPath.
		assertTrue(Arrays.equals(sent, read(new URL(pic).openStream())));
	}

	/** Another client asks a question as that user; returns its id. */
	static String askAs(String usr, String text, String conditions) throws Exception {
		// question2 carries the text and question stays empty; conditions are name:value pairs
		// joined by semicolons, as in the thread test.
		post("online_diagnosis/", "cmd", "add_online_diagnosis", "usr_id", usr, "question2", text, "question", "",
				"conditions", conditions, "patient_msg", "{\"usr_name\":\"我\",\"gender\":\"M\",\"age\":\"40\"}");
		// The post's reply is ignored; the id is found by looking the text up in the user's list.
		return idOf(usr, text);
	}

	static String idOf(String usr, String text) throws Exception {
		// Only the first ten rows are searched, keyed "0" to "9" in data, so the text must be
		// among them or the test fails with the text as message.
		JSONObject data = post("user/", "cmd", "my_online_diagnosis", "usr_id", usr, "start_index", "0", "req_num", "10")
				.getJSONObject("data");
		for (int i = 0; i < data.length(); i++)
			if (data.getJSONObject("" + i).getString("title").equals(text)) return data.getJSONObject("" + i).getString("id");
		throw new AssertionError(text);
	}

	/** Another user (user 10002) replies to a question. */
	static void replyAs(String id, String content) throws Exception {
		// The backend's result must be "0", so a refused reply fails the test at once.
		assertEquals("0", post("online_courses/", "cmd", "res_online_course_experience", "usr_id", "10002",
				"experience_id", id, "usr_name", "", "content", content, "type", "0").getString("result"));
	}

	@Test
	public void myQuestionsListTheUsersOwnWithTheNewOne() throws Exception {
		// total_num counts the user's questions before this test adds any.
		int total = post("user/", "cmd", "my_online_diagnosis", "usr_id", "10001", "start_index", "0", "req_num", "10").getInt("total_num");
		// Tops the user up to at least eleven: a total of 4 asks seven times and ends at 11, and
		// the question below makes 12, so a second page of ten exists.
		for (; total <= 10; total++) askAs("10001", unique("口干舌燥"), "");
		String text = unique("手脚冰凉怎么调理");
		String id = askAs("10001", text, "");
		login(SEED_PHONE, SEED_PWD);
		Activity_Question_Homepage board = open(Activity_Question_Homepage.class, new Intent());
		click(board, R.id.right_img_bt);
		Intent mineIntent = started(board, Activity_Question_Mine.class);
		// The board hands the mine screen its title through an extra.
		assertEquals("我的提问", mineIntent.getStringExtra("title"));
		Activity_Question_Mine mine = open(Activity_Question_Mine.class, mineIntent);
		ListView list = mine.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(text, rowText(list, 0, R.id.title_text));
		// resting at the end twice before the reply asks for the next page once
		scrollToEnd(list);
		scrollToEnd(list);
		waitForReplies(mine);
		// Two pages show every question up to twenty: total + 1 counts the one asked above, giving
		// 12 in the example.
		assertEquals(Math.min(20, total + 1), list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent page = started(mine, Scene_WebView_Root.class);
		assertEquals(id, page.getStringExtra("source_id"));
		assertEquals(text, page.getStringExtra("title"));
	}

	@Test
	public void threadShowsTheRepliesItsFormAndTakesAReply() throws Exception {
		String text = unique("最近总是口苦");
		// Two condition pairs, each shown later as a row on the order screen.
		String id = askAs("10001", text, "脸色情况:脸色发黄;心慌:是");
		replyAs(id, "少吃辛辣，多喝水");
		login(SEED_PHONE, SEED_PWD);
		// no screen opens the thread: it is reached by its extra id
		Activity_Class_Mine_Question_Detail thread = open(Activity_Class_Mine_Question_Detail.class,
				intentFor(Activity_Class_Mine_Question_Detail.class, "id", id));
		ListView list = thread.findViewById(R.id.list);
		// Two rows: the question as a header item and the one reply.
		waitFor(() -> list.getCount() == 2);
		// Row 0 is an Exp_Item whose fields are read directly; its reply_layout is hidden, so the
		// question has no reply button in the list.
		Exp_Item head = (Exp_Item) list.getAdapter().getView(0, null, list);
		assertEquals(text, head.content_text.getText().toString());
		assertEquals(GlobalInfo.nickName, head.name_text.getText().toString());
		assertEquals(View.GONE, head.reply_layout.getVisibility());
		// This reply row is kept so its reply button can be pressed after the order screen check.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("少吃辛辣，多喝水", rowText(list, 1, R.id.content_text));
		// The reply carries the name the backend holds for user 10002, who posted it through
		// replyAs.
		assertEquals("王芳", rowText(list, 1, R.id.name_text));

		click(thread, R.id.order_bt);
		Activity_Class_Mine_Question_Detail_Order order = open(Activity_Class_Mine_Question_Detail_Order.class,
				started(thread, Activity_Class_Mine_Question_Detail_Order.class));
		ViewGroup rows = order.findViewById(R.id.symptom_list_layout);
		// One row per condition pair sent by askAs.
		waitFor(() -> rows.getChildCount() == 2);
		// Name, gender and age from the patient_msg sent by askAs, joined by four spaces each.
		assertEquals("我    M    40", text(order, R.id.patient_info_text));
		// The row shows a full-width colon after the name, while the sent conditions used an ASCII
		// one.
		assertEquals("心慌：", ((TextView) rows.getChildAt(1).findViewById(R.id.symptom_text)).getText().toString());
		assertEquals("是", ((TextView) rows.getChildAt(1).findViewById(R.id.status_text)).getText().toString());

		row.findViewById(R.id.reply_bt).performClick();
		IntentForResult replyIntent = shadowOf(thread).getNextStartedActivityForResult();
		// A non-negative request code shows the reply screen was started for a result, which the
		// thread needs in order to reload.
		assertTrue(replyIntent.requestCode >= 0);
		// The reply screen gets the question id and source 0.
		assertEquals(id + " 0", replyIntent.intent.getStringExtra("id") + " " + replyIntent.intent.getStringExtra("source"));
		assertEquals("王芳", replyIntent.intent.getStringExtra("userName"));
		Activity_Reply reply = open(Activity_Reply.class, replyIntent.intent);
		assertEquals("回复王芳", text(reply, R.id.titlebar_title_text));
		click(reply, R.id.confirm_bt);
		assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
		String answer = unique("谢谢医生");
		type(reply, R.id.reply_edit, answer);
		click(reply, R.id.confirm_bt);
		// The test waits for the reply screen to finish before reading the toast, since the send
		// completes after the click.
		waitFor(reply::isFinishing);
		assertEquals("回复完成", ShadowToast.getTextOfLatestToast());
		// Passing the reply's result code back makes the thread reload and show the new reply as a
		// third row.
		shadowOf(thread).receiveResult(replyIntent.intent, shadowOf(reply).getResultCode(), null);
		waitFor(() -> list.getCount() == 3);
		assertEquals(answer, rowText(list, 2, R.id.content_text));
		assertEquals(GlobalInfo.nickName, rowText(list, 2, R.id.name_text));
	}

	@Test
	public void sharingAnExperienceCyclesItsStatusAndSends() {
		login(SEED_PHONE, SEED_PWD);
		// no screen opens it either: reached by its extras title and id (a course)
		Activity_Share_Exp share = open(Activity_Share_Exp.class, intentFor(Activity_Share_Exp.class, "id", "301"));
		assertEquals("分享心得", text(share, R.id.titlebar_title_text));
		Button status = share.findViewById(R.id.status_bt);
		assertFalse(share.findViewById(R.id.confirm_bt).isEnabled());
		String[] labels = new String[5];
		// Each click moves the status on; the tag holds its index and the text its label, so each
		// entry reads index then label.
		for (int i = 0; i < 5; i++) {
			status.performClick();
			labels[i] = status.getTag() + status.getText().toString();
		}
		// The labels cycle every four clicks: indexes 0 to 3 show text_38, text_39, text_40 and
		// text_37, and the fifth click is back at 0.
		assertEquals(share.getString(R.string.text_38), labels[0].substring(1));
		assertEquals("0" + labels[0].substring(1), labels[4]);
		assertEquals("1" + share.getString(R.string.text_39), labels[1]);
		assertEquals("2" + share.getString(R.string.text_40), labels[2]);
		assertEquals("3" + share.getString(R.string.text_37), labels[3]);
		// A sixth click leaves index 1 selected for the send.
		status.performClick();
		type(share, R.id.feedback_edit, unique("听完课每天早睡，睡得好多了"));
		click(share, R.id.confirm_bt);
		waitFor(share::isFinishing);
		assertEquals("心得分享完成", ShadowToast.getTextOfLatestToast());
		// 1001 is the code this screen sets after a successful send; leaving the quick question
		// unsent sets the same code.
		assertEquals(1001, shadowOf(share).getResultCode());
	}

	static String tip() {
		// Throws a NullPointerException if no alert has been shown yet, which is why waits check
		// for null first.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void askingNeedsALoginAndAText() {
		// No login here, so both the ask button and the right title button lead to the login
		// screen.
		Activity_Question_Homepage board = open(Activity_Question_Homepage.class, new Intent());
		click(board, R.id.question_bt);
		started(board, Activity_Login.class);
		click(board, R.id.right_img_bt);
		started(board, Activity_Login.class);

		Activity_Question_Main main = open(Activity_Question_Main.class, new Intent());
		click(main, R.id.confirm_bt);
		assertEquals("请先简述您的病情", ShadowToast.getTextOfLatestToast());
		// Resetting toasts makes the next assertion see the order button's own toast, not the
		// earlier one.
		ShadowToast.reset();
		click(main, R.id.order_bt);
		assertEquals("请先简述您的病情", ShadowToast.getTextOfLatestToast());
		// An empty text starts nothing and keeps the screen open.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void leavingTheQuickQuestionUnsentKeepsTheBoard() {
		login(SEED_PHONE, SEED_PWD);
		Activity_Question_Homepage board = open(Activity_Question_Homepage.class, new Intent());
		ListView list = board.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		int rows = list.getAdapter().getCount();
		// Runs once with the system back key and once with the title bar's back button; both must
		// finish with 1001, and the board's row count stays as it was.
		for (boolean systemBack : new boolean[] { true, false }) {
			click(board, R.id.question_bt);
			Intent mainIntent = started(board, Activity_Question_Main.class);
			Activity_Question_Main main = open(Activity_Question_Main.class, mainIntent);
			if (systemBack) main.onBackPressed();
			else click(main, R.id.back_bt);
			assertTrue(main.isFinishing());
			assertEquals(1001, shadowOf(main).getResultCode());
			shadowOf(board).receiveResult(mainIntent, shadowOf(main).getResultCode(), null);
			assertEquals(rows, list.getAdapter().getCount());
		}
	}

	@Test
	public void queuePlaceCountsOnlyQuestionsStillWaiting() throws Exception {
		login(SEED_PHONE, SEED_PWD);
		Activity_Question_Homepage board = open(Activity_Question_Homepage.class, new Intent());
		String first = unique("胃胀");
		int place = Integer.parseInt(askQuickly(board, first));
		// A second question lines up right behind the first.
		assertEquals(place + 1, Integer.parseInt(askQuickly(board, unique("腰酸"))));
		// Answering the first takes it out of the waiting count, so the third gets the second's
		// place: places 5, 6, then 6 again.
		replyAs(idOf("10001", first), "饭后散步");
		assertEquals(place + 1, Integer.parseInt(askQuickly(board, unique("耳鸣"))));
	}

	@Test
	public void boardAndThreadLoadTheNextPageAtTheEnd() throws Exception {
		// total_num counts all board questions; the loop adds questions from user 10002 until
		// there are at least eleven, so a second page exists.
		int total = post("online_diagnosis/", "cmd", "get_online_diagnosis", "start_index", "0", "req_num", "10")
				.getInt("total_num");
		for (; total <= 10; total++) askAs("10002", unique("头发干枯"), "");
		Activity_Question_Homepage board = open(Activity_Question_Homepage.class, new Intent());
		ListView list = board.findViewById(R.id.list);
		// The first page holds exactly ten rows.
		waitFor(() -> list.getAdapter().getCount() == 10);
		scrollToEnd(list);
		scrollToEnd(list);
		waitForReplies(board);
		// Two pages show every question up to twenty, for example 11 when the loop stopped at 11.
		assertEquals(Math.min(20, total), list.getAdapter().getCount());

		String id = askAs("10001", unique("牙龈出血"), "");
		// Six replies, one more than the first page of five, so the sixth needs a second page.
		for (int i = 1; i <= 6; i++) replyAs(id, "第" + i + "条回复");
		login(SEED_PHONE, SEED_PWD);
		Activity_Class_Mine_Question_Detail thread = open(Activity_Class_Mine_Question_Detail.class,
				intentFor(Activity_Class_Mine_Question_Detail.class, "id", id));
		ListView replies = thread.findViewById(R.id.list);
		// The header plus the first five replies.
		waitFor(() -> replies.getCount() == 1 + 5);
		// resting there again before the page comes asks for it once
		scrollToEnd(replies);
		scrollToEnd(replies);
		waitFor(() -> replies.getCount() == 1 + 6);
		assertEquals("第6条回复", rowText(replies, 6, R.id.content_text));
		// the last page is in, and no other on its way: resting at the end asks for nothing more
		waitForReplies(thread);
		// The test treats a newly shown dialog as a new request, so the count must not change
		// after the extra scroll.
		int shown = ShadowDialog.getShownDialogs().size();
		scrollToEnd(replies);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals(1 + 6, replies.getCount());
	}

	@Test
	public void tonguePhotoFromTheGalleryAndItsCancelDeleteAndNoStoragePaths() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity_Question_Step1 step1 = open(Activity_Question_Step1.class, new Intent());
		type(step1, R.id.question_edit, "舌苔发白");
		click(step1, R.id.photo_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_bt).performClick();
		IntentForResult gallery = shadowOf(step1).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// A cancelled pick shows 取消 and starts no crop.
		shadowOf(step1).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(step1).getNextStartedActivityForResult());

		click(step1, R.id.photo_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_bt).performClick();
		gallery = shadowOf(step1).getNextStartedActivityForResult();
		// The picked file sits in the shadow external storage directory, and its file uri comes
		// back as the pick's data.
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
		Uri pickedUri = Uri.fromFile(picked);
		writeJpeg(pickedUri, 32);
		shadowOf(step1).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(pickedUri));
		IntentForResult crop = shadowOf(step1).getNextStartedActivityForResult();
		// The crop is given the gallery uri itself.
		assertEquals(pickedUri, crop.intent.getData());
		writeJpeg((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 24);
		shadowOf(step1).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// With a photo attached the photo area is disabled, so another photo can't be taken until
		// the current one is deleted.
		assertFalse(step1.findViewById(R.id.photo_layout).isEnabled());

		click(step1, R.id.delete_img);
		// Deleting re-enables the photo area and, as the toast shows, clears the photo the form
		// checks for.
		assertTrue(step1.findViewById(R.id.photo_layout).isEnabled());
		click(step1, R.id.confirm_bt);
		assertEquals("请先拍摄舌苔", ShadowToast.getTextOfLatestToast());

		// With storage removed the camera gets no output file, and its OK result is refused with
		// the no-SD toast instead of starting a crop.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(step1, R.id.photo_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_bt).performClick();
		IntentForResult camera = shadowOf(step1).getNextStartedActivityForResult();
		assertFalse(camera.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(step1).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals("没有SDCard!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(step1).getNextStartedActivityForResult());
	}

	@Test
	public void photoClearedByTheDialogBlocksConfirmAndAPlainUriWithoutRowsHasNoPath() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity_Question_Step1 step1 = open(Activity_Question_Step1.class, new Intent());
		type(step1, R.id.question_edit, "舌苔发黄");
		takePhoto(step1);
		// Calling the dialog's confirm callback directly clears the attached photo, as the refused
		// confirm shows.
		step1.callback_dialog_confirm();
		click(step1, R.id.confirm_bt);
		assertEquals("请先拍摄舌苔", ShadowToast.getTextOfLatestToast());

		// takePhoto registered MediaScanner, whose query returns no rows, so this content uri maps
		// to an empty path.
		assertEquals("", Activity_Question_Step1.uri2filePath(Uri.parse("content://media/external/images/media/7"), step1));
		// The lookup must close the cursor it received, which rows still points to.
		assertTrue(MediaScanner.rows.isClosed());
	}

	@Test
	public void shareAndReplyRefusalsAreShown() {
		Activity_Share_Exp noId = open(Activity_Share_Exp.class, intentFor(Activity_Share_Exp.class, "title", "分享"));
		click(noId, R.id.status_bt);
		click(noId, R.id.confirm_bt);
		// Without an id extra the send is refused with an alert naming the empty id parameter.
		assertEquals("id 参数为空", tip());

		login(SEED_PHONE, SEED_PWD);
		Activity_Share_Exp empty = open(Activity_Share_Exp.class, intentFor(Activity_Share_Exp.class, "id", "302"));
		click(empty, R.id.status_bt);
		click(empty, R.id.confirm_bt);
		// The latest alert still holds the previous message until the new one appears, so the wait
		// skips it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !tip().equals("id 参数为空"));
		assertEquals("请填写心得内容", tip());
		assertFalse(empty.isFinishing());

		// A reply to question id 999999 is refused by the backend as missing, and the screen stays
		// open.
		Activity_Reply gone = open(Activity_Reply.class, intentFor(Activity_Reply.class, "id", "999999", "source", "0", "userName", "王芳"));
		type(gone, R.id.reply_edit, "你好");
		click(gone, R.id.confirm_bt);
		waitFor(() -> !tip().equals("请填写心得内容"));
		assertEquals("要回复的内容不存在", tip());
		assertFalse(gone.isFinishing());
	}
}
