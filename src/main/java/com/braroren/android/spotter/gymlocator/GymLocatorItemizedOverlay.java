package com.braroren.android.spotter.gymlocator;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braroren.android.spotter.R;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;

/**
 * Items live in mOverlays; ItemizedOverlay reads them through size() and createItem() after
 * populate().
 */
public class GymLocatorItemizedOverlay extends ItemizedOverlay {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private GymLocatorActivity mActivity = null;
	
	public GymLocatorItemizedOverlay(Drawable defaultMarker) {
		// The marker's bottom center sits on the point, so the pin tip marks the gym.
		super(boundCenterBottom(defaultMarker));
	}
	
	/**
	 * onTap uses mActivity, and only this constructor sets it.
	 */
	public GymLocatorItemizedOverlay(Drawable defaultMarker, GymLocatorActivity activity) {
		super(boundCenterBottom(defaultMarker));
		mActivity = activity;
	}

	/**
	 * Add an OverlayItem to the list of overlay items
	 * 
	 * @param overlay
	 * @description - use this instead of add() since we need to call populate()
	 */
	public void addOverlay(OverlayItem overlay) {
	    // populate() must follow each add, or the base class keeps drawing the old item set.
	    mOverlays.add(overlay);             
	    populate();  
	}
	        
	@Override
	protected OverlayItem createItem(int i) {
		// i follows insertion order, which matches the activity's gyms list.
		return mOverlays.get(i);
	}
	
	@Override
	public int size() {
		return mOverlays.size();
	}
	
	/**
	 * Respond to an OverlayItem tap by showing its balloon view
	 */
	@Override
	protected boolean onTap(int index) {
		OverlayItem item = mOverlays.get(index);
		
		MapView mv = (MapView)mActivity.findViewById(R.id.mapview);

		RelativeLayout bubbleLayout = (RelativeLayout)mActivity.findViewById(R.id.bubbleLayout);
		RelativeLayout triangleLayout = (RelativeLayout) mActivity.findViewById(R.id.triangleWrapper);
		TextView title = (TextView)mActivity.findViewById(R.id.title);
		TextView description = (TextView)mActivity.findViewById(R.id.details);
		
		title.setText(item.getTitle());
		description.setText(item.getSnippet());
		
		setViewPosition(mv, item, bubbleLayout, triangleLayout);
		
		bubbleLayout.setVisibility(View.VISIBLE);
		triangleLayout.setVisibility(View.VISIBLE);
		// Map clicks stay off while the bubble is shown; close() turns them back on.
		mv.setClickable(false);
		
		mActivity.setGymIndex(index);
		return true;
	}
	
	/**
	 * Set the balloon View position based on the mapView
	 * 
	 * @param mapView
	 * @param item
	 * @param bubbleLayout
	 * @param triangleLayout
	 * @description - position the balloon view relative to the OverlayItem
	 */
	private void setViewPosition(MapView mapView, OverlayItem item, RelativeLayout bubbleLayout, RelativeLayout triangleLayout) {

		// get the screen position of the OverlayItem
    	Projection pj = mapView.getProjection();
    	// These are screen pixels for the current projection, so the position holds only until the
    	// map moves.
    	Point itemPoint = pj.toPixels(item.getPoint(), null);
  
    	// set the bubbleLayout relative to the OverlayItem
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();

        // Example: a marker at y=300 puts the bubble top at 275 and the triangle top at 375.
        params.topMargin =  itemPoint.y - 25;
        
        // clear previous alignment rules
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        // Rules are reset so only one horizontal placement applies after each tap.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        
        // position the triangleLayout at the OverlayItem
   		RelativeLayout.LayoutParams triangleParams = (RelativeLayout.LayoutParams) triangleLayout.getLayoutParams();
   		
   		triangleParams.topMargin = itemPoint.y + 75;
   		triangleParams.leftMargin = itemPoint.x -10;
   		triangleLayout.setLayoutParams(triangleParams);
 
		// calculate if the bubbleLayout has hot area on left or right side of screen
   		int sWid = mapView.getWidth();
   		// rProx is the distance from the triangle's left edge to the map's right edge.
   		int rProx = sWid - (itemPoint.x-10);
   		
        // Within 175 px of either side, the bubble is pinned to that side of the parent; otherwise
        // its left margin is x - 175. Example: width 480 and x=400 give rProx 90, so the bubble is
        // pinned right.
        if(itemPoint.x-10 < 175) {
        	// bubbleLayout getting cut off on left hand side of screen
        	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        	params.leftMargin = 1;
        }else if (rProx < 175) {
        	// bubbleLayout getting cut off on right hand side of screen
        	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        	params.rightMargin = 1;
        }else {
        	// OverlayItem appears in center area of screen
        	// set the left margin to place the bubbleLayout within viewable area of the screen
        	params.leftMargin = itemPoint.x - 175;
        }
        
		// re-register the layout parameters with bubbleLayout
        bubbleLayout.setLayoutParams(params);
	}
}
