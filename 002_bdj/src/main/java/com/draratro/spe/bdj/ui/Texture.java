package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Texture is the abstract base class for all Images that are rendered by the
 * user interface.
 *
 * Subclasses of Texture must implement draw() and getBounds(), which reports
 * the bounds of the Texture's image.
 *
 * All Textures also support cropping, alpha blending (0.0 - 1.0), scaling,
 * depth ordering, positioning, sizing, and registering listeners.
 *
 * Each Texture is provided with a Canvas object during the draw() call.
 */
public abstract class Texture extends Resource {

	/** Registered listeners of this Texture */
	private ArrayList listeners = new ArrayList();

	/** Fading level of this item */
	private double alpha    = 1.0d;

	/** Scale factors (x, y, z), each in the range 0.0 - 1.0 */
	private double [] scale = new double[] {1.0d, 1.0d, 1.0d};

	/**
	* Crop rectangle, each value in the range 0.0 - 1.0.
	* <p>
	*
	* Crop Expansion:
	*   0) Left
	*   1) Top
	*   2) Width
	*   3) Height
	*/
	private double [] cropExp  = new double[]{0,0,1,1};

	/**
	* Position and depth of this Texture:
	*   0) X position
	*   1) Y position
	*   2) Depth
	*/
	private double [] depthPosition = new double[]{0,0,0};

	/** Texture Size */
	private double [] size = new double[] {1.0d, 1.0d};

	/**
	* The saved state of this object.  It is saved when leaving the enabled
	* state and can be restored later.
	*/
	private ArrayList savedState = new ArrayList();

	/**
	* Create a Texture with a given name.
	*
	* @param name to identify
	*/
	protected Texture(String name) {
		super(name);
	}

	/**
	* All textures must either know their bounds or at least be able to
	* compute them since it can change from Texture to Texture.
	*
	* @return Rectangle indicating enclosing area
	*/
	public abstract Rectangle getBounds();

	/**
	* Draws this texture to a Canvas object.  All drawing coordinates are
	* relative to the Canvas' (0,0) position.
	*
	* @param canvas on which to draw
	* @param posX horizontal position of crop rect
	* @param posY vertical position of crop rect
	*/
	public abstract void draw(Canvas canvas, double posX, double posY);

	/**
	* Set the alpha value for this Texture.  The default is 1.0 at the
	* instantiation of this object.
	*/
	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	/**
	* Get the alpha value for this Texture
	*/
	public double getAlpha() {
		return alpha;
	}

	/**
	* Set the scale factors for drawing the Texture's image.  Depending on
	* the implementation not all of the scale factors may be considered.
	* <p>
	*
	* The scale factors are clamped to the range (0.0 - 1.0).
	*
	* @param x scale in X direction
	* @param y scale in Y direction
	* @param z scale in Z direction
	*/
	public void setScale(double x, double y, double z) {
		// Each axis is clamped independently to 0..1, so upscaling cannot be requested here.
		if(x<0.0d) x = 0.0d;
		if(x>1.0d) x = 1.0d;
		scale[0] = x;

		if(y<0.0d) y = 0.0d;
		if(y>1.0d) y = 1.0d;
		scale[1] = y;

		if(z<0.0d) z = 0.0d;
		if(z>1.0d) z = 1.0d;
		scale[2] = z;
	}

	/**
	* Return the scale for the width axis.
	*
	* @return horizontal scale of the texture
	*/
	public double getScaleX() { return scale[0]; }

	/**
	* Return the scale for the height axis.
	*
	* @return vertical scale of the texture
	*/
	public double getScaleY() { return scale[1]; }

	/**
	* Return the scale for the depth axis.
	*
	* @return depth scale of the texture
	*/
	public double getScaleZ() { return scale[2]; }

	/**
	* Set the crop rectangle for this Texture to something like:
	* <p>
	*
	*    setCrop(FROM_LEFT, FROM_TOP, WIDTH, HEIGHT);
	* <p>
	* with all values being <code>double</code> values.
	*
	* @param l left position, ranging from 0 to 1
	* @param t top position, ranging from 0 to 1
	* @param w width, ranging from 0 to 1
	* @param h height, ranging from 0 to 1
	*/
	public void setCrop(
		double l,
		double t,
		double w,
		double h) {
		if(l>1.0d) l = 1.0d;
		if(l<0.0d) l = 0.0d;
		cropExp[0] = l;

		if(t>1.0d) t = 1.0d;
		if(t<0.0d) t = 0.0d;
		cropExp[1] = t;

		if(w>1.0d) w = 1.0d;
		if(w<0.0d) w = 0.0d;
		// Width is capped at 1 - left, so the crop never extends past the right edge; for example
		// left 0.7 with width 0.5 gives width 0.3.
		cropExp[2] = Math.min(w,1.0d-l);

		if(h>1.0d) h = 1.0d;
		if(h<0.0d) h = 0.0d;
		// Height is capped the same way: top plus height never exceeds 1.
		cropExp[3] = Math.min(h,1.0d-t);
	}

	/**
	* Returns the crop left position.
	*/
	public double getCropLeft() {
		return cropExp[0];
	}

	/**
	* Returns the crop top position.
	*/
	public double getCropTop() {
		return cropExp[1];
	}

	/**
	* Returns the crop width.
	*/
	public double getCropWidth() {
		return cropExp[2];
	}

	/**
	* Returns the crop height.
	*/
	public double getCropHeight() {
		return cropExp[3];
	}

	/**
	* Returns a copy of the bounds to be used as clip rectangle, or
	* <code>null</code> if no cropping is in effect.
	*
	* @return clip Rectangle or null
	*/
	public Rectangle getClipRect() {
		// No cropping in effect
		if(getCropLeft() == 0.0d && getCropTop() == 0.0d &&
		   getCropWidth() == 1.0d && getCropHeight() == 1.0d) {
			// Only the exact default crop of 0,0,1,1 counts as uncropped.
			return null;
		}

		// Callers receive the full bounds as a new Rectangle and are expected to reshape it, as
		// ImageTexture does.
		Rectangle bounds = getBounds();
		Rectangle crop = new Rectangle(bounds);
		return crop;
	}

	/**
	* Set the depth for this Texture.
	*
	* @param depth total depth (z-order)
	*/
	public void setDepth(double depth) {
		depthPosition[2] = depth;
	}

	/**
	 * Retrieve the depth of this texture which determines when it will be drawn.
	 *
	 * @return Texture order depth
	 */
	public double getDepth() {
		return depthPosition[2];
	}

	/**
	* Set the position vector of the Texture in 2D space.
	*/
	public void setPosition(double x, double y) {
		depthPosition[0] = x;
		depthPosition[1] = y;
	}

    public double getPositionX() {
        return depthPosition[0];
    }

    public double getPositionY() {
        return depthPosition[1];
    }

	/**
	* Sets the size for this item (used during draw and getBounds)
	*/
	public void setSize(double width, double height) {
		size[0] = width;
		size[1] = height;
		// Negative sizes become zero; sizes above 1 are kept, unlike scale and crop.
		if(size[0] < 0) size[0] = 0.0d;
		if(size[1] < 0) size[1] = 0.0d;
	}

	/**
	* Return the width for this Texture
	*/
	public double getWidth() {
		return size[0];
	}

	/**
	* Return the height for this Texture
	*/
	public double getHeight() {
		return size[1];
	}

	/**
	* Allows callers to register themselves on this item.
	* This method has no affect if the listener is already registered.
	* <p>
	*
	* @param listener is the object to register on this Texture.
	*/
	public void addListener(Widget listener) {
		// Duplicates are ignored, so each listener filters the list at most once per call.
		if(listeners.contains(listener) == true) {
			return;
		} else {
			listeners.add(listener);
		}
	}

	/**
	* Remove the listener (if previously registered).
	*
	* @param listener is the object that is no longer interested in this texture.
	*/
	public void removeListener(Widget listener) {
		listeners.remove(listener);
	}

	/**
	* Filters the ArrayList of items by passing it to the listener objects
	* that have registered.  The knowledge of whether to allow items is side-effect
	* coded into the ArrayList where the items are retained.
	*/
	public ArrayList filterItems(ArrayList items) {
		// By default we provide an empty ArrayList if none was provided
		if(items == null) items = new ArrayList();

		// Iterate over each registered listener to get notice
		for(int t = 0; t < listeners.size(); t++) {
			Widget listener = (Widget ) listeners.get(t);
			// Listeners change the shared list in place, so the order of registration determines
			// what later listeners see.
			listener.filterItems(items);
		}

		// Return new list
		return items;
	}

	/**
	* Saves the state of this Texture when leaving the "enabled" state.
	*/
	public synchronized boolean saveState() {
		// The state is only captured when the superclass accepts the transition; earlier saved
		// state is dropped first.
		if(super.saveState() == true) {
			savedState.clear();
			savedState.add(new Double(cropExp[0]));
			savedState.add(new Double(cropExp[1]));
			savedState.add(new Double(cropExp[2]));
			savedState.add(new Double(cropExp[3]));
			savedState.add(new Double(depthPosition[0]));
			savedState.add(new Double(depthPosition[1]));
			savedState.add(new Double(alpha));
			// Height is stored before width; restoreState must read them back in the same order.
			savedState.add(new Double(size[1]));
			savedState.add(new Double(size[0]));
			// returning true means our state was valid and saveState() was invoked
			return true;
		} else {
			// returning false means saveState() was not invoked since our state was invalid
			return false;
		}
	}

	/**
	* Restore the state of this Texture.  This is the opposite of saveState.
	*/
	public synchronized boolean restoreState() {
		// Exactly nine values must have been saved by saveState; the count and the order are tied
		// to that method.
		if(savedState.size() != 9) {
			// returning false means our superclass should not invoke restoreState since our state is invalid
			return false;
		}

		// Ask superclass to verify
		boolean result = super.restoreState();
		if(result == true) {
			int index = 0;
			// Restore the saved state of the object
			cropExp[0] = ((Double) savedState.get(index++)).doubleValue();
			cropExp[1] = ((Double) savedState.get(index++)).doubleValue();
			cropExp[2] = ((Double) savedState.get(index++)).doubleValue();
			cropExp[3] = ((Double) savedState.get(index++)).doubleValue();
			depthPosition[0] = ((Double) savedState.get(index++)).doubleValue();
			depthPosition[1] = ((Double) savedState.get(index++)).doubleValue();
			alpha = ((Double) savedState.get(index++)).doubleValue();
			size[1] = ((Double) savedState.get(index++)).doubleValue();
			size[0] = ((Double) savedState.get(index++)).doubleValue();
		}
		// returning true means we are ready for action
		return result;
	}

}
