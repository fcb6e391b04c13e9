/*
 * Runs the app's home screen under Robolectric against the local GymService and waits five seconds
 * of display time. It then prints each ring button's slot, position, id name and target screen,
 * and renders the window to a PNG. The finally block stops the service, so the service closes even
 * when a step fails.
 */
package com.braroren.android.spotter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubservice.GymService;

/**
 * Starts the app as a device would, with Robolectric as its host: the stand-in gym service, then
 * the launcher activity through create, start and resume, and a few seconds of a real display.
 * Prints the home ring and saves target/home.png. Not a test (surefire skips it unless named): run
 * it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpotterLauncher {

	@Test
	public void start() throws Exception {
		AppHost.realDisplay();
		AppHost.freshDataFolder();
		GymService service = AppHost.startGymService();
		try {
			SpotterActivity home = Robolectric.buildActivity(SpotterActivity.class).setup().get();
			// Long enough for the arrangement on resume and the first launch's intro turn.
			AppHost.pass(5000);
			System.out.println("Home screen (database copied: " + AppHost.DATABASE.exists() + ")");
			// A button with no intent prints as "(no screen)" instead of failing on getComponent.
			for (HomeNavigationButton button : SpotterActivity.buttonList) {
				System.out.println("  slot " + button.getCurrentPositionIndex() + " at (" + button.getLeft() + ", " + button.getTop() + "): "
						+ home.getResources().getResourceEntryName(button.getId()) + " -> "
						+ (button.getIntent() == null ? "(no screen)" : button.getIntent().getComponent().getShortClassName()));
			}
			View root = home.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size, so the picture covers the whole
			// window.
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			FileOutputStream out = new FileOutputStream("target/home.png");
			// PNG is lossless, so the quality value of 100 has no effect for it.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Saved target/home.png");
		} finally {
			AppHost.stopGymService(service);
		}
	}
}
