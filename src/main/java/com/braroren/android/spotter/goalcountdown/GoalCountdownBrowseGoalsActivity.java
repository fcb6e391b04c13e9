/*
 * Lists stored goals in an expandable list with two groups: current (incomplete) goals and past
 * (completed) goals. Each group is sorted by id through Goal.compareTo. Both lists are loaded once
 * in onCreate over one connection. The group labels and goal lists sit in parallel lists whose
 * positions match, index 0 for current and index 1 for past. Tapping a goal opens its details
 * screen with the goal as an extra, and the add button opens the add-goal form.
 */
package com.braroren.android.spotter.goalcountdown;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.util.ArrayList;
import java.util.Collections;

public class GoalCountdownBrowseGoalsActivity extends Activity implements View.OnClickListener{
	
	/**
	 * One instance serves the whole activity; it is opened and closed only around the initial
	 * load.
	 */
	GGDatabase dbImpl = new GGDatabaseImpl(GoalCountdownBrowseGoalsActivity.this);
	GoalCountdownGoalExpandableListAdapter goalListAdapter;
	ArrayList<Goal> incompleteGoals;
	ArrayList<Goal> completeGoals;
	ArrayList<String> goalStatus = new ArrayList<String>();
	ArrayList<ArrayList<Goal>> allGoals = new ArrayList<ArrayList<Goal>>();
	
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goalcountdownbrowsegoals);
    	SpotterNavigationUtility.setupButtons(this, this);

		try{
			dbImpl.openDataBase();
			incompleteGoals = dbImpl.getIncompleteGoals();
			completeGoals = dbImpl.getCompleteGoals();
			dbImpl.close();
		}catch(SQLException sqle){
			throw sqle;
		}
		// Sorting goes through Goal.compareTo, which unboxes _id, so every loaded goal needs an
		// id.
		Collections.sort( incompleteGoals );
		Collections.sort( completeGoals );
		
		// This order must match the labels added next, since the adapter pairs them by position.
		allGoals.add(incompleteGoals);
		allGoals.add(completeGoals);
		goalStatus.add("Current Goals");
		goalStatus.add("Past Goals");
		
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.goalExpandableListView);
		goalListAdapter = new GoalCountdownGoalExpandableListAdapter(GoalCountdownBrowseGoalsActivity.this, R.id.goalCheckbox, R.id.carat, goalStatus, allGoals);
		listView.setAdapter(goalListAdapter);
			
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	 		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
	 			Intent intent = new Intent(GoalCountdownBrowseGoalsActivity.this, GoalCountdownGoalDetailsActivity.class);
	 			intent.putExtra("goal", (Goal)parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
	 	        startActivity(intent);
	 			// Returning false leaves the click unconsumed after the details screen is started.
	 			return false;
	 		}
		});
		
		// keep groups expanded: re-expand any group the user collapses
		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			public void onGroupCollapse(int id){
				ExpandableListView expand = (ExpandableListView) findViewById(R.id.goalExpandableListView);
				expand.expandGroup(id);
			}
		});
		
		// Both groups start expanded, and the collapse listener above keeps them that way.
		listView.expandGroup(0);
		listView.expandGroup(1);

		Button addGoalButton = (Button) findViewById(R.id.addGoalButton);
		addGoalButton.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View view) {
		if (!SpotterNavigationUtility.onClick(this, view)) {
			Intent intent = new Intent(this, GoalCountdownAddGoalActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onStart() {
	     super.onStart();
	     //Flurry agent configuration
	      FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
	 }
	 @Override
	 protected void onStop() {
	     super.onStop();
	     FlurryAgent.onEndSession(this);
	 }
}
