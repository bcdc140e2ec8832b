/*
 * A section title for the homepage features that inflates homepage_feature_title and shows its
 * content_layout across the full width.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class Homepage_Feature_Title extends LinearLayout {

	public Homepage_Feature_Title(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		setView(_context);
	}
	
	@SuppressLint("InflateParams")
	private void setView(Context _context) {
		LayoutInflater inflater = LayoutInflater.from(_context);
		View view = inflater.inflate(R.layout.homepage_feature_title, null);
		LinearLayout content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The inflated tree has no parent, so only content_layout is attached here, at full width
		// and with the height of its content.
		this.addView(content_layout,lp);
	}



}
