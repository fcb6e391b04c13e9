/*
 * Entry screen of the goal countdown feature, which counts the stored goals. With none, it shows
 * the intro layout, whose get-started button leads to the add-goal form. Otherwise it opens the
 * browse list at once and finishes, so Back doesn't return here. A Flurry session runs from
 * onStart to onStop, and each start also logs a GOAL_COUNTDOWN event.
 */
package com.braroren.android.spotter.goalcountdown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

public class GoalCountdownActivity extends Activity implements View.OnClickListener{
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    	GGDatabase dbImpl = new GGDatabaseImpl(GoalCountdownActivity.this);
        dbImpl.openDataBase();
        int goalCount = dbImpl.getGoalCount();
        dbImpl.close();
        // On the forward path no layout is ever set, because the activity is closed right away.
        if(goalCount == 0){ 
	        setContentView(R.layout.goalcountdown);
	    	SpotterNavigationUtility.setupButtons(this, this);
			ImageButton letsgetstarted = (ImageButton) findViewById(R.id.letsgetstarted);
			letsgetstarted.setOnClickListener(this);
        }else{
        	Intent intent = new Intent(this, GoalCountdownBrowseGoalsActivity.class);
    	    startActivity(intent);
    	    finish();
        }
    }
    
	@Override
	public void onClick(View view) {
		// Shared navigation buttons are handled first, and any click they don't claim is treated
		// as the get-started button.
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
	      FlurryAgent.logEvent("GOAL_COUNTDOWN");
	 }
	 @Override
	 protected void onStop() {
	     super.onStop();
	     FlurryAgent.onEndSession(this);
	 }
}
