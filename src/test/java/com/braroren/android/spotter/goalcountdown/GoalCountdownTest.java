/*
 * Exercises the goal countdown screens under Robolectric on a fresh database for each test. Goals
 * are stored straight into the database by stored, or created through the add screen with helpers
 * that type, touch, click and set date pickers, and each screen is then opened with the goal in
 * the intent, as the app's own screens open it. Outcomes are checked on the screen texts, on the
 * intents started, on the latest toast or dialog, and on the database through read. Dates are
 * built from today in the "M/D/YYYY" form that the goal model and the screens use.
 */
package com.braroren.android.spotter.goalcountdown;

import static com.braroren.android.spotter.Screens.click;
import static com.braroren.android.spotter.Screens.next;
import static com.braroren.android.spotter.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.braroren.android.spotter.AppHost;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GoalCountdownTest {
	/**
	 * Application context for the goals' database writes and for building intents.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppHost.freshDatabase();
	}

	@Test
	public void entryShowsTheIntroUntilAGoalExists() {
		GoalCountdownActivity intro = Robolectric.buildActivity(GoalCountdownActivity.class).setup().get();
		// With no goal stored the entry screen stays open on its intro.
		assertFalse(intro.isFinishing());
		click(intro, R.id.letsgetstarted);
		next(intro, GoalCountdownAddGoalActivity.class);

		stored(day(0), day(10), false);
		GoalCountdownActivity entry = Robolectric.buildActivity(GoalCountdownActivity.class).setup().get();
		// Once a goal exists the entry screen finishes at once and opens the goal list.
		assertTrue(entry.isFinishing());
		next(entry, GoalCountdownBrowseGoalsActivity.class);
	}

	@Test
	public void addGoalRefusesAFarDateSavesAndEditKeepsTheGoal() {
		GoalCountdownAddGoalActivity add = Robolectric.buildActivity(GoalCountdownAddGoalActivity.class).setup().get();
		ViewFlipper flipper = add.findViewById(R.id.viewFlipper1);
		type(add, R.id.goalName, "Ten miles");
		((Spinner) add.findViewById(R.id.goalTypeSpinner)).setSelection(12);
		// Touching the field flips to its picker page.
		touch(add, R.id.trackBy);
		((Spinner) add.findViewById(R.id.trackBySpinner)).setSelection(1);
		click(add, R.id.trackBySubmit);
		assertEquals("Miles Ran", text(add, R.id.trackBy));
		type(add, R.id.trackByGoalValue, "10");

		touch(add, R.id.targetDate);
		Calendar date = Calendar.getInstance();
		date.add(Calendar.MONTH, 8);
		pick(add, R.id.targetDatePicker, date);
		click(add, R.id.targetDateSubmit);
		// Eight months ahead is refused with a toast, and the flipper stays on the date page,
		// child 2.
		assertEquals("Your goal date should be within six months of today.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, flipper.getDisplayedChild());
		// Eight minus seven leaves one month ahead, inside the limit, so the date is accepted and
		// the flipper returns to the form.
		date.add(Calendar.MONTH, -7);
		String target = pick(add, R.id.targetDatePicker, date);
		click(add, R.id.targetDateSubmit);
		assertEquals(target, text(add, R.id.targetDate));
		assertEquals(0, flipper.getDisplayedChild());
		// A date picked but not submitted is not the goal's.
		touch(add, R.id.targetDate);
		// Back to eight months ahead on the picker without submitting; the saved target must still
		// be the accepted date.
		date.add(Calendar.MONTH, 7);
		pick(add, R.id.targetDatePicker, date);

		click(add, R.id.createGoal);
		next(add, GoalCountdownCurrentProgressActivity.class);
		Goal saved = read(GGDatabaseImpl::getIncompleteGoals).get(0);
		assertEquals("Ten miles Race Miles Ran 10 " + target, saved.getGoalName() + " " + saved.getGoalType() + " "
				+ saved.getTrackBy() + " " + saved.getTrackByGoalValue() + " " + saved.getTargetDate());

		// As the details screen's edit opens it.
		Intent intent = new Intent(app, GoalCountdownAddGoalActivity.class).putExtra("goal", saved);
		GoalCountdownAddGoalActivity edit = Robolectric.buildActivity(GoalCountdownAddGoalActivity.class, intent).setup().get();
		type(edit, R.id.goalName, "Half marathon");
		click(edit, R.id.createGoal);
		Goal edited = read(GGDatabaseImpl::getIncompleteGoals).get(0);
		// The edit keeps the goal's id and type and writes the new name over the same row, so the
		// count stays at 1.
		assertEquals(saved.get_id() + " Half marathon Race " + target, edited.get_id() + " " + edited.getGoalName() + " "
				+ edited.getGoalType() + " " + edited.getTargetDate());
		assertEquals(1, read(GGDatabaseImpl::getGoalCount).intValue());
	}

	@Test
	public void logProgressStoresAPointAndOpensDetails() {
		Goal goal = stored(day(0), day(10), false);
		GoalCountdownGoalDetailsActivity details = details(goal);
		click(details, R.id.logProgressButton);
		GoalCountdownCurrentProgressActivity log = next(details, GoalCountdownCurrentProgressActivity.class);
		assertEquals("My weight today:", text(log, R.id.currentProgressText));
		type(log, R.id.currentProgressValue, "180");
		// The host's framework clock starts in 1970, so the picker is set to today as a user would.
		pick(log, R.id.currentProgressDatePicker, Calendar.getInstance());
		click(log, R.id.currentProgressSubmit);
		next(log, GoalCountdownGoalDetailsActivity.class);
		// Date.parse reads "M/D/YYYY" as local midnight, the key under which the point is stored
		// with its value 180.
		assertEquals(Collections.singletonMap(Date.parse(day(0)), 180), read(db -> db.getDataPoints(goal)));

		// An empty value still returns to the details screen but adds no point.
		type(log, R.id.currentProgressValue, "");
		click(log, R.id.currentProgressSubmit);
		next(log, GoalCountdownGoalDetailsActivity.class);
		assertEquals(1, read(db -> db.getDataPointCount(goal)).intValue());

		// A bar tab only navigates.
		type(log, R.id.currentProgressValue, "175");
		click(log, R.id.btn_home);
		assertEquals(SpotterActivity.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());
		// Only the home screen was started, and no point was logged for the typed 175.
		assertEquals(null, shadowOf(log).getNextStartedActivity());
		assertEquals(1, read(db -> db.getDataPointCount(goal)).intValue());
	}

	@Test
	public void detailsShowCountdownGraphMonthsEditAndDelete() {
		// Due today, a count that no daylight-saving change can shift.
		Goal goal = stored(day(0), day(0), false);
		goal.addHistoryPoint("180", day(0), app);
		GoalCountdownGoalDetailsActivity details = details(goal);
		assertEquals("Wedding fit", text(details, R.id.goalName));
		assertEquals("UNTIL Wedding", text(details, R.id.goalType));
		// A goal due today counts down to nothing.
		assertEquals("0 0 0", text(details, R.id.daysRemainingCounter));
		ShadowWebView web = shadowOf((WebView) details.findViewById(R.id.wv1));
		assertEquals("file:///android_asset/flot/stats_graph.html", web.getLastLoadedUrl());
		// The graph's handler holds the month's points as [[millis,value]] pairs for the page it
		// loaded.
		assertEquals("[[" + Date.parse(day(0)) + ",180]]", ((ProgressGraphHandler) web.getJavascriptInterface("testhandler")).getData());
		assertEquals(month(0), text(details, R.id.graphDate));
		click(details, R.id.previousMonth);
		assertEquals(month(-1), text(details, R.id.graphDate));
		// The previous month has no points, so the data is an empty list.
		assertEquals("[]", ((ProgressGraphHandler) web.getJavascriptInterface("testhandler")).getData());
		click(details, R.id.nextMonth);
		assertEquals(month(0), text(details, R.id.graphDate));

		click(details, R.id.edit);
		assertEquals("Wedding fit", text(next(details, GoalCountdownAddGoalActivity.class), R.id.goalName));

		click(details, R.id.delete);
		// Deletion goes through a confirmation dialog, answered by yes.
		yes("Are you sure you want to delete this goal?");
		assertTrue(read(GGDatabaseImpl::getIncompleteGoals).isEmpty());
		next(details, GoalCountdownBrowseGoalsActivity.class);
		assertTrue(details.isFinishing());

		Goal finished = stored("1/5/2026", "1/15/2026", true);
		GoalCountdownGoalDetailsActivity done = details(finished);
		assertEquals("CONGRATULATIONS!", text(done, R.id.goalName));
		// Both tens come from stored data: the goal value of 10, and the ten days between start
		// and target.
		assertEquals("You lost 10 lbs\n in 10 days", text(done, R.id.daysRemainingCounter));
		finished.setTrackBy("Minutes Ran");
		// The changed unit reaches the screen only through the intent extra; the text wording
		// follows the unit.
		assertEquals("You ran 10 minutes\n after training for 10 days", text(details(finished), R.id.daysRemainingCounter));
	}

	@Test
	public void listGroupsGoalsAndAMetGoalMovesToPast() {
		Goal current = stored(day(0), day(10), false);
		stored("1/5/2026", "1/15/2026", true);
		GoalCountdownBrowseGoalsActivity list = Robolectric.buildActivity(GoalCountdownBrowseGoalsActivity.class).setup().get();
		ExpandableListView view = list.findViewById(R.id.goalExpandableListView);
		String[] rows = {"Current Goals", "Lose 10 lbs by " + day(10), "Past Goals", "Lost 10 lbs in 10 days"};
		for (int row = 0; row < 4; row++) {
			// With both groups expanded, even rows are group headers and odd rows are goal
			// summaries, so the text view looked up alternates.
			View text = view.getChildAt(row).findViewById(row % 2 == 0 ? R.id.tvGroup : R.id.goalSummary);
			assertEquals(rows[row], ((TextView) text).getText().toString());
		}

		view.getChildAt(1).findViewById(R.id.goalCheckbox).performClick();
		// Ticking a current goal asks whether it was met, and yes marks it complete.
		yes("Did you meet your goal?");
		assertTrue(read(GGDatabaseImpl::getIncompleteGoals).isEmpty());
		assertEquals(2, read(GGDatabaseImpl::getCompleteGoals).size());
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		assertEquals(0, adapter.getChildrenCount(0));
		// The met goal is now the second past goal, after the one stored as completed.
		assertEquals(current.get_id(), ((Goal) adapter.getChild(1, 1)).get_id());
	}

	@Test
	public void shareShowsTheGoalsTextAndPosts() {
		// A new goal with no point logged yet.
		GoalCountdownGoalDetailsActivity details = details(stored(day(0), day(10), false));
		click(details, R.id.share);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("My Goals update using Ironworks Tracker Android app", shadowOf(dialog).getTitle().toString());
		// With no point logged yet, the message is the first in-progress share text.
		assertEquals(GoalCountdownStaticData.SHARE_GOAL_IN_PROGRESS[0], shadowOf(dialog).getMessage().toString());
		// Pressing the positive button posts, and idling the main looper lets the result toast
		// appear.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Posted", ShadowToast.getTextOfLatestToast());
	}

	/** A "Weight Lost" goal of 10, dates as "M/D/YYYY". */
	private Goal stored(String start, String target, boolean completed) {
		Goal goal = new Goal();
		goal.setGoalName("Wedding fit");
		goal.setGoalType("Wedding");
		goal.setTrackBy("Weight Lost");
		goal.setTrackByGoalValue("10");
		goal.setStartDate(start);
		goal.setTargetDate(target);
		goal.setCompleted(completed);
		// Stores the goal in the database, so screens that query it find it.
		goal.addGoalToDB(app);
		return goal;
	}

	/** The details screen as the goal list opens it. */
	private GoalCountdownGoalDetailsActivity details(Goal goal) {
		Intent intent = new Intent(app, GoalCountdownGoalDetailsActivity.class).putExtra("goal", goal);
		return Robolectric.buildActivity(GoalCountdownGoalDetailsActivity.class, intent).setup().get();
	}

	/** Checks the latest dialog's question and answers YES, which sits on its negative button. */
	private static void yes(String question) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		assertEquals("YES", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Idling lets the dialog's handler finish its database work and navigation before the
		// caller checks them.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Today moved by the given days, as "M/D/YYYY". */
	private static String day(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		// Calendar numbers January as 0, so one is added; no field is padded, which matches what
		// pick and the pickers produce.
		return (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH) + "/" + day.get(Calendar.YEAR);
	}

	private static String month(int months) {
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, months);
		// Long month name in US English, compared with the graph's month label.
		return month.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
	}

	/** Sets the picker to the date and gives it as "M/D/YYYY". */
	private static String pick(Activity activity, int id, Calendar date) {
		((DatePicker) activity.findViewById(id)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		// Gives the date in the same form day does, so it can be compared with the field text and
		// the saved target.
		return (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.DAY_OF_MONTH) + "/" + date.get(Calendar.YEAR);
	}

	private static void touch(Activity activity, int id) {
		// Only a down event is sent, at 0,0; that is all these fields get to open their pickers.
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Runs a query on the app's database. */
	private <T> T read(Function<GGDatabaseImpl, T> query) {
		GGDatabaseImpl db = new GGDatabaseImpl(app);
		db.openDataBase();
		// The connection is closed after the query whatever it returns, so the next screen or read
		// opens its own.
		T result = query.apply(db);
		db.close();
		return result;
	}
}
