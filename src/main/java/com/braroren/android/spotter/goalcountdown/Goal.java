/*
 * Holds one countdown goal, with its dates kept as month/day/year strings that are read back with
 * Date.parse, and is passed between screens as the serializable "goal" intent extra. Each
 * persistence and query method opens a new GGDatabaseImpl, makes one call and closes it, so a goal
 * can be saved, deleted or queried from any Context without keeping a connection open. The date
 * helpers turn targetDate and startDate into whole-day counts for the countdown display and the
 * share text. getShareString combines those counts with database progress and the templates in
 * GoalCountdownStaticData. Goals sort by database id.
 */
package com.braroren.android.spotter.goalcountdown;

import android.content.Context;

import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;

/**
 * Object definition for a goal including methods for persisting the goal object in the DB.
 */
public class Goal implements Comparable<Goal>, Serializable {
	private static final long serialVersionUID = 1L;
	private String goalName;
	private String goalType;
	private String targetDate;
	private String trackBy;
	private String startDate;
	private String trackByGoalValue;
	/**
	 * Null until set_id is called; compareTo unboxes it, so any goal being sorted must have one.
	 */
	private Long _id = null;
	/**
	 * Set to true by the completion dialog, which then saves the goal again.
	 */
	private boolean completed = false;
	
	public String getGoalName() {
		return goalName;
	}
	public void setGoalName(String goalName) {
		this.goalName = goalName;
	}
	public String getGoalType() {
		return goalType;
	}
	public void setGoalType(String goalType) {
		this.goalType = goalType;
	}
	public String getTargetDate() {
		return targetDate;
	}
	public void setTargetDate(String targetDate) {
		this.targetDate = targetDate;
	}
	public String getTrackBy() {
		return trackBy;
	}
	public void setTrackBy(String trackBy) {
		this.trackBy = trackBy;
	}
	public String getTrackByGoalValue() {
		return trackByGoalValue;
	}
	public void setTrackByGoalValue(String trackByGoalValue) {
		this.trackByGoalValue = trackByGoalValue;
	}
	public boolean getCompleted(){
		return completed;
	}
	public void setCompleted(boolean completed){
		this.completed = completed;
	}
	public Long get_id() {
		return _id;
	}
	public void set_id(Long _id) {
		this._id = _id;
	}
	/**
	 * Stores one data point for this goal on its own short-lived connection; dataPoint and date go
	 * to the database as given.
	 */
	public void addHistoryPoint(String dataPoint, String date, Context context){
		// Code to add value to database
		GGDatabase dbImpl = new GGDatabaseImpl(context);
		dbImpl.openDataBase();
		dbImpl.addGoalDataPoint(dataPoint, date, this);
		dbImpl.close();
	}
	/**
	 * @return the startDate
	 */
	public String getStartDate() {
		return startDate;
	}
	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	/**
	 * Returns true in every case, since no result from the database call is checked; the
	 * completion dialog calls it again after setting completed.
	 */
	public boolean addGoalToDB(Context context) {
		GGDatabase dbImpl = new GGDatabaseImpl(context);
		dbImpl.openDataBase();
		dbImpl.addGoal(this);
		dbImpl.close();
		return true;
	}
	public boolean deleteGoalFromDB(Context context) {
		GGDatabase dbImpl = new GGDatabaseImpl(context);
		dbImpl.openDataBase();
		dbImpl.removeGoal(this);
		dbImpl.close();
		return true;
	}
	/**
	 * Returns two strings: "UNTIL" or "PAST", then the day count as three space-separated digits.
	 * For example, a target three days ahead gives {"UNTIL", "0 0 3"}, eight days ago gives
	 * {"PAST", "0 0 8"}, and only the last three digits survive, so 1234 days gives "2 3 4".
	 */
	public String[] getDaysRemaining() {
		Date currentDate = Calendar.getInstance().getTime();
		Date targetDate = new Date();
		String pastFuture = "UNTIL";
		targetDate.setTime(Date.parse(this.targetDate));
		targetDate.setMinutes(1);
		// Today is cut back to midnight so the difference counts calendar days rather than the
		// hours left today.
		currentDate.setHours(0);
		currentDate.setMinutes(0);
		currentDate.setSeconds(0);
		// Rounded to whole days, so the extra minute, leftover milliseconds and a daylight-saving
		// hour don't cost a day; today is 0 and stays "UNTIL".
		long timeDifference = Math.round((targetDate.getTime() - currentDate.getTime())/86400000d);
		// A negative count means the target day has passed; the sign moves into the label.
		if (timeDifference < 0) {
			timeDifference = timeDifference * -1;
			pastFuture = "PAST";
		}
		String[] returnString = {pastFuture,
				(int) Math.floor(timeDifference % 1000 / 100) + " "
				+ (int) Math.floor(timeDifference % 100 / 10) + " "
				+ timeDifference % 10};
		return returnString;
	}
	
	public String[] getShareString(Context context) {
		// Element 0 is a fixed heading and element 1 the formatted message built below.
		String[] shareString = {"My Goals update using Ironworks Tracker Android app", ""};
		if (this.getCompleted()) {
			Formatter formatter = new Formatter();
			// An unknown trackBy makes indexOf return -1, which the next line replaces with the
			// first template.
			int trackByTypeIndex = Arrays.asList(GoalCountdownStaticData.TRACK_BY_TYPES).indexOf(this.getTrackBy());
			// Fills the template with the target value and the planned length from start to target
			// date.
			shareString[1] = formatter.format(GoalCountdownStaticData.SHARE_GOAL_COMPLETE[(trackByTypeIndex>=0)?trackByTypeIndex:0], this.getTrackByGoalValue(), this.getGoalDuration(false)).toString();
		} else {
			Formatter formatter = new Formatter();
			int trackByTypeIndex = Arrays.asList(GoalCountdownStaticData.TRACK_BY_TYPES).indexOf(this.getTrackBy());
			Integer goalProgress = this.getGoalProgress(context);
			// No point yet gives no progress (null): the new-goal text, which takes no value.
			if (goalProgress == null) goalProgress = 0;
			// Progress is newest minus oldest, so a loss is negative; only its magnitude is printed.
			shareString[1] = formatter.format(GoalCountdownStaticData.getShareGoalInProgress(trackByTypeIndex, this.getDataPointCount(context), goalProgress<0), (goalProgress>0)?goalProgress:-goalProgress, this.getGoalDuration(true)).toString();
		}
		return shareString;
	}
	
	// Method to get the Duration of the Goal in days
	public String getGoalDuration(boolean shareString){
		long startLong;
		long endLong;
		if (shareString) {
			Date currentDate = Calendar.getInstance().getTime();
			currentDate.setHours(0);
			currentDate.setMinutes(0);
			currentDate.setSeconds(0);
			startLong= Date.parse(startDate);
			endLong= currentDate.getTime();
		} else {
			startLong= Date.parse(startDate);
			endLong= Date.parse(targetDate);
		}
		long difference= endLong-startLong;
		return difference/86400000 + "";
	}
	
	// Method to display Goal Progress
	public Integer getGoalProgress(Context context){
		// Code to get Goal Progress
		GGDatabase dbImpl = new GGDatabaseImpl(context);
		dbImpl.openDataBase();
		// Passes the database value through unchanged, including null, which getShareString
		// replaces with 0.
		Integer dataPoints = dbImpl.getGoalProgress(this);
		dbImpl.close();
		return dataPoints;
	}
	
	public int getDataPointCount(Context context) {
		GGDatabase dbImpl = new GGDatabaseImpl(context);
		dbImpl.openDataBase();
		int dataPoints = dbImpl.getDataPointCount(this);
		dbImpl.close();
		return dataPoints;
	}
	
	@Override
	public String toString() {
		 return goalName;
	}
	@Override
	public int compareTo(Goal another) {
		// Ascending order by id, used by Collections.sort on the browse screen.
		return (this.get_id()<another.get_id())?-1:((this.get_id()>another.get_id())?1:0);
	}
}
