/*
 * Shows a landscape camera preview under a male or female silhouette overlay, picked by the
 * "silhouette" intent extra, and takes a JPEG photo on the camera or search key or a button tap.
 * The camera is opened in surfaceCreated, sized and started in surfaceChanged, and stopped and
 * released in surfaceDestroyed, so each camera call depends on a live surface. Each capture passes
 * the takingPicture guard in takePicture and ends in onPictureTaken, which hands the bytes to
 * SavePhotoTask and restarts the preview.
 */
package com.braroren.android.spotter.flipbook;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;

import java.util.List;
import java.util.Map;

public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback {

	private static final String TAG = 	"Spotter Camera Activity : ";
	private SurfaceView cameraView;
	private SurfaceHolder holder;
	private Camera camera;
	private LayoutInflater inflator = null;
	private GGDatabase db;
	private Map<String,String> settings;
	/**
	 * Set while a capture is under way, so a key press or tap during it starts no second one.
	 */
	private boolean takingPicture = false;
	
	public CameraActivity(){
		
		// The helper is made before onCreate and opened only briefly there to read the flipbook
		// settings.
		db = new GGDatabaseImpl(this);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstance) {
		
		super.onCreate(savedInstance);
		
		setContentView(R.layout.flipbookcamera);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		db.openDataBase();
		
		settings = db.getFlipbookSettings();
		
		db.close();
		
		cameraView = (SurfaceView) findViewById(R.id.cameraView);
		holder = cameraView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		inflator = LayoutInflater.from(getBaseContext());
		
		View cameraOverlayView = inflator.inflate(R.layout.flipbookcameraoverlay, null);
		
		ViewGroup.LayoutParams cameraoverlayParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		addContentView(cameraOverlayView, cameraoverlayParams);
		
		String silhouetteRequested = getIntent().getExtras().getString("silhouette");
		
		ImageView silhouette = (ImageView)findViewById(R.id.silhouette);
		
		// Needs extras holding a non-null "silhouette" string; any value other than the male
		// constant, compared ignoring case, shows the female overlay.
		if(silhouetteRequested.equalsIgnoreCase(GGDatabaseImpl.FLIPBOOK_SILHOUETTE_MALE)){
			
			silhouette.setImageDrawable(getResources().getDrawable(R.drawable.male_overlay));
			
		} else {
			
			silhouette.setImageDrawable(getResources().getDrawable(R.drawable.female_overlay));
			
		}
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		// the preview is landscape, so the longer side is the width
		if (height > width){
			
			int temp = height;
			
			height = width;
			
			width = temp;
			
		}

		// Example: a 480x800 surface is swapped above to 800x480 and then matched to the nearest
		// supported preview size.
		int[] resolution = findCompatibleResolution(width, height);
		
		Camera.Parameters parameters = camera.getParameters();
		
		parameters.setPreviewSize(resolution[0], resolution[1]);
		
		parameters.setPictureFormat(ImageFormat.JPEG);
		
		camera.setParameters(parameters);
		
		camera.startPreview();


	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		camera = Camera.open();

		try {

			camera.setPreviewDisplay(holder);

		} catch (Throwable t) {
			
			Log.e(TAG, "Exception in setPreviewDisplay()", t);
			
			Toast.makeText(CameraActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled = false;
		
		// The camera and search keys both start a capture and are consumed; other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_SEARCH ){

			takePicture();
			
			handled = true;
			
		}else {

			handled = super.onKeyDown(keyCode, event);

		}

		return handled;

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		camera.stopPreview();
		
		camera.release();
		
		camera = null;

		// Cleared here so a capture cut off by losing the surface doesn't block captures once a
		// new surface exists.
		takingPicture = false;

	}

	/**
	 * Picks the supported preview size with the smallest sum of width and height gaps. Example:
	 * for 800x480, 640x480 scores 160 and 720x480 scores 80, so 720x480 wins; on a tie the earlier
	 * size in the list stays. An empty list returns {0, 0}.
	 */
	public int[] findCompatibleResolution(int width, int height){

		Camera.Parameters parameters = camera.getParameters();

		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

		int delta = Integer.MAX_VALUE;
		int[] compatibleRes = new int[2];

		for (Camera.Size size : sizes) {

			int difference = Math.abs(size.width - width) + Math.abs(size.height
					- height);

			if (difference < delta){

				delta = difference;

				compatibleRes[0] = size.width;
				
				compatibleRes[1] = size.height;
				
			}

		}

		return compatibleRes;

	}

	private void takePicture(){
		 
		 if (takingPicture) {
			 return;
		 }
		 takingPicture = true;
		 // Only the third callback is set, the one that receives JPEG data; no shutter or raw
		 // callback is registered.
		 camera.takePicture(null, null, this);
		 	
	}
	
	public void takePicture(View imageButton){
		
		takePicture();
		
	}

	public void onPictureTaken(byte[] raw, Camera camera) {
		
		// The bytes are JPEG data despite the parameter name.
		SavePhotoTask savePhotoTask = new SavePhotoTask(this);
	    savePhotoTask.execute(raw);
		
		// The camera stops its preview after a capture, so it is restarted before the guard is
		// cleared.
		camera.startPreview();
		
		takingPicture = false;
		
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
    
}
