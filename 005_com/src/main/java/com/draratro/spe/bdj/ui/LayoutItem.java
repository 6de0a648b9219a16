package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

public abstract class LayoutItem extends IdentifiedResource {

	private ArrayList children = new ArrayList();
	private double opacity = 1;
	private double red = 1, green = 1, blue = 1;
	private double cropX = 0, cropY = 0, cropWidth = 1, cropHeight = 1;
	private double rotation = 0;
	private double translateX = 0, translateY = 0;
	private double scaleX = 1, scaleY = 1;

	//saved members
	private ArrayList savedState = new ArrayList();
	
	/**
	 * Protected Constructor
	 * @param id
	 */
	protected LayoutItem(String id) {
		super(id);
	}

	/**
	 * @return the bounds of this component
	 */
	public abstract Rectangle getBounds();
	
	/**
	 * Paints the layout item
	 *
	 * @param gfx - BDJGraphics node
	 * @param xPos - xPos to draw the item at
	 * @param yPos - yPos to draw the item at
	 */
	public abstract void paint(BDJGraphics gfx, double xPos, double yPos);
	
	/**
	 * Sets the opacity of the layoutItem
	 * @param opac - the opacity value
	 */
	public void setOpacity(double opac) {
		opacity = opac;
	}
	
	/** 
	 * @return the opacity of the layoutItem
	 */
	public double getOpacity() {
		return opacity;
	}
	
	/**
	 * Color's components are given in a range 0..1
	 * and clamped to it.
	 * @param r
	 * @param g
	 * @param b
	 */
	public void setColor(double r, double g, double b) {
		// Out-of-range components are clamped rather than rejected, e.g. -0.25 becomes 0 and 1.5
		// becomes 1.
		if (r < 0) r = 0;
		if (r > 1) r = 1;
		red = r;
		if (g < 0) g = 0;
		if (g > 1) g = 1;
		green = g;
		if (b < 0) b = 0;
		if (b > 1) b = 1;
		blue = b;
	}
	
	/**
	 * @return the red component.
	 */
	public double getRed() {
		return red;
	}
	/**
	 * @return the green component.
	 */
	public double getGreen() {
		return green;
	}
	/**
	 * @return the blue component.
	 */
	public double getBlue() {
		return blue;
	}
	/**
	 * Crop coordinates as fractions 0..1 of the item's size.
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void setCrop(double x, double y, double w, double h) {
		if (x > 1) x = 1;
		if (x < 0) x = 0;
		cropX = x;
		
		if (y > 1) y = 1;
		if (y < 0) y = 0;
		cropY = y;
		
		if (w > 1) w = 1;
		if (w < 0) w = 0;
		// Width is capped so the crop never runs past the right edge, e.g. x=0.75, w=0.5 gives
		// width 0.25. The cap uses x after clamping.
		cropWidth = Math.min(w, 1 - x);
		
		if (h > 1) h = 1;
		if (h < 0) h = 0;
		// Height is capped the same way against y, e.g. y=0.5, h=1 gives height 0.5.
		cropHeight = Math.min(h, 1 - y);
	}
	
	/**
	 * @return x value of the crop
	 */
	public double getCropX() {
		return cropX;
	}
	
	/**
	 * @return y value of the crop
	 */
	public double getCropY() {
		return cropY;
	}

	public double getCropWidth() {
		return cropWidth;
	}
	public double getCropHeight() {
		return cropHeight;
	}
	
	public Rectangle getCropRect() {
		// Only the exact defaults 0, 0, 1, 1 mean no crop; any other value, however small, counts
		// as a crop.
		if (getCropX() == 0 && 
				getCropY() == 0 &&
				getCropWidth() == 1 &&
				getCropHeight() == 1) {
			return null;//absolutely no cropping
		}//end if
		//partial crop
		return new Rectangle(getBounds());
	}
	
	public void setRotation(double rot) {
		rotation = rot;
	}
	
	public double getRotation() {
		return rotation;
	}
	
	public void setTranslation(double x, double y) {
		translateX = x;
		translateY = y;
	}
	
	public double getTranslateX() {
		return translateX;
	}
	
	public double getTranslateY() {
		return translateY;
	}
	
	/**
	 * Negative scales are set to 0.
	 * @param sx scale in x direction.
	 * @param sy scale in y direction.
	 */
	public void setScale(double sx, double sy) {
		scaleX = sx;
		scaleY = sy;
		// Zero is allowed and is the floor; there is no upper limit.
		if (scaleX < 0) scaleX = 0;
		if (scaleY < 0) scaleY = 0;
	}
	
	public double getScaleX() {
		return scaleX;
	}
	
	public double getScaleY() {
		return scaleY;
	}

	/**
	 * Adds the UI component to the list of children,
	 * unless it is already there.
	 * @param child - a widget to be added
	 *        as a child to this layout
	 */
	public void addChild(Widget child) {
		// Membership uses equals, so a widget equal to one already present is not added again.
		if (children.contains(child)) {
			return;
		}//end if
		children.add(child);
	}
	
	/**
	 * Remove a child from this layout.
	 *
	 * @param child - a widget to be
	 *        removed from this layout collection
	 */
	public void removeChild(Widget child) {
		children.remove(child);
	}
	
	/**
	 * Iterates through the children and collects all
	 * components being used
	 *
	 * @param alist - arraylist of collected components
	 *        or null if a new collection should be started
	 * @return - arraylist of collected components
	 */
	public ArrayList collect(ArrayList alist) {
		// A null list starts a new collection, so callers can pass null at the top of a walk and
		// reuse the result below.
		if (null == alist) {
			alist = new ArrayList();
		}//end if
		//add children
		for (int i = 0; i < children.size(); i++) {
			Widget w = (Widget) children.get(i);
			w.collect(alist);
		}//end for
		return alist;
	}
	
	/**
	 * Save the last state of the layoutItem
	 *
	 * @return false if state could not be saved properly
	 */
	public synchronized boolean saveState() {
		if (!super.saveState()) {
			return false;
		}//end if
		// Only one snapshot is kept; each save overwrites the previous one. Color and rotation are
		// not part of it.
		savedState.clear();
		savedState.add(new Double(cropX));
		savedState.add(new Double(cropY));
		savedState.add(new Double(cropWidth));
		savedState.add(new Double(cropHeight));
		savedState.add(new Double(translateX));
		savedState.add(new Double(translateY));
		savedState.add(new Double(opacity));
		// Scale is stored Y before X. restoreState must read in exactly this order, or the values
		// get swapped.
		savedState.add(new Double(scaleY));
		savedState.add(new Double(scaleX));
		return true;
	}
	
	/**
	 * Restore the last state of the layoutItem
	 *
	 * @return false if state could not be restored properly
	 */
	public synchronized boolean restoreState() {
		// Size is checked before anything is read, so a restore with no prior save changes nothing
		// and returns false.
		if (9 != savedState.size()) {
			return false;//wrong number of elements
		}//end if
		if (!super.restoreState()) {
			return false;
		}//end if
		int i = 0;
		double cx = ((Double) savedState.get(i++)).doubleValue();
		double cy = ((Double) savedState.get(i++)).doubleValue();
		double cw = ((Double) savedState.get(i++)).doubleValue();
		double ch = ((Double) savedState.get(i++)).doubleValue();
		setCrop(cx, cy, cw, ch);
		double tx = ((Double) savedState.get(i++)).doubleValue();
		double ty = ((Double) savedState.get(i++)).doubleValue();
		setTranslation(tx, ty);
		opacity = ((Double) savedState.get(i++)).doubleValue();
		double sy = ((Double) savedState.get(i++)).doubleValue();
		double sx = ((Double) savedState.get(i++)).doubleValue();
		setScale(sx, sy);
		return true;
	}
}
