package com.braroren.android.spotter.motivation;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;
import com.braroren.android.spotter.xmlparser.PListHandler;
import com.braroren.android.spotter.xmlparser.ParsedpListData;

import java.io.InputStream;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The Motivation Display Activity is the screen presented after a user shakes on the MotivationActivity screen
 * It displays the first Motivatial string and provides a shake button which  triggers the accellerometer of the phone and triggers some animation
 * @see MotivationActivity
 *
 */
public class MotivationDisplayActivity extends Activity implements View.OnClickListener {
	TextView motivationalText;
	TextView upNextTextView;
	private SensorManager mSensorManager;
	private float mAccel; // acceleration apart from gravity
	private float mAccelCurrent; // current acceleration including gravity
	private float mAccelLast; // last acceleration including gravity
	/**
	 * Set by a shake and cleared when its slide ends, so one shake slides one quote in.
	 */
	private boolean hasFired = false;
	
	String nextString;
	String currentString;
	
	ParsedpListData parsedData;
	Random random = new Random();
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.motivationdisplay);
        
        SpotterNavigationUtility.setupButtons(this, this);
        
		try {		
			// Creating the XML reader
			AssetManager am = getAssets();
			// Any exception in this block is caught and ignored. If parsing fails, parsedData,
			// both text view fields and both strings stay null.
			InputStream is = am.open("motivators.plist");

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
	
			sp = spf.newSAXParser();
	
			XMLReader xr = sp.getXMLReader();
			PListHandler pListHandler = new PListHandler();
	
			// Set the ContentHandler
			xr.setContentHandler(pListHandler);
	
			// Parsing data
			xr.parse(new InputSource(is));
			is.close();

			// Setting the parsed data
			this.parsedData = pListHandler.getParsedData();
			// Drawing layout
			
			this.motivationalText = (TextView) findViewById(R.id.motivationaltext);
			this.upNextTextView = (TextView) findViewById(R.id.motivationaltextupnext);

			// The index falls in [0, size) and throws on an empty list. The two draws are
			// independent, so the current and next strings can be the same.
			int index = random.nextInt(parsedData.getExtractedStringList().size());
			this.currentString = parsedData.getParsedString(index);
			this.motivationalText.setText(currentString);
			
			index = random.nextInt(parsedData.getExtractedStringList().size());
			this.nextString = parsedData.getParsedString(index);
			this.upNextTextView.setText(nextString);
			
		} catch (Exception e) {
		}


        
        // Registered here and again in onResume; only onStop unregisters the listener.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        // Both values start at gravity so the filter begins near zero for a phone at rest.
        mAccelLast = SensorManager.GRAVITY_EARTH;
        
        ImageButton motivationshake = (ImageButton) findViewById(R.id.motivationshake);   
        motivationshake.setOnClickListener(this);
        
        
    }

	public void onClick(View v) {
       if(!SpotterNavigationUtility.onClick(this, v)) {
    	   exchangeText();
    	}
	}
	
	 @Override
	    protected void onResume() {
	    super.onResume();
	    mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	    }

	 
	 /**
	  * Slides both texts 1000 px left over one second and shows nextString in the up-next view.
	  * When the animation ends, that string moves to the main text and a new next string is drawn
	  * and shown up next.
	  */
	 public void exchangeText(){
	 	ViewGroup motivationDisplayLayout = (ViewGroup) findViewById(R.id.motivationDisplayLayout);
	 	
		//Starting animation

	    this.upNextTextView.setWidth(motivationDisplayLayout.getWidth());
	    
	    // Both animations use the same translation; only the one on the up-next view gets a
	    // listener.
	    TranslateAnimation upNextAnimation = new TranslateAnimation(0,-1000,0,0);
	    TranslateAnimation currentTextAnimation = new TranslateAnimation(0,-1000,0,0);
	    // Each animation starts when its view next draws, which the invalidate below requests.
	    upNextAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
	    upNextAnimation.setDuration(1000);
	    currentTextAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
	    currentTextAnimation.setDuration(1000);
	    
	    // Looks up the same view id as onCreate, after its width was already set above.
	    this.upNextTextView = (TextView) findViewById(R.id.motivationaltextupnext);
	    
	    this.upNextTextView.setAnimation(upNextAnimation);
	    this.motivationalText.setAnimation(currentTextAnimation);

	    this.upNextTextView.setText(this.nextString);


	    upNextAnimation.setAnimationListener(new Animation.AnimationListener() {
	        
	        public void onAnimationStart(Animation animation) {}
	        public void onAnimationRepeat(Animation animation) {}
	        
	        public void onAnimationEnd(Animation animation) {
	       		hasFired = false;
	       		motivationalText.setText(nextString);
	       		
	       		// The replacement is drawn at random and may repeat the string just shown.
	       		int index = random.nextInt(parsedData.getExtractedStringList().size());
	       		nextString = parsedData.getParsedString(index);
	       		upNextTextView.setText(nextString);
	        }
	    });

	    motivationDisplayLayout.invalidate();

	 }
	 
	 protected void onStart() {
		 super.onStart();
		 FlurryAgent.onStartSession( this, SpotterActivity.FLURRY_APP_KEY );
		 // Logged after the session starts so the event falls within it.
		 FlurryAgent.logEvent("MOTIVATION");
	}
	    
	 
	 protected void onStop() {
	       super.onStop();
	       FlurryAgent.onEndSession( this );
	       mSensorManager.unregisterListener(mSensorListener);
	   }

    private final SensorEventListener mSensorListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent se) {
          float x = se.values[0];
          float y = se.values[1];
          float z = se.values[2];
          mAccelLast = mAccelCurrent;
          mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
          float delta = mAccelCurrent - mAccelLast;
          mAccel = mAccel * 0.9f + delta; // perform low-cut filter
          
          // mAccel falls by only 10% per sample, so one shake gives several samples above 2; only
          // the first slides a quote in, and the next shake counts once that slide has ended.
          if (mAccel > 2 && !hasFired) {
        	  hasFired = true;
        	  exchangeText();
        	  FlurryAgent.logEvent("MOTIVATION_SHAKE");
          }
            
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
      };

}
