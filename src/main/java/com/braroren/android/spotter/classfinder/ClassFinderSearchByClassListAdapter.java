/*
 * Feeds an array of class-name strings to the shared carat-row adapter, so each row shows one name
 * with the gold arrow.
 */
package com.braroren.android.spotter.classfinder;

import android.app.Activity;

import com.braroren.android.spotter.navigation.SpotterListAdapter;

/**
 * Rows of the search-by-class list, one class name each.
 */
public class ClassFinderSearchByClassListAdapter extends SpotterListAdapter {

	public ClassFinderSearchByClassListAdapter(Activity context, int layoutId, int textId, int caratId, String[] classNames) {
		super(context, layoutId, textId, caratId, classNames);
	}
}
