/* Stand-in for TalkingData's analytics SDK (com.tendcloud.tenddata.TCAgent), an analytics service that is not
 * rebuilt: it takes the calls the app makes and reports nothing. */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {

	public static boolean LOG_ON = false;

	public static void init(Context context) {
	}

	public static void setReportUncaughtExceptions(boolean report) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
