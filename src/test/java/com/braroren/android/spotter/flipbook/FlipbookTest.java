/*
 * Exercises the flipbook menu, camera, album and player screens under Robolectric with native
 * graphics, so real JPEGs are written and decoded. Each test starts on a fresh database and an
 * image folder taken from the stored flipbook settings; takePhotos fills it with three
 * solid-colour photos, and photoShown tells them apart by the colour of a decoded picture. Screens
 * are reached as a user would reach them: the menu is clicked, its started intent is captured and
 * the screen is built from that intent. Results are checked against the files in the folder and
 * the settings the screens write back.
 */
package com.braroren.android.spotter.flipbook;

import static com.braroren.android.spotter.Screens.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import com.braroren.android.spotter.AppHost;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;

/** Native graphics: the screens decode the saved JPEGs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlipbookTest {
	private File directory;

	@Before
	public void setUp() throws Exception {
		AppHost.freshDatabase();
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// External storage is a new temporary folder for each test.
		directory = new File(Environment.getExternalStorageDirectory(), settings().get("imagedirectory"));
	}

	/**
	 * Opens a new connection on each call, so values written by a screen since the last read are
	 * seen.
	 */
	private static Map<String, String> settings() {
		GGDatabaseImpl db = new GGDatabaseImpl(RuntimeEnvironment.getApplication());
		db.openDataBase();
		Map<String, String> settings = db.getFlipbookSettings();
		db.close();
		return settings;
	}

	/** Saves photos 1-3, red, green and blue, as the camera would have. */
	private void takePhotos() throws Exception {
		directory.mkdirs();
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 3; i++) {
			// Small solid bitmaps: any pixel of a decoded photo carries its colour.
			Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			photo.eraseColor(colours[i]);
			FileOutputStream out = new FileOutputStream(new File(directory, "flipbookPhoto00" + (i + 1) + ".jpg"));
			// JPEG is lossy, which is why photoShown compares channels against a threshold rather
			// than exact colours.
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the flipbook menu and starts the screen it opens. */
	private static <T extends Activity> ActivityController<T> opened(int button, Class<T> type) {
		FlipbookActivity menu = Robolectric.buildActivity(FlipbookActivity.class).setup().get();
		menu.findViewById(button).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the captured intent keeps its extras, and idling lets work posted during
		// setup finish before the screen is returned.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		idle();
		return screen;
	}

	private static <T extends Activity> T fromMenu(int button, Class<T> type) {
		return opened(button, type).get();
	}

	/** Which photo (1-3) a picture shows, by the colour takePhotos gave it. */
	private static int photoShown(Drawable picture) {
		Bitmap bitmap = ((BitmapDrawable) picture).getBitmap();
		// The centre pixel, away from any edge artefacts of the compression.
		int colour = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Red above half gives 1 and green above half gives 2; anything else counts as blue, 3.
		return Color.red(colour) > 128 ? 1 : Color.green(colour) > 128 ? 2 : 3;
	}

	/** The number in a photo's name. */
	private static int number(File photo) {
		// Characters 13 to 15 are the three digits after the 13-character "flipbookPhoto" prefix:
		// "flipbookPhoto004.jpg" gives 4.
		return Integer.parseInt(photo.getName().substring(13, 16));
	}

	@Test
	public void menuStoresAndRestoresSilhouette() {
		FlipbookActivity menu = Robolectric.buildActivity(FlipbookActivity.class).setup().get();
		// Male is preselected on a fresh database.
		assertTrue(((RadioButton) menu.findViewById(R.id.maleSilhouette)).isChecked());
		((RadioButton) menu.findViewById(R.id.femaleSilhouette)).setChecked(true);
		menu.findViewById(R.id.starttakingphotos).performClick();
		assertEquals("female", shadowOf(menu).getNextStartedActivity().getStringExtra("silhouette"));

		menu = Robolectric.buildActivity(FlipbookActivity.class).setup().get();
		// A new menu restores the choice saved when photos were started.
		assertTrue(((RadioButton) menu.findViewById(R.id.femaleSilhouette)).isChecked());
	}

	@Test
	public void cameraKeyAndButtonSaveNumberedPhotosAfterThoseThere() throws Exception {
		// Photos 1-3 already there, and the counter at 0 in a fresh database.
		takePhotos();
		byte[][] there = new byte[3][];
		for (int i = 0; i < 3; i++) {
			there[i] = Files.readAllBytes(new File(directory, "flipbookPhoto00" + (i + 1) + ".jpg").toPath());
		}
		CameraActivity camera = fromMenu(R.id.starttakingphotos, CameraActivity.class);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, camera.getRequestedOrientation());
		ImageView silhouette = (ImageView) camera.findViewById(R.id.silhouette);
		// The male overlay is shown because male is the stored default.
		assertEquals(R.drawable.male_overlay, shadowOf(silhouette.getDrawable()).getCreatedFromResId());

		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.cameraView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// The camera needs its surface created and sized before a capture; the fake holder
			// only reports these when told to.
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, 480, 800);

		camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		idle();
		assertTrue(new File(directory, "flipbookPhoto004.jpg").exists());
		// The new photo takes number 4, after the three already present, and the stored index
		// moves to match even though it started at 0.
		assertEquals("4", settings().get("photoindex"));

		ArrayList<View> snap = new ArrayList<View>();
		// The snap control is found by its content description, not by an id.
		camera.getWindow().getDecorView().findViewsWithText(snap, "Snap", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		snap.get(0).performClick();
		idle();
		assertTrue(new File(directory, "flipbookPhoto005.jpg").exists());
		assertEquals("5", settings().get("photoindex"));
		for (int i = 0; i < 3; i++) {
			// Byte-for-byte checks that neither capture overwrote an existing photo.
			assertArrayEquals(there[i], Files.readAllBytes(new File(directory, "flipbookPhoto00" + (i + 1) + ".jpg").toPath()));
		}
	}

	@Test
	public void albumOpensSharesOneAndDeletesChecked() throws Exception {
		takePhotos();
		ActivityController<PhotoAlbumActivity> turning = opened(R.id.album, PhotoAlbumActivity.class);
		// The device is turned; the album keeps its thumbnails.
		RuntimeEnvironment.setQualifiers("+land");
		// Recreates the album under the landscape configuration and makes it visible again before
		// its thumbnails are counted.
		turning.configurationChange().visible();
		idle();
		PhotoAlbumActivity album = turning.get();
		GridView grid = (GridView) album.findViewById(R.id.imageGrid);
		assertEquals(3, grid.getAdapter().getCount());

		shadowOf(grid).performItemClick(1);
		FlipbookImage image = next(album, FlipbookImage.class);
		File opened = new File(image.getIntent().getStringExtra("imagefile"));
		// The full-size image shows the photo whose number is in the file name passed to it.
		assertEquals(number(opened), photoShown(image.findViewById(R.id.singleImage).getBackground()));

		// Sharing with nothing checked is refused with a toast.
		shadowOf(album).clickMenuItem(PhotoAlbumActivity.MENU_SHARE);
		CheckBox first = (CheckBox) grid.getChildAt(0).findViewById(R.id.gridItemCheck);
		CheckBox last = (CheckBox) grid.getChildAt(2).findViewById(R.id.gridItemCheck);
		first.performClick();
		last.performClick();
		shadowOf(album).clickMenuItem(PhotoAlbumActivity.MENU_SHARE);
		// Two toasts so far: one for sharing with nothing checked, one for sharing with two
		// checked.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("You may only share one photo at a time.  Please check your selection and try again.", ShadowToast.getTextOfLatestToast());
		// Unchecking the last photo leaves only the first checked, so the share goes through.
		last.performClick();
		shadowOf(album).clickMenuItem(PhotoAlbumActivity.MENU_SHARE);
		Intent share = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(shared.exists());

		// Rechecks the last photo, so the first and last are deleted and only the middle one,
		// opened earlier, is left.
		last.performClick();
		shadowOf(album).clickMenuItem(PhotoAlbumActivity.MENU_DELETE);
		idle();
		assertEquals(1, grid.getAdapter().getCount());
		assertArrayEquals(new File[] { opened }, directory.listFiles());
		assertFalse(shared.exists());
	}

	@Test
	public void albumChecksStayWithTheirPhotosWhenScrolled() throws Exception {
		takePhotos();
		// Adds 27 copies of photo 1, for 30 photos in all, more than the grid can show at once.
		for (int i = 4; i <= 30; i++) {
			Files.copy(new File(directory, "flipbookPhoto001.jpg").toPath(), new File(directory, "flipbookPhoto0" + i + ".jpg").toPath());
		}
		PhotoAlbumActivity album = fromMenu(R.id.album, PhotoAlbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.imageGrid);
		((CheckBox) grid.getChildAt(0).findViewById(R.id.gridItemCheck)).performClick();
		// Scrolled to the end, the first photo's view is reused for another; the last one is checked too.
		grid.setSelection(29);
		AppHost.pass(100);
		// The grid must have scrolled past position 0, so the first photo's view has been reused.
		assertTrue(grid.getFirstVisiblePosition() > 0);
		((CheckBox) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.gridItemCheck)).performClick();
		File first = opened(grid, 0), last = opened(grid, 29);
		shadowOf(album).clickMenuItem(PhotoAlbumActivity.MENU_DELETE);
		idle();
		// Both checked photos are gone, although the first one's view had scrolled away, leaving
		// 28 of 30.
		assertFalse(first.exists() || last.exists());
		assertEquals(28, directory.listFiles().length);
	}

	/** The file that tapping the album's photo at this position opens. */
	private static File opened(GridView grid, int position) {
		// The file passed to the image screen tells which photo sits at that position.
		shadowOf(grid).performItemClick(position);
		return new File(shadowOf((Activity) grid.getContext()).getNextStartedActivity().getStringExtra("imagefile"));
	}

	@Test
	public void playerNeedsPhotosThenPlaysThemAndSteps() throws Exception {
		FlipbookPlayerActivity player = fromMenu(R.id.playflipbook, FlipbookPlayerActivity.class);
		assertEquals("You must take photos before using this feature.", ShadowToast.getTextOfLatestToast());
		// With no photos the player shows a toast and closes itself.
		assertTrue(player.isFinishing());

		takePhotos();
		player = fromMenu(R.id.playflipbook, FlipbookPlayerActivity.class);
		View animation = player.findViewById(R.id.animationView);
		// Frames run from the last photo to the first.
		AnimationDrawable frames = (AnimationDrawable) animation.getBackground();
		// The photo with the highest number is the first frame.
		assertEquals("3 2 1", photoShown(frames.getFrame(0)) + " " + photoShown(frames.getFrame(1)) + " " + photoShown(frames.getFrame(2)));
		player.findViewById(R.id.rewindButton).performClick();
		// Rewind shows a single still of photo 1 and forward shows photo 3.
		assertEquals(1, photoShown(animation.getBackground()));
		player.findViewById(R.id.forwardButton).performClick();
		assertEquals(3, photoShown(animation.getBackground()));
		player.findViewById(R.id.playButton).performClick();
		assertEquals(3, ((AnimationDrawable) animation.getBackground()).getNumberOfFrames());

		// A photo that doesn't decode is left out.
		Files.write(new File(directory, "flipbookPhoto004.jpg").toPath(), new byte[] {1, 2, 3});
		player = fromMenu(R.id.playflipbook, FlipbookPlayerActivity.class);
		// Still three frames: the undecodable file gives no frame.
		assertEquals(3, ((AnimationDrawable) player.findViewById(R.id.animationView).getBackground()).getNumberOfFrames());
	}
}
