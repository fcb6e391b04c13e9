/*
 * Click handler for the check-out-classes button. With a known default gym it opens the class
 * listing for that gym, passing the gym under the same extra key the gym details screen uses.
 * Without one it shows an alert asking the user to pick a gym first. The gym is captured at
 * construction, so the owner must build a new handler once the gym is known, as MyStuffActivity
 * does after its lookup.
 */
package com.braroren.android.spotter.mystuff;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.braroren.android.spotter.R;
import com.braroren.android.spotter.classfinder.ClassFinderClassListingActivity;
import com.braroren.android.spotter.gymlocator.Gym;
import com.braroren.android.spotter.gymlocator.GymLocatorActivity;

public class MyStuffSetDefaultLocationDialog implements View.OnClickListener {

	Context context;
	Gym defaultGym;
	
	public MyStuffSetDefaultLocationDialog(Context context, Gym defaultGym) {
		this.context = context;
		this.defaultGym = defaultGym;
	}
	
	@Override
	public void onClick(View v) {
		if (defaultGym != null) {
			//Set intent to go to the class finder
			Intent intent = new Intent(context, ClassFinderClassListingActivity.class);
			intent.putExtra("com.braroren.android.spotter.gymlocator.gym", defaultGym);
			context.startActivity(intent);
		}
		else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setMessage("You need to select a gym first. Let's use the Gym Locator.");
			dialog.setIcon(R.drawable.goldarrow);
			// The button labelled GO runs the listener that opens the gym locator, and Cancel runs
			// an empty listener, so the dialog just closes.
			dialog.setNegativeButton("GO", new positiveOnClickListener());
			dialog.setPositiveButton("Cancel", new negativeOnClickListener());
			dialog.show();
		}
	}
	
	public class positiveOnClickListener implements DialogInterface.OnClickListener {
	    public void onClick(DialogInterface dialog, int whichButton) {
	        Intent intent = new Intent(context, GymLocatorActivity.class);
	        context.startActivity(intent);
	    }
	}
	
	public class negativeOnClickListener implements DialogInterface.OnClickListener {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	
	    }
	}
}
