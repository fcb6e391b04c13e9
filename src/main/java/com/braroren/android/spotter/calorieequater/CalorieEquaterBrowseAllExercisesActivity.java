/*
 * Lists every exercise for the user's weight, sorted, and lets the user pick one. The
 * CalorieEquaterModel arrives as an intent extra, supplies the weight for the query, receives the
 * picked Exercise and is passed on to CalorieEquaterConversionActivity. Navigation-bar taps go to
 * SpotterNavigationUtility.
 */
package com.braroren.android.spotter.calorieequater;

import android.app.ListActivity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CalorieEquaterBrowseAllExercisesActivity extends ListActivity implements View.OnClickListener{
	
	GGDatabase dbImpl = new GGDatabaseImpl(this);
	ArrayList<Exercise> exercises;
	
	ListView allExercisesList;
	/**
	 * This default instance is replaced in onCreate by the model from the intent.
	 */
	CalorieEquaterModel calorieEquaterModel = new CalorieEquaterModel();
	
	public void onCreate(Bundle savedInstanceState) {    
    	super.onCreate(savedInstanceState);  	
    	
    	calorieEquaterModel = (CalorieEquaterModel) getIntent().getSerializableExtra("calorieEquaterModel");
    	setContentView(R.layout.calorieequaterbrowseallexercises);
    	SpotterNavigationUtility.setupButtons(this, this);
    	
		//Query all exercises and place in list.
    	try{
    		dbImpl.openDataBase();
    		// The query takes the model's database weight, so the list is built for that weight.
    		exercises = dbImpl.getAllExercises(calorieEquaterModel.getDBWeight());
    		dbImpl.close();
    	}catch(SQLException sqle){
    		throw sqle;
    	}
		
    	// Sorting uses Exercise's own natural ordering.
    	Collections.sort(exercises);
        // The adapter gets an array made from the sorted list; later changes to exercises do not
        // reach it.
        setListAdapter(new CalorieEquaterExerciseListAdapter(this, R.layout.basiclistview, R.id.text1, R.id.carat, exercises.toArray()));
    	getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        	{
        		// The row object is the Exercise itself, so the model receives the whole exercise,
        		// not just its name.
        		Exercise exercise = (Exercise) parent.getItemAtPosition(position);
        		calorieEquaterModel.setExercise(exercise);

        		//Move to results activity (CalorieEquaterConversionActivity.java)
    			Intent intent = new Intent(CalorieEquaterBrowseAllExercisesActivity.this, CalorieEquaterConversionActivity.class);
    			intent.putExtra("calorieEquaterModel", calorieEquaterModel);
				
				Map<String, String> flurryMap = new HashMap<String, String>();
				flurryMap.put("EXERCISE", exercise.getName());
				FlurryAgent.logEvent("SELECT_EXERCISE", flurryMap);
				
				startActivity(intent);
        	}
        });
    	
    }
	
	public void onClick(View view) 
	{
		// The helper's result is ignored; list rows are handled by the item click listener
		// instead.
		SpotterNavigationUtility.onClick(this, view);
	}
	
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
