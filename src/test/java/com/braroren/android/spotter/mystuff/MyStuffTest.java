/*
 * Robolectric tests of the My Stuff screen: with no default gym and no goals it leads to the gym
 * locator and to adding a goal, and with both it shows the default gym, fetched from a stub
 * GymService, and only the goals not yet completed. setUp runs AsyncTask work inline. The test
 * that checks the loading state swaps in a paused executor, so the screen can be seen before and
 * after the gym arrives. Goals are stored through Goal.addGoalToDB, and the helpers read which
 * activity was started last and build it to check its text.
 */
package com.braroren.android.spotter.mystuff;

import static com.braroren.android.spotter.Screens.loading;
import static com.braroren.android.spotter.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braroren.android.spotter.AppHost;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.classfinder.ClassFinderClassListingActivity;
import com.braroren.android.spotter.goalcountdown.Goal;
import com.braroren.android.spotter.goalcountdown.GoalCountdownAddGoalActivity;
import com.braroren.android.spotter.goalcountdown.GoalCountdownGoalDetailsActivity;
import com.braroren.android.spotter.gymlocator.GymLocatorActivity;
import com.braroren.android.spotter.gymlocator.GymLocatorGymDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubservice.GymService;

@RunWith(RobolectricTestRunner.class)
public class MyStuffTest {
	static final String LOOP = "180 N Michigan Ave\nSuite 300\nChicago IL, 60601";
	GymService service;

	@Before
	public void setUp() throws Exception {
		AppHost.freshDatabase();
		// Background work runs at once unless a test sets a paused executor.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		service = AppHost.startGymService();
	}

	@After
	public void tearDown() {
		AppHost.stopGymService(service);
	}

	@Test
	public void withoutGymOrGoalsOffersTheGymLocatorAndAGoal() {
		MyStuffActivity myStuff = start(MyStuffActivity.class, null);
		myStuff.findViewById(R.id.myGymButton).performClick();
		// With no default gym, the gym button leads to the gym locator.
		assertEquals(GymLocatorActivity.class.getName(), opened(myStuff));
		myStuff.findViewById(R.id.checkOutClassesButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GO", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The negative button, labelled "GO", is the one that opens the gym locator.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GymLocatorActivity.class.getName(), opened(myStuff));

		ListView goals = myStuff.getListView();
		assertEquals(1, goals.getCount());
		// With no open goal the list still holds one row, the prompt to set a goal, and tapping it
		// opens the add-goal screen.
		assertEquals("SET   A   GOAL", text(goals.getAdapter().getView(0, null, goals), R.id.text1));
		goals.performItemClick(null, 0, 0);
		assertEquals(GoalCountdownAddGoalActivity.class.getName(), opened(myStuff));
	}

	@Test
	public void showsTheDefaultGymAndTheGoalsStillOpen() {
		Calendar inTenDays = Calendar.getInstance();
		inTenDays.add(Calendar.DATE, 10);
		// Formatted "M/d/yyyy" like the other goal dates, ten days from today, so the goal is
		// still open.
		Goal open = goal("Run a 10K", new SimpleDateFormat("M/d/yyyy").format(inTenDays.getTime()), false);
		goal("Bench 200", "1/5/2026", true);
		GGDatabaseImpl db = new GGDatabaseImpl(RuntimeEnvironment.getApplication());
		db.openDataBase();
		// 101 is the Loop gym in the stub service.
		db.setDefaultGymId("101");
		db.close();

		// The gym comes from the service while the screen is up.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		MyStuffActivity myStuff = start(MyStuffActivity.class, null);
		// The screen shows loading while the gym lookup waits on the paused executor.
		assertTrue(loading());
		background.runAll();
		// The finished task's result is delivered on the main looper, and only then does loading
		// end.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading());
		View screen = myStuff.getWindow().getDecorView();
		assertEquals("Loop Fitness Center", text(screen, R.id.myGymButton));
		assertEquals(LOOP, text(screen, R.id.myGymAddress));
		myStuff.findViewById(R.id.checkOutClassesButton).performClick();
		assertEquals(LOOP, text(next(myStuff, ClassFinderClassListingActivity.class), R.id.classFinderGymAddress));
		myStuff.findViewById(R.id.myGymButton).performClick();
		assertEquals(LOOP, text(next(myStuff, GymLocatorGymDetailsActivity.class), R.id.gymDetailsAddress));

		// Only the open goal, with its days remaining.
		ListView goals = myStuff.getListView();
		assertEquals(1, goals.getCount());
		View row = goals.getAdapter().getView(0, null, goals);
		// The row shows element 1 of getDaysRemaining followed by three spaces and "DAYS", and the
		// second line shows "UNTIL " plus the goal type.
		assertEquals(open.getDaysRemaining()[1] + "   DAYS", text(row, R.id.text1));
		assertEquals("UNTIL Personal Deadline", text(row, R.id.text2));
		goals.performItemClick(null, 0, 0);
		Intent details = shadowOf(myStuff).getNextStartedActivity();
		assertEquals(GoalCountdownGoalDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The goal travels to the details screen as a Serializable extra under "goal".
		assertEquals("Run a 10K", ((Goal) details.getSerializableExtra("goal")).getGoalName());
	}

	private static Goal goal(String name, String targetDate, boolean completed) {
		Goal goal = new Goal();
		goal.setGoalName(name);
		goal.setGoalType("Personal Deadline");
		goal.setTargetDate(targetDate);
		goal.setCompleted(completed);
		// Only the name, type, target date and completed flag are set before the goal is stored.
		goal.addGoalToDB(RuntimeEnvironment.getApplication());
		return goal;
	}

	/** Builds the activity that the given one started last, which must be of the given type. */
	private static View next(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Returns the decor view, so text() can read any view of the new screen.
		return start(type, intent).getWindow().getDecorView();
	}

	private static String opened(Activity from) {
		// getNextStartedActivity takes the intent off the queue, so each call reads a newer start.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
