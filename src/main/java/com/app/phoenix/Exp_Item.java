package com.app.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
/* SKELETON: compile-only, replaced by the real class. */
public class Exp_Item extends android.widget.LinearLayout {
	public TextView name_text, time_text, content_text;
	public ImageView head_icon_img;
	public View reply_layout;
	public Exp_Item(Context c, AttributeSet a) { super(c, a); }
	public void showHeadIconImage(String url, ImageView iv) {}
}
