/*
 * Robolectric tests of the motivation screens: a tap or an accelerometer jolt on
 * MotivationActivity starts MotivationDisplayActivity, and the display shows quotes taken from the
 * motivators.plist asset, sliding the up-next quote into place on a tap or a shake. shake() feeds
 * single readings to the sensor listeners, and plistStrings() reads the asset straight from the
 * source tree, so that the shown text can be checked against it.
 */
package com.braroren.android.spotter.motivation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.braroren.android.spotter.AppHost;
import com.braroren.android.spotter.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MotivationTest {

	@Before
	public void setUp() throws Exception {
		AppHost.freshDatabase();
	}

	@Test
	public void tapOrShakeOpensTheDisplayOnce() {
		Activity motivation = Robolectric.buildActivity(MotivationActivity.class).setup().get();
		motivation.findViewById(R.id.motivationshake).performClick();
		// getNextStartedActivity takes the started intent off the queue, so the later null checks
		// see only newer starts.
		assertEquals(MotivationDisplayActivity.class.getName(), shadowOf(motivation).getNextStartedActivity().getComponent().getClassName());

		// A phone at rest reads gravity alone; a jolt opens the display, and only the first one.
		shake(SensorManager.GRAVITY_EARTH);
		assertNull(shadowOf(motivation).getNextStartedActivity());
		shake(15);
		assertEquals(MotivationDisplayActivity.class.getName(), shadowOf(motivation).getNextStartedActivity().getComponent().getClassName());
		// The rest reading comes before the second jolt, so the jolt is not ignored as the same
		// shake. Even so, nothing more is started.
		shake(SensorManager.GRAVITY_EARTH);
		shake(15);
		assertNull(shadowOf(motivation).getNextStartedActivity());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void displayShowsQuotesAndSlidesTheNextOneIn() throws Exception {
		AppHost.realDisplay();
		Activity motivation = Robolectric.buildActivity(MotivationActivity.class).setup().get();
		motivation.findViewById(R.id.motivationshake).performClick();
		Intent intent = shadowOf(motivation).getNextStartedActivity();
		// The display is built from the intent that the tap started.
		Activity display = Robolectric.buildActivity(MotivationDisplayActivity.class, intent).setup().get();
		TextView quote = (TextView) display.findViewById(R.id.motivationaltext);
		TextView upNext = (TextView) display.findViewById(R.id.motivationaltextupnext);

		List<String> quotes = plistStrings();
		assertTrue(quotes.contains(quote.getText().toString()));
		String next = upNext.getText().toString();
		assertTrue(quotes.contains(next));

		display.findViewById(R.id.motivationshake).performClick();
		// After the slide, the quote shown is the one that was up next.
		AppHost.pass(1500);
		assertEquals(next, quote.getText().toString());

		// Up next is, after each slide, the quote that the following slide brings in.
		next = upNext.getText().toString();
		assertTrue(quotes.contains(next));
		shake(20);
		// The same shake, still strong at the next reading, slides one quote in.
		shake(20);
		AppHost.pass(1500);
		assertEquals(next, quote.getText().toString());
		// Exactly one MOTIVATION_SHAKE entry is in the FlurryAgent log over the whole test.
		assertEquals(1, ShadowLog.getLogsForTag("FlurryAgent").stream().filter(log -> log.msg.equals("MOTIVATION_SHAKE")).count());
		// The activity's nextString field and the up-next text agree after the slide.
		assertEquals(((MotivationDisplayActivity) display).nextString, upNext.getText().toString());
	}

	/** Sends one accelerometer reading, straight down at the given strength, to the listeners. */
	private static void shake(float z) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Only the z value is set; x and y stay 0.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 0, z}).build());
	}

	private static List<String> plistStrings() throws Exception {
		// The path is relative to the working directory, so the test must run from the module
		// root.
		String plist = new String(Files.readAllBytes(Paths.get("src/main/assets/motivators.plist")), "UTF-8");
		List<String> strings = new ArrayList<String>();
		// Non-greedy with DOTALL, so a quote that spans lines still matches, and each string
		// element is taken on its own.
		for (Matcher m = Pattern.compile("<string>(.*?)</string>", Pattern.DOTALL).matcher(plist); m.find();)
			strings.add(m.group(1).trim());
		return strings;
	}
}
