/*
 * A full-width dialog offering three choices: photo album, camera or cancel. Picking album or
 * camera dismisses the dialog and then calls the matching delegate method. Cancel only dismisses
 * it.
 */
package com.app.phoenix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class Dialog_Choose_Pic extends Dialog{
	Context mContext;	
    private Button photo_album_bt;
    private Button camera_bt;
    private Button cancel_bt;
	/**
	 * Exactly one of the two methods is called for each pick, and nothing is called on cancel.
	 */
	public static interface Delegate {
        public abstract void callback_dialog_photo_album();
        public abstract void callback_dialog_camera();
    }
    public Delegate delegate;
	
	public Dialog_Choose_Pic(Context _context) {
		super(_context, R.style.my_full_screen_dialog);
		mContext = _context;
		// A tap outside the dialog closes it without calling the delegate.
		setCanceledOnTouchOutside(true);	// 设置点击Dialog外部任意区域关闭Dialog
		Window win = this.getWindow();		
		WindowManager.LayoutParams lp = win.getAttributes();
		win.getDecorView().setPadding(0, 0, 0, 0);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;							
		win.setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_pic);
		cancel_bt = (Button)findViewById(R.id.cancel_bt);
		cancel_bt.setOnClickListener(clickListenter);				
		photo_album_bt = (Button)findViewById(R.id.photo_album_bt);
		photo_album_bt.setOnClickListener(clickListenter);
		camera_bt = (Button)findViewById(R.id.camera_bt);
		camera_bt.setOnClickListener(clickListenter);
	}
	
	View.OnClickListener clickListenter = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view == cancel_bt){
				dismiss();
			}else if(view == photo_album_bt){
				// The dialog is closed before the delegate runs, so the delegate can open the
				// album or camera without the dialog still in front.
				dismiss();
				if(delegate != null){
					delegate.callback_dialog_photo_album();
				}
			}else if(view == camera_bt){
				dismiss();
				if(delegate != null){
					delegate.callback_dialog_camera();
				}
			}			
		}		
	};
}
