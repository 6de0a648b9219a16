/*
 * Draws a solid rectangle of one color at this texture's position and size. It fades the rectangle
 * by the texture's opacity through a DVB composite, or an AWT composite on non-DVB graphics, and
 * puts the previous composite back afterwards. The size and color are saved and restored together
 * with the base state.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.Logger;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

public class FilledRectTexture extends Texture
{
	/**
	 * Sizes are doubles but are truncated where used, e.g. 10.7 draws and reports as 10 pixels.
	 */
	private double width = 0, height = 0;
	private Color color = null;
	
	
	public FilledRectTexture(String textureId, double width, double height, Color color) throws IllegalArgumentException 
	{
		super(textureId);

		if (color==null) 
		{
			throw new IllegalArgumentException("FilledRectTexture("+textureId+
			") color cannot be null");
		}
		this.color = color;

		this.width = width;
		this.height = height;
	}
	
	
	public Rectangle getBounds()
	{
		return new Rectangle((int)getX(), (int)getY(), (int)width, (int)height);
	}
	
	
	public void draw(BufferGraphics buffer, double offsetX, double offsetY)
	{
		DVBAlphaComposite dvbAComp = null;
		DVBGraphics g1 = null;
		AlphaComposite awtAComp = null;
		Graphics2D g2 =  null;

        // Zero opacity draws nothing and leaves the composite untouched.
        if (getOpacity() == 0.0) return;
        if (getOpacity() < 1.0) 
        {
		    try 
		    {
				g1 = (DVBGraphics)buffer.getGraphics();
				dvbAComp = g1.getDVBComposite();
				g1.setDVBComposite(DVBAlphaComposite.getInstance(dvbAComp.getRule(), (float)(dvbAComp.getAlpha()*getOpacity())));
		    }
		    catch (ClassCastException e) 
		    {
				g2 = (Graphics2D)buffer.getGraphics();
				awtAComp = (AlphaComposite)g2.getComposite();
				g2.setComposite(AlphaComposite.getInstance(awtAComp.getRule(), (float)(awtAComp.getAlpha()*getOpacity())));
		    }
		    catch (Exception e) 
		    {
				Logger.log(e.toString());
			}
        }

		buffer.setColor(color);
		buffer.fillRect((int)(getX()),(int)(getY()),(int)width,(int)height);

        if (getOpacity() < 1.0) 
        {
		    try 
		    {
				if (g1!=null)
				{
					g1.setDVBComposite(dvbAComp);
				} 
				else if (g2!=null)
				{
					g2.setComposite(awtAComp);
				} 
		    }
		    catch (Exception e) 
		    {
				Logger.log(e.toString());
			}
        }
	}


	private ArrayList savedState = new ArrayList();
	
	public synchronized boolean saveState()
	{
		if (super.saveState())
		{
			savedState.clear();
			// Stored in this order, and restoreState reads them back in the same order.
			savedState.add(new Double(width));
			savedState.add(new Double(height));
			savedState.add(color);
			return true;
		}
		return false;
	}
	
	public synchronized boolean restoreState()
	{
		// Three entries exist only after a successful saveState; before that, neither this state
		// nor the base state is restored and false is returned.
		if (savedState.size() != 3) return false;
		if (super.restoreState())
		{
			int i=0;
			width = ((Double)savedState.get(i++)).doubleValue(); 
			height = ((Double)savedState.get(i++)).doubleValue();
			color = (Color)savedState.get(i++);
			return true;
		}
		return false;
	}
}
