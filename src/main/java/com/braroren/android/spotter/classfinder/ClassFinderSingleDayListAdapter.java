/*
 * Feeds one day's classes to a ListView, one row per ClassInfo showing times, title and instructor
 * next to an arrow image. The listing activity swaps the list in with setClasses after each load
 * and then calls refreshList to redraw. getItem returns the ClassInfo itself, which the activity's
 * click handler sends to the details screen.
 */
package com.braroren.android.spotter.classfinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braroren.android.spotter.R;

import java.util.ArrayList;

/******************************************************************************
 * Adapter used for displaying the list of classes for a single day
 ******************************************************************************/
public class ClassFinderSingleDayListAdapter extends BaseAdapter
{
	Activity context;
	boolean[] arrows;
	ArrayList<ClassInfo> classes;
	/**
	 * View id inside each row where the arrow image goes.
	 */
	int caratId;
	
	public ClassFinderSingleDayListAdapter(Activity context, int caratId, ArrayList<ClassInfo> classes){
		super();
		this.context = context;
		this.classes = classes;
		this.caratId = caratId;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Inflates a fresh row for every position instead of using convertView.
		LayoutInflater inflater = context.getLayoutInflater();
		View row = inflater.inflate(R.layout.classfinderclasslistrow, null);
		TextView classTimeTextView, classTitleTextView, classInstructorTextView;
		classTimeTextView = (TextView) row.findViewById(R.id.classTime);
		classTitleTextView = (TextView) row.findViewById(R.id.classTitle);
		classInstructorTextView = (TextView) row.findViewById(R.id.classInstructor);
		
		ClassInfo classInfo = classes.get(pos);
		
		// The row reads, for example, "6:00 AM - 7:00 AM: ", then the title, then " w/" and the
		// instructor.
		classTimeTextView.setText(classInfo.getFormattedTimes() + ": ");
		classTitleTextView.setText(classInfo.getTitle());
		classInstructorTextView.setText(" w/" + classInfo.getInstructor());
		
		ImageView image = (ImageView) row.findViewById(caratId);
		image.setImageDrawable(context.getResources().getDrawable(
				R.drawable.goldarrow));
		
		return row;
	}
	
	/**
	 * Replaces the list without notifying, so refreshList must follow on the UI thread before the
	 * view updates.
	 */
	public void setClasses(ArrayList<ClassInfo> classes)
	{
		this.classes = classes;
	}
	
	public void refreshList()
	{
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// classId must be a numeric string here, or parseLong throws.
		return Long.parseLong(classes.get(position).getClassId());
	}
	
}
