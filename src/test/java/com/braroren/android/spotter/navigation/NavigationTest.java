/*
 * Robolectric tests of the app's bottom tab bar and its More list. Each test builds an activity,
 * clicks a tab, a list row or a button, and then reads the intent that activity started. Where
 * later checks need the target screen, the test builds that screen from the intent. The open
 * helper both asserts which screen was started and returns the next screen, so its expected
 * classes must stay in step with the clicks made before it. setUp calls AppHost.freshDatabase and
 * runs AsyncTask background work inline before every test.
 */
package com.braroren.android.spotter.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.braroren.android.spotter.AppHost;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.calorieequater.CalorieEquaterActivity;
import com.braroren.android.spotter.classfinder.ClassFinderActivity;
import com.braroren.android.spotter.flipbook.FlipbookActivity;
import com.braroren.android.spotter.goalcountdown.GoalCountdownActivity;
import com.braroren.android.spotter.gymlocator.GymLocatorActivity;
import com.braroren.android.spotter.motivation.MotivationActivity;
import com.braroren.android.spotter.mystuff.MyStuffActivity;
import com.braroren.android.spotter.web.PrivacyPolicyActivity;
import com.braroren.android.spotter.web.ReferAFriendActivity;
import com.braroren.android.spotter.web.TermsConditionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	/**
	 * Tab ids in bar order. The first test pairs TABS[i + 1] with screens[i] and icons[i], so
	 * TABS[0], the home tab, is checked on its own.
	 */
	private static final int[] TABS = {R.id.btn_home, R.id.btn_countdown, R.id.btn_calorie_equater, R.id.btn_class_finder, R.id.btn_more};

	@Before
	public void setUp() throws Exception {
		AppHost.freshDatabase();
		// The background part of every AsyncTask runs on the calling thread instead of a pool, so
		// a screen's loading does not race the assertions.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@Test
	public void barMarksTheCurrentTabAndOpensTheOthers() {
		Activity motivation = Robolectric.buildActivity(MotivationActivity.class).setup().get();
		motivation.findViewById(R.id.btn_home).performClick();
		// The home tab is clicked from Motivation rather than from a built home screen, and its
		// target is only checked, never built.
		open(motivation, SpotterActivity.class, false);

		Class<?>[] screens = {GoalCountdownActivity.class, CalorieEquaterActivity.class, ClassFinderActivity.class, MoreNavOptionsActivity.class};
		int[] icons = {R.drawable.ic_countdown_on, R.drawable.ic_calorieequater_on, R.drawable.ic_classfinder_on, R.drawable.ic_more_on};
		for (int i = 0; i < screens.length; i++) {
			// The index skips home, so i = 0 clicks btn_countdown and expects
			// GoalCountdownActivity, and i = 3 clicks btn_more and expects MoreNavOptionsActivity.
			motivation.findViewById(TABS[i + 1]).performClick();
			Activity screen = open(motivation, screens[i], true);
			for (int tab : TABS) {
				ToggleButton button = (ToggleButton) screen.findViewById(tab);
				// Only the tab of the current screen has no click listener, so tapping it does
				// nothing while every other tab navigates.
				assertEquals(tab != TABS[i + 1], button.hasOnClickListeners());
				// Opaque white text marks only the current tab.
				assertEquals(tab == TABS[i + 1], button.getCurrentTextColor() == 0xFFFFFFFF);
			}
			ToggleButton current = (ToggleButton) screen.findViewById(TABS[i + 1]);
			// Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom), and
			// it must have been created from that tab's "on" icon resource.
			assertEquals(icons[i], shadowOf(current.getCompoundDrawables()[1]).getCreatedFromResId());
		}
	}

	@Test
	public void moreItemsOpenTheirScreens() {
		Activity more = Robolectric.buildActivity(MoreNavOptionsActivity.class).setup().get();
		// items and screens pair by index in the adapter's row order, so inserting a row shifts
		// every later pair here and the 4 + i offset in the web test.
		String[] items = {"My Stuff", "Gym Locator", "Flipbook Yourself", "Motivator", "7-Day Pass", "Privacy Policy", "Terms & Conditions"};
		Class<?>[] screens = {MyStuffActivity.class, GymLocatorActivity.class, FlipbookActivity.class, MotivationActivity.class,
				ReferAFriendActivity.class, PrivacyPolicyActivity.class, TermsConditionsActivity.class};
		ListView list = (ListView) more.findViewById(R.id.list);
		for (int i = 0; i < items.length; i++) {
			// The row as the list draws it, scrolled into view or not.
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text1);
			assertEquals(items[i], row.getText().toString());
			clickItem(list, i);
			// Every click comes from the same More activity, and getNextStartedActivity pops one
			// intent per call, so each row's intent is read exactly once.
			open(more, screens[i], false);
		}
	}

	@Test
	public void webPagesLoadTheirAddressesAboveTheBar() {
		Activity more = Robolectric.buildActivity(MoreNavOptionsActivity.class).setup().get();
		Class<?>[] pages = {ReferAFriendActivity.class, PrivacyPolicyActivity.class, TermsConditionsActivity.class};
		String[] addresses = {"http://www.fitness.example/day-pass", "http://www.fitness.example/privacy-policy",
				"http://www.fitness.example/terms-conditions"};
		for (int i = 0; i < pages.length; i++) {
			// Rows 4 to 6 are 7-Day Pass, Privacy Policy and Terms & Conditions.
			clickItem((ListView) more.findViewById(R.id.list), 4 + i);
			Activity page = open(more, pages[i], true);
			// The shadow records the last URL passed to loadUrl, so this checks the address the
			// page asked for.
			assertEquals(addresses[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			// isShown needs the button and every ancestor to be visible, so the bar must really
			// appear on the web page.
			assertTrue(page.findViewById(R.id.btn_more).isShown());
			page.findViewById(R.id.btn_more).performClick();
			// The intent is popped from the page's own queue, so the More activity's queue holds
			// only the next row's intent.
			open(page, MoreNavOptionsActivity.class, false);
		}
	}

	private static void clickItem(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		// Idling the main looper runs anything the click listener posted, so any intent it starts
		// later is queued before open reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Checks the screen the activity started and, if asked, starts it from that intent. */
	private static Activity open(Activity from, Class<?> screen, boolean build) {
		// The intent is removed from the queue. With nothing started this gives null, and the next
		// line throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// asSubclass throws ClassCastException for a class that is not an Activity. Passing the
		// intent gives the new screen the same extras. With build false, null is returned and
		// callers ignore it.
		return build ? Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get() : null;
	}
}
