/*
 * Builds each row of the gym list with the gym's name, street, city/state/zip and distance in
 * miles from the given location. Each row also gets a classes image tagged with its position. The
 * items array must hold only Gym objects, because each one is cast when its row is drawn.
 */
package com.braroren.android.spotter.gymlocator;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braroren.android.spotter.R;

import java.text.DecimalFormat;

public class GymLocatorListAdapter extends ArrayAdapter {
	/**
	 * Divides the meters returned by Location.distanceTo to get miles.
	 */
	private static float METERS_PER_MILE = 1609.344f;
	/**
	 * Shows at most two decimals and drops trailing zeros, so 2.50 is shown as "2.5".
	 */
	DecimalFormat df = new DecimalFormat("#.##");
	boolean[] arrows;
	Activity context;
	Object[] items;
	int layoutId;
	/**
	 * Holds the gym of the row drawn last; each getView call overwrites it.
	 */
	Gym gym;
	Geocoder geocoder;
	Location location;
	
	
	public GymLocatorListAdapter(Activity activity, int layoutId, Geocoder geocoder, Location location, Object[] items) {
		super(activity, layoutId, items);
		
		this.context = activity;
		this.items = items;
		this.layoutId = layoutId;
		this.geocoder = geocoder;
		this.location = location;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call and convertView is ignored.
		View rowView = inflater.inflate(layoutId, null);
		
		TextView text1 = (TextView)rowView.findViewById(R.id.text1);
		TextView text2 = (TextView)rowView.findViewById(R.id.text2);
		TextView text3 = (TextView)rowView.findViewById(R.id.text3);
		TextView text4 = (TextView)rowView.findViewById(R.id.text4);
		
		this.gym = (Gym)items[position];
		
		text1.setText(gym.getGymName());
		text2.setText(gym.getGymAddress1());
		text3.setText(gym.getGymCity() + ", " + gym.getGymState() + "  " + gym.getGymZip());
	
		// The empty provider is fine because this Location only carries coordinates. The gym's
		// latitude and longitude strings must be numeric, or parsing throws.
		Location gymLocation = new Location("");
		gymLocation.setLatitude(Double.parseDouble(gym.getLatitude()));
		gymLocation.setLongitude(Double.parseDouble(gym.getLongitude()));


		// With no location the distance text is never set. As an example, 4023.36 m divided by
		// 1609.344 gives 2.5, shown as "2.5 Miles".
		if(this.location != null){
			float miles = this.location.distanceTo(gymLocation) / METERS_PER_MILE;
			text4.setText(df.format(miles) + " Miles");
		}
			
		ImageView carat = (ImageView)rowView.findViewById(R.id.carat);
		Drawable drawable = getContext().getResources().getDrawable(R.drawable.goldarrow);
		carat.setImageDrawable(drawable);
		
		ImageView classesButton = (ImageView)rowView.findViewById(R.id.classes);
		Drawable classesButtonDrawable = getContext().getResources().getDrawable(R.drawable.gymlocatorclassesbutton);
		classesButton.setImageDrawable(classesButtonDrawable);
		// The position is boxed to an Integer, which viewGymClasses casts back to look up the gym.
		classesButton.setTag(position);
		
		return rowView;
	}
}
