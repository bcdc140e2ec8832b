/*
 * Collects a free-text comment for the second evaluation step and posts it together with the
 * impression string and course id received from step one. onClick calls networkAction only when
 * the text field is not empty, and networkAction sends the fields through the inherited
 * networkWithPost. parseResponse handles an add_course_resp reply by showing a toast and going
 * back to Activity_Class_Detail.
 */
package com.app.phoenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.http.data.NameValuePair;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Class_Evaluate_Step2 extends BaseActivity {
	/**
	 * impress and course_id are forwarded unchanged from step one's extras; both stay null if the
	 * activity starts without extras.
	 */
	private String impress;
	private String course_id;
	private boolean isfirst = true;
	private EditText reply_edit;
	private Button confirm_bt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_evaluate_step2);
		initView();
	}
	private void initView() {
		ImageButton back_bt = (ImageButton) findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.titlebar_title_text);
		title.setText("评价");
		
		Bundle bd = getIntent().getExtras();
		if(bd != null){
			impress = bd.getString("impress");
			course_id = bd.getString("course_id");
		}
		
		reply_edit = (EditText) findViewById(R.id.reply_edit);
		confirm_bt = (Button) findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(isfirst){
			isfirst = false;
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_bt){
			finish();
		}else if(v.getId() == R.id.confirm_bt){
			String content = reply_edit.getText().toString();
			// Only an empty string is rejected; text made only of spaces passes the check and is
			// posted.
			if(content.isEmpty()){
				Toast.makeText(this, "请填写评价内容", Toast.LENGTH_SHORT).show();
			}else{
				networkAction();
			}
		}
	}
	private void networkAction(){
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
    	pList.add(new NameValuePair("cmd", "add_course_resp"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("course_id", course_id));
		pList.add(new NameValuePair("impress", impress));
		pList.add(new NameValuePair("content", reply_edit.getText().toString()));
    	
    	networkWithPost(pList, GlobalInfo.baseUrl + "online_courses/");
	}
	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		// A reply without "cmd", or with any other cmd, is ignored, so the screen stays open with
		// the entered text.
		if(json.has("cmd")){
			String cmd = json.getString("cmd");
			if(cmd != null && cmd.equalsIgnoreCase("add_course_resp")){
				Toast.makeText(this, "评价完成", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(this, Activity_Class_Detail.class);
				// If an Activity_Class_Detail instance is already in the task, CLEAR_TOP closes
				// the activities above it, and SINGLE_TOP reuses that instance instead of creating
				// a new one. The finish() call also closes this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		}
	}
	
}
