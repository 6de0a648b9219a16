/*
 * Strategy chosen for scroll mode 2. Each call moves the items themselves through shiftForward or
 * shiftBackward; neither method changes the cursor directly. isActive shifts forward and animates
 * by the extent of the item before the offset. isEnabled shifts backward and animates by the
 * negative extent of the item at the offset. Neither method checks bounds, so each returns false
 * only when an exception is caught.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;

class PagedScroll implements Activatable {

	final ScrollPane scroll;

	PagedScroll(ScrollPane scroll) {
		this.scroll = scroll;
	}
	
	@Override
	public boolean isActive() {
 
			try {
						
				// The item at the cursor is unhighlighted before the shift, and whatever sits at
				// the cursor afterward is highlighted below.
				TexturedWidget image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
				scroll.refreshState(image);
				scroll.shiftForward();
				scroll.applyOffset(scroll.offset);

				Widget fillSpace = null;					  
				if (scroll.offset == 0) fillSpace = (Widget)scroll.visibleItems.get(0);
				else {
					  fillSpace = (Widget)scroll.visibleItems.get(scroll.offset -1);
				}
		

				  double extent = scroll.itemExtent(fillSpace);	
				  
				  
				  image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
				  scroll.highlightState(image);
				
				  // Arrows are refreshed before the scroll animation runs.
				  scroll.updateArrows();
				  scroll.animateBy(extent);
				
				return true;
			}
			catch (Exception e){
				DebugLog.log("scrollDown failed: " + e.toString());
				return false;
			}
		}

	@Override
	public boolean isEnabled() {
		try {
			
		
			TexturedWidget image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
			scroll.refreshState(image);
			scroll.shiftBackward();
			
			
			scroll.applyOffset(scroll.offset);
			
			
			Widget fillSpace = null;					  
			if (scroll.offset == 0) fillSpace = (Widget)scroll.visibleItems.get(0);
			else {
				  // Going backward, the extent comes from the item at the offset rather than the
				  // one before it.
				  fillSpace = (Widget)scroll.visibleItems.get(scroll.offset);
			}
	

			  double extent = scroll.itemExtent(fillSpace);	
			  
				
			image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
			scroll.highlightState(image);	
			
			scroll.updateArrows();
			scroll.animateBy(-extent);
			
				
			
			return true;
		}//end try
		catch (Exception e){
			DebugLog.log("scrollUp failed: " + e.toString());
			return false;
		}
	}
}
