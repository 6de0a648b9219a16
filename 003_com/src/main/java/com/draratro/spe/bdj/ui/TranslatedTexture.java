package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;

/** 
 * visual component class.<br>
 * This <code>Group</code> is used to shift a <code>Group</code> by a specific amount (translation).  
 * TranslatedTexture should be used whenever there is a need to manipulate the origin (0,0) of a 
 * <code>Group</code>.  This may occur if several textures with different origins 
 * (perhaps they contain the same image centered in different places) need to be manipulated by the 
 * same <code>TexturedWidget</code>.
 */
public final class TranslatedTexture extends Group
{
	private Group texture;
	
	public TranslatedTexture( String id, Group texture )
	{
		super( id );
		
		this.texture = texture;
	}

	public final Rectangle getArea() 
	{
		// The child's area is moved by this translation; if getArea returns a shared rectangle,
		// translating it here would change that rectangle too.
		Rectangle a = texture.getArea();
		a.translate( (int)getTranslationX(), (int)getTranslationY() );
		return a;
	} // end getArea()
	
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

		int dx = (int)getTranslationX();
		int dy = (int)getTranslationY();
		
		renderer.translate( dx, dy );
		
		// Child scale is this group's scale multiplied by the parent scale.
		texture.paintAt( renderer, scale_x*getScaleX(), scale_y*getScaleY() );
		
		renderer.translate( -dx, -dy );
		
		// reset translucency
		if( getAlpha() < 1 )
		{
			try
			{
				if( dvbg != null )
					dvbg.setDVBComposite( saved_composite );
				else if( g2 == null )
					return;
				else
					g2.setComposite( oldAlpha );
			} // end try
			catch( Exception e )
			{	// this shouldn't really occur
				DebugLog.log( e.toString() );
			} // end catch
		} // end if
	} // end paintAt( renderer, scale_x, scale_y )
	
} // end TranslatedTexture
