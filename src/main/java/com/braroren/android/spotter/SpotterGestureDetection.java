/*
 * Turns vertical drags on the home screen into a one-slot rotation of every button in
 * SpotterActivity.buttonList. onScroll compares the drag's start and current y values and calls
 * the static rotateButtons; for each idle button it builds an animation that orbits the button 45
 * degrees around a shared pivot while counter-rotating it about its own center. A per-button
 * rotate-in-progress flag stops further scroll events from restarting animations until one
 * finishes.
 */
package com.braroren.android.spotter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

class SpotterGestureDetection extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Pixels of vertical travel from the down event needed before a scroll counts as a swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 5;
    
    public static final int HOME_NAV_IMAGE_WIDTH = 180;
    public static final int HOME_NAV_IMAGE_HEIGHT = 220;
    
    public static final int DIRECTION_DOWN = 1;
    public static final int DIRECTION_UP = -1;
    
    /**
     * Holds the rotation radius, not a full display size; rotateButtons doubles it to get
     * screenHeight.
     */
    private static int displaySize;

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
        	// bottom to top
            if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE) {
            	rotateButtons(DIRECTION_UP, false);
            // top to bottom
            }  else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE) {
            	rotateButtons(DIRECTION_DOWN, false);
           }
       } catch (Exception e) {
          	//Swallow the exception. Just ignore the swipe event.
       }
       return false;
    }
    
    public static void rotateButtons(int direction, boolean introAnimation) {
   
      	for(HomeNavigationButton currentButton : SpotterActivity.buttonList) {
      		if(!currentButton.isRotateInProgress()) {
      			int oldAngle = 0;
      			// Integer arithmetic gives one eighth of a turn: direction 1 gives 45, direction
      			// -1 gives -45.
      			float newAngle = (direction * 360) / 8;
      			
      			if(introAnimation) {
      				newAngle = 360;
      				// The parameter itself changes, so every later button in the loop also gets
      				// direction 0 during the intro.
      				direction = 0;
      			}
      		
    			int screenHeight = displaySize * 2;

      			currentButton.setDirection(direction);
      				
      			AnimationSet as = new AnimationSet(true);

      			// Spins the image the opposite way around its own center (90, 110), cancelling the
      			// orbit's turn so the image stays upright.
      			RotateAnimation counterRotation = new RotateAnimation(
      				oldAngle, 
      				0-newAngle, 
      				HOME_NAV_IMAGE_WIDTH / 2,
      				HOME_NAV_IMAGE_HEIGHT / 2);
      				  					
      			// Pivot values are in the button's own coordinates: for a midpoint of (90, 110)
      			// the pivot is (0, displaySize), since screenHeight/2 equals displaySize.
      			RotateAnimation rotation = new RotateAnimation(
      				oldAngle, 
      				newAngle,
      				0-(HomePositions.getMidpointX(currentButton.getCurrentPositionIndex()) - (HOME_NAV_IMAGE_WIDTH / 2)),
      				screenHeight/2 - (HomePositions.getMidpointY(currentButton.getCurrentPositionIndex()) - (HOME_NAV_IMAGE_HEIGHT / 2)));

      			as.addAnimation(counterRotation);
      			as.addAnimation(rotation);
      			
      			// Chooses the fade: a button arriving at slot 0 brightens from 0.65 to 1, e.g.
      			// index 7 moving with direction 1 gives (7+1)%8 == 0, while the button at index 0
      			// dims to 0.65.
      			if((currentButton.getCurrentPositionIndex() + direction) % 8 == 0) {
      				currentButton.setAlpha(255);
      				AlphaAnimation feature = new AlphaAnimation(0.65f, 1);
      				as.addAnimation(feature);
      			} else if(currentButton.getCurrentPositionIndex() == 0){
      				AlphaAnimation feature = new AlphaAnimation(1, 0.65f);
      				as.addAnimation(feature);
      			}
      			
      			if(introAnimation)
      				as.setDuration(4000);
      			else
      				as.setDuration(600);
      			currentButton.setAnimation(as);
      			as.setAnimationListener(new Animation.AnimationListener() {
      			    public void onAnimationStart(Animation animation) {
      			    }
      			    public void onAnimationRepeat(Animation animation) {
      			    }
      			    // Any one animation ending clears the flag on all buttons, re-enabling swipes
      			    // for the whole set.
      			    public void onAnimationEnd(Animation animation) {
      		      		for(HomeNavigationButton currentButton : SpotterActivity.buttonList) {
      		      			currentButton.setRotateInProgress(false);
      		      		}
      			    }
      			});
      			// Set before starting, so the next scroll event in the same drag skips this
      			// button.
      			currentButton.setRotateInProgress(true);
      			currentButton.startAnimation(as);
      		}
      	}
    }
    
    public int getDisplaySize() {
		return displaySize;
	}
	public void setDisplaySize(int radius) {
		SpotterGestureDetection.displaySize = radius;
	}
}
