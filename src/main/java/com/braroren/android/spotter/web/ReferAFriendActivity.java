/*
 * Opens the web page whose address is the day_pass string resource.
 */
package com.braroren.android.spotter.web;

import com.braroren.android.spotter.R;

/**
 * The 7-Day Pass page.
 */
public class ReferAFriendActivity extends WebPageActivity {

	public ReferAFriendActivity() {
		super(R.string.day_pass);
	}
}
