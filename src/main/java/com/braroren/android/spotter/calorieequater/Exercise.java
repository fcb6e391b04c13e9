/*
 * Holds an exercise's name and its calories burned per minute as a plain bean that the calorie
 * screens read, show and sort.
 */
package com.braroren.android.spotter.calorieequater;

import java.io.Serializable;

/**
 * An exercise and the calories it burns per minute at one body weight. Serializable because it
 * travels inside CalorieEquaterModel; ordered by name for the browse list, which shows toString.
 */
public class Exercise implements Serializable, Comparable<Exercise> {
	private static final long serialVersionUID = 1L;
	private int index;
	private String name;
	/**
	 * Per-minute rate that a meal's calories are divided by to get minutes of exercise.
	 */
	private float calories;

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getCalories() {
		return calories;
	}

	public void setCalories(float calories) {
		this.calories = calories;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(Exercise another) {
		// Uses plain String order, so capital letters sort before lower-case ones, and both names
		// must be non-null.
		return name.compareTo(another.getName());
	}
}
