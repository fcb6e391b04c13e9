package com.braroren.android.spotter.classfinder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.soap.GGSoapService;
import com.braroren.android.soap.GGSoapServiceImpl;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.gymlocator.Gym;
import com.braroren.android.spotter.gymlocator.GymLocatorActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.util.ArrayList;

/**
 * Class finder entry screen. With a stored default gym that the service returns, it shows that gym
 * and the schedule and search buttons. Otherwise it shows only a select-gym button.
 */
public class ClassFinderActivity extends Activity implements View.OnClickListener {
	
	Gym defaultGym;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Retrieve a default gym from the local database.
		GGDatabase db = new GGDatabaseImpl(this);
		db.openDataBase();
		// Null means no default gym has been stored.
		Integer defaultGymId = db.getDefaultGymId();
		db.close();
		//Show the select gym button if we do not have a default gym set.
		if(defaultGymId != null) {
			setContentView(R.layout.classfinder);
			// The service is called off the UI thread; DefaultGymTask then fills in the gym.
			new DefaultGymTask().execute(defaultGymId);
		}//end If there is a default gym.
		else {
			setContentView(R.layout.classfinderselectgym);
			// Setup button click listener
			ImageButton selectGymButton = (ImageButton) findViewById(R.id.selectGymButton);
			selectGymButton.setOnClickListener(this);
		}//end there is no default gym
		// Called once, after whichever layout was set above, and again by DefaultGymTask when it
		// changes the layout.
		SpotterNavigationUtility.setupButtons(this, this);
	}

	/**
	 * Looks up the default gym in the service while a progress dialog covers the screen. With the
	 * gym it shows its name and address and wires the buttons; without one it shows only a
	 * select-gym button.
	 */
	private class DefaultGymTask extends AsyncTask<Integer, Void, ArrayList<Gym>> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(ClassFinderActivity.this, "", "Loading...", true);
		}

		@Override
		protected ArrayList<Gym> doInBackground(Integer... defaultGymId) {
			GGSoapService gs = new GGSoapServiceImpl();
			return gs.getGymDetails(defaultGymId[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<Gym> gymList) {
			ClassFinderActivity activity = ClassFinderActivity.this;
			// Only the first gym in the returned list is used.
			if(gymList.size() > 0) {
				defaultGym = gymList.get(0);
				TextView gymNameText = (TextView) findViewById(R.id.gymNameText);
				gymNameText.setText(defaultGym.getGymName());
				TextView gymAddressText = (TextView) findViewById(R.id.gymAddressText);
				gymAddressText.setText(defaultGym.getGymAddress());
				// Setup button click listeners
				ImageButton changeGymButton = (ImageButton) findViewById(R.id.changeGymButton);
				changeGymButton.setOnClickListener(activity);
				ImageButton seeScheduleButton = (ImageButton) findViewById(R.id.seeScheduleButton);
				seeScheduleButton.setOnClickListener(activity);
				ImageButton searchByClassButton = (ImageButton) findViewById(R.id.searchByClassButton);
				searchByClassButton.setOnClickListener(activity);
			}//End If there is a gym.
			else {
				setContentView(R.layout.classfinderselectgym);
				ImageButton selectGymButton = (ImageButton) findViewById(R.id.selectGymButton);
				selectGymButton.setOnClickListener(activity);
				SpotterNavigationUtility.setupButtons(activity, activity);
			}//End We didn't get a gym back from web service.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	public void onClick(View v) {
		if (!SpotterNavigationUtility.onClick(this, v)) {
			switch(v.getId()) {
				// Changing and selecting a gym both open the gym locator.
				case R.id.changeGymButton:
				case R.id.selectGymButton:
					selectGymOnClick();
					break;
				case R.id.seeScheduleButton:
					seeScheduleOnClick();
					break;
				case R.id.searchByClassButton:
					searchByClassOnClick();
					break;
			}
		}
	}
	
	/**
	 * Method that gets invoked when the changeGymButton is clicked. Launches gymlocatoractivity
	 */
	public void selectGymOnClick() {
		Intent intent = new Intent (this, GymLocatorActivity.class);
    	startActivity(intent);
	}

	/**
	 * Method that launches the classfinderclasslistingactivity when the show schedule button is clicked.
	 */
	public void seeScheduleOnClick() {
		Intent intent = new Intent(this, ClassFinderClassListingActivity.class);
		// defaultGym is set only in the branch that also wires this button, so it is non-null
		// whenever this runs.
		intent.putExtra("com.braroren.android.spotter.gymlocator.gym", defaultGym);
		startActivity(intent);
	}

	/**
	 * Launches the classfindersearchbyclassactivity when the search by class button is clicked.
	 */
	public void searchByClassOnClick() {
		Intent intent = new Intent(this, ClassFinderSearchByClassActivity.class);
		intent.putExtra("com.braroren.android.spotter.gymlocator.gym", defaultGym);
		startActivity(intent);
	}
	
	@Override
  	protected void onStart() {
  	    super.onStart();
  	    FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
  	    FlurryAgent.logEvent("CLASS_FINDER");
  	}
  	
  	@Override
  	protected void onStop() {
  	    super.onStop();
  	    FlurryAgent.onEndSession(this);
  	}

}
