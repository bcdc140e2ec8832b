/*
 * Takes a free-text description of the user's condition and either submits it directly or passes
 * it on to Activity_Question_Step1. Submitting sends the text as question2 through
 * uploadMultiFileToServer, with no file list and the other fields empty. A reply carrying
 * total_num opens Activity_Question_Step3 and closes this screen. Leaving by back sets result
 * 1001, so the calling list is kept as it is.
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

public class Activity_Question_Main extends BaseActivity {
	/**
	 * Cleared on the first onStart; no other work is tied to it here.
	 */
	private boolean isfirst = true;	
	private EditText question_edit;
	private Button confirm_bt, order_bt;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_main);
        initView();
	}
	
	private void initView(){
		ImageButton back_bt = (ImageButton)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		
		TextView v = (TextView)findViewById(R.id.titlebar_title_text);
		v.setText("有问必答");
		
		question_edit = (EditText)findViewById(R.id.question_edit);
		confirm_bt = (Button)findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(this);
		order_bt = (Button)findViewById(R.id.order_bt);
		order_bt.setOnClickListener(this);
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        if (isfirst) {
        	isfirst = false;   
        	
        }        
    }
	
	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed, because that call finishes the
		// activity and fixes the result it returns.
		setResult(1001);
		super.onBackPressed();		
		finish();
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_bt) {
			setResult(1001);
			finish();
		}  else if (v.getId() == R.id.confirm_bt) {
			// Only zero-length text is refused; text made only of whitespace passes.
			if (question_edit.getText().toString().isEmpty()) {
				Toast.makeText(this, "请先简述您的病情", Toast.LENGTH_SHORT).show();
		 	} else {
		 		networkAction();
		 	}
		} else if (v.getId() == R.id.order_bt) {
			if (question_edit.getText().toString().isEmpty()) {
				Toast.makeText(this, "请先简述您的病情", Toast.LENGTH_SHORT).show();
		 	} else {				
		 		Intent intent = new Intent();
		 		intent.setClass(Activity_Question_Main.this, Activity_Question_Step1.class);
				intent.putExtra("question2", question_edit.getText().toString());
				startActivity(intent);
		 	}
		}		
	}
	
	private void networkAction() {
		LinkedList<NameValuePair> stringList = new LinkedList<NameValuePair>();
		stringList.add(new NameValuePair("cmd", "add_online_diagnosis"));
		stringList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		stringList.add(new NameValuePair("patient_msg", ""));
		stringList.add(new NameValuePair("question", ""));
		stringList.add(new NameValuePair("conditions", ""));
		stringList.add(new NameValuePair("question2", question_edit.getText().toString()));
		// The null argument passes no files, so only the text fields above are sent.
		uploadMultiFileToServer(stringList, null, GlobalInfo.baseUrl + "online_diagnosis/");
	}
	
	
	@Override
	public void parseResponseFromUploadFile(JSONObject json) throws JSONException  {
		if(json.has("cmd")) {
			String cmd = json.getString("cmd");
			if (cmd.equalsIgnoreCase("add_online_diagnosis")) {
				if (json.has("total_num")) {
					String total_num = json.getString("total_num");
					Intent intent = new Intent();
					intent.setClass(Activity_Question_Main.this, Activity_Question_Step3.class);
					// total_num is forwarded as a string under the "position" extra.
					intent.putExtra("position", total_num);
					startActivityForResult(intent, 1000);
					// Finishing without setResult returns result code 0 to the caller, and that
					// code is what makes Activity_Question_Homepage reload its list.
					finish();
				}
			}
		}
	}
}
