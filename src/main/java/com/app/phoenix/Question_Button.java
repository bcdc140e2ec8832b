/*
 * A wrapper that inflates question_button_style, attaches its content_layout at full width, and
 * exposes the inner Button so callers can set its text and click handling.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class Question_Button extends LinearLayout {
	public Button button;

	public Question_Button(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		setView(_context);
	}
	
	@SuppressLint("InflateParams")
	private void setView(Context _context) {
		LayoutInflater inflater = LayoutInflater.from(_context);
		View view = inflater.inflate(R.layout.question_button_style, null);
		LinearLayout content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(content_layout,lp);
		
		// Public so callers reach the button directly; this class sets no listener on it.
		button = (Button) view.findViewById(R.id.button);
	}

}
