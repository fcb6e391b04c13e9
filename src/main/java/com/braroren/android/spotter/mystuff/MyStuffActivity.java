package com.braroren.android.spotter.mystuff;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.soap.GGSoapService;
import com.braroren.android.soap.GGSoapServiceImpl;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.goalcountdown.Goal;
import com.braroren.android.spotter.goalcountdown.GoalCountdownAddGoalActivity;
import com.braroren.android.spotter.goalcountdown.GoalCountdownGoalDetailsActivity;
import com.braroren.android.spotter.gymlocator.Gym;
import com.braroren.android.spotter.gymlocator.GymLocatorActivity;
import com.braroren.android.spotter.gymlocator.GymLocatorGymDetailsActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the user's default gym and incomplete goals. With no goals, the list holds one placeholder
 * goal named "dummy" whose row opens goal creation.
 */
public class MyStuffActivity extends ListActivity implements View.OnClickListener {
	
	//Array list of Goal objects for the user
	ArrayList<Goal> goals;
	//Boolean so we know whether or not the user has goals or not for the listview
	boolean hasGoals;
	Gym defaultGym;
	Integer defaultGymId;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        defaultGym = null;
        defaultGymId = null;
        hasGoals = false;
        
        //Instantiate the database & attempt to get the default gym id
        GGDatabase database = new GGDatabaseImpl(this);
        // Both the default gym id and the goal list are read in this one open session, and the
        // database is closed before any view work.
        database.openDataBase();
        defaultGymId = database.getDefaultGymId();
        goals = database.getIncompleteGoals();
        database.close();
        
        //Set the content view.
        setContentView(R.layout.mystuff);
        
        //Set the my gym button
        Button myGymButton = ((Button)findViewById(R.id.myGymButton));
        myGymButton.setOnClickListener(this);
        
        // The default gym's details come from the service off the UI thread; DefaultGymTask then
        // fills in the gym and the buttons that need it.
        new DefaultGymTask().execute();
        
        //If the user has no goals, add a placeholder goal to the list
		if (goals.size() > 0) {
			// hasGoals is passed to the adapter and decides whether rows show countdown text or
			// the set-a-goal prompt.
			hasGoals = true;
		}
		else {
			//Set a goal called dummy
			Goal dummyGoal = new Goal();
			// The item click listener checks for this exact name to send the user to goal
			// creation, so both places must use the same string.
			dummyGoal.setGoalName("dummy");
			goals.add(dummyGoal);
		}
			
		// Sorting uses Goal's natural ordering and must run before toArray, so the adapter gets
		// the sorted order.
		Collections.sort(goals);
		
		//Create the adapter for the listview
		final MyStuffGoalListAdapter adapter = new MyStuffGoalListAdapter(
				MyStuffActivity.this,
				R.layout.mystuffgoallistview,
				R.id.carat,
				hasGoals,
				goals.toArray());
		
		//Set the list adapter
		setListAdapter(adapter);
		
		//Set the onclick listener for the list view, if the goal's name is dummy then create a intent to create a goal
		//other wise display the goal details in the edit
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Goal goal = (Goal)parent.getItemAtPosition(position);
				Intent intent = null;
				// The placeholder row opens goal creation. Any other row passes the goal as the
				// "goal" extra to the details screen.
				if (goal.getGoalName().equals("dummy")) {
					intent = new Intent(MyStuffActivity.this, GoalCountdownAddGoalActivity.class);
				}
				else {
					intent = new Intent(MyStuffActivity.this, GoalCountdownGoalDetailsActivity.class);
					intent.putExtra("goal", goal);
				}
				startActivity(intent);
			}
		});							

		//Set up the buttons
		SpotterNavigationUtility.setupButtons(this, this);
	}
	
	/**
	 * Looks up the default gym in the service while a progress dialog covers the screen.
	 */
	private class DefaultGymTask extends AsyncTask<Void, Void, ArrayList<Gym>> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(MyStuffActivity.this, "", "Loading...", true);
		}

		@Override
		protected ArrayList<Gym> doInBackground(Void... params) {
			ArrayList<Gym> gyms = new ArrayList<Gym>();
			//If we have a default gym, grab the gym details
			if (defaultGymId != null) {
				GGSoapService soap = new GGSoapServiceImpl();
				gyms = soap.getGymDetails(defaultGymId);
			}
			return gyms;
		}

		@Override
		protected void onPostExecute(ArrayList<Gym> gyms) {
			Button myGymButton = ((Button)findViewById(R.id.myGymButton));
			// If the lookup returns an empty list, defaultGym stays null and the button keeps its
			// layout text. Every later branch treats that as having no default gym.
			if (gyms.size() > 0) {
				defaultGym = gyms.get(0);
				//Set the button to the default gym's name
				myGymButton.setText(defaultGym.getGymName());
			}

			//Set the button for setting the the default gym, which will display a pop up asking
			//if the user wants to pick a default gym, or go to the checkout classes page
			ImageButton checkOutClassesButton = (ImageButton)findViewById(R.id.checkOutClassesButton);
			// The dialog is given defaultGym as it stands after the lookup above, so this line must
			// stay after it. A null here makes the button offer the gym locator instead.
			checkOutClassesButton.setOnClickListener(new MyStuffSetDefaultLocationDialog(MyStuffActivity.this, defaultGym));

			//Set the my gym address
			if (defaultGym != null) {
				TextView addressTextView = (TextView)findViewById(R.id.myGymAddress);
				addressTextView.setText(defaultGym.getGymAddress());
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	public void onClick(View v) {
		// Bottom navigation buttons are handled first. Only when none matched does the switch
		// below run.
		if(SpotterNavigationUtility.onClick(this, v)) {
			return;
		}
		switch(v.getId()) {
		    //Creates a intent to either display the gym locator or if the user already has a default gym hten display
		    //the gym details
			case R.id.myGymButton:{
				gymDetails();
				break;
			}
		}
	}

	/**
	 * The extra key must match what the gym details screen reads. The class finder dialog uses the
	 * same key.
	 */
	public void gymDetails() {
		Intent intent = null;
		//If we have a default gym go to the default gym's detail. if not then go to the gym locator
		if (defaultGym != null) {
			intent = new Intent(MyStuffActivity.this, GymLocatorGymDetailsActivity.class);
			intent.putExtra("com.braroren.android.spotter.gymlocator.gym", defaultGym);
		}
		else {
			intent = new Intent(MyStuffActivity.this, GymLocatorActivity.class);
		}
		MyStuffActivity.this.startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This session start pairs with onEndSession in onStop. The event is logged every time the
		// screen starts.
		FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
		FlurryAgent.logEvent("MY_GOLDS");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
