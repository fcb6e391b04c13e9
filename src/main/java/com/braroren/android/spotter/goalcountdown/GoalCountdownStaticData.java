/*
 * Holds the fixed text for the goal countdown screens: goal types, tracking types and, for each
 * tracking type, its prompt, progress, completion and share wording, along with month names and
 * lengths. The tracking arrays are parallel, so the index of a goal's tracking type in
 * TRACK_BY_TYPES selects its entry in each. getShareGoalInProgress picks an in-progress share
 * message, and getGraphRange gives a month's first and last day as epoch milliseconds for the
 * graph.
 */
package com.braroren.android.spotter.goalcountdown;

import java.util.Calendar;
import java.util.Date;

public class GoalCountdownStaticData 
{
	public static final String[] GOAL_TYPES =
	{
		"Personal Deadline",
		"Anniversary",
		"Beach Vacation",
		"Big Event",
		"Big Game",
		"Birthday",
		"Competition",
		"Day of Awesomeness",
		"Expedition",
		"Health Checkup",
		"Gun Show",
		"Holiday",
		"Race",
		"Reunion",
		"Revenge",
		"Vacation",
		"Wedding"
	};
	
	/**
	 * This order defines the tracking index used by TRACK_BY_TEXT, TRACK_BY_PROGRESS,
	 * CURRENT_PROGRESS, COMPLETE_PROGRESS, COMPLETE_PROGRESS_LIST_VIEW and SHARE_GOAL_COMPLETE, so
	 * all seven arrays must keep six entries in the same order.
	 */
	public static final String[] TRACK_BY_TYPES =
	{
		"Weight Lost",
		"Miles Ran",
		"Minutes Ran",
		"Time Doing Cardio",
		
		"Pounds Lifted",
		"Mass Gained"
	};
	
	public static final String[] TRACK_BY_TEXT = 
	{
		"How many pounds would you like to lose?",
		"How many consecutive miles would you like to run?",
		"How many consecutive minutes would you like to run?",
		"How many minutes of cardio would you like to achieve in a day?",
		
		"How many pounds would you like to lift?",
		"How many pounds would you like to gain?"
	};
	/**
	 * Each template takes two %s values in order: the target value, then the target date.
	 */
	public static final String[] TRACK_BY_PROGRESS =
	{
		"Lose %s lbs by %s",
		"Run %s miles by %s",
		"Run %s minutes by %s",
		"Workout %s minutes by %s",
		
		"Lift %s lbs by %s",
		"Gain %s lbs by %s"
	};
	public static final String[] CURRENT_PROGRESS = 
	{
		"My weight today:",
		"My mileage today:",
		"My total time run today (in minutes):",
		"My cardio time for today (in minutes):",
		
		"Weight I lifted today (in pounds):",
		"My weight today (in pounds):"
	};
	/**
	 * Two %s values, target value then duration in days; the \n splits each message onto two
	 * lines.
	 */
	public static final String[] COMPLETE_PROGRESS = 
	{
		"You lost %s lbs\n in %s days",
		"You ran %s miles\n after training for %s days",
		"You ran %s minutes\n after training for %s days",
		"You reached %s\n consecutive minutes of cardio in %s days",
		
		"You lifted %s lbs\n after training for %s days",
		"You gained %s lbs\n in %s days"
	};
	public static final String[] COMPLETE_PROGRESS_LIST_VIEW =
	{
		"Lost %s lbs in %s days",
		"Ran %s miles for %s days",
		"Ran %s minutes for %s days",
		"Reached %s minutes of cardio in %s days",
		
		"Lifted %s lbs for %s days",
		"Gained %s lbs in %s days"
	};
	
	public static final String[] SHARE_GOAL_COMPLETE = 
	{
		"Congrats to me, I've lost %s lbs in %s days using the Gold's Gym Spotter app on my Android device",
		"Congrats to me, I've run %s consecutive miles after training for %s days with the Gold's Gym Spotter app on my Android device",
		"Congrats to me, I've run %s consecutive minutes after training for %s days with the Gold's Gym Spotter app on my Android device",
		"Congrats to me, I did %s minutes of cardio after training for %s days with the Gold's Gym Spotter app on my Android device",
		"Congrats to me, I've lift %s pounds after training for %s days with the Gold's Gym Spotter app on my Android device",
		"Congrats to me, I've gained %s lbs in %s days using the Gold's Gym Spotter app on my Android device"
	};
	/**
	 * This array does not follow the tracking order: its nine messages are chosen only through
	 * getShareGoalInProgress. Entry 0 has no %s slot, and the rest take one value.
	 */
	public static final String[] SHARE_GOAL_IN_PROGRESS = 
	{
		"I just set a new goal for myself with the Spotter by Gold's Gym",
		"Yes, it's true! I've lost %s lbs so far with some help from the Spotter by Gold's Gym.", 
		"Yes, it's true! I've gained %s lbs so far with some help from the Spotter by Gold's Gym.",
		"I just ran %s miles with some help from the Spotter by Gold's Gym. And I feel awesome.",
		"I just did %s minutes of cardio with some help from the Spotter by Gold's Gym.",
		"I just ran %s minutes with some help from the Spotter by Gold's Gym. And I feel awesome.",
		"Today I benched %s pounds with some help from the Spotter by Gold's Gym. Tomorrow, I'll bench you.",
		"I've lost %s lbs with some help from the Spotter by Gold's Gym.",
		"I've gained %s lbs of muscle with some help from the Spotter by Gold's Gym."
	};
	public static final int[] DAYS_IN_MONTH = 
	{
		31,
		new Date().getYear() % 4 == 0 ? 29 : 28, // leap-year check for the current year only; ignores the century rule
		31,
		30,
		31,
		30,
		31,
		31,
		30,
		31,
		30,
		31,
	};
	/**
	 * Indexed by Calendar.MONTH, which runs from 0 for January to 11.
	 */
	public static final String[] MONTHS = 
	{
		"January",
		"February",
		"March",
		"April",
		"May",
		"June",
		"July",
		"August",
		"September",
		"October",
		"November",
		"December",
	};
	/**
	 * With fewer than two data points no change can be reported, so the generic new-goal message
	 * is returned. Indexes 0 (Weight Lost) and 5 (Mass Gained) choose between lost and gained, and 1
	 * to 4 map to their own entries. Any other index returns an empty string.
	 */
	public static String getShareGoalInProgress(int trackByIndex, int datapoints, boolean lost)
	{
		if(datapoints < 2)
		{
			return SHARE_GOAL_IN_PROGRESS[0];
		}
		else if(trackByIndex == 0)
		{
			return (lost ? SHARE_GOAL_IN_PROGRESS[1] : SHARE_GOAL_IN_PROGRESS[2]);
		}
		else if(trackByIndex > 0 && trackByIndex < 5)
		{
			// The inline table maps tracking index to message: 1 (Miles Ran) to 3, 2 (Minutes Ran)
			// to 5, 3 (Time Doing Cardio) to 4 and 4 (Pounds Lifted) to 6. Its slot 0 is never
			// read because index 0 is handled above.
			return SHARE_GOAL_IN_PROGRESS[new int[] {0, 3, 5, 4, 6}[trackByIndex]];
		}
		else if(trackByIndex == 5)
		{
			return (lost ? SHARE_GOAL_IN_PROGRESS[7] : SHARE_GOAL_IN_PROGRESS[8]);
		}
		return "";
	}
	public static long[] getGraphRange(Calendar currentDate)
	{
		// Calendar.MONTH is zero-based, hence the +1. For an April calendar, getActualMaximum
		// gives 30, so "4/01/" and "4/30/" plus the year are parsed. Date.parse reads these in the
		// local time zone, so the end value is midnight at the start of the last day.
		long[] range =
		{
			Date.parse((currentDate.get(Calendar.MONTH)+1) + "/01/" + currentDate.get(Calendar.YEAR)),
			Date.parse((currentDate.get(Calendar.MONTH)+1) + "/" + currentDate.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + currentDate.get(Calendar.YEAR))
		};
		return range;
	}
}
