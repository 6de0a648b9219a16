package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AnimationGroup;

/**
*  This is a widget that is displayed with a texture (LayoutItem).
*  The TexturedWidget uses its X,Y coordinate and its anchor point to position
*  the texture relative to its parent ContainerWidget.  Widgets without a parent
*  are positioned relative to the Display.
*
* TexturedWidgets provide the screen bounds they occupy and a render method
* that paints within a given translation.  This makes them usable as children
* of a container widget.
**/
public class TexturedWidget extends Widget
{
	private com.draratro.spe.bdj.ui.ContainerWidget parent = null;
	private double anchorX = 0;
	private double anchorY = 0;
	private double cropLeft = 0;
	private double cropTop  = 0;
	private double cropRight = 1;
	private double cropBottom = 1;
	private LayoutItem texture = null;
	/**
	 * Holds crop left, top, right, bottom, anchor X, anchor Y and the texture, in that order;
	 * restoreState() reads them back by position and accepts only exactly 7 entries.
	 */
	private ArrayList savedState = new ArrayList();

	/**
	 * Constructs a TexturedWidget with a parent and texture
	 **/
	public TexturedWidget( String id, com.draratro.spe.bdj.ui.ContainerWidget parent, LayoutItem texture )
		throws IllegalArgumentException
	{
		// The texture is checked only after super(id), so a null texture still gets past the base
		// constructor before the exception.
		super( id );

		if (texture==null) {
			throw new IllegalArgumentException("TexturedWidget: " + id + " texture cannot be null");
		}

		// setTexture() registers this widget as a child of the texture, so the texture link exists
		// before the widget joins its parent or the Display.
		setTexture( texture );

		// A widget with a parent is reached through that container; one without a parent listens
		// to the Display directly.
		if (parent != null) {
			parent.addChild(this);
		} else {
			com.draratro.spe.bdj.ui.Display.addListener( this );
		}

		// The parent field is assigned after addChild(), so calls the container makes back into
		// this widget during addChild() still see a null parent.
		this.parent = parent;
	}

	/**
	 * Constructs a TexturedWidget with a parent and texture
	 **/
	public TexturedWidget( String id, ContainerWidget parent, String textureId )
		throws IllegalArgumentException
	{
		// A textureId that names a non-LayoutItem resource fails here with ClassCastException
		// rather than IllegalArgumentException.
		this ( id, parent, (LayoutItem) com.draratro.spe.bdj.ui.IdentifiedResource.findById(textureId) );
	}


	/**
	 * Constructs a TexturedWidget with a parent and texture, both specified with an id.
	 **/
	public TexturedWidget( String id, String parentId, String textureId )
		throws IllegalArgumentException
	{
		this ( id, (ContainerWidget) com.draratro.spe.bdj.ui.IdentifiedResource.findById(parentId), (LayoutItem) com.draratro.spe.bdj.ui.IdentifiedResource.findById(textureId) );
	}

	/**
	 * Constructs a TexturedWidget without a parent specified.  Use this when you want
	 * to position the widget as a absolute of the 0,0 position of the Display (the
	 * parent of the Container).
	 **/
	public TexturedWidget( String id, LayoutItem texture )
		throws IllegalArgumentException
	{
		this( id, null, texture );
	}


	/**
	 * Constructs a TexturedWidget without a parent, with the texture specified by an id.
	 **/
	public TexturedWidget( String id, String textureId )
		throws IllegalArgumentException
	{
		// Like TexturedWidget(id, texture), this constructor joins no parent and registers
		// with the Display.
		super( id );

		// The instanceof test is false for null as well, so an unknown id is rejected here and the
		// later null check never fires.
		if (! (com.draratro.spe.bdj.ui.IdentifiedResource.findById(textureId) instanceof LayoutItem)) {
			throw new IllegalArgumentException("TexturedWidget: " + id + " is not a valid texture");
		}

		LayoutItem texture = (LayoutItem) com.draratro.spe.bdj.ui.IdentifiedResource.findById(textureId);
		if (texture==null) {
			throw new IllegalArgumentException("TexturedWidget: " + id + " texture cannot be null");
		}
		setTexture( texture );
		com.draratro.spe.bdj.ui.Display.addListener( this );
	}

	/**
	 * Normally the TexturedWidget is painted with its anchor point at the X,Y point
	 * of transformed parent.  However, some objects require a different origin.
	 * If anywhere outside of 0,0 to 1,1 is used, the origin might be outside of the object.
	 */
    public void setAnchor(double x, double y) {
        anchorX = x;
        anchorY = y;
    }

	/**
	 * Gets the anchor's horizontal position relative to the origin.
	 * If unspecified, the anchor point is 0
	 */
	public double getAnchorX() {
		return anchorX;
	}

	/**
	 * Gets the anchor's vertical position relative to the origin.
	 * If unspecified, the anchor point is 0
	 */
	public double getAnchorY() {
		return anchorY;
	}

	/**
	 * The Crop of a TexturedWidget is based on it's scaled size.
	 * a crop=0,0 - 1,1 area will map exactly to the object's scaled size.
	 * Values are limited to 0..1; the width and height are limited so the crop
	 * does not extend past the right and bottom edges.
	 *
	 * @param left = (0.0..1.0); 0=left edge, 1=right edge
	 * @param top  = (0.0..1.0); 0=top edge, 1=bottom edge
	 * @param right= (0.0..1.0); width of the crop, at most 1 - left
	 * @param bottom  = (0.0..1.0); height of the crop, at most 1 - top
	 */
	public void setCrop( double left, double top, double right, double bottom )
	{
		// error checking
		if (left > 1) left = 1;
		if (left < 0) left = 0;
		cropLeft = left;
		if (top > 1) top = 1;
		if (top < 0) top = 0;
		cropTop = top;
		if (right > 1) right = 1;
		if (right < 0) right = 0;
		// The stored width is clamped so left + width never passes 1; for example left 0.7 and
		// right 0.5 store a width of 0.3.
		cropRight = Math.min(right, 1 - left);
		if (bottom > 1) bottom = 1;
		if (bottom < 0) bottom = 0;
		// Same clamp vertically: top + height never passes 1.
		cropBottom  = Math.min(bottom, 1 - top);
	}

    /**
     * Gets the cropped area of this TexturedWidget texture image, in scaled texture coordinates.
     * If No crop is set, then null is returned.
     */
     public Rectangle getCropArea()
     {
    	Rectangle bounds;

    	// if no cropping is set, there is no crop area
        if ( (getCropLeft()==0) && (getCropTop() == 0) && (getCropRight() == 1) && (getCropBottom() == 1))
			return null;

		// Get the scale X,Y
		bounds = texture.getBounds();

		double w =  getScaleX() * bounds.width;
		double h =  getScaleY() * bounds.height;

		// Width and height are the crop extents, not right and bottom edges. For example a 200x100
		// texture at scale 1 with crop 0.25, 0, 0.5, 1 gives (50, 0, 100, 100).
		return new Rectangle ( (int) (w * getCropLeft()), (int) (h * getCropTop()),
		                       (int) (w * getCropRight()), (int) (h * getCropBottom()));
     }


    /**
     * Gets the horizontal starting position of the crop area for this Layout item's image.
     */
    public double getCropLeft()
    {
        return cropLeft;
    }

    /**
     * Gets the vertical starting position of the crop area for this Layout item's image.
     */
    public double getCropTop()
    {
        return cropTop;
    }

    /**
     * Gets the horizontal extent of the crop area for this Layout item's image.
     */
    public double getCropRight()
    {
        return cropRight;
    }

    /**
     * Gets the vertical extent of the crop area for this Layout item's image.
     */
    public double getCropBottom()
    {
        return cropBottom;
    }


    /**
	 * Set a new LayoutItem to use as an image
	 **/
	public void setTexture( LayoutItem item )
	{
		// remove this widget from the old texture
		if (texture != null) {
			// Unlinking from the old texture first keeps this widget from staying registered with
			// two textures.
			texture.removeChild(this);
		}

		texture = item;

		if (texture != null) {
			texture.addChild(this);
		}
	}

    /**
     * Gets the LayoutItem object associated with this widget
     */
    public LayoutItem getTexture()
    {
        return texture;
    }

	/**
	 * Force a screen refresh of this texture widget
	 */
	public void redraw()
	{
		com.draratro.spe.bdj.ui.Display.redraw(getScreenBounds());
	}

	/** Get the area this widget occupies on the screen**/
	public Rectangle getScreenBounds()
	{
	    if (texture==null) return null;
	    Rectangle bounds = null;

		try {
			// Get the scale X,Y
			bounds = texture.getBounds();

			// The size covers only the cropped extent: scale 2, crop width 0.5 and a texture width
			// 100 give w = 100.
			double w =  getScaleX() * getCropRight() * bounds.width;
			double h =  getScaleY() * getCropBottom() * bounds.height;

			// get the translation point
			Point t = new com.draratro.spe.bdj.ui.Point(x, y);

			// Figure out the transformation of the parent
			if (parent != null) {
				t = parent.transform(t);
			}

			// offset by the anchor point
			bounds.setBounds((int) (t.x - w * getAnchorX()) + bounds.x, (int) (t.y - h * getAnchorY()) + bounds.y, (int) Math.ceil(w), (int) Math.ceil(h));
		} catch ( Throwable t ) {
			DebugLog.log( "TexturedWidget("+getResourceId()+")" + ".getArea: " + t );
			DebugLog.logStackTrace( t );
		}
		// On an exception this returns the texture's unadjusted bounds, or null if getBounds()
		// itself failed.
		return bounds;

	}

    /**
     * Collect the areas taken by this object into an array list.
     */
    public ArrayList collect( ArrayList areas )
    {
    	try {
			// create an array list if one is not passed
			if (areas== null) areas = new ArrayList();

			// add this screen bounds to the list
			if (texture!=null) areas.add( getScreenBounds() );

		} catch ( Throwable t ) {
			DebugLog.log( "TexturedWidget("+getResourceId()+")" + ".getArea: " + t );
		}

		return areas;
    }


	public void render(BDJGraphics paintTarget, Point translation, double scaleX, double scaleY)
	{
		Graphics2D graphics2D = null;
		DVBAlphaComposite originalDVBComposite = null;
		DVBGraphics dvbGraphics = null;
		AlphaComposite originalComposite = null;
		if (isVisible() && (getAlpha() != 0) ) {
            // Get the original bounds so we can find the shift point.
			Rectangle bounds = texture.getBounds();
			// Shifts left by the anchor's share of the cropped width plus the crop start, so the
			// texture's crop start lands at the anchored position. For example anchor 0.5, crop
			// 0.2..0.6 (width 0.4), scale 1 and width 100 shift by (0.5*0.4+0.2)*100 = 40.
			int deltaX = (int) ( (translation.x + (this.x * scaleX)) - (getAnchorX() * getCropRight() + getCropLeft()) * getScaleX() * bounds.width);
			int deltaY = (int) ( (translation.y + (this.y * scaleY)) - (getAnchorY() * getCropBottom() + getCropTop()) * getScaleY() * bounds.height);

			// Every path through this block undoes this translate at the end; an early return
			// added between the two would leave the graphics shifted.
			paintTarget.translate(deltaX, deltaY);

            /*
             * Store the old clip region so we can restore it later.
             */
            final Shape originalClip = paintTarget.getClipBounds();

            /*
             * Calculate the new crop area and set the new clip region.
             */
            final Rectangle cropArea = getCropArea();
            if( cropArea != null) {
              Rectangle screenBounds = getScreenBounds();
              // Screen bounds minus the delta turns the crop rectangle into coordinates relative
              // to the translated origin.
              cropArea.setLocation( screenBounds.x - deltaX, screenBounds.y - deltaY );
            }

            /*
             * Make sure to only set the clip if it intersects the current
             * clip region.
             */
            if(paintTarget.intersectClip( cropArea )) {
                // Tries the DVB composite first and falls back to plain AWT Graphics2D when the
                // graphics object is not a DVBGraphics; the new alpha is the current alpha times
                // this widget's alpha.
                if (getAlpha() < 1.0) {
                    try {
                        dvbGraphics = (DVBGraphics) paintTarget.getGraphics();
                        originalDVBComposite = dvbGraphics.getDVBComposite();
                        dvbGraphics.setDVBComposite( DVBAlphaComposite.getInstance( originalDVBComposite.getRule(), (float) ( originalDVBComposite.getAlpha()*getAlpha() ) ) );
                    } catch ( ClassCastException ex ) {
                        graphics2D = (Graphics2D) paintTarget.getGraphics();
                        originalComposite = (AlphaComposite) graphics2D.getComposite();
                        graphics2D.setComposite( AlphaComposite.getInstance( originalComposite.getRule(), (float) ( originalComposite.getAlpha()*getAlpha() ) ) );
                    } catch ( Exception ex ) {
                        DebugLog.log(ex.toString());
                    }
                }

                if (texture!=null)
                    texture.paint( paintTarget, getScaleX(), getScaleY());

                // Puts back whichever composite was changed above; if neither was set, nothing is
                // restored.
                if (getAlpha() < 1.0) {
                    try {
                        if ( dvbGraphics != null )
                            dvbGraphics.setDVBComposite( originalDVBComposite );
                        else if ( graphics2D != null)
                            graphics2D.setComposite( originalComposite );
                    } catch ( Exception ex ) {
                        DebugLog.log( ex.toString() );
                    }
                }

                /*
                 * Restore the old clip region.
                 */
                paintTarget.setClip( originalClip );
            } // end if(paintTarget.intersectClip( cropArea ))

            /*
             * Restore the translation so that we don't affect the state
             * any more than we have to.
             */
            paintTarget.translate( -deltaX, -deltaY );
        }
	}


	/**
	 * Set a new LayoutItem to use as an image. Use the specified key to set the resource.
	 **/
	public void changeTextureByKey( String key )
	{
	    // A key that names a non-LayoutItem resource throws ClassCastException; an unknown key
	    // reaches changeTexture() as null and is rejected there.
	    changeTexture( (LayoutItem) com.draratro.spe.bdj.ui.IdentifiedResource.findById(key));
	}

	/**
	 * Change the texture used to paint this widget, and redraw the areas
	 * covered by both the old and the new texture.
	 */
    public void changeTexture( LayoutItem newTexture )
        throws IllegalArgumentException
    {
    	if (newTexture == null) {
    		throw new IllegalArgumentException("TexturedWidget("+getResourceId()+").changeTexture Texture cannot be null.");
    	}

    	ArrayList areas = new ArrayList();
		// hold off any more animations until we are complete
		AnimationGroup.lock();

		// Grab the area before change
		collect(areas);

		// Set the new texture
		setTexture(newTexture);

		// grab the area after change
		collect(areas);

		// Repaint
		com.draratro.spe.bdj.ui.Display.redraw(areas);

		// release the hold on animations
		AnimationGroup.unlock();
    }

	/**
     * Saves the crop, anchor and texture of this widget in order to restore them later.
     * @return true if the save operation was successful, false otherwise.
     */
    public synchronized boolean saveState() {
		if (super.saveState()) {
			savedState.clear();

			savedState.add(new Double(cropLeft));
			savedState.add(new Double(cropTop));
			savedState.add(new Double(cropRight));
			savedState.add(new Double(cropBottom));
			savedState.add(new Double(anchorX));
			savedState.add(new Double(anchorY));

			savedState.add(texture);
            // Assumes a texture is set; saveState() throws NullPointerException if it is null.
            texture.saveState();

			return true;
		}
		return false;
	}

	/**
     * Restores the state saved by saveState().
     * @return false if no state was saved or the restore failed.
     */
	 public synchronized boolean restoreState() {
        if (savedState.size() != 7) return false;
		// The size is checked before the superclass restore, so without a full save nothing,
		// including the base state, is restored.
		if (super.restoreState()) {
			int i = 0;

			cropLeft      = ((Double) savedState.get(i++)).doubleValue();
			cropTop       = ((Double) savedState.get(i++)).doubleValue();
			cropRight     = ((Double) savedState.get(i++)).doubleValue();
			cropBottom    = ((Double) savedState.get(i++)).doubleValue();
			anchorX       = ((Double) savedState.get(i++)).doubleValue();
			anchorY       = ((Double) savedState.get(i++)).doubleValue();

			// Puts back the saved texture without setTexture(), so the child registration on the
			// textures is not updated.
			texture       = (LayoutItem)  savedState.get(i++);
			texture.restoreState();

			return true;
		}
		return false;
	}
}
