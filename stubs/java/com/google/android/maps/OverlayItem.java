package com.google.android.maps;

/**
 * Plain stand-in for the map library's overlay item: a point with a title and a snippet. The map
 * renderer is not served; this package only lets the gym locator run.
 */
public class OverlayItem {
	private GeoPoint point;
	private String title;
	private String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
