package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the map library's map view: a plain background with the overlays drawn on
 * it. It keeps a centre and a span, and hands each tap (touch up) to its overlays while it is
 * clickable. The map renderer is not served; this package only lets the gym locator run.
 */
public class MapView extends View {
	/** The smallest span shown, about a kilometre. */
	static final int MIN_SPAN_E6 = 10000;

	int centerLatitudeE6;
	int centerLongitudeE6;
	int latitudeSpanE6 = MIN_SPAN_E6;
	int longitudeSpanE6 = MIN_SPAN_E6;

	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller = new MapController(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		// No API key or MapActivity host is checked here, while the library's MapView throws
		// without them.
		super(context, attrs);
		setClickable(true);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 230, 220));
		for(Overlay overlay : overlays) {
			overlay.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isClickable() && event.getAction() == MotionEvent.ACTION_UP) {
			for(Overlay overlay : overlays) {
				if(overlay.onTap((int)event.getX(), (int)event.getY(), this)) {
					return true;
				}
			}
		}
		return isClickable();
	}
}
