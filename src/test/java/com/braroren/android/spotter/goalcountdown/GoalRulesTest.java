/*
 * Robolectric tests of the goal rules: the days-remaining and duration text, the share text built
 * from a goal's data points, and how GGDatabaseImpl stores, sums and removes those points. Each
 * test starts on a fresh database that setUp opens through db, and tearDown closes it. The goal
 * helper stores each goal before returning it, so points can be added for it at once. Dates are
 * "M/D/YYYY" strings, mostly made by day() relative to today, and the default zone is UTC for the
 * whole test so that day counts come out whole.
 */
package com.braroren.android.spotter.goalcountdown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.braroren.android.spotter.AppHost;
import com.braroren.android.spotter.GGDatabaseImpl;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoalRulesTest {
	/**
	 * Read once when the class loads, before any setUp changes the default, so tearDown can put
	 * the host's zone back.
	 */
	private static final TimeZone HOST_ZONE = TimeZone.getDefault();
	private final Context app = RuntimeEnvironment.getApplication();
	private GGDatabaseImpl db;

	@Before
	public void setUp() throws Exception {
		// Whole days: Goal counts days in milliseconds, which a daylight-saving change shifts.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// The database is reset before it is opened, so no goal or point from an earlier test is
		// counted.
		AppHost.freshDatabase();
		db = new GGDatabaseImpl(app);
		db.openDataBase();
	}

	@After
	public void tearDown() {
		db.close();
		// The default zone is process-wide, so it is restored to keep later test classes off UTC.
		TimeZone.setDefault(HOST_ZONE);
	}

	@Test
	public void daysRemainingIsUntilInTheLastThreeDigits() {
		// Only the last three digits of the day count are kept, spaced apart: 1234 days ahead
		// shows "2 3 4", and 45 days back shows "PAST" with "0 4 5".
		assertArrayEquals(new String[] {"UNTIL", "0 0 0"}, goal("Weight Lost", day(0), day(0), false).getDaysRemaining());
		assertArrayEquals(new String[] {"UNTIL", "2 3 4"}, goal("Weight Lost", day(0), day(1234), false).getDaysRemaining());
		assertArrayEquals(new String[] {"PAST", "0 0 1"}, goal("Weight Lost", day(0), day(-1), false).getDaysRemaining());
		assertArrayEquals(new String[] {"PAST", "0 4 5"}, goal("Weight Lost", day(0), day(-45), false).getDaysRemaining());
	}

	@Test
	public void durationSoFarCountsTheDaysSinceTheStart() {
		// A start three days back gives "3" when the argument is true.
		assertEquals("3", goal("Weight Lost", day(-3), day(10), false).getGoalDuration(true));
	}

	@Test
	public void shareStringTellsTheCompletionOrTheProgress() {
		Goal done = goal("Mass Gained", "1/5/2026", "1/15/2026", true);
		// The expected text is entry 5 of SHARE_GOAL_COMPLETE formatted with "8", the goal value
		// that goal() sets, and "10".
		assertEquals(String.format(GoalCountdownStaticData.SHARE_GOAL_COMPLETE[5], "8", "10"), done.getShareString(app)[1]);
		assertTrue(goal("Minutes Ran", "1/5/2026", "1/15/2026", true).getShareString(app)[1].startsWith("Congrats to me, I've run 8 consecutive minutes"));
		assertTrue(goal("Time Doing Cardio", "1/5/2026", "1/15/2026", true).getShareString(app)[1].startsWith("Congrats to me, I did 8 minutes of cardio"));

		// Fewer than two points: the new-goal text, with no point at all too.
		Goal fresh = goal("Weight Lost", day(0), day(10), false);
		// Checked before any point exists and again after one, since either case gives entry 0 of
		// SHARE_GOAL_IN_PROGRESS.
		assertEquals(GoalCountdownStaticData.SHARE_GOAL_IN_PROGRESS[0], fresh.getShareString(app)[1]);
		db.addGoalDataPoint("180", "1/5/2026", fresh);
		assertEquals(GoalCountdownStaticData.SHARE_GOAL_IN_PROGRESS[0], fresh.getShareString(app)[1]);
	}

	@Test
	public void shareInProgressTextFollowsTrackTypeAndDirection() {
		// Track type, oldest and newest point, and the start of the text shared.
		String[][] cases = {
				{"Weight Lost", "185", "178", "Yes, it's true! I've lost 7 lbs so far"},
				{"Weight Lost", "178", "185", "Yes, it's true! I've gained 7 lbs so far"},
				{"Miles Ran", "3", "5", "I just ran 2 miles"},
				{"Minutes Ran", "20", "30", "I just ran 10 minutes"},
				{"Time Doing Cardio", "30", "20", "I just did 10 minutes of cardio"},
				{"Pounds Lifted", "100", "150", "Today I benched 50 pounds"},
				{"Mass Gained", "150", "155", "I've gained 5 lbs of muscle"},
				{"Mass Gained", "155", "150", "I've lost 5 lbs with"}};
		// Each case is a new goal with the older point first, so the shared text depends only on
		// its two points. For example, 185 then 178 on Weight Lost expects "lost 7".
		for (String[] test : cases) {
			Goal goal = goal(test[0], day(0), day(10), false);
			db.addGoalDataPoint(test[1], "1/5/2026", goal);
			db.addGoalDataPoint(test[2], "1/6/2026", goal);
			String text = goal.getShareString(app)[1];
			assertTrue(test[0] + ": " + text, text.startsWith(test[3]));
		}
	}

	@Test
	public void progressIsNewestMinusOldestAndPointsAreKeyedByDay() {
		Goal goal = goal("Weight Lost", day(0), day(10), false);
		// getGoalProgress returns null while the goal has no points.
		assertNull(db.getGoalProgress(goal));
		db.addGoalDataPoint("150", "3/5/2026", goal);
		db.addGoalDataPoint("145", "3/6/2026", goal);
		db.addGoalDataPoint("140", "3/7/2026", goal);
		// Newest minus oldest: 140 - 150 = -10.
		assertEquals(Integer.valueOf(-10), db.getGoalProgress(goal));
		Map<Long, Integer> points = new HashMap<Long, Integer>();
		// GregorianCalendar uses the default zone, which setUp made UTC, so each key is midnight
		// UTC of that day.
		points.put(new GregorianCalendar(2026, Calendar.MARCH, 5).getTimeInMillis(), 150);
		points.put(new GregorianCalendar(2026, Calendar.MARCH, 6).getTimeInMillis(), 145);
		points.put(new GregorianCalendar(2026, Calendar.MARCH, 7).getTimeInMillis(), 140);
		assertEquals(points, db.getDataPoints(goal));
	}

	@Test
	public void removeGoalRemovesItsPointsOnly() {
		Goal gone = goal("Weight Lost", day(0), day(10), false);
		Goal kept = goal("Miles Ran", day(0), day(10), false);
		db.addGoalDataPoint("150", "3/5/2026", gone);
		db.addGoalDataPoint("3", "3/5/2026", kept);
		db.removeGoal(gone);
		assertEquals(0, db.getDataPointCount(gone));
		assertEquals(1, db.getDataPointCount(kept));
		// The goal that was not removed stays in the count, so it is 1.
		assertEquals(1, db.getGoalCount());
	}

	@Test
	public void aGoalWithNoCompletedValueIsStillOpen() {
		// Writes a row into the database file at AppHost.DATABASE directly, so the completed
		// column can be left NULL. The handle is closed before db reads the table.
		SQLiteDatabase file = SQLiteDatabase.openDatabase(AppHost.DATABASE.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues row = new ContentValues();
		row.put("goal_name", "Goal");
		row.putNull("completed");
		file.insert("Goals", null, row);
		file.close();
		assertEquals(1, db.getIncompleteGoals().size());
	}

	private Goal goal(String trackBy, String start, String target, boolean completed) {
		Goal goal = new Goal();
		goal.setGoalName("Goal");
		goal.setGoalType("Race");
		goal.setTrackBy(trackBy);
		goal.setTrackByGoalValue("8");
		goal.setStartDate(start);
		goal.setTargetDate(target);
		goal.setCompleted(completed);
		// Stored through db, so data points added later are attached to this goal.
		db.addGoal(goal);
		return goal;
	}

	/** Today moved by the given days, as "M/D/YYYY". */
	private static String day(int days) {
		// Calendar.getInstance uses the default zone, which is UTC while a test runs.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		// Calendar months count from 0, hence the +1. Fields are not zero-padded, so month 2 with
		// day 5 gives "3/5/YYYY".
		return (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH) + "/" + day.get(Calendar.YEAR);
	}
}
