package com.google.android.maps;

/**
 * Plain stand-in for the map library's controller: moves the map view's centre and span. The map
 * renderer is not served; this package only lets the gym locator run.
 */
public class MapController {
	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Shows the span with a quarter more around it, so points on its edges stay in view, and never
	 * less than MapView.MIN_SPAN_E6 (a single point gives a span of 0).
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.latitudeSpanE6 = Math.max(latSpanE6 + latSpanE6 / 4, MapView.MIN_SPAN_E6);
		mapView.longitudeSpanE6 = Math.max(lonSpanE6 + lonSpanE6 / 4, MapView.MIN_SPAN_E6);
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		// The centre jumps at once, while the library's animateTo pans smoothly.
		mapView.centerLatitudeE6 = point.getLatitudeE6();
		mapView.centerLongitudeE6 = point.getLongitudeE6();
		mapView.invalidate();
	}
}
