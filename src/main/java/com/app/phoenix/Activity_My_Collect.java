/*
 * Pages through the user's collections ten at a time. The first onStart asks for the first page,
 * and a scroll that comes to rest on the last row asks for the next, until isLast is set. Each
 * page's rows are appended to seven parallel lists, four of which back Block_Adapter. A request's
 * start_index is simply the number of rows already held. The same position in every list describes
 * the same item, which the click handler relies on.
 */
package com.app.phoenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import plugins.webview.Scene_WebView_Root;

/**
 * The user's collections, ten per request, loading more when scrolled to the bottom. A row opens
 * as a home feed row does: a course in Activity_Class_Detail, anything else as a web page.
 */
public class Activity_My_Collect extends BaseActivity {
	/**
	 * Makes onStart load only once, not again when the user returns from a row's screen.
	 */
	private boolean isfirst = true;

	private Block_Adapter adapter;
	private ListView list;
	private ArrayList<String> iconArray, titleArray, appendixArray, descArray, urlArray, idArray, sourceArray;
	/**
	 * Set once the rows held reach total_num; after that, scrolling asks for no more pages.
	 */
	private boolean isLast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_collection);
		initView();
	}

	private void initView() {
		TextView titlebar_title_text = (TextView)findViewById(R.id.titlebar_title_text);
		titlebar_title_text.setText("我的收藏");
		ImageButton back_bt = (ImageButton)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);

		iconArray = new ArrayList<String>();
		titleArray = new ArrayList<String>();
		appendixArray = new ArrayList<String>();
		descArray = new ArrayList<String>();
		urlArray = new ArrayList<String>();
		idArray = new ArrayList<String>();
		sourceArray = new ArrayList<String>();

		list = (ListView)findViewById(R.id.list);
		adapter = new Block_Adapter(this, iconArray, titleArray, appendixArray, descArray);
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// the next page, once scrolling stops at the last item, unless one is on its way
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !isLast && !isLoading) {
					networkAction();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions past the loaded rows; the lists are filled together, so one
				// index serves them all.
				if (idArray.size() > position) {
					Intent intent = new Intent();
					// Matched ignoring case; any other source opens as a web page with the item's
					// url.
					if (sourceArray.get(position).equalsIgnoreCase("online_course")) {
						intent.setClass(Activity_My_Collect.this, Activity_Class_Detail.class);
						intent.putExtra("id", idArray.get(position));
					} else {
						intent.setClass(Activity_My_Collect.this, Scene_WebView_Root.class);
						intent.putExtra("title", titleArray.get(position));
						intent.putExtra("startPage", urlArray.get(position));
						intent.putExtra("source_type", sourceArray.get(position));
						intent.putExtra("source_id", idArray.get(position));
					}
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isfirst) {
			isfirst = false;
			networkAction();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_bt) {
			finish();
		}
	}

	private void networkAction() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "my_collects"));
		// The offset equals the rows already loaded: after two full pages it is 20, so the next
		// page starts at item 20.
		pList.add(new NameValuePair("start_index", titleArray.size() + ""));
		pList.add(new NameValuePair("req_num", "10"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		networkWithPost(pList, GlobalInfo.baseUrl + "user/");
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		if (json.has("cmd")) {
			String cmd = json.getString("cmd");
			if (cmd != null && cmd.equalsIgnoreCase("my_collects")) {
				if (json.has("data")) {
					JSONObject data = json.getJSONObject("data");
					// data is an object keyed "0", "1", …, and only keys below its entry count are
					// read. With keys "0" and "2" the count is 2, so only "0" is taken.
					for (int i = 0; i < data.length(); i++) {
						if (data.has("" + i)) {
							JSONObject obj = data.getJSONObject("" + i);
							// optString gives an empty string for a missing field, which keeps all
							// seven lists the same length.
							iconArray.add(obj.optString("icon"));
							titleArray.add(obj.optString("title"));
							appendixArray.add(obj.optString("appendix"));
							descArray.add(obj.optString("abstract"));
							urlArray.add(obj.optString("url"));
							idArray.add(obj.optString("id"));
							sourceArray.add(obj.optString("source"));
						}
					}
					adapter.notifyDataSetChanged();
				}
				if (json.has("total_num")) {
					// Integer.valueOf throws NumberFormatException if total_num is not a number.
					// With 10 rows held, a total_num of 10 ends paging, while 25 lets it go on.
					if (titleArray.size() >= Integer.valueOf(json.getString("total_num"))) {
						isLast = true;
					}
				}
			}
		}
	}
}
