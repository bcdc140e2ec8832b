/*
 * Runs the second step of an intake questionnaire: ten fixed category buttons, plus extra ones
 * added on the first onStart when the free-text question contains certain keywords, each open an
 * action sheet of options for that category. buttonArray, titleArray and statusArray are parallel
 * lists, and each button's tag is its index in them. A choice comes back through
 * callback_dialog_actionsheet, which marks the button, records the choice in descMap and enables
 * confirm once every button is activated. Confirm joins the choices and keyword flags into one
 * string and uploads it with the photo; a reply carrying total_num opens Activity_Question_Step3.
 */
package com.app.phoenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.litesuits.http.data.NameValuePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Question_Step2 extends BaseActivity implements Dialog_ActionSheet2.Delegate{

	/**
	 * The ten fixed category buttons; initArray puts them at indices 0–9 of buttonArray in this
	 * order.
	 */
	private Button status_1_bt, status_2_bt, status_3_bt, status_4_bt, status_5_bt, status_6_bt, status_7_bt, status_8_bt, status_9_bt, status_10_bt;
	private LinearLayout content_layout;
	private Button confirm_bt;
	/**
	 * Index i of buttonArray, titleArray and statusArray describe the same category, so all three
	 * must grow together; onStart appends to each in step.
	 */
	private ArrayList<Button> buttonArray;
	private ArrayList<String> titleArray;
	private ArrayList<ArrayList<String>> statusArray;
	/**
	 * Makes the keyword buttons get added once; without it they would be appended again each time
	 * the activity comes back to the foreground.
	 */
	private boolean isfirst = true;
	private String photoPath, question, patient_msg;
	/**
	 * The button tapped last, set in onClick and read by callback_dialog_actionsheet to know which
	 * category the chosen value belongs to.
	 */
	private Button temp_bt;
	private String conditions;
	/**
	 * Maps a button tag (the category index as a string) to its chosen option; being linked, it
	 * keeps the order in which categories were first answered, and choosing again for a category
	 * replaces the value without moving it.
	 */
	private LinkedHashMap<String, String> descMap = new LinkedHashMap<String, String>();
	/**
	 * Accumulates "name:是;" flags for keywords that have no button, so they need no answer before
	 * confirm.
	 */
	private StringBuffer symptom = new StringBuffer();
	private String question2 = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_question_step2);
		this.initView();
	}
	
	private void initView(){
		TextView title = (TextView)this.findViewById(R.id.titlebar_title_text);
		title.setText("问诊单");
		
		// The extras come from the previous step; any that is absent stays null, and question2
		// becomes null even though its field starts as "".
		Bundle bd = this.getIntent().getExtras();
		if(bd != null){
			this.patient_msg = bd.getString("patient_msg");
			this.photoPath = bd.getString("photoPath");
			this.question = bd.getString("question");
			this.question2 = bd.getString("question2");
		}
		
		ImageButton back_bt = (ImageButton)this.findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		
		this.content_layout = (LinearLayout)this.findViewById(R.id.content_layout);
		
		this.confirm_bt = (Button)this.findViewById(R.id.confirm_bt);
		this.confirm_bt.setOnClickListener(this);
		
		this.status_1_bt = (Button)this.findViewById(R.id.status_1_bt);
		this.status_1_bt.setOnClickListener(this);
		
		this.status_2_bt = (Button)this.findViewById(R.id.status_2_bt);
		this.status_2_bt.setOnClickListener(this);
		
		this.status_3_bt = (Button)this.findViewById(R.id.status_3_bt);
		this.status_3_bt.setOnClickListener(this);
		
		this.status_4_bt = (Button)this.findViewById(R.id.status_4_bt);
		this.status_4_bt.setOnClickListener(this);
		
		this.status_5_bt = (Button)this.findViewById(R.id.status_5_bt);
		this.status_5_bt.setOnClickListener(this);
		
		this.status_6_bt = (Button)this.findViewById(R.id.status_6_bt);
		this.status_6_bt.setOnClickListener(this);
		
		this.status_7_bt = (Button)this.findViewById(R.id.status_7_bt);
		this.status_7_bt.setOnClickListener(this);
		
		this.status_8_bt = (Button)this.findViewById(R.id.status_8_bt);
		this.status_8_bt.setOnClickListener(this);
		
		this.status_9_bt = (Button)this.findViewById(R.id.status_9_bt);
		this.status_9_bt.setOnClickListener(this);
		
		this.status_10_bt = (Button)this.findViewById(R.id.status_10_bt);
		this.status_10_bt.setOnClickListener(this);
		
		this.initArray();
	}
	
	/**
	 * Fills the parallel lists for the fixed categories; statusArray entry i holds the options
	 * shown for title i.
	 */
	private void initArray(){
		
		this.buttonArray = new ArrayList<Button>(){{
			this.add(status_1_bt); this.add(status_2_bt); this.add(status_3_bt); this.add(status_4_bt); this.add(status_5_bt);
			this.add(status_6_bt); this.add(status_7_bt); this.add(status_8_bt); this.add(status_9_bt); this.add(status_10_bt);
		}};
		
		this.titleArray = new ArrayList<String>(){{
			this.add("脸色情况"); this.add("饮食结构"); this.add("出汗情况"); this.add("小便情况"); this.add("大便情况");
			this.add("睡眠情况"); this.add("寒热状况"); this.add("手脚温凉"); this.add("精神状况"); this.add("情绪状况");
		}};
		
		this.statusArray = new ArrayList<ArrayList<String>>();
		
		ArrayList<String> temp = new ArrayList<String>(){{
			this.add("脸色正常"); this.add("脸色发黄"); this.add("脸色发黑"); this.add("脸色发青"); this.add("脸色发红");
			this.add("没血色、苍白");
		}};
		this.statusArray.add(temp);
		
		ArrayList<String> temp1 = new ArrayList<String>(){{
			this.add("饮食偏素"); this.add("吃肉比较多，无肉不欢");
		}};
		this.statusArray.add(temp1);
		
		ArrayList<String> temp2 = new ArrayList<String>(){{
			this.add("出汗正常"); this.add("发烧有汗"); this.add("发烧无汗"); this.add("常年汗大");
		}};
		this.statusArray.add(temp2);
		
		ArrayList<String> temp3 = new ArrayList<String>(){{
			this.add("小便正常"); this.add("小便偏黄"); this.add("小便清白"); this.add("小便短小");
		}};
		this.statusArray.add(temp3);
		
		ArrayList<String> temp4 = new ArrayList<String>(){{
			this.add("大便正常"); this.add("大便稀溏"); this.add("大便便秘"); this.add("大便发绿");
			this.add("大便发黑"); this.add("大便发白"); this.add("其他（比如便血）");
		}};
		this.statusArray.add(temp4);
		
		ArrayList<String> temp5 = new ArrayList<String>(){{
			this.add("睡得还算踏实"); this.add("难入睡"); this.add("易醒"); this.add("梦多");
		}};
		this.statusArray.add(temp5);
		
		ArrayList<String> temp6 = new ArrayList<String>(){{
			this.add("体感正常"); this.add("怕冷不怕热"); this.add("怕热不怕冷"); this.add("怕热怕冷");
		}};
		this.statusArray.add(temp6);
		
		ArrayList<String> temp7 = new ArrayList<String>(){{
			this.add("手脚温度正常"); this.add("手脚冰冷"); this.add("手温脚冷"); this.add("手冷脚温");
			this.add("手心或脚心烫");
		}};
		this.statusArray.add(temp7);
		
		ArrayList<String> temp8 = new ArrayList<String>(){{
			this.add("精神饱满"); this.add("精神较差"); this.add("精神不振");
		}};
		this.statusArray.add(temp8);
		
		ArrayList<String> temp9 = new ArrayList<String>(){{
			this.add("喜"); this.add("怒/急性子"); this.add("忧");
			this.add("思"); this.add("悲"); this.add("恐惧");
		}};
		this.statusArray.add(temp9);
		
		for(int i = 0; i < this.titleArray.size(); i++){
			Button button = this.buttonArray.get(i);
			button.setText(this.titleArray.get(i));
			// The tag is the index as text, which confirm later turns back into a titleArray index
			// with Integer.valueOf.
			button.setTag(i + "");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(this.isfirst == true){
			this.isfirst = false;
			
			// Without a question only the ten fixed categories are offered.
			if(this.question == null || this.question.isEmpty())
				return;
			
			// Each keyword check below is independent, so one question can add several buttons;
			// e.g. "头痛还咳嗽" adds 头痛 at index 10 and 咳嗽 at index 11.
			if(question.contains("头疼") || question.contains("头痛") || question.contains("头很疼") || question.contains("头很痛") || question.contains("头非常疼") || question.contains("头非常痛")){
				Question_Button question_button = new Question_Button(this, null);
				
				Button button = question_button.button;
				button.setOnClickListener(this);
				this.content_layout.addView(question_button);
				this.buttonArray.add(button);
				this.titleArray.add("头痛");
				
				ArrayList<String> temp = new ArrayList<String>(){{
					this.add("后脑勺"); this.add("头巅顶"); this.add("两侧或单侧"); this.add("额头");
				}};
				this.statusArray.add(temp);
				
				button.setText("头痛");
				// Tagging with size minus one after the add gives the index just used; for the
				// first added button that is 11 − 1 = 10.
				button.setTag((this.titleArray.size() - 1) + "");
			}
			
			if(question.contains("咳嗽") || question.contains("咳")){
				Question_Button question_button = new Question_Button(this, null);
				
				Button button = question_button.button;
				button.setOnClickListener(this);
				this.content_layout.addView(question_button);
				this.buttonArray.add(button);
				this.titleArray.add("咳嗽");
				
				ArrayList<String> temp = new ArrayList<String>(){{
					this.add("躺下去容易咳"); this.add("早上起来容易咳"); this.add("凌晨时咳"); this.add("早上4点左右咳");
					this.add("长时间咳嗽不断（2个月以上）");
				}};
				this.statusArray.add(temp);
				
				button.setText("咳嗽");
				button.setTag((this.titleArray.size() - 1) + "");
			}
			
			if(question.contains("晕")){
				Question_Button question_button = new Question_Button(this, null);
				
				Button button = question_button.button;
				button.setOnClickListener(this);
				this.content_layout.addView(question_button);
				this.buttonArray.add(button);
				this.titleArray.add("头晕");
				
				ArrayList<String> temp = new ArrayList<String>(){{
					this.add("眼一黑地晕"); this.add("天旋地转"); this.add("眼冒金星"); this.add("只是有晕眩感");
				}};
				this.statusArray.add(temp);
				
				button.setText("头晕");
				button.setTag((this.titleArray.size() - 1) + "");
			}
			
			if(question.contains("口渴")){
				Question_Button question_button = new Question_Button(this, null);
				
				Button button = question_button.button;
				button.setOnClickListener(this);
				this.content_layout.addView(question_button);
				this.buttonArray.add(button);
				this.titleArray.add("易口渴");
				
				ArrayList<String> temp = new ArrayList<String>(){{
					this.add("喝水不解渴"); this.add("喝水可解渴");
				}};
				this.statusArray.add(temp);
				
				button.setText("易口渴");
				button.setTag((this.titleArray.size() - 1) + "");
			}
			
			if(question.contains("嘴") || question.contains("口苦") || question.contains("口淡") || question.contains("没味道")){
				Question_Button question_button = new Question_Button(this, null);
				
				Button button = question_button.button;
				button.setOnClickListener(this);
				this.content_layout.addView(question_button);
				this.buttonArray.add(button);
				this.titleArray.add("口感异样");
				
				ArrayList<String> temp = new ArrayList<String>(){{
					this.add("口苦"); this.add("口淡（没有味道）");
				}};
				this.statusArray.add(temp);
				
				button.setText("口感异样");
				button.setTag((this.titleArray.size() - 1) + "");
			}
			
			if(question.contains("痰")){
				Question_Button question_button = new Question_Button(this, null);
				
				Button button = question_button.button;
				button.setOnClickListener(this);
				this.content_layout.addView(question_button);
				this.buttonArray.add(button);
				this.titleArray.add("有痰");
				
				ArrayList<String> temp = new ArrayList<String>(){{
					this.add("稀白/黄痰"); this.add("黏胶白痰"); this.add("黏胶黄痰");
				}};
				this.statusArray.add(temp);
				
				button.setText("有痰");
				button.setTag((this.titleArray.size() - 1) + "");
			}
			
			if(question.contains("耳")){
				Question_Button question_button = new Question_Button(this, null);
				
				Button button = question_button.button;
				button.setOnClickListener(this);
				this.content_layout.addView(question_button);
				this.buttonArray.add(button);
				this.titleArray.add("耳朵");
				
				ArrayList<String> temp = new ArrayList<String>(){{
					this.add("耳鸣"); this.add("耳聋"); this.add("耳部流水/脓");
				}};
				this.statusArray.add(temp);
				
				button.setText("耳朵");
				button.setTag((this.titleArray.size() - 1) + "");
			}
			
			if(question.contains("眼")){
				// Keywords such as this one only add a flag to symptom, with no button and nothing
				// to choose.
				this.symptom.append("眼涩:是;");
			}
			
			if(question.contains("心慌")){
				this.symptom.append("心慌:是;");
			}
			
			if(question.contains("乏力") || question.contains("没力气")){
				this.symptom.append("乏力:是;");
			}
			
			if(question.contains("胸闷") || question.contains("胸口闷")){
				this.symptom.append("胸闷:是;");
			}
			
			if(question.contains("肚子") || question.contains("腹")){
				Question_Button question_button = new Question_Button(this, null);
				
				Button button = question_button.button;
				button.setOnClickListener(this);
				this.content_layout.addView(question_button);
				this.buttonArray.add(button);
				this.titleArray.add("腹部");
				
				ArrayList<String> temp = new ArrayList<String>(){{
					this.add("腹疼"); this.add("腹胀");
				}};
				this.statusArray.add(temp);
				
				button.setText("腹部");
				button.setTag((this.titleArray.size() - 1) + "");
			}
			
			if(question.contains("腰")){
				this.symptom.append("腰酸:是;");
			}
			
			if(question.contains("肿")){
				Question_Button question_button = new Question_Button(this, null);
				
				Button button = question_button.button;
				button.setOnClickListener(this);
				this.content_layout.addView(question_button);
				this.buttonArray.add(button);
				this.titleArray.add("水肿");
				
				ArrayList<String> temp = new ArrayList<String>(){{
					this.add("脚肿"); this.add("全身水肿"); this.add("喉咙肿"); this.add("脸肿"); this.add("其他部位肿");
				}};
				this.statusArray.add(temp);
				
				button.setText("水肿");
				button.setTag((this.titleArray.size() - 1) + "");
			}
		}
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.back_bt){
			this.finish();
		}else if(view.getId() == R.id.confirm_bt){
			// Builds "title:value;" for each answered category in descMap order, then appends the
			// symptom flags.
			StringBuffer sb = new StringBuffer();
			Iterator<Map.Entry<String, String>> iter = this.descMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				int index = Integer.valueOf(key);
				// The key is the button tag, so the title comes from titleArray rather than the
				// button text, which the callback has replaced with the chosen value.
				sb.append(this.titleArray.get(index));
				sb.append(":");
				sb.append(value);
				sb.append(";");
			}
			
			if(this.symptom.length() > 0)
				sb.append(this.symptom.toString());
			this.conditions = sb.toString();
			// Drops the trailing ";"; e.g. "脸色情况:脸色发黄;心慌:是;" becomes "脸色情况:脸色发黄;心慌:是".
			this.conditions = this.conditions.substring(0, this.conditions.length() - 1);
			this.networkAction();
		}else{
			// Any other view is looked up in buttonArray by identity, which also covers the
			// buttons added in onStart.
			boolean inside = false;
			int index = -1;
			for(int i = 0; i < buttonArray.size(); i++){
				Button bt = this.buttonArray.get(i);
				if(view == bt){
					inside = true;
					index = i;
					this.temp_bt = (Button)view;
					break;
				}
			}
			if(inside == true && index > -1){
				Dialog_ActionSheet2 dialog = new Dialog_ActionSheet2(this);
				dialog.show();
				dialog.delegate = this;
				// Offers the options in statusArray at the same index as the tapped button, titled
				// from titleArray.
				dialog.setValue(this.titleArray.get(index), this.statusArray.get(index));
			}
		}
	}

	@Override
	public void callback_dialog_actionsheet(String value) {
		// Activation marks the category as answered; the loop below relies on it to decide whether
		// every category has a value.
		this.temp_bt.setActivated(true);
		this.temp_bt.setBackgroundResource(R.drawable.question_content_status5_circle_button_style);
		this.temp_bt.setTextColor(Color.parseColor("#18ddef")); 
		Drawable drawable = getResources().getDrawable(R.drawable.confirm_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
        this.temp_bt.setCompoundDrawables(drawable, null, null, null);
        // The button now shows the chosen option instead of its category title.
        this.temp_bt.setText(value);
		
		// The tag, not the display text, is the key, so choosing again for the same button
		// replaces its earlier value.
		this.descMap.put(this.temp_bt.getTag().toString(), value);
		
		boolean isActived = true;
		for(int i = 0; i < this.buttonArray.size(); i++){
			Button bt = this.buttonArray.get(i);
			if(bt.isActivated() == false){
				isActived = false;
				break;
			}
		}
		
		// Confirm is enabled only after the last unanswered button is activated; this method never
		// disables it again.
		if(isActived == true){
			this.confirm_bt.setEnabled(true);
		}
	}
	
	/**
	 * Sends the form fields and the photo under "pic" in one upload to the online_diagnosis
	 * endpoint, using the shared userId and baseUrl from GlobalInfo.
	 */
	private void networkAction(){
		LinkedList<NameValuePair> stringList = new LinkedList<NameValuePair>();
		stringList.add(new NameValuePair("cmd", "add_online_diagnosis"));
		stringList.add(new NameValuePair("usr_id", GlobalInfo.userId));
		stringList.add(new NameValuePair("patient_msg", this.patient_msg));
		stringList.add(new NameValuePair("question", this.question));
		stringList.add(new NameValuePair("conditions", this.conditions));
		stringList.add(new NameValuePair("question2", this.question2));
		
		LinkedList<NameValuePair> fileList = new LinkedList<NameValuePair>();
		fileList.add(new NameValuePair("pic", this.photoPath));
		
		this.uploadMultiFileToServer(stringList, fileList, GlobalInfo.baseUrl + "online_diagnosis/");
	}
	
	@Override
	public void parseResponseFromUploadFile(JSONObject json)
			throws JSONException {
		// Acts only on a reply whose cmd matches, ignoring case, and which has total_num; any
		// other reply leaves this screen open.
		if(json.has("cmd") && json.getString("cmd").equalsIgnoreCase("add_online_diagnosis")){
			if(json.has("total_num")){
				String total_num = json.getString("total_num");
				Intent intent = new Intent();
				intent.setClass(this, Activity_Question_Step3.class);
				// total_num is passed on as a string extra, which the next screen displays as the
				// position.
				intent.putExtra("position", total_num);
				this.startActivity(intent);
				this.finish();
			}
		}
	}
}
