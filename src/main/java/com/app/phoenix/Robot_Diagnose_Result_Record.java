package com.app.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import java.util.ArrayList;
/* SKELETON: compile-only, replaced by the real class. */
public class Robot_Diagnose_Result_Record extends android.widget.FrameLayout {
	public interface Delegate {
		void callBack_Top_Left_Button_Clicked();
		void callBack_Top_Middle_Button_Clicked();
		void callBack_Top_Right_Button_Clicked();
		void callBack_Confirm_Button_Clicked(String feedback, String status);
	}
	public Delegate delegate;
	public Robot_Diagnose_Result_Record(Context c, AttributeSet a) { super(c, a); }
	public void reloadRecords(ArrayList<String> timeArray, ArrayList<String> statusArray, ArrayList<String> contentArray) {}
}
