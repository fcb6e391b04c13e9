package com.braroren.android.spotter.motivation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

/**
 * The Motivation Activity is the initial screen presented for motivation.
 * It contains a shake button which  triggers the accellerometer of the phone and takes the user to the
 * MotivationDisplayActivity.
 * @see MotivationDisplayActivity
 *
 */
public class MotivationActivity extends Activity implements View.OnClickListener {
    private SensorManager mSensorManager;
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity
    /**
     * Set on the first shake and reset when the screen resumes, so one shake opens one display
     * screen and a shake after coming back opens another.
     */
    private boolean hasFired = false;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motivation);
        SpotterNavigationUtility.setupButtons(this, this);
        
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // onResume registers the same listener again; onStop is the only place it is unregistered.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        mAccel = 0.00f;
        // Starting both values at gravity gives a first delta near zero for a phone at rest,
        // instead of a 9.8 jump that would trip the threshold.
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
        
        ImageButton motivationshake = (ImageButton) findViewById(R.id.motivationshake);   
        motivationshake.setOnClickListener(this);
        
    }

	public void onClick(View v) {
       // The navigation utility handles its own buttons. Any other click, here the shake button,
       // opens the display screen.
       if(!SpotterNavigationUtility.onClick(this, v)) {
            Intent i = new Intent(this,MotivationDisplayActivity.class);
            this.startActivity(i);
    	}
	}
	
	 @Override
	    protected void onResume() {
	    super.onResume();
	    hasFired = false;
	    mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	    }

	 protected void onStart() {
		 super.onStart();
		 FlurryAgent.onStartSession( this, SpotterActivity.FLURRY_APP_KEY );
	}
	    
	 
	 protected void onStop() {
	       super.onStop();
	       FlurryAgent.onEndSession( this );
	       mSensorManager.unregisterListener(mSensorListener);
	   }

    private final SensorEventListener mSensorListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent se) {
          float x = se.values[0];
          float y = se.values[1];
          float z = se.values[2];
          mAccelLast = mAccelCurrent;
          // Magnitude of the acceleration vector; a phone at rest reads about 9.81 from (0, 0,
          // 9.81).
          mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
          float delta = mAccelCurrent - mAccelLast;
          // Each change is added to 90% of the previous value, so steady gravity decays away while
          // quick changes build up. For example, deltas of 1.5 then 1.0 give 1.5, then 2.35, which
          // passes the threshold of 2.
          mAccel = mAccel * 0.9f + delta; // perform low-cut filter
          
          if (mAccel > 2 && !hasFired) {
        	  hasFired = true;
        	  Intent i = new Intent(MotivationActivity.this,MotivationDisplayActivity.class);
        	  startActivity(i);
          }
            
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
      };

}
