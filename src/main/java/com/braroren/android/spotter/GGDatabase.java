/*
 * Declares the data operations for foods, exercises with calories burned per minute at a given
 * body weight, a default gym setting, goals with their dated progress points, a single user
 * profile, and flipbook key/value settings, plus database lifecycle calls. In the implementation
 * shown, every query runs on a handle that only openDataBase sets, so createDataBase and then
 * openDataBase must run before any query, and close releases the handle.
 */
package com.braroren.android.spotter;

import com.braroren.android.spotter.calorieequater.CalorieEquaterModel;
import com.braroren.android.spotter.calorieequater.Exercise;
import com.braroren.android.spotter.calorieequater.Food;
import com.braroren.android.spotter.goalcountdown.Goal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public interface GGDatabase {
 // ---------//
 //  Food    //
 // ---------//
 public ArrayList<Food> getFood();
 /**
  * The implementation returns -1 when no food row has that id.
  */
 public float getFoodCalories(int foodNum);
 
 public Exercise getExercise(int exerciseNum, int bodyWeight);
 public ArrayList<Exercise> getAllExercises(int weight);
 
 // ----------------//
 //  Goal Settings  //
 // ----------------//
 public boolean setDefaultGymId(String gymId);
 /**
  * Null when no default gym has been stored.
  */
 public Integer getDefaultGymId();
 
 public boolean addGoal(Goal goal);
 public boolean removeGoal(Goal goal);
 public ArrayList<Goal> getIncompleteGoals();
 public ArrayList<Goal> getCompleteGoals();
 public int getGoalCount();
 
 public boolean addUserInfo(CalorieEquaterModel calorieEquaterModel);
 public CalorieEquaterModel getUserInfo();
 public boolean getHideCalorieDescription();
 
 public boolean addGoalDataPoint(String dataPoint, String date, Goal goal);
 /**
  * Null when the goal has no progress points.
  */
 public Integer getGoalProgress(Goal goal);
 public Map<Long, Integer> getDataPoints(Goal goal);
 public int getDataPointCount(Goal goal);
 
 
 public Map<String, String> getFlipbookSettings();
 public void incrementFlipbookCount( String newVal );
 public void setFlipbookSilhouette( String newVal );

 
 // ----------------------------//
 //  Database Lifecycle Methods //
 // ----------------------------//
 
 public void createDataBase() throws IOException;
 public void openDataBase();
 public void close();
}
