/*
 * Registers a new user by phone number, password and SMS code. The verify button posts an
 * sms_verify request and starts a 60-second countdown. A Timer task runs on a background thread
 * once per second and sends the remaining seconds to timehandler, which updates the button label
 * on the main thread and re-enables the button at zero. The register button validates the three
 * fields and posts a register request; parseResponse then closes the screen on a register reply or
 * stores the code from an sms_verify reply.
 */
package com.app.phoenix;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.litesuits.http.data.NameValuePair;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Regist extends BaseActivity {
    public Button regist_bt;
    private EditText regist_user_name_edit;
    private EditText regist_pwd_edit;
    private EditText regist_sms_edit;

    public Button verify_bt;
    /**
     * Replaced by a fresh Timer on each verify press, because a cancelled Timer cannot schedule
     * new tasks.
     */
    private Timer timer = new Timer();
    public String verify_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        this.initView();
    }

    private void initView(){
        ImageButton back_bt = (ImageButton)this.findViewById(R.id.back_bt);
        back_bt.setOnClickListener(this);
        regist_bt = (Button)this.findViewById(R.id.regist_bt);
        regist_bt.setOnClickListener(this);
        verify_bt = (Button)this.findViewById(R.id.verify_bt);
        verify_bt.setOnClickListener(this);

        regist_user_name_edit = (EditText)this.findViewById(R.id.regist_user_name_edit);
        regist_pwd_edit = (EditText)this.findViewById(R.id.regist_pwd_edit);
        regist_sms_edit = (EditText)this.findViewById(R.id.regist_sms_edit);
    }

    public void startCountdown() {
        TimerTask task = new TimerTask() {
            // Each task owns its counter, so every countdown restarts from 60.
            int secondsRremaining = 60;
            @Override
            public void run() {
                Message msg = new Message();
                // Post-decrement sends the current value first: 60 after one second, 59 after two,
                // and 0 on the 61st tick, which ends the countdown.
                msg.what = secondsRremaining--;
                timehandler.sendMessage(msg);
            }
        };

        // First run after one second, then one run every second.
        timer.schedule(task, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown so no more messages reach the handler once the screen is
        // gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch views.
     */
    Handler timehandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what > 0) {
                verify_bt.setTextColor(Color.parseColor("#444444"));
                verify_bt.setText("请稍等 (" + msg.what + ")");
            } else { // 结束
                // Without this cancel the task would keep sending -1, -2 and so on every second.
                timer.cancel();
                verify_bt.setTextColor(Color.parseColor("#e3c430"));
                verify_bt.setText("发送短信验证");
                verify_bt.setEnabled(true);
            }
        };
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_bt) {
            this.finish();
        } else if (view == verify_bt) {
            //send verify sms
            this.networkActionVerify();
        } else if (view == regist_bt) {
            // regist action
            this.networkActionRegist();
        }
    }

    private void networkActionVerify(){
        String userName = this.regist_user_name_edit.getText().toString();
        // Accepts any text of 11 or more characters.
        if(!userName.isEmpty() && userName.length() >= 11){
            // The button stays disabled until the countdown handler reaches zero, blocking repeat
            // sends meanwhile.
            verify_bt.setEnabled(false);
            timer.cancel();
            timer = new Timer();
            this.startCountdown();
            LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
            pList.add(new NameValuePair("cmd", "sms_verify"));
            pList.add(new NameValuePair("phone_no", regist_user_name_edit.getText().toString()));
            pList.add(new NameValuePair("timeout", "60"));
            pList.add(new NameValuePair("usr_id", GlobalInfo.userId));

            this.networkWithPost(pList, GlobalInfo.baseUrl + "user/");
        }else{
            Toast.makeText(Activity_Regist.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
        }
    }

    private void networkActionRegist(){

        String userName = this.regist_user_name_edit.getText().toString();
        String sms = this.regist_sms_edit.getText().toString();
        String pwd = this.regist_pwd_edit.getText().toString();

        // Checks run in the order phone, SMS code, password, needing at least 11, 4 and 6
        // characters; only the first failing field is reported.
        if(!userName.isEmpty() && userName.length() >= 11){
            if(!sms.isEmpty() && sms.length() >= 4){
                if(!pwd.isEmpty() && pwd.length() >= 6){
                    LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
                    pList.add(new NameValuePair("cmd", "register"));
                    pList.add(new NameValuePair("phone_no", userName));
                    pList.add(new NameValuePair("passwd", pwd));
                    pList.add(new NameValuePair("verify_code", sms));
                    this.networkWithPost(pList, GlobalInfo.baseUrl + "user/");
                }else{
                    Toast.makeText(Activity_Regist.this, "注册密码输入不正确，请输入6-16位密码", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(Activity_Regist.this, "短信验证码输入不正确", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(Activity_Regist.this, "注册手机号输入不正确", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void parseResponse(JSONObject json) throws JSONException {
        // Dispatches on the cmd echoed in the reply; replies without cmd or with any other cmd are
        // ignored.
        if(json.has("cmd")){
            String cmd = json.getString("cmd");
            if(cmd.equalsIgnoreCase("register")){
                Toast.makeText(Activity_Regist.this, "新用户注册成功，请登录", Toast.LENGTH_SHORT).show();
                this.finish();
            }else if(cmd.equalsIgnoreCase("sms_verify")){
                if(json.has("verify_code")){
                    verify_code = json.getString("verify_code");
                }
            }
        }
    }
}
