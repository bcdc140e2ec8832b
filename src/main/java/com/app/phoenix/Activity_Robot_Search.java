/*
 * Searches diseases by text and returns the chosen one to the caller. The search button clears
 * earlier results and posts the query to the search path. Matches fill the name and id lists, or,
 * when none come back, a tips panel appears that offers to ask a question. Tapping a match
 * requests its assist data from the robot_doctor path. That reply ends the screen with result code
 * 1001, carrying the disease id, its name and the assist JSON as a string.
 */
package com.app.phoenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Robot_Search extends BaseActivity {

	private boolean				isfirst	= true;

	private EditText			search_edit;
	/**
	 * Set on tap and read when the assist reply arrives, because that reply is not used to supply
	 * the id or the name.
	 */
	private String				disease_id;
	private String				illName;

	private Robot_Ill_Adapter	adapter;
	private ListView			list;
	/**
	 * Kept aligned by index: entry i of idArray is the id of the name shown in row i.
	 */
	private ArrayList<String>	nameArray;
	private ArrayList<String>	idArray;

	private LinearLayout		tips_layout;
	private Button				tips_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_robot_search);
		initView();
	}

	private void initView() {
		search_edit = (EditText)findViewById(R.id.search_edit);
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			// A searchKey extra only fills the box, and no search runs until the button is
			// pressed.
			String searchKey = bd.getString("searchKey");
			if (searchKey != null && !searchKey.isEmpty()) {
				search_edit.setText(searchKey);
			}
		}
		Button cancel_bt = (Button)findViewById(R.id.cancel_bt);
		cancel_bt.setOnClickListener(this);

		ImageButton search_bt = (ImageButton)findViewById(R.id.search_bt);
		search_bt.setOnClickListener(this);

		nameArray = new ArrayList<String>();
		idArray = new ArrayList<String>();

		list = (ListView)findViewById(R.id.list);
		adapter = new Robot_Ill_Adapter(this, nameArray);
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					view.getLastVisiblePosition();
					view.getCount();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (idArray.size() > position && !isLoading) {
					// Kept in fields so the later assist response can return them. A second tap
					// before that response arrives is ignored, so it cannot overwrite them.
					disease_id = idArray.get(position);
					illName = nameArray.get(position);
					networkActionWithDetail(disease_id);
				}
			}
		});

		tips_layout = (LinearLayout)findViewById(R.id.tips_layout);
		tips_bt = (Button)findViewById(R.id.tips_bt);
		tips_bt.setOnClickListener(this);

		// The tips panel starts hidden and appears only after a search returns an empty data
		// object.
		tips_layout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isfirst) {
			isfirst = false;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.cancel_bt) {
			finish();
		} else if (view.getId() == R.id.search_bt) {
			// An empty box shows a toast and sends nothing. Whitespace alone counts as text and is
			// sent.
			if (search_edit.getText().toString().isEmpty()) {
				Toast.makeText(this, "请输入您要搜索的内容", Toast.LENGTH_SHORT).show();
			} else {
				// Clearing first makes each search replace the previous results instead of adding
				// to them.
				initValue();
				networkActionWithSearch();
			}
		} else if (view.getId() == R.id.tips_bt) {
			Intent intent = new Intent();
			intent.setClass(this, Activity_Question_Step1.class);
			intent.putExtra("title", "我的提问");
			startActivity(intent);
			// The search screen closes when moving on to ask a question, and no result data is set
			// for the caller.
			finish();
		}
	}

	private void initValue() {
		nameArray.clear();
		idArray.clear();
		adapter.notifyDataSetChanged();
	}

	private void networkActionWithSearch() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "robot_doc_search_disease"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("query_string", search_edit.getText().toString()));
		networkWithPost(pList, GlobalInfo.baseUrl + "search/");
	}

	private void networkActionWithDetail(String id) {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "get_robot_doctor_assist"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("disease_id", id));
		networkWithPost(pList, GlobalInfo.baseUrl + "robot_doctor/");
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		super.parseResponse(json);
		if (json.has("cmd")) {
			String cmd = json.getString("cmd");
			if (cmd != null && cmd.equalsIgnoreCase("robot_doc_search_disease")) {
				JSONObject obj;
				if (json.has("data")) {
					JSONObject data = json.getJSONObject("data");
					// A data object with entries shows the list. An empty one hides the list and
					// shows the tips panel. A reply without data changes neither.
					if (data != null && data.length() > 0) {
						list.setVisibility(View.VISIBLE);
						tips_layout.setVisibility(View.INVISIBLE);
						// Entries come from keys "0" to data.length() - 1, and absent keys are
						// skipped. A missing name or id becomes an empty string, which keeps both
						// lists the same length.
						for (int i = 0; i < data.length(); i++) {
							if (data.has("" + i)) {
								obj = data.getJSONObject("" + i);
								if (obj != null) {
									String name = "";
									String id = "";
									if (obj.has("name")) {
										name = obj.getString("name");
									}
									if (obj.has("id")) {
										id = obj.getString("id");
									}
									nameArray.add(name);
									idArray.add(id);
								}
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						list.setVisibility(View.INVISIBLE);
						tips_layout.setVisibility(View.VISIBLE);
					}
				}
			} else if (cmd != null && cmd.equalsIgnoreCase("get_robot_doctor_assist")) {
				if (json.has("assist")) {
					JSONObject assist = json.getJSONObject("assist");
					// Only a non-empty assist object ends the screen. An absent or empty one
					// leaves the user on the results.
					if (assist != null && assist.length() > 0) {
						String result = assist.toString();
						Intent intent = new Intent();
						intent.putExtra("disease_id", disease_id);
						intent.putExtra("result", result);
						intent.putExtra("illName", illName);
						// The caller receives result code 1001 together with these three extras.
						setResult(1001, intent);
						finish();
					}
				}
			}
		}
	}
}
