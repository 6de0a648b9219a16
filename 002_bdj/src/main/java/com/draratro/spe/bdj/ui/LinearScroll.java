/*
 * Steps a ScrollPane's selection one item at a time without wrapping. isActive moves forward and
 * isEnabled moves backward; each returns false at the list end or start, or when an exception is
 * caught. Inside the visible window only the cursor and the item highlights change. At the window
 * edge the offset also moves by one, the subclass reapplies it, the scroll group animates by one
 * item's extent and the arrows are refreshed. Both methods read and write the pane's cursor,
 * offset and visibleItems directly.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;

class LinearScroll implements Activatable {

	final ScrollPane scroll;

	LinearScroll(ScrollPane scroll) {
		this.scroll = scroll;
	}
	
	@Override
	public boolean isActive() {
	 
			try {
						
				// On the last item nothing changes, and false tells the caller no forward step
				// happened.
				if (scroll.cursor == (scroll.items.size() -1)) {
					 return false;
				}
				
				else {
					
					// The cursor is not yet in the last visible slot: with offset 2 and
					// visibleCount 4 the slots are 2 to 5, so cursor 4 moves to 5 without
					// scrolling.
					if (scroll.cursor < (scroll.offset + scroll.visibleCount -1)) {
						
						
						TexturedWidget image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
						scroll.refreshState(image);
						scroll.cursor++;
						image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
						scroll.highlightState(image);
						
					}
					else { //Scroll
					
						   scroll.offset = scroll.clampOffset(scroll.offset + 1);
						   scroll.applyOffset(scroll.offset);
						
						  Widget fillSpace = null;					  
						  // The item just before the new offset is the one that left the window,
						  // and its extent is used as the animation distance.
						  if (scroll.offset == 0) fillSpace = (Widget)scroll.visibleItems.get(0);
						  else {
							  fillSpace = (Widget)scroll.visibleItems.get(scroll.offset -1);
						  }
						
					

						double extent = scroll.itemExtent(fillSpace);
							TexturedWidget image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
							scroll.refreshState(image);
							scroll.cursor++;
							scroll.animateBy(extent);
							image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
							scroll.highlightState(image);
							
							scroll.updateArrows();
						
						
					}
				}
				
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
			
			if (scroll.cursor == 0) {
				 return false;
			}
			else {
				
				// The cursor is below the top slot of the window, so it only moves up one and the
				// highlight follows.
				if (scroll.cursor != scroll.offset) { 
					
					
					TexturedWidget image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
					scroll.refreshState(image);
					scroll.cursor--;
					image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
					scroll.highlightState(image);
				}
				else {
				
					// The window's top follows the cursor up one item, clamped at 0: cursor 5 at
					// offset 5 gives offset 4.
					scroll.offset = scroll.clampOffset(scroll.cursor -1);
				
				
					scroll.applyOffset(scroll.offset);
					
					
					Widget fillSpace = null;					  
					if (scroll.offset == 0) fillSpace = (Widget)scroll.visibleItems.get(0);
					else {
						  // Going backward, the extent is taken from the item at the new offset,
						  // which is the item entering the window.
						  fillSpace = (Widget)scroll.visibleItems.get(scroll.offset);
					}
			

					  double extent = scroll.itemExtent(fillSpace);	
						
						TexturedWidget image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
						scroll.refreshState(image);
						scroll.cursor--;
						scroll.animateBy(-extent);
						
						image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
						scroll.highlightState(image);

						scroll.updateArrows();
					
					
				}
			}//endif(cursor != 0)
			return true;
		}//end try
		catch (Exception e){
			DebugLog.log("scrollUp failed: " + e.toString());
			return false;
		}
	}

}
