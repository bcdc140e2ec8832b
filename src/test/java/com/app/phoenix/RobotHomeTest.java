/*
 * Tests that walk the robot doctor screens under Robolectric, one screen at a time. Each test
 * builds an activity, clicks a view, takes the Intent that the shadow records as the next started
 * activity, and builds the target activity from that Intent, so any extras the click set carry
 * into the next screen. robotHome is the shared starting point: it goes from the homepage's robot
 * button to a disease list holding at least three rows. Expected titles, texts and the case id are
 * data served by the backend, so they change with that data.
 */
package com.app.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Robot doctor: the home, a disease's page with its sample cases, the constitution test. */
public class RobotHomeTest extends BackendTest {

	/**
	 * Any activity passed must contain the title bar view; otherwise findViewById gives null and
	 * the call throws a NullPointerException rather than failing an assertion.
	 */
	private static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.titlebar_title_text)).getText().toString();
	}

	/**
	 * Compares only the target class name, so extras and flags go unchecked; a null intent
	 * (nothing started) throws instead of failing cleanly.
	 */
	private static void assertOpens(Class<?> target, Intent intent) {
		assertEquals(target.getName(), intent.getComponent().getClassName());
	}

	/** Home ▸ robot_bt: the robot home, its disease list loaded from the backend replacement. */
	private Activity_Robot_Homepage robotHome() {
		Activity_Homepage home = Robolectric.buildActivity(Activity_Homepage.class).setup().get();
		home.findViewById(R.id.robot_bt).performClick();
		// getNextStartedActivity removes the intent it returns, so each later call in a test sees
		// only activities started after this one.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertOpens(Activity_Robot_Homepage.class, intent);
		Activity_Robot_Homepage robot = Robolectric.buildActivity(Activity_Robot_Homepage.class, intent).setup().get();
		ListView list = robot.findViewById(R.id.list);
		// The rows arrive from the backend after setup, so callers can index rows only once
		// waitFor has been given this count condition.
		waitFor(() -> list.getAdapter().getCount() >= 3);
		return robot;
	}

	private static void clickRow(ListView list, int position) {
		// getView builds a fresh row view, and the position is passed again as the row id, which
		// matters only if the click listener reads the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void robotHomeListsTheDiseasesAndItsRightButtonOpensMyRecordsAfterLogin() {
		Activity_Robot_Homepage robot = robotHome();
		assertEquals("玩转中医", title(robot));
		ListView list = robot.findViewById(R.id.list);
		assertEquals("感冒", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name_text)).getText().toString());

		View right = robot.findViewById(R.id.right_img_bt);
		assertEquals(View.VISIBLE, right.getVisibility());
		right.performClick();
		// With no user logged in, the same button sends the user to login instead of their
		// records.
		assertOpens(Activity_Login.class, shadowOf(robot).getNextStartedActivity());

		login(SEED_PHONE, SEED_PWD);
		// The identical view now opens the records screen, so the button chooses its target at
		// click time from the login state.
		right.performClick();
		assertOpens(Activity_Robot_Mine.class, shadowOf(robot).getNextStartedActivity());
	}

	@Test
	public void aDiseaseShowsItsDescriptionAndItsSampleCasesOpenAsRecords() throws Exception {
		Activity_Robot_Homepage robot = robotHome();
		clickRow(robot.findViewById(R.id.list), 0);
		Intent intent = shadowOf(robot).getNextStartedActivity();
		assertOpens(Activity_Robot_Ill_Detail.class, intent);
		Activity_Robot_Ill_Detail ill = Robolectric.buildActivity(Activity_Robot_Ill_Detail.class, intent).setup().get();
		assertEquals("感冒", title(ill));

		// the description page: loaded in the WebView and served by the backend replacement
		Robot_Ill_Desc desc = ill.findViewById(R.id.desc_layout);
		// A Robolectric WebView renders nothing, so the test fetches the last loaded URL itself
		// and checks the served HTML text.
		String page = shadowOf(desc.webview).getLastLoadedUrl();
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("风寒、风热"));
		}

		// the sample cases: the list's header row is position 0, the first case position 1
		desc.findViewById(R.id.right_top_bt).performClick();
		Robot_Sample sample = ill.findViewById(R.id.sample_layout);
		assertEquals(View.VISIBLE, sample.getVisibility());
		// Three rows means the header plus at least two cases; the no-data image must stay hidden
		// while cases exist.
		waitFor(() -> sample.list.getAdapter().getCount() >= 3);
		assertEquals(View.INVISIBLE, sample.null_img.getVisibility());
		clickRow(sample.list, 1);
		Intent caseIntent = shadowOf(ill).getNextStartedActivity();
		assertOpens(Activity_Robot_Detail.class, caseIntent);
		// The case is passed on only as the string extra "id", which the detail screen then loads.
		assertEquals("451", caseIntent.getStringExtra("id"));

		// the case screen shows that diagnosis record
		Activity_Robot_Detail detail = Robolectric.buildActivity(Activity_Robot_Detail.class, caseIntent).setup().get();
		assertEquals("男，28岁，高热咽痛两天", title(detail));
		Robot_Diagnose_Result_Program program = detail.findViewById(R.id.program_layout);
		// The diagnosis result is filled in after the detail request returns, so it is read only
		// once it is non-empty.
		waitFor(() -> program.result_text.getText().length() > 0);
		assertEquals("风热感冒", program.result_text.getText().toString());
		Robot_Diagnose_Result_Ticket ticket = detail.findViewById(R.id.ticket_layout);
		assertEquals("张先生    M    28", ticket.patient_info_text.getText().toString());
	}

	@Test
	public void aDiseaseWithoutSampleCasesShowsTheNoDataImage() {
		// Builds the disease screen from a hand-made intent instead of the home list; the test
		// expects this networkCmd to return no sample cases.
		Intent intent = new Intent().putExtra("title", "无").putExtra("networkCmd", "robot_sample_999").putExtra("startPage", "");
		Activity_Robot_Ill_Detail ill = Robolectric.buildActivity(Activity_Robot_Ill_Detail.class, intent).setup().get();
		Robot_Sample sample = ill.findViewById(R.id.sample_layout);
		// Hidden before the request, so a later VISIBLE can only come from the empty reply.
		assertEquals(View.INVISIBLE, sample.null_img.getVisibility());
		ill.findViewById(R.id.right_top_bt).performClick();
		waitFor(() -> sample.null_img.getVisibility() == View.VISIBLE);
		// A count of 1 means only the header row remains when there are no cases.
		assertEquals(1, sample.list.getAdapter().getCount());
	}

	@Test
	public void theTestTabShowsTheConstitutionTestWhichOpensItsDetail() {
		Activity_Robot_Homepage robot = robotHome();
		View list = robot.findViewById(R.id.list), test = robot.findViewById(R.id.body_content_layout);
		View robotTab = robot.findViewById(R.id.robot_bt);
		// The tab the user sees sits in the bottom bar; Health_Test's own button carries the same id.
		View testTab = ((View) robotTab.getParent()).findViewById(R.id.test_bt);
		assertEquals("体质测试", ((TextView) testTab).getText().toString());
		testTab.performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, test.getVisibility());
		// The selected tab is disabled and the other enabled; the test checks this pairing in both
		// directions.
		assertFalse(testTab.isEnabled());
		assertTrue(robotTab.isEnabled());

		test.findViewById(R.id.test_single_bt).performClick();
		Intent intent = shadowOf(robot).getNextStartedActivity();
		assertOpens(Activity_Test_Detail.class, intent);
		assertEquals("体质详情", title(Robolectric.buildActivity(Activity_Test_Detail.class, intent).setup().get()));
		// Looked up inside the test body, so this finds Health_Test's own button rather than the
		// bottom-bar tab with the same id.
		test.findViewById(R.id.test_bt).performClick();
		assertOpens(Activity_Test_Detail.class, shadowOf(robot).getNextStartedActivity());

		robotTab.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, test.getVisibility());
		assertFalse(robotTab.isEnabled());
		assertTrue(testTab.isEnabled());
	}
}
