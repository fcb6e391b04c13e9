/*
 * Drives the calorie screens from the intro to the conversion and the browse list, on a fresh
 * database in each test. It checks that the hide-intro choice is saved and honoured, that basic
 * info is checked, saved and prefilled, and that the conversion shows a meal's minutes for random
 * and chosen exercises. It also checks that CalorieEquaterModel clamps, rounds and validates its
 * inputs. The helpers chain screens with Screens.next, which asserts each started activity's
 * class, and read expected exercise values straight from GGDatabaseImpl.
 */
package com.braroren.android.spotter.calorieequater;

import static com.braroren.android.spotter.Screens.next;
import static com.braroren.android.spotter.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.braroren.android.spotter.AppHost;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;

@RunWith(RobolectricTestRunner.class)
public class CalorieEquaterTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshDatabase();
	}

	/** The intro's "Let's get started", with "hide this" as given. */
	private static CalorieEquaterBasicInfoActivity basicInfo(boolean hide) {
		CalorieEquaterActivity intro = Robolectric.buildActivity(CalorieEquaterActivity.class).setup().get();
		((CheckBox) intro.findViewById(R.id.hideCalorieEquaterDescription)).setChecked(hide);
		// The click saves the checkbox into the user info and starts the basic info screen, which
		// next() checks and then builds.
		intro.findViewById(R.id.letsgetstarted).performClick();
		return next(intro, CalorieEquaterBasicInfoActivity.class);
	}

	/** Enters the weight and 5 ft 10 in, picks the first meal that mealStart completes to, and presses Next. */
	private static void fillIn(Activity basic, String weight, String mealStart, int servings) {
		((EditText) basic.findViewById(R.id.weight)).setText(weight);
		((EditText) basic.findViewById(R.id.feet)).setText("5");
		((EditText) basic.findViewById(R.id.inches)).setText("10");
		if (mealStart != null) {
			AutoCompleteTextView meal = (AutoCompleteTextView) basic.findViewById(R.id.meal);
			meal.setText(mealStart);
			// Idling lets the text filter finish on the main looper before the drop-down is shown,
			// and again before an entry is chosen.
			idle();
			meal.showDropDown();
			idle();
			// Selecting row 0 and completing sets the meal to the first match, for example Banana
			// for "Ban".
			meal.setListSelection(0);
			meal.performCompletion();
		}
		((Spinner) basic.findViewById(R.id.servings)).setSelection(servings - 1);
		idle();
		basic.findViewById(R.id.submit).performClick();
	}

	/** The conversion after entering 147 lb and 2 bananas (210 calories). */
	private static CalorieEquaterConversionActivity twoBananas() {
		CalorieEquaterBasicInfoActivity basic = basicInfo(false);
		// 147 lb rounds to 145 in the database, and a banana counts 105 calories, so two make 210.
		fillIn(basic, "147", "Ban", 2);
		return next(basic, CalorieEquaterConversionActivity.class);
	}

	/** Exercises from..to as the screen names them, with their calories per minute at 145 lb. */
	private static Map<String, Float> exercises(int from, int to) {
		// Keys carry the "of " prefix that the conversion screen puts before a name, so screen
		// text can be looked up directly; 145 matches the weight twoBananas uses.
		GGDatabaseImpl db = open();
		Map<String, Float> exercises = new HashMap<String, Float>();
		for (int id = from; id <= to; id++) {
			Exercise exercise = db.getExercise(id, 145);
			exercises.put("of " + exercise.getName(), exercise.getCalories());
		}
		db.close();
		return exercises;
	}

	private static GGDatabaseImpl open() {
		GGDatabaseImpl db = new GGDatabaseImpl(RuntimeEnvironment.getApplication());
		db.openDataBase();
		return db;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void introSavesHideChoiceThenIsSkipped() {
		basicInfo(true);
		GGDatabaseImpl db = open();
		// This is read back from the database, not from the screen.
		assertTrue(db.getUserInfo().getHideDescription());
		db.close();

		CalorieEquaterActivity intro = Robolectric.buildActivity(CalorieEquaterActivity.class).setup().get();
		// With hide saved, the intro finishes itself at once but still starts basic info.
		assertTrue(intro.isFinishing());
		next(intro, CalorieEquaterBasicInfoActivity.class);
	}

	@Test
	public void basicInfoChecksEntriesSavesAndIsPrefilled() {
		CalorieEquaterBasicInfoActivity basic = basicInfo(false);
		((RadioButton) basic.findViewById(R.id.femaleRadioButton)).setChecked(true);
		// No meal is chosen, so the form is incomplete and no screen starts.
		fillIn(basic, "160", null, 1);
		assertEquals("Please complete all fields.", ShadowToast.getTextOfLatestToast());
		// A non-numeric weight fails the entry check instead.
		fillIn(basic, "heavy", "Ban", 1);
		assertEquals("Please check your entries and try again.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(basic).getNextStartedActivity());

		fillIn(basic, "160", "Ban", 3);
		// The model travels as a serializable extra named calorieEquaterModel.
		CalorieEquaterModel passed = (CalorieEquaterModel) shadowOf(basic).getNextStartedActivity().getSerializableExtra("calorieEquaterModel");
		assertEquals("Banana", passed.getMealString());
		assertEquals(105f, passed.getMealCalories(), 0);
		assertEquals(3, passed.getServings());

		// A second pass through the intro finds the saved weight, height and sex already filled
		// in.
		basic = basicInfo(false);
		assertEquals("160", text(basic, R.id.weight));
		assertEquals("5", text(basic, R.id.feet));
		assertEquals("10", text(basic, R.id.inches));
		assertTrue(((RadioButton) basic.findViewById(R.id.femaleRadioButton)).isChecked());
	}

	@Test
	public void conversionShowsMinutesAndShakePicksExercises3To29() {
		CalorieEquaterConversionActivity conversion = twoBananas();
		assertEquals("Banana", text(conversion, R.id.foodText));
		assertEquals("2 servings, 210 calories", text(conversion, R.id.servingsText));

		Map<String, Float> exercises = exercises(3, 29);
		Set<String> seen = new HashSet<String>();
		// Over 100 shakes, every exercise shown must be one of ids 3 to 29. Its minutes must be
		// the meal's calories divided by its per-minute rate, truncated; for example, at 7.5 a
		// minute, 210 / 7.5 gives 28 minutes.
		for (int shake = 0; shake < 100; shake++) {
			String exercise = text(conversion, R.id.exercise);
			assertTrue(exercise, exercises.containsKey(exercise));
			assertEquals((int) (210 / exercises.get(exercise)) + " minutes", text(conversion, R.id.exerciseTime));
			seen.add(exercise);
			conversion.findViewById(R.id.randomExerciseShakeButton).performClick();
		}
		// More than one distinct exercise across the shakes shows that the pick changes.
		assertTrue(seen.size() > 1);
	}

	@Test
	public void browseListsExercisesByNameAndTapShowsMinutes() {
		CalorieEquaterConversionActivity conversion = twoBananas();
		conversion.findViewById(R.id.browseAllExerciseButton).performClick();
		CalorieEquaterBrowseAllExercisesActivity browse = next(conversion, CalorieEquaterBrowseAllExercisesActivity.class);

		ListAdapter rows = browse.getListView().getAdapter();
		assertEquals(30, rows.getCount());
		int running = -1;
		for (int i = 0; i < 30; i++) {
			String name = rows.getItem(i).toString();
			// Each name must be greater than the one before it, so the list is sorted and has no
			// duplicates.
			assertTrue(i == 0 || rows.getItem(i - 1).toString().compareTo(name) < 0);
			if (name.equals("Running (6 mph)")) {
				running = i;
			}
		}
		// Tapping Running (6 mph), id 23 in the table, returns to the conversion with that
		// exercise chosen.
		shadowOf(browse.getListView()).performItemClick(running);
		conversion = next(browse, CalorieEquaterConversionActivity.class);
		assertEquals("of Running (6 mph)", text(conversion, R.id.exercise));
		assertEquals((int) (210 / exercises(23, 23).get("of Running (6 mph)")) + " minutes", text(conversion, R.id.exerciseTime));
	}

	@Test
	public void weightIsClampedTo90Through300AndNullKept() {
		CalorieEquaterModel model = new CalorieEquaterModel();
		// Each pair is a set weight and its expected result: values above 300 or below 90 are
		// pulled to the nearer bound, and the bounds themselves are kept.
		int[][] cases = { { 301, 300 }, { 300, 300 }, { 90, 90 }, { 89, 90 } };
		for (int[] c : cases) {
			model.setWeight(c[0]);
			assertEquals(c[1], (int) model.getWeight());
		}
		model.setWeight(null);
		assertNull(model.getWeight());
	}

	@Test
	public void dbWeightRoundsToNearestFive() {
		CalorieEquaterModel model = new CalorieEquaterModel();
		// Weights go to the nearest multiple of five: 147 goes down to 145, 148 up to 150 and 152
		// down to 150.
		int[][] cases = { { 147, 145 }, { 148, 150 }, { 150, 150 }, { 152, 150 } };
		for (int[] c : cases) {
			model.setWeight(c[0]);
			assertEquals(c[1], (int) model.getDBWeight());
		}
	}

	@Test
	public void isPopulatedNeedsEveryMeasure() {
		CalorieEquaterModel model = new CalorieEquaterModel();
		model.setWeight(150);
		model.setHeight_feet(5);
		// Zero inches still counts as given, and only null makes the model incomplete.
		model.setHeight_inches(0);
		model.setMealString("Apple");
		assertTrue(model.isPopulated());
		model.setHeight_inches(null);
		assertFalse(model.isPopulated());
	}
}
