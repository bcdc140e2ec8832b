package com.app.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
/* SKELETON: compile-only, replaced by the real class. */
public class Robot_Diagnose_Result_Program extends android.widget.FrameLayout {
	public interface Delegate {
		void callBack_Top_Left_Button_Clicked();
		void callBack_Top_Middle_Button_Clicked();
		void callBack_Top_Right_Button_Clicked();
	}
	public Delegate delegate;
	public TextView result_text, etiology_text, program_text;
	public Robot_Diagnose_Result_Program(Context c, AttributeSet a) { super(c, a); }
}
