/*
 * Feeds a ListView one robot_ill_item row per disease name in the list given at construction, with
 * the name set into the row's name_text.
 */
package com.app.phoenix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of disease names found by the robot doctor's search.
 */
public class Robot_Ill_Adapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list itself, not a copy; changes to it show once the list view is told the data
	 * changed.
	 */
	private ArrayList<String> nameArray;

	public Robot_Ill_Adapter(Context context, ArrayList<String> _nameArray) {
		mContext = context;
		nameArray = _nameArray;
	}

	@Override
	public int getCount() {
		return nameArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the name; callers read names from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the ListView offers one, and inflates a new row only when it
		// doesn't; the name is set on every call either way.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.robot_ill_item, null);
		}
		((TextView) convertView.findViewById(R.id.name_text)).setText(nameArray.get(position));
		return convertView;
	}
}
