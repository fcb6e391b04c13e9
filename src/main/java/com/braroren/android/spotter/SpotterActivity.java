/*
 * Builds the rotating home menu: onCreate prepares the bundled database, derives a rotation radius
 * from the display height, collects eight HomeNavigationButton views into the static buttonList
 * and attaches one GestureDetector to the overlay and to every button. SpotterGestureDetection
 * reads buttonList and the radius statically to animate the buttons around a circle on vertical
 * swipes. onResume reassigns each button's position index from its list order, so the order of the
 * add calls fixes the starting layout. Taps go through StartActivityTask, which shows a loading
 * dialog and then launches the button's intent.
 */
package com.braroren.android.spotter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.calorieequater.CalorieEquaterActivity;
import com.braroren.android.spotter.classfinder.ClassFinderActivity;
import com.braroren.android.spotter.flipbook.FlipbookActivity;
import com.braroren.android.spotter.goalcountdown.GoalCountdownActivity;
import com.braroren.android.spotter.gymlocator.GymLocatorActivity;
import com.braroren.android.spotter.motivation.MotivationActivity;
import com.braroren.android.spotter.mystuff.MyStuffActivity;

import java.io.IOException;
import java.util.ArrayList;

public class SpotterActivity extends Activity{
	
	public static final int HOME_NAV_IMAGE_WIDTH = 180;
	public static final int HOME_NAV_IMAGE_HEIGHT = 220;
	public static final String FLURRY_APP_KEY = "YOUR_FLURRY_API_KEY";
	public static boolean firstLaunch = true;
	/**
	 * Shared with SpotterGestureDetection, which walks it on every swipe; it is rebuilt in each
	 * onCreate, so the gesture code works on the buttons of the latest home screen created.
	 */
	public static ArrayList<HomeNavigationButton> buttonList;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        firstLaunch = true;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home);
        // The database is created before any feature screen can open it; an IOException becomes an
        // Error, ending the app instead of running without data.
        GGDatabase myDbHelper = new GGDatabaseImpl(SpotterActivity.this);
 		try {
 			myDbHelper.createDataBase();
 			myDbHelper.close();
 		} catch (IOException ioe) {
 			throw new Error("Unable to create database");
 		}
 		
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
       	Display d = wm.getDefaultDisplay();
       	
       	buttonList = new ArrayList<HomeNavigationButton>();
    	
        // d.getHeight()/2 is integer division done before the 0.9 factor: a display 801 pixels
        // high gives 400, then 360.0, rounded to 360.
        int rotationRadius = (int) Math.round((d.getHeight()/2)*.9); //The rotation radius should be 90% of the display's radius
        
        SpotterGestureDetection gestureDetection = new SpotterGestureDetection();
        // The radius goes into a static field, so the static rotateButtons uses this value too.
        gestureDetection.setDisplaySize(rotationRadius);
    	gestureDetector = new GestureDetector(gestureDetection);
    	// Installed on the overlay and on each button, so a swipe that starts on a button still
    	// reaches onScroll.
    	gestureListener = new View.OnTouchListener() {
    		public boolean onTouch(View v, MotionEvent event) {
    			return gestureDetector.onTouchEvent(event);
    		}
    	};
    	
    	HomePositions homePositions = new HomePositions();
    	
    	GestureOverlayView homeScreenOverlay = (GestureOverlayView) findViewById(R.id.homeGestureOverlay);
    	homeScreenOverlay.setOnTouchListener(gestureListener);
    	
    	HomeNavigationButton gymLocatorButton = (HomeNavigationButton)findViewById(R.id.gymLocatorButton);
    	gymLocatorButton.setIntent(new Intent(SpotterActivity.this, GymLocatorActivity.class));
    	buttonList.add(gymLocatorButton);
    	
    	HomeNavigationButton calorieEquaterButton = (HomeNavigationButton)findViewById(R.id.calorieEquaterButton);
    	calorieEquaterButton.setIntent(new Intent(SpotterActivity.this, CalorieEquaterActivity.class));
    	buttonList.add(calorieEquaterButton);
    	
    	HomeNavigationButton motivationButton = (HomeNavigationButton)findViewById(R.id.motivationButton);
    	motivationButton.setIntent(new Intent(SpotterActivity.this, MotivationActivity.class));
    	buttonList.add(motivationButton);
    	
    	HomeNavigationButton classFinderButton = (HomeNavigationButton)findViewById(R.id.classFinderButton);
    	classFinderButton.setIntent(new Intent(SpotterActivity.this, ClassFinderActivity.class));
    	buttonList.add(classFinderButton);  	
    	
    	// This button gets no intent, but it is still added and so takes one of the eight rotation
    	// slots.
    	HomeNavigationButton duplicateLocatorButton = (HomeNavigationButton)findViewById(R.id.duplicateLocatorButton);
    	buttonList.add(duplicateLocatorButton);
 
    	HomeNavigationButton myStuffButton = (HomeNavigationButton)findViewById(R.id.myStuffButton);
    	myStuffButton.setIntent(new Intent(SpotterActivity.this, MyStuffActivity.class));
    	buttonList.add(myStuffButton);
 
    	HomeNavigationButton flipbookYourselfButton = (HomeNavigationButton)findViewById(R.id.flipbookYourselfButton);
    	flipbookYourselfButton.setIntent(new Intent(SpotterActivity.this, FlipbookActivity.class));
    	buttonList.add(flipbookYourselfButton);
 
    	HomeNavigationButton goalCountdownButton = (HomeNavigationButton)findViewById(R.id.goalCountdownButton);
    	goalCountdownButton.setIntent(new Intent(SpotterActivity.this, GoalCountdownActivity.class));
    	buttonList.add(goalCountdownButton);
    	
    	// Every button gets both the shared tap handler and the gesture listener; the eight
    	// buttons fill the eight 45-degree slots used by rotateButtons.
    	for(final HomeNavigationButton currentButton : buttonList) {
    		currentButton.setOnClickListener(onTapButton);
    		currentButton.setOnTouchListener(gestureListener);
    	}
    	
    	// Computes the home positions from the same radius the gesture detector uses; this runs
    	// inside onCreate, before any swipe can be handled.
    	homePositions.populateHomePositions(rotationRadius);
    }
 
    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
    }
    
    /**
     * Called from onResume: gives each button index 0, 1, 2 and so on in list order, with
     * direction 0, so the gym locator button sits at index 0, the slot rotateButtons treats as
     * featured when fading buttons.
     */
    private void arrangeButtons() {
    	int positionIndex = 0;
    	for(final HomeNavigationButton currentButton : buttonList) {
    		currentButton.setDirection(0);
    		currentButton.setCurrentPositionIndex(positionIndex++);
    		
    		//Run a short invisible animation and force the button to be redrawn at its new position.
    	    AlphaAnimation as = new AlphaAnimation(0, 0);
    	    as.setDuration(100);
    	    currentButton.startAnimation(as);
            currentButton.invalidate();
            currentButton.requestLayout();
            currentButton.forceLayout();
       }
   }
    
    /**
     * Tapped buttons are launched through an AsyncTask so the loading dialog appears before the
     * new activity starts.
     */
    private View.OnClickListener onTapButton = new View.OnClickListener() {
        public void onClick(View v) {
        	HomeNavigationButton clickedButton = (HomeNavigationButton)v;
        	new StartActivityTask().execute(clickedButton);
        }
    };
    
    public static void introAnimation() {
    	SpotterGestureDetection.rotateButtons(1, true);
    }
    
    /**
     * onPreExecute and onPostExecute run on the UI thread, so the dialog is created and dismissed
     * there; doInBackground only reads the button's intent.
     */
    private class StartActivityTask extends AsyncTask<HomeNavigationButton, Void, Intent> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
    	    dialog = ProgressDialog.show(SpotterActivity.this, "", "Loading...", true);
        }

        @Override
        protected Intent doInBackground(HomeNavigationButton... hnv) {
    		return hnv[0].getIntent();
        }

        @Override
        protected void onPostExecute(Intent selIntent) {
    	    startActivity(selIntent);
    	    // The dialog may already be gone by now, so it is dismissed only while still showing.
    	    if (dialog.isShowing())
        	    dialog.dismiss();
        }
    }
    
	/**
	 * Opens an analytics session with FLURRY_APP_KEY; onStop closes it with onEndSession.
	 */
	protected void onStart() {
	    super.onStart();
	    // Stuff to do on start of app
	    FlurryAgent.onStartSession(this, FLURRY_APP_KEY);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Positions are reset each time the screen returns to the foreground, which undoes any
		// rotation made before leaving it.
		arrangeButtons();
	}
	
	protected void onStop() {
	    super.onStop();
	    // Stuff to do on end of app
	    FlurryAgent.onEndSession(this);
	}
	
}
