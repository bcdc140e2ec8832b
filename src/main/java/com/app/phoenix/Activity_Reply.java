/*
 * Posts a text reply to an online-course experience entry and reports completion to the caller.
 * Its target comes from intent extras read once at creation. Confirm sends a
 * res_online_course_experience request, and a reply carrying the same cmd sets result code 1001
 * and closes the screen.
 */
package com.app.phoenix;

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

public class Activity_Reply extends BaseActivity {

    private boolean isfirst = true;
    private Button confirm_bt;
    private EditText reply_edit;

    private String source;
    private String id;
    private String targetUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        this.initView();
    }

    private void initView(){
        ImageButton back_bt = (ImageButton)this.findViewById(R.id.back_bt);
        back_bt.setOnClickListener(this);

        TextView titlebar_title_text = (TextView)this.findViewById(R.id.titlebar_title_text);
        Bundle bd = this.getIntent().getExtras();
        if(bd!= null){
            String title = bd.getString("title");
            if(title != null && !title.isEmpty()){
                titlebar_title_text.setText(title);
            }
            // id, userName and source are kept for networkAction and stay null when the extra is
            // absent.
            id = bd.getString("id");
            targetUserName = bd.getString("userName");
            // A non-empty userName overrides the title extra, since it is applied afterwards.
            if(targetUserName != null && !targetUserName.isEmpty()){
                titlebar_title_text.setText("回复" + targetUserName);
            }

            source = bd.getString("source");
        }
        reply_edit = (EditText)findViewById(R.id.reply_edit);

        confirm_bt = (Button)this.findViewById(R.id.confirm_bt);
        confirm_bt.setOnClickListener(this);
    }

    @Override
    protected void onStart(){
        super.onStart();
        if(isfirst){
            isfirst = false;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_bt) {
            this.finish();
        }else if (view.getId() == R.id.confirm_bt) {
            // Only an empty field is rejected; whitespace-only text is sent as is.
            if(reply_edit.getText().toString().isEmpty()){
                Toast.makeText(this, "请填写回复内容", Toast.LENGTH_SHORT).show();
            }else{
                //回复问题模块。。。。
                this.networkAction();
            }
        }
    }

    private void networkAction(){

        LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
        pList.add(new NameValuePair("cmd", "res_online_course_experience"));
        pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
        // experience_id identifies the entry being replied to, usr_name the user addressed, and
        // type passes the source extra through unchanged.
        pList.add(new NameValuePair("experience_id", this.id));
        pList.add(new NameValuePair("usr_name", this.targetUserName));

        pList.add(new NameValuePair("content", reply_edit.getText().toString()));
        pList.add(new NameValuePair("type", this.source));
        this.networkWithPost(pList, GlobalInfo.baseUrl + "online_courses/");
    }

    @Override
    public void parseResponse(JSONObject json) throws JSONException {
        if(json.has("cmd")){
            String cmd = json.getString("cmd");
            if(cmd != null && cmd.equalsIgnoreCase("res_online_course_experience")){
                Toast.makeText(Activity_Reply.this, "回复完成", Toast.LENGTH_SHORT).show();
                // Result code 1001 with no data tells the caller a reply was posted; a back press
                // leaves the default cancelled result.
                this.setResult(1001);
                this.finish();
            }
        }
    }
}
