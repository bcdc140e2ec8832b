/*
 * Shows the final guide page. Its confirm button records in SharedPreferences that the guide has
 * been seen, then opens Activity_Homepage and finishes the hosting activity.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Guide_Page3 extends LinearLayout implements View.OnClickListener{

	Context mContext;

	public Guide_Page3(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		setView(_context);
		// Assigned after setView, which is fine because mContext is only read in onClick.
		mContext = _context;
	}
	
	private Button confirm_bt;
	
	@SuppressLint("InflateParams")
	private void setView(Context _context)
	{
		View view = LayoutInflater.from(_context).inflate(R.layout.guide_page3, null);
		RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.root_layout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(layout,lp);
		confirm_bt = (Button)view.findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(confirm_bt == v)
		{
			SharedPreferences settings = mContext.getSharedPreferences("isFirst", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Stored in the "isFirst" preferences file under the key "isfirst". commit writes it
			// synchronously before the next activity starts.
			editor.putBoolean("isfirst",false);
			editor.commit();
			
			Intent intent = new Intent();
			intent.setClass(mContext, Activity_Homepage.class);
			mContext.startActivity(intent);
			((RootActivity)mContext).finish();
		}
	}
}
