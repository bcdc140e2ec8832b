/*
 * Wraps the robot_ill_button layout as a reusable LinearLayout for one question of the form and
 * exposes its Button so the screen can set the label and the click handler.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * One question of the robot doctor's form; callers label and handle its button.
 */
public class Robot_Ill_Button extends LinearLayout {

	/**
	 * Set once in setView; callers set its text and listener directly.
	 */
	public Button button;

	public Robot_Ill_Button(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		setView(_context);
	}

	@SuppressLint("InflateParams")
	private void setView(Context _context) {
		View view = LayoutInflater.from(_context).inflate(R.layout.robot_ill_button, null);
		LinearLayout content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
		// Full width, and as tall as the button's content.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(content_layout, lp);
		button = (Button) view.findViewById(R.id.button);
	}
}
