package com.braroren.android.spotter;

import java.util.ArrayList;

public class HomePositions {
	private static final ArrayList<float[]> positions = new ArrayList<float[]>();
	
	/**
	 * Appends to a static list, so each call adds eight more entries, and indexes 0-7 keep the
	 * first call's points.
	 */
	public void populateHomePositions(int middleOfScreen) {
		for(float theta = 0; theta < 360; theta += 45) {
			// Point on a circle every 45 degrees, shifted down by the radius
			float x = (float)(middleOfScreen*Math.cos(Math.toRadians(theta)));
			// With radius 240, 0° gives (240, 240) and 90° gives about (0, 480).
			float y = (float)(middleOfScreen*Math.sin(Math.toRadians(theta)))+middleOfScreen;
			positions.add(new float[] {x, y});
		}		
	}
	
	/*
	 * Return the midpoint x value of the position index
	 */
	public static float getMidpointX(int position) {
		return HomePositions.positions.get(position)[0];
	}

	/*
	 * Return the midpoint y value of the position index
	 */
	public static float getMidpointY(int position) {
		return HomePositions.positions.get(position)[1];
	}
}
