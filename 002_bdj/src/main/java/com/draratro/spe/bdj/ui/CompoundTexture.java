/*
 * Combines several textures into one drawable that moves, fades and saves state as a unit. The
 * constructor checks the given list and copies it. getBounds and draw both offset the members by
 * the compound's own position, and draw paints them in list order, so later textures cover earlier
 * ones. Listener registration and state saving are passed on to every member after the superclass
 * call.
 */
package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import com.draratro.spe.bdj.DebugLog;
import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

public class CompoundTexture extends Texture
{
	/******************** Fields ********************/

	private ArrayList textures = null;


	/******************** Constructors ********************/

	public
	CompoundTexture (String n, ArrayList t) throws IllegalArgumentException
	{
		super (n);
		if (t == null)
			throw new IllegalArgumentException ("CompoundTexture("+n+") textures cannot be null.");
		if (t.size() < 2)
			throw new IllegalArgumentException ("CompoundTexture("+n+") textures ArrayList must containt at least 2 textures.");
		for (int i = 0; i < t.size(); ++i)
			if (!(t.get (i) instanceof Texture))
				throw new IllegalArgumentException ("CompoundTexture("+n+") textures ArrayList can only contain Texture objects.");
		// The shallow clone keeps later changes to the caller's list from altering membership, but
		// the texture objects themselves stay shared.
		textures = (ArrayList)t.clone();
	}


	/******************** Methods ********************/

	// compute total size of the compound texture
	public Rectangle
	getBounds()
	{
		Rectangle size = ((Texture)textures.get (0)).getBounds();
		for (int i = 1; i < textures.size(); ++i)
			size = ((Texture)textures.get (i)).getBounds().union (size);
		size.translate ((int)getPositionX(), (int)getPositionY());
		return size;
	}


	// draw the textures in list order, shifted by the position of the compound texture
	public void
	draw (Canvas c, double alpha, double size)
	{
		DVBAlphaComposite	dvbComposite = null;
		DVBGraphics			dvbGraphics	 = null;
		AlphaComposite		composite	 = null;
		Graphics2D			g2d			 = null;
		// A fully transparent compound skips drawing all members.
		if (getAlpha() == 0) return;
		if (getAlpha() < 1)
		{
			try
			{
				// use DVB alpha if available
				dvbGraphics = (DVBGraphics)(Object)c.getGraphics();
				dvbComposite = dvbGraphics.getDVBComposite();
				// The current alpha is scaled, not replaced, so nested fades multiply: 0.8 times
				// 0.5 gives 0.4, keeping the same rule.
				dvbGraphics.setDVBComposite (DVBAlphaComposite.getInstance (dvbComposite.getRule(),
																			(float)(dvbComposite.getAlpha()*getAlpha())));
			}
			catch (ClassCastException e)
			{
				// use Graphics2D alpha
				g2d = (Graphics2D)c.getGraphics();
				// Reached when the graphics is not a DVBGraphics.
				composite = (AlphaComposite)g2d.getComposite();
				g2d.setComposite (AlphaComposite.getInstance (composite.getRule(),
															  (float)(composite.getAlpha() * getAlpha())));
			}
			catch (Exception ex)
			{
				DebugLog.log (ex.toString());
			}
		}
		// Member positions are relative to the compound; the translation is undone afterwards so
		// later drawing on the canvas is not shifted.
		c.translate ((int)getPositionX(), (int)getPositionY());
		for (int i = 0; i < textures.size(); ++i)
			((Texture)textures.get (i)).draw (c, alpha, size);
		c.translate (-(int)getPositionX(), -(int)getPositionY());
		if (getAlpha() < 1)
		{
			try
			{
				// Puts back the saved composite so the scaled alpha does not carry over to later
				// drawing.
				if (dvbGraphics != null)
					dvbGraphics.setDVBComposite (dvbComposite);
				else if (g2d != null)
					g2d.setComposite (composite);
			}
			catch (Exception e)
			{
				DebugLog.log (e.toString());
			}
		}
	}


	/**
	 * The listener is registered on the compound and on each member; removeListener undoes both.
	 */
	public void
	addListener (Widget l)
	{
		// add listener to compound texture list
		super.addListener (l);
		// add listener to each compound texture
		for (int i = 0; i < textures.size(); ++i)
			((Texture)textures.get (i)).addListener (l);
	}


	public void
	removeListener (Widget l)
	{
		// delete listener from compound texture list
		super.removeListener (l);
		// delete listener from each compound texture
		for (int i = 0; i < textures.size(); ++i)
			((Texture)textures.get (i)).removeListener (l);
	}


	public synchronized boolean
	saveState()
	{
		// Members are saved only when the superclass save succeeds, and their own results are
		// ignored; restoreState follows the same rule.
		if (super.saveState())
		{
			for (int i = 0; i < textures.size(); ++i)
				((Texture)textures.get (i)).saveState();
			return true;
		}
		else
			return false;
	}


	public synchronized boolean
	restoreState()
	{
		if (super.restoreState())
		{
			for (int i = 0; i < textures.size(); ++i)
				((Texture)textures.get (i)).restoreState();
			return true;
		}
		else
			return false;
	}
}
