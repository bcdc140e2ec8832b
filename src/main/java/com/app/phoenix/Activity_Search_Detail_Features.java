/*
 * Shows the search results for one key in four categories, with a header that switches between
 * them and a list that loads more rows as it is scrolled. The first onStart sends one
 * search_subject request. parseResponse fills four sets of parallel per-category lists from the
 * reply and passes the totals to the header. initValue copies the chosen category into the seven
 * displayed lists, and the header callback sets the category and its count before calling it.
 * Scrolling to the bottom sends that category's paging request, whose reply is appended to both
 * the category's lists and the displayed ones. Tapping a row opens a detail screen or a web view
 * with that row's values.
 */
package com.app.phoenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import plugins.webview.Scene_WebView_Root;

/**
 * Implements the header's Delegate, so category presses come back through
 * callBack_SearchDetailHeaderPressed.
 */
public class Activity_Search_Detail_Features extends BaseActivity
		implements
		com.app.phoenix.Search_Detail_Features_Header.Delegate {

	/**
	 * Query text from the launching Intent's extras. It stays null when no extras were passed;
	 * then no request is sent and the header text is not set.
	 */
	private String searchKey;

	/**
	 * Displayed lists, kept parallel: index i of each list belongs to the same row. initValue
	 * clears and refills them and paging replies append to them. They are never reassigned after
	 * initView, which passed these same objects to the adapter.
	 */
	private ArrayList<String> iconArray;
	private ArrayList<String> titleArray;
	private ArrayList<String> appendixArray;
	private ArrayList<String> descArray;
	private ArrayList<String> urlArray;
	private ArrayList<String> idArray;
	private ArrayList<String> sourceArray;

	/**
	 * Cached rows of the subjects block, filled from the first reply and from search_more_subject
	 * pages. initValue(0) copies them into the displayed lists.
	 */
	private ArrayList<String> jx_iconArray;
	private ArrayList<String> jx_titleArray;
	private ArrayList<String> jx_appendixArray;
	private ArrayList<String> jx_descArray;
	private ArrayList<String> jx_urlArray;
	private ArrayList<String> jx_idArray;
	private ArrayList<String> jx_sourceArray;

	/**
	 * Cached rows of the diagnoses block, filled from the first reply and from
	 * search_more_diagnose pages. initValue(1) copies them into the displayed lists.
	 */
	private ArrayList<String> ywbd_iconArray;
	private ArrayList<String> ywbd_titleArray;
	private ArrayList<String> ywbd_appendixArray;
	private ArrayList<String> ywbd_descArray;
	private ArrayList<String> ywbd_urlArray;
	private ArrayList<String> ywbd_idArray;
	private ArrayList<String> ywbd_sourceArray;

	/**
	 * Cached rows of the courses block. There are no url or source lists because course rows are
	 * read with only icon, title, appendix, abstract and id.
	 */
	private ArrayList<String> wkt_iconArray;
	private ArrayList<String> wkt_titleArray;
	private ArrayList<String> wkt_appendixArray;
	private ArrayList<String> wkt_descArray;
	private ArrayList<String> wkt_idArray;

	/**
	 * Cached rows of the articles block, filled from the first reply and from search_more_article
	 * pages. initValue(3) copies them into the displayed lists.
	 */
	private ArrayList<String> other_iconArray;
	private ArrayList<String> other_titleArray;
	private ArrayList<String> other_appendixArray;
	private ArrayList<String> other_descArray;
	private ArrayList<String> other_urlArray;
	private ArrayList<String> other_idArray;
	private ArrayList<String> other_sourceArray;

	/**
	 * Total row count for the shown category. It is set by the header callback or from the
	 * subjects total_num, and initValue compares it with the shown row count to set isLast.
	 */
	private int currentCount;
	/**
	 * Shown category, 0 to 3, starting at 0. It picks which cache initValue copies, which paging
	 * command the scroll listener sends, which paging replies are accepted and how a tap is
	 * handled.
	 */
	private int currentPosition;
	/**
	 * True once the shown category holds all its rows, which stops any further paging request from
	 * the scroll listener.
	 */
	private boolean isLast;

	private Search_Detail_Features_Header search_header;
	private ListView list;
	private Block_Adapter adapter;
	private ImageButton back_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_detail_features);
		initView();
	}

	/**
	 * Lets onStart send the first search only once, so returning from a detail screen does not
	 * send it again. parseResponse appends without clearing, so a second reply would duplicate
	 * every cached row.
	 */
	private boolean isfirst = true;

	/**
	 * Reads the query, creates every list empty, and wires up the header, adapter and listeners.
	 * It runs from onCreate, so it finishes before onStart can send a request.
	 */
	private void initView() {
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			searchKey = bd.getString("searchKey");
		}

		iconArray = new ArrayList<String>();
		titleArray = new ArrayList<String>();
		appendixArray = new ArrayList<String>();
		descArray = new ArrayList<String>();
		urlArray = new ArrayList<String>();
		idArray = new ArrayList<String>();
		sourceArray = new ArrayList<String>();

		jx_iconArray = new ArrayList<String>();
		jx_titleArray = new ArrayList<String>();
		jx_appendixArray = new ArrayList<String>();
		jx_descArray = new ArrayList<String>();
		jx_urlArray = new ArrayList<String>();
		jx_idArray = new ArrayList<String>();
		jx_sourceArray = new ArrayList<String>();

		ywbd_iconArray = new ArrayList<String>();
		ywbd_titleArray = new ArrayList<String>();
		ywbd_appendixArray = new ArrayList<String>();
		ywbd_descArray = new ArrayList<String>();
		ywbd_urlArray = new ArrayList<String>();
		ywbd_idArray = new ArrayList<String>();
		ywbd_sourceArray = new ArrayList<String>();

		wkt_iconArray = new ArrayList<String>();
		wkt_titleArray = new ArrayList<String>();
		wkt_appendixArray = new ArrayList<String>();
		wkt_descArray = new ArrayList<String>();
		wkt_idArray = new ArrayList<String>();

		other_iconArray = new ArrayList<String>();
		other_titleArray = new ArrayList<String>();
		other_appendixArray = new ArrayList<String>();
		other_descArray = new ArrayList<String>();
		other_urlArray = new ArrayList<String>();
		other_idArray = new ArrayList<String>();
		other_sourceArray = new ArrayList<String>();

		list = (ListView) findViewById(R.id.list);
		// The header is built in code and added as a non-selectable list header. It takes ListView
		// position 0, which is why the row handlers below subtract one.
		search_header = new Search_Detail_Features_Header(this, null);
		// Setting the delegate routes the header's category presses to
		// callBack_SearchDetailHeaderPressed.
		search_header.delegate = this;
		// A null or empty key leaves the header text unset.
		if (searchKey != null && !searchKey.isEmpty()) {
			search_header.features_text.setText(searchKey);
		}
		list.addHeaderView(search_header, null, false);

		// The adapter is given the icon, title, appendix and desc lists. The url, id and source
		// lists are read only by taps and by paging.
		adapter = new Block_Adapter(this, iconArray, titleArray, appendixArray,
				descArray);
		list.setAdapter(adapter);
		// Paging starts only when scrolling comes to rest with the last position visible, not on
		// every scroll frame; onScroll does nothing.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the header. With 10 rows the count is 11, so the last row
					// is at position 10.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// currentPosition picks the paging command, with 0 to 3 matching subjects,
						// diagnoses, courses and articles. Any other value requests nothing. While a
						// page is on its way, resting at the bottom again asks for nothing.
						if (!isLast && !isLoading) {
							if (currentPosition == 0) {
								networkActionMore("search_more_subject");
							} else if (currentPosition == 1) {
								networkActionMore("search_more_diagnose");
							} else if (currentPosition == 2) {
								networkActionMore("search_more_course");
							} else if (currentPosition == 3) {
								networkActionMore("search_more_article");
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Taps are routed by the shown category, since the displayed lists hold only that
		// category's rows.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the header, so the first row arrives as 1 and maps to index 0.
				// The size checks keep a tap from reading past the lists.
				if (currentPosition == 0) {
					if (urlArray.size() > (position - 1)) {
						// source is never null here because parsing fills missing fields with
						// empty strings. A subject row whose source is online_course opens the
						// course detail screen by id. Any other row opens in the web view with its
						// title, url, id and source.
						String source = sourceArray.get(position - 1);
						if (source
								.equalsIgnoreCase("online_course")) {

							Intent intent = new Intent();
							intent.setClass(Activity_Search_Detail_Features.this,
									Activity_Class_Detail.class);
							intent.putExtra("id", idArray.get(position - 1));
							startActivity(intent);
						} else {
							Intent mIntent = new Intent(Activity_Search_Detail_Features.this,
									Scene_WebView_Root.class);
							mIntent.putExtra("title", titleArray.get(position - 1));
							mIntent.putExtra("startPage", urlArray.get(position - 1));
							mIntent.putExtra("source_id", idArray.get(position - 1));
							mIntent.putExtra("source_type", sourceArray.get(position - 1));
							startActivity(mIntent);
						}
					}
				} else if (currentPosition == 1) {
					if (urlArray.size() > (position - 1)) {
						Intent mIntent = new Intent(Activity_Search_Detail_Features.this,
								Scene_WebView_Root.class);
						mIntent.putExtra("title", titleArray.get(position - 1));
						mIntent.putExtra("startPage", urlArray.get(position - 1));
						mIntent.putExtra("source_id", idArray.get(position - 1));
						mIntent.putExtra("source_type", sourceArray.get(position - 1));
						startActivity(mIntent);
					}
				} else if (currentPosition == 2) {
					// Course rows have no url or source, since initValue leaves those lists empty
					// for index 2. So this branch checks idArray and opens the course detail
					// screen by id only.
					if (idArray.size() > (position - 1)) {
						Intent intent = new Intent();
						intent.setClass(Activity_Search_Detail_Features.this,
								Activity_Class_Detail.class);
						intent.putExtra("id", idArray.get(position - 1));
						startActivity(intent);
					}
				} else if (currentPosition == 3) {
					if (urlArray.size() > (position - 1)) {
						Intent mIntent = new Intent(Activity_Search_Detail_Features.this,
								Scene_WebView_Root.class);
						mIntent.putExtra("title", titleArray.get(position - 1));
						mIntent.putExtra("startPage", urlArray.get(position - 1));
						mIntent.putExtra("source_id", idArray.get(position - 1));
						mIntent.putExtra("source_type", sourceArray.get(position - 1));
						startActivity(mIntent);
					}
				}
			}
		});

		// The back button is inside the header view, so it is looked up there, and its clicks go
		// to onClick.
		back_bt = (ImageButton) search_header.findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (isfirst) {
			isfirst = false;

			// A missing or empty key skips the request, and every list stays empty.
			if (searchKey != null && !searchKey.isEmpty()) {
				networkAction();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; any other view passed here is ignored.
		if (v == back_bt) {
			finish();
		}
	}

	/**
	 * Rebuilds the displayed lists from the cache of category index, then sets isLast and
	 * refreshes the adapter. An index outside 0 to 3 leaves the displayed lists empty.
	 */
	private void initValue(int index) {
		iconArray.clear();
		titleArray.clear();
		appendixArray.clear();
		descArray.clear();
		urlArray.clear();
		idArray.clear();
		sourceArray.clear();

		int max = 0;
		if (index == 0) {
			max = jx_titleArray.size();
			// The loop is bounded by the title list. The cache lists are always appended together,
			// one entry each per row, so they all have the same length.
			for (int i = 0; i < max; i++) {
				iconArray.add(jx_iconArray.get(i));
				titleArray.add(jx_titleArray.get(i));
				appendixArray.add(jx_appendixArray.get(i));
				descArray.add(jx_descArray.get(i));
				idArray.add(jx_idArray.get(i));
				urlArray.add(jx_urlArray.get(i));
				sourceArray.add(jx_sourceArray.get(i));
			}
		} else if (index == 1) {
			max = ywbd_titleArray.size();
			for (int i = 0; i < max; i++) {
				iconArray.add(ywbd_iconArray.get(i));
				titleArray.add(ywbd_titleArray.get(i));
				appendixArray.add(ywbd_appendixArray.get(i));
				descArray.add(ywbd_descArray.get(i));
				idArray.add(ywbd_idArray.get(i));
				urlArray.add(ywbd_urlArray.get(i));
				sourceArray.add(ywbd_sourceArray.get(i));
			}
		} else if (index == 2) {
			// Only five lists are copied for courses, so urlArray and sourceArray stay empty while
			// index 2 is shown.
			max = wkt_titleArray.size();
			for (int i = 0; i < max; i++) {
				iconArray.add(wkt_iconArray.get(i));
				titleArray.add(wkt_titleArray.get(i));
				appendixArray.add(wkt_appendixArray.get(i));
				descArray.add(wkt_descArray.get(i));
				idArray.add(wkt_idArray.get(i));
			}
		} else if (index == 3) {
			max = other_titleArray.size();
			for (int i = 0; i < max; i++) {
				iconArray.add(other_iconArray.get(i));
				titleArray.add(other_titleArray.get(i));
				appendixArray.add(other_appendixArray.get(i));
				descArray.add(other_descArray.get(i));
				idArray.add(other_idArray.get(i));
				urlArray.add(other_urlArray.get(i));
				sourceArray.add(other_sourceArray.get(i));
			}
		}

		// Example: currentCount 25 with 10 rows copied gives isLast false, so reaching the bottom
		// can page; with 25 rows copied it becomes true. A count of 0 makes even an empty list
		// complete.
		if (titleArray.size() >= currentCount) {
			isLast = true;
		} else {
			isLast = false;
		}

		// The lists were changed in place, so the adapter is told to redraw from them.
		adapter.notifyDataSetChanged();
	}

	// network

	/* 搜索-首次请求数据 */
	private void networkAction() {

		// parseResponse handles the reply under cmd search_subject, which holds the first rows and
		// totals of all four categories.
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd",
				"search_subject"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("query_string", searchKey));

		// Posts to the search path under GlobalInfo.baseUrl with the current key and the global
		// user id.
		networkWithPost(pList, GlobalInfo.baseUrl + "search/");
	}
	
	/**
	 * Requests the next page of one category. start_index is the number of rows already shown:
	 * with 10 loaded it sends start_index 10 and asks for 10 more. A reply that lands once another
	 * category is shown is dropped; back on its category, the same page is asked for again.
	 */
	private void networkActionMore(String cmd) {

		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", cmd));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		// The displayed lists hold exactly the shown category's rows, because initValue rebuilds
		// them on every switch. That makes their size a valid offset into that category.
		pList.add(new NameValuePair("start_index", titleArray.size() + ""));
		pList.add(new NameValuePair("req_num", "10"));
		pList.add(new NameValuePair("query_string", searchKey));

		networkWithPost(pList, GlobalInfo.baseUrl + "search/");
	}

	/**
	 * Handles each reply after the base class has seen it, dispatching on cmd. search_subject
	 * fills all four caches and the header values; each search_more_* reply is appended only while
	 * its category is shown. A reply without cmd, or with any other cmd, changes nothing here. A
	 * JSONException from a field of the wrong type propagates to the caller.
	 */
	@Override
	public void parseResponse(JSONObject response) throws JSONException {
		super.parseResponse(response);

		if (response.has("cmd")) {
			String cmd = response.getString("cmd");
			if (cmd != null
					&& cmd.equalsIgnoreCase("search_subject")) {
				// Collects the header's values: the subjects block's title, desc and icon, plus
				// the total_num of each block under keys jx, ywbd, wkt and other.
				HashMap<String, String> map = new HashMap<String, String>();

				JSONObject subjects;
				// A block that is absent or empty adds no rows and no count.
				if (response.has("subjects")) {
					subjects = response.getJSONObject("subjects");
					if (subjects != null && subjects.length() > 0) {
						if (subjects.has("title")) {

							String feature_title = subjects.getString("title");
							map.put("title", feature_title);
						}
						if (subjects.has("abstract")) {

							String feature_desc = subjects
									.getString("abstract");
							map.put("desc", feature_desc);
						}
						if (subjects.has("icon")) {

							String feature_icon = subjects.getString("icon");
							map.put("icon", feature_icon);
						}
						if (subjects.has("subject_id")) {

							subjects.getString("subject_id");
						}
						if (subjects.has("total_num")) {

							String total_num = subjects.getString("total_num");
							map.put("jx", total_num);
						}
						if (subjects.has("data")) {
							JSONObject data = subjects.getJSONObject("data");
							if (data != null && data.length() > 0) {
								// data is an object keyed by position strings, read from "0" to
								// length-1. Keys outside that range are skipped. With keys "0" and
								// "2" the length is 2, so "0" is read, "1" is absent and "2" is
								// never reached.
								for (int i = 0; i < data.length(); i++) {
									if (data.has(i + "")) {
										JSONObject obj = data.getJSONObject(i
												+ "");
										if (obj != null) {
											// Missing fields default to empty strings, and every
											// row adds one entry to each of the seven lists, which
											// keeps them parallel.
											String icon = "";
											String title = "";
											String appendix = "";
											String desc = "";
											String url = "";
											String id = "";
											String source = "";

											if (obj.has("icon")) {
												icon = obj.getString("icon");
											}
											if (obj.has("title")) {
												title = obj.getString("title");
											}
											if (obj.has("appendix")) {
												appendix = obj
														.getString("appendix");
											}
											if (obj.has("abstract")) {
												desc = obj
														.getString("abstract");
											}
											if (obj.has("url")) {
												url = obj.getString("url");
											}
											if (obj.has("id")) {
												id = obj.getString("id");
											}
											if (obj.has("source")) {
												source = obj.getString("source");
											}

											jx_iconArray.add(icon);
											jx_titleArray.add(title);
											jx_appendixArray.add(appendix);
											jx_descArray.add(desc);
											jx_urlArray.add(url);
											jx_idArray.add(id);
											jx_sourceArray.add(source);
										}
									}
								}
							}
						}
					}
				}
				// The subjects variable is reused for each block. Diagnoses, courses and articles
				// give only their total_num and rows to the header map, not a title, abstract or
				// icon.
				if (response.has("diagnoses")) {
					subjects = response.getJSONObject("diagnoses");
					if (subjects != null && subjects.length() > 0) {
						if (subjects.has("total_num")) {

							String total_num = subjects.getString("total_num");
							map.put("ywbd", total_num);
						}
						if (subjects.has("data")) {
							JSONObject data = subjects.getJSONObject("data");
							if (data != null && data.length() > 0) {
								for (int i = 0; i < data.length(); i++) {
									if (data.has(i + "")) {
										JSONObject obj = data.getJSONObject(i
												+ "");
										if (obj != null) {
											String icon = "";
											String title = "";
											String appendix = "";
											String desc = "";
											String url = "";
											String id = "";
											String source = "";

											if (obj.has("icon")) {
												icon = obj.getString("icon");
											}
											if (obj.has("title")) {
												title = obj.getString("title");
											}
											if (obj.has("appendix")) {
												appendix = obj
														.getString("appendix");
											}
											if (obj.has("abstract")) {
												desc = obj
														.getString("abstract");
											}
											if (obj.has("url")) {
												url = obj.getString("url");
											}
											if (obj.has("id")) {
												id = obj.getString("id");
											}
											if (obj.has("source")) {
												source = obj.getString("source");
											}

											ywbd_iconArray.add(icon);
											ywbd_titleArray.add(title);
											ywbd_appendixArray.add(appendix);
											ywbd_descArray.add(desc);
											ywbd_urlArray.add(url);
											ywbd_idArray.add(id);
											ywbd_sourceArray.add(source);
										}
									}
								}
							}
						}
					}
				}
				if (response.has("courses")) {
					subjects = response.getJSONObject("courses");
					if (subjects != null && subjects.length() > 0) {
						if (subjects.has("total_num")) {

							String total_num = subjects.getString("total_num");
							map.put("wkt", total_num);
						}
						if (subjects.has("data")) {
							JSONObject data = subjects.getJSONObject("data");
							if (data != null && data.length() > 0) {
								for (int i = 0; i < data.length(); i++) {
									if (data.has(i + "")) {
										JSONObject obj = data.getJSONObject(i
												+ "");
										if (obj != null) {
											// Course rows read no url or source, matching the five
											// wkt lists.
											String icon = "";
											String title = "";
											String appendix = "";
											String desc = "";
											String id = "";

											if (obj.has("icon")) {
												icon = obj.getString("icon");
											}
											if (obj.has("title")) {
												title = obj.getString("title");
											}
											if (obj.has("appendix")) {
												appendix = obj
														.getString("appendix");
											}
											if (obj.has("abstract")) {
												desc = obj
														.getString("abstract");
											}

											if (obj.has("id")) {
												id = obj.getString("id");
											}

											wkt_iconArray.add(icon);
											wkt_titleArray.add(title);
											wkt_appendixArray.add(appendix);
											wkt_descArray.add(desc);
											wkt_idArray.add(id);
										}
									}
								}
							}
						}
					}
				}
				if (response.has("articles")) {
					subjects = response.getJSONObject("articles");
					if (subjects != null && subjects.length() > 0) {
						if (subjects.has("total_num")) {

							String total_num = subjects.getString("total_num");
							map.put("other", total_num);
						}
						if (subjects.has("data")) {
							JSONObject data = subjects.getJSONObject("data");
							if (data != null && data.length() > 0) {
								for (int i = 0; i < data.length(); i++) {
									if (data.has(i + "")) {
										JSONObject obj = data.getJSONObject(i
												+ "");
										if (obj != null) {
											String icon = "";
											String title = "";
											String appendix = "";
											String desc = "";
											String url = "";
											String id = "";
											String source = "";

											if (obj.has("icon")) {
												icon = obj.getString("icon");
											}
											if (obj.has("title")) {
												title = obj.getString("title");
											}
											if (obj.has("appendix")) {
												appendix = obj
														.getString("appendix");
											}
											if (obj.has("abstract")) {
												desc = obj
														.getString("abstract");
											}
											if (obj.has("url")) {
												url = obj.getString("url");
											}
											if (obj.has("id")) {
												id = obj.getString("id");
											}
											if (obj.has("source")) {
												source = obj.getString("source");
											}

											other_iconArray.add(icon);
											other_titleArray.add(title);
											other_appendixArray.add(appendix);
											other_descArray.add(desc);
											other_urlArray.add(url);
											other_idArray.add(id);
											other_sourceArray.add(source);
										}
									}
								}
							}
						}
					}
				}

				// The header gets the map before the list is rebuilt. Keys for absent blocks are
				// missing, so lookups on them return null.
				search_header.setValue(map);
				// currentCount comes only from the subjects total; it stays unchanged when that
				// block has no total_num. A non-numeric total makes Integer.valueOf throw
				// NumberFormatException.
				if (map.get("jx") != null) currentCount = Integer.valueOf(map.get("jx"));

				// With currentPosition still at its starting 0, this shows the subjects rows. It
				// also sets isLast from currentCount.
				initValue(currentPosition);

				adapter.notifyDataSetChanged();
			} else if (cmd != null
					&& cmd.equalsIgnoreCase("search_more_subject") && currentPosition == 0) {
				// Rows go to the jx cache and also straight onto the displayed lists, so the list
				// grows in place and a later switch back through initValue still includes this
				// page.
				if (response.has("data")) {
					JSONObject data = response.getJSONObject("data");
					if (data != null && data.length() > 0) {
						for (int i = 0; i < data.length(); i++) {
							if (data.has(i + "")) {
								JSONObject obj = data.getJSONObject(i + "");
								if (obj != null) {
									String icon = "";
									String title = "";
									String appendix = "";
									String desc = "";
									String url = "";
									String id = "";
									String source = "";

									if (obj.has("icon")) {
										icon = obj.getString("icon");
									}
									if (obj.has("title")) {
										title = obj.getString("title");
									}
									if (obj.has("appendix")) {
										appendix = obj.getString("appendix");
									}
									if (obj.has("abstract")) {
										desc = obj.getString("abstract");
									}
									if (obj.has("url")) {
										url = obj.getString("url");
									}
									if (obj.has("id")) {
										id = obj.getString("id");
									}
									if (obj.has("source")) {
										source = obj.getString("source");
									}

									jx_iconArray.add(icon);
									jx_titleArray.add(title);
									jx_appendixArray.add(appendix);
									jx_descArray.add(desc);
									jx_urlArray.add(url);
									jx_idArray.add(id);
									jx_sourceArray.add(source);
									
									iconArray.add(icon);
									titleArray.add(title);
									appendixArray.add(appendix);
									descArray.add(desc);
									idArray.add(id);
									urlArray.add(url);
									sourceArray.add(source);
								}
							}
						}
						
						// isLast is only ever set true here. Example: total_num 23 with pages of
						// 10 gives 10, 20, then 23 rows, and the third page sets it. A reply
						// without total_num leaves it as it was. An empty data block skips this
						// whole update, so the next stop at the bottom asks for the same
						// start_index again.
						if (response.has("total_num")) {
							String total_num = response.getString("total_num");
							if(titleArray.size() >= Integer.valueOf(total_num)){
								isLast = true;
							}
						}
						
						adapter.notifyDataSetChanged();
					}
				}
			} else if (cmd != null
					&& cmd.equalsIgnoreCase("search_more_diagnose") && currentPosition == 1) {
				// Same as the subjects page, for category 1 and the ywbd cache.
				if (response.has("data")) {
					JSONObject data = response.getJSONObject("data");
					if (data != null && data.length() > 0) {
						for (int i = 0; i < data.length(); i++) {
							if (data.has(i + "")) {
								JSONObject obj = data.getJSONObject(i + "");
								if (obj != null) {
									String icon = "";
									String title = "";
									String appendix = "";
									String desc = "";
									String url = "";
									String id = "";
									String source = "";

									if (obj.has("icon")) {
										icon = obj.getString("icon");
									}
									if (obj.has("title")) {
										title = obj.getString("title");
									}
									if (obj.has("appendix")) {
										appendix = obj.getString("appendix");
									}
									if (obj.has("abstract")) {
										desc = obj.getString("abstract");
									}
									if (obj.has("url")) {
										url = obj.getString("url");
									}
									if (obj.has("id")) {
										id = obj.getString("id");
									}
									if (obj.has("source")) {
										source = obj.getString("source");
									}

									ywbd_iconArray.add(icon);
									ywbd_titleArray.add(title);
									ywbd_appendixArray.add(appendix);
									ywbd_descArray.add(desc);
									ywbd_urlArray.add(url);
									ywbd_idArray.add(id);
									ywbd_sourceArray.add(source);
									
									iconArray.add(icon);
									titleArray.add(title);
									appendixArray.add(appendix);
									descArray.add(desc);
									idArray.add(id);
									urlArray.add(url);
									sourceArray.add(source);
								}
							}
						}
						
						if (response.has("total_num")) {
							String total_num = response.getString("total_num");
							if(titleArray.size() >= Integer.valueOf(total_num)){
								isLast = true;
							}
						}
						
						adapter.notifyDataSetChanged();
					}
				}
			} else if (cmd != null
					&& cmd.equalsIgnoreCase("search_more_course") && currentPosition == 2) {
				// Course pages fill only the five lists a course row has; urlArray and sourceArray
				// are left as they are, as in initValue.
				if (response.has("data")) {
					JSONObject data = response.getJSONObject("data");
					if (data != null && data.length() > 0) {
						for (int i = 0; i < data.length(); i++) {
							if (data.has(i + "")) {
								JSONObject obj = data.getJSONObject(i + "");
								if (obj != null) {
									String icon = "";
									String title = "";
									String appendix = "";
									String desc = "";
									String id = "";

									if (obj.has("icon")) {
										icon = obj.getString("icon");
									}
									if (obj.has("title")) {
										title = obj.getString("title");
									}
									if (obj.has("appendix")) {
										appendix = obj.getString("appendix");
									}
									if (obj.has("abstract")) {
										desc = obj.getString("abstract");
									}

									if (obj.has("id")) {
										id = obj.getString("id");
									}

									wkt_iconArray.add(icon);
									wkt_titleArray.add(title);
									wkt_appendixArray.add(appendix);
									wkt_descArray.add(desc);
									wkt_idArray.add(id);
									
									iconArray.add(icon);
									titleArray.add(title);
									appendixArray.add(appendix);
									descArray.add(desc);
									idArray.add(id);
								}
							}
						}
						
						if (response.has("total_num")) {
							String total_num = response.getString("total_num");
							if(titleArray.size() >= Integer.valueOf(total_num)){
								isLast = true;
							}
						}
						
						adapter.notifyDataSetChanged();
					}
				}
			} else if (cmd != null
					&& cmd.equalsIgnoreCase("search_more_article") && currentPosition == 3) {
				// Same as the subjects page, for category 3 and the other cache.
				if (response.has("data")) {
					JSONObject data = response.getJSONObject("data");
					if (data != null && data.length() > 0) {
						for (int i = 0; i < data.length(); i++) {
							if (data.has(i + "")) {
								JSONObject obj = data.getJSONObject(i + "");
								if (obj != null) {
									String icon = "";
									String title = "";
									String appendix = "";
									String desc = "";
									String url = "";
									String id = "";
									String source = "";

									if (obj.has("icon")) {
										icon = obj.getString("icon");
									}
									if (obj.has("title")) {
										title = obj.getString("title");
									}
									if (obj.has("appendix")) {
										appendix = obj.getString("appendix");
									}
									if (obj.has("abstract")) {
										desc = obj.getString("abstract");
									}
									if (obj.has("url")) {
										url = obj.getString("url");
									}
									if (obj.has("id")) {
										id = obj.getString("id");
									}
									if (obj.has("source")) {
										source = obj.getString("source");
									}

									other_iconArray.add(icon);
									other_titleArray.add(title);
									other_appendixArray.add(appendix);
									other_descArray.add(desc);
									other_urlArray.add(url);
									other_idArray.add(id);
									other_sourceArray.add(source);
									
									iconArray.add(icon);
									titleArray.add(title);
									appendixArray.add(appendix);
									descArray.add(desc);
									idArray.add(id);
									urlArray.add(url);
									sourceArray.add(source);
								}
							}
						}
						
						if (response.has("total_num")) {
							String total_num = response.getString("total_num");
							if(titleArray.size() >= Integer.valueOf(total_num)){
								isLast = true;
							}
						}
						
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	// delegate

	@Override
	public void callBack_SearchDetailHeaderPressed(int index, int count) {
		// Called by the header with the pressed category and its count. Both must be set before
		// initValue runs, because it reads currentCount to decide isLast.
		currentPosition = index;
		currentCount = count;

		initValue(currentPosition);
	}
}
