/*
 * Feeds an expandable list of goals grouped by status: goalStatus holds the group titles, and
 * goals holds one list of goals per group, matched by position. Child rows show each goal's name,
 * type and a formatted summary, and each row's checkbox gets a completion dialog listener.
 * addCompletedGoal and removeCompletedGoal only change the lists, so refreshList must be called
 * afterwards for the view to redraw.
 */
package com.braroren.android.spotter.goalcountdown;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.braroren.android.spotter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;

public class GoalCountdownGoalExpandableListAdapter extends
		BaseExpandableListAdapter {
	private Activity context;
	private ArrayList<String> goalStatus;
	/**
	 * Index 1 receives completed goals and index 0 loses them, so at least two inner lists must
	 * exist.
	 */
	private ArrayList<ArrayList<Goal>> goals;
    boolean[] arrows;
    /**
     * Layout ids supplied by the caller, used to find the checkbox and the arrow image in each
     * row.
     */
    int checkboxId;
    int caratId;
    int textId;

    
    @Override
    public boolean areAllItemsEnabled() {
            return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
    }
	public GoalCountdownGoalExpandableListAdapter(Activity context, int checkboxId, int caratId,
			ArrayList<String> goalStatus,
			ArrayList<ArrayList<Goal>> goals) {
		this.context = context;
		this.goalStatus = goalStatus;
		this.goals = goals;
		this.checkboxId = checkboxId;
		this.caratId = caratId;
	}

	public void addCompletedGoal(Goal goal)
	{
		goals.get(1).add(goal);
	}
	
	public void removeCompletedGoal(Goal goal)
	{
		// Removal relies on Goal equality; a goal not found leaves the list unchanged.
		goals.get(0).remove(goal);
	}
	public void refreshList()
	{
		notifyDataSetChanged();
	}
	public Object getChild(int groupPosition, int childPosition) {
		return goals.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Formatter formatter = new Formatter();
		Goal goal = (Goal) getChild(groupPosition, childPosition);
		LayoutInflater inflater = context.getLayoutInflater();
		// A fresh row is inflated on every call; convertView is not reused here.
		View row = inflater.inflate(R.layout.goalcountdowngoallistrow, null);

		CheckBox checkbox = (CheckBox) row.findViewById(checkboxId);
		TextView goalName = (TextView) row.findViewById(R.id.goalName);
		TextView goalSummary = (TextView) row.findViewById(R.id.goalSummary);
		TextView goalType = (TextView) row.findViewById(R.id.goalType);
		
		String goalDescription = "";
		
		if(goal.getCompleted())
		{
			goalName.setPadding(8, 0, 8, 0);
			goalSummary.setPadding(8, 0, 8, 0);
			goalType.setPadding(8, 0, 8, 2);
			// Completed goals show a checked, disabled box so they cannot be toggled back; the
			// listener is attached only afterwards, so this setChecked does not fire it.
			checkbox.setChecked(true);
			checkbox.setEnabled(false);
			// An unknown tracking type (-1) falls back to index 0; the template's two %s slots
			// take the target value and the duration, giving for example "Lost 10 lbs in 30 days".
			int trackByTypeIndex = Arrays.asList(GoalCountdownStaticData.TRACK_BY_TYPES).indexOf(goal.getTrackBy());
			trackByTypeIndex = trackByTypeIndex < 0 ? 0 : trackByTypeIndex;
			goalDescription = formatter.format(GoalCountdownStaticData.COMPLETE_PROGRESS_LIST_VIEW[trackByTypeIndex], goal.getTrackByGoalValue(), goal.getGoalDuration(false)).toString();
		} else {
			int trackByTypeIndex = Arrays.asList(GoalCountdownStaticData.TRACK_BY_TYPES).indexOf(goal.getTrackBy());
			// In-progress summaries put the target value and the target date into
			// TRACK_BY_PROGRESS, so "Run %s miles by %s" with 5 becomes "Run 5 miles by" followed
			// by the date text.
			goalDescription = formatter.format(GoalCountdownStaticData.TRACK_BY_PROGRESS[trackByTypeIndex < 0 ? 0 : trackByTypeIndex], goal.getTrackByGoalValue(), goal.getTargetDate()).toString();
		}
		
		GoalCountdownCompletedGoalDialog listener = new GoalCountdownCompletedGoalDialog(this, goal, context);
		checkbox.setOnCheckedChangeListener(listener);
		
		goalName.setText(goal.getGoalName());
		goalSummary.setText(goalDescription);
		goalType.setText(goal.getGoalType());
		
		ImageView image = (ImageView) row.findViewById(caratId);
		image.setImageDrawable(context.getResources().getDrawable(R.drawable.goldarrow));
		
		return row;
	}

	public int getChildrenCount(int groupPosition) {
		return goals.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return goalStatus.get(groupPosition);
	}

	public int getGroupCount() {
		return goalStatus.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String group = (String) getGroup(groupPosition);
		// Group headers reuse a recycled view when one is given and inflate only when none is.
		if (convertView == null) {
			LayoutInflater inf = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inf.inflate(R.layout.goalcountdowngoallistgroups,
					null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tvGroup);
		tv.setText(group);
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}
}
