package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import com.draratro.spe.bdj.media.Timecode;

import java.util.ArrayList;

/**
 * A TimeBar is a Texture whose size is calculated based on a given play duration and set of Chapters.
 * When drawn, each item in the Segment is positioned at the point in the Timeline that it begins.
 */
public class TimeBar extends Texture {
	
	private Texture itemWidget;
	private Texture selectedWidget;
	private int [] positions;
	int count = 0;
	int maxWidth = 0;
	int maxHeight = 0;
	private int leftWidth, leftHeight, rightWidth, rightHeight;
    private int scale = 0;
    private int selectedIndex = -1;
    private Rectangle bounds = new Rectangle (0, 0, 0, 0);
    private Rectangle dragBounds = null;
    
	
	public TimeBar (String id, Texture itemWidget, Texture backWidget, int scaleFactor) {
		super(id);
		this.selectedWidget = backWidget;
		this.itemWidget = itemWidget;
        leftWidth = itemWidget.getBounds().width;
        leftHeight = itemWidget.getBounds().height;
        rightWidth = backWidget.getBounds().width;
        rightHeight = backWidget.getBounds().height;
        scale = scaleFactor;
        
		maxWidth = Math.max (leftWidth, rightWidth);
		maxHeight = Math.max (leftHeight, rightHeight);
        bounds.setSize (0, maxHeight);
        // Holds at most 25 chapter positions plus a -1 end marker in the last slot.
        positions = new int[26];
	}
	
	/**
	 * During select, dragBounds narrows the bounds to one marker so that only that region is
	 * redrawn.
	 */
	public Rectangle getBounds () {
		if (dragBounds != null)
			return new Rectangle (dragBounds);
		
		return new Rectangle (bounds);
	}

    /**
     * This will update this TimeBar's selectedIndex so that a call to switchSelection can handle the refresh operations correctly.
     * @param index the chapter that is currently being processed
     */
    public void setSelectedIndex (int index) {
        selectedIndex = index;
    }

    /**
     * This will switch the current chapter being indicated by a Chapters highlighting to another given index.
     * This will redraw the regions affected by clearing highlighting on the currently highlighted chapter then re-highlight
     * the current chapter.
     * @param argIndex the index of the chapter to be highlighted by this call
     */
    public void select (int argIndex) {
        // selectedIndex must already be a valid index; the initial value of -1 makes this line
        // throw.
        int lastX = positions[selectedIndex];
        dragBounds = new Rectangle (lastX - maxWidth / 2, 0, maxWidth, maxHeight);

        // Collects the widgets under the old marker first, then adds those under the new one, so a
        // single redraw updates both.
        ArrayList aList = this.filterItems (null);
        this.setSelectedIndex (argIndex);

        int index = positions[argIndex];
        dragBounds = new Rectangle (index - maxWidth / 2, 0, maxWidth, maxHeight);
        this.filterItems (aList);
        Display.redrawRegions (aList);
        dragBounds = null;

    }
	
    
	public void layout (ArrayList chapters, long duration) {
        bounds.width = 0;
		for (int i = 0; i < chapters.size (); ++i) {
			// Chapters beyond the array capacity are ignored.
			if (i >= positions.length - 1)
				break;
			
			Timecode tc = (Timecode)chapters.get(i);
			// Scales the chapter start time by its share of the duration. For example, 30 s of 120
			// s with scale 400 gives x = 100.
			positions[i] = (int)((double)tc.getNanos () / duration * scale); 
            bounds.width = Math.max (bounds.width, (positions[i] + maxWidth));
		}
        
        bounds.x = -(maxWidth / 2);
		count = Math.min (chapters.size(), positions.length - 1);
        // count never exceeds the last slot, which keeps the end marker inside the array.
        positions[count] = -1;
	}
	
	
	public void draw(Canvas c, double x, double y) {

        int startIndex = 0;
        int endIndex = count;

        Rectangle r = c.getClipBounds ();

        // calc indices of elements to show
        if (r != null) {
            if (! r.intersects (bounds))
                return;

            // Widens the clip by maxWidth on each side so partly visible markers are still drawn.
            // The loops rely on positions rising with chapter order.
            int startX = r.x - maxWidth;
            while (startIndex < count && this.positions[startIndex] < startX)
                ++startIndex;

            endIndex = startIndex;
            int endX = r.x + r.width + maxWidth;
            while (endIndex < count && positions[endIndex] < endX)
                ++endIndex;
        }


        for (int i = startIndex; i < endIndex; ++i) {
            // The selected marker is skipped here and drawn last so that it sits above the others.
            if (this.selectedIndex != i) {
                c.translate (positions[i] - (this.rightWidth / 2), 0);
                itemWidget.draw(c, 1d, 1d);
                c.translate(-(positions[i] - (this.rightWidth / 2)), 0);
            }
		}

        if (selectedIndex >= 0 && selectedIndex < positions.length) {
            c.translate (positions[selectedIndex] - (this.rightWidth / 2), 0);
            selectedWidget.draw (c, 1d, 1d);
            c.translate (-(positions[selectedIndex] - (this.rightWidth / 2)), 0);
        }
	}
}
