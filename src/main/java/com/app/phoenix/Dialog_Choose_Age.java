/*
 * A full-width dialog for picking an age with a SeekBar. age_text mirrors the bar and is the value
 * sent back. Confirm dismisses the dialog and passes age_text's current text to the delegate, and
 * cancel only dismisses it. setValue preloads a value and needs onCreate to have run first.
 */
package com.app.phoenix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class Dialog_Choose_Age extends Dialog{
	Context mContext;
    private TextView age_text;
    private SeekBar seekbar;
    private Button cancel_bt;
	private Button confirm_bt;
	public Button male_bt;
	public Button female_bt;
	public static interface Delegate {
        /**
         * Receives the text of age_text, for example "25", not an int.
         */
        public abstract void callback_dialog_choose_age(String str);
    }
    public Delegate delegate;
	
	public Dialog_Choose_Age(Context _context) {
		super(_context, R.style.my_full_screen_dialog);
		mContext = _context;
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
		setContentView(R.layout.dialog_choose_age);
		cancel_bt = (Button)findViewById(R.id.cancel_bt);
		cancel_bt.setOnClickListener(clickListenter);		
		confirm_bt = (Button)findViewById(R.id.confirm_bt);
		confirm_bt.setOnClickListener(clickListenter);
		
		age_text = (TextView)findViewById(R.id.age_text);
		seekbar = (SeekBar)findViewById(R.id.age_seekbar);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Keeps the label equal to the bar's progress for each change, whether it comes
				// from a drag or from setProgress.
				age_text.setText(""+progress);
			}
		});
	}
	
	View.OnClickListener clickListenter = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view == cancel_bt){
				dismiss();
			}else if(view == confirm_bt){
				// Sends the label rather than the bar's progress. Normally they match, but
				// setValue can set them apart.
				dismiss();
				if(delegate != null){
					delegate.callback_dialog_choose_age(age_text.getText().toString());
				}
			}
		}		
	};
	
	/**
	 * Needs onCreate to have run. tag must be empty (age 0) or parse as an integer, or Integer.valueOf throws
	 * NumberFormatException.
	 */
	public void setValue(String tag){	
		int age = tag.isEmpty() ? 0 : Integer.valueOf(tag);
		// setProgress fires no change callback when the value is unchanged, and it clamps to the
		// bar's maximum.
		seekbar.setProgress(age);
		// Setting the text directly covers both cases. If age exceeds the bar's maximum, the bar
		// stops at the maximum, but the label and the confirmed value still show age.
		age_text.setText(""+age);
	}
}
