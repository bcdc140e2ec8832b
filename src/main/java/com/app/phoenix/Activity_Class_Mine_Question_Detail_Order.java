/*
 * Shows the consultation order for one diagnosis id. It sends the same online_diagnose_detail
 * command as the question detail screen, always from index 0, and reads only the patient and
 * condition fields. The title and id come from intent extras, and onStart sends the request once.
 * parseResponse writes the patient line and date into the ticket view's own text views and passes
 * the condition name/status pairs to reloadContent.
 */
package com.app.phoenix;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Class_Mine_Question_Detail_Order extends BaseActivity {

	private TextView patient_info_text;
	private TextView date_text;

	private boolean isfirst = true;
	
	/**
	 * The ticket's patient_info_text and date_text are cached below, so writing to those fields
	 * updates the ticket itself.
	 */
	private Robot_Diagnose_Result_Ticket ticket_layout;

	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_mine_question_detail_order);

		initView();

	}

	private void initView(){

		//返回按钮
		ImageButton back_bt = (ImageButton) findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		//标题
		TextView titlebar_title_text = (TextView) findViewById(R.id.titlebar_title_text);
		//读取传入的标题和id
		Bundle bd = getIntent().getExtras();
		if(bd != null){
			String title = bd.getString("title");
			// A missing or empty title leaves the layout's own title text in place.
			if(title != null && !title.isEmpty()){
				titlebar_title_text.setText(title);
			}
			id = bd.getString("id");
		}
		
		ticket_layout = (Robot_Diagnose_Result_Ticket) findViewById(R.id.ticket_layout);
		patient_info_text = ticket_layout.patient_info_text;
		date_text = ticket_layout.date_text;
		
		// The ticket's button row is hidden because this screen only displays the order.
		ticket_layout.button_layout.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(isfirst){
			isfirst = false;
			networkAction();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_bt){
			finish();
		}
	}
	
	private void networkAction() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "online_diagnose_detail"));
		// Replies are ignored here, so the offset stays 0 and only the top-level fields are used.
		pList.add(new NameValuePair("start_index", 0 + ""));
		pList.add(new NameValuePair("req_num", "5"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("diagnose_id", id));
		networkWithPost(pList, GlobalInfo.baseUrl + "online_courses/");
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		super.parseResponse(json);

		if (json.has("cmd")) {
			String cmd = json.getString("cmd");
			if (cmd != null) {
				if (cmd.equalsIgnoreCase("online_diagnose_detail")) {
					if(json.has("patient_msg")){
						JSONObject obj = json.getJSONObject("patient_msg");
						if(obj != null){
							String create_time = "";
							String gender = "";
							String usr_name = "";
							String age = "";
							if(obj.has("create_time")){
								create_time = obj.getString("create_time");
							}
							if(obj.has("gender")){
								gender = obj.getString("gender");
							}
							if(obj.has("usr_name")){
								usr_name = obj.getString("usr_name");
							}
							if(obj.has("age")){
								age = obj.getString("age");
							}
							
							date_text.setText(create_time);
							// Fields are joined by four spaces, and an absent field leaves only
							// its spacing. With no age, the text ends with the name, the gender
							// and trailing spaces.
							patient_info_text.setText(usr_name + "    " + gender + "    " + age);
						}
					}
					if(json.has("conditions")){
						JSONObject arry = json.getJSONObject("conditions");
						if(arry != null && arry.length() > 0){
							ArrayList<String> nameArray = new ArrayList<String>();
							ArrayList<String> statusArray = new ArrayList<String>();
							for (int i = 0; i < arry.length(); i++) {
								// Keys "0" to length-1 are probed, so a gap in the numbering skips
								// an entry and drops the highest key.
								if(arry.has(i + "")){
									JSONObject obj = arry.getJSONObject(i + "");
									if(obj != null){
										String name = "";
										String status = "";
										if(obj.has("name")){
											name = obj.getString("name");
											// The text "null" counts as absent, like an empty
											// string. A pair is kept only when both name and
											// status have real text.
											if(name.equalsIgnoreCase("null")){
												name = null;
											}
										}
										if(obj.has("status")){
											status = obj.getString("status");
											if(status.equalsIgnoreCase("null")){
												status = null;
											}
										}
										if(name != null && !name.isEmpty()
												&& status != null && !status.isEmpty()){
											// A full-width colon follows each name. Both lists are
											// appended together, so index i pairs a name with its
											// status.
											nameArray.add(name + "：");
											statusArray.add(status);
										}
									}
								}
							}
							
							// Runs only for a non-empty conditions object; otherwise the ticket
							// keeps whatever it showed before.
							ticket_layout.reloadContent(nameArray, statusArray);
						}
					}
				}
			}
		}
	}
}
