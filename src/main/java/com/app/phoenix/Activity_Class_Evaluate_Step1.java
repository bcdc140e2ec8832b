/*
 * Lets the user pick any of twelve impression buttons and passes the chosen ones on to the second
 * evaluation step. initView reads the course id from the launch extras, marks every button as not
 * selected and collects the buttons in array. onClick toggles a tapped button's tag, its colours
 * and its place in tempArray, which keeps the buttons in the order they were selected. On confirm,
 * the selected labels are joined and sent with the course id to Activity_Class_Evaluate_Step2.
 * Both back paths set result code 1001 before the screen closes.
 */
package com.app.phoenix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class Activity_Class_Evaluate_Step1 extends BaseActivity {
	/**
	 * Course id taken from the "id" extra; it stays null when the activity is launched without
	 * extras and is then passed on as a null "course_id".
	 */
	private String id;
	private boolean isfirst = true;
	private Button evaluate_1_bt, evaluate_2_bt, evaluate_3_bt, evaluate_4_bt, evaluate_5_bt, evaluate_6_bt, evaluate_7_bt, evaluate_8_bt, evaluate_9_bt, evaluate_10_bt, evaluate_11_bt, evaluate_12_bt, confirm_bt;
	/**
	 * array holds all twelve choice buttons and is only used to find which one was tapped;
	 * tempArray holds just the selected buttons, in the order they were selected.
	 */
	private ArrayList<Button> array, tempArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_evaluate_step1);
		initView();
	}
	private void initView() {
		ImageButton back_bt = (ImageButton) findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.titlebar_title_text);
		title.setText("评价");
		
		Bundle bd = getIntent().getExtras();
		if(bd != null){
			id = bd.getString("id");
		}
		
		// Both lists must exist before the buttons are registered, because each registration below
		// appends to array.
		array = new ArrayList<Button>();
		tempArray = new ArrayList<Button>();
		
		// tag "0" = not selected, "1" = selected
		evaluate_1_bt = (Button) findViewById(R.id.evaluate_1_bt);
		evaluate_1_bt.setOnClickListener(this);
		evaluate_1_bt.setTag("0");
		array.add(evaluate_1_bt);
		
		evaluate_2_bt = (Button) findViewById(R.id.evaluate_2_bt);
		evaluate_2_bt.setOnClickListener(this);
		evaluate_2_bt.setTag("0");
		array.add(evaluate_2_bt);
		
		evaluate_3_bt = (Button) findViewById(R.id.evaluate_3_bt);
		evaluate_3_bt.setOnClickListener(this);
		evaluate_3_bt.setTag("0");
		array.add(evaluate_3_bt);
		
		evaluate_4_bt = (Button) findViewById(R.id.evaluate_4_bt);
		evaluate_4_bt.setOnClickListener(this);
		evaluate_4_bt.setTag("0");
		array.add(evaluate_4_bt);
		
		evaluate_5_bt = (Button) findViewById(R.id.evaluate_5_bt);
		evaluate_5_bt.setOnClickListener(this);
		evaluate_5_bt.setTag("0");
		array.add(evaluate_5_bt);
		
		evaluate_6_bt = (Button) findViewById(R.id.evaluate_6_bt);
		evaluate_6_bt.setOnClickListener(this);
		evaluate_6_bt.setTag("0");
		array.add(evaluate_6_bt);
		
		evaluate_7_bt = (Button) findViewById(R.id.evaluate_7_bt);
		evaluate_7_bt.setOnClickListener(this);
		evaluate_7_bt.setTag("0");
		array.add(evaluate_7_bt);
		
		evaluate_8_bt = (Button) findViewById(R.id.evaluate_8_bt);
		evaluate_8_bt.setOnClickListener(this);
		evaluate_8_bt.setTag("0");
		array.add(evaluate_8_bt);
		
		evaluate_9_bt = (Button) findViewById(R.id.evaluate_9_bt);
		evaluate_9_bt.setOnClickListener(this);
		evaluate_9_bt.setTag("0");
		array.add(evaluate_9_bt);
		
		evaluate_10_bt = (Button) findViewById(R.id.evaluate_10_bt);
		evaluate_10_bt.setOnClickListener(this);
		evaluate_10_bt.setTag("0");
		array.add(evaluate_10_bt);
		
		evaluate_11_bt = (Button) findViewById(R.id.evaluate_11_bt);
		evaluate_11_bt.setOnClickListener(this);
		evaluate_11_bt.setTag("0");
		array.add(evaluate_11_bt);
		
		evaluate_12_bt = (Button) findViewById(R.id.evaluate_12_bt);
		evaluate_12_bt.setOnClickListener(this);
		evaluate_12_bt.setTag("0");
		array.add(evaluate_12_bt);
		
		confirm_bt = (Button) findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(isfirst){
			isfirst = false;
		}
	}
	@Override
	public void onBackPressed() {
		// The back key and the title-bar back button both report result code 1001 to the launching
		// activity.
		setResult(1001);
		super.onBackPressed();
		finish();
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_bt){
			setResult(1001);
			finish();
		}else if(v.getId() == R.id.confirm_bt){
			// The selected labels are joined in selection order, with ";" only between entries
			// because of the i > 0 check. Example: selecting A, then C, then B gives "A;C;B";
			// deselecting C afterwards gives "A;B".
			StringBuffer sb = new StringBuffer();
			
			if(tempArray != null && tempArray.size()>0){
				for (int i = 0; i < tempArray.size(); i++) {
					if(i > 0){
						sb.append(";");
					}
					Button button = tempArray.get(i);
					String title = button.getText().toString();
					sb.append(title);
				}
			}else{
				// With nothing selected, a fixed fallback phrase is sent as the impression instead
				// of an empty string.
				sb.append("还真没什么印象");
			}
			
			Intent intent = new Intent();
			intent.setClass(this, Activity_Class_Evaluate_Step2.class);
			intent.putExtra("impress", sb.toString());
			intent.putExtra("course_id", id);
			// This activity is not finished here, so returning from step two shows the same
			// selections.
			startActivity(intent);
		}else{
			// Any other click is matched against the twelve buttons by reference, and the return
			// stops the search at the match. A view that is not in array changes nothing.
			for (int i = 0; i < array.size(); i++) {
				Button bt = array.get(i);
				if(v == bt){
					// A tag of "0" selects the button: it switches to the evaluate_on look and is
					// appended to tempArray. A tag of "1" restores the evaluate_off look and
					// removes that button instance from tempArray.
					if(bt.getTag().toString().equalsIgnoreCase("0")){
						bt.setTag("1");
						bt.setBackgroundResource(R.drawable.evaluate_on);
						bt.setTextColor(Color.parseColor("#18ddef"));
						tempArray.add(bt);
					}else if(bt.getTag().toString().equalsIgnoreCase("1")){
						bt.setTag("0");
						bt.setBackgroundResource(R.drawable.evaluate_off);
						bt.setTextColor(Color.parseColor("#999999"));
						tempArray.remove(bt);
					}
					return;
				}
			}
		}
	}
	
}
