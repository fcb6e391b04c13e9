/*
 * Entry screen of the calorie equater: it loads the saved user info and either shows a description
 * page or, if the user chose to hide it, forwards straight to CalorieEquaterBasicInfoActivity. The
 * loaded CalorieEquaterModel travels onward as a serializable intent extra and, after the
 * get-started tap, is written back with the hide-description choice.
 */
package com.braroren.android.spotter.calorieequater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

public class CalorieEquaterActivity extends Activity implements View.OnClickListener{
	CalorieEquaterModel calorieEquaterModel;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GGDatabase db = new GGDatabaseImpl(this);
		db.openDataBase();
		calorieEquaterModel = db.getUserInfo();
		db.close();
		
        if(!calorieEquaterModel.getHideDescription()){
	        setContentView(R.layout.calorieequater);
	        SpotterNavigationUtility.setupButtons(this, this);
	        ImageButton letsgetstarted = (ImageButton)findViewById(R.id.letsgetstarted);
	        letsgetstarted.setOnClickListener(this);
        }
        else{
        	Intent intent = new Intent(this, CalorieEquaterBasicInfoActivity.class);
			intent.putExtra("calorieEquaterModel", calorieEquaterModel);
			this.startActivity(intent);
			
			// finish() takes this screen off the back stack, so Back from the basic info screen
			// does not return here.
			finish();
        }
    }
	
	public void onClick(View view) {
		// A false result means the navigation helper did not handle the view, so the tap is
		// treated as the get-started button.
		if(!SpotterNavigationUtility.onClick(this, view)){
			Intent intent = new Intent(this, CalorieEquaterBasicInfoActivity.class);
			
			CheckBox hide_desc = (CheckBox)findViewById(R.id.hideCalorieEquaterDescription);
			calorieEquaterModel.setHideDescription(hide_desc.isChecked());
			GGDatabase db = new GGDatabaseImpl(this);
			db.openDataBase();
			// The checkbox state is saved before moving on, so a checked box makes the next visit
			// skip the description.
			db.addUserInfo(calorieEquaterModel);
			db.close();

			intent.putExtra("calorieEquaterModel", calorieEquaterModel);
			this.startActivity(intent);
		}
	}
	
	/**
	 * Each activity opens its own analytics session here and closes it in onStop.
	 */
	protected void onStart() {
	    super.onStart();
	    // Stuff to do on start of app
	    FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);

	}
	
	protected void onStop() {
	    super.onStop();
	    // Stuff to do on end of app
	    FlurryAgent.onEndSession(this);
	}
}
