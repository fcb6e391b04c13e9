/*
 * Checkbox listener that asks whether a goal was met when its box is ticked; unticking shows
 * nothing. Answering YES disables the box, marks the goal completed and saves it again, then calls
 * the adapter's completed-goal add and remove methods and refreshes the list. Answering NO unticks
 * the box.
 */
package com.braroren.android.spotter.goalcountdown;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.braroren.android.spotter.R;

public class GoalCountdownCompletedGoalDialog implements CompoundButton.OnCheckedChangeListener{
	Context context;
	GoalCountdownGoalExpandableListAdapter adapter;
	Goal goal;
	
	public GoalCountdownCompletedGoalDialog(GoalCountdownGoalExpandableListAdapter adapter, Goal goal, Context context){
		this.context = context;
		this.adapter = adapter;
		this.goal = goal;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if (isChecked) {
			dialog.setMessage("Did you meet your goal?");
			dialog.setIcon(R.drawable.goldarrow);
			// The YES text sits in the dialog's negative slot and runs positiveOnClickListener,
			// while NO sits in the positive slot.
			dialog.setNegativeButton("YES", new positiveOnClickListener(buttonView));
			dialog.setPositiveButton("NO", new negativeOnClickListener(buttonView));
			dialog.show();
		}
	}
	
	public class positiveOnClickListener implements DialogInterface.OnClickListener{
		CompoundButton buttonView;
		public positiveOnClickListener(CompoundButton buttonView){
			this.buttonView = buttonView;
		}
		public void onClick(DialogInterface dialog, int which) {
			// Disabling the box stops it from being unticked once the goal is recorded as met.
			buttonView.setEnabled(false);
			goal.setCompleted(true);
			goal.addGoalToDB(context);
			adapter.addCompletedGoal(goal);
			adapter.removeCompletedGoal(goal);
			adapter.refreshList();
		}
	}
	public class negativeOnClickListener implements DialogInterface.OnClickListener{
		CompoundButton buttonView;
		public negativeOnClickListener(CompoundButton buttonView){
			this.buttonView = buttonView;
		}
		public void onClick(DialogInterface dialog, int which) {
			// Unticking fires onCheckedChanged again with false, which shows no dialog.
			buttonView.setChecked(false);
		}
	}

}
