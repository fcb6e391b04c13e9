/*
 * The gym locator activity builds this type and passes itself in, and the type keeps no state.
 */
package com.braroren.android.spotter.gymlocator;

/**
 * Location listener of the gym locator screen. The screen creates it but registers it nowhere; it
 * maps gyms from the last known location instead.
 */
public class GymLocationListener {

	public GymLocationListener(GymLocatorActivity activity) {
	}
}
