/*
 * Inflates the program panel, fills this frame with it and exposes the result, etiology and
 * program text views for the caller to set. Taps on the three top buttons go to the delegate as
 * the left, middle and right callbacks, and do nothing when no delegate is set.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Program panel of a diagnosis result: result, cause and treatment texts under the tab bar.
 */
public class Robot_Diagnose_Result_Program extends FrameLayout implements View.OnClickListener {

	public static interface Delegate {
		public abstract void callBack_Top_Left_Button_Clicked();
		public abstract void callBack_Top_Middle_Button_Clicked();
		public abstract void callBack_Top_Right_Button_Clicked();
	}
	/**
	 * May stay null; onClick then ignores every tap.
	 */
	public Delegate delegate;

	public TextView result_text;
	public TextView etiology_text;
	public TextView program_text;

	public Robot_Diagnose_Result_Program(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		setView(_context);
	}

	@SuppressLint("InflateParams")
	private void setView(Context _context) {
		View view = LayoutInflater.from(_context).inflate(R.layout.robot_diagnose_result_program, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.content_layout);
		// The panel fills this frame in both directions; inflating with a null parent gives the
		// root no layout parameters of its own.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(layout, lp);

		// The listeners go on the inflated buttons, and onClick tells them apart by id.
		view.findViewById(R.id.left_top_bt).setOnClickListener(this);
		view.findViewById(R.id.middle_top_bt).setOnClickListener(this);
		view.findViewById(R.id.right_top_bt).setOnClickListener(this);

		result_text = (TextView) view.findViewById(R.id.result_text);
		etiology_text = (TextView) view.findViewById(R.id.etiology_text);
		program_text = (TextView) view.findViewById(R.id.program_text);
	}

	@Override
	public void onClick(View v) {
		if (delegate == null) {
			return;
		}
		if (v.getId() == R.id.left_top_bt) {
			delegate.callBack_Top_Left_Button_Clicked();
		} else if (v.getId() == R.id.middle_top_bt) {
			delegate.callBack_Top_Middle_Button_Clicked();
		} else if (v.getId() == R.id.right_top_bt) {
			delegate.callBack_Top_Right_Button_Clicked();
		}
	}
}
