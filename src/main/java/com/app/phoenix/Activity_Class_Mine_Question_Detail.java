/*
 * Shows one asked question with its replies. The header row carries the current user's nickname
 * and avatar plus the question text and time from the server, and the replies below it load five
 * at a time. onStart sends the first request once, and each later page is requested when the list
 * comes to rest at its bottom. parseResponse appends replies to four parallel lists that the
 * adapter displays, and it marks the end once the loaded count reaches the server's total_num. A
 * 1001 result clears everything and reloads from index zero, and the order button opens the order
 * screen for the same id.
 */
package com.app.phoenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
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

public class Activity_Class_Mine_Question_Detail extends BaseActivity {

	private ListView list;

	private Exp_Adapter adapter;

	private Exp_Item headview;

	/**
	 * Parallel lists: index i in each one describes the same reply. They are handed to the adapter
	 * at construction, and parseResponse appends to them before calling notifyDataSetChanged.
	 */
	private ArrayList<String> nameArray;
	private ArrayList<String> headIconArray;
	private ArrayList<String> timeArray;
	private ArrayList<String> contentArray;

	/**
	 * Makes onStart request data only on the first start, not every time the user comes back from
	 * another screen.
	 */
	private boolean isfirst = true;

	private Button order_bt;

	private String id;

	/**
	 * Set once the loaded count reaches total_num, which stops further scroll loads. initArray
	 * clears it.
	 */
	private boolean isLast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_mine_question_detail);

		// Without extras id stays null, and null is what gets sent as diagnose_id.
		Bundle bd = getIntent().getExtras();
		if(bd != null){
			id = bd.getString("id");
		}
		
		initView();
	}

	private void initView(){

		TextView titlebar_title_text = (TextView) findViewById(R.id.titlebar_title_text);
		titlebar_title_text.setText("我的提问");
		ImageButton back_bt = (ImageButton) findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);

		nameArray = new ArrayList<String>();
		headIconArray = new ArrayList<String>();
		timeArray = new ArrayList<String>();
		contentArray = new ArrayList<String>();

		//问诊单
		order_bt = (Button) findViewById(R.id.order_bt);
		order_bt.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		headview = new Exp_Item(this, null);
		headview.name_text.setText(GlobalInfo.nickName);
		headview.showHeadIconImage(GlobalInfo.head_img_url, headview.head_icon_img);
		headview.reply_layout.setVisibility(View.GONE);
		// The header is not selectable and is counted by the ListView, so reply positions are
		// offset by one from list indexes.
		list.addHeaderView(headview, null, false);
		adapter = new Exp_Adapter(this, nameArray, headIconArray, timeArray, contentArray);
		adapter.id = id;
		adapter.source = "0";
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header, so with 5
				// replies the count is 6 and the last position is 5.
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					// Fires only when scrolling has settled with the last row on screen, so a
					// fling past the end triggers one request, not one per frame.
					if(list.getLastVisiblePosition()==list.getCount()-1)
					{
						if(!isLast && !isLoading){
							networkAction();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		if(isfirst){
			isfirst = false;
			networkAction();
		}
	}  

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_bt){
			finish();
		}
		else if(v.getId() == R.id.order_bt){
			Intent intent = new Intent();
			intent.setClass(this, Activity_Class_Mine_Question_Detail_Order.class);
			intent.putExtra("title", "问诊单");
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}

	/**
	 * Empties the lists so the next request's start_index is 0 and paging starts over.
	 */
	private void initArray(){
		nameArray.clear();
		headIconArray.clear();
		timeArray.clear();
		contentArray.clear();
		isLast = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads from scratch; the header text is overwritten by the new response rather than
		// cleared.
		if(resultCode == 1001){
			initArray();
			networkAction();
		}
	}

	private void networkAction() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "online_diagnose_detail"));
		// The offset equals the number of replies already held. After two pages of 5, start_index
		// is "10" and req_num asks for 5 more.
		pList.add(new NameValuePair("start_index", nameArray.size() + ""));
		pList.add(new NameValuePair("req_num", "5"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("diagnose_id", id));
		networkWithPost(pList, GlobalInfo.baseUrl + "online_courses/");
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		if (json.has("cmd")) {
			String cmd = json.getString("cmd");
			if (cmd != null) {
				if (cmd.equalsIgnoreCase("online_diagnose_detail")) {
					if(json.has("create_time")){
						String create_time = json.getString("create_time");
						headview.time_text.setText(create_time);
					}
					if(json.has("question")){
						String question = json.getString("question");
						headview.content_text.setText(question);
					}
					if(json.has("resp")){
						JSONObject resp = json.getJSONObject("resp");
						if(resp != null && resp.length() > 0){
							// resp is an object keyed "0", "1", … and is probed only up to its
							// length. With keys "0", "1", "3" the length is 3, so "3" is never
							// read and the missing "2" is skipped.
							for (int i = 0; i < resp.length(); i++) {
								if(resp.has(i+"")){
									JSONObject obj = resp.getJSONObject(i+"");
									if(obj != null){
										String create_time = "";
										String usr_name = "";
										String head_img = "";
										String content = "";
										if(obj.has("create_time")){
											create_time = obj.getString("create_time");
										}
										if(obj.has("usr_name")){
											usr_name = obj.getString("usr_name");
										}
										if(obj.has("head_img")){
											head_img = obj.getString("head_img");
										}
										if(obj.has("content")){
											content = obj.getString("content");
										}
										
										// All four lists are appended together so their indexes
										// stay aligned; absent fields become "".
										nameArray.add(usr_name);
										headIconArray.add(head_img);
										timeArray.add(create_time);
										contentArray.add(content);
									}
								}
							}
							
							adapter.notifyDataSetChanged();
						}
					}
					if(json.has("total_num")){
						String total_num = json.getString("total_num");
						// With total_num 12, pages bring 5, 10, then 12 replies, and 12 >= 12 ends
						// paging. A non-numeric total throws NumberFormatException, not
						// JSONException.
						if(nameArray.size() >= Integer.valueOf(total_num)){
							isLast = true;
						}
					}
				}
			}
		}
	}

}
