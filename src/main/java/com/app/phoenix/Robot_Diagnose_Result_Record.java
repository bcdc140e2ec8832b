/*
 * Inflates the record panel and handles its buttons. The status button cycles a status index from
 * 0 to 3 and restyles itself from three arrays indexed by that value. Confirm hands the typed note
 * and the index, as a string, to the delegate. The top buttons forward to the same three delegate
 * callbacks as the program panel. reloadRecords rebuilds the records list from three parallel
 * lists, turning a status of "0" to "3" into the label at that index of stringArray.
 */
package com.app.phoenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Record panel of a diagnosis result: a status button cycling through 4 states (as in Dialog_Record),
 * a note and confirm, then the records list.
 */
public class Robot_Diagnose_Result_Record extends FrameLayout implements View.OnClickListener {

	public static interface Delegate {
		public abstract void callBack_Top_Left_Button_Clicked();
		public abstract void callBack_Top_Middle_Button_Clicked();
		public abstract void callBack_Top_Right_Button_Clicked();
		public abstract void callBack_Confirm_Button_Clicked(String feedback, String status);
	}
	public Delegate delegate;

	Context mContext;
	private Button status_bt, confirm_bt;
	private EditText feedback_edit;
	private LinearLayout list_layout;
	/**
	 * Index into the three arrays below; stays 0 until the first status tap.
	 */
	private int status;

	/**
	 * Index 0 pairs text_38 with the status2 drawables and index 3 pairs text_37 with status1;
	 * each status uses the same slot in all three arrays.
	 */
	private int[] stringArray = {R.string.text_38, R.string.text_39, R.string.text_40, R.string.text_37};
	private int[] resArray = {R.drawable.robot_status2_circle_button_style, R.drawable.robot_status3_circle_button_style,
			R.drawable.robot_status4_circle_button_style, R.drawable.robot_status1_circle_button_style};
	private int[] iconArray = {R.drawable.robot_status2, R.drawable.robot_status3, R.drawable.robot_status4, R.drawable.robot_status1};

	public Robot_Diagnose_Result_Record(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		mContext = _context;
		setView(_context);
	}

	@SuppressLint("InflateParams")
	private void setView(Context _context) {
		View view = LayoutInflater.from(_context).inflate(R.layout.robot_diagnose_result_record, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.content_layout);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(layout, lp);

		view.findViewById(R.id.left_top_bt).setOnClickListener(this);
		view.findViewById(R.id.middle_top_bt).setOnClickListener(this);
		view.findViewById(R.id.right_top_bt).setOnClickListener(this);

		status_bt = (Button) view.findViewById(R.id.status_bt);
		status_bt.setOnClickListener(this);
		confirm_bt = (Button) view.findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(this);
		feedback_edit = (EditText) view.findViewById(R.id.feedback_edit);
		list_layout = (LinearLayout) view.findViewById(R.id.list_layout);
	}

	/**
	 * Lists the records; the three lists have the same length. A status "0"-"3" shows its label.
	 */
	@SuppressLint("InflateParams")
	public void reloadRecords(ArrayList<String> timeArray, ArrayList<String> statusArray, ArrayList<String> contentArray) {
		list_layout.removeAllViews();
		for (int i = 0; i < timeArray.size(); i++) {
			View row = LayoutInflater.from(mContext).inflate(R.layout.block_item_robot_status, null);
			((TextView) row.findViewById(R.id.time_text)).setText(timeArray.get(i));
			String status_value = statusArray.get(i);
			TextView status_text = (TextView) row.findViewById(R.id.status_text);
			// Only a single digit from 0 to 3 maps to a label, so "2" shows text_40, while "4",
			// "10" or "" are shown as they are.
			if (status_value.matches("[0-3]")) {
				status_text.setText(stringArray[Integer.valueOf(status_value)]);
			} else {
				status_text.setText(status_value);
			}
			((TextView) row.findViewById(R.id.feedback_text)).setText(contentArray.get(i));
			list_layout.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == status_bt) {
			// The first tap activates the button, sets status 0, turns its text white and enables
			// confirm. Later taps step through 0, 1, 2, 3 and wrap back to 0.
			if (!v.isActivated()) {
				v.setActivated(true);
				status_bt.setTextColor(Color.WHITE);
				status = 0;
				confirm_bt.setEnabled(true);
			} else {
				status = status == 3 ? 0 : status + 1;
			}
			status_bt.setBackgroundResource(resArray[status]);
			status_bt.setText(stringArray[status]);
			Drawable drawable = mContext.getResources().getDrawable(iconArray[status]);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set here.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			status_bt.setCompoundDrawables(drawable, null, null, null);
			// Status taps are handled before the delegate check, so the button cycles even when no
			// delegate is set.
			return;
		}
		if (delegate == null) {
			return;
		}
		if (v == confirm_bt) {
			// The status goes out as text: three taps give "2".
			delegate.callBack_Confirm_Button_Clicked(feedback_edit.getText().toString(), status + "");
		} else if (v.getId() == R.id.left_top_bt) {
			delegate.callBack_Top_Left_Button_Clicked();
		} else if (v.getId() == R.id.middle_top_bt) {
			delegate.callBack_Top_Middle_Button_Clicked();
		} else if (v.getId() == R.id.right_top_bt) {
			delegate.callBack_Top_Right_Button_Clicked();
		}
	}
}
