package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The description panel of a disease page: a tab row (right_top_bt switches to the sample cases;
 * the activity handles it) over the WebView the activity loads.
 */
public class Robot_Ill_Desc extends FrameLayout {

	public WebView webview;

	public Robot_Ill_Desc(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		setView(_context);
	}

	@SuppressLint("InflateParams")
	private void setView(Context _context) {
		View view = LayoutInflater.from(_context).inflate(R.layout.robot_ill_desc, null);
		LinearLayout root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
		this.addView(root_layout);
		webview = (WebView) view.findViewById(R.id.webview);
	}
}
