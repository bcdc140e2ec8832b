/*
 * Shows a full-width dialog where the user types feedback and picks one of four statuses by
 * tapping a status button repeatedly, then hands both back to a Delegate. The status button's tag
 * stores the current index as a String, and the status field mirrors it for the callback. Confirm
 * stays disabled until the status button has been pressed at least once.
 */
package com.app.phoenix;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class Dialog_Record extends Dialog{

	private Context context;
	
	private Button cancel_bt,confirm_bt,status_bt;
	private EditText feedback_edit;
	/**
	 * Set by the caller before the dialog is confirmed; it is passed back unchanged as the third
	 * callback argument.
	 */
	public String id;
	/**
	 * Index into stringArray and resArray. It starts at 0 and is assigned when the status button
	 * cycles.
	 */
	private int status;
	
	/**
	 * Parallel to resArray: position i gives the label for status i. The index wraps from 3 back
	 * to 0.
	 */
	private int[] stringArray = {R.string.text_38,R.string.text_39,R.string.text_40,R.string.text_37};
	private int[] resArray = {R.drawable.robot_status2_circle_button_style,R.drawable.robot_status3_circle_button_style,R.drawable.robot_status4_circle_button_style,R.drawable.robot_status1_circle_button_style};
	
	public interface Delegate
	{
		public void callback_dialog_record(String feedback,String emotion_status,String id);
	}
	
	public Delegate delegate;	

	public Dialog_Record(Context _context) {
		super(_context,R.style.my_full_screen_dialog);
		context = _context;
		setCanceledOnTouchOutside(true);
		// Makes the window full screen width with height fitting its content, and removes decor
		// padding so the layout reaches the screen edges.
		Window win = getWindow();
		win.getDecorView().setPadding(0,0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_record);
		
		cancel_bt = (Button)findViewById(R.id.cancel_bt);
		cancel_bt.setOnClickListener(clickListenter);
		confirm_bt = (Button)findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(clickListenter);
		// Stays disabled until the status button is first tapped, so a record can't be sent
		// without a chosen status.
		confirm_bt.setEnabled(false);
		feedback_edit = (EditText)findViewById(R.id.feedback_edit);
		status_bt = (Button)findViewById(R.id.status_bt);
		status_bt.setOnClickListener(clickListenter);
	}
	
	View.OnClickListener clickListenter = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v == cancel_bt)
			{
				dismiss();
			}else if(v == confirm_bt)
			{
				// Dismisses before calling back. The callback gets the feedback text, the status
				// as a decimal string such as "2", and id.
				dismiss();
				if(delegate != null)
				{
					delegate.callback_dialog_record(feedback_edit.getText().toString(),status+"",id);
				}
			}else if(v == status_bt)
			{
				// The first tap only activates the button and shows index 0. Later taps advance
				// the index kept in the tag.
				if(!v.isActivated())
				{
					v.setTag("0");
					v.setActivated(true);
					((Button)v).setTextColor(Color.WHITE);
					v.setBackgroundResource(resArray[0]);
					((Button)v).setText(stringArray[0]);
					Drawable drawable= context.getResources().getDrawable(R.drawable.robot_status2);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					((Button)v).setCompoundDrawables(drawable, null, null, null);
					confirm_bt.setEnabled(true);
				}else
				{
					// The tag holds the current index, so "3" becomes 0 and "1" becomes 2, and the
					// four statuses cycle in order.
					int index = Integer.valueOf((String)v.getTag());
					if(index == 3)
					{
						index = 0;
					}
					else
					{
						index++;
					}
					v.setTag(index+"");
					v.setBackgroundResource(resArray[index]);
					((Button)v).setText(stringArray[index]);
					status = index;
					// Chooses the icon for each index in the same order as resArray: index 0 uses
					// robot_status2 and index 3 uses robot_status1.
					if(index == 0)
					{
						Drawable drawable= context.getResources().getDrawable(R.drawable.robot_status2);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						((Button)v).setCompoundDrawables(drawable, null, null, null);
					}else if(index == 1)
					{
						Drawable drawable= context.getResources().getDrawable(R.drawable.robot_status3);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						((Button)v).setCompoundDrawables(drawable, null, null, null);
					}else if(index == 2)
					{
						Drawable drawable= context.getResources().getDrawable(R.drawable.robot_status4);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						((Button)v).setCompoundDrawables(drawable, null, null, null);
					}else if(index == 3)
					{
						Drawable drawable= context.getResources().getDrawable(R.drawable.robot_status1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						((Button)v).setCompoundDrawables(drawable, null, null, null);
					}
				}
			}
		}		
	};
}
