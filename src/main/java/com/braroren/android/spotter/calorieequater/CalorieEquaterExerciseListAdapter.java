/*
 * Lists Exercise objects in the shared carat-row adapter, so each row's text is the exercise's
 * toString, which is its name.
 */
package com.braroren.android.spotter.calorieequater;

import android.app.Activity;

import com.braroren.android.spotter.navigation.SpotterListAdapter;

/**
 * Rows of the browse list, one Exercise each.
 */
public class CalorieEquaterExerciseListAdapter extends SpotterListAdapter {

	public CalorieEquaterExerciseListAdapter(Activity context, int layoutId, int textId, int caratId, Object[] exercises) {
		super(context, layoutId, textId, caratId, exercises);
	}
}
