/*
 * Shows the dialog_loading layout in a dialog styled my_dialog.
 */
package com.app.phoenix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * The spinner shown while a request runs.
 */
public class Dialog_Loading extends Dialog {

	public Dialog_Loading(Context _context) {
		// Only a context is needed; the look comes from the my_dialog style and the layout.
		super(_context, R.style.my_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
	}
}
