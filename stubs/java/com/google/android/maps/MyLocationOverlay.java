package com.google.android.maps;

import android.content.Context;

/**
 * Plain stand-in for the map library's my-location overlay. The app never turns it on, so it
 * draws nothing. The map renderer is not served; this package only lets the gym locator run.
 */
public class MyLocationOverlay extends Overlay {
	/**
	 * Both arguments are ignored here.
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
	}
}
