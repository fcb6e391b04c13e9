package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Plain stand-in for the map library's itemized overlay: draws one marker per item and turns a
 * tap near an item into onTap(index). The map renderer is not served; this package only lets the
 * gym locator run.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** A tap this many pixels or fewer from an item's point hits the item. */
	private static final int TAP_RADIUS = 40;

	private Drawable marker;
	private ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	/**
	 * Sets the marker's bounds so that its bottom centre sits on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	/**
	 * Reads the items again through size() and createItem().
	 */
	protected final void populate() {
		items.clear();
		for(int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView) {
		Point point = new Point();
		for(Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), point);
			canvas.save();
			canvas.translate(point.x, point.y);
			// Every item gets the default marker, while the library lets items supply their own.
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Hands the tap to onTap(index) of the nearest item within TAP_RADIUS, if any.
	 */
	@Override
	public boolean onTap(int x, int y, MapView mapView) {
		// Hits use TAP_RADIUS here, while the library's ItemizedOverlay hit-tests each marker's
		// bounds and receives taps as a GeoPoint, not pixels.
		int nearest = -1;
		long nearestDistance = (long)TAP_RADIUS * TAP_RADIUS;
		Point point = new Point();
		for(int i = 0; i < items.size(); i++) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), point);
			long distance = (long)(point.x - x) * (point.x - x) + (long)(point.y - y) * (point.y - y);
			if(distance <= nearestDistance) {
				nearest = i;
				nearestDistance = distance;
			}
		}
		return nearest >= 0 && onTap(nearest);
	}
}
