/*
 * Feeds a week of classes to an ExpandableListView: each group is a day title from daysOfWeek, and
 * its children are that day's ClassInfo rows. The two lists run in parallel, so index i of
 * daysOfWeek must name the day whose classes sit at index i of classes. The listing activity sets
 * both lists after each load and then calls refreshList. Days with no classes draw an empty layout
 * in place of their title.
 */
package com.braroren.android.spotter.classfinder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braroren.android.spotter.R;

import java.util.ArrayList;

/******************************************************************************
 * Adapter used for displaying the list of calendar days
 ******************************************************************************/
public class ClassFinderWeekExpandableListAdapter extends
        BaseExpandableListAdapter {
        boolean[] arrows;
        private Activity context;
        private ArrayList<ArrayList<ClassInfo>> classes;
        private ArrayList<String> daysOfWeek;
        /**
         * View id of the arrow image inside each child row.
         */
        int caratId;

        public ClassFinderWeekExpandableListAdapter(Activity context, int caratId,
                        ArrayList<String> daysOfWeek, ArrayList<ArrayList<ClassInfo>> classes) {
                super();
                this.context = context;
                this.caratId = caratId;
                this.classes = classes;
                this.daysOfWeek = daysOfWeek;
        }

        /**
         * Replaces the data without notifying, so refreshList must follow before the view redraws.
         */
        public void setClasses(ArrayList<ArrayList<ClassInfo>> classes) {
                this.classes = classes;
        }

        public void setDaysOfWeek(ArrayList<String> daysOfWeek) {
                this.daysOfWeek = daysOfWeek;
        }

        public void refreshList() {
                notifyDataSetChanged();
        }

        @Override
        public boolean areAllItemsEnabled() {
                return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
                // Returns the ClassInfo that the activity's child click handler sends to the
                // details screen.
                return classes.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
                // Child ids are positions within a day, so the same id repeats across groups.
                return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                        boolean isLastChild, View convertView, ViewGroup parent) {
                ClassInfo classInfo = (ClassInfo) this.getChild(groupPosition,
                                childPosition);

                LayoutInflater inflater = context.getLayoutInflater();
                // Child rows use the same layout and text as the single-day list and are inflated
                // afresh on each call.
                View row = inflater.inflate(R.layout.classfinderclasslistrow, null);
                TextView classTimeTextView, classTitleTextView, classInstructorTextView;
                classTimeTextView = (TextView) row.findViewById(R.id.classTime);
                classTitleTextView = (TextView) row.findViewById(R.id.classTitle);
                classInstructorTextView = (TextView) row
                                .findViewById(R.id.classInstructor);

                classTimeTextView.setText(classInfo.getFormattedTimes() + ": ");
                classTitleTextView.setText(classInfo.getTitle());
                classInstructorTextView.setText(" w/" + classInfo.getInstructor());

                ImageView image = (ImageView) row.findViewById(caratId);
                image.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.goldarrow));

                return row;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
                // Guards the empty list the adapter starts with, returning zero instead of
                // indexing into it.
                if(classes.size() > 0)
                {
                	return classes.get(groupPosition).size();
                }
                return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
                // The group object is the date string formatted by the activity, which is also
                // passed on as the class date.
                return daysOfWeek.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
                // The group count follows daysOfWeek, seven after a load, while child counts
                // follow classes, so both must be set together.
                return daysOfWeek.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
                return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                        View convertView, ViewGroup parent) {
                View view;
                
                // Days without classes get an empty header
                if (classes.get(groupPosition).size() <= 0)
                {
                	LayoutInflater inflater = (LayoutInflater) context
            			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                	view = inflater.inflate(R.layout.emptylayout, null);
                }
                else
                {
	                // Only days that have classes reach here and get their date title.
	                String group = (String) getGroup(groupPosition);
	
	                LayoutInflater inflater = (LayoutInflater) context
	                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                view = inflater.inflate(R.layout.classfinderclasslistgroups, null);
	
	                TextView tv = (TextView) view.findViewById(R.id.tvGroup);
	                tv.setText(group);
                }
                
                return view;
        }

        @Override
        public boolean hasStableIds() {
                // Group ids are group positions and child ids are positions within a group.
                return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
        }
}
