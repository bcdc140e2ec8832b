/*
 * Inflates the class_detail_desc layout into this frame and exposes its price, doctor and
 * description text views as public fields for the caller to fill.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 课程详情-简介
 */

public class Class_Detail_Desc extends FrameLayout{

	Context mContext;

	public TextView price_text;
	public TextView doctor_text;
	public TextView desc_text;

	public Class_Detail_Desc(Context _context,AttributeSet attrs) {
		super(_context, attrs);
		this.mContext = _context;
		setView(_context);
	}

	@SuppressLint("InflateParams")
	private void setView(Context _context){
		// The content_layout view is taken out of the inflated layout and added to this frame so
		// that it fills the frame. The text views are still found through the inflated tree.
		View view = LayoutInflater.from(_context).inflate(R.layout.class_detail_desc, null);

		FrameLayout layout = (FrameLayout) view.findViewById(R.id.content_layout);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(layout,lp);

		price_text = (TextView) view.findViewById(R.id.price_text);
		doctor_text = (TextView) view.findViewById(R.id.doctor_text);
		desc_text = (TextView) view.findViewById(R.id.desc_text);

	}

}
