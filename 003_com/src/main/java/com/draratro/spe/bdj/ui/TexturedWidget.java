package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Animation;

/**
 * visual component class.<br>
 * The <code>TexturedWidget</code> class should be used to contain a texture<br> 
 */
public class TexturedWidget extends Sprite
{
	// Traversal
	private ContainerWidget mapper = null;    ///< maps local space points to absolute points
	
	// Transform
	private double origin_x = 0.0;  ///< x-offset for scaling 0 at left, 0.5 at center, 1 at right
	private double origin_y = 0.0;  ///< y-offset for scaling 0 at top,  0.5 at center, 1 at bottom
	private double cr_x = 0.0;		///< x-coordinate of crop region
	private double cr_y = 0.0;		///< y-coordinate of crop region
	private double cr_w = 1.0;		///< width of crop region
	private double cr_h = 1.0;		///< height of crop region
	
	// Display
	private Group  texture = null;       ///< texture displayed by this widget
	private ArrayList savedState = new ArrayList(); ///< saved state of this <code>Sprite</code>
	
	
	/**
	 * Creates a <code>TexturedWidget</code>.
	 * @param id unique key used to reference this <code>TexturedWidget</code> 
	 * @param mapper parent container, or null to add this widget to the display root
	 * @param texture texture used to display this <code>TexturedWidget</code>
	 * @throws IllegalArgumentException if texture is null
	 */
	public TexturedWidget( String id, ContainerWidget mapper, Group texture ) throws IllegalArgumentException
	{
		super( id );
		
		// texture
		if( texture == null )
		{	// throw exception
			throw new IllegalArgumentException( "TexturedWidget: " + id + " texture cannot be null" );
		}
		setTexture( texture );
		
		// name space
		if( mapper != null )
		{	// mapper
			mapper.addChild( this );
		}
		else
		{	// root
			Display.addSprite( this );
		}
		this.mapper = mapper;
	} // end TexturedWidget(id, mapper, texture)
	
	
	/**
	 * Call this constructor if root TexturedWidget.
	 */
	public TexturedWidget( String id, Group texture ) throws IllegalArgumentException
	{
		this( id, null, texture );
	} // end TexturedWidget(id, texture)

		
	/**
	 * Sets the origin within the <code>TexturedWidget</code>.<br>The elements of image are translated by (x,y), 
	 * so that the top-left corner of <code>TexturedWidget</code> is now at (x,y), before scaling and translation.  
	 * Origin point (0, 0) specifies flush-left top justification (the default), the point (0.5, 0.5) specifies centering,
	 * and point (1, 1) specifies flush-right bottom justification. 
	 * @param x x-offset for scaling
	 * @param y y-offset for scaling
	 */
	public final void setOrigin( double x, double y )
	{
		origin_x = x;
		origin_y = y;
	} // end setOrigin(x, y)
	
	public final double getOriginX()
	{
		return origin_x;
	}
	
	public final double getOriginY()
	{
		return origin_y;
	}
	
	
	/**
	 * Sets the crop region of the <code>TexturedWidget</code> texture.
	 * @param x x-coordinate of crop region, between 0 and 1
	 * @param y y-coordinate of crop region, between 0 and 1
	 * @param w width of crop region, between 0 and 1
	 * @param h height of crop region, between 0 and 1
	 */
	public final void setCrop( double x, double y, double w, double h )
	{
		// X
		if( x > 1 )
			x = 1;
		if( x < 0 )
			x = 0;
		cr_x = x;

		// Y
		if( y > 1 )
			y = 1;
		if( y < 0 )
			y = 0;
		cr_y = y;

		// W
		if( w > 1 )
			w = 1;
		if( w < 0 )
			w = 0;
		// Width is capped at 1-cr_x so the crop never runs past the right edge; x=0.75, w=0.5
		// stores 0.25.
		cr_w = Math.min( w, 1-cr_x );
		
		// H
		if( h > 1 )
			h = 1;
		if( h < 0 )
			h = 0;
		// Height is capped at 1-cr_y so the crop never runs past the bottom edge; y=0.5, h=0.75
		// stores 0.5.
		cr_h = Math.min( h, 1-cr_y );
	} // end setCrop( x, y, w, h )
	
	/**
	 * Returns null for the full crop (0,0,1,1), which callers take as "no clipping"; otherwise the
	 * crop region in scaled texture pixels.
	 */
	public final Rectangle getCropArea()
	{
		// no crop region set
		if( getCropX() == 0 && getCropY() == 0 &&
			getCropWidth() == 1 && getCropHeight() == 1 )
			return null;
			
		Rectangle area = texture.getArea();
		double w = getScaleX() * area.width;
		double h = getScaleY() * area.height;
		
		// Fractions times the scaled size, cut to int; scaleX 2, width 100, cropX 0.25 gives x=50.
		return new Rectangle( (int)(w * getCropX()),     (int)(h * getCropY()), 
							  (int)(w * getCropWidth()), (int)(h * getCropHeight()) );
	} // end getCropArea()
	
	public final double getCropX()
	{
		return cr_x;
	}
	
	public final double getCropY()
	{
		return cr_y;
	}
	
	public final double getCropWidth()
	{
		return cr_w;
	}
	
	public final double getCropHeight()
	{
		return cr_h;
	}
		
		
	/**
	 * Set the texture on this widget. 
	 * @param texture resource to be used
	 */
	public final void setTexture( Group texture )
	{
		// Detaches from the old texture first so it no longer lists this widget as a child.
		if( this.texture != null )
			this.texture.removeChild( this );
		
		this.texture = texture;
		
		if( this.texture != null )
			this.texture.addChild( this );
	} // end setTexture( texture )
	
	/**
	 * Get the texture on this widget. 
	 * @return texture resource
	 */
	public final Group getTexture()
	{
		return texture;
	} // end getTexture()
	
	
	/**
	 * Schedule the area of this <code>TexturedWidget</code> to be repainted.
	 */
	public final void repaintArea()
	{
		Display.redraw( getArea() );
	} // end repaintArea()
	
	
	/**
	 * Get the area covered by this <code>TexturedWidget</code>.
	 * @return the area covered by this <code>TexturedWidget</code>
	 */
	public final Rectangle getArea()
	{
		// The constructor rejects a null texture, but setTexture accepts null, so this guard still
		// applies.
		if( texture == null )
			return null;
	
		Rectangle area = null;
		try
		{
			area = texture.getArea();
			// Only the cropped part counts, so the area shrinks with the crop but does not move by
			// cr_x or cr_y.
			double w = getScaleX() * getCropWidth()  * area.width;
			double h = getScaleY() * getCropHeight() * area.height;
			
			// adjust for translation
			Point trans = new Point( posX, posY );
			// Root widgets have no mapper, so their position is already absolute.
			if( mapper != null )
				trans = mapper.toAbsolute( trans );
				
			// The origin shifts the box left and up by that fraction of its size; width 100 with
			// origin 0.5 starts 50 pixels left of posX.
			area.setBounds( (int)(trans.x - w*getOriginX()) + area.x, 
							(int)(trans.y - h*getOriginY()) + area.y,
							(int)Math.ceil(w), (int)Math.ceil(h) );
		} // end try
		catch( Throwable t )
		{
			DebugLog.log( "TexturedWidget(" + getId() + ").getArea: " + t );
		} // end catch( Throwable )
		
		// If the try fails after getArea, the texture's own area comes back unadjusted.
		return area;
	} // end getArea()
	
	
	/**
	 * Add the area of this <code>Sprite</code> to the <code>ArrayList</code> <code>layout</code>.
	 * @param layout ArrayList of areas.
	 */
	public final ArrayList layout( ArrayList layout )
	{
		// Always returns a list, even on null input, so callers can keep appending to it.
		try
		{
			// instantiate ArrayList if not already given
			if( layout == null )
				layout = new ArrayList();
			
			// add area if necessary
			if( texture != null ) // check texture instead of visible value!
				layout.add( getArea() );
		} // end try
		catch( Throwable t )
		{
			DebugLog.log( "TexturedWidget(" + getId() + ").getArea: " + t );
		} // end catch( Throwable )
		
		return layout;
	} // end layout( layout )
		
		

	/**
	 * Render this <code>TexturedWidget</code>.
	 * @param renderer graphics context to render to
	 * @param absolute absolute position of the parent
	 * @param scale_x horizontal scale of the parent
	 * @param scale_y vertical scale of the parent
	 */
	public final void paintAt( RenderContext renderer, Point absolute, double scale_x, double scale_y )
	{
		// Fully transparent or hidden widgets skip the translate and clip work entirely.
		if( isVisible() == false || getAlpha() == 0 )
			return;
		
		DVBAlphaComposite saved_composite = null;
		DVBGraphics dvbg = null;
		AlphaComposite oldAlpha = null;
		Graphics2D g2 = null;

		Rectangle rtDimensions = texture.getArea();
		
		// Moves the drawing origin left by the origin offset within the crop plus the crop start,
		// so the cropped part lands at posX. Example: origin 0.5, crop width 0.5, crop x 0.25,
		// scale 1, width 100 gives a shift of 50.
		int origin_x = (int)(absolute.x + posX*scale_x - (getOriginX()*getCropWidth()+getCropX())*getScaleX()*rtDimensions.width);
		int origin_y = (int)(absolute.y + posY*scale_y - (getOriginY()*getCropHeight()+getCropY())*getScaleY()*rtDimensions.height);
		renderer.translate( origin_x, origin_y );
		
		// SAVE existing clip bounds from previous parent
		Rectangle clip = renderer.getClipBounds();
		
		// set bounds here to crop the image to the area it provides (in root coordinates)
		Rectangle screen = getCropArea();
		if( screen != null )
		{	// convert window to window of texture
			Rectangle window = getArea();
			// Moves the crop box from texture coordinates into the translated frame set above,
			// using the on-screen area from getArea.
			screen.setLocation( window.x-origin_x, window.y-origin_y );
		}
		// The matching translate at the end runs whether or not the clip succeeds, so the renderer
		// offset is always restored.
		if( renderer.clipTo( screen ) )  // clipTo returns false if image is not to be shown
		{
			// set translucency
			if( getAlpha() < 1 )
			{
				try
				{
					// DVB graphics are tried first; a ClassCastException falls back to plain
					// Graphics2D. Either way the new alpha is the current alpha times this
					// widget's alpha.
					dvbg = (DVBGraphics)renderer.getGraphics();
					saved_composite = dvbg.getDVBComposite();
					DVBAlphaComposite alphaComposite = DVBAlphaComposite.getInstance( 
						saved_composite.getRule(), (float)(saved_composite.getAlpha()*getAlpha()) );
					dvbg.setDVBComposite( alphaComposite );
				} // end try
				catch( ClassCastException e2 )
				{
					g2 = (Graphics2D)renderer.getGraphics();
					oldAlpha = (AlphaComposite)g2.getComposite();
					g2.setComposite( AlphaComposite.getInstance( 
						oldAlpha.getRule(), (float)(oldAlpha.getAlpha()*getAlpha())) );
				} // end catch
				catch( Exception e )
				{	// this shouldn't really occur
					DebugLog.log( e.toString() );
				} // end catch
			} // end if
			
			// draw the image from texture
			if( texture != null )
				texture.paintAt( renderer, getScaleX(), getScaleY() );

			// reset translucency
			if( getAlpha() < 1 )
			{
				try
				{
					// Only the branch that changed the composite has a non-null reference, so
					// exactly that one is restored.
					if( dvbg != null )
						dvbg.setDVBComposite( saved_composite );
					else if( g2 != null )
						g2.setComposite( oldAlpha );
				} // end try
				catch( Exception e )
				{	// this shouldn't really occur
					DebugLog.log( e.toString() );
				} // end catch
			} // end if

			// RESTORE clipping region to former clipping region
			renderer.setClip(clip);
		} // end if
		renderer.translate( -origin_x, -origin_y );
	} // end paintAt( renderer, absolute, scale_x, scale_y )


	/**
	 * Replace the texture of this <code>TexturedWidget</code> and redraw the old and new areas.
	 * @param texture new texture
	 * @throws IllegalArgumentException if texture is null
	 */
	public final void changeTexture( Group texture ) throws IllegalArgumentException
	{
		// layout
		if( texture == null )
			throw new IllegalArgumentException( "TexturedWidget(" + getId() + ").changeTexture Texture cannot be null." );
		
		ArrayList layout = new ArrayList();
		
		// lock
		Animation.waitForLock();
		
		// The old and new areas both go into the list so the region the old texture covered is
		// redrawn too.
		layout( layout ); // add old area
		setTexture( texture );
		layout( layout ); // add new area
		
		// unlock 
		Display.redrawAll( layout );
		Animation.releaseLock();
	}// end changeTexture( texture )
	
	
	/**
	 * Save the current settings of this <code>TexturedWidget</code>.
	 */
	public synchronized boolean saveState()
	{
		// The parent state must save first; if it fails, nothing here is overwritten.
		if( super.saveState() == false )
			return false;
		
		// save state
		savedState.clear();
		// Order matters: restoreState reads these back by index 0-6, and the texture is stored
		// last.
		savedState.add( new Double( cr_x ) );
		savedState.add( new Double( cr_y ) );
		savedState.add( new Double( cr_w ) );
		savedState.add( new Double( cr_h ) );
		savedState.add( new Double( origin_x ) );
		savedState.add( new Double( origin_y ) );
		
		// save the texture and its state
		savedState.add( texture );
		texture.saveState();
		
		return true;
	}
	
	public synchronized boolean restoreState()	
	{
		// Seven entries means saveState has run and filled the list.
		if( savedState.size() != 7 )
			return false;
		
		if( super.restoreState() == false )
			return false;
		
		// restore state
		cr_x = ((Double)savedState.get(0)).doubleValue();
		cr_y = ((Double)savedState.get(1)).doubleValue();
		cr_w = ((Double)savedState.get(2)).doubleValue();
		cr_h = ((Double)savedState.get(3)).doubleValue();
		
		origin_x = ((Double)savedState.get(4)).doubleValue();
		origin_y = ((Double)savedState.get(5)).doubleValue();
		// Reattaches the saved texture directly, without setTexture, so child lists are not
		// changed.
		texture = (Group)savedState.get(6);
		
		// also restore texture
		texture.restoreState();
		
		return true;
	}
	
	
	/**
	 * Release the resources associated with this <code>TexturedWidget</code>.
	 */
	public final void release() throws IllegalArgumentException 
	{
		// remove from name space
		Resource.unregister( getId() );
		
		// Image textures are left alone; other textures are released with this widget.
		if( ((getTexture() instanceof ImageTexture) == false) )
		{
			// free offscreen images
			if( getTexture() instanceof FontTexture )
			{
				BDJImage image = ((FontTexture)getTexture()).getBuffer();
				if( image != null )
				{	// restore free heap counter
					// Returns the buffer's pixel count, width times height, to the shared display
					// budget before the image is flushed.
					Display.pixelsLeft += ((image.getHeight(null)) * (image.getWidth(null)));
					
					image.flush();
					((FontTexture)getTexture()).setBuffer( null );
				} // end if
			} // end if
			
			// also release the texture
			getTexture().release();
		} // end if
	} // end release()

} // end class TexturedWidget
