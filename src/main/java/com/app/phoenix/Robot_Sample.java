package com.app.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
/* SKELETON: compile-only, replaced by the real class. */
public class Robot_Sample extends android.widget.FrameLayout {
	public ListView list;
	public View null_img;
	public Robot_Sample(Context c, AttributeSet a) { super(c, a); }
}
