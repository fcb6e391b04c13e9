/*
 * Renders each goal in the My Stuff list as one row from the given layout. When the activity had
 * no goals it passes hasGoals false, and every row then shows a fixed prompt to set a goal instead
 * of goal data. Otherwise each row shows the goal's remaining days and its type.
 */
package com.braroren.android.spotter.mystuff;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braroren.android.spotter.R;
import com.braroren.android.spotter.goalcountdown.Goal;

public class MyStuffGoalListAdapter extends ArrayAdapter {
	Object[] items;
	Activity context;
	int layoutId;
	int caratId;
	boolean hasGoals;
	boolean[] arrows;
	
	//Create the MyStuffGoalListAdapter
	public MyStuffGoalListAdapter(
			Activity context, 
			int layoutResourceId, 
			int caratId, 
			boolean hasGoals, 
			Object[] items) {
		super(context, layoutResourceId, items);
		this.context = context;
		this.items = items;
		this.layoutId = layoutResourceId;
		this.caratId = caratId;
		this.hasGoals = hasGoals;
	}
	
	//Get the view and populate it for the list item
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		//Inflate the contents
		LayoutInflater inflater = context.getLayoutInflater();
		View row = inflater.inflate(layoutId, null);
		
		//Get the the text views
		TextView text1 = (TextView)row.findViewById(R.id.text1);
		TextView text2 = (TextView)row.findViewById(R.id.text2);
		
		// Items are cast to Goal, so the array must hold only Goal objects, including the
		// placeholder goal used when there are none.
		Goal goal = (Goal)items[pos];
		
		//Set the days & countdown type
		if (hasGoals) {
			// Element 1 of the returned array is shown as the day count, and element 0 comes
			// before the goal type on the second line.
			String[] daysRemaining = goal.getDaysRemaining();
			text1.setText(daysRemaining[1] + "   DAYS");
			text2.setText(daysRemaining[0] + " " + goal.getGoalType());
		}
		else {
			text1.setText("SET   A   GOAL");
			text2.setText("Get Motivated");
		}
		
		//Set the arrow image for the carat
		ImageView image = (ImageView)row.findViewById(caratId);
		image.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.goldarrow));
		
		return row;
	}
}
