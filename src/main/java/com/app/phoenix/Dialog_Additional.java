/*
 * A full-width feedback dialog with a text field and cancel, confirm and close buttons. Only
 * confirm reports anything: it dismisses the dialog and then passes the typed text to the
 * delegate. The other two buttons just dismiss it.
 */
package com.app.phoenix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class Dialog_Additional extends Dialog{
	Context mContext;
	private Button cancel_bt;
	private Button confirm_bt;
	private ImageButton close_bt;
	private EditText feedback_edit;
	public static interface Delegate {
        /**
         * Receives the field's text as typed. This may be an empty string, since nothing checks
         * it.
         */
        public abstract void callback_dialog_additional(String feedback);
    }
    public Delegate delegate;	
	public Dialog_Additional(Context _context) {
		super(_context, R.style.my_full_screen_dialog);
		mContext = _context;
		setCanceledOnTouchOutside(true);	// 设置点击Dialog外部任意区域关闭Dialog
		Window win = this.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// Clearing the decor padding and setting the width to MATCH_PARENT lets the dialog span
		// the full screen width, with height fitting its content.
		win.getDecorView().setPadding(0, 0, 0, 0);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;							
		win.setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_additional);		
		cancel_bt = (Button)findViewById(R.id.cancel_bt);
		cancel_bt.setOnClickListener(clickListenter);		
		confirm_bt = (Button)findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(clickListenter);		
		feedback_edit = (EditText)findViewById(R.id.feedback_edit);
		close_bt = (ImageButton)findViewById(R.id.close_bt);
		close_bt.setOnClickListener(clickListenter);
	}
	
	View.OnClickListener clickListenter = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view == cancel_bt){
				dismiss();
			}else if(view == confirm_bt){
				// The dialog is dismissed before the callback, so the delegate runs with the
				// dialog already closing.
				dismiss();
				if(delegate != null){
					delegate.callback_dialog_additional(feedback_edit.getText().toString());
				}
			}else if(view == close_bt){
				dismiss();
			}		
		}		
	};

}
