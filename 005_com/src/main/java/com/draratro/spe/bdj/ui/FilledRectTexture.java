/*
 * A layout item that fills a solid-color rectangle at its translation, with the given width and
 * height truncated to whole pixels. Painting fades the fill by the item's opacity. It scales the
 * alpha of the graphics composite and puts the old composite back afterwards. saveState and
 * restoreState add the size and color to the state the superclass keeps.
 */
package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;

/**
* This class is used to draw a filled rectangle.
*/
public class FilledRectTexture extends LayoutItem
{
	private double width = 0;
	private double height = 0;
	private Color color = null;

	private ArrayList savedState = new ArrayList();

	public FilledRectTexture( 
		String id,
		double w,
		double h,
		Color color)
		throws IllegalArgumentException
	{
		// A null color is rejected here, so paint can always set a color.
		super(id);
	    // Make sure the given color is non-null 
	    if (color==null)
	    {   
	      throw new IllegalArgumentException
				("FilledRectTexture("+id+") color cannot be null");
	    }
	    
	  	this.color = color;
	  	width = w;
	  	height = h;
	}
	
	public Rectangle getBounds()
	{
		return new Rectangle( (int)getTranslateX(), (int)getTranslateY(), (int) width, (int) height);
	}

	public void paint(  BDJGraphics g, double parentScaleX, double parentScaleY )
	{
		DVBAlphaComposite oldComposite = null;
		DVBGraphics dvbGraphics = null;
		AlphaComposite oldAwtComposite = null;
		Graphics2D awtGraphics = null;

		// Fully transparent items return before the composite or the color is touched.
		if (getOpacity() == 0)
		{
			return;
		}

		/* Save graphics context */
		if(getOpacity() < 1.0)
		{
			// A DVBGraphics composite is tried first, and a Graphics2D composite is used if that
			// cast fails; the alpha is multiplied, so an existing 0.8 with opacity 0.5 becomes
			// 0.4.
			try
			{
		   		dvbGraphics = (DVBGraphics) g.getGraphics();
		   		oldComposite = dvbGraphics.getDVBComposite();
		   		dvbGraphics.setDVBComposite(
		   			DVBAlphaComposite.getInstance(
			   			oldComposite.getRule(),
			   			(float)(oldComposite.getAlpha()*getOpacity())));
		   	}
		   	catch (ClassCastException cce)
		   	{
				// If we can't cast to a DVBGraphics, try a AWT Graphics instead.
		   		awtGraphics = (Graphics2D) g.getGraphics();
		   		oldAwtComposite = (AlphaComposite) awtGraphics.getComposite();
		   		awtGraphics.setComposite(
		   			AlphaComposite.getInstance(
			   			oldAwtComposite.getRule(),
			   			(float)(oldAwtComposite.getAlpha()*getOpacity())));
		   	}
		   	catch (Exception e)
		   	{
		   		DebugLog.log( e.toString());
			}
		}

		// The color is set on the shared context and is not restored afterwards.
		g.setColor(this.color);
		g.fillRect(
			(int)getTranslateX(), (int) getTranslateY(),
			(int) width, (int) height);
		

		/* Restore graphics context */
		if(getOpacity() < 1.0)
		{
			try
			{
				// Only the context that was changed above is reset, found by which reference is
				// non-null.
				if (dvbGraphics != null)
				{
					dvbGraphics.setDVBComposite(oldComposite);
				}
				else if (awtGraphics != null)
				{
				awtGraphics.setComposite(oldAwtComposite);
				}
			}
			catch (Exception e)
			{
				DebugLog.log( e.toString());
			}
		}

	}
	
    /**
     * If the superclass refuses to save, this object's snapshot is left unchanged.
     */
    public synchronized boolean saveState()
    {
        if (!super.saveState())
        {
        	return false;
        }

        savedState.clear();        
        savedState.add(new Double(width));
        savedState.add(new Double(height));
        savedState.add(color);
        
        return true;
	}

    public synchronized boolean restoreState()
    {
        // Restoring needs a prior successful save, and the values are read back in the order
        // saveState wrote them.
        if (savedState.size() != 3)
        {
        	return false;
        }
        
        if (!super.restoreState())
        {
        	return false;
        }

		int i = 0;       
		width = ((Double) savedState.get(i++)).doubleValue();
		height = ((Double) savedState.get(i++)).doubleValue();
		color = (Color) savedState.get(i++);
    	return true;
    }
	
} // FilledRectTexture
