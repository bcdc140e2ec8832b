/*
 * Shows one stored diagnosis and accepts feedback on it. On the first onStart it requests the
 * detail for the id passed in the intent. parseResponse then fills three panels: the treatment
 * program, the ticket with patient and condition rows, and the record list. The panels' top-button
 * callbacks switch which one is visible through temp_Layout. Feedback from the record panel and a
 * star score from Dialog_Evaluate are both posted as disease_record, and the reply to either shows
 * a toast and closes the screen.
 */
package com.app.phoenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Robot_Diagnose_Result extends BaseActivity implements
		Robot_Diagnose_Result_Program.Delegate, Robot_Diagnose_Result_Ticket.Delegate, Robot_Diagnose_Result_Record.Delegate, Dialog_Evaluate.Delegate {
	private Button question_bt;
	private TextView result_text;
	private TextView etiology_text;
	private TextView program_text;
	private TextView patient_info_text;
	private TextView date_text;
	private Button score_bt;
	private Robot_Diagnose_Result_Program program_layout;
	private Robot_Diagnose_Result_Ticket ticket_layout;
	private Robot_Diagnose_Result_Record record_layout;
	/**
	 * The visible panel; each top-button callback hides it, shows the chosen panel and stores that
	 * panel here. It starts as program_layout.
	 */
	private View temp_Layout;
	
	private String id;
	/**
	 * Score from the detail reply, handed to Dialog_Evaluate; it is null until that reply arrives.
	 */
	private String score;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_robot_diagnose_result);
		
		initView();
		// Set after initView so that onStart fetches the detail only once, not on each return from
		// a screen started here.
		isfirst = true;
	}
	
	private void initView() {
		// Left Button
		ImageButton back_bt = (ImageButton) findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		
		// Title Text
		TextView titlebar_title_text = (TextView) findViewById(R.id.titlebar_title_text);
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			String title = bd.getString("title");
			if (title != null && !title.isEmpty()) {
				titlebar_title_text.setText(title);
			}
			
			// Id of the diagnosis, sent as disease_id in the detail request and in both feedback
			// requests.
			id = bd.getString("id");
		}
		
		// Question Bt
		question_bt = (Button) findViewById(R.id.question_bt);
		question_bt.setOnClickListener(this);
		
		// Grade Bt
		score_bt = (Button) findViewById(R.id.score_bt);
		score_bt.setOnClickListener(this);

		program_layout = (Robot_Diagnose_Result_Program) findViewById(R.id.program_layout);
		program_layout.delegate = this;
		// These TextViews belong to the panels and are kept here so parseResponse can fill them
		// directly.
		result_text = program_layout.result_text;
		etiology_text = program_layout.etiology_text;
		program_text = program_layout.program_text;

		ticket_layout = (Robot_Diagnose_Result_Ticket) findViewById(R.id.ticket_layout);
		ticket_layout.delegate = this;
		patient_info_text = ticket_layout.patient_info_text;
		date_text = ticket_layout.date_text;

		record_layout = (Robot_Diagnose_Result_Record) findViewById(R.id.record_layout);
		record_layout.delegate = this;

		temp_Layout = program_layout;
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (isfirst) {
			isfirst = false;
			// Without an id no request is made and the panels keep their layout content.
			if (id != null && !id.isEmpty()) {
				networkActionDetail(id);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_bt) {
			finish();
		} else if (view.getId() == R.id.question_bt) {
			Intent intent = new Intent();
			intent.putExtra("title", "有问必答");
			intent.setClass(Activity_Robot_Diagnose_Result.this,
					Activity_Question_Step1.class);
			startActivity(intent);
		} else if (view.getId() == R.id.score_bt) {
			Dialog_Evaluate dialog = new Dialog_Evaluate(Activity_Robot_Diagnose_Result.this, score);
			dialog.delegate = this;
			dialog.show();
		} 
	}

	@Override
	public void callBack_Top_Left_Button_Clicked() {
		temp_Layout.setVisibility(View.GONE);
		program_layout.setVisibility(View.VISIBLE);
		temp_Layout = program_layout;
	}

	@Override
	public void callBack_Top_Middle_Button_Clicked() {
		temp_Layout.setVisibility(View.GONE);
		ticket_layout.setVisibility(View.VISIBLE);
		temp_Layout = ticket_layout;
	}

	@Override
	public void callBack_Top_Right_Button_Clicked() {
		temp_Layout.setVisibility(View.GONE);
		record_layout.setVisibility(View.VISIBLE);
		temp_Layout = record_layout;
	}
	
	public void networkActionDetail(String case_id) {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "get_robot_doctor_detail"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("disease_id", case_id));

		networkWithPost(pList, GlobalInfo.baseUrl + "robot_doctor/");
	}
	
	/**
	 * Both overloads post cmd disease_record for this diagnosis; this one sends a status and text,
	 * the other sends a score.
	 */
	public void networkActionFeedBack(String content, String status) {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "disease_record"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("disease_id", id));
		pList.add(new NameValuePair("status", status));
		pList.add(new NameValuePair("content", content));

		networkWithPost(pList, GlobalInfo.baseUrl + "robot_doctor/");
	}
	
	public void networkActionFeedBack(String score) {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "disease_record"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("disease_id", id));
		pList.add(new NameValuePair("score", score));

		networkWithPost(pList, GlobalInfo.baseUrl + "robot_doctor/");
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		super.parseResponse(json);
		
		if (json.has("cmd")) {
			String cmd = json.getString("cmd");
			if (cmd != null && cmd.equalsIgnoreCase("get_robot_doctor_detail")) {
				if (json.has("score")) {
					score = json.getString("score");
				}

				if (json.has("treatment")) {
					JSONObject treatment = json
							.getJSONObject("treatment");
					if (treatment != null) {
						// Missing fields fall back to empty strings, so the panel text is
						// overwritten even then.
						String diagnose_result = "";
						String diagnose_reson = "";
						String treatment_plan = "";

						if (treatment.has("diagnose_result")) {
							diagnose_result = treatment.getString("diagnose_result");
						}
						if (treatment.has("diagnose_reson")) {
							diagnose_reson = treatment.getString("diagnose_reson");
						}
						if (treatment.has("treatment_plan")) {
							treatment_plan = treatment.getString("treatment_plan");
						}

						result_text.setText(diagnose_result);
						etiology_text.setText(diagnose_reson);
						program_text.setText(treatment_plan);
					}
				}

				if (json.has("patient_msg")) {
					JSONObject patient_msg = json.getJSONObject("patient_msg");
					if (patient_msg != null) {
						String create_time = "";
						String gender = "";
						String usr_name = "";
						String age = "";
						
						if (patient_msg.has("create_time")) {
							create_time = patient_msg.getString("create_time");
						}
						if (patient_msg.has("gender")) {
							gender = patient_msg.getString("gender");
						}
						if (patient_msg.has("usr_name")) {
							usr_name = patient_msg.getString("usr_name");
						}
						if (patient_msg.has("age")) {
							age = patient_msg.getString("age");
						}

						date_text.setText(create_time);
						// Joined with four spaces; for example, usr_name X, gender M and age 30
						// show "X    M    30".
						patient_info_text.setText(usr_name + "    " + gender + "    " + age);
					}
				}

				if (json.has("conditions")) {
					JSONObject conditions = json.getJSONObject("conditions");
					if (conditions != null && conditions.length() > 0) {
						ArrayList<String> nameArray = new ArrayList<String>();
						ArrayList<String> statusArray = new ArrayList<String>();

						// Only the keys "0" to length-1 are tried, so a key at or past the count
						// is never read.
						for (int i = 0; i < conditions.length(); i++) {
							if (conditions.has("" + i)) {
								JSONObject obj = conditions.getJSONObject("" + i);
								if (obj != null) {
									String name = "", status = "";
									if (obj.has("name")) {
										name = obj.getString("name");
										// The text "null" counts as missing. A row needs both a
										// name and a status, and the name gets a full-width colon,
										// so name Fever with status Yes gives "Fever：" beside
										// "Yes".
										if (name.equalsIgnoreCase("null")) {
											name = null;
										}
									}
									if (obj.has("status")) {
										status = obj.getString("status");
										if (status.equalsIgnoreCase("null")) {
											status = null;
										}
									}

									if (name != null && !name.isEmpty() && status != null && !status.isEmpty()) {
										nameArray.add(name + "：");
										statusArray.add(status);
									}
								}
							}
						}

						// The two lists are parallel, with one row per kept condition.
						ticket_layout.reloadContent(nameArray, statusArray);
					}
				}
				
				if (json.has("records")) {
					JSONObject records = json.getJSONObject("records");
					if (records != null && records.length() > 0) {
						ArrayList<String> timeArray = new ArrayList<String>();
						ArrayList<String> statusArray = new ArrayList<String>();
						ArrayList<String> contentArray = new ArrayList<String>();
						
						for (int i = 0; i < records.length(); i++) {
							if (records.has("" + i)) {
								JSONObject obj = records.getJSONObject("" + i);
								if (obj != null) {
									// Unlike conditions, every record entry is kept with empty
									// defaults, so the three lists stay the same length; the time
									// is read from the key create_tme as spelled.
									String create_tme = "", status = "", content = "";
									if (obj.has("create_tme")) {
										create_tme = obj.getString("create_tme");
									}
									if (obj.has("status")) {
										status = obj.getString("status");
									}
									if (obj.has("content")) {
										content = obj.getString("content");
									}
									
									timeArray.add(create_tme);
									statusArray.add(status);
									contentArray.add(content);
								}
							}
						}
						
						record_layout.reloadRecords(timeArray, statusArray, contentArray);
					}
				}
			} else if (cmd != null && cmd.equalsIgnoreCase("disease_record")) {
				Toast.makeText(Activity_Robot_Diagnose_Result.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	public void callBack_Confirm_Button_Clicked(String feedback, String status) {
		// Feedback text and status from the record panel are posted as received.
		networkActionFeedBack(feedback, status);
	}

	@Override
	public void callback_dialog_evaluate(int star) {
		// The star count is posted as its decimal string, so 4 becomes "4".
		networkActionFeedBack(String.valueOf(star));
	}
}
