/* Stand-in for the JazzyViewPager library copy the app imports (com.jazzyviewpager), which no registry serves:
 * a support ViewPager with the members the app calls, own code. Only the standard transition is asked for. */
package com.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard
	}

	private TransitionEffect effect = TransitionEffect.Standard;
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		objects.put(position, obj);
	}

	public View findViewFromObject(int position) {
		return (View) objects.get(position);
	}
}
