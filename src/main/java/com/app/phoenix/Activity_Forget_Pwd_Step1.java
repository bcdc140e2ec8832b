/*
 * Runs the first step of password recovery. The user enters a phone number and asks for an SMS
 * code, then the phone number and typed code are passed on to Activity_Forget_Pwd_Step2. The send
 * button posts an sms_verify request through the base class's networkWithPost and starts a
 * 60-second countdown on a Timer thread, whose ticks reach the UI through timehandler. The Timer
 * field is shared by onClick, startCountdown, the handler and onDestroy.
 */
package com.app.phoenix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.http.data.NameValuePair;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Forget_Pwd_Step1 extends BaseActivity{
	
	private EditText phone_edit, verify_edit;
	private Button confirm_bt, verify_bt;
	private Timer timer = new Timer();
	private String verify_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd_step1);
		initView();
	}
	
	private void initView(){		
		ImageButton back_bt = (ImageButton)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		
		TextView tv = (TextView) findViewById(R.id.titlebar_title_text);
		tv.setText("忘记密码");
		
		phone_edit = (EditText)findViewById(R.id.phone_edit);
		verify_edit = (EditText)findViewById(R.id.verify_edit);
		verify_bt = (Button)findViewById(R.id.verify_bt);
		verify_bt.setOnClickListener(this);
		confirm_bt = (Button)findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(this);
	}
	
	// 定时器部分, 刷新的频率为1秒
	Handler timehandler = new Handler() {

		// Runs on the thread that created the handler, so the button is updated here and not in
		// the TimerTask's background thread. msg.what carries the seconds left, and the tick
		// holding 0 stops the timer and re-enables the button.
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				// 显示验证码发送后剩余重发时间
				verify_bt.setTextColor(Color.parseColor("#444444"));
				verify_bt.setText("请稍等 ("+msg.what+")");
			} else {
				// 计时为0的时候重新验证
				timer.cancel();
				verify_bt.setTextColor(Color.parseColor("#e3c430"));
				verify_bt.setText("发送短信验证");
				verify_bt.setEnabled(true);
			}
		}
	};
	
	public void startCountdown() {

		TimerTask task = new TimerTask() {// 定时发送信息
			int secondsRremaining = 60; // 验证码重发时间

			public void run() {
				Message msg = new Message();
				// Sends the current count and then decrements it, so the ticks carry 60, 59 and so
				// on down to 1, and finally 0.
				msg.what = secondsRremaining--;
				timehandler.sendMessage(msg);// 给自身发消息

			}
		};

		// The first tick comes after one second and then one comes each second, so the button
		// reads 60 down to 1 and resets on the 61st tick.
		timer.schedule(task, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View view){
		int clickID = view.getId();
		if (clickID == R.id.back_bt) {
			this.finish();
		} else if (clickID == R.id.verify_bt) {
			String phone = phone_edit.getText().toString();
			
			// Only the length is checked: ten characters are rejected, while any eleven characters
			// pass, digits or not.
			if (phone.isEmpty() || phone.length()< 11) {
				Toast.makeText(Activity_Forget_Pwd_Step1.this,
						"请输入正确手机号",
						Toast.LENGTH_SHORT).show();
			} else {
				verify_bt.setEnabled(false);
				// Stops any countdown still running and makes a new Timer, because Timer.schedule
				// throws on a Timer that has been cancelled.
				timer.cancel();
				timer = new Timer();
				startCountdown();
				// 获取短信验证
				networkAction();
			}
		} else if (clickID == R.id.confirm_bt) {
			String phone = phone_edit.getText().toString(); 
			String verify = verify_edit.getText().toString();
			
			if (phone.isEmpty() || phone.length()< 11) {
				Toast.makeText(Activity_Forget_Pwd_Step1.this,
						"手机号码输入不正确，请重新输入",
						Toast.LENGTH_SHORT).show();
			} else if (verify.isEmpty() ||verify.length()< 4) {
				Toast.makeText(Activity_Forget_Pwd_Step1.this,
						"短信验证码输入不正确，请重新输入",
						Toast.LENGTH_SHORT).show();
			} else {			
				Intent intent = new Intent();
				intent.setClass(Activity_Forget_Pwd_Step1.this, Activity_Forget_Pwd_Step2.class);
				intent.putExtra("phone", phone);
				intent.putExtra("verify", verify);
				startActivity(intent);
			}
		}
	}
	
	private void networkAction() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "sms_verify"));
		pList.add(new NameValuePair("phone_no", phone_edit
				.getText().toString()));
		pList.add(new NameValuePair("timeout", "60"));  // 60 seconds
		pList.add(new NameValuePair("usr_id",	GlobalInfo.userId));
		networkWithPost(pList, GlobalInfo.baseUrl + "user/");
	}
	
	@Override
	public void parseResponse(JSONObject response)throws JSONException{
		
		// Stores the code only from replies whose cmd is sms_verify, compared case-insensitively,
		// and only when verify_code is present.
		if (response.has("cmd")
				&& response.getString("cmd").equalsIgnoreCase(
						"sms_verify")) {
			if (response.has("verify_code")) {
				verify_code = response.getString("verify_code");
			}
		}
		
	}
	
}
