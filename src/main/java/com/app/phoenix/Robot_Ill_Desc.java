package com.app.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
/* SKELETON: compile-only, replaced by the real class. */
public class Robot_Ill_Desc extends android.widget.FrameLayout {
	public WebView webview;
	public Robot_Ill_Desc(Context c, AttributeSet a) { super(c, a); }
}
