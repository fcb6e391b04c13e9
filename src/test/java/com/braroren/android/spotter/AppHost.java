/*
 * Shared setup for the Robolectric tests. It prepares the app's data folder and database, runs a
 * local GymService that the app's HTTP calls reach through proxy system properties, and advances
 * the main looper's clock. Start and stop calls must pair up in each test because the properties
 * apply to the whole JVM.
 */
package com.braroren.android.spotter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import stubservice.GymService;

/**
 * The host's part, as a device has it: the app's data folder, the gym service's address pointed
 * at the stand-in, and a display that redraws the screen every frame.
 */
public class AppHost {
	public static final File DATABASE = new File("/data/data/com.braroren.android.spotter/databases/GGDatabase.sqlite");

	/** Makes the app's databases folder and removes a copied database, so the app starts fresh. */
	public static void freshDataFolder() {
		DATABASE.getParentFile().mkdirs();
		// The result of delete is ignored, so a file that is already missing causes no error.
		DATABASE.delete();
	}

	/** A fresh data folder with the database copied by the app, as its first start leaves it. */
	public static void freshDatabase() throws Exception {
		freshDataFolder();
		GGDatabase db = new GGDatabaseImpl(RuntimeEnvironment.getApplication());
		// Closing the helper leaves the copied file at DATABASE for the code under test to open.
		db.createDataBase();
		db.close();
	}

	/** Starts the stand-in gym service on a free port and points the service's address at it. */
	public static GymService startGymService() throws Exception {
		// Port 0 lets the system choose a free port, which is then read back through port().
		GymService service = GymService.start(0, new File("stubs/server/gyms.xml"));
		// With these JVM-wide properties set, plain HTTP connections go to the local service
		// whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		return service;
	}

	public static void stopGymService(GymService service) {
		// These are cleared first so that later tests do not route to a closed port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		service.stop();
	}

	/**
	 * A display that draws every frame and runs view animations as a device does, so that a view
	 * hears of its animation's end (Robolectric otherwise steps animations without drawing). Needs
	 * the native graphics mode.
	 */
	public static void realDisplay() {
		ShadowView.setUseRealViewAnimations(true);
		ShadowView.setUseRealDrawTraversals(true);
	}

	/** Lets the given time pass on the main looper. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
