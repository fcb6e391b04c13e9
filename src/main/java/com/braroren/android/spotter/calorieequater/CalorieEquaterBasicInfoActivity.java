/*
 * Collects the user's gender, weight, height and a meal with a serving count into a
 * CalorieEquaterModel received from the previous screen. Foods are loaded from the database into a
 * static list backing the meal autocomplete; picking a food stores its name and id and looks up
 * its calories at once. The next button parses the text fields into the model and, if the model
 * reports itself complete, saves the user info and passes the model to
 * CalorieEquaterConversionActivity; otherwise a toast asks for corrections.
 */
package com.braroren.android.spotter.calorieequater;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CalorieEquaterBasicInfoActivity extends Activity implements View.OnClickListener{
	/**
	 * Static, so shared across instances; each onCreate replaces it with a fresh query result.
	 */
	private static ArrayList<Food> FOODS = new ArrayList<Food>();
	/**
	 * Serving counts offered by the spinner, one to ten.
	 */
	private static final Integer[] SERVINGS = {1,2,3,4,5,6,7,8,9,10};
	CalorieEquaterModel calorieEquaterModel;
	/**
	 * Opened and closed around each query rather than held open, both in onCreate and in the meal
	 * picker.
	 */
	GGDatabaseImpl dbImpl = new GGDatabaseImpl(this);
	
    @Override
    public void onCreate(Bundle savedInstanceState) {	
    	// Precondition: the launching intent carries the model under this key, as both launchers
    	// in CalorieEquaterActivity do.
    	calorieEquaterModel = (CalorieEquaterModel) getIntent().getSerializableExtra("calorieEquaterModel");
    	
        super.onCreate(savedInstanceState);
       
        //Database Inits
		try {
			dbImpl.openDataBase();
			FOODS = dbImpl.getFood();
			dbImpl.close();
		}catch(SQLException sqle){
	        // Database errors are rethrown unchanged, so a failed food query ends onCreate.
	        throw sqle;
		}
        
        setContentView(R.layout.calorieequaterbasicinfo);
        
        //If user input has already been entered, pre-populate fields with that data
        if(calorieEquaterModel.getWeight() != null)
        {
        	EditText weight = (EditText)findViewById(R.id.weight);
        	// Prefixing an empty string turns the stored number into text, e.g. weight 180 shows
        	// as "180".
        	weight.setText(""+calorieEquaterModel.getWeight());
        }        
        if(calorieEquaterModel.getHeight_feet() != null)
        {
        	EditText height_feet = (EditText)findViewById(R.id.feet);
        	height_feet.setText(""+calorieEquaterModel.getHeight_feet());
        }
        if(calorieEquaterModel.getHeight_inches() != null)
        {
        	EditText height_inches = (EditText)findViewById(R.id.inches);
        	height_inches.setText(""+calorieEquaterModel.getHeight_inches());
        }
        
        
        RadioButton femaleButton = (RadioButton) findViewById(R.id.femaleRadioButton);
		RadioButton maleButton = (RadioButton) findViewById(R.id.maleRadioButton);
		// getGender() true checks the female button; setting both keeps exactly one checked.
		femaleButton.setChecked(calorieEquaterModel.getGender());
		maleButton.setChecked(!calorieEquaterModel.getGender());
		
		
        SpotterNavigationUtility.setupButtons(this, this);
        
        //Setup Foods Dropdown/AutoCompleteTextView
        ArrayAdapter<Food> foodsAdapter = new ArrayAdapter<Food>(this, R.layout.autocompletelist, FOODS);
        AutoCompleteTextView meal = (AutoCompleteTextView)findViewById(R.id.meal);
        meal.setAdapter(foodsAdapter);
        meal.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        	{
        		// The item comes from the adapter, so it is the Food object itself, not the typed
        		// text.
        		Food selectedFood = (Food) parent.getItemAtPosition(position);
        		calorieEquaterModel.setMealString(selectedFood.getName());
        		calorieEquaterModel.setMealId(selectedFood.getId());
        		
        		try{
        			dbImpl.openDataBase();
        			// Calories are fetched by the id just stored, so the model carries them before
        			// the next button is pressed.
        			calorieEquaterModel.setMealCalories(dbImpl.getFoodCalories(calorieEquaterModel.getMealId()));
        			dbImpl.close();
        		}catch(SQLException sqle){
        	        throw sqle;
        		}
				
				Map<String, String> flurryMap = new HashMap<String, String>();
				flurryMap.put("FOOD", selectedFood.getName());
				FlurryAgent.logEvent("SELECT_FOOD", flurryMap);
        	}	
        });

        //Setup Servings Dropdown/Spinner
        ArrayAdapter<Integer> servingsAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, SERVINGS);      
        Spinner servings = (Spinner)findViewById(R.id.servings);
        servings.setAdapter(servingsAdapter);
        // Spinner reports its initial selection as well, so servings start at 1 unless the user
        // picks another value.
        servings.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        	{
        		calorieEquaterModel.setServings((Integer) parent.getItemAtPosition(position));
        	}
        	
        	public void onNothingSelected(AdapterView<?> parent) {
        		//Do Nothing
        	}
        });
       
        ImageButton next = (ImageButton)findViewById(R.id.submit);
        next.setOnClickListener(this);        
    }
    
    //Collect input and transition to the next screen whenever the next button is clicked.
	public void onClick(View view) {
		if(!SpotterNavigationUtility.onClick(this, view))
		{
			RadioGroup gender = (RadioGroup) findViewById(R.id.genderRadioGroup);
			
			// Any exception here, including NumberFormatException from an empty or non-numeric
			// field such as "5.5", ends in the check-your-entries toast.
			try{
				Boolean genderBool;
				if(gender.getCheckedRadioButtonId() == R.id.femaleRadioButton)
					genderBool = CalorieEquaterModel.GENDER_FEMALE;
				else
					genderBool = CalorieEquaterModel.GENDER_MALE;
				
				calorieEquaterModel.setGender(genderBool);
				
				// Setters run in order, so if the feet field fails to parse, the model already
				// holds the new gender and weight.
				calorieEquaterModel.setWeight(Integer.parseInt(((EditText)findViewById(R.id.weight)).getText().toString()));
				calorieEquaterModel.setHeight_feet(Integer.parseInt(((EditText)findViewById(R.id.feet)).getText().toString()));
				calorieEquaterModel.setHeight_inches(Integer.parseInt(((EditText)findViewById(R.id.inches)).getText().toString()));
				
				// Only a complete model is saved and passed on; otherwise nothing is written to
				// the database.
				if(calorieEquaterModel.isPopulated())
				{
					Intent intent = new Intent(this, CalorieEquaterConversionActivity.class);
					
					//Add user info to database prior to moving to next activity.
				    calorieEquaterModel.addUserInfoToDB(this);
					
					intent.putExtra("calorieEquaterModel", calorieEquaterModel);
					this.startActivity(intent);
				}
				else
				{
					Toast toast = Toast.makeText(this, "Please complete all fields.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			catch(Exception e)
			{
				Toast toast = Toast.makeText(this, "Please check your entries and try again.", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
	
	/**
	 * Besides opening the session, logs that the calorie equater input screen was shown.
	 */
	protected void onStart() {
	    super.onStart();
	    // Stuff to do on start of app
	    FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
		FlurryAgent.logEvent("CALORIE_EQUATER");
	}
	
	protected void onStop() {
	    super.onStop();
	    // Stuff to do on end of app
	    FlurryAgent.onEndSession(this);
	}
}
