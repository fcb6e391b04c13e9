/*
 * Logs one progress entry for the goal passed in as the serialized "goal" extra. onCreate labels
 * the prompt from the goal's tracking type. A submit click reads the picked date and the typed
 * value, stores a history point when a value was entered, then opens the details screen with the
 * same goal. Analytics sessions open in onStart and close in onStop.
 */
package com.braroren.android.spotter.goalcountdown;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.util.Arrays;

public class GoalCountdownCurrentProgressActivity extends Activity implements View.OnClickListener 
{
	Goal goal;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		goal = (Goal) getIntent().getSerializableExtra("goal"); 
		setContentView(R.layout.goalcountdowncurrentprogress);
		
		SpotterNavigationUtility.setupButtons(this, this);
		
		TextView currentProgressText = (TextView) findViewById(R.id.currentProgressText);
		// The tracking type is stored as text, so its position in TRACK_BY_TYPES indexes the
		// parallel CURRENT_PROGRESS prompts; "Miles Ran" gives index 1, the mileage prompt.
		int trackByTypeIndex = Arrays.asList(GoalCountdownStaticData.TRACK_BY_TYPES).indexOf(goal.getTrackBy());
		currentProgressText.setText(GoalCountdownStaticData.CURRENT_PROGRESS[trackByTypeIndex]);
	
		Button currentProgressSubmit = (Button) findViewById(R.id.currentProgressSubmit);
		currentProgressSubmit.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// Navigation bar clicks are handled by the shared utility and end here.
		if (SpotterNavigationUtility.onClick(this, v)) {
			return;
		}
		DatePicker currentProgressDatePicker = (DatePicker) findViewById(R.id.currentProgressDatePicker);
		EditText currentProgressValue = (EditText) findViewById(R.id.currentProgressValue);
		
		// DatePicker months are zero-based, hence the +1: month 0, day 5 gives "1/5/" plus the
		// year, with no zero padding.
		String currentProgressDate = (currentProgressDatePicker.getMonth() + 1) + "/" + currentProgressDatePicker.getDayOfMonth() + "/" + currentProgressDatePicker.getYear();
		String currentProgress = currentProgressValue.getText().toString();
		
		// An empty field skips saving, but the details screen still opens.
		if(!currentProgress.equals("")) {
			goal.addHistoryPoint(currentProgress, currentProgressDate, this);
		}
		Intent intent = new Intent(this, GoalCountdownGoalDetailsActivity.class);
		intent.putExtra("goal", goal);
		startActivity(intent);
		
	}
	@Override
    protected void onStart()
    {
        super.onStart();
        FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
    }
    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
