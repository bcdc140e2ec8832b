/* Stand-in for the JazzyViewPager library copy the app imports (com.jazzyviewpager), which no registry serves:
 * the frame that wraps a page when outlines are on. The app only tests for it. */
package com.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
