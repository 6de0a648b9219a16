package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;

/**
 * visual component class.<br>
 * A <code>Group</code> which can have a text string rendered using a <code>BitmapFont</code>.  
 * A <code>FontTexture</code> can optionally render its text once into an image buffer
 * instead of drawing each character individually on every paint.
 */
public final class FontTexture extends Group
{
	/**
	 * Reference to source texture.
	 */
	private TextElement fontTable;
	
	/**
	 * Text of this FontTexture.
	 */
	private String text = null;
	
	/**
	 *	drawText buffer 
	 */
	private BDJImage buffer = null;
	private Rectangle textBounds = new Rectangle(0, 0, 0, 0);
	private int alignment = 99; // 99: use the font's current justification


	/**
	 * Creates a <code>FontTexture</code>.
	 * @param id unique id of this <code>FontTexture</code>
	 * @param table <code>BitmapFont</code> used to render text on this <code>FontTexture</code>
	 * @param inString text to be displayed
	 */
	public FontTexture( String id, TextElement table, String inString ) throws IllegalArgumentException
	{
		this( id, table, inString, false );
	}
	
	/**
	 * Creates a <code>FontTexture</code>.
	 * @param id unique id of this <code>FontTexture</code>
	 * @param table <code>BitmapFont</code> used to render text on this <code>FontTexture</code>
	 * @param inString text to be displayed
	 * @param bufferedText indicates whether text should be converted into bitmap immediately
	 */
	public FontTexture( String id, TextElement table, String inString, boolean bufferedText ) throws IllegalArgumentException
	{
		super( id );
		
		ArrayList layout = new ArrayList();
		
		// check table
		if( table == null )
			throw new IllegalArgumentException( "FontTexture("+getId()+"): fontTable cannot be null" );	
		fontTable = table;

		if( bufferedText )
		{
			// Buffer size is fixed from the first text; later setText calls draw into the same
			// buffer without resizing it.
			int bufWidth = fontTable.getTextWidth(inString);
			int bufHeight = fontTable.getTextHeight(inString);
			if (bufWidth==0 || bufHeight==0) {
				DebugLog.log( "ERROR: FontTexture("+id+") trying to create buffer for null text");
			}
			
			// The buffer is allocated even for empty text, which only logs an error.
			buffer = Display.allocateImage(bufWidth, bufHeight);
		}

		// Runs after the buffer exists so the first text is drawn into it.
		setText( inString ); // renders into the buffer if one exists
		
	} // end FontTexture(text, fontTable)
	
	
	/**
	 * Set the text of this font texture to the specified <code>String</code>.
	 * If a buffer is set, the text is rendered into it again.
	 * @param text string used to set the text of this <code>FontTexture</code>
	 * @throws RuntimeException if rendering the text fails
	 * @see #setBuffer(BDJImage)
	 */
	public final void setText( String text ) throws RuntimeException
	{
		// Null is ignored, so the old text and bounds stay.
		if( text == null )
			return;
		this.text = text;
		
		// measure text
		textBounds = fontTable.getTextBounds(text, 0, 0); 
		
		renderToBuffer();
	} // end setText( text )


	/**
	 * Get the area covered by this <code>FontTexture</code>.
	 * @return the area covered by this <code>FontTexture</code>
	 */
	public final Rectangle getArea()
	{
		// A copy, so the caller cannot change textBounds.
		Rectangle area = new Rectangle( textBounds );
		area.translate( (int)getTranslationX(), (int)getTranslationY() );
		return area;
	} // end getArea()


	/**
	 * Render this <code>FontTexture</code>.
	 * @param renderer graphics context to render to
	 */
	public final void paintAt( RenderContext renderer, double scale_x, double scale_y )
	{
		DVBAlphaComposite saved_composite = null;
		DVBGraphics dvbg = null;
		AlphaComposite oldAlpha = null;
		Graphics2D g2 = null;

		if( getAlpha() == 0 )
			return;
		
		// set translucency
		if( getAlpha() < 1 )
		{
			try
			{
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
		
		// SAVE existing clip bounds from previous parent
		Rectangle clip = renderer.getClipBounds();
		
		// set bounds here to crop the image to the area it provides (in root coordinates)
		//  if no crop, set bounds to area of this texture
		Rectangle screen = getCropArea();
		// With no crop, the clip falls back to this texture's own area.
		if( screen == null )
			screen = getArea();
		
		// will draw to graphics only if local clip non empty
		if( renderer.clipTo( screen ) )
		{
			// no buffer, draw each character
			if( buffer == null )
				fontTable.drawText( renderer, text, (int)getTranslationX(), (int)getTranslationY(), alignment );
			else
				renderer.drawImage( buffer, (int)getTranslationX() + textBounds.x, (int)getTranslationY() + textBounds.y, null );

			// RESTORE clipping region to former clipping region
			renderer.setClip(clip);
		}
		// reset translucency
		if( getAlpha() < 1 )
		{
			try
			{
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
		
	} // end paintAt( renderer, scale_x, scale_y )
	
	
	/**
	 * Save the current settings of this <code>FontTexture</code>.
	 */
	public final synchronized boolean saveState()
	{
		if( super.saveState() == false )
			return false;
		
		return true;
	}


	public final synchronized boolean restoreState()	
	{
		if( super.restoreState() == false )
			return false;
		
		return true;
	}
	

	public final void setAlignment( int mode )
	{
			alignment = mode;
			// A buffered texture must be redrawn for the new alignment; unbuffered ones apply it
			// at the next paint.
			renderToBuffer();

	} // end setAlignment( mode )
	
		
	/**
	 * Renders the text into the buffer with the current alignment, if a buffer is set.
	 */
	private void renderToBuffer()
	{
		if( buffer != null )
		{
			Graphics g = buffer.getGraphics();
			
			// Clears given buffer
			try
			{
				((DVBGraphics)g).setDVBComposite( DVBAlphaComposite.Src );
			}
			catch( ClassCastException e3 )
			{
				((Graphics2D)g).setComposite( AlphaComposite.Src );
			}
			catch( Exception e )
			{	// this shouldn't really occur
				DebugLog.log( e.toString() );
			}
			g.setColor( Display.background );
			g.fillRect( 0, 0, buffer.getWidth(null), buffer.getHeight(null) );
			try
			{
				((DVBGraphics)g).setDVBComposite( DVBAlphaComposite.SrcOver );
			}
			catch( ClassCastException e3 )
			{
				((Graphics2D)g).setComposite( AlphaComposite.SrcOver );
			}
			catch( Exception e )
			{	// this shouldn't really occur
				DebugLog.log( e.toString() );
			}
			// Offsets by -textBounds so the text's top-left lands at buffer pixel (0,0).
			fontTable.drawText( new RenderContext(g), text, -textBounds.x, -textBounds.y, alignment );		
		}
	}


	public final BDJImage getBuffer()
	{
		return buffer;
	}
 	
 	
	public final void setBuffer( BDJImage buffer )
	{
		this.buffer = buffer;
	}	
 
} // end class FontTexture
