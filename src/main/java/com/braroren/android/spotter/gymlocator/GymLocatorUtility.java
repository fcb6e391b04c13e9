package com.braroren.android.spotter.gymlocator;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.braroren.android.soap.GGSoapService;
import com.braroren.android.soap.GGSoapServiceImpl;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static helpers that find gyms through the geocoder, the SOAP service and the local database.
 */
public class GymLocatorUtility {

	public static ArrayList<Gym> getGymsByString(String searchString, Geocoder g) {
		ArrayList<Gym> gyms = null;
		try {
    		// Only one geocoder match is requested, so the loop below runs at most once.
    		ArrayList<Address> address = (ArrayList<Address>)g.getFromLocationName(searchString, 1);
    		Iterator<Address> i = address.iterator();
    		
    		while(i.hasNext()){
    			Address a = i.next();
    			gyms = getGymsByLocation(a.getLatitude(),a.getLongitude());
    			
    		}
    		
    	} catch (IOException ioe) {
    		// A geocoder failure is not rethrown; the search falls through to the zip lookup.
    		ioe.printStackTrace();
    	}
    	
    	if(gyms == null || gyms.size() == 0) {
    		// The zip fallback also runs when a geocoded location returned no gyms.
    		gyms = getGymsByZip(searchString);
    	}
    	
    	return gyms;
	}
	
	public static ArrayList<Gym> getGymsByLocation(double latitude, double longitude) {
    	GGSoapServiceImpl service = new GGSoapServiceImpl();
    	return service.getGymsByLocation(latitude,longitude);
	}
	
	public static ArrayList<Gym> getGymsByZip(String zip) {
    	ArrayList<Gym> gyms = null; 
    	
    	try {
	    	// Only a five-character string that parses to a positive number counts as a zip.
	    	// "00000" and "-1234" are rejected, and anything else returns null.
	    	if(zip.length() == 5 && Integer.parseInt(zip) > 0) {
		    	GGSoapService service = new GGSoapServiceImpl();
		    	gyms = service.getGymsByZip(Integer.parseInt(zip));
	    	}
    	} catch (NumberFormatException nfe) {
    		// not a numeric zip code
    	}
    	
    	return gyms;
 	}

	/**
	 * Pulls a gym from the service using the Gym ID
	 */
  private static Gym getGymByGymId(int gymId){
  	GGSoapService service = new GGSoapServiceImpl();
  	// Only the first entry of the details result is used; with none the gym is null.
  	ArrayList<Gym> details = service.getGymDetails(gymId);
  	Gym gym = details.size() > 0 ? details.get(0) : null;

  	return gym;
  }
  
  public static Gym getDefaultGym(Context c) {
  	Gym gym = null;
  	Integer gymId = -1;
  	
  	
  	//check local DB for gymID
  	GGDatabase db = new GGDatabaseImpl(c);
  	db.openDataBase();
  	gymId = db.getDefaultGymId();
  	db.close();
  	
  	// A null id or -1 means no default gym is stored; the service is called only for a stored id.
  	if(gymId != null && gymId > -1) {
	  	//use gymID and pull the gym details from the service
	  	gym = GymLocatorUtility.getGymByGymId(gymId);
  	}
  	
  	return gym;
  }
}
