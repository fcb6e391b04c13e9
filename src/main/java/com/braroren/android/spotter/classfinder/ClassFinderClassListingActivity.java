/*
 * Shows one gym's class schedule, narrowed by the "filter" extra, as a single-day list or a
 * seven-day expandable list, and lets the user step forward or back by a day or a week. onCreate
 * reads the gym and filter from the launching intent. It sets currentDate to today and sets
 * currentMonday and nextSunday to the Monday-to-Sunday week around today. It then wires both lists
 * to adapters that start empty and starts LoadClassesTask. Each load fetches the whole week
 * between those bounds, fills both adapters, and refreshes the list that currentListView selects.
 * The paging methods keep currentDate inside the loaded week, because the day list is picked from
 * that week by currentDate's weekday.
 */
package com.braroren.android.spotter.classfinder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.soap.GGSoapService;
import com.braroren.android.soap.GGSoapServiceImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.gymlocator.Gym;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/******************************************************************************
 * Screen that displays a listing of classes available at the specified gym
 *****************************************************************************/
public class ClassFinderClassListingActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Both modes are values of the one currentListView field, which starts false, so the screen
	 * starts in single-day mode.
	 */
	private static boolean SINGLE_DAY_VIEW = false;
	private static boolean WEEK_VIEW = true;
	/**
	 * Gives the full weekday, month name, day and year. It is used for the day header, for each
	 * week group title and for the classDate extra.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("EEEEE, MMMMM d, yyyy");
	/**
	 * mondayFormat and sundayFormat are joined for the week header: the Monday's short month and
	 * day, a dash, then the Sunday's.
	 */
	SimpleDateFormat mondayFormat = new SimpleDateFormat("MMM d - ");
	SimpleDateFormat sundayFormat = new SimpleDateFormat("MMM d");
	ClassFinderSingleDayListAdapter singleDayAdapter;
	ClassFinderWeekExpandableListAdapter weekAdapter;
	/**
	 * currentMonday and nextSunday bound the loaded week, six days apart, and the paging methods
	 * move them together in whole weeks.
	 */
	Calendar currentMonday;
	Calendar nextSunday;
	Calendar currentDate;
	/**
	 * Set by each load and indexed by weekday offset, Monday at 0 through Sunday at 6.
	 */
	ArrayList<ArrayList<ClassInfo>> currentClassList;
	GGSoapService service;
	boolean currentListView;
	ListView singleDayListView;
	ExpandableListView weekListView;
	String filter;
	Gym gym;

	/***************************************************************************
	 * Creates the activity. Loads all UI needed
	 **************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classfinderbrowseclasses);

		// The gym extra must be present, since its address fills the header and its number keys
		// every load.
		gym = (Gym) getIntent().getSerializableExtra(
				"com.braroren.android.spotter.gymlocator.gym");
		// Null when the intent has no "filter" extra; it is passed to the service unchanged.
		filter = getIntent().getStringExtra("filter");

		service = new GGSoapServiceImpl();

		// Initialize dates
		currentDate = Calendar.getInstance();
		currentMonday = Calendar.getInstance();
		nextSunday = Calendar.getInstance();

		// Moves to the Monday of this week. DAY_OF_WEEK runs Sunday=1 to Saturday=7, so the offset
		// is -((DAY_OF_WEEK + 5) % 7). Wednesday (4) gives -2, Monday gives 0, and Sunday (1) gives
		// -6, as the weeks are Monday first.
		currentMonday.add(Calendar.DAY_OF_YEAR,
				-((currentMonday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		// nextSunday starts as a copy of the Monday, so both keep the same time of day.
		nextSunday.setTime(currentMonday.getTime());
		nextSunday.add(Calendar.DAY_OF_YEAR, 6);

		// Handle any UI event listening and list views
		((TextView) findViewById(R.id.classFinderDate)).setText(dateFormat
				.format(currentDate.getTime()));
		((TextView) findViewById(R.id.classFinderGymAddress))
				.setText(gym.getGymAddress());
		((TextView) findViewById(R.id.classFinderPreviousDate))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.classFinderNextDate))
				.setOnClickListener(this);
		((ImageButton) findViewById(R.id.classFinderWeekButton))
				.setOnClickListener(this);
		((ImageButton) findViewById(R.id.classFinderDayButton))
				.setOnClickListener(this);
		singleDayListView = (ListView) findViewById(R.id.classSingleDayListView);
		// The empty row shows when the chosen day has no classes; showWeekList hides it again.
		singleDayListView.setEmptyView(findViewById(R.id.emptyListRow));
		weekListView = (ExpandableListView) findViewById(R.id.classWeekListView);
		weekListView.setDivider(null);
		weekListView.setDividerHeight(0);
		// Both adapters start with empty lists so the views can draw before the first load
		// finishes.
		singleDayAdapter = new ClassFinderSingleDayListAdapter(this,
				R.id.carat, new ArrayList<ClassInfo>());
		singleDayListView.setAdapter(singleDayAdapter);

		weekAdapter = new ClassFinderWeekExpandableListAdapter(this,
				R.id.carat, new ArrayList<String>(),
				new ArrayList<ArrayList<ClassInfo>>());
		weekListView.setAdapter(weekAdapter);

		// Groups stay expanded
		weekListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					@Override
					public void onGroupCollapse(int id) {
						// Re-expanding a group as soon as it collapses keeps every day open; the
						// task also expands all seven groups after each load.
						ExpandableListView expand = (ExpandableListView) findViewById(R.id.classWeekListView);
						expand.expandGroup(id);
					}
				});

		singleDayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ClassFinderClassListingActivity.this,
						ClassFinderClassDetailsActivity.class);
				intent.putExtra("classInfo",
						(ClassInfo) parent.getItemAtPosition(position));
				// The day view formats currentDate the same way as the week group titles, so the
				// details screen gets one date style from either list.
				intent.putExtra(
						"classDate",
						dateFormat.format(currentDate.getTime()));
				startActivity(intent);
			}
		});

		weekListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(ClassFinderClassListingActivity.this,
						ClassFinderClassDetailsActivity.class);
				intent.putExtra("classInfo", (ClassInfo) parent
						.getExpandableListAdapter().getChild(groupPosition,
								childPosition));
				// The group title is already the formatted date. Returning false leaves the click
				// unconsumed, so the list's default child-click handling still runs.
				intent.putExtra("classDate", parent.getExpandableListAdapter()
						.getGroup(groupPosition).toString());
				startActivity(intent);
				return false;
			}

		});

		// Populate list views from the web service
		new LoadClassesTask().execute();
		// Registers this activity as the listener for the shared navigation buttons, which onClick
		// checks first.
		SpotterNavigationUtility.setupButtons(this, this);
	}

	/***************************************************************************
	 * Handles all onClick events for the screen
	 **************************************************************************/
	@Override
	public void onClick(View v) {
		// This screen's four controls are checked only when the navigation utility returns false.
		if (!SpotterNavigationUtility.onClick(this, v)) {
			switch (v.getId()) {
			case R.id.classFinderDayButton:
				showDayList();
				break;
			case R.id.classFinderWeekButton:
				showWeekList();
				break;
			case R.id.classFinderNextDate:
				nextClassSet();
				break;
			case R.id.classFinderPreviousDate:
				previousClassSet();
				break;
			}
		}
	}

	/***************************************************************************
	 * Loads all classes for week or day depending on viewing style
	 **************************************************************************/
	public void nextClassSet() {
		// Day mode steps one day and week mode seven, and every call reloads. For example, on a
		// Sunday in day mode, stepping forward lands on Monday, so both bounds advance a week
		// before the load.
		if (currentListView == ClassFinderClassListingActivity.SINGLE_DAY_VIEW) {
			currentDate.add(Calendar.DATE, 1);
		} else {
			currentDate.add(Calendar.WEEK_OF_YEAR, 1);
		}
		// A week step, or a day step onto Monday, loads the next week, so currentDate stays in it.
		if (currentListView == WEEK_VIEW || currentDate.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			currentMonday.add(Calendar.WEEK_OF_YEAR, 1);
			nextSunday.add(Calendar.WEEK_OF_YEAR, 1);
		}
		new LoadClassesTask().execute();
	}

	/**
	 * Mirrors nextClassSet. A day step back onto Sunday has left the Monday-first week, so both
	 * bounds go back a week; in week mode they always do. For example, from Monday in day mode,
	 * stepping back gives Sunday and the previous week loads.
	 */
	public void previousClassSet() {
		if (currentListView == ClassFinderClassListingActivity.SINGLE_DAY_VIEW) {
			currentDate.add(Calendar.DATE, -1);
		} else {
			currentDate.add(Calendar.WEEK_OF_YEAR, -1);
		}
		if (currentListView == WEEK_VIEW || currentDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			currentMonday.add(Calendar.WEEK_OF_YEAR, -1);
			nextSunday.add(Calendar.WEEK_OF_YEAR, -1);
		}
		new LoadClassesTask().execute();
	}

	/**
	 * Builds seven group titles, Monday through Sunday of the loaded week, on a copy so
	 * currentMonday does not move. Title i matches the service's list at index i.
	 */
	public ArrayList<String> daysOfWeekBuilder() {
		ArrayList<String> daysOfWeek = new ArrayList<String>();

		Calendar daysOfWeekBuilderTime = Calendar.getInstance();
		daysOfWeekBuilderTime.setTime(currentMonday.getTime());

		for (int index = 0; index < 7; index++) {
			daysOfWeek.add(dateFormat.format(daysOfWeekBuilderTime.getTime()));
			daysOfWeekBuilderTime.add(Calendar.DAY_OF_YEAR, 1);
		}

		return daysOfWeek;
	}

	/***************************************************************************
	 * Shows the list of classes for that day
	 **************************************************************************/
	public void showDayList() {
		// The header returns to the single date, and refreshList redraws from the classes that the
		// last load set.
		ExpandableListView weekListView = (ExpandableListView) findViewById(R.id.classWeekListView);
		ListView dayListView = (ListView) findViewById(R.id.classSingleDayListView);
		weekListView.setVisibility(View.GONE);
		dayListView.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.classFinderDate))
				.setText(dateFormat.format(currentDate.getTime()));
		singleDayAdapter.refreshList();
		currentListView = SINGLE_DAY_VIEW;
	}

	/***************************************************************************
	 * Shows the list of classes for that week
	 **************************************************************************/
	public void showWeekList() {
		// The header switches to the Monday-to-Sunday range, and the empty row is hidden because
		// it belongs to the day list.
		ListView dayListView = (ListView) findViewById(R.id.classSingleDayListView);
		ExpandableListView weekListView = (ExpandableListView) findViewById(R.id.classWeekListView);
		dayListView.setVisibility(View.GONE);
		weekListView.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.classFinderDate)).setText(mondayFormat
				.format(currentMonday.getTime())
				+ sundayFormat.format(nextSunday.getTime()));
		((TextView) findViewById(R.id.emptyListRow)).setVisibility(View.INVISIBLE);
		currentListView = WEEK_VIEW;
	}

	/**
	 * One instance runs per load. It is started by onCreate and by each paging call, and each run
	 * pushes the fetched week into both adapters.
	 */
	private class LoadClassesTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// An indeterminate dialog is shown on the UI thread before the fetch and is dismissed
			// in onPostExecute.
			dialog = ProgressDialog.show(ClassFinderClassListingActivity.this,
					"", "Loading...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The network call runs off the UI thread, and the gym number must be a numeric string
			// for parseInt. The result is used as seven day lists, Monday first.
			currentClassList = service.getClassesByWeek(
					Integer.parseInt(gym.getGymNumber()), filter,
					currentMonday, nextSunday);
			weekAdapter.setClasses(currentClassList);
			weekAdapter.setDaysOfWeek(daysOfWeekBuilder());
			// Picks the current day with the same Monday-first offset. For example, Wednesday,
			// DAY_OF_WEEK 4, gives (4+5)%7 = 2, the third list.
			singleDayAdapter.setClasses(currentClassList.get((currentDate
					.get(Calendar.DAY_OF_WEEK) + 5) % 7));

			// View updates are posted to the UI thread; the header and the adapter that gets
			// refreshed follow the mode at the moment the runnable runs.
			ClassFinderClassListingActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (currentListView == ClassFinderClassListingActivity.SINGLE_DAY_VIEW) {
						((TextView) findViewById(R.id.classFinderDate))
								.setText(dateFormat
										.format(currentDate.getTime()));
						singleDayAdapter.refreshList();
					} else {
						((TextView) findViewById(R.id.classFinderDate))
								.setText(mondayFormat.format(currentMonday
										.getTime())
										+ sundayFormat.format(nextSunday
												.getTime()));
						weekAdapter.refreshList();
					}
					// All seven groups are expanded after every load in either mode, so the week
					// list is open whenever it is shown.
					for (int index = 0; index < 7; index++) {
						weekListView.expandGroup(index);
					}
				}
			});

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Opens the Flurry session each time the screen becomes visible and logs the schedule event;
	 * onStop ends the session.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent
				.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
		FlurryAgent.logEvent("CLASS_SCHEDULE");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
