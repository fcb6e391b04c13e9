/*
 * Holds the meal, serving count, user body details and chosen exercise that the calorie screens
 * pass to each other as a Serializable intent extra. The setters normalise their input: a null
 * gender becomes male and weight is clamped, and getDBWeight rounds that weight to the step used
 * for database lookups. isPopulated reports whether every user and meal field it checks is set,
 * and addUserInfoToDB writes the whole model through the database helper.
 */
package com.braroren.android.spotter.calorieequater;

import android.content.Context;

import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;

import java.io.Serializable;

public class CalorieEquaterModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public static final Boolean GENDER_MALE = false;
	public static final Boolean GENDER_FEMALE = true;
	
	private boolean hideDescription = false;
	private Boolean gender = GENDER_MALE;
    private Integer weight = null;
    private Integer height_feet = null;
    private Integer height_inches = null;
    private float mealCalories;
    /**
     * Defaults to one serving, so calorie totals equal the meal's calories until a count is set.
     */
    private Integer servings = 1;
    private Exercise exercise = null;
    private String mealString = null;
    private int mealId = 0;
    
	public int getMealId() {
		return mealId;
	}
	
	public void setMealId(int mealId) {
		this.mealId = mealId;
	}
	
	public Exercise getExercise() {
		return exercise;
	}
	
	public void setExercise(Exercise exercise) {
		this.exercise = exercise;
	}

	public float getMealCalories() {
		return mealCalories;
	}

	public void setMealCalories(float mealCalories) {
		this.mealCalories = mealCalories;
	}

	public int getServings() {
		return servings;
	}

	public void setServings(Integer servings) {
		this.servings = servings;
	}

	public String getMealString() {
		return mealString;
	}

	public void setMealString(String meal) {
		this.mealString = meal;
	}

	public boolean getHideDescription() {
		return hideDescription;
	}

	public void setHideDescription(boolean hideDescription) {
		this.hideDescription = hideDescription;
	}

	public Boolean getGender() {
		return gender;
	}

	public void setGender(Boolean gender) {
		if (gender == null) {
			this.gender = GENDER_MALE;
		} else {
			this.gender = gender;
		}
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		if (weight != null) {
			// Non-null weights are clamped to 90..300, e.g. 320 becomes 300 and 75 becomes 90;
			// null is kept so isPopulated can report it as missing.
			if (weight>300) {
				weight = 300;
			} else if (weight<90) {
				weight = 90;
			}
		}
		this.weight = weight;
	}
	
	public Integer getDBWeight() {
		// Rounds to the nearest multiple of 5, e.g. 163 / 5.0 = 32.6 rounds to 33, giving 165;
		// weight must be non-null, because unboxing null throws.
		return (int) Math.round(weight/5.0)*5;
	}

	public Integer getHeight_feet() {
		return height_feet;
	}

	public void setHeight_feet(Integer height_feet) {
		this.height_feet = height_feet;
	}

	public Integer getHeight_inches() {
		return height_inches;
	}

	public void setHeight_inches(Integer height_inches) {
		this.height_inches = height_inches;
	}
	
	public boolean isPopulated() {
		return (gender!=null && weight!=null && height_feet!=null && height_inches!=null && servings!=null && mealString!=null);
	}
	
	public boolean addUserInfoToDB(Context ctx) {
		GGDatabase db = new GGDatabaseImpl(ctx);
		db.openDataBase();
		db.addUserInfo(this);
		db.close();
		// Returns false after the write, whatever its result.
		return false;
	}
}
