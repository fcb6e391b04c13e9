package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Plain stand-in for the map library's overlay: something MapView draws over the map and hands
 * taps to. The map renderer is not served; this package only lets the gym locator run.
 */
public class Overlay {
	/**
	 * The library's draw also takes a shadow flag.
	 */
	public void draw(Canvas canvas, MapView mapView) {
	}

	/**
	 * Called by MapView with a tap at view pixel x, y; true when this overlay took the tap.
	 */
	public boolean onTap(int x, int y, MapView mapView) {
		return false;
	}
}
