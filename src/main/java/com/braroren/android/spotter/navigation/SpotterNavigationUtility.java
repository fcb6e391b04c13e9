/*
 * Shared wiring for the five-button bottom navigation bar used across the app's screens.
 * setupButtons marks the button for the calling activity's own screen as current and attaches the
 * caller's listener to the rest. That listener is expected to forward to onClick, which maps a
 * button id to the screen to open. Because the current screen's button gets no listener, tapping
 * it does nothing.
 */
package com.braroren.android.spotter.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ToggleButton;

import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.calorieequater.CalorieEquaterActivity;
import com.braroren.android.spotter.classfinder.ClassFinderActivity;
import com.braroren.android.spotter.classfinder.ClassFinderClassListingActivity;
import com.braroren.android.spotter.goalcountdown.GoalCountdownActivity;

public class SpotterNavigationUtility {
	/**
	 * The activity's content view must already be set and contain all five button ids, since each
	 * lookup result is used without a null check. For the current screen the label turns white
	 * and, except for home, the icon switches to its on variant.
	 */
	public static void setupButtons(Activity activity, View.OnClickListener listener) {
		Resources resources = activity.getResources();
		ToggleButton homeButton = (ToggleButton) activity.findViewById(R.id.btn_home);
		if (!(activity instanceof SpotterActivity)) {
		    homeButton.setOnClickListener(listener);
		} else {
			homeButton.setTextColor(resources.getColor(R.color.white));
		}
		
		ToggleButton countdownButton = (ToggleButton) activity.findViewById(R.id.btn_countdown);
		if (!(activity instanceof GoalCountdownActivity)) {
		    countdownButton.setOnClickListener(listener);
		} else {
			countdownButton.setTextColor(resources.getColor(R.color.white));
			countdownButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.ic_countdown_on), null, null);
		}
		
		ToggleButton equaterButton = (ToggleButton) activity.findViewById(R.id.btn_calorie_equater);
		if (!(activity instanceof CalorieEquaterActivity)) {
		    equaterButton.setOnClickListener(listener);
		} else {
			equaterButton.setTextColor(resources.getColor(R.color.white));
			equaterButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.ic_calorieequater_on), null, null);
		}
		
		ToggleButton finderButton = (ToggleButton) activity.findViewById(R.id.btn_class_finder);
		// Both class finder screens count as current, while a click on this button always opens
		// ClassFinderActivity.
		if (!(activity instanceof ClassFinderClassListingActivity) && !(activity instanceof ClassFinderActivity)) {
			finderButton.setOnClickListener(listener);
		} else {
			finderButton.setTextColor(resources.getColor(R.color.white));
			finderButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.ic_classfinder_on), null, null);
		}
		
		ToggleButton moreButton = (ToggleButton) activity.findViewById(R.id.btn_more);
		if (!(activity instanceof MoreNavOptionsActivity)) {
			moreButton.setOnClickListener(listener);
		} else {
			moreButton.setTextColor(resources.getColor(R.color.white));
			moreButton.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.ic_more_on), null, null);
		}
	}

	/**
	 * Returns true when the view is a navigation button and its screen was started. It returns
	 * false for any other id, so the caller can handle its own buttons, as MyStuffActivity does
	 * with the gym button.
	 */
	public static boolean onClick(Activity activity, View view) {
		Intent intent = null;
		switch(view.getId()) {
		case R.id.btn_home:
			intent = new Intent(activity, SpotterActivity.class);
			break;
		case R.id.btn_countdown:
			intent = new Intent(activity, GoalCountdownActivity.class);
			break;
		case R.id.btn_calorie_equater:
			intent = new Intent(activity, CalorieEquaterActivity.class);
			break;
		case R.id.btn_class_finder:
			intent = new Intent(activity, ClassFinderActivity.class);
			break;
		case R.id.btn_more:
			intent = new Intent(activity, MoreNavOptionsActivity.class);
			break;
		}
		
		if (intent != null) {
			activity.startActivity(intent);
			return true;
		} else {
			return false;
		}
	}
	
}
