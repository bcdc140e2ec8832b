/*
 * Inflates block_title, places its content_layout inside this row and exposes title_text for
 * callers to fill.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A section title row; callers set the text of title_text.
 */
public class Block_Title extends LinearLayout {

	public TextView title_text;

	public Block_Title(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		setView(_context);
	}

	@SuppressLint("InflateParams")
	private void setView(Context _context) {
		View view = LayoutInflater.from(_context).inflate(R.layout.block_title, null);
		LinearLayout content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
		// Set here because inflating with a null parent drops the root's layout parameters; the
		// row fills the width and wraps its height.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(content_layout, lp);
		title_text = (TextView) view.findViewById(R.id.block_title_text);
	}
}
