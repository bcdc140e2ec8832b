/*
 * Hosts two tabbed panels, course history and the user's own evaluations, and fills both from
 * paged POST requests. The tab buttons swap the visible panel through temp_bt and current_layout.
 * The history's first page loads in the first onStart, and the evaluations' first page loads when
 * that tab is opened while it has no groups. Further pages load when a panel calls back through
 * its Delegate. parseResponse tells the two replies apart by their cmd, appends the data to that
 * panel's public lists, refreshes its adapter and sets its isLast once total_num is reached.
 */
package com.app.phoenix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Class_Mine extends BaseActivity implements Class_Mine_History.Delegate, Class_Mine_Evaluate.Delegate{
	private boolean isfirst = true;
	/**
	 * temp_bt tracks the selected tab button; each switch re-enables the old button and disables
	 * the new one.
	 */
	private Button my_history_bt, my_evaluate_bt, temp_bt;
	/**
	 * current_layout is the panel being shown. It starts as the history panel, because initView
	 * hides evaluate_layout.
	 */
	private View current_layout;
	private Class_Mine_History history_layout;
	private Class_Mine_Evaluate evaluate_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_mine);
		initView();
	}
	private void initView() {
		TextView title = (TextView) findViewById(R.id.titlebar_title_text);
		title.setText("我的课程");
		
		ImageButton back_bt = (ImageButton) findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		
		my_history_bt = (Button) findViewById(R.id.my_history_bt);
		my_history_bt.setOnClickListener(this);
		temp_bt = my_history_bt;
		my_evaluate_bt = (Button) findViewById(R.id.my_evaluate_bt);
		my_evaluate_bt.setOnClickListener(this);
		
		history_layout = (Class_Mine_History) findViewById(R.id.history_layout);
		// Each panel gets this activity as its delegate, so it can ask for more pages through the
		// callBack_ methods at the end of this class.
		history_layout.delegate = this;
		current_layout = history_layout;
		
		evaluate_layout = (Class_Mine_Evaluate) findViewById(R.id.evaluate_layout);
		evaluate_layout.delegate = this;
		evaluate_layout.setVisibility(View.GONE);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(isfirst){
			isfirst = false;
			networkActionForHistory();
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_bt){
			finish();
		}else if(v.getId() == R.id.my_history_bt){
			// Pressing the tab that is already selected re-enables and then disables the same
			// button, and hides and then shows the same panel, so nothing changes.
			temp_bt.setEnabled(true);
			temp_bt = my_history_bt;
			temp_bt.setEnabled(false);
			current_layout.setVisibility(View.GONE);
			current_layout = history_layout;
			current_layout.setVisibility(View.VISIBLE);
		}else if(v.getId() == R.id.my_evaluate_bt){
			temp_bt.setEnabled(true);
			temp_bt = my_evaluate_bt;
			temp_bt.setEnabled(false);
			current_layout.setVisibility(View.GONE);
			current_layout = evaluate_layout;
			current_layout.setVisibility(View.VISIBLE);
			// load evaluations only the first time the tab is shown
			if(evaluate_layout.proGroupArray.size() == 0){
				networkActionForEvaluate();
			}
		}
	}
	private void networkActionForHistory(){
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
    	pList.add(new NameValuePair("cmd", "online_course_history"));
    	// The offset comes from the panel's own list sizes. History uses the size of its
    	// titleArray; evaluations use the size of childList, which grows in step with
    	// proGroupArray.
    	pList.add(new NameValuePair("start_index", ""+history_layout.titleArray.size()));
    	pList.add(new NameValuePair("req_num", "10"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		
    	networkWithPost(pList, GlobalInfo.baseUrl + "online_courses/");
	}
	private void networkActionForEvaluate(){
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
    	pList.add(new NameValuePair("cmd", "my_online_resp"));
    	pList.add(new NameValuePair("start_index", ""+evaluate_layout.childList.size()));
    	pList.add(new NameValuePair("req_num", "10"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		
    	// Evaluation pages come from the "user/" endpoint, while history pages come from
    	// "online_courses/".
    	networkWithPost(pList, GlobalInfo.baseUrl + "user/");
	}
	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		if(json.has("cmd")){
			String cmd = json.getString("cmd");
			if(cmd != null && cmd.equalsIgnoreCase("online_course_history")){
				if(json.has("data")){
					JSONObject data = json.getJSONObject("data");
					if(data != null && data.length() > 0){
						for (int i = 0; i < data.length(); i++) {
							// Uses the same key scheme as the course list: the keys "0" to
							// length-1 are tried in turn, and a missing field defaults to "".
							if(data.has(i+"")){
								JSONObject obj = data.getJSONObject(i+"");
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
									history_layout.iconArray.add(icon);
									history_layout.titleArray.add(title);
									history_layout.appendixArray.add(appendix);
									history_layout.descArray.add(desc);
									history_layout.idArray.add(id);
								}
								
							}
						}
						// The history panel's adapter is refreshed only when the reply carries
						// entries; its isLast is set below from total_num.
						history_layout.adapter.notifyDataSetChanged();
					}
				}
				if(json.has("total_num")){
					String total_num = json.getString("total_num");
					if(history_layout.titleArray.size() >= Integer.valueOf(total_num)){
						history_layout.isLast = true;
					}
				}
				
			}else if(cmd != null && cmd.equalsIgnoreCase("my_online_resp")){
				
				if(json.has("data")){
					JSONObject data = json.getJSONObject("data");
					if(data != null && data.length() > 0){
						for (int i = 0; i < data.length(); i++) {
							// Each evaluation becomes one group title in proGroupArray and one
							// child list holding a single map. A field that is absent from the
							// reply is left out of the map rather than stored as "".
							ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String,String>>();
							HashMap<String, String> map = new HashMap<String, String>();
							
							if(data.has(i+"")){
								JSONObject obj = data.getJSONObject(i+"");
								// An entry that is missing or empty adds neither a title nor a
								// child, so proGroupArray and childList stay the same length.
								if(obj != null && obj.length() > 0){
									if(obj.has("title")){
										String title = obj.getString("title");
										evaluate_layout.proGroupArray.add(title);
									}else{
										evaluate_layout.proGroupArray.add("");
									}
									if(obj.has("head_img")){
										String head_img = obj.getString("head_img");
										map.put("head_img", head_img);
									}
									if(obj.has("create_time")){
										String create_time = obj.getString("create_time");
										map.put("create_time", create_time);
									}
									if(obj.has("impress")){
										String impress = obj.getString("impress");
										map.put("impress", impress);
									}
									if(obj.has("content")){
										String content = obj.getString("content");
										map.put("content", content);
									}
									array.add(map);
									evaluate_layout.childList.add(array);
								}
							}
						}
						evaluate_layout.adapter.notifyDataSetChanged();
					}
				}
				
				if(json.has("total_num")){
					String total_num = json.getString("total_num");
					// Example: for a total of "12", the first page brings 10 < 12, and the second
					// page adds 2, which reaches 12 and sets isLast.
					if(evaluate_layout.proGroupArray.size() >= Integer.valueOf(total_num)){
						evaluate_layout.isLast = true;
					}
				}
			}
		}
	}
	
	@Override
	public void callBack_MineHistoryMore() {
		// Each callback requests the next page, starting at the offset given by that panel's
		// current list size.
		networkActionForHistory();
	}
	@Override
	public void callBack_MineEvaluateMore() {
		networkActionForEvaluate();
	}
	
}
