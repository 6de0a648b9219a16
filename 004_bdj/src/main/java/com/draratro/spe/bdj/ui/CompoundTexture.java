/*
 * Groups two or more Texture objects so they move, fade, save and restore as one. draw shifts the
 * buffer to this texture's position, scales the composite alpha by its opacity, draws each child
 * in list order, then undoes both changes. getBounds reports the union of the children's bounds
 * shifted the same way. Alpha nodes and save/restore calls go to the base class first and then to
 * every child.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.Logger;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

public class CompoundTexture extends Texture 
{
	/**
	 * Children in drawing order; the constructor ensures there are at least two and that all are
	 * Texture objects.
	 */
	private ArrayList textures = null;
	

	public CompoundTexture(String textureId, ArrayList textures) throws IllegalArgumentException 
	{
		super(textureId);
		
		if (textures == null) 
		{
			throw new IllegalArgumentException("CompoundTexture("+textureId+
			") textures cannot be null.");
		}
		if (textures.size() < 2)
		{
			throw new IllegalArgumentException("CompoundTexture("+textureId+
			") textures ArrayList must containt at least 2 textures.");
		}
		for (int i=0; i<textures.size(); i++)
		{
			if (!((textures.get(i)) instanceof Texture))
			{
				throw new IllegalArgumentException("CompoundTexture("+textureId+
				") textures ArrayList can only contain Texture objects.");
			}
		}
		
		// The Texture objects themselves stay shared with the caller, so changes made to them show
		// in this compound.
		this.textures = (ArrayList)textures.clone(); // shallow copy of the list
	}


	public Rectangle getBounds()
	{
		Rectangle bounds = ((Texture)textures.get(0)).getBounds();
		for (int i=1;i<textures.size();i++)
		{
			// Child bounds are relative to this texture's origin; e.g. children at (0,0,10,10) and
			// (20,5,10,10) union to (0,0,30,15), and a position of (100,50) then gives
			// (100,50,30,15).
			bounds = ((Texture)textures.get(i)).getBounds().union(bounds);
		}
		bounds.translate((int)getX(), (int)getY());
		return bounds;
	}


	public void draw(BufferGraphics buffer, double offsetX, double offsetY)
	{
		DVBAlphaComposite dvbAComp = null;
		DVBGraphics g1 = null;
		AlphaComposite awtAComp = null;
		Graphics2D g2 =  null;

        if (getOpacity() == 0.0) return;
        if (getOpacity() < 1.0) 
        {
		    try 
		    {
				g1 = (DVBGraphics)buffer.getGraphics();
				dvbAComp = g1.getDVBComposite();
				// Scales the current alpha by the opacity, e.g. 1.0 × 0.5 = 0.5; a
				// FilledRectTexture child with opacity 0.5 then draws at 0.25. Non-DVB graphics
				// throw ClassCastException here and take the AWT path instead.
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
		
		buffer.translate((int)getX(), (int)getY());
		for (int i=0; i<textures.size(); i++)
		{
			((Texture)textures.get(i)).draw(buffer, offsetX, offsetY);
		}
		buffer.translate(-(int)getX(), -(int)getY());  // move it back
		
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

	public void addAlphaNode(AlphaNode pair)
	{
		super.addAlphaNode(pair);
		for (int i=0; i<textures.size(); i++)
		{
			((Texture)textures.get(i)).addAlphaNode(pair);
		}
	}

	public void removeAlphaNode(AlphaNode pair)
	{
		super.removeAlphaNode(pair);
		for (int i=0; i<textures.size(); i++)
		{
			((Texture)textures.get(i)).removeAlphaNode(pair);
		}
	}

	public synchronized boolean saveState()
	{
		if (super.saveState())
		{
			for (int i=0;i<textures.size();i++)
			{
				((Texture)textures.get(i)).saveState();
			}
			// Returns the compound's own result; the children's results are not checked.
			return true;
		}
		return false;
	}
	

	public synchronized boolean restoreState()
	{
		if (super.restoreState())
		{
			for (int i=0; i<textures.size();i++)
			{
				((Texture)textures.get(i)).restoreState();
			}
			return true;
		}
		return false;
	}
}
