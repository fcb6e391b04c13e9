/*
 * Checks GGSoapServiceImpl against a local GymService that serves stubs/server/gyms.xml. Each test
 * starts with a fresh copied database and a running service, and tearDown stops the service. The
 * tests cover gym lookups by zip, location, city and id; class names; a week of classes split into
 * seven day lists; the empty results every call gives once the service stops answering; and how a
 * days string places a class in the week.
 */
package com.braroren.android.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braroren.android.spotter.AppHost;
import com.braroren.android.spotter.classfinder.ClassInfo;
import com.braroren.android.spotter.gymlocator.Gym;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubservice.GymService;

@RunWith(RobolectricTestRunner.class)
public class GGSoapServiceTest {
	GymService service;
	/**
	 * JUnit builds a new instance for each test, so this is new each time; its calls reach the
	 * service through the proxy properties that AppHost sets.
	 */
	GGSoapServiceImpl soap = new GGSoapServiceImpl();
	// A week of December 2026, Monday to Sunday.
	Calendar monday = new GregorianCalendar(2026, Calendar.DECEMBER, 7);
	Calendar sunday = new GregorianCalendar(2026, Calendar.DECEMBER, 13);

	@Before
	public void setUp() throws Exception {
		AppHost.freshDatabase();
		service = AppHost.startGymService();
	}

	@After
	public void tearDown() {
		AppHost.stopGymService(service);
	}

	@Test
	public void findsGymsByZipLocationAndCityAndDetailsById() {
		// Each lookup's names are compared as ordered lists, so the order the service returns is
		// checked too.
		assertEquals(Arrays.asList("Loop Fitness Center", "Lincoln Park Fitness Center", "Wicker Park Fitness Center"), names(soap.getGymsByZip(60601)));
		assertEquals(Arrays.asList("Downtown Denver Fitness Center", "Cherry Creek Fitness Center"), names(soap.getGymsByLocation(39.7392, -104.9903)));
		assertEquals(Arrays.asList("Congress Avenue Fitness Center"), names(soap.getGymsByCity("Austin", "TX")));
		assertEquals(Arrays.asList("Lincoln Park Fitness Center"), names(soap.getGymDetails(102)));
		Gym gym = soap.getGymDetails(102).get(0);
		// Empty fields arrive empty, not as the SOAP placeholder.
		assertEquals("2550 N Clark St\nChicago IL, 60614", gym.getGymAddress());
		assertEquals("lincolnpark@fitness.example", gym.getGymEmail());
	}

	@Test
	public void findsClassesSplitByWeekdayFilteredAndSortedByStart() {
		assertEquals(new HashSet<String>(Arrays.asList("Yoga", "Cycle", "Boot Camp", "Pilates", "Kickboxing")), soap.getClassNames(101));
		// Pilates ended in November and Kickboxing starts in January; Cycle at 06:00 comes before Yoga at 18:30.
		assertEquals("[[Cycle, Yoga], [Yoga], [Cycle], [Yoga], [Cycle], [Boot Camp], [Boot Camp]]",
				soap.getClassesByWeek(101, null, monday, sunday).toString());
		// The name filter ignores case, and days without that class stay as empty lists, so the
		// week still has seven entries.
		assertEquals("[[Yoga], [Yoga], [], [Yoga], [], [], []]", soap.getClassesByWeek(101, "yOGA", monday, sunday).toString());
		ClassInfo kickboxing = soap.getClassDetails(1005).get(0);
		assertEquals("Kickboxing", kickboxing.getTitle());
		// An instructor missing from the reply is read as an empty string.
		assertEquals("", kickboxing.getInstructor());
	}

	@Test
	public void everyCallIsEmptyWhenTheServiceDoesNotAnswer() {
		// The address still points at the stand-in's port, where nothing listens any more.
		service.stop();
		assertTrue(soap.getGymsByZip(60601).isEmpty());
		assertTrue(soap.getGymsByLocation(41.8858, -87.6229).isEmpty());
		assertTrue(soap.getGymsByCity("Chicago", "IL").isEmpty());
		assertTrue(soap.getGymDetails(101).isEmpty());
		assertTrue(soap.getClassNames(101).isEmpty());
		// Even with no answer, the week keeps its seven day slots.
		assertEquals("[[], [], [], [], [], [], []]", soap.getClassesByWeek(101, null, monday, sunday).toString());
		assertTrue(soap.getClassDetails(1001).isEmpty());
	}

	@Test
	public void splitPutsAClassInEveryDayItsDaysMark() {
		ClassInfo weekends = new ClassInfo();
		weekends.setTitle("Weekends");
		// Each character marks one day, starting with Monday, and a 1 puts the class in that day's
		// list.
		weekends.setDays("0000011");
		ClassInfo shortDays = new ClassInfo();
		shortDays.setTitle("Short");
		// This string is shorter than seven, so only the days it covers are read and the class
		// lands on Tuesday alone.
		shortDays.setDays("01");
		ClassInfo noDays = new ClassInfo();
		// With days never set, the class appears on no day.
		noDays.setTitle("None");
		assertEquals("[[], [Short], [], [], [], [Weekends], [Weekends]]",
				soap.splitIntoArraysByDay(new ArrayList<ClassInfo>(Arrays.asList(weekends, shortDays, noDays))).toString());
	}

	/**
	 * Reduces gyms to their names so that whole lists can be compared with assertEquals.
	 */
	private static List<String> names(List<Gym> gyms) {
		List<String> names = new ArrayList<String>();
		for (Gym gym : gyms) {
			names.add(gym.getGymName());
		}
		return names;
	}
}
