/*
 * Runs the second step of password recovery. It takes the phone number and SMS code passed by
 * Activity_Forget_Pwd_Step1, checks the new password entered twice, and posts a reset_passwd
 * request through the base class's networkWithPost. When parseResponse gets a reply whose cmd is
 * reset_passwd, it opens Activity_Homepage and closes itself.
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

public class Activity_Forget_Pwd_Step2 extends BaseActivity{
	
	private EditText pwd_edit, repwd_edit;
	private Button confirm_bt;
	private String phone, verify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_step2);
		initView();
		
		// If the activity was started without extras, phone and verify stay null and go into the
		// request that way.
		Bundle bd = getIntent().getExtras();
		if (bd != null)	{
			phone = bd.getString("phone");
			verify = bd.getString("verify");			
		}
	}
	
	private void initView(){		
		ImageButton back_bt = (ImageButton)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		
		TextView tv = (TextView) findViewById(R.id.titlebar_title_text);
		tv.setText("设置新密码");
		
		pwd_edit = (EditText)findViewById(R.id.pwd_edit);
		repwd_edit = (EditText)findViewById(R.id.repwd_edit);
		confirm_bt = (Button)findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View view){
		int clickID = view.getId();
		if (clickID == R.id.back_bt) {
			this.finish();
		} else if (clickID == R.id.confirm_bt) {
			String pwd = pwd_edit.getText().toString();			
			String repwd = repwd_edit.getText().toString();
			
			// Passwords need at least six characters. For example, "abc12" has five and is
			// rejected before the match check runs.
			if (pwd.isEmpty() || pwd.length()<6) {
				Toast.makeText(Activity_Forget_Pwd_Step2.this,
						"新密码输入不正确，请输入不少于6位的新密码",
						Toast.LENGTH_SHORT).show();
			} else if (!repwd.equals(pwd)) {
				Toast.makeText(Activity_Forget_Pwd_Step2.this,
						"新密码输入不一致，请重新输入",
						Toast.LENGTH_SHORT).show();
			} else {			
				networkAction();
			}
		}
	}
	
	private void networkAction() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "reset_passwd"));
		pList.add(new NameValuePair("phone_no", phone));
		pList.add(new NameValuePair("verify_code", verify));  
		// The password is read again from the field at send time, not passed in from onClick.
		pList.add(new NameValuePair("new_passwd",	pwd_edit.getText().toString()));
		networkWithPost(pList, GlobalInfo.baseUrl + "user/");
	}
	
	@Override
	public void parseResponse(JSONObject response)throws JSONException{
		
		// Navigation depends only on the cmd field naming reset_passwd, matched
		// case-insensitively.
		if (response.has("cmd")
				&& response.getString("cmd").equalsIgnoreCase(
						"reset_passwd")) {		 
			Intent intent = new Intent();
			intent.setClass(Activity_Forget_Pwd_Step2.this, Activity_Homepage.class);
			startActivity(intent);
			
			this.finish();
		}
		
	}
	
}
