package com.app.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.jazzyviewpager.JazzyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends BackendTest {

	private Activity_Homepage homepageShowingFeed(Intent intent) {
		assertEquals(Activity_Homepage.class.getName(), intent.getComponent().getClassName());
		Activity_Homepage home = Robolectric.buildActivity(Activity_Homepage.class, intent).setup().get();
		LinearLayout data = home.findViewById(R.id.data_layout);
		waitFor(() -> data.getChildCount() > 0);
		assertTrue(data.getChildAt(0) instanceof Homepage_Feature_Title);
		return home;
	}

	@Test
	public void firstStartShowsTheGuideThenTheFeed() {
		Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		Intent guideIntent = nextStarted(splash);
		assertEquals(Activity_Guide.class.getName(), guideIntent.getComponent().getClassName());

		Activity_Guide guide = Robolectric.buildActivity(Activity_Guide.class, guideIntent).setup().get();
		JazzyViewPager pager = guide.findViewById(R.id.jazzy_pager);
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.confirm_bt).performClick();

		homepageShowingFeed(shadowOf(guide).getNextStartedActivity());
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(!app.getSharedPreferences("isFirst", 0).getBoolean("isfirst", true));
	}

	@Test
	public void laterStartGoesStraightToTheFeed() {
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", 0).edit().putBoolean("isfirst", false).commit();
		Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		homepageShowingFeed(nextStarted(splash));
	}
}
