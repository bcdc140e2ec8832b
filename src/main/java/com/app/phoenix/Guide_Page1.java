/*
 * Wraps the guide_page1 layout so it can be placed in XML, filling this RelativeLayout.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class Guide_Page1 extends RelativeLayout{

	public Guide_Page1(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		setView(_context);
	}
	
	@SuppressLint("InflateParams")
	private void setView(Context _context)
	{
		View view = LayoutInflater.from(_context).inflate(R.layout.guide_page1, null);
		// addView needs root_layout to have no parent, so it must be the inflated layout's root.
		RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.root_layout);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(layout,lp);
	}
}
