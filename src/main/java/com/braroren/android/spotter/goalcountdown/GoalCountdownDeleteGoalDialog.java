/*
 * Asks for confirmation and deletes one goal when its button is clicked. The click builds an alert
 * dialog whose deleting listener removes the goal from the database, opens the goal browser and
 * finishes the current screen. The context given must therefore be an Activity.
 */
package com.braroren.android.spotter.goalcountdown;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.braroren.android.spotter.R;

public class GoalCountdownDeleteGoalDialog implements View.OnClickListener
{
	Goal goal;
	Context context;
	public GoalCountdownDeleteGoalDialog(Context context, Goal goal)
	{
		super();
		this.context = context;
		this.goal = goal;
	}
	@Override
	public void onClick(View v) 
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("Are you sure you want to delete this goal?");
        dialog.setIcon(R.drawable.goldarrow);
        
        DialogInterface.OnClickListener positiveOnClickListener = new positiveOnClickListener();
        DialogInterface.OnClickListener negativeOnClickListener = new negativeOnClickListener();
        
        // The YES label sits on the dialog's negative slot with the deleting listener, and NO sits
        // on the positive slot with the listener that does nothing; the dialog closes after
        // either.
        dialog.setNegativeButton("YES", positiveOnClickListener);
        dialog.setPositiveButton("NO", negativeOnClickListener);
        dialog.show();
        
	}
	public class positiveOnClickListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			Intent intent = new Intent(context, GoalCountdownBrowseGoalsActivity.class); 
			goal.deleteGoalFromDB(context);
			context.startActivity(intent);
			((Activity) context).finish();
			return;
		}
	}
	public class negativeOnClickListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			return;
		}
	}
}
