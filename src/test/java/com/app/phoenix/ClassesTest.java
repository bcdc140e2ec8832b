/*
 * Drives the app's online class screens under Robolectric against the backend that the base test
 * class points the app at. Each test opens a screen directly with an intent, or follows the intent
 * an earlier screen started, clicks its views and idles the main looper until the replies land.
 * Some tests feed crafted JSON to parseResponse instead. The helpers pop started intents, flatten
 * a view tree's texts for matching and tap list rows. Tests rely on the backend's seed classes 301
 * to 304 and seed user, and on global login state being reset before each test.
 */
package com.app.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Online classes: browse, class page, collect, evaluate, my classes, play a lesson. */
public class ClassesTest extends BackendTest {

	/** Builds the activity that from has just started, checking that it is of class c. */
	private static <T extends Activity> T follow(Activity from, Class<T> c) {
		// nextStarted pops the intent, so a later call on the same activity only sees a start made
		// after this one.
		Intent intent = nextStarted(from);
		assertEquals(c.getName(), intent.getComponent().getClassName());
		// setup runs the whole lifecycle up to visible, so the returned activity has already sent
		// its first request.
		return open(c, intent);
	}

	/** Creates and starts (so its first request is sent) the activity that from has just started, of class c. */
	private static <T extends Activity> ActivityController<T> starting(Activity from, Class<T> c) {
		Intent intent = nextStarted(from);
		assertEquals(c.getName(), intent.getComponent().getClassName());
		// Stops after start rather than running setup, so a caller can act on the views before
		// resume, e.g. rest a list at its end, and then finish with resume().visible().
		return Robolectric.buildActivity(c, intent).create().start();
	}

	/**
	 * Waits until the features text is non-empty, which the tests take as the class detail reply
	 * having landed; callers then read every field without waiting.
	 */
	private static Activity_Class_Detail classPage(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Class_Detail.class).putExtra("id", id);
		Activity_Class_Detail page = open(Activity_Class_Detail.class, intent);
		waitFor(() -> text(page, R.id.features_text).length() > 0);
		return page;
	}

	/** Every text a view shows, one a line. */
	private static String shown(View v) {
		// Buttons and edit texts are TextViews too, so their labels show up. An empty text still
		// adds its line break, which exact matches such as "2日\n\n无标签\n" count on.
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder b = new StringBuilder();
		// A view that is neither text nor group, such as an ImageView, adds nothing. Children are
		// visited in index order, so lines follow layout order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(shown(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** Brings a list row on screen and taps it; answers the row's view. */
	private static View tap(AbsListView list, int position) {
		// setSelection brings the row into view, and idling lets the list lay out again so that
		// getFirstVisiblePosition is current.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Only visible rows are children, so the position is shifted by the first visible one;
		// e.g. position 5 with row 3 first visible is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return row;
	}

	/** Taps a lesson in the directory shown by a, opening its chapter first if it is closed. */
	private static View tapLesson(Activity a, int chapter, int lesson) {
		// Both the class page and the directory screen use this id, so the helper serves either.
		ExpandableListView list = a.findViewById(R.id.directory_list);
		shadowOf(Looper.getMainLooper()).idle();
		// A group row toggles when tapped, so it is tapped only while closed. Flat positions count
		// group rows plus the child rows of open groups; e.g. with chapter 0 open holding two
		// lessons, chapter 1's row is flat position 3.
		if (!list.isGroupExpanded(chapter)) tap(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(chapter)));
		return tap(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(chapter, lesson)));
	}

	/** Asserts that within half a second no request starts (each shows the loading dialog). */
	private static void assertNoRequest(Dialog latestBefore) {
		// Idles for the full half second rather than stopping once idle, since backend replies
		// arrive from another thread and are posted later.
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
		// Identity compare: any request started meanwhile would have shown a newer dialog.
		assertSame(latestBefore, ShadowDialog.getLatestDialog());
	}

	private static String alertMessage() {
		// Callers wait for an alert first, since none may exist yet.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Sends an evaluation from the text step, as Step1 hands a course on to it. */
	private static Activity_Class_Evaluate_Step2 evaluate(String courseId, String content) {
		// Step2 receives the same extras that Step1 sends. The fixed impress is what assertions
		// later match, as in "讲解清晰\n" followed by the content.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Class_Evaluate_Step2.class)
				.putExtra("impress", "讲解清晰").putExtra("course_id", courseId);
		Activity_Class_Evaluate_Step2 step2 = open(Activity_Class_Evaluate_Step2.class, intent);
		((EditText) step2.findViewById(R.id.reply_edit)).setText(content);
		// The click sends the review; callers wait on isFinishing to know that the reply came.
		step2.findViewById(R.id.confirm_bt).performClick();
		return step2;
	}

	private static Class_Detail_Evaluate evaluations(Activity_Class_Detail page) {
		// The evaluations tab; the tests read its descArray and tagArray, parallel lists of review
		// contents and impressions loaded so far.
		return page.findViewById(R.id.evaluate_layout);
	}

	@Test
	public void browsingOpensTheChosenClass() {
		// A null intent skips the class check in open, and Robolectric builds a default intent.
		Activity_Homepage home = open(Activity_Homepage.class, null);
		home.findViewById(R.id.class_bt).performClick();
		ActivityController<Activity_Class_Homepage> opening = starting(home, Activity_Class_Homepage.class);
		ListView list = opening.get().findViewById(R.id.list);
		// resting at the end before the first page comes asks for it once
		scrollToEnd(list);
		Activity_Class_Homepage classes = opening.resume().visible().get();
		waitFor(() -> list.getAdapter().getCount() == 4);
		// The end reached before the first page must not lead to a second request once four rows
		// have landed.
		assertNoRequest(ShadowDialog.getLatestDialog());
		assertEquals(4, list.getAdapter().getCount());

		// Row 2 of the seed list is class 303, which the page intent carries as its "id" extra.
		assertTrue(shown(tap(list, 2)).contains("高血压的中医调养"));
		Intent page = nextStarted(classes);
		assertEquals(Activity_Class_Detail.class.getName(), page.getComponent().getClassName());
		assertEquals("303", page.getStringExtra("id"));
	}

	@Test
	public void classPageShowsIntroCatalogAndEvaluationsPaged() throws Exception {
		login(SEED_PHONE, SEED_PWD);
		// The nanoTime mark keeps these eleven reviews distinct from any reviews course 304
		// already holds.
		String mark = "分页" + System.nanoTime() + "-";
		for (int i = 0; i < 11; i++) {
			// Each review is awaited before the next is sent, so they are stored in order and mark
			// 10 is the newest.
			Activity_Class_Evaluate_Step2 step2 = evaluate("304", mark + i);
			waitFor(step2::isFinishing);
		}

		Activity_Class_Detail page = classPage("304");
		assertEquals("女性经期保健", text(page, R.id.features_text));
		assertEquals("周丽 主任医师", text(page, R.id.doctor_text));
		assertEquals("19元", text(page, R.id.price_text));
		assertTrue(text(page, R.id.desc_text).startsWith("讲解月经不调"));

		page.findViewById(R.id.directory_bt).performClick();
		ExpandableListView catalog = page.findViewById(R.id.directory_list);
		// Idling lays out the catalog; the first chapter is open without being tapped.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(catalog.isGroupExpanded(0));
		String rows = shown(catalog);
		assertTrue(rows.contains("第一章 经期调理") && rows.indexOf("1.月经不调的调理") < rows.indexOf("2.痛经的穴位按摩"));

		// the page brings the newest ten; the oldest of the eleven comes with the next page
		page.findViewById(R.id.evaluate_bt).performClick();
		Class_Detail_Evaluate evaluate = evaluations(page);
		// Newest first: index 0 is mark 10, while mark 0, the eleventh, falls outside a page of
		// ten.
		assertEquals(10, evaluate.descArray.size());
		assertEquals(mark + 10, evaluate.descArray.get(0));
		assertFalse(evaluate.descArray.contains(mark + 0));
		ListView list = page.findViewById(R.id.evaluate_list);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(list).contains("讲解清晰\n" + mark + 10));

		scrollToEnd(list);
		scrollToEnd(list);
		// Once the second page holds mark 0, isLast is set.
		waitFor(() -> evaluate.descArray.contains(mark + 0));
		assertTrue(evaluate.isLast);
		// at the end of the list no further page is asked for
		scrollToEnd(list);
		assertNoRequest(ShadowDialog.getLatestDialog());
		// A set of the same size shows that no review was added twice across the pages.
		assertEquals(evaluate.descArray.size(), new HashSet<>(evaluate.descArray).size());
	}

	@Test
	public void collectedClassShowsInMyCollection() {
		// Logged out, because global state is reset before each test, so collecting shows the
		// login alert.
		Activity_Class_Detail loggedOut = classPage("302");
		loggedOut.findViewById(R.id.collect_bot_bt).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("请先登录", alertMessage());

		// A fresh user, so the collection starts empty and holds exactly the one class after this.
		registerAndLogin(newPhone(), "abc123");
		Activity_Class_Detail page = classPage("302");
		page.findViewById(R.id.collect_bot_bt).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		Activity_My_Collect mine = open(Activity_My_Collect.class, null);
		ListView list = mine.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(shown(tap(list, 0)).contains("家庭常见病调理"));
		assertEquals("302", nextStarted(mine).getStringExtra("id"));

		page.findViewById(R.id.collect_bot_bt).performClick();
		// The message is checked because the earlier login alert already makes the latest alert
		// non-null.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && alertMessage().equals("您已经收藏过了"));
	}

	@Test
	public void evaluationLandsBackOnTheClassPageShowingIt() {
		login(SEED_PHONE, SEED_PWD);
		Activity_Class_Detail page = classPage("303");
		page.findViewById(R.id.evaluate_bot_bt).performClick();
		Intent step1Intent = nextStarted(page);
		assertEquals("303", step1Intent.getStringExtra("id"));
		Activity_Class_Evaluate_Step1 step1 = open(Activity_Class_Evaluate_Step1.class, step1Intent);
		// Choices 1 and 3 come back as "讲解清晰;内容实用": the two impressions joined by a semicolon.
		step1.findViewById(R.id.evaluate_1_bt).performClick();
		step1.findViewById(R.id.evaluate_3_bt).performClick();
		step1.findViewById(R.id.confirm_bt).performClick();

		Activity_Class_Evaluate_Step2 step2 = follow(step1, Activity_Class_Evaluate_Step2.class);
		step2.findViewById(R.id.confirm_bt).performClick();
		// Empty content is refused with a toast, and Step2 stays open.
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		// A unique content lets the wait below find this review among earlier ones.
		String content = "讲得透彻" + System.nanoTime();
		((EditText) step2.findViewById(R.id.reply_edit)).setText(content);
		step2.findViewById(R.id.confirm_bt).performClick();
		waitFor(step2::isFinishing);
		assertEquals("评价完成", ShadowToast.getTextOfLatestToast());

		// back to the open class page: the steps above it close, and Step1 closes with no result of its own
		Intent back = shadowOf(step2).getNextStartedActivity();
		assertEquals(Activity_Class_Detail.class.getName(), back.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		// Masking checks that both flags are set while ignoring any others.
		assertEquals(flags, back.getFlags() & flags);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(step1).getResultCode());
		// Robolectric does not deliver results by itself, so Step1's cancelled result is handed to
		// the page, after which the new review is expected among its evaluations.
		shadowOf(page).receiveResult(step1Intent, Activity.RESULT_CANCELED, null);
		Class_Detail_Evaluate evaluate = evaluations(page);
		waitFor(() -> evaluate.descArray.contains(content));
		// The index found in descArray selects the matching entry of the parallel tagArray.
		assertEquals("讲解清晰;内容实用", evaluate.tagArray.get(evaluate.descArray.indexOf(content)));
	}

	@Test
	public void evaluationStepsWithoutChoicesOrLoginAndLeavingThem() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Class_Evaluate_Step1.class).putExtra("id", "301");
		Activity_Class_Evaluate_Step1 step1 = open(Activity_Class_Evaluate_Step1.class, intent);
		step1.findViewById(R.id.evaluate_2_bt).performClick();
		// The second tap undoes the first, so no impression is chosen; confirm still goes on, with
		// the fallback impress asserted next.
		step1.findViewById(R.id.evaluate_2_bt).performClick();
		step1.findViewById(R.id.confirm_bt).performClick();
		Intent next = nextStarted(step1);
		assertEquals("还真没什么印象", next.getStringExtra("impress"));
		assertEquals("301", next.getStringExtra("course_id"));

		Activity_Class_Evaluate_Step2 step2 = open(Activity_Class_Evaluate_Step2.class, next);
		((EditText) step2.findViewById(R.id.reply_edit)).setText("未登录的评价");
		step2.findViewById(R.id.confirm_bt).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("请先登录", alertMessage());
		// Logged out, the reply brings the login alert and Step2 does not close.
		assertFalse(step2.isFinishing());

		// leaving Step1 either way tells the class page that nothing changed (1001)
		step1.findViewById(R.id.back_bt).performClick();
		assertEquals(1001, shadowOf(step1).getResultCode());
		// A second Step1 on the same intent tries the system back key instead of the back button.
		Activity_Class_Evaluate_Step1 other = open(Activity_Class_Evaluate_Step1.class, intent);
		other.onBackPressed();
		assertTrue(other.isFinishing());
		assertEquals(1001, shadowOf(other).getResultCode());
	}

	@Test
	public void myClassesShowHistoryAndMyEvaluations() throws Exception {
		Activity_Class_Homepage classes = open(Activity_Class_Homepage.class, null);
		classes.findViewById(R.id.right_img_bt).performClick();
		// Logged out, the mine button leads to the login screen.
		assertEquals(Activity_Login.class.getName(), nextStarted(classes).getComponent().getClassName());

		registerAndLogin(newPhone(), "abc123");
		// Opening these pages records them in this user's history.
		classPage("301");
		classPage("303");
		String content = "我的评价" + System.nanoTime();
		Activity_Class_Evaluate_Step2 step2 = evaluate("301", content);
		waitFor(step2::isFinishing);

		classes.findViewById(R.id.right_img_bt).performClick();
		ActivityController<Activity_Class_Mine> opening = starting(classes, Activity_Class_Mine.class);
		ListView history = opening.get().findViewById(R.id.history_layout).findViewById(R.id.list);
		// resting at the end of either list before its first page comes asks for it once
		scrollToEnd(history);
		Activity_Class_Mine mine = opening.resume().visible().get();
		waitFor(() -> history.getAdapter().getCount() == 3);
		// Rows 1 and 2 are the classes this user opened, 303 above 301, and each row opens its own
		// id.
		assertTrue(shown(tap(history, 1)).contains("高血压的中医调养"));
		assertEquals("303", nextStarted(mine).getStringExtra("id"));
		assertTrue(shown(tap(history, 2)).contains("中医基础入门"));
		assertEquals("301", nextStarted(mine).getStringExtra("id"));

		mine.findViewById(R.id.my_evaluate_bt).performClick();
		Class_Mine_Evaluate evaluate = mine.findViewById(R.id.evaluate_layout);
		// The evaluations list rests at its end before its first page too, and must ask only once.
		scrollToEnd(evaluate.findViewById(R.id.list));
		waitFor(() -> shown(evaluate).contains("中医基础入门\n") && shown(evaluate).contains("讲解清晰\n" + content));
		assertNoRequest(ShadowDialog.getLatestDialog());
		assertEquals(1, evaluate.proGroupArray.size());
		// The history list still holds three rows after the evaluations tab has loaded.
		assertEquals(3, history.getAdapter().getCount());
		assertTrue(evaluate.isLast);
		// an item without its title, and a numbered key missing (keys 0 to 2 are read): groups and rows stay in step
		mine.parseResponse(new JSONObject("{cmd:'my_online_resp',data:{'0':{content:'无题'},'1':{title:'课B',content:'有题'},'3':{title:'课C'}}}"));
		// The title missing from key 0 becomes an empty group, and key 3 is never read. The two
		// new groups follow the one loaded earlier.
		assertEquals(Arrays.asList("", "课B"), evaluate.proGroupArray.subList(1, 3));
		// One row list per group, so index 2 belongs to key 1.
		assertEquals(3, evaluate.childList.size());
		assertEquals("有题", evaluate.childList.get(2).get(0).get("content"));
	}

	@Test
	public void lessonPlaysAndAnotherIsChosenFromTheDirectory() {
		Activity_Class_Detail page = classPage("301");
		page.findViewById(R.id.directory_bt).performClick();
		tapLesson(page, 0, 0);
		Intent playIntent = nextStarted(page);
		// The second lesson's url is made by swapping "-0-0." for "-0-1." in the first, and the
		// directory tap later must hand over exactly that url.
		String url = playIntent.getStringExtra("url"), url2 = url.replace("-0-0.", "-0-1.");
		// MediaInfo takes a duration in ms and a preparation delay; 3725000 ms is 3725 s, 1 h 2
		// min 5 s, shown as "01:02:05". The second lesson's 600000 ms shows as "00:10:00".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3725000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url2), new ShadowMediaPlayer.MediaInfo(600000, 0));

		Activity_Class_Play_Media play = open(Activity_Class_Play_Media.class, playIntent);
		assertEquals("1.阴阳五行", text(play, R.id.title_text));
		assertEquals("中医理论的基础", text(play, R.id.desc_text));
		waitFor(() -> text(play, R.id.total_time_text).equals("01:02:05"));
		// A lesson opened from the class page waits for a tap before playing.
		assertFalse(play.mediaPlayer.isPlaying());

		View disc = play.findViewById(R.id.process_img);
		play.findViewById(R.id.play_layout).performClick();
		// Playing turns the disc, so its animation shows that the tap took effect.
		waitFor(() -> disc.getAnimation() != null);
		assertTrue(play.mediaPlayer.isPlaying());

		SeekBar seekbar = play.findViewById(R.id.seekbar);
		float x = seekbar.getWidth() / 2f, y = seekbar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		seekbar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and up at the bar's middle seek to half: 3725000 / 2 = 1862500 ms, about 31
		// minutes, hence the pattern below.
		seekbar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// half of 01:02:05; the timer shows the position (the turning disc's frames move the clock on a little)
		waitFor(() -> text(play, R.id.current_time_text).matches("00:3\\d:\\d\\d"));

		play.findViewById(R.id.play_layout).performClick();
		// A second tap pauses, and the disc stops with its animation cleared.
		assertFalse(play.mediaPlayer.isPlaying());
		assertNull(disc.getAnimation());

		play.findViewById(R.id.directory_bt).performClick();
		Intent dirIntent = nextStarted(play);
		Activity_Class_Directory directory = open(Activity_Class_Directory.class, dirIntent);
		shadowOf(Looper.getMainLooper()).idle();
		tapLesson(directory, 0, 1);
		assertTrue(directory.isFinishing());
		// Tapping a lesson closes the directory with result 1001 and the lesson in its result
		// intent.
		assertEquals(1001, shadowOf(directory).getResultCode());
		MediaPlayer first = play.mediaPlayer;
		// The result is handed over by hand, as Robolectric does not route it.
		shadowOf(play).receiveResult(dirIntent, 1001, shadowOf(directory).getResultIntent());
		assertEquals("2.气血津液", text(play, R.id.title_text));
		waitFor(() -> play.mediaPlayer.isPlaying());
		// A new player is built for the new lesson rather than the old one being reused.
		assertTrue(play.mediaPlayer != first);
		assertEquals(DataSource.toDataSource(url2), shadowOf(play.mediaPlayer).getDataSource());
		assertEquals("00:10:00", text(play, R.id.total_time_text));
		// it started by itself, so a tap pauses it
		play.findViewById(R.id.play_layout).performClick();
		assertFalse(play.mediaPlayer.isPlaying());

		// a lesson without a url stops the one playing; a tap then does not pause the released player
		play.findViewById(R.id.play_layout).performClick();
		// An empty url stands for a lesson without a file.
		shadowOf(play).receiveResult(dirIntent, 1001, new Intent().putExtra("url", "").putExtra("title", "3.经络"));
		assertNull(disc.getAnimation());
		// Tapping after release must not call into the released player.
		play.findViewById(R.id.play_layout).performClick();
	}

	@Test
	public void lessonWithoutUrlOrFailingToLoadLeavesNoLoadingAndPlaysOnATap() {
		open(Activity_Class_Play_Media.class, new Intent().putExtra("title", "1.阴阳五行"));
		// With no url, no loading dialog stays shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		String url = "http://127.0.0.1:1/lesson.wav";
		// A negative preparation delay keeps ShadowMediaPlayer from finishing preparation by
		// itself, so the test can fire the error.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, -1));
		ActivityController<Activity_Class_Play_Media> c = Robolectric.buildActivity(Activity_Class_Play_Media.class, new Intent().putExtra("url", url)).setup();
		Activity_Class_Play_Media play = c.get();
		// onStart does not wait for the file; it fails to load, and the released player refuses calls as on a device
		ShadowMediaPlayer failed = shadowOf(play.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.PREPARING, failed.getState());
		failed.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		failed.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		SeekBar seekbar = play.findViewById(R.id.seekbar);
		long t = SystemClock.uptimeMillis();
		seekbar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Seeking on the failed player must not throw, as EMULATE would surface calls in a wrong
		// state.
		seekbar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));

		// With a zero delay the retry tap prepares at once and plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
		play.findViewById(R.id.play_layout).performClick();
		waitFor(() -> play.mediaPlayer.isPlaying());
		// a progress tick is queued as the user leaves; the timer goes with the screen
		play.handleProgress.sendEmptyMessage(0);
		play.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		c.pause().stop().destroy();
		// The timer is private, so it is read by reflection; cancelled tells by trying to schedule
		// on it.
		Timer timer = ReflectionHelpers.getField(play, "mTimer");
		assertTrue(cancelled(timer));
	}

	@Test
	public void lessonAuthorityDecidesHowItOpens() {
		Activity_Class_Detail page = classPage("303");
		page.findViewById(R.id.directory_bt).performClick();
		// 1: needs a login; greyed while logged out
		View lesson = tapLesson(page, 0, 0);
		// The lesson name is grey, 0xffcccccc, while logged out.
		assertEquals(0xffcccccc, ((TextView) lesson.findViewById(R.id.name_text)).getCurrentTextColor());
		assertEquals(Activity_Login.class.getName(), nextStarted(page).getComponent().getClassName());
		// Only the login screen started; no play screen is queued behind it.
		assertNull(shadowOf(page).getNextStartedActivity());

		// above 1: its tips, nothing opens
		Dialog before = ShadowDialog.getLatestDialog();
		tapLesson(page, 1, 0);
		Dialog_Quit tips = (Dialog_Quit) ShadowDialog.getLatestDialog();
		// A newly shown dialog, not the one from before the tap.
		assertTrue(tips != before && tips.isShowing());
		assertEquals("本课程需购买后收听", tips.tips_text.getText().toString());
		tips.confirm_bt.performClick();
		assertFalse(tips.isShowing());
		assertNull(shadowOf(page).getNextStartedActivity());

		login(SEED_PHONE, SEED_PWD);
		tapLesson(page, 0, 0);
		Intent play = nextStarted(page);
		assertEquals(Activity_Class_Play_Media.class.getName(), play.getComponent().getClassName());
		// Once logged in, the same lesson opens the player with its title and the whole catalog as
		// directoryJson.
		assertEquals("1.血压的正常范围", play.getStringExtra("title"));
		assertNotNull(play.getStringExtra("directoryJson"));
	}

	@Test
	public void classRepliesLackingAFieldShowTheRest() throws Exception {
		// a chapter without its title, one without lessons; a review without impress and head image
		String catalog = "{'0':{sub_list:{'0':{subchapter:'甲',content:'',url:'',authority:'0'}}},'1':{chapter:'第二章'}}";
		// No id extra: the test feeds replies itself through parseResponse.
		Activity_Class_Detail page = open(Activity_Class_Detail.class, new Intent(RuntimeEnvironment.getApplication(), Activity_Class_Detail.class));
		page.parseResponse(new JSONObject("{cmd:'online_course_detail',catalog:" + catalog
				+ ",resps:{'0':{head_img:'drawable://" + R.drawable.features_bg + "',create_time:'1日',impress:'讲解清晰',content:'全的'},'1':{create_time:'2日',content:'无标签'}}}"));
		page.findViewById(R.id.directory_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the untitled chapter with its lesson, the second chapter with none
		String rows = "1\n\n\n1.甲\n2\n第二章\n";
		assertEquals(rows, shown(page.findViewById(R.id.directory_list)));
		Activity_Class_Directory directory = open(Activity_Class_Directory.class, new Intent().putExtra("directoryJson", catalog));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rows, shown(directory.findViewById(R.id.directory_list)));

		page.findViewById(R.id.evaluate_bt).performClick();
		ListView list = page.findViewById(R.id.evaluate_list);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(list).startsWith("1日\n讲解清晰\n全的\n"));
		ImageView head = list.getChildAt(0).findViewById(R.id.head_icon_img);
		// The image loader's circle displayer shows that the head image loaded.
		waitFor(() -> head.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
		// getView with no row to reuse builds a fresh row; the missing impress and head still
		// leave an empty line.
		assertEquals("2日\n\n无标签\n", shown(list.getAdapter().getView(1, null, list)));
		// a review of the next page lacking fields, shown in the row that showed another review
		evaluations(page).reloadList();
		page.parseResponse(new JSONObject("{cmd:'online_course_resp',data:{'0':{content:'又一条'}},total_num:'1'}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("\n\n又一条\n", shown(list));
		// Without head_img the reused row's image falls back to head_icon, replacing the earlier
		// review's image.
		assertEquals(R.drawable.head_icon, shadowOf(head.getDrawable()).getCreatedFromResId());
	}
}
