/*
 * Tests the start-up path. On a first run the splash goes to the guide and then to the homepage
 * feed; on later runs it goes straight to the feed. Other tests cover the splash being left and
 * returned to, the splash receiving a refused init, and posts with and without the loading dialog.
 * The SharedPreferences file "isFirst" and its "isfirst" key decide which route the splash takes.
 * The first test checks that finishing the guide clears that flag, and the second test sets it
 * itself. homepageShowingFeed is the shared final check.
 */
package com.app.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.jazzyviewpager.JazzyViewPager;
import com.litesuits.http.data.NameValuePair;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends BackendTest {

	/**
	 * The feed is in place once data_layout has at least one child and that first child is a
	 * Homepage_Feature_Title.
	 */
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
		// Pages to index 2 and then idles the main looper, so page-change work posted by the pager
		// runs before confirm is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.confirm_bt).performClick();

		homepageShowingFeed(shadowOf(guide).getNextStartedActivity());
		Context app = RuntimeEnvironment.getApplication();
		// The default is true, so a missing key counts as a first run; only a stored false passes.
		assertTrue(!app.getSharedPreferences("isFirst", 0).getBoolean("isfirst", true));
	}

	@Test
	public void laterStartGoesStraightToTheFeed() {
		// commit writes synchronously, so the splash built next already reads false.
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", 0).edit().putBoolean("isfirst", false).commit();
		Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		homepageShowingFeed(nextStarted(splash));
	}

	/** Idles the main looper for a second, time enough for another reply to land. */
	private static void idleASecond() throws InterruptedException {
		// Idles every 5 ms for 1000 ms in total, so replies posted to the main looper from other
		// threads are run as they arrive.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void theSplashGoesOnOnceWhenLeftAndReturnedToOrWhenInitIsRefused() throws Exception {
		ActivityController<Activity_Splash> c = Robolectric.buildActivity(Activity_Splash.class).setup();
		// Goes back through pause, stop, restart and resume before the splash's delayed move would
		// fire.
		c.pause().stop().restart().start().resume(); // back before its two seconds are up
		assertEquals(Activity_Guide.class.getName(), nextStarted(c.get()).getComponent().getClassName());
		idleASecond();
		// A second start during that extra second would mean the splash went on twice.
		assertNull(shadowOf(c.get()).getNextStartedActivity());

		Activity_Splash refused = Robolectric.buildActivity(Activity_Splash.class).setup().get();
		// Feeds a failure reply (result "1") straight in; the splash still proceeds to the guide.
		refused.parseResponseFromFailed(new JSONObject().put("result", "1").put("cmd", "sys_init").put("resp_msg", "系统维护中"));
		assertEquals(Activity_Guide.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
		nextStarted(refused); // its own init, two seconds on, lands here and not in a later test
	}

	@Test
	public void eachPostKeepsItsOwnChoiceOfTheLoadingDialog() throws Exception {
		Activity_Login a = Robolectric.buildActivity(Activity_Login.class).setup().get();
		// Only the first post carries a hideLoading field; the second post must still show the
		// dialog.
		a.networkWithPost(new LinkedList<>(List.of(new NameValuePair("hideLoading", "ture"), new NameValuePair("cmd", "sys_init"))),
				GlobalInfo.baseUrl + "user/");
		a.networkWithPost(new LinkedList<>(List.of(new NameValuePair("cmd", "sys_init"))), GlobalInfo.baseUrl + "user/");
		waitFor(() -> !a.isLoading);
		idleASecond();
		// Exactly one loading dialog means the first post's choice did not carry over to the
		// second post.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Dialog_Loading).count());
	}
}
