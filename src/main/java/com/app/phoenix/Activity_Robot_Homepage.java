/*
 * Shows the robot doctor's home with two tabs in one screen: a disease list fetched once from the
 * search endpoint, and the Health_Test view. showTab switches which of the two is visible. The
 * first onStart sends robot_doc_search_disease, and parseResponse appends each returned disease to
 * three parallel lists, the first of which backs Robot_Ill_Adapter. A row tap passes that
 * disease's name, url and sample_cmd to Activity_Robot_Ill_Detail as title, startPage and
 * networkCmd.
 */
package com.app.phoenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home of the robot doctor. The robot tab lists the diseases it knows (a row opens the disease's
 * page), the test tab shows the constitution test, and the title bar's right button opens my
 * robot-doctor records.
 */
public class Activity_Robot_Homepage extends BaseActivity {

	/**
	 * Keeps the disease list from being requested again each time the screen restarts.
	 */
	private boolean				isfirst	= true;

	private Button				robot_bt;
	private Button				test_bt;
	private ListView			list;
	private Health_Test			health_test;

	private Robot_Ill_Adapter	adapter;
	/**
	 * Parallel lists: the entry at one position in each belongs to the same disease.
	 */
	private ArrayList<String>	nameArray;
	private ArrayList<String>	urlArray;
	private ArrayList<String>	cmdArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_robot_homepage);
		initView();
	}

	private void initView() {
		ImageButton back_bt = (ImageButton)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);

		TextView titlebar_title_text = (TextView)findViewById(R.id.titlebar_title_text);
		// The title bar keeps the layout's text when no non-empty title extra is given.
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			String title = bd.getString("title");
			if (title != null && !title.isEmpty()) {
				titlebar_title_text.setText(title);
			}
		}

		ImageButton right_img_bt = (ImageButton)findViewById(R.id.right_img_bt);
		right_img_bt.setOnClickListener(this);
		right_img_bt.setVisibility(View.VISIBLE);

		robot_bt = (Button)findViewById(R.id.robot_bt);
		robot_bt.setOnClickListener(this);
		// Health_Test's own button also carries test_bt, so the tab is looked up in the tab bar.
		test_bt = (Button)((View)robot_bt.getParent()).findViewById(R.id.test_bt);
		test_bt.setOnClickListener(this);

		nameArray = new ArrayList<String>();
		urlArray = new ArrayList<String>();
		cmdArray = new ArrayList<String>();

		list = (ListView)findViewById(R.id.list);
		adapter = new Robot_Ill_Adapter(this, nameArray);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Ignores taps past the loaded rows.
				if (nameArray.size() > position) {
					Intent intent = new Intent();
					intent.setClass(Activity_Robot_Homepage.this, Activity_Robot_Ill_Detail.class);
					intent.putExtra("title", nameArray.get(position));
					intent.putExtra("startPage", urlArray.get(position));
					intent.putExtra("networkCmd", cmdArray.get(position));
					startActivity(intent);
				}
			}
		});

		health_test = (Health_Test)findViewById(R.id.body_content_layout);

		// Starts on the robot tab: the list is shown, robot_bt is disabled and Health_Test is
		// hidden.
		showTab(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isfirst) {
			isfirst = false;
			networkAction();
		}
	}

	/**
	 * The chosen tab is shown disabled, as the other tab bars do.
	 */
	private void showTab(boolean robot) {
		robot_bt.setEnabled(!robot);
		test_bt.setEnabled(robot);
		list.setVisibility(robot ? View.VISIBLE : View.GONE);
		health_test.setVisibility(robot ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_bt) {
			finish();
		} else if (view.getId() == R.id.right_img_bt) {
			// The records screen opens only when showLoginDialog returns true.
			if (showLoginDialog()) {
				Intent intent = new Intent();
				intent.setClass(this, Activity_Robot_Mine.class);
				startActivity(intent);
			}
		} else if (view.getId() == R.id.robot_bt) {
			showTab(true);
		} else if (view.getId() == R.id.test_bt) {
			showTab(false);
		}
	}

	/**
	 * An empty query_string asks for every disease the robot doctor knows.
	 */
	private void networkAction() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "robot_doc_search_disease"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("query_string", ""));
		networkWithPost(pList, GlobalInfo.baseUrl + "search/");
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		// Passes the answer to RootActivity's parseResponse before the disease list is read.
		super.parseResponse(json);
		if (json.has("cmd")) {
			String cmd = json.getString("cmd");
			if (cmd != null && cmd.equalsIgnoreCase("robot_doc_search_disease")) {
				if (json.has("data")) {
					JSONObject data = json.getJSONObject("data");
					// Keys at or above data's entry count are skipped. Rows are appended, not
					// replaced, so a second answer would add to the existing list.
					for (int i = 0; i < data.length(); i++) {
						if (data.has("" + i)) {
							JSONObject obj = data.getJSONObject("" + i);
							nameArray.add(obj.optString("name"));
							urlArray.add(obj.optString("url"));
							cmdArray.add(obj.optString("sample_cmd"));
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
