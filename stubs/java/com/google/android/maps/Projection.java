package com.google.android.maps;

import android.graphics.Point;

/**
 * Plain stand-in for the map library's projection: a linear mapping of the map view's centre and
 * span onto its width and height. The map renderer is not served; this package only lets the gym
 * locator run.
 */
public class Projection {
	private MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Returns the view pixel of the point, in out when it is given, else in a new Point.
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if(out == null) {
			out = new Point();
		}
		int width = mapView.getWidth();
		int height = mapView.getHeight();
		// The library uses a Mercator projection, while here latitude maps linearly too.
		out.x = width / 2 + (int)((long)(in.getLongitudeE6() - mapView.centerLongitudeE6) * width / mapView.longitudeSpanE6);
		out.y = height / 2 - (int)((long)(in.getLatitudeE6() - mapView.centerLatitudeE6) * height / mapView.latitudeSpanE6);
		return out;
	}
}
