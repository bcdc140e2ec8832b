/*
 * Collects a patient description and a disease, turns the question set returned with the disease
 * into answer buttons, and posts the chosen answers to create a diagnosis. Picker screens report
 * back through onActivityResult by result code: 1000 carries the patient, and 1001 carries the
 * disease and its question JSON, which setValue parses into assist and one button per question. A
 * tapped question opens a Dialog_ActionSheet whose callback stores the answer in descMap against
 * temp_bt. This code enables confirm only with an activated patient button and at least one
 * answer; networkAction then posts, and parseResponse opens the result screen.
 */
package com.app.phoenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import net.sf.json.JSONObject;

import org.json.JSONException;

public class Activity_Robot_Diagnose extends BaseActivity implements Dialog_ActionSheet.Delegate {
	private LinearLayout content_layout;
	private Button who_bt, ill_bt, confirm_bt;
	
	/**
	 * Patient fields filled from the patient picker's result; they are sent back to that picker
	 * when it reopens and are posted inside patient_msg.
	 */
	private String who;
	/**
	 * Holds the code M or F, derived from the picker's label in onActivityResult; any other label
	 * leaves the previous value in place.
	 */
	private String sex;
	private String age;
	private String body;
	private String area;
	/**
	 * Disease id from the disease picker, posted as disease_id; it is stored even when the
	 * returned disease name is empty.
	 */
	private String disease_id;
	/**
	 * Question set keyed by the position strings "0", "1" and so on; each entry holds name,
	 * name_en and an answers object keyed the same way.
	 */
	private JSONObject assist;
	/**
	 * Clickable question buttons in display order; onClick finds a tapped button's position here
	 * by identity.
	 */
	private ArrayList<Button> buttonArray;
	/** The assist key of each question button, at the button's position in buttonArray. */
	private ArrayList<String> keyArray = new ArrayList<String>();
	/**
	 * The question button whose action sheet is open; both dialog callbacks restyle this button,
	 * so it must be set before the dialog is shown.
	 */
	private Button temp_bt;
	/**
	 * Chosen answers keyed by the dialog's parentId, each holding id and name. Insertion order is
	 * kept, and answering a question again replaces its value but keeps its first position, which
	 * fixes the order of conditions and answer_ids in networkAction.
	 */
	private LinkedHashMap<String, HashMap<String, String>> descMap = new LinkedHashMap<String, HashMap<String, String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_robot_diagnose);
		
		initView();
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
		}
		
		// Top Buttons
		LinearLayout top_bt_layout = (LinearLayout) findViewById(R.id.top_bt_layout);	top_bt_layout.setVisibility(View.GONE);
		
		who_bt = (Button) findViewById(R.id.who_bt);
		who_bt.setOnClickListener(this);
		ill_bt = (Button) findViewById(R.id.ill_bt);
		ill_bt.setOnClickListener(this);
		ill_bt.setText("得了什么病？");
		
		// Confirm bt
		confirm_bt = (Button) findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(this);
		confirm_bt.setText("告诉我结果");
		
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Branches on the result code set by the called screen, not on the request codes 100 and
		// 101 used to start it.
		if (resultCode == 1000){
			who = intent.getExtras().getString("who");
			String sex_str = intent.getExtras().getString("sex");
			age = intent.getExtras().getString("age");
			body = intent.getExtras().getString("body");
			area = intent.getExtras().getString("area");
			
			// The patient button is updated only when who, sex and age are all non-empty; the
			// fields read above are stored either way.
			if (who != null && !who.isEmpty()) {
				if (sex_str != null && !sex_str.isEmpty()) {
					if (age != null && !age.isEmpty()) {
						if (sex_str.equalsIgnoreCase("性别：男")) {
							sex = "M";
						} else if (sex_str.equalsIgnoreCase("性别：女")) {
							sex = "F";
						}
						
						// For example, who W, label 性别：男 and age 30 give the button text
						// "W，性别：男，30岁".
						StringBuffer sb = new StringBuffer(who);
						sb.append("，");
						sb.append(sex_str);
						sb.append("，");
						sb.append(age);
						sb.append("岁");
						who_bt.setTag("0");
						who_bt.setText(sb.toString());
						who_bt.setActivated(true);
						who_bt.setTextColor(Color.parseColor("#18ddef"));
						// A patient chosen after answers already exist enables confirm here; the
						// other path is the answer callback, which checks who_bt instead.
						if (descMap != null && descMap.size() > 0) {
							confirm_bt.setEnabled(true);
						}
					}
				}
			}
		} else if (resultCode == 1001) {
			disease_id = intent.getExtras().getString("disease_id");
			String illName = intent.getExtras().getString("illName");
			if (illName != null && !illName.isEmpty()) {
				ill_bt.setTag("0");
				ill_bt.setText(illName);
				ill_bt.setActivated(true);
				ill_bt.setTextColor(Color.parseColor("#18ddef"));
			}
			
			String result = intent.getExtras().getString("result");
			// A non-empty question set replaces all question buttons and discards earlier answers.
			if (result != null && !result.isEmpty()) {
				setValue(result);
			}
		}
	}

	private void setValue(String result) {
		try {
			// Rebuilds from scratch: views, buttons, keys and answers are all cleared, and confirm
			// stays disabled until a new answer arrives.
			content_layout.removeAllViews();
			
			if (buttonArray != null) {
				buttonArray.clear();
			} else {
				buttonArray = new ArrayList<Button>();
			}
			keyArray.clear();
			
			assist = JSONObject.fromObject(result);
			descMap.clear();
			confirm_bt.setEnabled(false);
			if (assist != null && assist.size() > 0) {
				// Only the keys "0" to size-1 are tried, so in a set of size 2 with keys "0" and
				// "5", only "0" can produce a button.
				for (int i = 0; i < assist.size(); i++) {
					if (assist.has("" + i)) {
						JSONObject obj = assist.getJSONObject("" + i);
						if (obj != null) {
							String name = null;
							JSONObject answers = null;
							
							if (obj.has("name")) {
								name = obj.getString("name");
							}
							if (obj.has("answers")) {
								answers = obj.getJSONObject("answers");
							}
							
							// Questions without a name or without answers get no button. keyArray
							// records the original key i, so if key "0" is skipped, button 0 maps
							// to key "1".
							if (name != null && !name.isEmpty() 
									&& answers != null && answers.size() > 0) {
								Robot_Ill_Button bt = new Robot_Ill_Button(Activity_Robot_Diagnose.this, null);
								// The tag keeps the question name, so a withdrawn answer can
								// restore this label.
								bt.button.setTag(name);
								bt.button.setText(name);
								bt.button.setOnClickListener(this);
								content_layout.addView(bt);
								buttonArray.add(bt.button);
								keyArray.add("" + i);
							}
						}
					}
				}
				
				// A blank 15dp spacer closes the list.
				TextView gap = new TextView(Activity_Robot_Diagnose.this);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.getRawSize(Activity_Robot_Diagnose.this, TypedValue.COMPLEX_UNIT_DIP, 15));
				content_layout.addView(gap, lp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_bt) {
			finish();
		} else if (view.getId() == R.id.who_bt) {
			Intent intent = new Intent();
			intent.setClass(Activity_Robot_Diagnose.this, Activity_Question_Who.class);
			intent.putExtra("title", "病人是谁");
			// Previous values are passed so the picker can start from them; sex goes out as M or
			// F, not as the label.
			if (who != null) {
				intent.putExtra("who", who);
			}
			if (sex != null) {
				intent.putExtra("sex", sex);
			}
			if (age != null) {
				intent.putExtra("age", age);
			}
			if (body != null) {
				intent.putExtra("body", body);
			}
			if (area != null) {
				intent.putExtra("area", area);
			}
			
			startActivityForResult(intent, 100);
		} else if (view.getId() == R.id.ill_bt) {
			// The disease picker opens only when showLoginDialog returns true.
			if (showLoginDialog()) {
				Intent intent = new Intent();
				intent.setClass(Activity_Robot_Diagnose.this, Activity_Robot_Search.class);
				intent.putExtra("title", "得了什么病");
				startActivityForResult(intent, 101);
			}
		} else if (view.getId() == R.id.confirm_bt) {
			networkAction();
		} else {
			// Any other click is taken to be a question button; its position in buttonArray gives
			// its key into assist in keyArray.
			int index = -1;
			boolean inside = false;
			
			for (int i = 0; i < buttonArray.size(); i++) {
				Button bt = buttonArray.get(i);
				if (view == bt) {
					inside = true;
					index = i;
					break;
				}
			}
			
			if (inside && index > -1) {
				if (assist.has(keyArray.get(index))) {
					Button bt = (Button) view;
					temp_bt = bt;
					JSONObject obj = assist.getJSONObject(keyArray.get(index));
					if (obj != null) {
						String name_en = obj.getString("name_en");
						String name = obj.getString("name");
						JSONObject answers = obj.getJSONObject("answers");
						ArrayList<String> nameArray = new ArrayList<String>();
						ArrayList<String> idArray = new ArrayList<String>();
						
						// Answers use the same "0" to size-1 key scheme; entries missing res or id
						// are dropped from both lists, so names and ids stay parallel.
						if (answers != null && answers.size() > 0) {
							for (int i = 0; i < answers.size(); i++) {
								if (answers.has("" + i)) {
									JSONObject temp = answers.getJSONObject("" + i);
									if (temp.has("res") && temp.has("id")) {
										nameArray.add(temp.getString("res"));
										idArray.add(temp.getString("id"));
									}
								}
							}
						}
						
						Dialog_ActionSheet dialog = new Dialog_ActionSheet(Activity_Robot_Diagnose.this);
						dialog.show();
						// The delegate is set right after show, before any choice can come back.
						dialog.delegate = this;
						dialog.setValue(name, nameArray, idArray, name_en, true);
					}
				}
			}
		}
	}

	@Override
	public void callback_dialog_actionsheet(String value) {
		temp_bt.setActivated(true);
		temp_bt.setBackgroundResource(R.drawable.question_content_status5_circle_button_style);
		temp_bt.setTextColor(Color.parseColor("#18ddef"));
		Drawable drawable = getResources().getDrawable(R.drawable.confirm_icon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		temp_bt.setCompoundDrawables(drawable, null, null, null);
		temp_bt.setText(value);
	}

	@Override
	public void callback_dialog_actionsheet(String name, String id, String parentId) {
		// A null name means the answer was withdrawn: the button returns to its unanswered look
		// and its tagged question name, and confirm turns off once no answers remain.
		if (name == null) {
			temp_bt.setActivated(false);
			temp_bt.setBackgroundResource(R.drawable.question_content_unactived_circle_button_style);
			Drawable drawable = getResources().getDrawable(R.drawable.robot_diagnose_result_status_how);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			temp_bt.setCompoundDrawables(drawable, null, null, null);
			temp_bt.setTextColor(Color.parseColor("#999999"));
			temp_bt.setText((String) temp_bt.getTag());
			
			descMap.remove(parentId);
			if (descMap.size() < 1) {
				confirm_bt.setEnabled(false);
			}
		} else {
			temp_bt.setActivated(true);
			temp_bt.setBackgroundResource(R.drawable.question_content_status5_circle_button_style);
			temp_bt.setTextColor(Color.parseColor("#18ddef"));
			Drawable drawable = getResources().getDrawable(R.drawable.confirm_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			temp_bt.setCompoundDrawables(drawable, null, null, null);
			temp_bt.setText(name);
			
			// Replaces any earlier answer stored for the same parentId.
			HashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("id", id);
			map.put("name", name);
			descMap.put(parentId, map);
			
			// Confirm also needs a chosen patient; the patient result path covers the reverse
			// order.
			if (who_bt.isActivated()) {
				confirm_bt.setEnabled(true);
			}
		}
	}

	private void networkAction() {
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		pList.add(new NameValuePair("cmd", "add_robot_doctor"));
		pList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		pList.add(new NameValuePair("disease_id", disease_id));
		// The name is read from the disease button, so if no disease was chosen, its placeholder
		// text is sent.
		pList.add(new NameValuePair("disease_name", ill_bt.getText().toString()));
		
		ArrayList<String> answer_ids = new ArrayList<String>();
		JSONObject conditions = new JSONObject();
		// Each stored answer adds parentId mapped to the answer name into conditions, and its id
		// into answer_ids, both in descMap order.
		for (Iterator<Map.Entry<String, HashMap<String, String>>> iter = descMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, HashMap<String, String>> entry = iter.next();
			String key = entry.getKey();
			HashMap<String, String> val = entry.getValue();
			conditions.put(key, val.get("name"));
			answer_ids.add(val.get("id"));
		}
		
		JSONObject patient_msg = new JSONObject();
		patient_msg.put("usr_name", who);
		patient_msg.put("age", age);
		patient_msg.put("gender", sex);
		patient_msg.put("living", area);
		patient_msg.put("shape", body);
		
		pList.add(new NameValuePair("conditions", conditions.toString()));
		pList.add(new NameValuePair("patient_msg", patient_msg.toString()));
		// ArrayList.toString gives a bracketed, comma-separated form such as "[3, 7]".
		pList.add(new NameValuePair("answer_ids", answer_ids.toString()));		
		networkWithPost(pList, GlobalInfo.baseUrl + "robot_doctor/");
	}

	@Override
	public void parseResponse(org.json.JSONObject json) throws JSONException {
		// Only an add_robot_doctor reply that carries an id leads on; finish removes this screen,
		// so going back from the result does not return here.
		if (json.has("cmd") && json.getString("cmd").equalsIgnoreCase("add_robot_doctor")) {
			if (json.has("id")) {
				String id = json.getString("id");
				Intent intent = new Intent();
				intent.setClass(Activity_Robot_Diagnose.this, Activity_Robot_Diagnose_Result.class);
				intent.putExtra("title", "诊断结果");
				intent.putExtra("id", id);
				startActivity(intent);
				
				finish();
			}
		}
	}
}
