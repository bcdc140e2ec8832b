/*
 * Shows a two-choice dialog with a female button tagged "F" and a male button tagged "M", where
 * the disabled button marks the current pick. setValue preselects one. Taps on either button move
 * the disabled state between them through temp_bt. Confirm dismisses the dialog and passes the
 * selected tag to the delegate, while cancel and outside touches close it with no callback.
 */
package com.app.phoenix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

//选择性别对话框
public class Dialog_Choose_Sex extends Dialog {
	public interface Delegate {
		public void callback_dialog_choose_sex(String sex);
	};
	
	Context mContext;
	public Delegate delegate;
	public Button male_bt;
	public Button female_bt;
	/**
	 * Holds the currently selected button, or null when nothing is picked; its tag is what confirm
	 * reports.
	 */
	private Button temp_bt;
	private Button cancel_bt;
	private Button confirm_bt;
	
	public Dialog_Choose_Sex(Context _context) {
		super(_context,R.style.my_full_screen_dialog);
		mContext = _context;
		setCanceledOnTouchOutside(true);
        Window win = getWindow();  
        win.getDecorView().setPadding(0, 0, 0, 0);  
        WindowManager.LayoutParams lp = win.getAttributes();  
        // The window fills the screen's width, its height wraps the layout, and the decor view has
        // no padding.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;  
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  
        win.setAttributes(lp); 
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.dialog_choose_sex);  
         
        cancel_bt = (Button)findViewById(R.id.cancel_bt);
        cancel_bt.setOnClickListener(clickListenter);
        confirm_bt = (Button)findViewById(R.id.confirm_bt);
        confirm_bt.setOnClickListener(clickListenter);
        female_bt = (Button)findViewById(R.id.female_bt);
        female_bt.setOnClickListener(clickListenter);
        female_bt.setTag("F");
        male_bt = (Button)findViewById(R.id.male_bt);
        male_bt.setOnClickListener(clickListenter);
        male_bt.setTag("M");
    }
	
	/**
	 * Uses the buttons bound in onCreate, so call it only after the dialog has been shown. str
	 * must not be null. Any value other than F or M leaves the selection unchanged.
	 */
	public void setValue(String str){
		if (str.equalsIgnoreCase("F")) {
			temp_bt = female_bt;
			temp_bt.setEnabled(false);
		}else if(str.equalsIgnoreCase("M")){
			temp_bt = male_bt;
			temp_bt.setEnabled(false);
		}
	};
	
	View.OnClickListener clickListenter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == cancel_bt) {
				Dialog_Choose_Sex.this.dismiss();
			}else if (v == confirm_bt) {
				Dialog_Choose_Sex.this.dismiss();
				if (delegate != null) {
					// With nothing selected, confirm only closes the dialog.
					if (temp_bt != null) {
						delegate.callback_dialog_choose_sex((String)temp_bt.getTag());
					}
				}
			}else if (v == female_bt) {
				// Re-enable the previous pick first so that only one button is disabled at a time;
				// tapping female and then male leaves female enabled and male held in temp_bt.
				if (temp_bt != null) {
					temp_bt.setEnabled(true);
				}
				temp_bt = female_bt;
				temp_bt.setEnabled(false);
			}else if (v == male_bt) {
				if (temp_bt != null) {
					temp_bt.setEnabled(true);
				}
				temp_bt = male_bt;
				temp_bt.setEnabled(false);
			}
		}
	};
}
