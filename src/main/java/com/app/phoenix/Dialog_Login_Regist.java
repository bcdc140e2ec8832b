/*
 * Runs a login and registration dialog with two panes switched by the top buttons: one with phone
 * and password, the other with phone, SMS code and password. The form buttons check input lengths
 * locally and show a toast on bad input. Otherwise they build a NameValuePair list with a cmd
 * entry, which the delegate sends; the dialog does no networking itself. The SMS button starts a
 * 60-step countdown on a Timer thread, whose ticks reach the UI through timehandler, and sends an
 * sms_verify request. The forget, close, QQ and WeChat buttons either close the dialog or pass
 * straight to the delegate.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.litesuits.http.data.NameValuePair;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

//登录/注册对话框
public class Dialog_Login_Regist extends Dialog {
    /**
     * Callbacks through which the host carries out each action the dialog cannot do itself,
     * including the network requests built here.
     */
    public interface Delegate {
        public void callback_dialog_cancel_click();

        public void callback_dialog_forget_click();

        public void callback_dialog_network(LinkedList<NameValuePair> pList);

        public void callback_dialog_qqLogin();

        public void callback_dialog_wechatLogin();
    }

    ;

    public Delegate delegate;
    private Context context;
    private ImageButton close_bt;
    public ImageButton qq_bt;
    public ImageButton wechat_bt;
    public Button top_login_bt;
    public Button top_regist_bt;
    private LinearLayout login_layout;
    private LinearLayout regist_layout;
    public Button forget_bt;
    public Button verify_bt;
    public Button regist_bt;
    public Button login_bt;
    private EditText login_user_name_edit;
    private EditText login_pwd_edit;

    private EditText regist_user_name_edit;
    private EditText regist_pwd_edit;
    private EditText regist_sms_edit;
    public String verify_code;

    /**
     * Replaced with a fresh Timer on each SMS request, because a Timer cancelled at the end of a
     * countdown cannot schedule new tasks.
     */
    private Timer timer = new Timer();

    /**
     * Runs on the thread that built the dialog, so ticks from the Timer thread update verify_bt
     * here rather than touching views directly. msg.what is the number of seconds left. At 0, the
     * timer is cancelled and the button is restored and re-enabled.
     */
    @SuppressLint("HandlerLeak")
    Handler timehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                verify_bt.setTextColor(Color.parseColor("#444444"));
                verify_bt.setText("请稍等 (" + msg.what + ")");
            } else {
                timer.cancel();
                verify_bt.setTextColor(Color.parseColor("#e3c430"));
                verify_bt.setText("发送短信验证");
                verify_bt.setEnabled(true);
            }
        }
    };

    public Dialog_Login_Regist(Context _context) {
        super(_context, R.style.my_full_screen_dialog);
        context = _context;
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_regist);

        close_bt = (ImageButton) findViewById(R.id.close_bt);
        close_bt.setOnClickListener(clickListenter);
        top_login_bt = (Button) findViewById(R.id.top_login_bt);
        top_login_bt.setOnClickListener(clickListenter);
        // The login pane starts active, so its tab is disabled and the register pane is hidden.
        top_login_bt.setEnabled(false);
        top_regist_bt = (Button) findViewById(R.id.top_regist_bt);
        top_regist_bt.setOnClickListener(clickListenter);

        login_layout = (LinearLayout) findViewById(R.id.login_layout);
        regist_layout = (LinearLayout) findViewById(R.id.regist_layout);
        // INVISIBLE, unlike GONE, keeps the hidden pane's space in the layout.
        regist_layout.setVisibility(View.INVISIBLE);

        forget_bt = (Button) findViewById(R.id.forget_bt);
        forget_bt.setOnClickListener(clickListenter);
        regist_bt = (Button) findViewById(R.id.regist_bt);
        regist_bt.setOnClickListener(clickListenter);
        verify_bt = (Button) findViewById(R.id.verify_bt);
        verify_bt.setOnClickListener(clickListenter);
        login_bt = (Button) findViewById(R.id.login_bt);
        login_bt.setOnClickListener(clickListenter);

        qq_bt = (ImageButton) findViewById(R.id.qq_bt);
        qq_bt.setOnClickListener(clickListenter);
        wechat_bt = (ImageButton) findViewById(R.id.wechat_bt);
        wechat_bt.setOnClickListener(clickListenter);

        login_user_name_edit = (EditText) findViewById(R.id.login_user_name_edit);
        login_pwd_edit = (EditText) findViewById(R.id.login_pwd_edit);

        regist_user_name_edit = (EditText) findViewById(R.id.regist_user_name_edit);
        regist_pwd_edit = (EditText) findViewById(R.id.regist_pwd_edit);
        regist_sms_edit = (EditText) findViewById(R.id.regist_sms_edit);
    }

    //开启短信验证倒计时
    public void startCountdown() {
        TimerTask timerTask = new TimerTask() {
            // Each task has its own counter, so every countdown starts again at 60.
            int secondsRremaining = 60;

            public void run() {
                Message message = new Message();
                message.what = secondsRremaining--;
                timehandler.sendMessage(message);
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    View.OnClickListener clickListenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == close_bt) {
                Dialog_Login_Regist.this.dismiss();
            } else if (v == top_login_bt) {
                // On a tab switch, the active tab's button is disabled so it cannot be tapped
                // again, and only its pane is visible.
                top_regist_bt.setEnabled(true);
                top_login_bt.setEnabled(false);
                login_layout.setVisibility(View.VISIBLE);
                regist_layout.setVisibility(View.INVISIBLE);
            } else if (v == top_regist_bt) {
                top_login_bt.setEnabled(true);
                top_regist_bt.setEnabled(false);
                regist_layout.setVisibility(View.VISIBLE);
                login_layout.setVisibility(View.INVISIBLE);
            } else if (v == forget_bt) {
                Dialog_Login_Regist.this.dismiss();
                if (delegate != null) {
                    delegate.callback_dialog_forget_click();
                }
            } else if (v == verify_bt) {
                String userName = regist_user_name_edit.getText().toString();
                // Only a minimum length of 11 characters is checked, not whether the input is
                // digits. The button stays disabled until the countdown reaches 0.
                if (!userName.isEmpty() && userName.length() >= 11) {
                    verify_bt.setEnabled(false);
                    // The old timer was cancelled at the end of its countdown, so a new one is
                    // needed before scheduling.
                    timer = null;
                    timer = new Timer();
                    startCountdown();
                    networkAction();
                } else {
                    Toast.makeText(context, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                }
            } else if (v == regist_bt) {
                // With no delegate set, tapping does nothing at all, not even the validation
                // toasts.
                if (delegate != null) {
                    String userName = regist_user_name_edit.getText().toString();
                    String sms = regist_sms_edit.getText().toString();
                    String pwd = regist_pwd_edit.getText().toString();
                    // Checks run in order and stop at the first failure: phone at least 11
                    // characters, SMS code at least 4, password at least 6. No upper limit is
                    // enforced.
                    if (userName.isEmpty() || userName.length() < 11) {
                        Toast.makeText(context, "注册手机号输入不正确", Toast.LENGTH_SHORT).show();
                    } else if (sms.isEmpty() || sms.length() < 4) {
                        Toast.makeText(context, "短信验证码输入不正确", Toast.LENGTH_SHORT).show();
                    } else if (pwd.isEmpty() || pwd.length() < 6) {
                        Toast.makeText(context, "注册密码输入不正确，请输入6-16位密码", Toast.LENGTH_SHORT).show();
                    } else {
                        LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
                        pList.add(new NameValuePair("cmd", "register"));
                        pList.add(new NameValuePair("phone_no", userName));
                        pList.add(new NameValuePair("passwd", pwd));
                        pList.add(new NameValuePair("verify_code", sms));
                        // The dialog stays open, and the delegate decides what happens next.
                        delegate.callback_dialog_network(pList);
                    }
                }
            } else if (v == login_bt) {
                if (delegate != null) {
                    String userName = login_user_name_edit.getText().toString();
                    String pwd = login_pwd_edit.getText().toString();
                    if (userName.isEmpty() || userName.length() < 11) {
                        Toast.makeText(context, "登录手机号输入不正确", Toast.LENGTH_SHORT).show();
                    } else if (pwd.isEmpty() || pwd.length() < 6) {
                        Toast.makeText(context, "登录密码输入不正确，请输入6-16位密码", Toast.LENGTH_SHORT).show();
                    } else {
                        LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
                        pList.add(new NameValuePair("cmd", "login"));
                        pList.add(new NameValuePair("phone_no", userName));
                        pList.add(new NameValuePair("passwd", pwd));
                        delegate.callback_dialog_network(pList);

                        // The phone and password are saved in GlobalInfo only after the request
                        // has been handed to the delegate.
                        GlobalInfo.phone_temp = userName;
                        GlobalInfo.pwd_temp = pwd;
                    }
                }
            } else if (v == qq_bt) {
                if (delegate != null) {
                    delegate.callback_dialog_qqLogin();
                }
            } else if (v == wechat_bt) {
                if (delegate != null) {
                    delegate.callback_dialog_wechatLogin();
                }
            }
        }
    };

    	/**
    	 * Builds the sms_verify request from the register pane's phone field, with a timeout of 60
    	 * matching the countdown and with GlobalInfo.userId. A delegate must be set before the SMS
    	 * button is used.
    	 */
    	private void networkAction(){
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "sms_verify"));
		pList.add(new NameValuePair("phone_no", regist_user_name_edit.getText().toString()));
		pList.add(new NameValuePair("timeout", "60"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		delegate.callback_dialog_network(pList);
	}
}
