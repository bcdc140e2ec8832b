/*
 * Drives the home feed, topic, search, web page and collection screens under Robolectric, and
 * checks what each one shows and which screen each tap starts, by reading the extras of every
 * started Intent. Each test builds its screen from the home activity or from a hand-made Intent.
 * It waits with the inherited waitFor and waitForReplies until replies have filled the views, then
 * taps rows, tabs or buttons. The private helpers share one rule: row indexes passed to them count
 * data rows only, and they add the ListView's header count themselves. The paging checks expect
 * ten rows first and the remainder after scrolling to the end.
 */
package com.app.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import plugins.webview.Scene_WebView_Root;

/** Home feed, topics, illness tiles, search, the web page and my collection. */
public class HomeSearchTest extends BackendTest {

	// ---- helpers ----

	private static String extra(Intent intent, String key) {
		// getStringExtra gives null for a key that was never put, so comparing against an expected
		// id fails the assertion instead of throwing.
		return intent.getStringExtra(key);
	}

	/** Data rows of a list (headers left out) once the first reply has filled it. */
	private static ListView rows(Activity a, int atLeast) {
		ListView list = a.findViewById(R.id.list);
		// Polls until the rows after the headers number at least atLeast; paged screens pass 10 so
		// the first page is in place before any scroll.
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() >= atLeast);
		return list;
	}

	private static int dataCount(ListView list) {
		// getCount includes header views, so a result screen with its one tab header and ten items
		// gives 11 - 1 = 10 here.
		return list.getCount() - list.getHeaderViewsCount();
	}

	/** Taps data row i (0-based, after the headers) and answers the screen it opens. */
	private static Intent tapRow(Activity a, ListView list, int i) {
		// performItemClick takes an absolute position, so data row i is shifted past the headers:
		// with one header, row 0 is position 1.
		list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
		return nextStarted(a);
	}

	private static String rowTitle(ListView list, int i) {
		// Builds a fresh row from the adapter rather than reading a visible child, so titles can
		// be read for rows scrolled out of view; the index is offset by the header count, as in
		// tapRow.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
		return ((TextView) row.findViewById(R.id.title_text)).getText().toString();
	}

	/** The list's first header (the tab header of the result screens). */
	private static View header(ListView list) {
		// For a header position the wrapping header adapter returns the header View itself, so the
		// tests click the real tab layouts on it and read its live counts.
		return list.getAdapter().getView(0, null, list);
	}

	private static String text(View root, int id) {
		// The cast means an id naming a non-TextView widget throws ClassCastException instead of
		// failing an assertion.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String latestTips() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null while no alert dialog has been shown, so waitFor can poll this until a tip appears.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	private static Activity_Homepage homeWithFeed() {
		// setup() runs create, start, resume and makes the activity visible, so whatever the home
		// screen does in those steps has happened before the wait.
		Activity_Homepage home = Robolectric.buildActivity(Activity_Homepage.class).setup().get();
		ViewGroup data = home.findViewById(R.id.data_layout);
		// The feed counts as ready once data_layout holds at least one Block_Base; feature tiles
		// are not awaited on their own and are read in the same pass later.
		waitFor(() -> !children(data, Block_Base.class).isEmpty());
		return home;
	}

	private static <T> List<T> children(ViewGroup g, Class<T> type) {
		List<T> l = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++) {
			// Only direct children are inspected, in layout order, so tiles or blocks nested
			// deeper in data_layout are not found.
			if (type.isInstance(g.getChildAt(i))) l.add(type.cast(g.getChildAt(i)));
		}
		return l;
	}

	// ---- home feed ----

	@Test
	public void homeFeedShowsTopicsAndBlocksAndOpensThem() {
		Activity_Homepage home = homeWithFeed();
		ViewGroup data = home.findViewById(R.id.data_layout);
		List<String> tiles = new ArrayList<>();
		for (Homepage_Feature_Item f : children(data, Homepage_Feature_Item.class)) tiles.add(text(f, R.id.title_text));
		// The collected titles serve as the failure message, so a failing run prints every tile
		// title that was actually shown; order and extra tiles do not matter.
		assertTrue(tiles.toString(), tiles.containsAll(Arrays.asList("发烧", "失眠", "高血压", "四季养生")));
		// This title must not appear among the feature tiles.
		assertFalse(tiles.contains("月经不调"));

		// Keeps the first block of each source type in layout order. If the feed holds none of a
		// type, the variable stays null and the performClick below throws NullPointerException.
		Block_Base course = null, article = null;
		for (Block_Base b : children(data, Block_Base.class)) {
			if (b.source.equals("online_course") && course == null) course = b;
			if (b.source.equals("article") && article == null) article = b;
		}
		course.root_layout.performClick();
		Intent detail = nextStarted(home);
		// A course block opens the class detail screen, passing the block's id as "id".
		assertEquals(Activity_Class_Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals(course.id, extra(detail, "id"));

		// The article Intent is built from the block: its shown title, baseUrl + "page/article/" +
		// id as startPage, and the source_type and source_id pair that the web page's collect
		// button uses in the tests further down.
		article.root_layout.performClick();
		Intent page = nextStarted(home);
		assertEquals(Scene_WebView_Root.class.getName(), page.getComponent().getClassName());
		assertEquals(text(article, R.id.title_text), extra(page, "title"));
		assertEquals(GlobalInfo.baseUrl + "page/article/" + article.id, extra(page, "startPage"));
		assertEquals("article", extra(page, "source_type"));
		assertEquals(article.id, extra(page, "source_id"));
	}

	// ---- topic ----

	@Test
	public void topicTileShowsItsTabsAndPagesTheFirstOne() throws Exception {
		Activity_Homepage home = homeWithFeed();
		for (Homepage_Feature_Item f : children((ViewGroup) home.findViewById(R.id.data_layout), Homepage_Feature_Item.class)) {
			// The loop does not stop at the match, so a second tile with the same title would
			// start a second screen and leave an extra Intent queued.
			if (text(f, R.id.title_text).equals("四季养生")) f.getChildAt(0).performClick();
		}
		Intent intent = nextStarted(home);
		// The tile's label and the searchKey it sends differ; the test checks the key, not the
		// label.
		assertEquals("养生", extra(intent, "searchKey"));
		Activity_Search_Detail_Features topic = open(Activity_Search_Detail_Features.class, intent);
		ListView list = rows(topic, 10);
		View header = header(list);
		assertEquals("四季养生", text(header, R.id.features_text));
		// jx_text holds the first tab's total. 13 means a first page of 10 and a second page of 3.
		assertEquals("13", text(header, R.id.jx_text));
		assertEquals(10, dataCount(list));

		// a page that lands after a switch to another tab stays off it, and is asked again
		scrollToEnd(list);
		// The tab switch happens while the request that scrollToEnd set off may still be pending;
		// ywbd records the second tab's row count right after the switch.
		header.findViewById(R.id.ywbd_layout).performClick();
		int ywbd = dataCount(list);
		waitForReplies(topic);
		// Once every reply has landed, the second tab's count is unchanged, so the first tab's
		// page was not appended to it.
		assertEquals(ywbd, dataCount(list));
		header.findViewById(R.id.jx_layout).performClick();
		// Back on the first tab, only its first ten rows are shown; the late page was dropped, and
		// the block below shows it is requested again.
		assertEquals(10, dataCount(list));

		// the first tab loads its second page once, however often the list rests at the end,
		// and stops at the total.
		scrollToEnd(list);
		scrollToEnd(list);
		waitForReplies(topic);
		// Two scrolls to the end in a row give one extra page: 10 + 3 = 13, not 16.
		assertEquals(13, dataCount(list));
		scrollToEnd(list);
		waitForReplies(topic);
		// At the total of 13, a further scroll adds no rows.
		assertEquals(13, dataCount(list));

		// a course item opens the class page, an article the web page
		int courseRow = -1, articleRow = -1;
		// Scans all 13 titles. If a title is not found, its index stays -1, and tapRow then clicks
		// position -1 + 1 = 0, which is the tab header.
		for (int i = 0; i < 13; i++) {
			String t = rowTitle(list, i);
			if (t.equals("中医基础入门")) courseRow = i;
			if (t.equals("春季养生要点")) articleRow = i;
		}
		Intent c = tapRow(topic, list, courseRow);
		assertEquals(Activity_Class_Detail.class.getName(), c.getComponent().getClassName());
		// The course row carries its id, 301, to the class page.
		assertEquals("301", extra(c, "id"));
		Intent a = tapRow(topic, list, articleRow);
		assertEquals(Scene_WebView_Root.class.getName(), a.getComponent().getClassName());
		assertEquals("108", extra(a, "source_id"));
		assertEquals("article", extra(a, "source_type"));

		// each other tab holds as many rows as its count says
		for (int[] tab : new int[][] {{R.id.ywbd_layout, R.id.ywbd_text}, {R.id.wkt_layout, R.id.wkt_text},
				{R.id.other_layout, R.id.other_text}}) {
			header.findViewById(tab[0]).performClick();
			// A tab shows at most one page, min(10, its count): a count of 4 gives 4 rows, and a
			// count of 25 gives 10. The tab just chosen is disabled.
			assertEquals(Math.min(10, Integer.parseInt(text(header, tab[1]))), dataCount(list));
			assertFalse(header.findViewById(tab[0]).isEnabled());
		}
	}

	// ---- illness tiles ----

	@Test
	public void illnessTilesOpenTheTopicOrTheResultPage() {
		Activity_Homepage home = homeWithFeed();
		home.findViewById(R.id.ill_1_layout).performClick();
		Intent fever = nextStarted(home);
		// The two illness tiles lead to different screens, the topic screen and the plain result
		// screen, and both are keyed only by searchKey.
		assertEquals(Activity_Search_Detail_Features.class.getName(), fever.getComponent().getClassName());
		assertEquals("发烧", extra(fever, "searchKey"));

		home.findViewById(R.id.ill_3_layout).performClick();
		Intent pain = nextStarted(home);
		assertEquals(Activity_Search_Detail.class.getName(), pain.getComponent().getClassName());
		assertEquals("痛经", extra(pain, "searchKey"));
	}

	// ---- search ----

	@Test
	public void searchScreenLeadsToResultsByWordHotWordAndChip() {
		Activity_Homepage home = homeWithFeed();
		home.findViewById(R.id.search_bt).performClick();
		Activity_Search search = open(Activity_Search.class, nextStarted(home));
		// Waits for at least one hot-word row, then reads adapter position 2 directly, with no
		// header offset, unlike rowTitle; the hot-word tap further down uses the same raw
		// position.
		ListView hot = rows(search, 1);
		assertEquals("失眠", text(hot.getAdapter().getView(2, null, hot), R.id.name_text));
		ViewGroup chips = search.search_features.features_content_layout;
		assertEquals(5, chips.getChildCount());

		// With an empty edit box, search only shows a toast and starts nothing, so
		// getNextStartedActivity is null.
		search.findViewById(R.id.search_bt).performClick();
		assertEquals("请输入您要搜索的内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.search_edit)).setText("痛经");
		search.findViewById(R.id.search_bt).performClick();
		Activity_Search_Detail result = open(Activity_Search_Detail.class, nextStarted(search));
		ListView list = result.findViewById(R.id.list);
		View header = header(list);
		// This screen is not awaited through rows(); a wkt count of "1" is taken as the sign that
		// the reply has filled the header.
		waitFor(() -> text(header, R.id.wkt_text).equals("1"));
		assertEquals("1", text(header, R.id.other_text));
		// The first tab, ywbd, is shown by default, so its row count equals its header total; that
		// equality only holds while the total is at most one page of 10.
		assertEquals(Integer.parseInt(text(header, R.id.ywbd_text)), dataCount(list));
		header.findViewById(R.id.wkt_layout).performClick();
		assertEquals(1, dataCount(list));
		Intent course = tapRow(result, list, 0);
		assertEquals(Activity_Class_Detail.class.getName(), course.getComponent().getClassName());
		assertEquals("304", extra(course, "id"));
		// Switching to the other tab replaces the rows, so data row 0 is now that tab's single
		// item, which opens the web page with its own source_id.
		header.findViewById(R.id.other_layout).performClick();
		Intent page = tapRow(result, list, 0);
		assertEquals(Scene_WebView_Root.class.getName(), page.getComponent().getClassName());
		assertEquals("106", extra(page, "source_id"));

		// The search activity was never finished, so its hot list still responds after the result
		// screen was opened.
		hot.performItemClick(null, 2, 0);
		Intent byHot = nextStarted(search);
		assertEquals(Activity_Search_Detail_Features.class.getName(), byHot.getComponent().getClassName());
		assertEquals("失眠", extra(byHot, "searchKey"));

		// The fifth chip opens the topic screen, and its header reads the same topic title as the
		// home tile.
		chips.getChildAt(4).findViewById(R.id.item_layout).performClick();
		Intent byChip = nextStarted(search);
		assertEquals(Activity_Search_Detail_Features.class.getName(), byChip.getComponent().getClassName());
		Activity_Search_Detail_Features topic = open(Activity_Search_Detail_Features.class, byChip);
		assertEquals("四季养生", text(header(rows(topic, 10)), R.id.features_text));
	}

	@Test
	public void searchWithoutResultsOffersToAskADoctor() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Search_Detail.class).putExtra("searchKey", "小儿湿疹");
		Activity_Search_Detail result = open(Activity_Search_Detail.class, intent);
		// Waiting on the Dialog_Quit type tells the no-result prompt apart from any other dialog
		// shown earlier.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof Dialog_Quit);
		Dialog_Quit dialog = (Dialog_Quit) ShadowDialog.getLatestDialog();
		assertEquals("没有搜索结果，您可以提问请教医生", dialog.tips_text.getText().toString());
		assertEquals("去提问", dialog.confirm_bt.getText().toString());
		View header = header((ListView) result.findViewById(R.id.list));
		// All three tab counts read "0" when nothing matched.
		for (int id : new int[] {R.id.ywbd_text, R.id.wkt_text, R.id.other_text}) assertEquals("0", text(header, id));
		dialog.confirm_bt.performClick();
		Intent ask = nextStarted(result);
		assertEquals(Activity_Question_Step1.class.getName(), ask.getComponent().getClassName());
		// Confirming starts the question screen and finishes the result screen.
		assertTrue(result.isFinishing());
	}

	@Test
	public void firstResultTabLoadsItsSecondPage() throws Exception {
		String usr = registerAndLogin(newPhone(), "abc123");
		// nanoTime mod 1,000,000 appends up to six digits, so the word is unlikely to match
		// questions posted by earlier runs.
		String word = "眩晕" + (System.nanoTime() % 1000000);
		// Eleven questions: a full page of ten plus one, so the second page holds one row.
		for (int i = 0; i < 11; i++) {
			post("online_diagnosis/", "cmd", "add_online_diagnosis", "usr_id", usr, "question", word + "第" + i + "问");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Search_Detail.class).putExtra("searchKey", word);
		Activity_Search_Detail result = open(Activity_Search_Detail.class, intent);
		ListView list = rows(result, 10);
		assertEquals("11", text(header(list), R.id.ywbd_text));
		assertEquals(10, dataCount(list));
		// the page lands off the tab shown by then, and back on its tab is asked once
		scrollToEnd(list);
		header(list).findViewById(R.id.wkt_layout).performClick();
		waitForReplies(result);
		// The wkt tab shows 0 rows after every reply has landed, so the ywbd page that arrived
		// late did not land on it.
		assertEquals(0, dataCount(list));
		header(list).findViewById(R.id.ywbd_layout).performClick();
		scrollToEnd(list);
		scrollToEnd(list);
		waitForReplies(result);
		// Two scrolls request the page once: 10 + 1 = 11.
		assertEquals(11, dataCount(list));
		// The first question posted sits last, at index 10, so results run from the latest to the
		// earliest.
		assertEquals(word + "第0问", rowTitle(list, 10));
	}

	// ---- the web page ----

	@Test
	public void webPageShowsItsPageAndCollectsItsSource() throws Exception {
		registerAndLogin(newPhone(), "abc123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Scene_WebView_Root.class).putExtra("title", "胃疼的饮食调养")
				.putExtra("startPage", GlobalInfo.baseUrl + "page/article/109").putExtra("source_type", "article").putExtra("source_id", "109");
		Scene_WebView_Root page = open(Scene_WebView_Root.class, intent);
		assertEquals("胃疼的饮食调养", text(page, R.id.titlebar_title_text));
		// The WebView shadow records the URL last passed to it, so this shows startPage went
		// straight to the WebView.
		assertEquals(GlobalInfo.baseUrl + "page/article/109", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// The collect bar is visible because both source extras are present.
		assertEquals(View.VISIBLE, page.findViewById(R.id.bottombar_1_layout).getVisibility());

		page.findViewById(R.id.collect_bt).performClick();
		// The first tap collects the page and confirms with a toast.
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.collect_bt).performClick();
		// The second tap is refused with an alert tip rather than a toast, which is why latestTips
		// is polled here.
		waitFor(() -> "您已经收藏过了".equals(latestTips()));
	}

	@Test
	public void webPageWithoutSourceHasNoCollectBarAndCollectNeedsALogin() {
		Intent plain = new Intent(RuntimeEnvironment.getApplication(), Scene_WebView_Root.class).putExtra("title", "页面")
				.putExtra("startPage", GlobalInfo.baseUrl + "page/article/101");
		// Without source_type and source_id, the collect bar is GONE.
		assertEquals(View.GONE, open(Scene_WebView_Root.class, plain).findViewById(R.id.bottombar_1_layout).getVisibility());

		// A copy of the plain Intent with the source extras added. This test calls no login helper
		// and expects the login tip when collect is tapped.
		Scene_WebView_Root page = open(Scene_WebView_Root.class, new Intent(plain).putExtra("source_type", "article").putExtra("source_id", "101"));
		page.findViewById(R.id.collect_bt).performClick();
		waitFor(() -> "请先登录".equals(latestTips()));
	}

	// ---- my collection ----

	@Test
	public void myCollectionListsWhatTheUserCollectedPagedAndOpensIt() throws Exception {
		String usr = registerAndLogin(newPhone(), "abc123");
		// Eleven collects in order: course 301, articles 101 to 109, then diagnosis 201. The list
		// then pages as 10 rows and then 11.
		post("user/", "cmd", "add_collects", "usr_id", usr, "source_type", "online_course", "source_id", "301");
		for (int id = 101; id <= 109; id++) {
			post("user/", "cmd", "add_collects", "usr_id", usr, "source_type", "article", "source_id", "" + id);
		}
		post("user/", "cmd", "add_collects", "usr_id", usr, "source_type", "online_diagnosis", "source_id", "201");

		Activity_Homepage home = homeWithFeed();
		home.findViewById(R.id.user_bt).performClick();
		// The collection entry is tapped after user_bt on the same home activity.
		home.findViewById(R.id.my_collection_layout).performClick();
		Activity_My_Collect mine = open(Activity_My_Collect.class, nextStarted(home));
		assertEquals("我的收藏", text(mine, R.id.titlebar_title_text));
		ListView list = rows(mine, 10);
		assertEquals(10, dataCount(list));
		scrollToEnd(list);
		scrollToEnd(list);
		waitForReplies(mine);
		// The second page adds one row: 10 + 1 = 11. The extra scroll after it adds nothing.
		assertEquals(11, dataCount(list));
		scrollToEnd(list);
		waitForReplies(mine);
		assertEquals(11, dataCount(list));
		// Row 10 is the course, collected first, and row 0 is the diagnosis, collected last, so
		// the list runs latest first.
		assertEquals("中医基础入门", rowTitle(list, 10));

		Intent question = tapRow(mine, list, 0);
		assertEquals(Scene_WebView_Root.class.getName(), question.getComponent().getClassName());
		assertEquals("online_diagnosis", extra(question, "source_type"));
		assertEquals("201", extra(question, "source_id"));
		// Diagnosis items open the web page at baseUrl + "page/online_diagnosis/" + id, carrying
		// their source pair for collecting.
		assertEquals(GlobalInfo.baseUrl + "page/online_diagnosis/201", extra(question, "startPage"));
		Intent course = tapRow(mine, list, 10);
		assertEquals(Activity_Class_Detail.class.getName(), course.getComponent().getClassName());
		assertEquals("301", extra(course, "id"));
	}

	// ---- recycled rows ----

	@Test
	public void recycledRowShowsItsOwnAppendixAndText() {
		// Block_Adapter takes four parallel lists. The assertions tie the first to the icon, the
		// second to the title, the third to the appendix and the fourth to the description.
		Block_Adapter adapter = new Block_Adapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("", "")),
				new ArrayList<>(Arrays.asList("第一行", "")), new ArrayList<>(Arrays.asList("", "附注")),
				new ArrayList<>(Arrays.asList("很长的一段说明", "")));
		View row = adapter.getView(0, null, null);
		TextView appendix = row.findViewById(R.id.appendix_text), desc = row.findViewById(R.id.desc_text);
		assertEquals(View.GONE, appendix.getVisibility());
		// Row 0 has no appendix, so the appendix is GONE and the description gets two lines.
		assertEquals(2, desc.getMaxLines());

		// Binding row 1 into row 0's view must reset every field: the appendix is shown with its
		// own text, and the title and description are emptied rather than kept from row 0.
		adapter.getView(1, row, null);
		assertEquals(View.VISIBLE, appendix.getVisibility());
		assertEquals("附注", appendix.getText().toString());
		assertEquals("", text(row, R.id.title_text));
		assertEquals("", desc.getText().toString());

		// The icon and description lists hold one entry for two titles.
		adapter = new Block_Adapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("")),
				new ArrayList<>(Arrays.asList("甲", "乙")), new ArrayList<>(Arrays.asList("", "附注")), new ArrayList<>(Arrays.asList("说明")));
		row = adapter.getView(0, null, null);
		adapter.getView(1, row, null);
		// Row 1 has an appendix, and its description is held to one line.
		assertEquals(1, ((TextView) row.findViewById(R.id.desc_text)).getMaxLines());

		adapter = new Block_Adapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("head_icon", "")),
				new ArrayList<>(Arrays.asList("甲", "乙")), new ArrayList<>(Arrays.asList("")), new ArrayList<>(Arrays.asList("")));
		row = adapter.getView(0, null, null);
		// The first list gives row 0 an icon name and row 1 none.
		adapter.getView(1, row, null); // a row without an icon shows the default one, not the last row's
		assertEquals(R.drawable.desc_default, shadowOf(((ImageView) row.findViewById(R.id.desc_img)).getDrawable()).getCreatedFromResId());

		// a hot word without name or heat shows neither of the last one's
		Fever_Adapter fever = new Fever_Adapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("发烧", "")),
				new ArrayList<>(Arrays.asList("80", "")));
		row = fever.getView(0, null, null);
		fever.getView(1, row, null);
		assertEquals("", text(row, R.id.name_text));
		assertEquals(50, ((LinearLayout.LayoutParams) row.findViewById(R.id.left_text).getLayoutParams()).weight, 0);
	}
}
