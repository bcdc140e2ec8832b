/*
 * Shows the course list as a paged list that loads more rows as the user scrolls. Five parallel
 * string lists grow together, one entry per course. The adapter is built over four of them, and
 * the id list backs the item clicks that open Activity_Class_Detail. The first page is requested
 * in the first onStart, and later pages are requested when scrolling stops on the last row.
 * parseResponse appends each reply to the lists and sets isLast once total_num is reached. The
 * right title-bar button opens Activity_Class_Mine when showLoginDialog returns true.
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

public class Activity_Class_Homepage extends BaseActivity {
	private boolean isfirst = true;
	/**
	 * Index i in every one of these lists describes the same course, which is why parseResponse
	 * appends to all five together. The size of titleArray serves as the count of courses loaded
	 * so far.
	 */
	private ArrayList<String> iconArray, titleArray, appendixArray, descArray, idArray;
	private Block_Adapter adapter;
	private ListView list;
	/**
	 * Set once the loaded count reaches the server's total; after that, scrolling no longer
	 * requests pages.
	 */
	private boolean isLast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_homepage);
		initView();
	}
	private void initView() {
		TextView title = (TextView) findViewById(R.id.titlebar_title_text);
		title.setText("微课堂");
		
		ImageButton back_bt = (ImageButton) findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		ImageButton right_img_bt = (ImageButton) findViewById(R.id.right_img_bt);
		right_img_bt.setOnClickListener(this);
		right_img_bt.setVisibility(View.VISIBLE);
		
		iconArray = new ArrayList<String>();
		titleArray = new ArrayList<String>();
		appendixArray = new ArrayList<String>();
		descArray = new ArrayList<String>();
		idArray = new ArrayList<String>();
		
		list = (ListView) findViewById(R.id.list);
		adapter = new Block_Adapter(this, iconArray, titleArray, appendixArray, descArray);
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once scrolling stops at the last item
				if (scrollState == SCROLL_STATE_IDLE) {
				    // This only matches when the final row is on screen. Example: with 10 rows
				    // loaded, the next page is requested when row 9 becomes visible and scrolling
				    // stops.
				    if(view.getLastVisiblePosition() == view.getCount() - 1){
				    	// isLoading is inherited from BaseActivity, and no request is made while
				    	// it is set.
				    	if(!isLast && !isLoading){
				    		networkAction();
				    	}
				    }
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
				// Positions that have no loaded id are ignored.
				if(idArray.size() > position){
					Intent intent = new Intent();
					intent.setClass(Activity_Class_Homepage.this, Activity_Class_Detail.class);
					intent.putExtra("id", idArray.get(position));
					startActivity(intent);
				}
			}
		});

	}
	@Override
	protected void onStart() {
		super.onStart();
		// isfirst limits the automatic first-page load to the first onStart, so returning from
		// another screen does not append a duplicate page.
		if(isfirst){
			isfirst = false;
			networkAction();
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_bt){
			finish();
		}else if(v.getId() == R.id.right_img_bt){
			if(showLoginDialog()){
				Intent intent = new Intent();
				intent.setClass(this, Activity_Class_Mine.class);
				startActivity(intent);
			}
		}
	}
	private void networkAction(){
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
    	pList.add(new NameValuePair("cmd", "get_online_course"));
    	// Example: with 20 courses loaded, the request asks for start_index "20" and up to 10 more
    	// courses.
    	pList.add(new NameValuePair("start_index", ""+titleArray.size()));
    	pList.add(new NameValuePair("req_num", "10"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));

    	networkWithPost(pList, GlobalInfo.baseUrl + "online_courses/");
	}
	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		super.parseResponse(json);
		if(json.has("cmd")){
			String cmd = json.getString("cmd");
			if(cmd != null && cmd.equalsIgnoreCase("get_online_course")){
				if(json.has("data")){
					JSONObject data = json.getJSONObject("data");
					if(data != null && data.length() > 0){
						for (int i = 0; i < data.length(); i++) {
							// data is an object keyed "0", "1", and so on, and the loop tries only
							// the keys from 0 to length-1. Example: keys "0" and "2" give a length
							// of 2, so only "0" is read. Any missing field defaults to "".
							if(data.has(""+i)){
								JSONObject obj = data.getJSONObject(""+i);
								if(obj != null){
									String icon = "";
									String title = "";
									String appendix = "";
									String desc = "";
									String id = "";
									if(obj.has("icon")){
										icon = obj.getString("icon");
									}
									if(obj.has("title")){
										title = obj.getString("title");
									}
									if(obj.has("appendix")){
										appendix = obj.getString("appendix");
									}
									if(obj.has("abstract")){
										desc = obj.getString("abstract");
									}
									if(obj.has("id")){
										id = obj.getString("id");
									}
									iconArray.add(icon);
									titleArray.add(title);
									appendixArray.add(appendix);
									descArray.add(desc);
									idArray.add(id);
								}
								
							}
						}
						// The list is only refreshed when the reply carries at least one entry.
						adapter.notifyDataSetChanged();
					}
				}
				// total_num is parsed with Integer.valueOf, which throws NumberFormatException for
				// a string that is not an integer. Example: for a total of "25", pages of 10, 10
				// and 5 reach 25 >= 25, which sets isLast.
				if(json.has("total_num")){
					String total_num = json.getString("total_num");
					if(titleArray.size() >= Integer.valueOf(total_num)){
						isLast = true;
					}
				}
			}
		}
	}
	
}
