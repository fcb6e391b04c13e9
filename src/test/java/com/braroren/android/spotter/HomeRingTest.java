/*
 * Drives the home screen's ring of buttons. Each tap must show a loading dialog while its
 * background task runs and then start the matching screen. A vertical swipe made after the intro
 * turn must move the buttons to new slots and back. Background tasks run inline by default, and
 * the swipe test uses the real display from AppHost.
 */
package com.braroren.android.spotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.braroren.android.spotter.calorieequater.CalorieEquaterActivity;
import com.braroren.android.spotter.classfinder.ClassFinderActivity;
import com.braroren.android.spotter.flipbook.FlipbookActivity;
import com.braroren.android.spotter.goalcountdown.GoalCountdownActivity;
import com.braroren.android.spotter.gymlocator.GymLocatorActivity;
import com.braroren.android.spotter.motivation.MotivationActivity;
import com.braroren.android.spotter.mystuff.MyStuffActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HomeRingTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshDatabase();
		// Runs AsyncTask work inline on the calling thread, so screens that load in the background
		// finish at once.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@Test
	public void tappingARingButtonShowsLoadingAndOpensItsScreen() {
		PausedExecutorService background = new PausedExecutorService();
		// A paused executor holds each background task until runAll, so the dialog can be checked
		// while it is up.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Activity home = Robolectric.buildActivity(SpotterActivity.class).setup().get();
		int[] buttons = {R.id.gymLocatorButton, R.id.calorieEquaterButton, R.id.motivationButton, R.id.classFinderButton,
				R.id.myStuffButton, R.id.flipbookYourselfButton, R.id.goalCountdownButton};
		// This array runs parallel to buttons, so entry i is the screen that button i must open.
		Class<?>[] screens = {GymLocatorActivity.class, CalorieEquaterActivity.class, MotivationActivity.class, ClassFinderActivity.class,
				MyStuffActivity.class, FlipbookActivity.class, GoalCountdownActivity.class};
		Intent started = null;
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			assertEquals("Loading...", shadowOf(loading).getMessage().toString());
			// runAll does the background work, and idling the main looper then delivers its
			// completion; after that, the dialog is gone and the screen has been started.
			background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(loading.isShowing());
			// The variable is kept past the loop, so the last intent, for the countdown, can be
			// built into a real activity below.
			started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// The last screen, the goal countdown with no goals yet, opens on its intro.
		Activity countdown = Robolectric.buildActivity(GoalCountdownActivity.class, started).setup().get();
		// isShown also needs every parent to be visible, so the intro must really be on screen.
		assertTrue(countdown.findViewById(R.id.letsgetstarted).isShown());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void swipeTurnsTheRingOneSlotAfterTheIntroTurn() {
		AppHost.realDisplay();
		Activity home = Robolectric.buildActivity(SpotterActivity.class).setup().get();
		// The display runs the arrangement and the intro turn to their ends; the flag is cleared as
		// the intro starts, and a turn still running would make the swipes below skip the buttons.
		AppHost.pass(5000);
		assertFalse(SpotterActivity.firstLaunch);

		View overlay = home.findViewById(R.id.homeGestureOverlay);
		// This is an upward drag from y 300 to 150. The expected slots are listed in buttonList
		// order, so button 0 ends in slot 7.
		swipe(overlay, 300, 150);
		assertSlots(7, 0, 1, 2, 4, 3, 5, 6);
		// The downward drag turns the ring back, so each button returns to the slot equal to its
		// index.
		swipe(overlay, 150, 300);
		assertSlots(0, 1, 2, 3, 4, 5, 6, 7);
	}

	/** A vertical drag at the right edge, clear of the buttons, then time for the turn. */
	private static void swipe(View overlay, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		// x 310 keeps the drag at the overlay's right edge. All three events share one down time,
		// so they form a single gesture, 50 ms apart.
		overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 310, fromY, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 310, toY, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 310, toY, 0));
		// This gives the turn's animation time to finish before the slots are read.
		AppHost.pass(1000);
	}

	private static void assertSlots(int... slots) {
		for (int i = 0; i < slots.length; i++)
			assertEquals(slots[i], SpotterActivity.buttonList.get(i).getCurrentPositionIndex());
	}
}
