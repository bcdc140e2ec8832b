package com.app.phoenix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
/* SKELETON: compile-only, replaced by the real class. */
public class Exp_Adapter extends android.widget.BaseAdapter {
	public String id, source;
	public Exp_Adapter(Context c, ArrayList<String> a, ArrayList<String> b, ArrayList<String> d, ArrayList<String> e) {}
	public int getCount() { return 0; }
	public Object getItem(int p) { return p; }
	public long getItemId(int p) { return p; }
	public View getView(int p, View v, ViewGroup g) { return null; }
}
