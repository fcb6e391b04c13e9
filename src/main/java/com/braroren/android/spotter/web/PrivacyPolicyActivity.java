/*
 * Opens the web page whose address is the privacy_policy string resource.
 */
package com.braroren.android.spotter.web;

import com.braroren.android.spotter.R;

/**
 * The Privacy Policy page.
 */
public class PrivacyPolicyActivity extends WebPageActivity {

	public PrivacyPolicyActivity() {
		super(R.string.privacy_policy);
	}
}
