package com.app.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
/* SKELETON: compile-only, replaced by the real class. */
public class Robot_Diagnose_Result_Ticket extends android.widget.FrameLayout {
	public interface Delegate {
		void callBack_Top_Left_Button_Clicked();
		void callBack_Top_Middle_Button_Clicked();
		void callBack_Top_Right_Button_Clicked();
	}
	public Delegate delegate;
	public TextView patient_info_text, date_text;
	public View button_layout;
	public Robot_Diagnose_Result_Ticket(Context c, AttributeSet a) { super(c, a); }
	public void reloadContent(ArrayList<String> nameArray, ArrayList<String> statusArray) {}
}
