/* Stand-in for lite-http 2.x (com.litesuits.http), which no registry serves: the members the app calls, own code. */
package com.litesuits.http;

import android.content.Context;

public class HttpConfig {

	final Context context;
	boolean debugged;

	public HttpConfig(Context context) {
		this.context = context;
	}

	public HttpConfig setDebugged(boolean debugged) {
		this.debugged = debugged;
		return this;
	}
}
