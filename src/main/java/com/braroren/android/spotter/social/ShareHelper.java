/*
 * Publishes a post to the user's Facebook feed through the SDK's feed dialog, using the subject
 * and body stored at construction. Each share call makes a new client object, opens the dialog on
 * the stored context and returns the client.
 */
package com.braroren.android.spotter.social;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.Facebook;

/**
 * Posts a subject and a body to the user's feed through the social service's feed dialog.
 */
public class ShareHelper {
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	Context context;
	String subject;
	String body;

	public ShareHelper(Context context, String subject, String body) {
		this.context = context;
		this.subject = subject;
		this.body = body;
	}

	/**
	 * Opens the feed dialog with the subject as the post's name and the body as its description.
	 * A post shows "Posted"; a cancel shows nothing.
	 */
	public Facebook share() {
		Facebook facebook = new Facebook(FACEBOOK_APP_ID);
		Bundle parameters = new Bundle();
		parameters.putString("name", subject);
		parameters.putString("description", body);
		// The listener runs once the dialog closes, and a completed post shows a short toast on
		// the same stored context.
		facebook.dialog(context, "feed", parameters, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				Toast.makeText(context, "Posted", Toast.LENGTH_SHORT).show();
			}

			public void onCancel() {
			}
		});
		return facebook;
	}
}
