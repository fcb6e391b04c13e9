/*
 * Form for creating a goal, or for editing one passed in as the "goal" extra. A ViewFlipper
 * switches between the main form (child 0), a track-by spinner page (child 1) and a date picker
 * page (child 2). Touching the trackBy or targetDate field flips to its page, and that page's
 * submit button writes the choice back into the field and returns to the form. createGoal reads
 * the fields and spinners, fills a Goal, saves it and opens the current-progress screen with the
 * goal as an extra.
 */
package com.braroren.android.spotter.goalcountdown;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class GoalCountdownAddGoalActivity extends Activity implements View.OnClickListener, View.OnTouchListener{
	/**
	 * Null for a new goal. When editing, it comes from the intent and createGoal reuses it, so the
	 * same object, with its _id, is saved again.
	 */
	Goal goal;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    	goal = (Goal) getIntent().getSerializableExtra("goal");
    	setContentView(R.layout.goalcountdownaddgoal);
    	SpotterNavigationUtility.setupButtons(this, this);
		
		TextView trackByText = (TextView) findViewById(R.id.trackByText);
		// The label starts at the first entry to match the spinner's default position 0.
		trackByText.setText(GoalCountdownStaticData.TRACK_BY_TEXT[0]);
		// population of spinners
		Spinner goalTypeSpinner = (Spinner) findViewById(R.id.goalTypeSpinner);
		ArrayAdapter<String> goalTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, GoalCountdownStaticData.GOAL_TYPES);
		goalTypeSpinner.setAdapter(goalTypeAdapter);
		
		Spinner trackBySpinner = (Spinner) findViewById(R.id.trackBySpinner);
		trackBySpinner.setSelection(0);
		ArrayAdapter<String> trackTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, GoalCountdownStaticData.TRACK_BY_TYPES);
		trackBySpinner.setAdapter(trackTypeAdapter);
		trackBySpinner.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
				// TRACK_BY_TEXT is indexed by the same position as TRACK_BY_TYPES, so the label
				// and the trackBy field follow the spinner on each selection.
				public void onItemSelected(AdapterView<?> parent,
						View view, int pos, long id) {
					TextView trackByText = (TextView) findViewById(R.id.trackByText);
					trackByText.setText(GoalCountdownStaticData.TRACK_BY_TEXT[pos]);
					EditText trackBy = (EditText) findViewById(R.id.trackBy);
	    			trackBy.setText((String)parent.getSelectedItem());
				}

				public void onNothingSelected(AdapterView<?> parent) {
					// Do nothing.
				}
		});

		EditText goalName = (EditText) findViewById(R.id.goalName);
		EditText trackByGoalValue = (EditText) findViewById(R.id.trackByGoalValue);
		EditText trackBy = (EditText) findViewById(R.id.trackBy);
		// Touching either field flips to its picker page; see onTouch.
		trackBy.setOnTouchListener(this);
		EditText targetDate = (EditText) findViewById(R.id.targetDate);
		targetDate.setOnTouchListener(this);
		
		Button trackBySubmit = (Button) findViewById(R.id.trackBySubmit);
		trackBySubmit.setOnClickListener(this);
		Button targetDateSubmit = (Button) findViewById(R.id.targetDateSubmit);
		targetDateSubmit.setOnClickListener(this);
		Button createGoal = (Button) findViewById(R.id.createGoal);
		createGoal.setOnClickListener(this);
		
		// fill up values coming from the previous screen
		if(goal != null){
			trackBy.setText(goal.getTrackBy());
			targetDate.setText(goal.getTargetDate());
			int trackByTypeIndex = Arrays.asList(GoalCountdownStaticData.TRACK_BY_TYPES).indexOf(goal.getTrackBy());
			trackBySpinner.setSelection(trackByTypeIndex);
			// Create reads the type from the spinner; the picker opens at the goal's date.
			goalTypeSpinner.setSelection(Arrays.asList(GoalCountdownStaticData.GOAL_TYPES).indexOf(goal.getGoalType()));
			// Date.getYear counts from 1900 and getMonth is zero-based, which matches the
			// zero-based month that updateDate expects.
			Date goalTargetDate = new Date(Date.parse(goal.getTargetDate()));
			((DatePicker) findViewById(R.id.targetDatePicker)).updateDate(goalTargetDate.getYear() + 1900, goalTargetDate.getMonth(), goalTargetDate.getDate());
			goalName.setText(goal.getGoalName());
			trackByGoalValue.setText(goal.getTrackByGoalValue());
		}
    }
    
        /**
         * displayChild indexes the flipper's children: 0 for the form, 1 for the track-by page and
         * 2 for the date page; the slide-in animation is set again on every flip.
         */
        public void flipView(Context context, int displayChild) {
    	ViewFlipper vf = (ViewFlipper) findViewById(R.id.viewFlipper1);
    	vf.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
    	vf.setDisplayedChild(displayChild);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on any other view keeps 0 and goes back to the form.
		int nextView = 0;
		switch(v.getId()) {
		case(R.id.trackBy):
			nextView = 1;
			break;
		case(R.id.targetDate):
			nextView = 2;
			break;
		}
		flipView(v.getContext(), nextView);
		// Returning false leaves the touch unconsumed, so the EditText still handles it as usual.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if (!SpotterNavigationUtility.onClick(this, v)) {
			switch(v.getId()) {
			case(R.id.createGoal):
				createGoal();
				break;
			case(R.id.targetDateSubmit):
				submitTargetDate((Button)v);
				break;
			case(R.id.trackBySubmit):
				submitTrackBy((Button)v);
				break;
			}
		}
	}
	
	/**
	 * Builds month/day/year text, adding 1 because DatePicker months start at 0, in the same form
	 * Goal parses with Date.parse. The limit of 15768000000 ms is 182.5 days, so a date 100 days
	 * ahead is accepted and one 200 days ahead is rejected. Today parses to midnight, which is
	 * earlier than now, so dateDiff is negative and today is rejected; only later days pass.
	 */
	public void submitTargetDate(Button submitButton) {
		DatePicker targetDatePicker = (DatePicker) findViewById(R.id.targetDatePicker);
		EditText targetDate = (EditText) findViewById(R.id.targetDate);
		String targetDateString = targetDatePicker.getMonth()+1 + "/"
			+ targetDatePicker.getDayOfMonth() + "/"
			+ targetDatePicker.getYear();
		long targetDateLong = Date.parse(targetDateString);
		long currentDateLong = (new Date()).getTime();
		long dateDiff = targetDateLong - currentDateLong;
		if ((dateDiff <= 15768000000l)
				&& (dateDiff > 0)) {
			targetDate.setText(targetDateString);
			flipView(submitButton.getContext(), 0);
		} else {
			Toast toast = Toast.makeText(this, "Your goal date should be within six months of today.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	/**
	 * Copies the spinner's current item into the field and returns to the form.
	 */
	public void submitTrackBy(Button submitButton) {
		Spinner trackBySpinner = (Spinner) findViewById(R.id.trackBySpinner);
		EditText trackBy = (EditText) findViewById(R.id.trackBy);
		trackBy.setText((String)trackBySpinner.getSelectedItem());
		flipView(submitButton.getContext(), 0);
	}
	
	/**
	 * The target date comes from the targetDate text field, which holds only a date that the
	 * picker's submit accepted.
	 */
	public void createGoal(){
		Spinner goalTypeSpinner = (Spinner) findViewById(R.id.goalTypeSpinner);
		Spinner trackBySpinner = (Spinner) findViewById(R.id.trackBySpinner);				
		EditText targetDate = (EditText) findViewById(R.id.targetDate);
		EditText goalName = (EditText) findViewById(R.id.goalName);
		EditText trackByGoalValue = (EditText) findViewById(R.id.trackByGoalValue);

		String goalNameString = goalName.getText().toString();
		String targetDateString = targetDate.getText().toString();
		String trackByString = trackBySpinner.getSelectedItem().toString();
		String goalTypeString = goalTypeSpinner.getSelectedItem().toString();
		String trackByGoalValueString = trackByGoalValue.getText().toString();
		
		// Every field must be non-empty; otherwise the method does nothing and shows no message.
		if(!goalNameString.equals("")
						&& !targetDateString.equals("")
						&& !trackByString.equals("")
						&& !goalTypeString.equals("")
						&& !trackByGoalValueString.equals("")){
			// Editing keeps the passed-in object, while a new goal starts with a null _id.
			if(goal == null)
				goal = new Goal();
			goal.setGoalName(goalNameString);
			goal.setGoalType(goalTypeString);
			goal.setTargetDate(targetDateString);
			goal.setTrackBy(trackByString);
			goal.setTrackByGoalValue(trackByGoalValueString);
			Calendar today = Calendar.getInstance();
			// The start date is reset to today on every save, edits included, with 1 added because
			// Calendar months start at 0.
			goal.setStartDate((today.get(Calendar.MONTH)+1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "/" + today.get(Calendar.YEAR));
			goal.addGoalToDB(GoalCountdownAddGoalActivity.this);
				// This activity isn't finished, so Back from the progress screen returns to the
				// filled form.
				Intent intent = new Intent(this, GoalCountdownCurrentProgressActivity.class);
				intent.putExtra("goal", goal);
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
