/*
 * Helpers that the screen tests chain together: build an activity through its lifecycle, follow
 * the intent one activity started to build the next, click a view, read a TextView and check for
 * the loading dialog. Each step idles the main looper, so posted work has run before the next
 * assertion.
 */
package com.braroren.android.spotter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Moving between screens as a user does, for the tests.
 */
public class Screens {

	/** Builds the screen from the intent through create, start and resume, and lets it settle. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Idling runs the work the screen posted while starting, before the caller inspects it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Builds the activity that the given one started last, which must be of the given type. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so a second call sees the next
		// intent or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the "Loading..." progress dialog is up. */
	public static boolean loading() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof ProgressDialog && dialog.isShowing();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
