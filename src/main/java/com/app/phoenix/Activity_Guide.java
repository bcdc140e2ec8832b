/*
 * Shows a three-page swipeable guide in a JazzyViewPager with the Standard transition effect,
 * using an inner PagerAdapter that builds one Guide_Page view for each position.
 */
package com.app.phoenix;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jazzyviewpager.JazzyViewPager;
import com.jazzyviewpager.OutlineContainer;

import me.relex.circleindicator.CircleIndicator;

public class Activity_Guide extends RootActivity implements View.OnClickListener {

	public JazzyViewPager mJazzy;
	public CircleIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		setupJazziness(JazzyViewPager.TransitionEffect.Standard);
	}

	private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(effect);
		mJazzy.setAdapter(new MainAdapter());
	}

	private class MainAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = null;
			if (position == 0)
				v = new Guide_Page1(Activity_Guide.this, null);
			else if (position == 1)
				v = new Guide_Page2(Activity_Guide.this, null);
			else if (position == 2)
				v = new Guide_Page3(Activity_Guide.this, null);

			if (v != null) {
				// Each page is registered with the pager under its position, and destroyItem finds
				// the view through that mapping, not through the object argument.
				container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mJazzy.setObjectForPosition(v, position);

			}
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			// Only positions 0 to 2 have a page, and any other position would give null from
			// instantiateItem.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// A child wrapped in an OutlineContainer matches the object when its first child is
			// that page view.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
	}

}
