/*
 * Pairs a food's database id with its name in a plain bean whose toString is the text that lists
 * show.
 */
package com.braroren.android.spotter.calorieequater;

/**
 * One row of the Food table. The meal autocomplete lists foods through toString, so it shows the
 * name.
 */
public class Food {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
