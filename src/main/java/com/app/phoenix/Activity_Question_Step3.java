/*
 * Shows the position passed in the "position" extra as "第N个"; both the title-bar back button and
 * the system back key open Activity_Question_Homepage and close this screen.
 */
package com.app.phoenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class Activity_Question_Step3 extends BaseActivity{

	private TextView position_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_question_result);
		this.initView();
	}
	
	private void initView(){
		ImageButton back_bt = (ImageButton)this.findViewById(R.id.back_bt);
		back_bt.setOnClickListener(this);
		
		TextView title = (TextView)this.findViewById(R.id.titlebar_title_text);
		title.setText("有问必答");
		
		this.position_text = (TextView)this.findViewById(R.id.position_text);
		
		Bundle bd = this.getIntent().getExtras();
		if(bd != null){
			String position = bd.getString("position");
			// With no extra or an empty one, the position text keeps whatever the layout sets.
			if(position != null && !position.isEmpty())
				this.position_text.setText("第" + position + "个");
		}
	}
	
	@Override
	public void onClick(View view){
		if(view.getId() == R.id.back_bt){
			Intent intent = new Intent();
			intent.setClass(this, Activity_Question_Homepage.class);
			this.startActivity(intent);
			this.finish();
		}
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		Intent intent = new Intent();
		intent.setClass(this, Activity_Question_Homepage.class);
		this.startActivity(intent);
		this.finish();
	}
}
