/*
 * Binds four parallel lists of reply data to Exp_Item rows, reusing a recycled row when one is
 * given. It wires each row's reply_bt to start Activity_Reply for a result with request code 1000.
 */
package com.app.phoenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Replies of a question thread, one Exp_Item a row. A row's reply button opens Activity_Reply for
 * a result on the hosting activity, which reloads on 1001.
 */
public class Exp_Adapter extends BaseAdapter {

	/**
	 * Set by the hosting screen and read when a reply button is tapped, not when the row is built.
	 */
	public String id;
	public String source;

	private Context mContext;
	private ArrayList<String> nameArray, headIconArray, timeArray, contentArray;

	public Exp_Adapter(Context context, ArrayList<String> _nameArray, ArrayList<String> _headIconArray,
			ArrayList<String> _timeArray, ArrayList<String> _contentArray) {
		mContext = context;
		nameArray = _nameArray;
		headIconArray = _headIconArray;
		timeArray = _timeArray;
		contentArray = _contentArray;
	}

	@Override
	public int getCount() {
		// The count comes from nameArray, so the other three lists need at least as many entries.
		return nameArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new Exp_Item(mContext, null);
		}
		Exp_Item item = (Exp_Item) convertView;
		item.name_text.setText(nameArray.get(position));
		item.time_text.setText(timeArray.get(position));
		item.content_text.setText(contentArray.get(position));
		item.showHeadIconImage(headIconArray.get(position), item.head_icon_img);
		// Set on every bind, so a recycled row replies to the name at its current position.
		item.findViewById(R.id.reply_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, Activity_Reply.class);
				intent.putExtra("title", "回复");
				intent.putExtra("id", id);
				intent.putExtra("source", source);
				// The name of the user being answered, taken from this row.
				intent.putExtra("userName", nameArray.get(position));
				((Activity) mContext).startActivityForResult(intent, 1000);
			}
		});
		return convertView;
	}
}
