/*
 * Stepping strategy for any scroll mode other than 0 and 2. It wraps around when the whole list
 * fits in the window and otherwise asks the pane to shift items at the list ends. isActive steps
 * forward and isEnabled steps backward, both reading and writing the pane's cursor and offset
 * directly. Each returns true after any step it takes, and false only when an exception is caught.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;

class WrapScroll implements Activatable {

	final ScrollPane scroll;

	WrapScroll(ScrollPane scroll) {
		this.scroll = scroll;
	}

	public boolean isActive(){

		try {

			// The whole list fits and the cursor is on the last item, so it jumps to the first
			// item with offset 0; there is no animation or arrow update on this path.
			if (scroll.cursor == (scroll.items.size() -1) && scroll.visibleCount >= scroll.items.size()){
				TexturedWidget image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
				scroll.refreshState(image);
				scroll.cursor  = 0;
				image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
				scroll.highlightState(image);

				scroll.offset = 0;

				return true;
			}
			// The cursor is inside the window, so only the cursor and the highlights move.
			if (scroll.cursor < (scroll.offset + scroll.visibleCount -1)) {


				TexturedWidget image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
				scroll.refreshState(image);
				scroll.cursor++;
				image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
				scroll.highlightState(image);

				return true;
			}
			//Shift forward when the last element in the list is reached
			if (scroll.cursor == (scroll.items.size() - 1)) {
				TexturedWidget image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
				scroll.refreshState(image);
				scroll.shiftForward();
			}

			scroll.offset = scroll.clampOffset(scroll.offset + 1);
			scroll.applyOffset(scroll.offset);



			Widget fillSpace = null;					  
			// The item before the new offset gives the extent of the forward animation.
			if (scroll.offset == 0) fillSpace = (Widget)scroll.visibleItems.get(0);
			else {
				fillSpace = (Widget)scroll.visibleItems.get(scroll.offset -1);
			}



			double extent = scroll.itemExtent(fillSpace);
			TexturedWidget image;
			// The cursor advances only below the last index; on the last item the highlight goes
			// back to the same slot.
			if (scroll.cursor < scroll.items.size()-1) {					
				image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
				scroll.refreshState(image);
				scroll.cursor++;
			}

			scroll.animateBy(extent);

			image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
			scroll.highlightState(image);

			scroll.updateArrows();

			return true;
		}
		catch (Exception e){
			DebugLog.log("scrollDown failed: " + e.toString());
			return false;
		}
	}

	public boolean isEnabled(){
		try {

			//If on first item and there is only one page
			//move to bottom of page and select last item.
			if (scroll.cursor == 0 && scroll.visibleCount >= scroll.items.size()) {
				scroll.offset = scroll.items.size() - scroll.visibleCount;
				TexturedWidget image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
				scroll.refreshState(image);
				scroll.cursor = scroll.items.size() -1;
				image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
				scroll.highlightState(image);
				return true;
			}

			// scrollMode is read again here, so a later setScrollMode(2) changes this path while
			// this strategy stays in use.
			if (scroll.cursor == scroll.offset || scroll.scrollMode == 2 || scroll.cursor == 0) {

				// At index 0, or in mode 2, the current item is unhighlighted and the subclass
				// shifts the items backward.
				if (scroll.cursor == 0 || scroll.scrollMode == 2){

					TexturedWidget image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
					scroll.refreshState(image);
					scroll.shiftBackward();

				}

				if (scroll.scrollMode != 2) {
					// Outside mode 2 the offset follows the cursor up one and is clamped, so
					// cursor 0 keeps offset 0.
					scroll.offset = scroll.clampOffset(scroll.cursor -1);

				}

				scroll.applyOffset(scroll.offset);


				Widget fillSpace = null;					  
				if (scroll.offset == 0) fillSpace = (Widget)scroll.visibleItems.get(0);
				else {
					fillSpace = (Widget)scroll.visibleItems.get(scroll.offset);
				}

				double extent = scroll.itemExtent(fillSpace);


				TexturedWidget image;
				// The cursor moves back only when it is above 0 outside mode 2; otherwise it stays
				// and the item now at that slot is highlighted.
				if (scroll.cursor > 0 && scroll.scrollMode != 2) {
					image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
					scroll.refreshState(image);
					scroll.cursor--;
				}
				scroll.animateBy(-extent);

				image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
				scroll.highlightState(image);

				scroll.updateArrows();



			}
			else  {
				// The cursor is below the top of the window, so it moves up one without scrolling.
				TexturedWidget image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
				scroll.refreshState(image);
				scroll.cursor--;
				image = (TexturedWidget)scroll.visibleItems.get(scroll.cursor);
				scroll.highlightState(image);

			}




			return true;
		}//end try
		catch (Exception e){
			DebugLog.log("scrollUp failed: " + e.toString());
			return false;
		}
	}//end isEnabled

}
