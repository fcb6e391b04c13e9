/*
 * Shows one class's time, title, instructor, date and description, all taken from the ClassInfo
 * and date string passed in the launching intent. The share button hands a plain-text summary of
 * the class to any app that accepts ACTION_SEND. Every click that the shared navigation buttons do
 * not consume is treated as a share. An analytics session runs from onStart to onStop and logs the
 * class and gym ids each time the screen starts.
 */
package com.braroren.android.spotter.classfinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.util.HashMap;
import java.util.Map;

public class ClassFinderClassDetailsActivity extends Activity implements View.OnClickListener {
 
	ClassInfo classInfo;
	String classDate;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Retrieve the class information passed in the intent.
        Intent intent = getIntent();
        // Both extras are read before any view is filled or onStart runs, and the code relies on
        // classInfo being non-null.
        classInfo = (ClassInfo) intent.getSerializableExtra("classInfo");
        classDate = intent.getStringExtra("classDate");
        //Display the information in the UI.
        setContentView(R.layout.classfinderclassdetails);
        
        SpotterNavigationUtility.setupButtons(this, this);
        
        TextView classDateTextView = (TextView) findViewById(R.id.classDetailsDate);
        TextView classDetailsTimeAndTitleTextView = (TextView) findViewById(R.id.classDetailsTimeAndTitle);
        TextView classDetailsInstructor = (TextView) findViewById(R.id.classDetailsInstructor);
        TextView classDetailsDescription = (TextView) findViewById(R.id.classDetailsDescription);
        
        Button share = (Button) findViewById(R.id.share);
        share.setOnClickListener(this);
        
    	classDetailsTimeAndTitleTextView.setText( classInfo.getFormattedTimes() + ": " + classInfo.getTitle());
    	classDetailsInstructor.setText(classInfo.getInstructor());
    	classDateTextView.setText(classDate);
    	classDetailsDescription.setText(classInfo.getDescription());
    }

	public void onClick(View v) {
		if (!SpotterNavigationUtility.onClick(this, v)) {
			// The share button is the only other view this activity registers itself on, so a
			// click that reaches this line is a share.
			emailClass();
		}
	}

	/**
	 * Opens up a mail program with a pre-populated message with all the information about the class.
	 */
	public void emailClass() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Check out this class at Gold's Gym!");
	    emailIntent.setType("text/plain");
	    StringBuffer messageBuffer = new StringBuffer();
	    // Title and formatted times are joined with no separator, then three line breaks set the
	    // description apart.
	    messageBuffer.append(classInfo.getTitle() + classInfo.getFormattedTimes() + "\n\n\n");
	    messageBuffer.append(classInfo.getDescription());
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBuffer.toString());
	    // Android picks or asks for the app that handles the send; the subject line is fixed and
	    // does not depend on the class.
	    startActivity(emailIntent);
	}
	
	@Override
  	protected void onStart() {
  	    super.onStart();
  	    FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
  	    Map<String,String> flurryMap = new HashMap<String, String>();
  	    // onStart runs after onCreate, so classInfo is already set when these ids are read.
  	    flurryMap.put("CLASS_ID", classInfo.getClassId());
  	    flurryMap.put("GYM_ID", classInfo.getGymId());
  	    FlurryAgent.logEvent("CLASS_DETAIL", flurryMap);
  	}
  	 
  	@Override
  	protected void onStop() {
  	    super.onStop();
  	    FlurryAgent.onEndSession(this);
  	}

}
