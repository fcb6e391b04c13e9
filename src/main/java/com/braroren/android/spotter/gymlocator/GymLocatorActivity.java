/*
 * Shows gyms as pins on a map and lets the user search, open a pin's details, list the gyms or
 * open the default gym. onCreate starts FindLocationTask: its onPreExecute fills the shared
 * fields, and its onPostExecute maps either gyms passed in the Intent or gyms near the last
 * network location. mapGyms replaces the gym list, adds one pin overlay and fits the map to the
 * pins' bounding box, kept in the min/max fields that centerMap reuses. A pin tap in
 * GymLocatorItemizedOverlay stores its index through setGymIndex, which gymDetails reads to pick
 * the gym.
 */
package com.braroren.android.spotter.gymlocator;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("deprecation")
public class GymLocatorActivity extends MapActivity implements View.OnClickListener{

	MapView mv;
	LocationManager locationManager;
	GymLocationListener gymLocationListener;
	Geocoder geocoder;
	Location location;
	ArrayList<Gym> gyms;
	MyLocationOverlay myLocation;
	/**
	 * Index into gyms of the pin last tapped. It stays 0 until a tap, so gymDetails then opens the
	 * first gym.
	 */
	int gymIndex = 0;
	/**
	 * The map's own overlay list, so adding to it or clearing it changes what the map draws.
	 */
	List<Overlay> mapOverlays;
	Drawable drawable = null;

	MapController mapController;
	/**
	 * Bounds are in microdegrees, as GeoPoint expects, and start inverted (min above any real
	 * value, max below) so the first mapped gym replaces all four. While they are inverted,
	 * centerMap does nothing.
	 */
	int minLatitude = (int)(81 * 1E6);
	int maxLatitude = (int)(-81 * 1E6);
	int minLongitude = (int)(181 * 1E6);
	int maxLongitude = (int)(-181 * 1E6);

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.gymlocator);
		
		// The argument is still null here; doInBackground ignores it and reads the field that
		// onPreExecute sets first.
		new FindLocationTask().execute(locationManager);
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override protected void onPause() {
		super.onPause();
	}

	public void onClick(View v) {
		SpotterNavigationUtility.onClick(this, v);
	}

	/**
	 * Re-fits the map to the bounds left by the last mapGyms call. It does anything only when a
	 * network last-known location exists and gyms have been mapped.
	 */
	public void centerMap(View view){
		Location location = locationManager.getLastKnownLocation("network");
		if(location != null && minLatitude <= maxLatitude){
			final MapView mv = (MapView) findViewById(R.id.mapview);
			mv.getController().zoomToSpan(maxLatitude-minLatitude, maxLongitude-minLongitude);
			mv.getController().animateTo(new GeoPoint((maxLatitude+minLatitude)/2, (maxLongitude+minLongitude)/2));
		}
	}

	/**
	 * Also empties the search field before hiding the soft keyboard.
	 */
	public void closeKeyboard(View view){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText et = (EditText)findViewById(R.id.searchText);
		et.setText("");
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	public void searchGym(View view){
		TextView et = (TextView)findViewById(R.id.searchText);
		// Overlays are cleared and redrawn, and gyms replaced by mapGyms, only when at least one
		// gym comes back; otherwise the map and gyms stay as they were.
		ArrayList<Gym> found = GymLocatorUtility.getGymsByString(et.getText().toString(), geocoder);
		closeKeyboard(view);
		if(found != null && found.size() > 0){
			mapOverlays.clear();
			mapGyms(found);
		}
	}

	/**
	 * Called from the overlay's onTap with the tapped pin's position, which matches its position
	 * in gyms because mapGyms adds pins in list order.
	 */
	void setGymIndex(int index){
		gymIndex = index;
	}

	@Override
	protected boolean isRouteDisplayed() {		
		return false;
	}

	/**
	 * Fills mv, mapOverlays, locationManager and geocoder on the UI thread before the screen takes
	 * a click. onPostExecute, searchGym, centerMap and close all read these fields.
	 */
	private class FindLocationTask extends AsyncTask<LocationManager, Void, Location> {
		protected void onPreExecute() {
			SpotterNavigationUtility.setupButtons(GymLocatorActivity.this, GymLocatorActivity.this);

			drawable = getResources().getDrawable(R.drawable.gymlocatoryellowpinnoshadow);

			mv = (MapView)findViewById(R.id.mapview);
			mapOverlays = mv.getOverlays();

			gymLocationListener = new GymLocationListener(GymLocatorActivity.this);
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			geocoder = new Geocoder(GymLocatorActivity.this);
		}

		protected Location doInBackground(LocationManager... manager) {
			// Runs off the UI thread and only asks for the cached network fix. It returns null
			// when none is known, a case onPostExecute handles.
			return locationManager.getLastKnownLocation("network");
		}

		protected void onPostExecute(Location result) {
			location = result;

			// Overlay for the user's own position, added before any gym pins so it comes first in
			// the overlay list.
			myLocation = new MyLocationOverlay(GymLocatorActivity.this, mv);

			mapOverlays.add(myLocation);

			Bundle extras = getIntent().getExtras();

			if(extras != null){
				gyms = (ArrayList<Gym>) extras.get("com.braroren.android.spotter.gymlocator.gyms");
				location = (Location) extras.get("com.braroren.android.spotter.gymlocator.location");
			}

			// Gyms passed in take priority. Otherwise gyms are looked up only when a location is
			// known; with neither, or with no gym near, nothing is mapped.
			if(gyms == null || gyms.size() <= 0){
				if(location != null){
					ArrayList<Gym> found = GymLocatorUtility.getGymsByLocation(location.getLatitude(), location.getLongitude());
					if(found != null && found.size() > 0){
						mapGyms(found);
					}
				}
			}else{
				mapGyms(gyms);
			}
		}
	}

	private void mapGyms(ArrayList<Gym> gyms){
		// A bubble open on a gym of the old list goes with it.
		close(findViewById(R.id.bubbleLayout));
		// The list is swapped before pins are built, so an index set by a later tap refers to this
		// list.
		this.gyms = gyms;
		GymLocatorItemizedOverlay itemizedOverlay = new GymLocatorItemizedOverlay(drawable, this);

		Iterator<Gym> i = gyms.iterator();

		initLatLong();

		while(i.hasNext()){
			Gym cg = i.next();
			// Degrees are scaled to integer microdegrees, e.g. "40.7128" becomes 40712800; the
			// cast truncates anything past six places.
			int lat = (int)(Double.parseDouble(cg.getLatitude()) * 1E6);
			int lon = (int)(Double.parseDouble(cg.getLongitude()) * 1E6);

			// Each pin widens the box, e.g. latitudes 40000000 and 41000000 leave min 40000000 and
			// max 41000000.
			minLatitude = (minLatitude > lat)?lat:minLatitude;
			maxLatitude = (maxLatitude < lat)?lat:maxLatitude;
			minLongitude = (minLongitude > lon)?lon:minLongitude;
			maxLongitude = (maxLongitude < lon)?lon:maxLongitude;

			GeoPoint point = new GeoPoint(lat, lon);
			OverlayItem overlayitem = new OverlayItem(point, cg.getGymName(), cg.getGymAddress1());

			itemizedOverlay.addOverlay(overlayitem);
		}
		// With those bounds the latitude span is 1000000 and the centre latitude is
		// (40000000+41000000)/2 = 40500000; a single gym gives a zero span.
		mv.getController().zoomToSpan(maxLatitude-minLatitude, maxLongitude-minLongitude);
		mv.getController().animateTo(new GeoPoint((maxLatitude+minLatitude)/2, (maxLongitude+minLongitude)/2));
		// Pin overlays from earlier calls go away only when the caller clears mapOverlays first,
		// as searchGym does.
		mapOverlays.add(itemizedOverlay);
	}

	/**
	 * Resets the bounds to the inverted start values so each mapGyms call fits only its own list.
	 */
	private void initLatLong(){
		minLatitude = (int)(81 * 1E6);
		maxLatitude = (int)(-81 * 1E6);
		minLongitude = (int)(181 * 1E6);
		maxLongitude = (int)(-181 * 1E6);
	}

	/**
	 * Hides the bubble and its pointer and gives clicks back to the map, which onTap turns off
	 * while the bubble shows.
	 */
	public void close(View view){
		view.setVisibility(View.GONE);
		RelativeLayout triangleLayout = (RelativeLayout) findViewById(R.id.triangleWrapper);
		triangleLayout.setVisibility(View.GONE);
		mv.setClickable(true);
	}

	/**
	 * With no gyms mapped yet, nothing starts.
	 */
	public void gymDetails(View view) {
		Intent intent = new Intent(this, GymLocatorGymDetailsActivity.class); 
		if(gyms != null) {
			intent.putExtra("com.braroren.android.spotter.gymlocator.gym", gyms.get(gymIndex));
			startActivity(intent);
		}
	}

	public void viewGymsList(View view){
		Intent intent = new Intent(this, GymLocatorListActivity.class);
		// Passes the list and location under the same keys that onPostExecute reads from its own
		// Intent.
		intent.putExtra("com.braroren.android.spotter.gymlocator.gyms", gyms);
		intent.putExtra("com.braroren.android.spotter.gymlocator.location", location);
		startActivity(intent);
	}

	public void myGym(View view){
		// When no default gym is found, a short toast asks the user to set one instead.
		Gym myGym = GymLocatorUtility.getDefaultGym(this);
		if(myGym != null){
			Intent intent = new Intent(this, GymLocatorGymDetailsActivity.class);
			intent.putExtra("com.braroren.android.spotter.gymlocator.gym", myGym);
			startActivity(intent);
		}else{
			Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.setDefaultGym), Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	   	// The Flurry session opens here and closes in onStop, and GYM_LOCATOR is logged on every
	   	// start.
	   	FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
	   	FlurryAgent.logEvent("GYM_LOCATOR");  
	}
	@Override
	protected void onStop(){
		super.onStop();
	   	FlurryAgent.onEndSession(this);
	}	
}
