/*
 * Builds a health-test screen from the health_test layout: two buttons each open
 * Activity_Test_Detail with the same title extra, and reloadContent fills content_layout with
 * Block_Base blocks separated by gray spacers. This view is the delegate of every block it
 * creates, so a pressed block comes back to callBack_BlockPressed, which opens Scene_WebView_Root.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import plugins.webview.Scene_WebView_Root;

public class Health_Test extends FrameLayout implements View.OnClickListener, com.app.phoenix.Block_Base.Delegate {

	private Context context;
	private LinearLayout content_layout;
	private LinearLayout list_layout;
	private Button test_single_bt;
	private Button test_bt;
	
	
	/**
	 * Takes an AttributeSet so the view can be declared in XML; the context is kept for building
	 * child views and starting activities.
	 */
	public Health_Test(Context _context, AttributeSet attrs)
	{
		super(_context, attrs);
		this.context = _context;
		setView(_context);
	}
	
	@SuppressLint("InflateParams")
	private void setView(Context _context)
	{
		LayoutInflater inflater = LayoutInflater.from(_context);
		// Inflated with no parent, so root_layout must be attached to this view by hand; the other
		// views are then looked up in the same inflated tree.
		View view = inflater.inflate(R.layout.health_test, null);
		FrameLayout root_layout = (FrameLayout) view.findViewById(R.id.root_layout);
		this.addView(root_layout);
		content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
		list_layout = (LinearLayout) view.findViewById(R.id.list_layout);
		test_single_bt = (Button) view.findViewById(R.id.test_single_bt);
		test_single_bt.setOnClickListener(this);
		test_bt = (Button) view.findViewById(R.id.test_bt);
		test_bt.setOnClickListener(this);
	}

	public void reloadContent()
	{
		
		// Each call appends 13 children: one leading spacer, then six blocks each followed by a
		// spacer. Nothing already in content_layout is removed, so a second call doubles the list.
		this.list_layout.setVisibility(View.VISIBLE);
		this.test_single_bt.setVisibility(View.GONE);
		/*要循环插入元素*/
		TextView budding_tv1 = new TextView(context);
		budding_tv1.setBackgroundColor(Color.parseColor("#eeeeee"));
		// The spacer is 10 dp tall, converted to pixels through Utils.getRawSize so it keeps its
		// size across screen densities.
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 10));
		content_layout.addView(budding_tv1, layoutParams1);
		for ( int i = 0; i < 6; i++) {
			Block_Base block_Base = new Block_Base(context, null);
			content_layout.addView(block_Base);
			// Setting the delegate routes this block's presses to callBack_BlockPressed below.
			block_Base.delegate = this;
			TextView budding_tv2 = new TextView(context);
			budding_tv2.setBackgroundColor(Color.parseColor("#eeeeee"));
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Utils.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, 10));
			content_layout.addView(budding_tv2, layoutParams2);
		}
		/*插入完毕*/
		
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons start the same activity with the same title extra; only the id of the
		// clicked view picks the branch.
		if (v.getId() == R.id.test_single_bt) {
			Intent intent = new Intent();
			intent.setClass(this.context, Activity_Test_Detail.class);
			intent.putExtra("title", "体质详情");
			this.context.startActivity(intent);
		}
		else if (v.getId() == R.id.test_bt) {
			Intent intent = new Intent();
			intent.setClass(this.context, Activity_Test_Detail.class);
			intent.putExtra("title", "体质详情");
			this.context.startActivity(intent);
		}
	}

	@Override
	public void callBack_BlockPressed(String url, String title, String id, String source) {
		//传入跳转参数
			Intent intent = new Intent();
			// The page opened takes its title and start page from fixed extras rather than from
			// the block's url, title, id or source.
			intent.setClass(this.context, Scene_WebView_Root.class);
			intent.putExtra("title", "我从河北省来");
			intent.putExtra("startPage", "https://www.baidu.com/");
			this.context.startActivity(intent);
	}

}
