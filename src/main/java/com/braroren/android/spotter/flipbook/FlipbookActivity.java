/*
 * Entry screen for the flipbook: it restores the saved silhouette choice into a radio group, then
 * opens the camera, album or player screen from its three buttons. The camera button passes the
 * chosen silhouette to CameraActivity as the "silhouette" extra and also stores it, so the next
 * visit preselects it. Clicks on the shared navigation buttons are routed through
 * SpotterNavigationUtility by onClick. Each onStart opens a Flurry session and logs a FLIPBOOK
 * event; onStop ends the session.
 */
package com.braroren.android.spotter.flipbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.util.Map;

public class FlipbookActivity extends Activity implements View.OnClickListener {

	private Map<String,String> flipBookSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		GGDatabase db = new GGDatabaseImpl(this);

		db.openDataBase();

		// Settings are read once here; only "savedsilhouette" is used, for the radio preset below.
		flipBookSettings = db.getFlipbookSettings();

		db.close();

		setContentView(R.layout.flipbookintro);

		// The activity is passed as click listener for the shared navigation buttons, whose clicks
		// reach onClick below.
		SpotterNavigationUtility.setupButtons(this, this);

		ImageButton cameraButton = (ImageButton)findViewById(R.id.starttakingphotos);

		cameraButton.setOnClickListener(cameraButtonListener);

		ImageButton photoAlbumButton = (ImageButton)findViewById(R.id.album);

		photoAlbumButton.setOnClickListener(albumButtonListener);

		ImageButton flipbookButton = (ImageButton)findViewById(R.id.playflipbook);

		flipbookButton.setOnClickListener(flipbookButtonListener);

		/**
		 * set the xml declared defaults from the stored settings
		 */
		RadioGroup silhouettePreference = (RadioGroup) findViewById(R.id.silhouetteSelector);

		String savedSilhouette = flipBookSettings.get("savedsilhouette");

		// Only an exact female match selects female; a missing value, null included, or any other
		// value falls back to male.
		if(GGDatabaseImpl.FLIPBOOK_SILHOUETTE_FEMALE.equals(savedSilhouette)){

			silhouettePreference.check(R.id.femaleSilhouette);

		}else {

			silhouettePreference.check(R.id.maleSilhouette);

		}

	}

	/**
	 * make the camera class here and pass the selected setting across top it
	 */
	private View.OnClickListener cameraButtonListener = new View.OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent(FlipbookActivity.this, CameraActivity.class); 

			RadioGroup silhouetteSelector = (RadioGroup)findViewById(R.id.silhouetteSelector);

			// Anything not checked as male, including no selection at all, sends female.
			if(silhouetteSelector.getCheckedRadioButtonId() == R.id.maleSilhouette){

				intent.putExtra("silhouette", GGDatabaseImpl.FLIPBOOK_SILHOUETTE_MALE);

			} else {
				
				intent.putExtra("silhouette", GGDatabaseImpl.FLIPBOOK_SILHOUETTE_FEMALE);
				
			}

			// The choice is stored so that this screen restores it next time.
			GGDatabase db = new GGDatabaseImpl(FlipbookActivity.this);
			db.openDataBase();
			// Reading the value back from the intent keeps the stored choice equal to the one
			// passed on.
			db.setFlipbookSilhouette(intent.getStringExtra("silhouette"));
			db.close();

			startActivity(intent);

		}
	};	

	private View.OnClickListener flipbookButtonListener = new View.OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent(FlipbookActivity.this, FlipbookPlayerActivity.class);

			startActivity(intent);

		}
	};	

	private View.OnClickListener albumButtonListener = new View.OnClickListener() {

		public void onClick(View v) {

			 Intent intent = new Intent(FlipbookActivity.this, PhotoAlbumActivity.class);

			startActivity(intent);

		}
	};	

	@Override
	public void onClick(View v) {
		
		SpotterNavigationUtility.onClick(this, v);
		
	}

	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);

		FlurryAgent.logEvent("FLIPBOOK");
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

}
