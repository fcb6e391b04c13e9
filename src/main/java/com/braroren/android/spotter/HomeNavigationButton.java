/*
 * An ImageButton that carries an Intent, a rotation direction, and an index into the eight screen
 * points held by HomePositions. When an animation ends, the button moves its index by the
 * direction, skipping index 4. It then becomes visible, turns opaque at index 0 and translucent
 * elsewhere, and lays itself out centred on that point. The HomePositions table must be filled
 * before the first animation ends, since the layout reads it by index. Reaching index 7 while
 * SpotterActivity.firstLaunch is set clears the flag and starts the intro animation. Equality and
 * hashing use only the position index.
 */
package com.braroren.android.spotter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class HomeNavigationButton extends ImageButton {
	private Intent intent;
	private int direction;
	private int currentPositionIndex;
	/**
	 * Only set and read through the accessors below; onAnimationEnd does not check it.
	 */
	private boolean isRotateInProgress = false;
	
	/**
	 * Button size in pixels used to centre it on a position; the integer halves are 90 and 110.
	 */
	public static final int HOME_NAV_IMAGE_WIDTH = 180;
	public static final int HOME_NAV_IMAGE_HEIGHT = 220;
	
	public HomeNavigationButton(Context context) {
		super(context);
	}
	
	public HomeNavigationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HomeNavigationButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setRotateInProgress(boolean pRotateInProgress) {
		isRotateInProgress = pRotateInProgress;
	}
	
	public boolean isRotateInProgress() {
		return isRotateInProgress;
	}
	
	public Intent getIntent() {
		return intent;
	}
	
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	
	public int getDirection() {
		return direction;
	}
	
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	public int getCurrentPositionIndex() {
		return this.currentPositionIndex;
	}
	
	public void setCurrentPositionIndex(int currentPosition) {
		// Adding 8 before the modulo wraps values from -8 upward into 0 to 7, so -1 becomes 7 and
		// 8 becomes 0.
		this.currentPositionIndex = (currentPosition+8)%8;
	}
	
	public void rotateCurrentPositionIndex(int currentPosition) {
		// A button at index 4 stays there. Any other button moves by direction and steps over 4:
		// with direction 1, 3 becomes 5, and with direction 1, 7 becomes 0 after wrapping.
		if(currentPosition != 4) {
			currentPosition += direction;
			// Skip position 4 in the rotation
			if(currentPosition == 4) {
				currentPosition += direction;
			}
			setCurrentPositionIndex(currentPosition);
		}
	}
	
	@Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // Uses the button's own stored index as the starting point of the rotation.
        rotateCurrentPositionIndex(currentPositionIndex);
        
        // After animation, Set the icon's positoin visible
		setVisibility(VISIBLE);
        
        // The alpha runs from 0 to 255, so index 0 is fully opaque and every other index gets
        // 0xA5, which is 165 of 255.
        if(this.currentPositionIndex == 0) {
    		// Opaque
        	setAlpha(0xFF);
        } else {
        	// Translucent
        	setAlpha(0xA5); 
        }
        
            
        // Compute location of new position
		int l = Math.round(HomePositions.getMidpointX(this.currentPositionIndex)-HOME_NAV_IMAGE_WIDTH/2);
		// The half sizes are integers subtracted from the float midpoint. A midpoint of (300, 500)
		// gives the box 210, 390, 390, 610.
		int t = Math.round(HomePositions.getMidpointY(this.currentPositionIndex)-HOME_NAV_IMAGE_HEIGHT/2);
		int r = Math.round(HomePositions.getMidpointX(this.currentPositionIndex)+HOME_NAV_IMAGE_WIDTH/2);
		int b = Math.round(HomePositions.getMidpointY(this.currentPositionIndex)+HOME_NAV_IMAGE_HEIGHT/2);
		
		// Set location of new position
		this.layout(l, t, r, b);

		// Index 7 is the last position to be placed in a rotation, so the first-launch intro
		// starts only once every button has been laid out.
		if(this.currentPositionIndex == 7) {
			// Last image is being positioned, setup first launch instructions at this point.
			if(SpotterActivity.firstLaunch) {
				SpotterActivity.firstLaunch = false;
				SpotterActivity.introAnimation();
			}
		}
	}

	@Override
	public int hashCode() {
		// The hash uses only currentPositionIndex, matching equals, so two buttons at the same
		// index are equal.
		final int prime = 31;
		int result = 1;
		result = prime * result + currentPositionIndex;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HomeNavigationButton other = (HomeNavigationButton) obj;
		if (currentPositionIndex != other.currentPositionIndex)
			return false;
		return true;
	}
}
