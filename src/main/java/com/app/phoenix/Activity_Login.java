/*
 * Signs a user in with phone number and password. On the login answer it fills GlobalInfo with the
 * account, saves the credentials to the userInfo preferences and closes. The typed values pass
 * from onClick to parseResponse through GlobalInfo.phone_temp and pwd_temp, so they must be set
 * before the login answer is handled. The register and forgot-password buttons open their own
 * screens; QQ and WeChat only show a toast.
 */
package com.app.phoenix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.http.data.NameValuePair;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面 (opened by RootActivity.showLoginDialog)
 */
public class Activity_Login extends BaseActivity {

	private EditText login_user_name_edit, login_pwd_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView(){
		ImageButton back_bt = (ImageButton)findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);

		TextView tv = (TextView) findViewById(R.id.titlebar_title_text);
		tv.setText("登录");

		login_user_name_edit = (EditText)findViewById(R.id.login_user_name_edit);
		login_pwd_edit = (EditText)findViewById(R.id.login_pwd_edit);
		findViewById(R.id.login_bt).setOnClickListener(this);
		findViewById(R.id.regist_bt).setOnClickListener(this);
		findViewById(R.id.forget_bt).setOnClickListener(this);
		findViewById(R.id.qq_bt).setOnClickListener(this);
		findViewById(R.id.wechat_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View view){
		int clickID = view.getId();
		if (clickID == R.id.back_bt) {
			this.finish();
		} else if (clickID == R.id.login_bt) {
			String userName = login_user_name_edit.getText().toString();
			String pwd = login_pwd_edit.getText().toString();
			// A phone entry needs 11 or more characters and a password 6 or more; no upper length
			// is checked here.
			if (userName.isEmpty() || userName.length() < 11) {
				Toast.makeText(this, "登录手机号输入不正确", Toast.LENGTH_SHORT).show();
			} else if (pwd.isEmpty() || pwd.length() < 6) {
				Toast.makeText(this, "登录密码输入不正确，请输入6-16位密码", Toast.LENGTH_SHORT).show();
			} else {
				LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
				pList.add(new NameValuePair("cmd", "login"));
				pList.add(new NameValuePair("phone_no", userName));
				pList.add(new NameValuePair("passwd", pwd));
				networkWithPost(pList, GlobalInfo.baseUrl + "user/");

				// Read back by parseResponse when it writes the preferences.
				GlobalInfo.phone_temp = userName;
				GlobalInfo.pwd_temp = pwd;
			}
		} else if (clickID == R.id.regist_bt) {
			Intent intent = new Intent();
			intent.setClass(this, Activity_Regist.class);
			startActivity(intent);
		} else if (clickID == R.id.forget_bt) {
			Intent intent = new Intent();
			intent.setClass(this, Activity_Forget_Pwd_Step1.class);
			startActivity(intent);
		} else if (clickID == R.id.qq_bt || clickID == R.id.wechat_bt) {
			// QQ/微信登录需要第三方SDK，这里不提供
			Toast.makeText(this, "暂不支持此登录方式，请使用手机号登录", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		if (json.has("cmd") && json.getString("cmd").equalsIgnoreCase("login")) {
			// 与启动界面的自动登录相同
			GlobalInfo.isLogin = true;
			// isLogin is set on any login answer, whether or not it carries usr_id. The profile
			// fields below are read only when the answer has a usr_id key. An empty usr_id leaves
			// GlobalInfo.userId as it was, while the other fields are still copied.
			if (json.has("usr_id")) {
				String usr_id = json.getString("usr_id");
				if (usr_id != null && !usr_id.isEmpty()) {
					GlobalInfo.userId = usr_id;
				}
				if (json.has("nick_name")) {
					GlobalInfo.nickName = json.getString("nick_name");
				}
				if (json.has("gender")) {
					GlobalInfo.sex = json.getString("gender");
				}
				if (json.has("age")) {
					GlobalInfo.age = json.getString("age");
				}
				if (json.has("head_img")) {
					GlobalInfo.head_img_url = json.getString("head_img");
				}
			}

			// 保存登录信息，下次启动时自动登录
			SharedPreferences settings = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("userName", GlobalInfo.phone_temp);
			editor.putString("pwd", GlobalInfo.pwd_temp);
			// commit writes synchronously, so the saved values are stored before the screen
			// finishes.
			editor.commit();

			GlobalInfo.reflashUserInfo = true;
			finish();
		}
	}
}
