/*
 * Holds one class session as strings from the SOAP service and cleans each value as it is set.
 * Every setter passes its value through sanatizeString, and the description also loses its line
 * breaks. getFormattedTimes turns the 24-hour start and end into a 12-hour range for list rows,
 * and compareTo orders sessions by start time. Being Serializable lets instances travel as the
 * "classInfo" intent extra.
 */
package com.braroren.android.spotter.classfinder;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/******************************************************************************
 * Container for class information
 */
public class ClassInfo implements Serializable, Comparable<ClassInfo>
{
    private static final long serialVersionUID = 1L;
    private String gymId;
    private String classId;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String title;
    private String days;
    private String description;
    private String instructor;
    
    // Empty SOAP values arrive as "anyType{}"
    public String sanatizeString(String currentString)
    {
    	// equals is called on the argument, so a null value throws here.
    	if(currentString.equals("anyType{}")) return "";
    	return currentString;
    }
    
    public String scrubDescription(String unscrubbedDescription)
    {
    	// Removes every run of carriage returns or newlines with no space left behind, so "a\r\nb"
    	// becomes "ab".
    	return unscrubbedDescription.replaceAll("(\n|\r)+", "");
    }
    
    public String getGymId() {
		return gymId;
	}
    
    public void setGymId(String gymId) {
		this.gymId = sanatizeString(gymId);
	}
    
    public String getClassId() {
		return classId;
	}
    
    public void setClassId(String classId) {
		this.classId = sanatizeString(classId);
	}
    
    public String getStartDate() {
		return startDate;
	}
    
    public void setStartDate(String startDate) {
		this.startDate = sanatizeString(startDate);
	}
    
    public String getEndDate() {
		return endDate;
	}
    
    public void setEndDate(String endDate) {
		this.endDate = sanatizeString(endDate);
	}
    
    public String getStartTime() {
		return startTime;
	}
    
    public void setStartTime(String startTime) {
		this.startTime = sanatizeString(startTime);
	}
    
    public String getEndTime() {
		return endTime;
	}
    
    public void setEndTime(String endTime) {
		this.endTime = sanatizeString(endTime);
	}
    
    public String getTitle() {
		return title;
	}
    
    public void setTitle(String title) {
		this.title = sanatizeString(title);
	}
    
    public String getDays() {
		return days;
	}
    
    public void setDays(String days) {
		this.days = sanatizeString(days);
	}
    
    public String getDescription() {
		return description;
	}
    
    public void setDescription(String description) {
		// Sanitized first, so the empty marker becomes an empty description before scrubbing.
		this.description = scrubDescription(sanatizeString(description));
	}
    
    public String getInstructor()
    {
    	return instructor;
    }
    
    public void setInstructor(String instructor)
    {
    	this.instructor = sanatizeString(instructor);
    }
    
    /**
     * @return the formatted start and end times
     */
    public String getFormattedTimes() {
       // Times must parse as "HH:mm"; for example "18:30" and "19:15" give "6:30 PM - 7:15 PM". On
       // any parse failure the trace is printed and an empty string is returned.
       SimpleDateFormat inputFormatter = new SimpleDateFormat("HH:mm");
       SimpleDateFormat outputFormatter = new SimpleDateFormat("h:mm a");
       String formattedDate = "";

       try {
              formattedDate = outputFormatter.format(inputFormatter
                              .parse(startTime))
                              + " - "
                              + outputFormatter.format(inputFormatter
                                              .parse(endTime));
       } catch (ParseException e) {
              e.printStackTrace();
       }

       return formattedDate;
    }
    
    @Override
    public String toString()
    {
    	return title;
    }

	@Override
	public int compareTo(ClassInfo another) {
		// Compares start times as strings, which matches time order for zero-padded "HH:mm", so
		// "09:00" sorts before "18:30". A null start time throws.
		return startTime.compareTo(another.getStartTime());
	}
}
