/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class HttpUtil {

	/** Shows a message in an AlertDialog with an OK button. */
	public static Dialog showTips(Context context, String title, String msg) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
