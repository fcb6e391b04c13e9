/*
 * Drives the class finder screens under Robolectric against a stub gym service that is started
 * before each test and stopped after it, on a fresh database each time. Each test stores a default
 * gym, starts the entry screen and follows the intents it fires to the next screen through the
 * Screens helpers. Expected schedules come straight from the SOAP client for the same gym and
 * week, and are compared with what the lists hold by their toString forms. AsyncTasks run inline,
 * so screens are loaded when started, unless a test swaps in a paused executor to catch the
 * loading state.
 */
package com.braroren.android.spotter.classfinder;

import static com.braroren.android.spotter.Screens.click;
import static com.braroren.android.spotter.Screens.loading;
import static com.braroren.android.spotter.Screens.next;
import static com.braroren.android.spotter.Screens.start;
import static com.braroren.android.spotter.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braroren.android.soap.GGSoapServiceImpl;
import com.braroren.android.spotter.AppHost;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.gymlocator.GymLocatorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubservice.GymService;

@RunWith(RobolectricTestRunner.class)
public class ClassFinderTest {
	/**
	 * Matches the text of the week list's group headers and of the day screen's date, so headers
	 * can be parsed back into dates and dates formatted into expected headers.
	 */
	SimpleDateFormat day = new SimpleDateFormat("EEEE, MMMM d, yyyy");
	GymService service;

	@Before
	public void setUp() throws Exception {
		AppHost.freshDatabase();
		// Runs each AsyncTask on the calling thread, so a screen has its service data as soon as
		// start returns.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		service = AppHost.startGymService();
	}

	@After
	public void tearDown() {
		AppHost.stopGymService(service);
	}

	@Test
	public void entryShowsTheDefaultGymOrOffersToSelectOne() {
		ClassFinderActivity entry = start(ClassFinderActivity.class, null);
		click(entry, R.id.selectGymButton);
		// With no default gym stored, the select button opens the gym locator.
		assertEquals(GymLocatorActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		// A default gym that the service doesn't know.
		setDefaultGym("999");
		// An id that the service cannot resolve still leaves the screen offering to select a gym.
		assertNotNull(start(ClassFinderActivity.class, null).findViewById(R.id.selectGymButton));
		setDefaultGym("101");
		entry = start(ClassFinderActivity.class, null);
		assertEquals("Loop Fitness Center", text(entry, R.id.gymNameText));
		assertEquals("180 N Michigan Ave\nSuite 300\nChicago IL, 60601", text(entry, R.id.gymAddressText));
		click(entry, R.id.changeGymButton);
		assertEquals(GymLocatorActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void entryAndSearchLoadFromTheServiceWhileTheScreenIsUp() {
		setDefaultGym("101");
		PausedExecutorService background = new PausedExecutorService();
		// From here background tasks queue up until runAll, which lets the test see the screens
		// before their data arrives.
		ShadowPausedAsyncTask.overrideExecutor(background);
		ClassFinderActivity entry = start(ClassFinderActivity.class, null);
		assertTrue(loading());
		// The gym name stays empty until the queued task has run.
		assertEquals("", text(entry, R.id.gymNameText));
		background.runAll();
		// runAll only executes the background work; idling the main looper delivers the results to
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading());
		assertEquals("Loop Fitness Center", text(entry, R.id.gymNameText));

		click(entry, R.id.searchByClassButton);
		ClassFinderSearchByClassActivity search = next(entry, ClassFinderSearchByClassActivity.class);
		assertTrue(loading());
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading());
		// Five class names, the same ones the search test lists.
		assertEquals(5, search.getListAdapter().getCount());
	}

	@Test
	public void scheduleShowsTodayAndTheWeekAndStepsAWeek() throws Exception {
		ClassFinderClassListingActivity listing = schedule();
		Calendar date = Calendar.getInstance();
		assertDayShows(listing, date);
		click(listing, R.id.classFinderWeekButton);
		// Week mode shows, group by group, the service's classes for the Monday-to-Sunday week
		// that the list heads.
		assertEquals(expected(listing, null).toString(), shown(listing));

		Calendar nextMonday = Calendar.getInstance();
		// The first group header is the Monday of the week shown, so adding 7 days gives the
		// header expected after stepping forward.
		nextMonday.setTime(day.parse(group(listing, 0)));
		nextMonday.add(Calendar.DATE, 7);
		click(listing, R.id.classFinderNextDate);
		assertEquals(day.format(nextMonday.getTime()), group(listing, 0));
		assertEquals(expected(listing, null).toString(), shown(listing));

		// Day after a week step: the same weekday in the week shown.
		click(listing, R.id.classFinderDayButton);
		// The day screen keeps today's weekday but moves into the week the week step reached, so
		// the expected date is today plus 7.
		date.add(Calendar.DATE, 7);
		assertDayShows(listing, date);
		// Eight day steps back and forth each cross a week's start or end.
		for (int step : new int[] {-1, 1}) {
			// Eight steps back, then eight forward, end on the same date; eight exceeds a week, so
			// from any weekday the walk passes a Monday-to-Sunday boundary in both directions.
			for (int days = 0; days < 8; days++) {
				click(listing, step < 0 ? R.id.classFinderPreviousDate : R.id.classFinderNextDate);
				date.add(Calendar.DATE, step);
				assertDayShows(listing, date);
			}
		}
	}

	@Test
	public void searchListsTheClassNamesAndOpensTheScheduleOfOne() throws Exception {
		setDefaultGym("101");
		ClassFinderActivity entry = start(ClassFinderActivity.class, null);
		click(entry, R.id.searchByClassButton);
		ClassFinderSearchByClassActivity search = next(entry, ClassFinderSearchByClassActivity.class);
		assertEquals("[Boot Camp, Cycle, Kickboxing, Pilates, Yoga]", items(search.getListAdapter()));
		// Position 4 is the fifth name, Yoga, in the sorted list checked above.
		search.getListView().performItemClick(null, 4, 4);
		ClassFinderClassListingActivity yoga = next(search, ClassFinderClassListingActivity.class);
		click(yoga, R.id.classFinderWeekButton);
		assertEquals(expected(yoga, "Yoga").toString(), shown(yoga));
		// The filter passed by the search keeps other classes out of the week shown.
		assertFalse(shown(yoga).contains("Cycle"));
	}

	@Test
	public void detailsShowTheTappedClassAndShareIt() {
		ClassFinderClassListingActivity listing = schedule();
		click(listing, R.id.classFinderWeekButton);
		ExpandableListView week = (ExpandableListView) listing.findViewById(R.id.classWeekListView);
		// Monday's first class.
		week.performItemClick(null, week.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		ClassFinderClassDetailsActivity details = next(listing, ClassFinderClassDetailsActivity.class);
		assertEquals(group(listing, 0), text(details, R.id.classDetailsDate));
		assertEquals("6:00 AM - 6:45 AM: Cycle", text(details, R.id.classDetailsTimeAndTitle));
		assertEquals("Dana Whitfield", text(details, R.id.classDetailsInstructor));
		assertEquals("Forty-five minutes of indoor cycling intervals set to music.", text(details, R.id.classDetailsDescription));
		click(details, R.id.share);
		Intent send = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String message = send.getStringExtra(Intent.EXTRA_TEXT);
		// The message is passed as the assertion's text so a failure shows what was shared.
		assertTrue(message, message.contains("Cycle") && message.contains("6:00 AM - 6:45 AM") && message.endsWith("set to music."));
	}

	@Test
	public void classInfoFormatsTimesAndClearsServiceText() {
		ClassInfo info = new ClassInfo();
		info.setStartTime("00:05");
		info.setEndTime("13:30");
		// Times are 24-hour "HH:mm" in and 12-hour out: 00:05 becomes 12:05 AM and 13:30 becomes
		// 1:30 PM.
		assertEquals("12:05 AM - 1:30 PM", info.getFormattedTimes());
		// This literal text is cleared to empty, and with no end time the formatted range is empty
		// too.
		info.setEndTime("anyType{}");
		assertEquals("", info.getEndTime());
		assertEquals("", info.getFormattedTimes());
		info.setDescription("Cardio\r\n\r\nblast\n");
		// Carriage returns and newlines are removed without putting spaces in their place.
		assertEquals("Cardioblast", info.getDescription());
	}

	private ClassFinderClassListingActivity schedule() {
		setDefaultGym("101");
		ClassFinderActivity entry = start(ClassFinderActivity.class, null);
		click(entry, R.id.seeScheduleButton);
		// The listing opens in day mode on today's date.
		return next(entry, ClassFinderClassListingActivity.class);
	}

	/** The service's classes of gym 101 in the week that the week list heads, checked to run Monday to Sunday. */
	private List<ArrayList<ClassInfo>> expected(ClassFinderClassListingActivity listing, String filter) throws Exception {
		Calendar monday = Calendar.getInstance();
		monday.setTime(day.parse(group(listing, 0)));
		// Fails unless the week list starts on a Monday, and then checks that group 6 is the
		// Sunday six days later.
		assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
		Calendar sunday = (Calendar) monday.clone();
		sunday.add(Calendar.DATE, 6);
		assertEquals(day.format(sunday.getTime()), group(listing, 6));
		// A null filter asks for every class of the week; the result holds one list per day,
		// Monday first.
		return new GGSoapServiceImpl().getClassesByWeek(101, filter, monday, sunday);
	}

	/** The day list shows the date and the service's classes of that date's week (Monday first) and weekday. */
	private void assertDayShows(ClassFinderClassListingActivity listing, Calendar date) throws Exception {
		assertEquals(day.format(date.getTime()), text(listing, R.id.classFinderDate));
		// Maps Calendar's Sunday=1 to Saturday=7 onto Monday=0 to Sunday=6: Monday (2) gives
		// (2+5)%7 = 0, and Sunday (1) gives 6.
		int weekday = (date.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		Calendar monday = (Calendar) date.clone();
		// Stepping back that many days from the date reaches the Monday of its week.
		monday.add(Calendar.DATE, -weekday);
		// The week loaded, whose weekday the day list shows, is the date's.
		assertEquals(day.format(monday.getTime()), group(listing, 0));
		assertEquals(expected(listing, null).get(weekday).toString(),
				items(((ListView) listing.findViewById(R.id.classSingleDayListView)).getAdapter()));
	}

	private static String group(ClassFinderClassListingActivity listing, int index) {
		// Group headers are the formatted date strings of the week's days.
		return (String) ((ExpandableListView) listing.findViewById(R.id.classWeekListView)).getExpandableListAdapter().getGroup(index);
	}

	/** The classes of the week list, day by day. */
	private static String shown(ClassFinderClassListingActivity listing) {
		ExpandableListAdapter days = ((ExpandableListView) listing.findViewById(R.id.classWeekListView)).getExpandableListAdapter();
		List<List<Object>> week = new ArrayList<List<Object>>();
		for (int group = 0; group < days.getGroupCount(); group++) {
			week.add(new ArrayList<Object>());
			for (int child = 0; child < days.getChildrenCount(group); child++) {
				week.get(group).add(days.getChild(group, child));
			}
		}
		return week.toString();
	}

	private static String items(ListAdapter rows) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < rows.getCount(); i++) {
			items.add(rows.getItem(i));
		}
		return items.toString();
	}

	private static void setDefaultGym(String id) {
		// Each write opens and closes its own connection, so the next screen started reads the new
		// default.
		GGDatabaseImpl db = new GGDatabaseImpl(RuntimeEnvironment.getApplication());
		db.openDataBase();
		db.setDefaultGymId(id);
		db.close();
	}
}
