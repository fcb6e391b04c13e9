package com.google.android.maps;

import android.app.Activity;

/**
 * Plain stand-in for the map library's activity: an Activity that can hold a MapView. The map
 * renderer is not served; this package only lets the gym locator run.
 */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
