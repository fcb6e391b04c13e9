/*
 * Serves app data from a prebuilt SQLite file that ships in the app assets and is copied to a
 * fixed internal path. createDataBase probes for that file by opening it read-only and copies the
 * asset bytes over it when the probe fails. openDataBase then opens the file read-write into the
 * ggDatabase field, which every query method uses, so a query made before openDataBase has no
 * handle. The helper's onCreate and onUpgrade are empty, so all tables come from the asset file.
 * Settings, the user profile and flipbook settings are stored as rows found by a fixed id or key
 * string.
 */
package com.braroren.android.spotter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.braroren.android.spotter.calorieequater.CalorieEquaterModel;
import com.braroren.android.spotter.calorieequater.Exercise;
import com.braroren.android.spotter.calorieequater.Food;
import com.braroren.android.spotter.goalcountdown.Goal;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GGDatabaseImpl extends SQLiteOpenHelper implements GGDatabase {
 /**
  * Key/value table whose rows are keyed by FLIPBOOK_PHOTO_INDEX and FLIPBOOK_SILHOUETTE, which the
  * flipbook setters below write.
  */
 static final String FLIPBOOK_TABLENAME = "FlipbookSettings";
 static final String FLIPBOOK_PHOTO_INDEX = "photoindex";
 static final String FLIPBOOK_SILHOUETTE = "savedsilhouette";
 /**
  * Values callers can pass to setFlipbookSilhouette; nothing here checks that the stored value is
  * one of them.
  */
 public static final String FLIPBOOK_SILHOUETTE_MALE = "male";
 public static final String FLIPBOOK_SILHOUETTE_FEMALE = "female";
 
 //Path to database
 private static String DB_PATH = "/data/data/com.braroren.android.spotter/databases/";
 /**
  * One name serves for the helper's database, the asset that is copied, and the file opened under
  * DB_PATH.
  */
 private static String DB_NAME = "GGDatabase.sqlite";
 
 /**
  * Set only by openDataBase; each query method dereferences it.
  */
 private SQLiteDatabase ggDatabase; 
 private final Context spotterContext; 

 public GGDatabaseImpl(Context context) {
  // Version 1 together with the empty onCreate and onUpgrade means the helper never builds or
  // migrates tables.
  super(context, DB_NAME, null, 1);
  this.spotterContext = context;
 }
 
 public void createDataBase() throws IOException {
  boolean dbExist = checkDataBaseExists();
  if(!dbExist) {
   // Opening through the helper creates an empty database file in the app's database directory, so
   // that directory exists before copyDataBase writes the asset over the file.
   this.getReadableDatabase();
   try { 
    copyDataBase(); 
   } catch (IOException e) { 
    // The IOException is rethrown as an unchecked Error, so a failed copy reaches callers as an
    // Error and not as the declared IOException.
    throw new Error("Error copying database"); 
   } 
  }
 }
 
 /**
  * Existence is tested by opening the file: any SQLiteException, whether the file is missing or
  * can't be opened, counts as absent, and createDataBase then copies over it.
  */
 private boolean checkDataBaseExists() {
  SQLiteDatabase checkDB = null;

  try {
   String myPath = DB_PATH + DB_NAME;
   checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
  } catch (SQLiteException e) {
   // Database does not exist yet.
  }
  
  if (checkDB != null) {
   // The probe connection is needed only to learn whether the open succeeded, so it is closed at
   // once.
   checkDB.close();
  }
  
  return checkDB != null;
 }
 
 
 /**
  * Copies your database from your local assets-folder to the just created empty database in the
  * system folder, from where it can be accessed and handled.
  * This is done by transferring bytestream.
  * */
 private void copyDataBase() throws IOException{
  //Open your local db as the input stream
  InputStream assetsDB = spotterContext.getAssets().open(DB_NAME);
  
  // Path to the just created empty db
  String internalDBLoc = DB_PATH + DB_NAME;
 
  // Open the empty db as the output stream
  OutputStream internalDB = new FileOutputStream(internalDBLoc);
 
  // transfer byte to inputfile to outputfile
  byte[] buffer = new byte[1024];
  // Holds how many bytes the last read returned; with the 1024-byte buffer, a 2500-byte asset is
  // written as 1024, 1024 and then 452 bytes.
  int length;
  // read returns -1 at end of stream, which ends the loop.
  while ((length = assetsDB.read(buffer))>0) {
   internalDB.write(buffer, 0, length);
  }
 
  //Close the streams
  internalDB.flush();
  internalDB.close();
  assetsDB.close();
 }

 public void openDataBase() throws SQLException {
   //Open the database
  String myPath = DB_PATH + DB_NAME;
  // Throws if the file isn't there, which is why createDataBase has to run first.
  ggDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
 }
 
 /**
  * Closes the handle opened directly by openDataBase and then lets the helper close its own
  * connection, such as the one opened by getReadableDatabase in createDataBase.
  */
 public synchronized void close() {
  if(ggDatabase != null) {
   ggDatabase.close();
  }
  super.close(); 
 }

 @Override
 public void onCreate(SQLiteDatabase db) {
 }

 @Override
 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 }
 
 // -------------------------------//
 //    Custom Database Calls       //
 // -------------------------------//
 @Override
 public ArrayList<Food> getFood() {
  String[] columns = {"_id", "displayname"};
  ArrayList<Food> food = new ArrayList<Food>();
  // No selection, so every food row is returned in the order the database yields them.
  Cursor c = ggDatabase.query("Food", columns, null, null, null, null, null);
  
  while(c.moveToNext()) {
   Food currentFood = new Food();
   currentFood.setId(c.getInt(c.getColumnIndex("_id")));
   currentFood.setName(c.getString(c.getColumnIndex("displayname")));
   food.add(currentFood);
  }
  c.close();
  // An empty table gives null, not an empty list, unlike getAllExercises and the goal lists, so
  // callers must check for null.
  if(food.size()<=0){
   food = null;
  }
  return food;
 }
 
 @Override
 public float getFoodCalories(int foodNum) {
  String[] calories = {"calories"};
  // The id is compared as quoted text. Only the first matching row is read, and an id with no row,
  // such as 999, gives -1.0.
  Cursor c = ggDatabase.query("Food", calories, "_id == '" + foodNum + "'", null, null, null, null);
  float f;
  if (c.moveToNext()){
   f =  c.getFloat(0);
  } else{
   f =  -1.0f;
  }
  c.close();
  return f;
 }
 
 @Override
 public Exercise getExercise(int exerciseNum, int bodyWeight){
  String[] name = {"name"};
  // The exercise is returned even when no rows match; its name and calories then keep the defaults
  // of a new Exercise.
  Exercise exercise =  new Exercise();
  exercise.setIndex(exerciseNum);
  Cursor c = ggDatabase.query("Exercise", name, "_id == '" + exerciseNum + "'", null, null, null, null);
  // If several rows match, the last one read sets the name.
  while(c.moveToNext()){
   exercise.setName(c.getString(0));
  }
  c.close();
  
  String[] calories = {"calories"};
  // Calories are looked up by exercise id and an exact weight. If only rows for 150 and 160 exist,
  // a bodyWeight of 155 matches nothing and the calories stay unset.
  c = ggDatabase.query("BurnedPerMin", calories,
      "_id == " + exerciseNum + " and weight == " + bodyWeight, null,
      null, null, null);
  
  while(c.moveToNext()){
   exercise.setCalories(c.getFloat(0));
  }
  c.close();
  return exercise;
 }
 
 @Override
 public ArrayList<Exercise> getAllExercises(int weight) {
  // Get All the exercises from the databse using an INNER JOIN on Exercises table with Calories burned at given weight
  final String ALL_EXERCISES_QUERY =
            "select exercises._id, exercises.name, bpm.calories"
          + " from EXERCISE exercises"
          + " INNER JOIN BURNEDPERMIN bpm ON exercises._id=bpm._id"
          + " where bpm.weight = " + weight;
  
  ArrayList<Exercise> exercises = new ArrayList<Exercise>();
  Cursor c = ggDatabase.rawQuery(ALL_EXERCISES_QUERY, null);
  
  while(c.moveToNext()){
   Exercise exercise = new Exercise();
   exercise.setIndex(c.getInt(0));
   exercise.setName(c.getString(1));
   exercise.setCalories(c.getFloat(2));
   exercises.add(exercise);
  }
  c.close();
  return exercises;
 }
 
 @Override
 public boolean setDefaultGymId(String gymId) {
  boolean result = false;
  
  ContentValues defaultGymValues = new ContentValues();
  // A fixed _id keeps a single default-gym row, which replace overwrites on each call.
  defaultGymValues.put("_id", "defaultGymId");
  defaultGymValues.put("val", gymId);
  
  // replace returns the row id, or -1 when the write fails.
  long dbValue = ggDatabase.replace("Settings", "_id", defaultGymValues);
  
  if(dbValue >= 0) {
   result = true;
  }
  
  return result;
 }

 @Override
 public Integer getDefaultGymId() {
  Integer defaultGymId = null;
  String[] columns = {"val"};
  // val is written as the gymId string and read back as an int through SQLite's type conversion.
  // If no row matches, the result stays null.
  Cursor c = ggDatabase.query("Settings", columns, "_id = 'defaultGymId'", null, null, null, null);
  
  while(c.moveToNext()) {
   defaultGymId = c.getInt(0); 
  }
  c.close();
  return defaultGymId;
 }
 
 @Override
 public boolean addGoal(Goal goal) {
  boolean result = true;
  
  ContentValues goalValues = new ContentValues();
  // With no id, replace inserts a row and SQLite assigns a new id. With an id, the row with that
  // id is replaced, so editing a goal keeps its id.
  if(goal.get_id()!=null) {goalValues.put("_id", goal.get_id()); }
  goalValues.put("goal_name", goal.getGoalName());
  goalValues.put("goal_type", goal.getGoalType());
  goalValues.put("target_date", goal.getTargetDate());
  goalValues.put("start_date", goal.getStartDate());
  goalValues.put("track_type", goal.getTrackBy());
  goalValues.put("track_type_target_value", goal.getTrackByGoalValue());
  goalValues.put("completed", goal.getCompleted());
  
  long dbValue = ggDatabase.replace("Goals", "_id", goalValues );
  // The id is written back before the failure check, so a failed write leaves the goal's id at -1.
  goal.set_id(dbValue);
  
  if(dbValue < 0){
   result = false;
  }
  
  return result;
 }

 @Override
 public boolean removeGoal(Goal goal) {
  boolean progressDeleteResult = false;
  boolean goalDeleteResult = false;
  // Both deletes always run. The result is true only if each deleted at least one row, so removing
  // a goal with no progress points returns false even though its Goals row is gone.
  progressDeleteResult = ggDatabase.delete("GoalProgress", "goal = " + goal.get_id(), null) > 0;
  goalDeleteResult = ggDatabase.delete("Goals", "_id = " + goal.get_id(), null) > 0;
  return progressDeleteResult && goalDeleteResult;
 }
 
 @Override
 public ArrayList<Goal> getIncompleteGoals() {
  String[] columns = {  "_id",
      "goal_name",
      "goal_type",
      "target_date",
      "start_date",
      "track_type",
      "track_type_target_value",
      "completed" };
  ArrayList<Goal> goals = new ArrayList<Goal>();
  // A null completed counts as incomplete. Because getCompleteGoals matches only 1, a row with any
  // other nonzero value shows up in neither list.
  Cursor c = ggDatabase.query("Goals", columns, "completed = 0 or completed is null", null, null, null, null);
  
  while(c.moveToNext()) {
   Goal tempGoal = new Goal();
   tempGoal.set_id(c.getLong(c.getColumnIndex("_id")));
   tempGoal.setGoalName(c.getString(c.getColumnIndex("goal_name")));
   tempGoal.setGoalType(c.getString(c.getColumnIndex("goal_type")));
   tempGoal.setTargetDate(c.getString(c.getColumnIndex("target_date")));
   tempGoal.setStartDate(c.getString(c.getColumnIndex("start_date")));
   tempGoal.setTrackBy(c.getString(c.getColumnIndex("track_type")));
   tempGoal.setTrackByGoalValue(c.getString(c.getColumnIndex("track_type_target_value")));
   // getInt reads a null completed as 0, which gives false, the same as in the filter above.
   tempGoal.setCompleted(c.getInt(c.getColumnIndex("completed")) != 0);
   goals.add(tempGoal);
  }
  c.close();
  return goals;
 }
 
 @Override
 public ArrayList<Goal> getCompleteGoals() {
  String[] columns = {  "_id",
      "goal_name",
      "goal_type",
      "target_date",
      "start_date",
      "track_type",
      "track_type_target_value",
      "completed" };
  ArrayList<Goal> goals = new ArrayList<Goal>();
  Cursor c = ggDatabase.query("Goals", columns, "completed = 1", null, null, null, null);
  
  while(c.moveToNext()) {
   Goal tempGoal = new Goal();
   tempGoal.set_id(c.getLong(c.getColumnIndex("_id")));
   tempGoal.setGoalName(c.getString(c.getColumnIndex("goal_name")));
   tempGoal.setGoalType(c.getString(c.getColumnIndex("goal_type")));
   tempGoal.setTargetDate(c.getString(c.getColumnIndex("target_date")));
   tempGoal.setStartDate(c.getString(c.getColumnIndex("start_date")));
   tempGoal.setTrackBy(c.getString(c.getColumnIndex("track_type")));
   tempGoal.setTrackByGoalValue(c.getString(c.getColumnIndex("track_type_target_value")));
   tempGoal.setCompleted(c.getInt(c.getColumnIndex("completed")) != 0);
   goals.add(tempGoal);
  }
  c.close();
  return goals;
 }
 
 @Override
 public int getGoalCount() {
  String[] columns = {  "_id" };
  Cursor c = ggDatabase.query("Goals", columns, null, null, null, null, null);
  // Counts every goal row, complete and incomplete.
  int count = c.getCount();
  c.close();
  return count;
 }
 
 @Override
 public boolean addUserInfo(CalorieEquaterModel calorieEquaterModel) {
  boolean result = true;
  // The profile is a single row with _id 0, which replace overwrites on each save.
  int _id = 0;
  
  ContentValues userInfo = new ContentValues();
  userInfo.put("_id", _id);
  // A true gender is stored as 1, and getUserInfo reads 1 back as GENDER_FEMALE and any other
  // value as GENDER_MALE.
  userInfo.put("gender", calorieEquaterModel.getGender()? 1 : 0);
  userInfo.put("height_feet", calorieEquaterModel.getHeight_feet());
  userInfo.put("height_inches", calorieEquaterModel.getHeight_inches());
  userInfo.put("weight", calorieEquaterModel.getWeight());
  userInfo.put("hide_description", calorieEquaterModel.getHideDescription() ? 1 : 0);
  
  
  long dbValue = ggDatabase.replace("UserInfo", "_id", userInfo );
  
  if(dbValue < 0){
   result = false;
  }
  
  return result;
 }
 
 @Override
 public CalorieEquaterModel getUserInfo() {
  String[] columns = {  "gender",
      "height_feet",
      "height_inches",
      "weight", "hide_description"};
  CalorieEquaterModel userInfo = new CalorieEquaterModel();
  // SQLite table names are case-insensitive, so this reads the table that addUserInfo writes as
  // UserInfo.
  Cursor c = ggDatabase.query("userinfo", columns, "_id = 0", null, null, null, null);
  
  while(c.moveToNext()) {
   userInfo.setGender(c.getInt(c.getColumnIndex("gender")) == 1 ? CalorieEquaterModel.GENDER_FEMALE : CalorieEquaterModel.GENDER_MALE);
   // A stored 0, or a null column, which getInt also reads as 0, comes back as null. A weight of
   // 0, for example, reads as an unset weight. With no profile row, the new default model is
   // returned.
   userInfo.setHeight_feet(c.getInt(c.getColumnIndex("height_feet"))  == 0 ? null : c.getInt(c.getColumnIndex("height_feet"))); 
   userInfo.setHeight_inches(c.getInt(c.getColumnIndex("height_inches")) == 0 ? null : c.getInt(c.getColumnIndex("height_inches"))); 
   userInfo.setWeight(c.getInt(c.getColumnIndex("weight")) == 0 ? null : c.getInt(c.getColumnIndex("weight"))); 
   userInfo.setHideDescription(c.getInt(c.getColumnIndex("hide_description")) != 0);
  }
  c.close();
  return userInfo;
 }
 
 @Override
 public boolean getHideCalorieDescription(){ 
  // Starts at 1, so the description counts as hidden when no profile row exists.
  int hideDescription = 1;
  String[] columns = {"hide_description"};
  Cursor c = ggDatabase.query("userinfo", columns,
      "_id = 0", null, null, null, null);
  
  while(c.moveToNext()){
   hideDescription = c.getInt(0);
  }
  c.close();
  return hideDescription != 0;
 }
 
  
 @Override
 public boolean addGoalDataPoint(String dataPoint, String date, Goal goal) {
  boolean result = true;
  
  ContentValues goalData = new ContentValues();
  // No _id is given, so each call inserts a new progress row and a goal builds up a series of
  // points.
  goalData.put("goal",goal.get_id());
  goalData.put("datapoint", dataPoint);
  goalData.put("date", date);
  
  long dbValue = ggDatabase.replace("GoalProgress", "_id", goalData );
  
  if(dbValue < 0){
   result = false;
  }
  
  return result;
 }

 @Override
 public Integer getGoalProgress(Goal goal) {
  Integer diff = null;
  String[] columns = { "datapoint" };
  ArrayList<Integer> goalData = new ArrayList<Integer>();
  // Rows are newest first by _id, and the difference is newest minus oldest. Points 200, 195 and
  // 190 added in that order give 190 - 200 = -10, and a single point gives 0.
  Cursor c = ggDatabase.query("GoalProgress", columns, "goal = " + goal.get_id(), null, null, null, "_id DESC");
  
  while(c.moveToNext()){
   Integer dataPoint = c.getInt(c.getColumnIndex("datapoint"));
   goalData.add(dataPoint);
  }
  c.close();
  
  if(goalData.size() > 0) {
   diff = goalData.get(0) - goalData.get(goalData.size()-1);
  }
  return diff;
 }

 @Override
 public Map<Long, Integer> getDataPoints(Goal goal) {
  String[] columns = { "date","datapoint" };
  Map<Long, Integer> goalData = new HashMap<Long, Integer>();
  Cursor c = ggDatabase.query("GoalProgress", columns, "goal = " + goal.get_id(), null, null, null, null);
  
  while(c.moveToNext()){
   String date = c.getString(c.getColumnIndex("date"));
   Integer dataPoint = c.getInt(c.getColumnIndex("datapoint"));
   // Date.parse turns the stored string into milliseconds since the epoch and throws
   // IllegalArgumentException for text it can't parse. Two points on the same date share a key, so
   // the row read later replaces the earlier one, and the HashMap keeps no order.
   goalData.put(Date.parse(date), dataPoint);
  }
  c.close();
  return goalData;
 }

 @Override
 public int getDataPointCount(Goal goal) {
  String[] columns = { "datapoint" };
  // Only the number of rows is used, not the datapoint values.
  Cursor c = ggDatabase.query("GoalProgress", columns, "goal = " + goal.get_id(), null, null, null, null);
  int count = c.getCount();
  c.close();
  return count;
 }

 @Override
 public Map<String, String> getFlipbookSettings() {
   String[] columns = { "key", "value" };
   Map<String, String> settings = new HashMap<String, String>();
   
   // If a key appeared in several rows, the row read last would set its value.
   Cursor cursor = ggDatabase.query(FLIPBOOK_TABLENAME, columns, null, null, null, null, null);
   while(cursor.moveToNext()) {
     String key = cursor.getString(cursor.getColumnIndex("key"));
     String value = cursor.getString(cursor.getColumnIndex("value"));
     settings.put(key, value);
   }
   cursor.close();
   
   return settings;
 }

 @Override
 public void incrementFlipbookCount(String newVal) {
   // The value is stored as given, not incremented.
   putFlipbookSetting(FLIPBOOK_PHOTO_INDEX, newVal);
 }
 
 @Override
 public void setFlipbookSilhouette(String newVal) {
   // Stores the value as given; any string is accepted, not only the two silhouette constants.
   putFlipbookSetting(FLIPBOOK_SILHOUETTE, newVal);
 }

 /**
  * The key row is inserted on first use and updated afterwards.
  */
 private void putFlipbookSetting(String key, String newVal) {
   // The whole table is read to decide between insert and update, so a key whose stored value is
   // null is treated as absent and inserted again.
   Map<String, String> settings = this.getFlipbookSettings();
   ContentValues args = new ContentValues();
   args.put("value", newVal);
   
   if ( settings.get(key) == null ) {
     args.put("key", key);
     // "key" is the null-column hack that SQLiteDatabase.insert requires; args always includes key
     // here.
     ggDatabase.insert(FLIPBOOK_TABLENAME, "key", args);
   } else {
     String where = "key=?";
     String[] wargs = { key };
     
     // The key is bound as a parameter rather than spliced into the where clause.
     ggDatabase.update(FLIPBOOK_TABLENAME, args, where, wargs);
   }
 }

}
