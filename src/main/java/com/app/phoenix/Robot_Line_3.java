/*
 * Adds the robot_line_3 divider as this layout's only child, at full width and with the height its
 * content needs.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A divider line, inflated from robot_line_3.
 */
public class Robot_Line_3 extends LinearLayout {

	public Robot_Line_3(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		setView(_context);
	}

	@SuppressLint("InflateParams")
	private void setView(Context _context) {
		// Inflated with no parent; only its content_layout is attached here.
		View view = LayoutInflater.from(_context).inflate(R.layout.robot_line_3, null);
		LinearLayout content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(content_layout, lp);
	}
}
