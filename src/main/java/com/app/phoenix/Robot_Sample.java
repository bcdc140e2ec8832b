package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * The sample-case panel of a disease page: a tab row (left_top_bt switches back to the
 * description; the activity handles it) over the case list and its "no data" image.
 */
public class Robot_Sample extends FrameLayout {

	public ListView list;
	public View null_img;

	public Robot_Sample(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		setView(_context);
	}

	@SuppressLint("InflateParams")
	private void setView(Context _context) {
		View view = LayoutInflater.from(_context).inflate(R.layout.robot_sample, null);
		LinearLayout root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
		this.addView(root_layout);
		list = (ListView) view.findViewById(R.id.list);
		null_img = view.findViewById(R.id.null_img);

		// The list's one header row: the activity reads the cases at position-1.
		Block_Title header = new Block_Title(_context, null);
		header.title_text.setText("典型案例");
		list.addHeaderView(header, null, false);
	}
}
