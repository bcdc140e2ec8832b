/* Stand-in for the CircleIndicator library (me.relex.circleindicator).
 * The app only declares a field of this type. */
package me.relex.circleindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CircleIndicator extends LinearLayout {

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
