/*
 * Shows how many minutes of an exercise would burn off a meal that arrives as a serialized
 * CalorieEquaterModel extra. onCreate works out the meal's total calories. It then either uses the
 * exercise already stored in the model or picks a random one from the local database.
 * shakeForRandom and setTextFields share the exercise, exerciseTime and exerciseString fields and
 * redraw the two exercise text views. A button press or a shake sensed by the accelerometer
 * listener also calls shakeForRandom, and the browse button passes the model on to the exercise
 * list screen. Analytics sessions open in onStart and close in onStop, and onStop also removes the
 * sensor listener.
 */
package com.braroren.android.spotter.calorieequater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.util.Random;

public class CalorieEquaterConversionActivity extends Activity implements View.OnClickListener {
	CalorieEquaterModel calorieEquaterModel = new CalorieEquaterModel();
	Exercise exercise;
	int calories;
	int servings;
	/**
	 * The helper is built with this activity as its context; shakeForRandom opens and closes it
	 * around each single lookup.
	 */
	GGDatabase dbImpl = new GGDatabaseImpl(this);
    
    private SensorManager mSensorManager;
    /**
     * Filtered change in acceleration magnitude; a shake is detected when it rises above 2.0.
     */
    private float mAccel;
    private float mAccelCurrent;
    private float mAccelLast;
    
    /**
     * Set by the first detected shake and cleared nowhere in this class, so shaking picks a new
     * exercise at most once per activity instance, while the button can still do so any number of
     * times.
     */
    private boolean hasFired = false;
    
    Random random = new Random();
    int randomExerciseId = 3;
    int exerciseTime = 0;
    String exerciseString = "";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    calorieEquaterModel = (CalorieEquaterModel) getIntent().getSerializableExtra("calorieEquaterModel");
	    
	    setContentView(R.layout.calorieequaterconversion);
	    
	    SpotterNavigationUtility.setupButtons(this, this);
	    
	    servings = calorieEquaterModel.getServings();
	    // servings is an int and getMealCalories a float, so the product is a float and Math.round
	    // returns an int; e.g. 2 servings of 150.5 give 301.0, shown as 301 calories.
	    calories = Math.round(servings * calorieEquaterModel.getMealCalories());
	    
	    mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    mSensorManager.registerListener(mSensorListener, 
					      mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					      SensorManager.SENSOR_DELAY_NORMAL); 
	    
	    mAccel = 0.00f;
	    // Both magnitudes start at standard gravity, so the first reading from a phone at rest
	    // gives a delta near zero instead of a jump of about 9.8.
	    mAccelCurrent = SensorManager.GRAVITY_EARTH;
	    mAccelLast = SensorManager.GRAVITY_EARTH;
	    
	    TextView foodText = (TextView) findViewById(R.id.foodText);
	    foodText.setText(calorieEquaterModel.getMealString());
	    
	    TextView servingsText = (TextView) findViewById(R.id.servingsText);
	    servingsText.setText(servings + " servings, " + calories + " calories");
	    
	    if(calorieEquaterModel.getExercise() == null) {
	    	shakeForRandom(); 
	    }
	    else {
	    	exercise = calorieEquaterModel.getExercise();
	    	// Minutes are the meal's calories divided by the exercise's calories value, truncated
	    	// by the int cast; e.g. 301 calories over a value of 10 gives 30 minutes.
	    	exerciseTime = (int) (calories / exercise.getCalories());
	    	exerciseString = exercise.getName();
	    	setTextFields();
	    }
	    
	    ImageButton randomExerciseShakeButton = (ImageButton) findViewById(R.id.randomExerciseShakeButton);
	    randomExerciseShakeButton.setOnClickListener(this);
	    
	    ImageButton browseAllExercisesButton = (ImageButton) findViewById(R.id.browseAllExerciseButton);
	    browseAllExercisesButton.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		if (!SpotterNavigationUtility.onClick(this, v)) {
			if(v.getId() == R.id.randomExerciseShakeButton) {  		
	    		shakeForRandom();
			} 
			else if(v.getId() == R.id.browseAllExerciseButton) {
				Intent intent = new Intent(this, CalorieEquaterBrowseAllExercisesActivity.class);
	    		intent.putExtra("calorieEquaterModel", calorieEquaterModel);
	    		startActivity(intent);
			}
		}
	}
	
	public void setTextFields() {
		TextView exerciseTimeText = (TextView) findViewById(R.id.exerciseTime);
    	exerciseTimeText.setText(exerciseTime + " minutes");
	    
    	TextView exercise = (TextView) findViewById(R.id.exercise);
	    exercise.setText("of " + exerciseString);
	}
	
	public void shakeForRandom() {
		// nextInt(27) yields 0 to 26, so the chosen id ranges from 3 to 29 inclusive.
		randomExerciseId = random.nextInt(27) + 3;
    	
    	// Get exercises from database
	    try {
	        dbImpl.openDataBase();
	      				        
	        // The lookup also uses the user's weight rounded to a multiple of 5 by getDBWeight, so
	        // the model's weight must already be set.
	        exercise = dbImpl.getExercise(randomExerciseId, 
	    			calorieEquaterModel.getDBWeight());
	        
	        exerciseTime = (int) (calories / exercise.getCalories());
	    	exerciseString = exercise.getName();
	        

	        dbImpl.close();
	        
	        setTextFields();
	    } catch (SQLException sqle) {
	        throw sqle;
	    }
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Registers again because onStop removes the listener; on first launch onCreate has
	    // already registered it.
	    mSensorManager.registerListener(mSensorListener, 
	            mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
	            SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	private final SensorEventListener mSensorListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent se) {
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			mAccelLast = mAccelCurrent;
			// Length of the acceleration vector, so detection does not depend on how the phone is
			// held.
			mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
			float delta = mAccelCurrent - mAccelLast;
			// Each reading keeps 90% of the previous value and adds the new change; e.g. from 0, a
			// jump in magnitude from 9.8 to 12.5 gives 2.7, which crosses the threshold.
			mAccel = mAccel * 0.9f + delta; // perform low-cut filter
			if (mAccel > 2.0 && !hasFired) {
				hasFired = true;
				shakeForRandom();
				FlurryAgent.logEvent("RANDOM_EXERCISE");
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	};
	
	@Override
  	protected void onStart() {
  	    super.onStart();
  	    FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
  	    FlurryAgent.logEvent("EQUATE_IT");
  	}
  	 
  	@Override
  	protected void onStop() {
  	    super.onStop();
  	    FlurryAgent.onEndSession(this);
  	    mSensorManager.unregisterListener(mSensorListener);
  	}
}
