package com.app.phoenix;

import android.content.Context;
import java.util.ArrayList;
/* SKELETON: compile-only, replaced by the real class. */
public class Dialog_ActionSheet extends android.app.Dialog {
	public interface Delegate {
		void callback_dialog_actionsheet(String value);
		void callback_dialog_actionsheet(String name, String id, String parentId);
	}
	public Delegate delegate;
	public Dialog_ActionSheet(Context c) { super(c); }
	public void setValue(String title, ArrayList<String> names, boolean confirm) {}
	public void setValue(String title, ArrayList<String> names, ArrayList<String> ids, String parentId, boolean confirm) {}
}
