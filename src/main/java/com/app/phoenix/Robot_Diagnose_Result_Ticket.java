/*
 * Builds the result ticket panel and forwards taps on its three top tab buttons to a Delegate. The
 * constructor inflates the ticket layout and adds its content under this FrameLayout. It also
 * keeps the text views and the symptom container, which callers fill afterwards. reloadContent
 * turns two parallel string lists into one inflated row per symptom. onClick maps each tab
 * button's id to one delegate callback.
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

import java.util.ArrayList;

/**
 * Ticket panel of a diagnosis result: the patient line, the date and one row per symptom with its
 * answer. Without a delegate (the consultation form screen) the tab bar does nothing.
 */
public class Robot_Diagnose_Result_Ticket extends FrameLayout implements View.OnClickListener {

	/**
	 * Receives taps on the three top tab buttons, one callback per button; the host screen
	 * implements it and assigns the public delegate field.
	 */
	public static interface Delegate {
		public abstract void callBack_Top_Left_Button_Clicked();
		public abstract void callBack_Top_Middle_Button_Clicked();
		public abstract void callBack_Top_Right_Button_Clicked();
	}
	/**
	 * Read on each click, so it can be set or replaced at any time after construction.
	 */
	public Delegate delegate;

	/**
	 * Kept so that reloadContent can inflate rows with the same context as the panel.
	 */
	Context mContext;
	public TextView patient_info_text;
	public TextView date_text;
	public LinearLayout button_layout;
	private LinearLayout symptom_list_layout;

	public Robot_Diagnose_Result_Ticket(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		mContext = _context;
		setView(_context);
	}

	@SuppressLint("InflateParams")
	private void setView(Context _context) {
		// Inflated without a parent; only content_layout is attached to this FrameLayout, and the
		// other views are looked up through this inflated tree.
		View view = LayoutInflater.from(_context).inflate(R.layout.robot_diagnose_result_ticket, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.content_layout);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(layout, lp);

		button_layout = (LinearLayout) view.findViewById(R.id.button_layout);
		// All three buttons share this view as listener; onClick tells them apart by id.
		view.findViewById(R.id.left_top_bt).setOnClickListener(this);
		view.findViewById(R.id.middle_top_bt).setOnClickListener(this);
		view.findViewById(R.id.right_top_bt).setOnClickListener(this);

		patient_info_text = (TextView) view.findViewById(R.id.patient_info_text);
		date_text = (TextView) view.findViewById(R.id.date_text);
		symptom_list_layout = (LinearLayout) view.findViewById(R.id.symptom_list_layout);
	}

	/**
	 * Rebuilds the symptom rows; both lists have the same length.
	 */
	@SuppressLint("InflateParams")
	public void reloadContent(ArrayList<String> nameArray, ArrayList<String> statusArray) {
		// Clears the old rows first, so that calling reloadContent again replaces the list instead
		// of appending to it.
		symptom_list_layout.removeAllViews();
		// The loop runs over nameArray's size. A statusArray shorter than nameArray throws
		// IndexOutOfBoundsException at the first missing index; extra statuses are ignored. Two
		// empty lists leave the panel with no rows.
		for (int i = 0; i < nameArray.size(); i++) {
			// Each row is a fresh inflation of robot_symptom_status holding a symptom_text and a
			// status_text.
			View row = LayoutInflater.from(mContext).inflate(R.layout.robot_symptom_status, null);
			((TextView) row.findViewById(R.id.symptom_text)).setText(nameArray.get(i));
			((TextView) row.findViewById(R.id.status_text)).setText(statusArray.get(i));
			symptom_list_layout.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		// A click that comes before any delegate is set is dropped, not remembered.
		if (delegate == null) {
			return;
		}
		// An id other than the three tab buttons falls through every branch and does nothing.
		if (v.getId() == R.id.left_top_bt) {
			delegate.callBack_Top_Left_Button_Clicked();
		} else if (v.getId() == R.id.middle_top_bt) {
			delegate.callBack_Top_Middle_Button_Clicked();
		} else if (v.getId() == R.id.right_top_bt) {
			delegate.callBack_Top_Right_Button_Clicked();
		}
	}
}
