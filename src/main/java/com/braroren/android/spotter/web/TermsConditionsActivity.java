/*
 * Opens the web page whose address is the terms_conditions string resource, nothing more.
 */
package com.braroren.android.spotter.web;

import com.braroren.android.spotter.R;

/**
 * The Terms & Conditions page.
 */
public class TermsConditionsActivity extends WebPageActivity {

	public TermsConditionsActivity() {
		super(R.string.terms_conditions);
	}
}
