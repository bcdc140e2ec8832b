/*
 * A full-screen action-sheet dialog that turns a list of strings into stacked buttons, with a
 * cancel label underneath. setValue fills the sheet and needs the views that onCreate looks up, so
 * it must run after the dialog is shown. Tapping any generated button passes that button's text to
 * the delegate and dismisses the dialog. Cancel only dismisses.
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
 * The Context passed in must be an Activity, because the constructor casts it to set the owner
 * activity.
 */
public class Dialog_ActionSheet2 extends Dialog{

	Context mContext;
	private TextView title_text;
	private LinearLayout content_layout;
	private TextView cancel_text;
	public static interface Delegate {
        /**
         * Receives the text of the button that was tapped.
         */
        public abstract void callback_dialog_actionsheet(String str);
    }
    public Delegate delegate;
	public Dialog_ActionSheet2(Context _context) {
		super(_context, R.style.myfullscreendialog);
		setOwnerActivity((Activity) _context);
		mContext = _context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_actionsheet2);
		cancel_text = (TextView)findViewById(R.id.cancel_text);
		cancel_text.setOnClickListener(clickListenter);		
		title_text = (TextView)findViewById(R.id.title_text);
		// The title stays hidden until setValue receives a non-empty title.
		title_text.setVisibility(View.GONE);	
		content_layout = (LinearLayout)findViewById(R.id.content_layout);
	}
	
	View.OnClickListener clickListenter = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Cancel is told apart by identity. Every other view that uses this listener is
			// treated as a generated Button.
			if(view == cancel_text){
				dismiss();
			}else{
				Button btn = (Button)view;
				String title = (String) btn.getText();
				if(delegate != null){
					delegate.callback_dialog_actionsheet(title);
				}
				dismiss();
			}
		}
		
	};
	/**
	 * Requires onCreate to have run, or content_layout is still null.
	 */
	public void setValue(String title,ArrayList<String> array,boolean confirm){		
		// Old buttons are removed first, so repeated calls replace the options rather than adding
		// to them.
		content_layout.removeAllViews();
		// A null or empty title leaves title_text exactly as before, including any title shown by
		// an earlier call.
		if(title != null && !title.isEmpty()){
			title_text.setVisibility(View.VISIBLE);
			title_text.setText(title);
		}
		
		// An empty or null list leaves only the title and the cancel label.
		if(array == null || array.size() <= 0){
			return;
		}
		for (int i = 0; i < array.size () ; i++) {			
			String str = array.get(i);
			Button bt = new Button(mContext);
			bt.setText(str);
			bt.setBackgroundResource(R.drawable.actionsheet_button_style);
			bt.setTextColor(mContext.getResources().getColor(R.color.color_actionsheet_button));
			bt.setTextSize(16);
			// The value 12 is given in DIP units and converted by Utils.getRawSize, then truncated
			// to int, for the top and bottom padding.
			bt.setPadding(0,(int)(Utils.getRawSize(mContext,TypedValue.COMPLEX_UNIT_DIP,12)),
					0, (int)(Utils.getRawSize(mContext,TypedValue.COMPLEX_UNIT_DIP,12)));
			content_layout.addView(bt);
			bt.setOnClickListener(clickListenter);
		
			// Separators go only between buttons. For 3 items the order is button, line, button,
			// line, button, which gives 2 lines of 1 dip each.
			if(i<(array.size()-1)){
		    	TextView gap = new TextView(mContext);
		    	gap.setBackgroundColor(Color.parseColor("#cccccc"));
		    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( 
		    			RelativeLayout.LayoutParams.MATCH_PARENT, (int)(Utils.getRawSize(mContext,TypedValue.COMPLEX_UNIT_DIP,1)));
		    	content_layout.addView(gap,lp);
		    } 
		}		
	}
	/**
	 * Builds the same sheet as the three-argument overload.
	 */
	public void setValue(String title,ArrayList<String> nameArray){		
		content_layout.removeAllViews();
		if(title != null && !title.isEmpty()){
			title_text.setVisibility(View.VISIBLE);
			title_text.setText(title);
		}
		
		if(nameArray == null || nameArray.size() <= 0){
			return;
		}
		for (int i = 0; i < nameArray.size () ; i++) {			
			String str = nameArray.get(i);
			Button bt = new Button(mContext);
			bt.setText(str);
			bt.setBackgroundResource(R.drawable.actionsheet_button_style);
			bt.setTextColor(mContext.getResources().getColor(R.color.color_actionsheet_button));
			bt.setTextSize(16);
			bt.setPadding(0,(int)(Utils.getRawSize(mContext,TypedValue.COMPLEX_UNIT_DIP,12)),
					0, (int)(Utils.getRawSize(mContext,TypedValue.COMPLEX_UNIT_DIP,12)));
			content_layout.addView(bt);
			bt.setOnClickListener(clickListenter);
		
			if(i<(nameArray.size()-1)){
		    	TextView gap = new TextView(mContext);
		    	gap.setBackgroundColor(Color.parseColor("#cccccc"));
		    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( 
		    			RelativeLayout.LayoutParams.MATCH_PARENT, (int)(Utils.getRawSize(mContext,TypedValue.COMPLEX_UNIT_DIP,1)));
		    	content_layout.addView(gap,lp);
		    } 
		}		
	}
}
