/*
 * Starts the home screen on an empty data folder with a real display. It checks that the database
 * file is written and that all eight ring buttons sit in the overlay, each in the slot of its list
 * index and centred on that slot's x.
 */
package com.braroren.android.spotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.gesture.GestureOverlayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

	@Before
	public void setUp() {
		AppHost.realDisplay();
		// Only the folder is prepared, with no database, so a non-empty file afterwards shows that
		// the start wrote it.
		AppHost.freshDataFolder();
	}

	@Test
	public void startCopiesTheDatabaseAndShowsTheRing() {
		SpotterActivity home = Robolectric.buildActivity(SpotterActivity.class).setup().get();
		AppHost.pass(5000);

		assertTrue(AppHost.DATABASE.length() > 0);
		GestureOverlayView overlay = (GestureOverlayView) home.findViewById(R.id.homeGestureOverlay);
		assertEquals(8, SpotterActivity.buttonList.size());
		for (int slot = 0; slot < 8; slot++) {
			HomeNavigationButton button = SpotterActivity.buttonList.get(slot);
			// A button counts as placed if it is a direct child of the overlay or can be found by
			// id below it.
			assertTrue(overlay.indexOfChild(button) >= 0 || overlay.findViewById(button.getId()) == button);
			assertEquals(slot, button.getCurrentPositionIndex());
			// Laid out centred on its slot of the ring.
			assertEquals(Math.round(HomePositions.getMidpointX(slot)), button.getLeft() + HomeNavigationButton.HOME_NAV_IMAGE_WIDTH / 2, 1);
		}
	}
}
