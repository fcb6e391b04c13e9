/*
 * Extends ArrayAdapter so that each row also shows the gold arrow image in view caratId. Each row
 * is inflated from layoutId, and the item's text is placed in textId.
 */
package com.braroren.android.spotter.navigation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.braroren.android.spotter.R;

/**
 * Text rows with the gold arrow carat. Each row shows its item's toString in textId.
 */
public class SpotterListAdapter extends ArrayAdapter<Object> {
	int caratId;

	public SpotterListAdapter(Activity context, int layoutId, int textId, int caratId, Object[] items) {
		super(context, layoutId, textId, items);
		this.caratId = caratId;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// The base class inflates the row and sets the text; only the carat is added here.
		View row = super.getView(pos, convertView, parent);
		// caratId must name an ImageView in the row layout, or the cast fails. The drawable is set
		// again on every bind, including rows that are recycled through convertView.
		ImageView image = (ImageView) row.findViewById(caratId);
		image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.goldarrow));
		return row;
	}
}
