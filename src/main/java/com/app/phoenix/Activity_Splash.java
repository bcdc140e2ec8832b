/*
 * Shows the launch screen, waits two seconds, then asks the server for start-up data and routes
 * the user onward. onStart loads device info and saved credentials and starts a thread whose
 * message runs networkActionInit on the main thread. The sys_init reply may open an update dialog;
 * otherwise checkUserStatus either logs in with the saved phone number and password or opens the
 * guide or home screen. A failed login clears the saved credentials and still goes home, and the
 * dialog callbacks either open the update link or continue the normal flow.
 */
package com.app.phoenix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.litesuits.http.data.NameValuePair;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面，在次界面中做初始化接口请求
 *
 */
public class Activity_Splash extends BaseActivity implements Runnable,Dialog_Quit.Delegate {

	/**
	 * Saved credentials read in onStart; empty strings mean no auto-login.
	 */
	private String userName;
	private String pwd;
	/**
	 * Update flags from the sys_init reply, read later by the dialog callbacks. If must equals Y
	 * in any case, cancelling does not continue; url is opened on confirm.
	 */
	private String must;
	private String url;
	private String updateInfo;

	/**
	 * Created on the main thread, so handleMessage runs there; the message content is ignored and
	 * any message triggers the init request.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			networkActionInit();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void onStart() {
		super.onStart();

		GlobalInfo.initValue();
		Utils.getPhoneInfo(this);
		
		SharedPreferences preferences = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
		// Defaults to true, so a device with no stored value is treated as a first run and later
		// sent to the guide.
		GlobalInfo.isfirst = preferences.getBoolean("isfirst", true);
		
		// 先取出已保存的用户信息，做自动登陆用
		SharedPreferences settings = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		userName = settings.getString("userName", "");
		pwd = settings.getString("pwd", "");
		
		// The flag is cleared before the thread starts, so while it stays false a later onStart
		// does not queue a second init request.
		if (isfirst) {
			isfirst = false;
			new Thread(this).start(); // 启动线程
		}

	}

	public void run() {

		try {
			// Runs on the background thread and keeps the splash visible for about two seconds
			// before posting to the handler; if interrupted, no message is sent and the flow stops
			// here.
			Thread.sleep(2000);
			Message message = new Message();
			message.what = 0;
			myHandler.sendMessage(message);
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	private void checkUserStatus() {
		// Auto-login needs both values non-empty; otherwise the first-run flag picks between the
		// guide and the home screen.
		if (!userName.isEmpty() && !pwd.isEmpty()) {
			networkActionLogin();
		} else {

			if (GlobalInfo.isfirst) {
				Intent intent = new Intent();
				intent.setClass(Activity_Splash.this, Activity_Guide.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(Activity_Splash.this, Activity_Homepage.class);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * 网络请求 初始化请求
	 */
	public void networkActionInit() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("hideLoading", "ture"));
		pList.add(new NameValuePair("cmd", "sys_init"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("imei", GlobalInfo.terminalPhysicalNo));
		pList.add(new NameValuePair("os", "ANDROID"));
		pList.add(new NameValuePair("os_version", GlobalInfo.os_version));
		pList.add(new NameValuePair("app_version", GlobalInfo.app_version));
		pList.add(new NameValuePair("channelId", "02"));
		networkWithPost(pList, GlobalInfo.baseUrl + "user/");
	}
	
	/**
	 * 网络请求 自动登录
	 */
	public void networkActionLogin() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("hideLoading", "ture"));
		pList.add(new NameValuePair("cmd", "login"));
		pList.add(new NameValuePair("phone_no", userName));
		pList.add(new NameValuePair("passwd", pwd));
		networkWithPost(pList, GlobalInfo.baseUrl + "user/");
	}
	
	@Override
	public void parseResponse(JSONObject json) throws JSONException {

		super.parseResponse(json);

		if (json.has("cmd")) {
			String cmd = json.getString("cmd");
			// Only sys_init and login replies are acted on; other commands fall through.
			if (cmd.equalsIgnoreCase("sys_init")) {
				if (json.has("tips")) {
					GlobalInfo.robot_tips = json.getString("tips");
				}
				
				if (json.has("bg_img")) {
					GlobalInfo.bg_img = json.getString("bg_img");
				}
				if (json.has("abstract")) {
					updateInfo = json.getString("abstract");
					// An empty abstract counts as no update and the normal flow continues. A
					// non-empty one shows a dialog that the back key cannot cancel, and the flow
					// waits for the user's choice.
					if(updateInfo!=null && !updateInfo.isEmpty()){
						Dialog_Quit dialog = new Dialog_Quit(Activity_Splash.this);
						dialog.delegate = this;	
						dialog.setCancelable(false);
						dialog.show();
						dialog.tips_text.setText(updateInfo);
						dialog.confirm_bt.setText("更新");
						if (json.has("must")) {
							must = json.getString("must");
						}
						
						if (json.has("url")) {
							url = json.getString("url");
						}
					}else{
						checkUserStatus();
					}
					
				} else {
					checkUserStatus();
				}

			}else if (cmd.equalsIgnoreCase("login")) {
				// Login counts as done even if usr_id is missing. The profile fields are only
				// copied when usr_id is present, and an empty usr_id keeps the old id.
				GlobalInfo.isLogin = true;
				if (json.has("usr_id")) {
					String usr_id = json.getString("usr_id");
					if (usr_id != null && !usr_id.isEmpty()) {
						GlobalInfo.userId = usr_id;// 更新userid
					}
					if (json.has("nick_name")) {
						GlobalInfo.nickName = json.getString("nick_name");// 昵称
					}
					if (json.has("gender")) {
						GlobalInfo.sex = json.getString("gender");// 性别
					}
					if (json.has("age")) {
						GlobalInfo.age = json.getString("age");// 年龄
					}
					if (json.has("head_img")) {
						GlobalInfo.head_img_url = json.getString("head_img");// 头像url
					}
				}

				Intent intent = new Intent();
				intent.setClass(Activity_Splash.this,
						Activity_Homepage.class);
				startActivity(intent);
				finish();

			} 

		}
	}
	
	
	@Override
	public void parseResponseFromFailed(JSONObject json) throws JSONException {
		// A failed login wipes the stored credentials so the next start does not retry them; a
		// failed sys_init still continues with the login or navigation step.
		if (json.has("cmd")) {
			String cmd = json.getString("cmd");
			if (cmd.equalsIgnoreCase("login")) {

				// 清空之前保存的登陆信息
				SharedPreferences settings = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.clear();
				editor.commit();
				
				Intent intent = new Intent();
				intent.setClass(Activity_Splash.this,Activity_Homepage.class);
				startActivity(intent);
				finish();
			} else if (cmd.equalsIgnoreCase("sys_init")) {
				checkUserStatus();
			}
		}
	}
	
	@Override
	public void callback_dialog_confirm() {
		// With no url the splash simply closes.
		if (url != null) {
			Intent intent = new Intent(); 
	        intent.setAction("android.intent.action.VIEW"); 
	        Uri content_url = Uri.parse(url);   
	        intent.setData(content_url);  
	        startActivity(intent);
		}
        finish();
	}

	@Override
	public void callback_dialog_cancel() {
		// For a mandatory update (must is Y) no navigation starts here, so the user stays on the
		// splash.
		if(must==null || !must.equalsIgnoreCase("Y")){
			checkUserStatus();
		}
	}

}
