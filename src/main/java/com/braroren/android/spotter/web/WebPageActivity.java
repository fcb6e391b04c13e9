/*
 * Base for screens that load one web address into the webview layout's WebView; a subclass names
 * the string resource that holds the address. The shared navigation buttons report their clicks to
 * this activity, and an analytics session spans each visible period, from onStart to onStop.
 */
package com.braroren.android.spotter.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

/**
 * Shows one page of the web site, named by a string resource, above the navigation bar.
 */
public abstract class WebPageActivity extends Activity implements View.OnClickListener {
	private final int pageAddressId;

	/**
	 * Subclasses call this from their no-argument constructor, which the platform uses to create
	 * activities.
	 */
	protected WebPageActivity(int pageAddressId) {
		this.pageAddressId = pageAddressId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		SpotterNavigationUtility.setupButtons(this, this);

		WebView webView = (WebView) findViewById(R.id.webview);
		// Loading comes after setContentView, because the WebView exists only once the layout is
		// set.
		webView.loadUrl(getString(pageAddressId));
	}

	public void onClick(View view) {
		SpotterNavigationUtility.onClick(this, view);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
