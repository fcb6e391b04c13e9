/*
 * Holds one gym's record as strings and is serialisable so it can travel in Intent extras between
 * screens. Every setter passes its value through sanatizeString, so the exact literal "anyType{}"
 * is stored as an empty string, while getters return the stored value unchanged. getGymAddress
 * joins the address fields into a multi-line label. setGymDefaultInDB records gymNumber as the
 * default gym in the app database.
 */
package com.braroren.android.spotter.gymlocator;

import android.content.Context;

import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;

import java.io.Serializable;

public class Gym implements Serializable {
	
	/**
	 * Fixed so instances passed through Intent extras deserialise as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String gymName;
	private String gymNumber; 
	/**
	 * Latitude and longitude are decimal-degree strings, which GymLocatorActivity parses with
	 * Double.parseDouble.
	 */
	private String latitude; 
	private String longitude; 
	private String gymPhone1; 
	private String gymPhone2; 
	private String gymFax; 
	private String gymEmail; 
	private String leadGen; 
	private String gymAddress1; 
	private String gymAddress2; 
	private String gymAddress3; 
	private String gymCity; 
	private String gymState; 
	private String gymZip; 
	private String gymCountry; 
	private String gymHours;
	
	/**
	 * Returns "" for the exact literal "anyType{}" and the input otherwise. The argument must be
	 * non-null because equals is called on it, so a null passed to any setter throws
	 * NullPointerException.
	 */
	public String sanatizeString(String currentString) {
		return currentString.equals("anyType{}")?"":currentString;
	}
	
	public String getGymName() {
		return gymName;
	}
	public void setGymName(String gymName) {
		this.gymName = sanatizeString(gymName);
	}
	public String getGymNumber() {
		return gymNumber;
	}
	public void setGymNumber(String gymNumber) {
		this.gymNumber = sanatizeString(gymNumber);
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = sanatizeString(latitude);
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = sanatizeString(longitude);
	}
	public String getGymPhone1() {
		return gymPhone1;
	}
	public void setGymPhone1(String gymPhone1) {
		this.gymPhone1 = sanatizeString(gymPhone1);
	}
	public String getGymPhone2() {
		return gymPhone2;
	}
	public void setGymPhone2(String gymPhone2) {
		this.gymPhone2 = sanatizeString(gymPhone2);
	}
	public String getGymFax() {
		return gymFax;
	}
	public void setGymFax(String gymFax) {
		this.gymFax = sanatizeString(gymFax);
	}
	public String getGymEmail() {
		return gymEmail;
	}
	public void setGymEmail(String gymEmail) {
		this.gymEmail = sanatizeString(gymEmail);
	}
	public String getGymAddress1() {
		return gymAddress1;
	}
	public void setGymAddress1(String gymAddress1) {
		this.gymAddress1 = sanatizeString(gymAddress1);
	}
	public String getGymAddress2() {
		return gymAddress2;
	}
	public void setGymAddress2(String gymAddress2) {
		this.gymAddress2 = sanatizeString(gymAddress2);
	}
	public String getGymAddress3() {
		return gymAddress3;
	}
	public void setGymAddress3(String gymAddress3) {
		this.gymAddress3 = sanatizeString(gymAddress3);
	}
	public String getGymCity() {
		return gymCity;
	}
	public void setGymCity(String gymCity) {
		this.gymCity = sanatizeString(gymCity);
	}
	public String getGymState() {
		return gymState;
	}
	public void setGymState(String gymState) {
		this.gymState = sanatizeString(gymState);
	}
	public String getGymZip() {
		return gymZip;
	}
	public void setGymZip(String gymZip) {
		this.gymZip = sanatizeString(gymZip);
	}
	public String getGymCountry() {
		return gymCountry;
	}
	public void setGymCountry(String gymCountry) {
		this.gymCountry = sanatizeString(gymCountry);
	}
	public String getGymHours() {
		return gymHours;
	}
	public void setGymHours(String gymHours) {
		this.gymHours = sanatizeString(gymHours);
	}
	
	public String getLeadGen() {
		return leadGen;
	}
	public void setLeadGen(String leadGen) {
		this.leadGen = sanatizeString(leadGen);
	}
	
	/**
	 * Opens the database, stores gymNumber as the default gym id, then closes it so no connection
	 * outlives the call. It returns true in every path that doesn't throw.
	 */
	public boolean setGymDefaultInDB(Context context){
		GGDatabase db = new GGDatabaseImpl(context);
		db.openDataBase();
		db.setDefaultGymId(gymNumber);
		db.close();
		return true;
	}
	
	public String getGymAddress(){
		return 
			((gymAddress1!=null&&!gymAddress1.equals(""))?gymAddress1+"\n":"")+
			((gymAddress2!=null&&!gymAddress2.equals(""))?gymAddress2+"\n":"")+
			((gymAddress3!=null&&!gymAddress3.equals(""))?gymAddress3+"\n":"")+
			gymCity+" "+gymState+", "+gymZip;
	}
}
