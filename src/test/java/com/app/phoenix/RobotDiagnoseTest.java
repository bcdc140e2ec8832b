/*
 * Walks through the robot diagnosis flow under Robolectric. A disease page gates diagnosis behind
 * login, then the patient and the illness are chosen on child screens whose results are fed back
 * with receiveResult, using code 1000 for the patient and 1001 for the illness. Questions are
 * answered through action sheets, and confirm opens the result screen. Robolectric does not launch
 * started activities, so child screens are built by hand from the started Intent. The helpers
 * cover each step, and diagnose chains them from openDiagnose to confirm. Later checks rebuild a
 * result from its own Intent to see what was kept after submitting.
 */
package com.app.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Robot doctor: self-diagnosis, its result, rating and progress notes, my robot records. */
public class RobotDiagnoseTest extends BackendTest {

	/** The diagnosis screen as a disease page's diagnose_bt opens it, behind the login gate. */
	private static Activity_Robot_Diagnose openDiagnose() {
		// Disease 401 with its sample command is the entry page. The Intent names no component
		// because Robolectric builds the activity class directly.
		Activity_Robot_Ill_Detail page = open(Activity_Robot_Ill_Detail.class, new Intent().putExtra("title", "感冒")
				.putExtra("startPage", GlobalInfo.baseUrl + "page/disease/401").putExtra("networkCmd", "robot_sample_401"));
		// The login gate is exercised only when logged out: the first tap must start
		// Activity_Login, then the seed account logs in so the second tap gets through.
		if (!GlobalInfo.isLogin) {
			page.findViewById(R.id.diagnose_bt).performClick();
			assertEquals(Activity_Login.class.getName(), nextStarted(page).getComponent().getClassName());
			login(SEED_PHONE, SEED_PWD);
		}
		page.findViewById(R.id.diagnose_bt).performClick();
		return open(Activity_Robot_Diagnose.class, nextStarted(page));
	}

	/** Taps the row of the latest action sheet that reads label. */
	private static void pick(String label) {
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Only a showing Dialog_ActionSheet is accepted. Its rows are the Button children of
		// content_layout, and other children are skipped.
		assertTrue(sheet instanceof Dialog_ActionSheet && sheet.isShowing());
		ViewGroup rows = sheet.findViewById(R.id.content_layout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i) instanceof Button && ((Button) rows.getChildAt(i)).getText().toString().equals(label)) {
				rows.getChildAt(i).performClick();
				// Tapping a row must also close the sheet.
				assertFalse(sheet.isShowing());
				return;
			}
		}
		// Fails loudly instead of returning, so a label the sheet does not offer stops the test
		// here.
		fail("no row " + label);
	}

	/** The patient as Activity_Question_Who returns it (labelled button texts). */
	private static void givePatient(Activity_Robot_Diagnose diagnose) {
		diagnose.findViewById(R.id.who_bt).performClick();
		Intent asked = nextStarted(diagnose);
		// Code 1000 with values already in their labelled form, as the who screen returns them;
		// age is a bare number.
		shadowOf(diagnose).receiveResult(asked, 1000, new Intent().putExtra("who", "称呼：我").putExtra("sex", "性别：男")
				.putExtra("age", "30").putExtra("body", "体型：适中").putExtra("area", "现居地：北京"));
	}

	/** ill_bt, then Activity_Robot_Search: search the name, tap the first disease, hand its questions back. */
	private static void pickIllness(Activity_Robot_Diagnose diagnose, String name) {
		diagnose.findViewById(R.id.ill_bt).performClick();
		Intent asked = nextStarted(diagnose);
		assertEquals(Activity_Robot_Search.class.getName(), asked.getComponent().getClassName());
		Activity_Robot_Search search = Robolectric.buildActivity(Activity_Robot_Search.class, asked).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText(name);
		search.findViewById(R.id.search_bt).performClick();
		ListView list = search.findViewById(R.id.list);
		// Waits for at least one hit and taps position 0, the first disease, since this list has
		// no header.
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		waitFor(search::isFinishing);
		// The search screen finishes itself with code 1001; its result Intent is then handed to
		// the diagnosis screen by hand.
		assertEquals(1001, shadowOf(search).getResultCode());
		shadowOf(diagnose).receiveResult(asked, 1001, shadowOf(search).getResultIntent());
		// After the hand-off, the illness button reads the chosen illness name.
		assertEquals(name, ((Button) diagnose.findViewById(R.id.ill_bt)).getText().toString());
	}

	/** ill_bt, and a search handing back 感冒 with its questions as the backend sends them, the first one lacking the field drop. */
	private static void pickCold(Activity_Robot_Diagnose diagnose, String drop) throws Exception {
		diagnose.findViewById(R.id.ill_bt).performClick();
		// Fetches the assist questions of disease 401 through post, removes field drop from the
		// question keyed "0", and hands the edited JSON back with code 1001, as a search result
		// would be. getJSONObject throws if the reply has no such key.
		JSONObject assist = post("robot_doctor/", "cmd", "get_robot_doctor_assist", "disease_id", "401").getJSONObject("assist");
		assist.getJSONObject("0").remove(drop);
		shadowOf(diagnose).receiveResult(nextStarted(diagnose), 1001,
				new Intent().putExtra("disease_id", "401").putExtra("illName", "感冒").putExtra("result", assist.toString()));
	}

	private static Button question(Activity diagnose, int i) {
		// Each content_layout child is cast to Robot_Ill_Button. Position i is the i-th question
		// shown, so a question left out of the list shifts the later ones down.
		return ((Robot_Ill_Button) ((ViewGroup) diagnose.findViewById(R.id.content_layout)).getChildAt(i)).button;
	}

	private static void answer(Activity diagnose, int i, String label) {
		question(diagnose, i).performClick();
		pick(label);
		// After a pick, the button shows the chosen answer in place of the question name.
		assertEquals(label, question(diagnose, i).getText().toString());
	}

	/** "告诉我结果" and the result screen it opens, loaded. */
	private static Activity_Robot_Diagnose_Result confirm(Activity_Robot_Diagnose diagnose) {
		// Refuses to go on unless confirm is enabled, which in these tests needs at least one
		// answer.
		assertTrue(diagnose.findViewById(R.id.confirm_bt).isEnabled());
		diagnose.findViewById(R.id.confirm_bt).performClick();
		Intent shown = nextStarted(diagnose);
		// The diagnosis screen finishes as it opens the result.
		assertTrue(diagnose.isFinishing());
		assertEquals(Activity_Robot_Diagnose_Result.class.getName(), shown.getComponent().getClassName());
		assertEquals("诊断结果", shown.getStringExtra("title"));
		return openResult(shown);
	}

	private static Activity_Robot_Diagnose_Result openResult(Intent intent) {
		Activity_Robot_Diagnose_Result result = Robolectric.buildActivity(Activity_Robot_Diagnose_Result.class, intent).setup().get();
		// A result counts as loaded once result_text is non-empty.
		waitFor(() -> text(result, R.id.result_text).length() > 0);
		return result;
	}

	private static Activity_Robot_Diagnose_Result reopen(Activity_Robot_Diagnose_Result result) {
		// Builds a new result activity from the same Intent, so nothing held by the first instance
		// carries over into what the second one shows.
		return openResult(result.getIntent());
	}

	/** The ticket's rows as "name：answer". */
	private static List<String> symptoms(Activity_Robot_Diagnose_Result result) {
		ViewGroup rows = result.findViewById(R.id.symptom_list_layout);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// The two texts are joined with nothing between them, so the colon in the expected
			// "name：answer" strings comes from one of the two TextViews.
			out.add(((TextView) row.findViewById(R.id.symptom_text)).getText() + "" + ((TextView) row.findViewById(R.id.status_text)).getText());
		}
		return out;
	}

	/** Record panel rows as "status|content". */
	private static List<String> records(Activity_Robot_Diagnose_Result result) {
		ViewGroup rows = result.findViewById(R.id.list_layout);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Status and feedback are joined with "|", giving e.g. "没变化|服药一天，体温降到37.5度。".
			out.add(((TextView) row.findViewById(R.id.status_text)).getText() + "|" + ((TextView) row.findViewById(R.id.feedback_text)).getText());
		}
		return out;
	}

	private static Activity_Robot_Diagnose_Result diagnose(String illness, String... answers) {
		Activity_Robot_Diagnose diagnose = openDiagnose();
		givePatient(diagnose);
		pickIllness(diagnose, illness);
		for (int i = 0; i < answers.length; i++) {
			// A null answer leaves question i unanswered but keeps later answers at their own
			// positions; for example ("感冒", "低热", null, "咽痒") answers questions 0 and 2.
			if (answers[i] != null) {
				answer(diagnose, i, answers[i]);
			}
		}
		return confirm(diagnose);
	}

	private static Dialog_Evaluate rating(Activity_Robot_Diagnose_Result result) {
		result.findViewById(R.id.score_bt).performClick();
		// The latest dialog is taken as the rating dialog; the cast fails if score_bt showed any
		// other kind.
		return (Dialog_Evaluate) ShadowDialog.getLatestDialog();
	}

	private static int litStars(Dialog_Evaluate d) {
		int lit = 0;
		for (int id : new int[] {R.id.star1_bt, R.id.star2_bt, R.id.star3_bt, R.id.star4_bt, R.id.star5_bt}) {
			// A star counts as lit only when its drawable was created from R.drawable.star_on.
			if (shadowOf(((ImageButton) d.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.star_on) {
				lit++;
			}
		}
		return lit;
	}

	/** Waits for the "提交成功" that closes the result screen. */
	private static void submitted(Activity_Robot_Diagnose_Result result) {
		// Waits for the result screen to finish before reading the toast, so the toast checked is
		// the one raised on submit.
		waitFor(result::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selfDiagnosisFromPatientToResult() {
		Activity_Robot_Diagnose diagnose = openDiagnose();
		diagnose.findViewById(R.id.who_bt).performClick();
		Intent asked = nextStarted(diagnose);
		Activity_Question_Who who = Robolectric.buildActivity(Activity_Question_Who.class, asked).setup().get();
		assertEquals("病人是谁", text(who, R.id.titlebar_title_text));
		// Pairs of button id name and sheet label; the ids are looked up by name with
		// getIdentifier.
		String[][] picks = {{"who_bt", "妈妈"}, {"sex_bt", "女"}, {"body_bt", "偏瘦"}, {"area_bt", "上海"}};
		for (String[] p : picks) {
			// Confirm is checked before each pick, so it is still off after three of the four
			// picks.
			assertFalse(who.findViewById(R.id.confirm_bt).isEnabled());
			who.findViewById(who.getResources().getIdentifier(p[0], "id", who.getPackageName())).performClick();
			pick(p[1]);
		}
		((SeekBar) who.findViewById(R.id.age_seekbar)).setProgress(42);
		who.findViewById(R.id.confirm_bt).performClick();
		assertEquals(1000, shadowOf(who).getResultCode());
		shadowOf(diagnose).receiveResult(asked, 1000, shadowOf(who).getResultIntent());
		// The who button shows the name, sex and age joined by commas; body and area are not shown
		// there.
		assertEquals("称呼：妈妈，性别：女，42岁", text(diagnose, R.id.who_bt));

		pickIllness(diagnose, "感冒");
		assertEquals("发热情况", question(diagnose, 0).getText().toString());
		assertFalse(diagnose.findViewById(R.id.confirm_bt).isEnabled());
		answer(diagnose, 0, "高热");
		// Question 1 is left unanswered.
		answer(diagnose, 2, "咽喉肿痛");

		Activity_Robot_Diagnose_Result result = confirm(diagnose);
		assertEquals("风热感冒", text(result, R.id.result_text));
		assertTrue(text(result, R.id.program_text).contains("银翘散"));
		// Patient info shows the sex as F and the age, spaced apart.
		assertEquals("称呼：妈妈    F    42", text(result, R.id.patient_info_text));
		// Only answered questions reach the ticket, so the unanswered middle one is left out.
		assertEquals(List.of("发热情况：高热", "咽喉感觉：咽喉肿痛"), symptoms(result));
	}

	@Test
	public void resultShowsProgramTicketAndRecordsInTabs() {
		// Opens sample result 451 directly; the title extra becomes the title bar text.
		Activity_Robot_Diagnose_Result result = openResult(new Intent().putExtra("title", "男，28岁，高热咽痛两天").putExtra("id", "451"));
		View program = result.findViewById(R.id.program_layout), ticket = result.findViewById(R.id.ticket_layout),
				record = result.findViewById(R.id.record_layout);
		assertEquals("男，28岁，高热咽痛两天", text(result, R.id.titlebar_title_text));
		assertEquals("风热感冒", text(result, R.id.result_text));
		assertEquals("风热之邪犯表，肺气失和。", text(result, R.id.etiology_text));
		assertEquals(View.VISIBLE, program.getVisibility());

		// Each panel carries its own tab buttons. Tapping one hides the visible panel and shows
		// the chosen one: program, then ticket, then record, then back to program.
		program.findViewById(R.id.middle_top_bt).performClick();
		assertEquals(View.GONE, program.getVisibility());
		assertEquals(View.VISIBLE, ticket.getVisibility());
		assertEquals("张先生    M    28", text(result, R.id.patient_info_text));
		assertEquals("2015-05-03 08:30", text(result, R.id.date_text));
		assertEquals(List.of("发热情况：高热", "怕冷程度：不怕冷", "咽喉感觉：咽喉肿痛"), symptoms(result));

		ticket.findViewById(R.id.right_top_bt).performClick();
		assertEquals(View.GONE, ticket.getVisibility());
		assertEquals(View.VISIBLE, record.getVisibility());
		assertEquals(List.of("没变化|服药一天，体温降到37.5度。"), records(result));

		record.findViewById(R.id.left_top_bt).performClick();
		assertEquals(View.GONE, record.getVisibility());
		assertEquals(View.VISIBLE, program.getVisibility());
	}

	@Test
	public void rateADiagnosisAndRecordHowItGoes() {
		Activity_Robot_Diagnose_Result result = diagnose("胃痛", "隐痛", "空腹加重");
		assertEquals("脾胃虚寒型胃痛", text(result, R.id.result_text));
		Dialog_Evaluate d = rating(result);
		// Tapping the third star lights the first three.
		d.findViewById(R.id.star3_bt).performClick();
		assertEquals(3, litStars(d));
		d.findViewById(R.id.confirm_bt).performClick();
		submitted(result);

		result = reopen(result);
		d = rating(result);
		assertEquals(3, litStars(d));
		// Reopened, the rating shows the saved three stars with confirm disabled, so a diagnosis
		// is rated once.
		assertFalse(d.findViewById(R.id.confirm_bt).isEnabled());
		d.dismiss();

		View record = result.findViewById(R.id.record_layout);
		result.findViewById(R.id.right_top_bt).performClick();
		assertEquals(View.VISIBLE, record.getVisibility());
		Button status = record.findViewById(R.id.status_bt);
		// With no status chosen yet, the note cannot be confirmed.
		assertFalse(record.findViewById(R.id.confirm_bt).isEnabled());
		status.performClick();
		assertEquals("有好转", status.getText().toString());
		status.performClick();
		status.performClick();
		// Each tap moves the status on: one tap gives 有好转, and two more give 加重了.
		assertEquals("加重了", status.getText().toString());
		// nanoTime makes the note unique, so the check after reopening cannot match an older note.
		String note = "吃了两天药 " + System.nanoTime();
		((EditText) record.findViewById(R.id.feedback_edit)).setText(note);
		record.findViewById(R.id.confirm_bt).performClick();
		submitted(result);

		// The fresh diagnosis holds just this one record.
		assertEquals(List.of("加重了|" + note), records(reopen(result)));
	}

	@Test
	public void myRobotRecordsOpenTheirResult() {
		Activity_Robot_Diagnose_Result made = diagnose("失眠", "入睡困难", "烦躁易怒");
		// The id extra of the result Intent is the key that the records list must hand on.
		String id = made.getIntent().getStringExtra("id");
		Activity_Robot_Mine mine = Robolectric.buildActivity(Activity_Robot_Mine.class).setup().get();
		assertEquals("我的机大夫", text(mine, R.id.titlebar_title_text));
		ListView list = mine.findViewById(R.id.list);
		// Count above 1 because position 0 is the header row.
		waitFor(() -> list.getAdapter().getCount() > 1);
		// newest first, under the one header row
		list.performItemClick(null, 1, 0);
		Intent opened = shadowOf(mine).getNextStartedActivity();
		assertEquals(Activity_Robot_Diagnose_Result.class.getName(), opened.getComponent().getClassName());
		assertEquals(id, opened.getStringExtra("id"));
		// The title extra carries the illness name.
		assertEquals("失眠", opened.getStringExtra("title"));
		assertEquals("肝火扰心型失眠", text(openResult(opened), R.id.result_text));
	}

	@Test
	public void myRecordsAskForTheNextPageOnceWhileItIsOnItsWay() throws Exception {
		String usr = registerAndLogin(newPhone(), "123456");
		// Eleven records for a new user; getCount includes the header, so 11 means header plus a
		// first page of ten.
		for (int i = 0; i < 11; i++) {
			post("robot_doctor/", "cmd", "add_robot_doctor", "usr_id", usr, "disease_id", "401");
		}
		Activity_Robot_Mine mine = Robolectric.buildActivity(Activity_Robot_Mine.class).setup().get();
		ListView list = mine.findViewById(R.id.list);
		waitFor(() -> list.getCount() == 11);
		scrollToEnd(list);
		scrollToEnd(list);
		waitFor(() -> list.getCount() > 11);
		waitForReplies(mine);
		// Two scrolls request the page once: header + 11 rows = 12.
		assertEquals(12, list.getCount());
	}

	@Test
	public void theAnswersDecideTheResult() {
		// no rule holds: the disease's default
		assertEquals("普通感冒", text(diagnose("感冒", "低热", null, "咽痒"), R.id.result_text));
		// two rules hold: the first one
		assertEquals("风热感冒", text(diagnose("感冒", "高热", "怕冷明显", "咽喉肿痛"), R.id.result_text));
		// one answer of a two-answer rule is not enough
		assertEquals("一般性失眠", text(diagnose("失眠", null, "思虑过多"), R.id.result_text));
	}

	@Test
	public void aClearedAnswerIsNotSent() {
		Activity_Robot_Diagnose diagnose = openDiagnose();
		givePatient(diagnose);
		pickIllness(diagnose, "感冒");
		answer(diagnose, 0, "高热");
		answer(diagnose, 2, "咽喉肿痛");
		question(diagnose, 0).performClick();
		// The sheet's confirm_layout clears the answer, and the button shows the question name
		// again.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_layout).performClick();
		assertEquals("发热情况", question(diagnose, 0).getText().toString());
		// One answer is still set, so confirm stays enabled; clearing the other disables it.
		assertTrue(diagnose.findViewById(R.id.confirm_bt).isEnabled());
		question(diagnose, 2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_layout).performClick();
		assertFalse(diagnose.findViewById(R.id.confirm_bt).isEnabled());

		answer(diagnose, 1, "怕冷明显");
		Activity_Robot_Diagnose_Result result = confirm(diagnose);
		assertEquals("风寒感冒", text(result, R.id.result_text));
		// Only question 1's answer reaches the result, and the ticket lists it alone.
		assertEquals(List.of("怕冷程度：怕冷明显"), symptoms(result));
	}

	@Test
	public void answersOfAnIllnessPickedBeforeAreDropped() {
		Activity_Robot_Diagnose diagnose = openDiagnose();
		givePatient(diagnose);
		pickIllness(diagnose, "感冒");
		answer(diagnose, 0, "高热");
		answer(diagnose, 2, "咽喉肿痛");
		pickIllness(diagnose, "失眠");
		// Picking another illness replaces the questions, and confirm is disabled again because
		// the earlier answers are gone.
		assertFalse(diagnose.findViewById(R.id.confirm_bt).isEnabled());
		answer(diagnose, 0, "早醒");
		Activity_Robot_Diagnose_Result result = confirm(diagnose);
		assertEquals("一般性失眠", text(result, R.id.result_text));
		// Only the new illness's answer is on the ticket.
		assertEquals(List.of("入睡情况：早醒"), symptoms(result));
	}

	@Test
	public void aQuestionWithoutANameLeavesTheOthers() throws Exception {
		Activity_Robot_Diagnose diagnose = openDiagnose();
		pickCold(diagnose, "name");
		// The question without a name is not shown, so the other questions move up one place.
		assertEquals(3, ((ViewGroup) diagnose.findViewById(R.id.content_layout)).getChildCount());
		assertEquals("怕冷程度", question(diagnose, 0).getText().toString());
		assertEquals("咽喉感觉", question(diagnose, 1).getText().toString());
	}

	@Test
	public void aQuestionWithoutAnswersLeavesTheOthersTheirOwn() throws Exception {
		Activity_Robot_Diagnose diagnose = openDiagnose();
		givePatient(diagnose);
		pickCold(diagnose, "answers");
		// The question without answers is left out as well, so position 0 now offers the answers
		// that the ticket shows under 怕冷程度.
		answer(diagnose, 0, "怕冷明显");
		answer(diagnose, 1, "咽喉肿痛");
		Activity_Robot_Diagnose_Result result = confirm(diagnose);
		assertEquals("风寒感冒", text(result, R.id.result_text));
		assertEquals(List.of("怕冷程度：怕冷明显", "咽喉感觉：咽喉肿痛"), symptoms(result));
	}

	@Test
	public void theRatingRunsFromOneToFiveStarsOncePerOwnDiagnosis() {
		Activity_Robot_Diagnose_Result result = diagnose("感冒", "不发热");
		Dialog_Evaluate d = rating(result);
		// An untouched rating dialog starts with five stars lit.
		assertEquals(5, litStars(d));
		d.findViewById(R.id.star1_bt).performClick();
		assertEquals(1, litStars(d));
		d.findViewById(R.id.confirm_bt).performClick();
		submitted(result);
		d = rating(reopen(result));
		assertEquals(1, litStars(d));
		assertFalse(d.findViewById(R.id.confirm_bt).isEnabled());
		// Once rated, the stars are disabled as well as confirm.
		assertFalse(d.findViewById(R.id.star5_bt).isEnabled());

		// untouched stars send five
		result = diagnose("感冒", "不发热");
		rating(result).findViewById(R.id.confirm_bt).performClick();
		submitted(result);
		assertEquals(5, litStars(rating(reopen(result))));

		// a sample case is nobody's own: the rating is refused with the reason
		result = openResult(new Intent().putExtra("id", "452"));
		rating(result).findViewById(R.id.confirm_bt).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("只能记录自己的诊断", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(result.isFinishing());
	}

	@Test
	public void aNewSearchEmptiesTheList() {
		Activity_Robot_Search search = Robolectric.buildActivity(Activity_Robot_Search.class).setup().get();
		ListView list = search.findViewById(R.id.list);
		((EditText) search.findViewById(R.id.search_edit)).setText("感冒");
		search.findViewById(R.id.search_bt).performClick();
		waitFor(() -> list.getCount() == 1);
		((EditText) search.findViewById(R.id.search_edit)).setText("骨折");
		search.findViewById(R.id.search_bt).performClick();
		waitFor(() -> search.findViewById(R.id.tips_layout).getVisibility() == View.VISIBLE);
		// The second search shows the tips and leaves 0 rows, so the first hit was cleared.
		assertEquals(0, list.getCount());
	}

	@Test
	public void aSecondTapBeforeTheQuestionsArriveDoesNotRelabelThem() {
		Activity_Robot_Search search = Robolectric.buildActivity(Activity_Robot_Search.class).setup().get();
		ListView list = search.findViewById(R.id.list);
		((EditText) search.findViewById(R.id.search_edit)).setText("感冒失眠");
		search.findViewById(R.id.search_bt).performClick();
		waitFor(() -> list.getCount() == 2);
		list.performItemClick(null, 0, 0);
		// The second tap comes before the first one's questions arrive. The result still names the
		// first disease, 401, with its own questions.
		list.performItemClick(null, 1, 0);
		waitFor(search::isFinishing);
		Intent picked = shadowOf(search).getResultIntent();
		assertEquals("感冒", picked.getStringExtra("illName"));
		assertEquals("401", picked.getStringExtra("disease_id"));
		assertTrue(picked.getStringExtra("result").contains("发热情况"));
	}

	@Test
	public void searchAndNoteErrorsAreShown() {
		Activity_Robot_Search search = Robolectric.buildActivity(Activity_Robot_Search.class).setup().get();
		search.findViewById(R.id.search_bt).performClick();
		// With an empty edit box, the search only shows a toast.
		assertEquals("请输入您要搜索的内容", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_edit)).setText("骨折");
		search.findViewById(R.id.search_bt).performClick();
		View tips = search.findViewById(R.id.tips_layout);
		waitFor(() -> tips.getVisibility() == View.VISIBLE);
		// With no hits, the list is INVISIBLE, not GONE, and the tips are shown.
		assertEquals(View.INVISIBLE, search.findViewById(R.id.list).getVisibility());

		// a progress note needs text
		Activity_Robot_Diagnose_Result result = diagnose("胃痛", "胀痛");
		View record = result.findViewById(R.id.record_layout);
		record.findViewById(R.id.status_bt).performClick();
		// A status is chosen but no text is entered; the alert asks for the note, and reopening
		// shows nothing recorded.
		record.findViewById(R.id.confirm_bt).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("请填写病情记录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(records(reopen(result)).isEmpty());
	}
}
