/*
 * Robolectric tests of the gym locator's map, list and details screens, against a stub GymService
 * started for each test and a Geocoder shadow that places only "Denver". setUp runs AsyncTask work
 * inline and sets downtown Chicago as the last known location before the map screen starts, so the
 * map opens with the Chicago gyms pinned. A test that needs to step through background work swaps
 * in a paused executor. The helpers act on views by their content description, tap pins with real
 * touch events at their screen pixels, and check that each pin lies inside the map and that the
 * bubble opens at fixed offsets from the pin.
 */
package com.braroren.android.spotter.gymlocator;

import static com.braroren.android.spotter.Screens.next;
import static com.braroren.android.spotter.Screens.start;
import static com.braroren.android.spotter.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braroren.android.spotter.AppHost;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.classfinder.ClassFinderClassListingActivity;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubservice.GymService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GymLocatorTest.DenverGeocoder.class)
public class GymLocatorTest {
	/**
	 * Gym names in pin and row order, as List.toString prints them.
	 */
	static final String CHICAGO = "[Loop Fitness Center, Lincoln Park Fitness Center, Wicker Park Fitness Center]";
	static final String DENVER = "[Downtown Denver Fitness Center, Cherry Creek Fitness Center]";
	static final String LOOP = "180 N Michigan Ave\nSuite 300\nChicago IL, 60601";
	GymService service;
	GymLocatorActivity map;

	/** Robolectric's geocoder answers only the listener calls; this answers the app's blocking one, for Denver. */
	@Implements(Geocoder.class)
	public static class DenverGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			List<Address> found = new ArrayList<Address>();
			// Every other name, zip codes included, gets an empty list.
			if (name.equals("Denver")) {
				found.add(new Address(Locale.US));
				found.get(0).setLatitude(39.7392);
				found.get(0).setLongitude(-104.9903);
			}
			return found;
		}
	}

	@Before
	public void setUp() throws Exception {
		AppHost.freshDatabase();
		// Background work of AsyncTasks runs at once on the calling thread, so results are ready
		// by the time the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		service = AppHost.startGymService();
		// The last known network location is downtown Chicago.
		here(41.8858, -87.6229);
		// The location is set before the activity starts, because the first gym lookup reads it.
		map = start(GymLocatorActivity.class, null);
	}

	private static void here(double latitude, double longitude) {
		Location here = new Location("network");
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		// Only the "network" provider gets a last known location.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("network", here);
	}

	@After
	public void tearDown() {
		AppHost.stopGymService(service);
	}

	@Test
	public void mapPinsNearbyGymsWhoseBubbleOpensDetails() {
		MapView mv = (MapView) map.findViewById(R.id.mapview);
		assertEquals(CHICAGO, pins(map));
		// Pixel positions of the Loop, Lincoln Park and Wicker Park gyms under the map's current
		// projection.
		Point loop = pixel(mv, 41.8853, -87.6245), lincolnPark = pixel(mv, 41.9289, -87.6431), wickerPark = pixel(mv, 41.9097, -87.6768);
		// Fitted: the pins spread over most of the map.
		assertTrue(loop.x - wickerPark.x > mv.getWidth() / 2 && loop.y - lincolnPark.y > mv.getHeight() / 2);
		// Pin 1 is Lincoln Park, the second name in CHICAGO.
		tapPin(map, 1);
		assertEquals("Lincoln Park Fitness Center: 2550 N Clark St", text(map, R.id.title) + ": " + text(map, R.id.details));
		click(map, "Details");
		assertEquals("2550 N Clark St\nChicago IL, 60614", text(next(map, GymLocatorGymDetailsActivity.class), R.id.gymDetailsAddress));
		View bubble = map.findViewById(R.id.bubbleLayout);
		// Clicking the open bubble hides it.
		bubble.performClick();
		assertEquals(View.GONE, bubble.getVisibility());
		// The map is moved far away first, so that Locate bringing Lincoln Park back to the same
		// pixel shows that it restores the same fitted view.
		mv.getController().animateTo(new GeoPoint(0, 0));
		click(map, "Locate");
		assertEquals(lincolnPark, pixel(mv, 41.9289, -87.6431));

		// Every pin, here and in Denver, can be tapped where the screen shows it.
		for (String place : new String[] {null, "Denver"}) {
			if (place != null) {
				search(map, place);
			}
			for (int pin = 0; pin < pinOverlay(mv).size(); pin++) {
				tapPin(map, pin);
				// The bubble is closed after each tap, so the next tap opens it afresh.
				bubble.performClick();
			}
		}
	}

	@Test
	public void withNoGymNearTheMapStaysWhereTheUserMovedIt() {
		// Madison, with no gym near; Locate is tapped before the location is known.
		here(43.0731, -89.4012);
		// Background tasks now wait until runAll, so Locate can be tapped, and the map moved,
		// before any gym lookup has finished.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		GymLocatorActivity madison = start(GymLocatorActivity.class, null);
		click(madison, "Locate");
		MapView mv = (MapView) madison.findViewById(R.id.mapview);
		// The Madison location in microdegrees, the units GeoPoint takes.
		GeoPoint there = new GeoPoint(43073100, -89401200);
		mv.getController().animateTo(there);
		background.runAll();
		// Idling the main looper delivers the finished tasks' results to the screen.
		shadowOf(Looper.getMainLooper()).idle();
		Point centre = new Point(mv.getWidth() / 2, mv.getHeight() / 2);
		// The point the user moved to is still at the centre, because no gym result moved the map.
		assertEquals(centre, mv.getProjection().toPixels(there, null));
		click(madison, "Locate");
		assertEquals(centre, mv.getProjection().toPixels(there, null));
	}

	@Test
	public void searchesAPlaceOrAZipOnMapAndList() {
		// A bubble open on a Chicago gym goes when the Denver gyms come.
		tapPin(map, 2);
		search(map, "Denver");
		// The bubble opened on Wicker Park (pin 2) is hidden once the Denver pins replace the
		// Chicago ones.
		assertEquals(View.GONE, map.findViewById(R.id.bubbleLayout).getVisibility());
		assertEquals(DENVER, pins(map));
		search(map, "78701");
		assertEquals("[Congress Avenue Fitness Center]", pins(map));
		// Nothing found: the pins and the gyms behind them stay.
		for (String nothing : new String[] {"", "7870", "53703"}) {
			search(map, nothing);
			assertEquals("[Congress Avenue Fitness Center]", pins(map));
		}
		tapPin(map, 0);
		click(map, "Details");
		assertEquals("600 Congress Ave\nLower Level\nAustin TX, 78701", text(next(map, GymLocatorGymDetailsActivity.class), R.id.gymDetailsAddress));
	}

	@Test
	public void listShowsDistancesAndOpensDetailsClassesAndMap() {
		GymLocatorListActivity list = list();
		// A search opens a new list; this one keeps acting on its own gyms.
		search(list, "Denver");
		// The search started a new list activity, which shows Denver, while this list keeps the
		// Chicago rows.
		assertEquals(DENVER, rows(next(list, GymLocatorListActivity.class), R.id.text1));
		assertEquals(CHICAGO, rows(list, R.id.text1));
		assertEquals("[180 N Michigan Ave, 2550 N Clark St, 1550 N Milwaukee Ave]", rows(list, R.id.text2));
		// Distances are in miles from the Chicago location set in setUp, in row order.
		assertEquals("[0.09 Miles, 3.15 Miles, 3.23 Miles]", rows(list, R.id.text4));
		list.getListView().performItemClick(null, 0, 0);
		assertEquals(LOOP, text(next(list, GymLocatorGymDetailsActivity.class), R.id.gymDetailsAddress));
		// getChildAt needs the list's rows to be laid out. Row 1 is Lincoln Park, so its classes
		// button opens that gym's classes.
		list.getListView().getChildAt(1).findViewById(R.id.classes).performClick();
		assertEquals("2550 N Clark St\nChicago IL, 60614", text(next(list, ClassFinderClassListingActivity.class), R.id.classFinderGymAddress));
		click(list, "Map");
		assertEquals(CHICAGO, pins(next(list, GymLocatorActivity.class)));
	}

	@Test
	public void detailsShowTheGymAndMakeItTheDefault() {
		GymLocatorListActivity list = list();
		list.getListView().performItemClick(null, 0, 0);
		GymLocatorGymDetailsActivity details = next(list, GymLocatorGymDetailsActivity.class);
		assertEquals("loop@fitness.example", text(details, R.id.gymDetailsEmailAddress));
		assertEquals("(312) 555-0101\n(312) 555-0102", text(details, R.id.gymDetailsPhoneNumber));
		assertEquals("Mon-Fri 5:00 AM - 11:00 PM, Sat-Sun 7:00 AM - 8:00 PM", text(details, R.id.gymDetailsHours));
		TextView makeDefault = (TextView) details.findViewById(R.id.setGymDefaultButton);
		makeDefault.performClick();
		assertEquals("This is your default gym", makeDefault.getText().toString());
		GGDatabaseImpl db = new GGDatabaseImpl(RuntimeEnvironment.getApplication());
		db.openDataBase();
		// Making the Loop gym the default stores id 101 in the database.
		assertEquals(Integer.valueOf(101), db.getDefaultGymId());
		db.close();

		details.findViewById(R.id.checkOutClassesButton).performClick();
		assertEquals(LOOP, text(next(details, ClassFinderClassListingActivity.class), R.id.classFinderGymAddress));
		click(details, "Send info");
		Intent send = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text carries name, address lines, city line and email, each on its own line.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Loop Fitness Center\n180 N Michigan Ave\nSuite 300\nChicago, IL 60601\nloop@fitness.example"));
	}

	@Test
	public void myGymOpensTheDefaultGymOrAsksForOne() {
		// The list screen is started from the map, so both screens are checked with the same
		// database state.
		Activity[] screens = { map, list() };
		// No default gym, then one that the service doesn't know.
		for (String id : new String[] {null, "999"}) {
			setDefaultGym(id);
			for (Activity screen : screens) {
				click(screen, "My gym");
				assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setDefaultGym), ShadowToast.getTextOfLatestToast());
			}
		}
		// Two ids times two screens gives 4 toasts.
		assertEquals(4, ShadowToast.shownToastCount());
		setDefaultGym("103");
		for (Activity screen : screens) {
			click(screen, "My gym");
			GymLocatorGymDetailsActivity details = next(screen, GymLocatorGymDetailsActivity.class);
			assertEquals("1550 N Milwaukee Ave\n2nd Floor\nChicago IL, 60622", text(details, R.id.gymDetailsAddress));
			assertEquals("This is your default gym", text(details, R.id.setGymDefaultButton));
		}
	}

	@Test
	public void onlyFiveCharactersAboveZeroAreAZip() {
		// Four and six characters, all zeros, a negative number and letters each give null, while
		// the five-digit "78701" gives one gym.
		for (String notZip : new String[] { "7870", "787011", "00000", "-1234", "Austn" }) {
			assertEquals(null, GymLocatorUtility.getGymsByZip(notZip));
		}
		assertEquals(1, GymLocatorUtility.getGymsByZip("78701").size());
	}

	private static void setDefaultGym(String id) {
		// null does nothing, so the database keeps whatever default it already has.
		if (id != null) {
			GGDatabaseImpl db = new GGDatabaseImpl(RuntimeEnvironment.getApplication());
			db.openDataBase();
			db.setDefaultGymId(id);
			db.close();
		}
	}

	private GymLocatorListActivity list() {
		click(map, "List");
		return next(map, GymLocatorListActivity.class);
	}

	private static void search(Activity screen, String text) {
		((TextView) screen.findViewById(R.id.searchText)).setText(text);
		// Clicks the view described as "Search" on the same screen.
		click(screen, "Search");
	}

	/** Clicks the shown view of this content description. */
	private static void click(Activity screen, String description) {
		ArrayList<View> found = new ArrayList<View>();
		// Searches the whole window by content description. If nothing matches, get(0) throws and
		// the test fails there.
		screen.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		found.get(0).performClick();
		// Runs what the click posted to the main looper, such as task results, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String rows(ListActivity list, int id) {
		List<CharSequence> texts = new ArrayList<CharSequence>();
		ListView rows = list.getListView();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is built anew from the adapter with no view to reuse, so every row is read,
			// including rows off screen.
			texts.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(id)).getText());
		}
		return texts.toString();
	}

	private static Point pixel(MapView mv, double latitude, double longitude) {
		// Degrees become microdegrees, truncated by the int cast: 41.8853 gives 41885300.
		return mv.getProjection().toPixels(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)), null);
	}

	/** The pinned gyms' names, each pin checked to be in the map's view. */
	private static String pins(GymLocatorActivity map) {
		MapView mv = (MapView) map.findViewById(R.id.mapview);
		GymLocatorItemizedOverlay pins = pinOverlay(mv);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < pins.size(); i++) {
			Point at = mv.getProjection().toPixels(pins.createItem(i).getPoint(), null);
			// Rect.contains leaves out the right and bottom edges, so a pin exactly on them fails.
			assertTrue(new Rect(0, 0, mv.getWidth(), mv.getHeight()).contains(at.x, at.y));
			names.add(pins.createItem(i).getTitle());
		}
		return names.toString();
	}

	/** The one overlay of pins that the map shows. */
	private static GymLocatorItemizedOverlay pinOverlay(MapView mv) {
		// Filters a copy, so the map's own overlay list is left unchanged.
		List<Overlay> pins = new ArrayList<Overlay>(mv.getOverlays());
		pins.removeIf(overlay -> !(overlay instanceof GymLocatorItemizedOverlay));
		// Exactly one pin overlay must be present, so a search that adds a second overlay instead
		// of replacing the first fails here.
		assertEquals(1, pins.size());
		return (GymLocatorItemizedOverlay) pins.get(0);
	}

	/**
	 * Taps the pin through the window where the screen shows it, and checks that its bubble and
	 * triangle open at the places the overlay gives them in map pixels.
	 */
	private static void tapPin(GymLocatorActivity map, int index) {
		MapView mv = (MapView) map.findViewById(R.id.mapview);
		OverlayItem pin = pinOverlay(mv).createItem(index);
		Point at = mv.getProjection().toPixels(pin.getPoint(), null);
		int[] origin = new int[2], bubble = new int[2], triangle = new int[2];
		// The map's offset in the window turns the pin's map pixel into the window coordinate that
		// is touched.
		mv.getLocationInWindow(origin);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// A down then an up at the same point is a tap, sent through the decor view so normal
			// touch dispatch reaches the map.
			map.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, origin[0] + at.x, origin[1] + at.y, 0));
		}
		AppHost.pass(100);
		assertEquals(pin.getTitle(), text(map, R.id.title));
		map.findViewById(R.id.bubbleLayout).getLocationInWindow(bubble);
		map.findViewById(R.id.triangleWrapper).getLocationInWindow(triangle);
		// Both positions are compared as one string, so a failure shows both. For a pin at (200,
		// 300), the triangle is expected at (190, 375) and the bubble's top at 275, both relative
		// to the map.
		assertEquals(new Point(at.x - 10, at.y + 75) + " " + (at.y - 25),
				new Point(triangle[0] - origin[0], triangle[1] - origin[1]) + " " + (bubble[1] - origin[1]));
	}
}
