/*
 * Plays the stored flipbook photos as a one-shot frame animation and lets the user jump to the
 * first or last photo or play again. Photos are listed from the external-storage folder named by
 * the "imagedirectory" setting and sorted by name; each is decoded at a quarter size and stretched
 * to 600x600. The AnimationDrawable is built on the first play by initAnimationFrames and reused
 * by later plays. play hides the play-again button and posts AnimStarter, which starts the
 * animation and shows the button again.
 */
package com.braroren.android.spotter.flipbook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

public class FlipbookPlayerActivity extends Activity {

	private static final String TAG = "FlipbookPlayerActivity : ";
	/**
	 * Each frame shows for 300 ms, so ten photos play in three seconds.
	 */
	private static final int duration  = 300;
	private AnimationDrawable drawableAnimation = null;
	private boolean drawableInitialised = false;
	ImageView animationView;
	RelativeLayout controlsLayout;
	ImageButton playAgainButton;
	ImageButton rewindButton;
	ImageButton forwardButton;
	private Map<String,String> flipBookSettings;

	@Override
	public void onCreate(Bundle bundle){

		super.onCreate(bundle);

		GGDatabase db = new GGDatabaseImpl(this);

		db.openDataBase();

		flipBookSettings = db.getFlipbookSettings();

		db.close();

		setContentView(R.layout.flipbookyourself);

		animationView = (ImageView)findViewById(R.id.animationView);

		controlsLayout = (RelativeLayout)findViewById(R.id.flipbookControlContainer);

		playAgainButton = (ImageButton)findViewById(R.id.playButton);

		rewindButton = (ImageButton)findViewById(R.id.rewindButton);

		forwardButton = (ImageButton)findViewById(R.id.forwardButton);

		rewindButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				File[] files = getFiles();

				if(files!=null && files.length >0){

					animationView.setBackgroundDrawable(null);

					// Files come sorted by name, so files[0] is the first photo, the frame the
					// animation shows last, because frames are added in reverse.
					animationView.setBackgroundDrawable(getScaledBitmap(files[0]));

				}

			}
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				File[] files = getFiles();

				if(files!=null && files.length >0){

					// files[end] is the newest photo, which the reversed animation shows first.
					int end = files.length -1;

					animationView.setBackgroundDrawable(null);

					animationView.setBackgroundDrawable(getScaledBitmap(files[end]));

				}

			}
		});

		playAgainButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				play();

			}
		});

		// Playback begins as soon as the screen is created.
		play();

	}

	public void play(){

		if(!drawableInitialised ){

			initAnimationFrames();			

		} 
		if(playAgainButton.getVisibility() == View.VISIBLE){

			playAgainButton.setVisibility(View.INVISIBLE);

		}

		Log.d(TAG ,"The number of frames is: " + drawableAnimation.getNumberOfFrames());

		animationView.setBackgroundDrawable(drawableAnimation);

		// Posting runs AnimStarter after the view is attached and laid out, instead of starting
		// the animation inside onCreate.
		animationView.post(new AnimStarter());

	}

	@Override
	protected void onStart() {
		super.onStart();    	    	
		FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);    			
	}

	@Override
	protected void onStop() {
		super.onStop();		
		FlurryAgent.onEndSession(this);
	}

	class AnimStarter implements Runnable {

		public void run() {

			// setVisible with restart true rewinds to the first frame, so each play-again starts
			// from the beginning.
			drawableAnimation.setVisible(true, true);

			drawableAnimation.start();

			playAgainButton.setVisibility(View.VISIBLE);

		}

	}

	private File[] getFiles (){

		// listFiles returns null when the path isn't a directory, and each caller checks for that.
		File directoryPath = new File(Environment.getExternalStorageDirectory() + "/" + flipBookSettings.get("imagedirectory") );

		File[] files = directoryPath.listFiles();

		// The zero-padded names sort in the order the photos were taken.
		if(files != null){

			Arrays.sort(files);

		}

		return files;

	}

	private BitmapDrawable getScaledBitmap(File frame){

		BitmapDrawable bd = null;

		try{

			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inTempStorage = new byte[16*1024];

			// Sample size 4 decodes a quarter of each side, e.g. 2048x1536 becomes 512x384, which
			// is then stretched to 600x600 whatever its aspect ratio.
			options.inSampleSize = 4;

			Bitmap original = BitmapFactory.decodeFile(frame.getPath(), options);

			Bitmap scaledImage = Bitmap.createScaledBitmap(original, 600, 600, true);

			bd = new BitmapDrawable(scaledImage);

			original.recycle();

		}catch (Exception e){

			// A file that can't be decoded gives a null bitmap, createScaledBitmap throws on it,
			// and this method returns null.
			Log.e(TAG,"Unable to create drawable animation frames");

		}

		return bd;

	}

	private void initAnimationFrames(){

		drawableAnimation = new AnimationDrawable();

		drawableAnimation.setOneShot(true);

		File[] files = getFiles();

		// With no photos the activity shows a message and finishes, and drawableInitialised stays
		// false.
		if(files == null || files.length == 0){

			Toast toast = Toast.makeText(this, "You must take photos before using this feature." , Toast.LENGTH_LONG);

			toast.show();

			this.finish();

		}else {

			// frames are added from the last file to the first; a file that doesn't decode is left out
			for(int i =  files.length -1; i > -1; i--){

				BitmapDrawable frame = getScaledBitmap(files[i]);

				if(frame != null){

					drawableAnimation.addFrame(frame, duration);

				}

			}

			// Set only when photos exist, so later plays reuse these frames even if more photos
			// are taken meanwhile.
			drawableInitialised = true;

		}

	}
}
