package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Plain stand-in for the sign-in and social service, which can't be reached here: no sign-in and
 * no network. Its dialog shows the post's text and tells the listener whether the user posted it.
 */
public class Facebook {

	/**
	 * The app id names the app to the service; with no service it is not used.
	 */
	public Facebook(String appId) {
	}

	/**
	 * Shows the post's "name" as the title and its "description" as the message, with Post and
	 * Cancel buttons. Post calls onComplete with the parameters, Cancel calls onCancel. Every
	 * action shows this same post dialog.
	 */
	public void dialog(Context context, String action, final Bundle parameters, final DialogListener listener) {
		// The SDK opens a web dialog for the action, while this stub shows a local alert and
		// returns the given parameters on Post.
		new AlertDialog.Builder(context)
			.setTitle(parameters.getString("name"))
			.setMessage(parameters.getString("description"))
			.setPositiveButton("Post", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onComplete(parameters);
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onCancel();
				}
			})
			.show();
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onCancel();
	}
}
