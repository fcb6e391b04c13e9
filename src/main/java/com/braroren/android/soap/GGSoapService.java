package com.braroren.android.soap;

import com.braroren.android.spotter.classfinder.ClassInfo;
import com.braroren.android.spotter.gymlocator.Gym;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * Lookups of gyms and their classes. Every method returns a collection rather than throwing. In
 * GGSoapServiceImpl a failed call yields an empty collection, so empty means either nothing found
 * or no answer. getGymDetails and getClassDetails also return lists, holding the single record for
 * the given ID.
 */
public interface GGSoapService {

	/**
	 * Gets gyms by zip code
	 * @param zipCode
	 * @return
	 */
	public ArrayList<Gym> getGymsByZip(int zipCode);
	
	/**
	 * Gets gyms by location (lat/long)
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public ArrayList<Gym> getGymsByLocation(double latitude, double longitude); 
	
	/**
	 * Gets gyms by city
	 * @param city
	 * @param state
	 * @return
	 */
	public ArrayList<Gym> getGymsByCity(String city, String state);
	
	/**
	 * 
	 * @param GymId ID of the gym to retrieve details for
	 * @return Gym details
	 */
	public ArrayList<Gym> getGymDetails(int GymId);
	
	/**
	 * Get a list of classes for this gym, returns a hashset because each class will repeat
	 * @param GymId ID of the gym to retrieve details for
	 * @return Hashset of class names
	 */
	public HashSet<String> getClassNames(int GymId); 
	
	/**
	 * Get a list of classes in an arraylist containing arraylists, each one containing classes for that day
	 * @param gymId The gym to return classes for
	 * @param selectedClass Class title to keep, or null/empty for all classes
	 * @param startDate The beginning of the week for which to get gym classes for
	 * @param endDate The end of the week for which to get gym classes for
	 * @return A list of classes divided by day
	 */
	public ArrayList<ArrayList<ClassInfo>> getClassesByWeek(int gymId, String selectedClass, Calendar startDate, Calendar endDate);
	
	/**
	 * 
	 * @param classId ID of the class to retrieve details for
	 * @return Class details
	 */
	public ArrayList<ClassInfo> getClassDetails(int classId); 
	
}
