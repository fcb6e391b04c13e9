/*
 * Lists the class names offered at the gym passed in the intent, sorted, and opens the schedule
 * screen filtered to the tapped name. onCreate reads the gym, hooks up the shared navigation
 * buttons, starts ClassNamesTask and sets the item click listener. The task fetches the names off
 * the UI thread and installs the adapter when it finishes. A click forwards the same gym extra key
 * plus the name as "filter", which the listing screen reads back.
 */
package com.braroren.android.spotter.classfinder;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.soap.GGSoapService;
import com.braroren.android.soap.GGSoapServiceImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.gymlocator.Gym;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.util.Arrays;

/******************************************************************************
 * Screen for searching for a specific filter within a gym
 *
 *
 ******************************************************************************/
public class ClassFinderSearchByClassActivity extends ListActivity implements
		View.OnClickListener {
	/**
	 * Read once in onCreate; the task uses its number and each click forwards it.
	 */
	Gym gym;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classfindersearchbyclass);

        gym = (Gym) getIntent().getSerializableExtra(
                        "com.braroren.android.spotter.gymlocator.gym");
        
        SpotterNavigationUtility.setupButtons(this, this);
        
        // The names come from the service off the UI thread; ClassNamesTask then lists them.
        new ClassNamesTask().execute();

        // The listener is set before any adapter exists, so items appear and can be tapped only
        // after the task installs one.
        ListView list = getListView();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
                		// The item is a class name string from the sorted array.
                		String filter = (String) adapterView.getItemAtPosition(position);
                        Intent intent = new Intent(ClassFinderSearchByClassActivity.this,
                                        ClassFinderClassListingActivity.class);
                		intent.putExtra(
                				"com.braroren.android.spotter.gymlocator.gym", gym);
                		intent.putExtra(
                				"filter", filter);
                        startActivity(intent);
                }
        });
		
	}
	
	/**
	 * Loads the gym's class names, sorted, while a progress dialog covers the screen.
	 */
	private class ClassNamesTask extends AsyncTask<Void, Void, String[]> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(ClassFinderSearchByClassActivity.this, "", "Loading...", true);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Passing a zero-length array lets toArray allocate an array of the right size.
			GGSoapService service = new GGSoapServiceImpl();
			String[] classNames = new String[0];
			classNames = service.getClassNames(Integer.parseInt(gym.getGymNumber()))
			                        .toArray(classNames);
			// Uses String natural order, so uppercase letters sort before lowercase.
			Arrays.sort(classNames);
			return classNames;
		}

		@Override
		protected void onPostExecute(String[] classNames) {
			// onPostExecute runs on the UI thread, so the adapter is set here rather than in
			// doInBackground.
			setListAdapter(new ClassFinderSearchByClassListAdapter(
			        ClassFinderSearchByClassActivity.this, R.layout.basiclistview, R.id.text1, R.id.carat, classNames));
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
     * Handles all onClick events for the screen
     *
     * @param view
     *            the View that was clicked on
     */
    @Override
    public void onClick(View view) {
            // Only navigation buttons act on this screen, and the returned flag is ignored.
            SpotterNavigationUtility.onClick(this, view);
    }
    
    @Override
    protected void onStart() {
            super.onStart();
            // The Flurry session spans onStart to onStop; unlike the listing screen, no event is
            // logged.
            FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
    }

    @Override
    protected void onStop() {
            super.onStop();
            FlurryAgent.onEndSession(this);
    }
}
