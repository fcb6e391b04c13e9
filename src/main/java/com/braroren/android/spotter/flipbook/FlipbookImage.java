/*
 * Shows one photo full-screen, decoded at half size from the file path in the "imagefile" intent
 * extra and set as the image view's background. Flurry sessions follow onStart and onStop.
 */
package com.braroren.android.spotter.flipbook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;

import java.io.File;

public class FlipbookImage extends Activity {

	ImageView view = null;
	
	File imageFile = null;
	
	 public static final int MENU_SHARE = 2;
	 
	 public static final int MENU_DELETE = 3;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.flipbookimageview);

		String fileName = this.getIntent().getExtras().getString("imagefile");

		imageFile = new File(fileName);

		view = (ImageView)findViewById(R.id.singleImage);

	    view.setBackgroundDrawable(getImageFromFile());
	    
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
	
	public Drawable getImageFromFile(){

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inTempStorage = new byte[16*1024];

		// Sample size 2 keeps every second pixel in each direction, so a 2048x1536 photo decodes
		// as 1024x768, a quarter of the memory.
		options.inSampleSize = 2;

		// decodeFile returns null if the file can't be decoded.
		Bitmap original = BitmapFactory.decodeFile(imageFile.getPath(), options);

		return new BitmapDrawable(original);


	}
}
