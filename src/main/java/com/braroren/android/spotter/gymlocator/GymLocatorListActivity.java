/*
 * Shows a list of gyms handed in through the launching Intent's extras, together with the location
 * that distances are measured from. Each row tap opens that gym's details, and the button handlers
 * open a map of the same gyms, a class listing, the stored default gym, or a search for other
 * gyms. The search result is shown by starting a fresh instance of this screen. An analytics
 * session is opened in onStart and closed in onStop.
 */
package com.braroren.android.spotter.gymlocator;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.classfinder.ClassFinderClassListingActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.util.ArrayList;

public class GymLocatorListActivity extends ListActivity implements View.OnClickListener {
	ArrayList<Gym> gyms;
	ListView allExercisesList;
	Geocoder geocoder;
	Location location;
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gymlocatorlist);
        
        SpotterNavigationUtility.setupButtons(this, this);
		
		this.geocoder = new Geocoder(this);
		
		Bundle extra = this.getIntent().getExtras();
		if(extra != null) {
			// Either extra may be missing, so gyms and location can stay null.
			this.gyms = (ArrayList<Gym>) extra.get("com.braroren.android.spotter.gymlocator.gyms");
			this.location = (Location)extra.get("com.braroren.android.spotter.gymlocator.location");
			
			// A null or empty gym list leaves the screen with no adapter and no row click
			// handling.
			if(this.gyms != null && this.gyms.size() > 0) {
		        setListAdapter(new GymLocatorListAdapter(
		                this,R.layout.gymslistview, this.geocoder,this.location,this.gyms.toArray()));
		        

		        ListView lv = getListView();     
		        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {           
		            // The item is a Gym because the adapter was built from gyms.toArray().
		            Gym gym = (Gym)(parent.getItemAtPosition(position));
		            
		            Intent i = new Intent(GymLocatorListActivity.this,GymLocatorGymDetailsActivity.class);
		            i.putExtra("com.braroren.android.spotter.gymlocator.gym", gym);
		            GymLocatorListActivity.this.startActivity(i);
		          }
		        });    
			}
		}

    }
    

	
	public void onClick(View v) {
		SpotterNavigationUtility.onClick(this, v);

	}

	public void viewGymsMap(View view){
		Intent i = new Intent(this,GymLocatorActivity.class);
		// The same list and location are passed on, including when they are null.
		i.putExtra("com.braroren.android.spotter.gymlocator.gyms",this.gyms);
		i.putExtra("com.braroren.android.spotter.gymlocator.location",this.location);
		this.startActivity(i);
	}
	
	public void viewGymClasses(View view){
		// The tag is the row position that the adapter stored on the classes image. Because the
		// adapter's array keeps the order of this.gyms, that position indexes this.gyms directly.
		if(view.getTag() != null) {
			int pos = ((Integer)view.getTag()).intValue();
			if(pos > -1) {
	    		Intent i = new Intent(this,ClassFinderClassListingActivity.class);
	    		i.putExtra("com.braroren.android.spotter.gymlocator.gym", this.gyms.get(pos));
	    		this.startActivity(i);
			}
		}
	}
	
    public void myGym(View view) {
    	// getDefaultGym reads the stored id from the local database, then fetches that gym from
    	// the service. It returns null when no id is stored or the service returns no details.
    	Gym g = GymLocatorUtility.getDefaultGym(this);

    	if(g != null) {
    		Intent i = new Intent(this,GymLocatorGymDetailsActivity.class);
    		i.putExtra("com.braroren.android.spotter.gymlocator.gym", g);
    		this.startActivity(i);
    	} else {
			Context context = getApplicationContext();
			String toastMessage = this.getResources().getString(R.string.setDefaultGym);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, toastMessage, duration);
			toast.show();
    	}
    }
    
    protected void onStart() {
    	super.onStart();
        // The session opened here is closed in onStop.
        FlurryAgent.onStartSession( this, SpotterActivity.FLURRY_APP_KEY );
   }
    
    
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession( this );
    }

	/**
     * This method is the onClick method that is called on the search button on the Gym Locator List view
     * It will search the gyms from the string entered into the text field
     * @param view
     */
    public void searchGym(View view){
    	TextView tv = (TextView)findViewById(R.id.searchText);
    	// The text is geocoded to at most one address and gyms are fetched near it. If that finds
    	// nothing, the text is tried as a five-digit zip code, so "60614" can still match. The
    	// result may be null.
    	final ArrayList<Gym> returnedGyms = GymLocatorUtility.getGymsByString(tv.getText().toString(),this.geocoder);

    	// A null or empty result does nothing and shows no message.
    	if(returnedGyms != null && returnedGyms.size() > 0) {
	    	// The current list and this.gyms stay as they are, with results or without.
            // Results open a new instance of this screen rather than refreshing the adapter. The
            // location is carried over unchanged, so distances are still measured from the
            // original location, not from the searched place.
            Intent i = new Intent(this,GymLocatorListActivity.class);
            i.putExtra("com.braroren.android.spotter.gymlocator.gyms",returnedGyms);
            i.putExtra("com.braroren.android.spotter.gymlocator.location",this.location);
            this.startActivity(i);
    	} 
    }
}
