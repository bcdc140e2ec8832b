/*
 * Builds a full-screen action sheet whose buttons are created in setValue from a list of names.
 * Each button is tagged with its index, so the shared click listener can find the tapped entry.
 * The listener picks a callback by whether ids were given and sends a null name and id for the
 * confirm row. It dismisses the sheet after any tap, while cancel dismisses without calling the
 * delegate. Views are found in onCreate, so setValue works only once the dialog has been shown.
 */
package com.app.phoenix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Action sheet that lists strings as buttons. A plain list hands the tapped label to the delegate;
 * a list with ids hands over (name, id, parentId), and its confirm row clears the answer with
 * (null, null, parentId).
 */
public class Dialog_ActionSheet extends Dialog{

	Context mContext;
	private TextView title_text;
	private LinearLayout content_layout;
	private LinearLayout confirm_layout;
	private TextView cancel_text;
	private ArrayList<String> nameArray;
	private ArrayList<String> idArray;
	private String parentId;
	public static interface Delegate {
		public abstract void callback_dialog_actionsheet(String str);
		public abstract void callback_dialog_actionsheet(String name, String id, String parentId);
	}
	public Delegate delegate;
	public Dialog_ActionSheet(Context _context) {
		super(_context, R.style.myfullscreendialog);
		// The context must be an Activity, or this cast throws ClassCastException.
		setOwnerActivity((Activity) _context);
		mContext = _context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_actionsheet);
		cancel_text = (TextView)findViewById(R.id.cancel_text);
		cancel_text.setOnClickListener(clickListenter);
		title_text = (TextView)findViewById(R.id.title_text);
		// Hidden until setValue gets a non-empty title; a later call with an empty title leaves
		// the previous visibility and text.
		title_text.setVisibility(View.GONE);
		content_layout = (LinearLayout)findViewById(R.id.content_layout);
		confirm_layout = (LinearLayout)findViewById(R.id.confirm_layout);
		confirm_layout.setOnClickListener(clickListenter);
	}

	View.OnClickListener clickListenter = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view == cancel_text){
				dismiss();
				return;
			}
			if(delegate != null){
				if(view == confirm_layout){
					delegate.callback_dialog_actionsheet(null, null, parentId);
				}else{
					// The tag is the index set in setValue; separator views get no listener, so
					// only buttons reach here.
					int i = (Integer)view.getTag();
					// The same index reads both lists, so ids must be at least as long as names.
					if(idArray != null){
						delegate.callback_dialog_actionsheet(nameArray.get(i), idArray.get(i), parentId);
					}else{
						delegate.callback_dialog_actionsheet(nameArray.get(i));
					}
				}
			}
			// Also reached when delegate is null, so any tap closes the sheet.
			dismiss();
		}
	};

	/**
	 * Call only after show(), since the views are found in onCreate. The confirm flag shows the
	 * clear row.
	 */
	public void setValue(String title,ArrayList<String> array,boolean confirm){
		setValue(title, array, null, null, confirm);
	}

	/**
	 * Same, but a tap answers with the item's id and the given parentId.
	 */
	public void setValue(String title,ArrayList<String> names,ArrayList<String> ids,String parentId,boolean confirm){
		// Clears the buttons from an earlier call, so calling again replaces the list.
		content_layout.removeAllViews();
		nameArray = names;
		idArray = ids;
		this.parentId = parentId;
		confirm_layout.setVisibility(confirm ? View.VISIBLE : View.GONE);
		if(title != null && !title.isEmpty()){
			title_text.setVisibility(View.VISIBLE);
			title_text.setText(title);
		}
		if(names == null || names.size() <= 0){
			return;
		}
		for (int i = 0; i < names.size(); i++) {
			Button bt = new Button(mContext);
			bt.setText(names.get(i));
			bt.setTag(i);
			bt.setBackgroundResource(R.drawable.actionsheet_button_style);
			bt.setTextColor(mContext.getResources().getColor(R.color.color_actionsheet_button));
			bt.setTextSize(16);
			bt.setPadding(0,(int)(Utils.getRawSize(mContext,TypedValue.COMPLEX_UNIT_DIP,12)),
					0, (int)(Utils.getRawSize(mContext,TypedValue.COMPLEX_UNIT_DIP,12)));
			content_layout.addView(bt);
			bt.setOnClickListener(clickListenter);

			// A 1dp grey gap goes between buttons but not after the last: three names give button,
			// gap, button, gap, button.
			if(i<(names.size()-1)){
				TextView gap = new TextView(mContext);
				gap.setBackgroundColor(Color.parseColor("#cccccc"));
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, (int)(Utils.getRawSize(mContext,TypedValue.COMPLEX_UNIT_DIP,1)));
				content_layout.addView(gap,lp);
			}
		}
	}
}
