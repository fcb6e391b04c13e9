/*
 * Shows the More screen: the shared bottom navigation bar plus a list of further screens. Tapping
 * a row picks the target screen by its position, and StartActivityTask launches it behind a brief
 * progress dialog. The Flurry session opened in onStart is closed in onStop.
 */
package com.braroren.android.spotter.navigation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.flipbook.FlipbookActivity;
import com.braroren.android.spotter.gymlocator.GymLocatorActivity;
import com.braroren.android.spotter.motivation.MotivationActivity;
import com.braroren.android.spotter.mystuff.MyStuffActivity;
import com.braroren.android.spotter.web.PrivacyPolicyActivity;
import com.braroren.android.spotter.web.ReferAFriendActivity;
import com.braroren.android.spotter.web.TermsConditionsActivity;

public class MoreNavOptionsActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Row labels, in the order the click switch expects; inserting or reordering one means
	 * updating the matching case in onItemClick.
	 */
	static final String[] MORE_ITEMS = new String[] {
			"My Stuff",
			"Gym Locator",
			"Flipbook Yourself",
			"Motivator",
			"7-Day Pass",
			"Privacy Policy",
			"Terms & Conditions"
		};

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morenavoptions);

        SpotterNavigationUtility.setupButtons(this, this);
        
        ListView lv = (ListView)findViewById(R.id.list);
        lv.setAdapter(
        		new SpotterListAdapter(
        				this, 
        				R.layout.morenavoptionslistview, 
        				R.id.text1, 
        				R.id.carat, 
        				MORE_ITEMS));
        lv.setTextFilterEnabled(false);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				// Position equals the index into MORE_ITEMS, so position 4 (7-Day Pass) opens the
				// refer-a-friend page.
				switch (position) {
				case 0:
					intent = new Intent(MoreNavOptionsActivity.this, MyStuffActivity.class);
					break;
				case 1:
					intent = new Intent(MoreNavOptionsActivity.this, GymLocatorActivity.class);
					break;
				case 2:
					intent = new Intent(MoreNavOptionsActivity.this, FlipbookActivity.class);
					break;
				case 3:
					intent = new Intent(MoreNavOptionsActivity.this, MotivationActivity.class);
					break;
				case 4:
					intent = new Intent(MoreNavOptionsActivity.this, ReferAFriendActivity.class);
					break;
				case 5:
					intent = new Intent(MoreNavOptionsActivity.this, PrivacyPolicyActivity.class);
					break;
				case 6:
					intent = new Intent(MoreNavOptionsActivity.this, TermsConditionsActivity.class);
					break;
				case 7:
					return;
				}
				// Launching is handed to the task so the loading dialog appears before the new
				// screen starts.
				new StartActivityTask().execute(intent);
			}
        });
	}

	/**
	 * This listener is only attached to navigation bar buttons, so the return value is not needed
	 * here.
	 */
	public void onClick(View view) {
		SpotterNavigationUtility.onClick(this, view);
	}
	
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
	}
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Does no background work: doInBackground returns the intent unchanged, so the task only
	 * brackets the launch with a progress dialog on the UI thread.
	 */
	private class StartActivityTask extends AsyncTask<Intent, Void, Intent> {
		ProgressDialog dialog;
		
		protected void onPreExecute() {
			dialog = ProgressDialog.show(MoreNavOptionsActivity.this, "", 
					"Loading...", true);
		}
		
		@Override
		protected Intent doInBackground(Intent... args) {
			return args[0];
		}
		
		/**
		 * The new activity is started before the dialog is dismissed, and the isShowing check
		 * avoids dismissing a dialog that has already closed.
		 */
		protected void onPostExecute(Intent selIntent) {
			startActivity(selIntent);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
}
