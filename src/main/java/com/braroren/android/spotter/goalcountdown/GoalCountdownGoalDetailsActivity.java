/*
 * Displays one goal with either its name and countdown or, once completed, a congratulation
 * summary, plus a month-by-month progress graph drawn by a local HTML page in a WebView. onCreate
 * loads the goal's data points from the database once, and the graph handler reads those points
 * together with the shared currentDate calendar. Clicks go to the share helper, the logging and
 * edit screens, or changeMonthOnClick, which shifts currentDate and reloads the graph. The delete
 * button has its own dialog handler.
 */
package com.braroren.android.spotter.goalcountdown;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;
import com.braroren.android.spotter.social.ShareHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;

public class GoalCountdownGoalDetailsActivity extends Activity implements View.OnClickListener 
{
	Goal goal;
	/**
	 * Replaced in onCreate by the points read from the database; month changes reuse this map
	 * without reading the database again.
	 */
	Map<Long, Integer> dataPoints = new HashMap<Long, Integer>();
	/**
	 * The month the graph shows; changeMonthOnClick moves it, and the month title is read from it.
	 */
	Calendar currentDate;
	ProgressGraphHandler graphHandler;
	Facebook facebook;
	Context context;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		goal = (Goal) getIntent().getSerializableExtra("goal");
		currentDate = Calendar.getInstance();
		GGDatabase db = new GGDatabaseImpl(this);
		db.openDataBase();
		dataPoints = db.getDataPoints(goal);
		db.close();
		context = this;
		setContentView(R.layout.goalcountdowngoaldetails);
		SpotterNavigationUtility.setupButtons(this, this);
		
		if(goal.getCompleted())
		{
			TextView goalName = (TextView) findViewById(R.id.goalName);
			goalName.setText("CONGRATULATIONS!");
			
			TextView goalCompletionCounter = (TextView) findViewById(R.id.daysRemainingCounter);
			goalCompletionCounter.setTextSize(16);
			goalCompletionCounter.setTextColor(Color.WHITE);
			
			Formatter formatter = new Formatter();
			int trackByTypeIndex;
			trackByTypeIndex = Arrays.asList(GoalCountdownStaticData.TRACK_BY_TYPES).indexOf(goal.getTrackBy());
			// An unknown tracking type gives -1 from indexOf, so it is clamped to 0 and the first
			// type's wording is used.
			trackByTypeIndex = trackByTypeIndex < 0 ? 0 : trackByTypeIndex;
			// Each completion template has two %s slots, filled with the target value and the
			// goal's duration; a value of 10 and 30 days turns "You lost %s lbs\n in %s days" into
			// "You lost 10 lbs" and "in 30 days" on two lines.
			String goalCompletionString = formatter.format(GoalCountdownStaticData.COMPLETE_PROGRESS[trackByTypeIndex], goal.getTrackByGoalValue(), goal.getGoalDuration(false)).toString();
			goalCompletionCounter.setText(goalCompletionString);
			
			TextView goalType = (TextView) findViewById(R.id.goalType);
			// Completed goals show no type, days label or log button, so progress cannot be logged
			// from this screen.
			goalType.setVisibility(View.GONE);
			TextView days = (TextView) findViewById(R.id.days);
			days.setVisibility(View.GONE);
			ImageButton logProgressButton = (ImageButton) findViewById(R.id.logProgressButton);
			logProgressButton.setVisibility(View.GONE);			
		}
		else
		{
			TextView goalName = (TextView) findViewById(R.id.goalName);
			goalName.setText(goal.getGoalName());
			// The first entry is shown ahead of the goal type and the second fills the counter.
			String[] daysRemaining = goal.getDaysRemaining();
			TextView goalType = (TextView) findViewById( R.id.goalType);
			goalType.setText(daysRemaining[0] + " " + goal.getGoalType());
			TextView daysRemainingCounter = (TextView) findViewById(R.id.daysRemainingCounter);
			daysRemainingCounter.setText(daysRemaining[1]);
		}
		
		TextView graphDateText = (TextView) findViewById(R.id.graphDate);
		// Calendar.MONTH is zero-based, matching the order of MONTHS.
		graphDateText.setText(GoalCountdownStaticData.MONTHS[currentDate.get(Calendar.MONTH)]);
		
		TextView nextMonth = (TextView) findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);
		TextView previousMonth = (TextView) findViewById(R.id.previousMonth);
		previousMonth.setOnClickListener(this);
		
		ImageButton logProgressButton = (ImageButton) findViewById(R.id.logProgressButton);
		logProgressButton.setOnClickListener(this);
		
		ImageButton editButton = (ImageButton) findViewById(R.id.edit);
		editButton.setOnClickListener(this);
		
		ImageButton deleteButton = (ImageButton) findViewById(R.id.delete);
		GoalCountdownDeleteGoalDialog deleteDialogHandler = new GoalCountdownDeleteGoalDialog(this, goal);
		deleteButton.setOnClickListener(deleteDialogHandler);
		
		ImageButton shareButton = (ImageButton) findViewById(R.id.share);
		shareButton.setOnClickListener(this);
		
		WebView wv = (WebView) findViewById(R.id.wv1);
		// The handler is exposed to the page's scripts as "testhandler", which is how the graph
		// page reaches the data points and month; JavaScript must be enabled for that page to run.
		graphHandler = new ProgressGraphHandler(wv, dataPoints, currentDate);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.setOnTouchListener(new View.OnTouchListener() { 
		      public boolean onTouch(View v, MotionEvent event) { 
		        // Returning true for moves consumes them before the WebView handles them, so drags
		        // cannot pan the graph; taps and other actions still reach it.
		        return (event.getAction() == MotionEvent.ACTION_MOVE); 
		      } 
		    }); 
        wv.addJavascriptInterface(graphHandler, "testhandler");
        wv.loadUrl("file:///android_asset/flot/stats_graph.html");
        
		ScrollView scrollView = (ScrollView) findViewById(R.id.goalDetailsScrollView);
		scrollView.pageScroll(View.FOCUS_UP);
	}
	
	@Override
	public void onClick(View view) 
	{
		if(!SpotterNavigationUtility.onClick(this, view))
		{
			switch(view.getId()) 
			{
				case R.id.share:
					String[] shareString = goal.getShareString(this);
					share(shareString[0], shareString[1]);
					break;
				case R.id.logProgressButton:
					logProgressOnClick();
					break;
				case R.id.previousMonth:
					changeMonthOnClick(-1);
					break;
				case R.id.nextMonth:
					changeMonthOnClick(1);
					break;
				case R.id.edit:
					editOnClick();
					break;
			}
		}
	}
	
	public void logProgressOnClick()
	{
		Intent intent = new Intent(this, GoalCountdownCurrentProgressActivity.class);
		intent.putExtra("goal", goal);
		startActivity(intent);
	}
	
	public void editOnClick()
	{
		Intent intent = new Intent(this, GoalCountdownAddGoalActivity.class);
		intent.putExtra("goal", goal);
		startActivity(intent);
	}

	public void share(String subject, String body)
	{
		ShareHelper shareHelper = new ShareHelper(this, subject, body);
        facebook = shareHelper.share();
	}
	
	public void changeMonthOnClick(int delta)
	{
		// Calendar.add rolls the year over, so -1 from January gives December of the previous
		// year.
		currentDate.add(Calendar.MONTH, delta);
		WebView wv = (WebView) findViewById(R.id.wv1);
		// A new handler is built for the moved month and registered under the same name before the
		// page reloads, so the graph redraws from the same data points.
		graphHandler = new ProgressGraphHandler(wv, dataPoints, currentDate);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.setOnTouchListener(new View.OnTouchListener() { 
		      public boolean onTouch(View v, MotionEvent event) { 
		        return (event.getAction() == MotionEvent.ACTION_MOVE); 
		      } 
		    }); 
        wv.addJavascriptInterface(graphHandler, "testhandler");
        wv.loadUrl("file:///android_asset/flot/stats_graph.html");
        TextView graphDateText = (TextView) findViewById(R.id.graphDate);
		graphDateText.setText(GoalCountdownStaticData.MONTHS[currentDate.get(Calendar.MONTH)]);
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
