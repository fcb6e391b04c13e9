package com.braroren.android.soap;

import com.braroren.android.spotter.classfinder.ClassInfo;
import com.braroren.android.spotter.gymlocator.Gym;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalFloat;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements the lookups as SOAP 1.1 calls. Each request is an outer element in METHOD_NAMESPACE
 * that wraps an inner element of the same name in PARAMETER_NAMESPACE, and the inner element
 * carries the parameters. No method throws on a failed call; it returns an empty result instead.
 */
public class GGSoapServiceImpl implements GGSoapService {

	/**
	 * The action URIs are sent as the SOAPAction of each call and are set apart from the element
	 * names built in each method.
	 */
	private static final String PARAMETER_NAMESPACE = "http://fitness.example/extra/";
	private static final String METHOD_NAMESPACE = "http://fitness.example/ServiceAPI/";
	private static final String GET_GYM_BY_ZIP_ACTION = "http://fitness.example/ServiceAPI/getGymsByZip";
	private static final String GET_GYM_BY_LOCATION_ACTION = "http://fitness.example/ServiceAPI/getGymsByLocation";
	private static final String GET_GYM_BY_CITY_ACTION = "http://fitness.example/ServiceAPI/getGymsByCity";	
	private static final String GET_GYM_DETAILS_ACTION = "http://fitness.example/ServiceAPI/getGymsDetails";
	private static final String GET_CLASSES_ACTION = "http://fitness.example/ServiceAPI/getClasses";
	private static final String GET_CLASS_DETAILS_ACTION = "http://fitness.example/ServiceAPI/getClassDetails";

	@Override
	public ArrayList<Gym> getGymsByZip(int zipCode) {
		
		//First, we'll set up our SOAP request and its two namespaces
		SoapObject getGymByZip = new SoapObject(METHOD_NAMESPACE, "getGymsByZip");
		SoapObject getGymByZipRequest = new SoapObject(PARAMETER_NAMESPACE, "getGymsByZip");
		
		//Now we'll place our parameters into the request object
		getGymByZipRequest.addProperty("zip",zipCode);
		// Radius is sent as a string. Lookups by zip and by location use 25, while lookups by city
		// use 5.
		getGymByZipRequest.addProperty("radius","25");
		
		//Finally we'll add the request into the outer SOAP object
		getGymByZip.addSoapObject(getGymByZipRequest);

		SoapObject responseData = callSoap(getGymByZip,GET_GYM_BY_ZIP_ACTION);
		
		return populateGymData(responseData);
	}

	@Override
	public ArrayList<Gym> getGymsByLocation(double latitude, double longitude) {
		
		//First, we'll set up our SOAP request and its two namespaces
		SoapObject getGymByLoc = new SoapObject(METHOD_NAMESPACE, "getGymsByLocation");
		SoapObject getGymByLocRequest = new SoapObject(PARAMETER_NAMESPACE, "getGymsByLocation");
		
		//Now we'll place our parameters into the request object
		getGymByLocRequest.addProperty("lat",latitude);
		getGymByLocRequest.addProperty("long",longitude);
		getGymByLocRequest.addProperty("radius","25");
		
		//Finally we'll add the request into the outer SOAP object
		getGymByLoc.addSoapObject(getGymByLocRequest);

		SoapObject responseData = callSoap(getGymByLoc,GET_GYM_BY_LOCATION_ACTION);
		
		return populateGymData(responseData);
	}

	@Override
	public ArrayList<Gym> getGymsByCity(String city, String state) {
		
		//First, we'll set up our SOAP request and its two namespaces
		SoapObject getGymByCity = new SoapObject(METHOD_NAMESPACE, "getGymsByCity");
		SoapObject getGymByCityRequest = new SoapObject(PARAMETER_NAMESPACE, "getGymsByCity");
		
		//Now we'll place our parameters into the request object
		getGymByCityRequest.addProperty("city", city);
		getGymByCityRequest.addProperty("state", state);
		getGymByCityRequest.addProperty("radius","5");
		
		//Finally we'll add the request into the outer SOAP object
		getGymByCity.addSoapObject(getGymByCityRequest);

		SoapObject responseData = callSoap(getGymByCity,GET_GYM_BY_CITY_ACTION);
		
		return populateGymData(responseData);
	}

	@Override
	public ArrayList<Gym> getGymDetails(int gymId) {
		
		//First, we'll set up our SOAP request and its two namespaces
		SoapObject getGymDetails = new SoapObject(METHOD_NAMESPACE, "getGymDetails");
		SoapObject getGymDetailsRequest = new SoapObject(PARAMETER_NAMESPACE, "getGymDetails");
		
		//Now we'll place our parameters into the request object
		getGymDetailsRequest.addProperty("gymId",gymId);

		//Finally we'll add the request into the outer SOAP object
		getGymDetails.addSoapObject(getGymDetailsRequest);

		SoapObject responseData = callSoap(getGymDetails,GET_GYM_DETAILS_ACTION);
		// The details response is one gym, not a list of them. Making it the only child of a
		// placeholder object lets populateGymData, which reads every child as one gym, return a
		// one-element list. Without it, the gym's own fields would be read as gyms. A failed or
		// empty answer has no properties and is not wrapped, so the list is empty.
		SoapObject gymDetailsObject = new SoapObject("dummy","dummy");
		if(responseData.getPropertyCount() > 0)
			gymDetailsObject.addProperty("dummy",responseData);
		
		return populateGymData(gymDetailsObject);
	}

	@Override
	public HashSet<String> getClassNames(int gymId) {
		//First, we'll set up our SOAP request and its two namespaces
		SoapObject getClasses = new SoapObject(METHOD_NAMESPACE, "getClasses");
		SoapObject getClassesRequest = new SoapObject(PARAMETER_NAMESPACE, "getClasses");
		
		//Now we'll place our parameters into the request object
		getClassesRequest.addProperty("gymId",gymId);

		//Finally we'll add the request into the outer SOAP object
		getClasses.addSoapObject(getClassesRequest);

		SoapObject responseData = callSoap(getClasses,GET_CLASSES_ACTION);
		
		ArrayList<ClassInfo> allClasses = populateClassData(responseData);
		
		// Titles collapse only on exact match, so names that differ only in case stay separate,
		// unlike the case-insensitive filter in getClassesByWeek. The set's iteration order is
		// undefined.
		HashSet<String> classNames = new HashSet<String>();
		for(ClassInfo classInfo : allClasses){
			classNames.add(classInfo.getTitle());
		}
		
		return classNames;
	}
	
	@Override
	public ArrayList<ArrayList<ClassInfo>> getClassesByWeek(int gymId, String filter, Calendar startDate, Calendar endDate) {
		//First, we'll set up our SOAP request and its two namespaces
		SoapObject getClasses = new SoapObject(METHOD_NAMESPACE, "getClasses");
		SoapObject getClassesRequest = new SoapObject(PARAMETER_NAMESPACE, "getClasses");
		// Create a date string for SOAP to use
		String soapStartDate = startDate.get(Calendar.YEAR) + "-" + (startDate.get(Calendar.MONTH)+1) + "-" + startDate.get(Calendar.DAY_OF_MONTH);
		String soapEndDate = endDate.get(Calendar.YEAR) + "-" + (endDate.get(Calendar.MONTH)+1) + "-" + endDate.get(Calendar.DAY_OF_MONTH);
		
		//Now we'll place our parameters into the request object
		getClassesRequest.addProperty("gymId",gymId);
		getClassesRequest.addProperty("startDate",soapStartDate);
		getClassesRequest.addProperty("endDate",soapEndDate);

		//Finally we'll add the request into the outer SOAP object
		getClasses.addSoapObject(getClassesRequest);

		SoapObject responseData = callSoap(getClasses,GET_CLASSES_ACTION);
		
		// Always seven day lists; a class held on several days is the same instance in each list.
		ArrayList<ArrayList<ClassInfo>> allClasses = splitIntoArraysByDay(populateClassData(responseData));
		
		//Sort the arraylists and filter by class type if needed
		for(ArrayList<ClassInfo> classes : allClasses){
			// Non-matching classes are gathered first and removed after the loop, because removing
			// from the list while iterating over it would throw ConcurrentModificationException.
			HashSet<ClassInfo> classRemovalSet = new HashSet<ClassInfo>();
			// A null or empty filter keeps every class; a match ignores case.
			if(filter!=null && !filter.equals("")){
				for(ClassInfo classInfo : classes){
					if (!classInfo.getTitle().equalsIgnoreCase(filter)){
						classRemovalSet.add(classInfo);
					}
				}
				classes.removeAll(classRemovalSet);
			}
			// Order comes from ClassInfo's own comparison, so ClassInfo must be Comparable.
			Collections.sort(classes);
		}

		return allClasses;
	}

	@Override
	public ArrayList<ClassInfo> getClassDetails(int classId) {
		
		//First, we'll set up our SOAP request and its two namespaces
		SoapObject getClassDetails = new SoapObject(METHOD_NAMESPACE, "getClassDetails");
		SoapObject getClassDetailsRequest = new SoapObject(PARAMETER_NAMESPACE, "getClassDetails");
		
		//Now we'll place our parameters into the request object
		getClassDetailsRequest.addProperty("classId",classId);

		//Finally we'll add the request into the outer SOAP object
		getClassDetails.addSoapObject(getClassDetailsRequest);

		SoapObject responseData = callSoap(getClassDetails,GET_CLASS_DETAILS_ACTION);
		// This uses the same wrapping as getGymDetails: the response is one class, so it becomes
		// the only child and yields a one-element list, and a failed or empty answer an empty one.
		SoapObject classDetailsObject = new SoapObject("dummy","dummy");
		if(responseData.getPropertyCount() > 0)
			classDetailsObject.addProperty("dummy",responseData);
		
		return populateClassData(classDetailsObject);
	}
	
	private ArrayList<ClassInfo> populateClassData(SoapObject responseData) {
		ArrayList<ClassInfo> classes = new ArrayList<ClassInfo>();
		// Every child of the response is taken as one class record and cast to SoapObject. An
		// empty response, including the one callSoap returns on failure, gives an empty list.
		for (int i = 0; i < responseData.getPropertyCount(); i++) {
			ClassInfo classInfo = new ClassInfo();
			SoapObject tempClass = (SoapObject)responseData.getProperty(i);
			classInfo.setGymId(tempClass.getPropertyAsString("gymId"));
			classInfo.setClassId(tempClass.getPropertyAsString("classId"));
			classInfo.setStartDate(tempClass.getPropertyAsString("startDate"));
			classInfo.setEndDate(tempClass.getPropertyAsString("endDate"));
			classInfo.setStartTime(tempClass.getPropertyAsString("startTime"));
			classInfo.setEndTime(tempClass.getPropertyAsString("endTime"));
			classInfo.setTitle(tempClass.getPropertyAsString("title"));
			classInfo.setDays(tempClass.getPropertyAsString("days"));
			classInfo.setDescription(tempClass.getPropertyAsString("description"));
			classInfo.setInstructor(tempClass.getPropertyAsString("instructor"));
			classes.add(classInfo);
		}
		return classes;
	}
	
	/**
	 * List n holds the classes whose days string has '1' at position n. A class goes into every
	 * list it qualifies for.
	 */
	public ArrayList<ArrayList<ClassInfo>> splitIntoArraysByDay(ArrayList<ClassInfo> classes) {
		ArrayList<ArrayList<ClassInfo>> organizedClasses = new ArrayList<ArrayList<ClassInfo>>();
		organizedClasses.add(new ArrayList<ClassInfo>());
		organizedClasses.add(new ArrayList<ClassInfo>());
		organizedClasses.add(new ArrayList<ClassInfo>());
		organizedClasses.add(new ArrayList<ClassInfo>());
		organizedClasses.add(new ArrayList<ClassInfo>());
		organizedClasses.add(new ArrayList<ClassInfo>());
		organizedClasses.add(new ArrayList<ClassInfo>());
		// Go through each of the classes
		for(ClassInfo currentClass : classes) {
			String days = currentClass.getDays();
			//If the characters are 1, add the class to the arraylist of dates that are '1, ie class day
			if(isClassDay(days, 0))
				organizedClasses.get(0).add(currentClass);
			if(isClassDay(days, 1))
				organizedClasses.get(1).add(currentClass);
			if(isClassDay(days, 2))
				organizedClasses.get(2).add(currentClass);
			if(isClassDay(days, 3))
				organizedClasses.get(3).add(currentClass);
			if(isClassDay(days, 4))
				organizedClasses.get(4).add(currentClass);
			if(isClassDay(days, 5))
				organizedClasses.get(5).add(currentClass);
			if(isClassDay(days, 6))
				organizedClasses.get(6).add(currentClass);
		}
		return organizedClasses;
	}

	private static boolean isClassDay(String days, int index) {
		// A null days string, or one shorter than index + 1, counts as no class that day instead
		// of throwing.
		return days != null && index < days.length() && days.charAt(index) == '1';
	}

	private ArrayList<Gym> populateGymData(SoapObject responseData) {
		ArrayList<Gym> gyms = new ArrayList<Gym>();
		// As with classes, each child is one gym record.
		for (int i = 0; i < responseData.getPropertyCount(); i++) {
			Gym gymInfo = new Gym();
			SoapObject tempGym = (SoapObject)responseData.getProperty(i);
			gymInfo.setGymName(tempGym.getPropertyAsString("gymName"));
			gymInfo.setGymNumber(tempGym.getPropertyAsString("gymNumber"));
			gymInfo.setGymPhone1(tempGym.getPropertyAsString("gymPhone1"));
			gymInfo.setGymPhone2(tempGym.getPropertyAsString("gymPhone2"));
			gymInfo.setGymFax(tempGym.getPropertyAsString("gymFax"));
			gymInfo.setGymEmail(tempGym.getPropertyAsString("gymEmail"));
			gymInfo.setGymAddress1(tempGym.getPropertyAsString("gymAddress1"));
			gymInfo.setGymAddress2(tempGym.getPropertyAsString("gymAddress2"));
			gymInfo.setGymAddress3(tempGym.getPropertyAsString("gymAddress3"));
			gymInfo.setGymCity(tempGym.getPropertyAsString("gymCity"));
			gymInfo.setGymState(tempGym.getPropertyAsString("gymState"));
			gymInfo.setGymZip(tempGym.getPropertyAsString("gymZip"));
			gymInfo.setGymCountry(tempGym.getPropertyAsString("gymCountry"));
			gymInfo.setGymHours(tempGym.getPropertyAsString("gymHours"));
			gymInfo.setLatitude(tempGym.getPropertyAsString("latitude"));
			gymInfo.setLongitude(tempGym.getPropertyAsString("longtitude"));
			gymInfo.setLeadGen(tempGym.getPropertyAsString("leadGen"));
			gyms.add(gymInfo);
		}
		return gyms;
	}

	private SoapObject callSoap(SoapObject soapObject, String soapAction) {
		SoapObject response;
		
		//Set up envelope
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soapObject);
		// Registering MarshalFloat lets the envelope serialize double values, which
		// getGymsByLocation sends as lat and long.
		final MarshalFloat marshalFloat = new MarshalFloat();
		marshalFloat.register(envelope);

		//Set up transport for call
		HttpTransportSE transportSE = new HttpTransportSE("http://www.fitness.example/services/ServiceAPI.php?wsdl",15000);
		try {
			transportSE.call(soapAction,envelope);
			// The first element of the response body must be a SoapObject. Anything else fails the
			// cast and ends up in the catch below.
			response = (SoapObject) envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether network, timeout, SOAP fault or cast, is swallowed and replaced
			// by an object with no properties, so callers get an empty result rather than an
			// error.
			response = new SoapObject("","");
		}
		
		return response;
	}
}
