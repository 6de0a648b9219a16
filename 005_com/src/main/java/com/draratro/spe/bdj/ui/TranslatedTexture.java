/*
 * Wraps one child layout item and shifts it by this item's translation. This covers both the
 * bounds it reports and where the child paints. Painting multiplies the scale passed down by this
 * item's own scale. It also fades by this item's opacity, in the same way as the other textures.
 */
package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;

/**
 * This class draws a child texture offset by this texture's translation,
 * with the parent scale multiplied by this texture's scale.
 */
public class TranslatedTexture extends LayoutItem
{
	
	private LayoutItem child;

	public TranslatedTexture(String id, LayoutItem childTex)
	{
		super(id);
		child = childTex;
	}
	
	public Rectangle getBounds()
	{
		Rectangle bounds = child.getBounds();
		// The child's bounds are shifted by the translation truncated to int, so a translation of
		// (10.7, 5.2) moves them by (10, 5).
		bounds.translate((int)getTranslateX(), (int)getTranslateY());
		return bounds;
	}

	public void paint( BDJGraphics g, double parentScaleX, double parentScaleY)
	{
		DVBAlphaComposite oldComposite = null;
		DVBGraphics dvbGraphics = null;
		AlphaComposite oldAwtComposite = null;
		Graphics2D awtGraphics = null;

		// At zero opacity the child is not painted at all.
		if (getOpacity() == 0)
		{
			return;
		}

		/* Save graphics context */
		if(getOpacity() < 1.0)
		{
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

		int dx = (int) getTranslateX();
		int dy = (int) getTranslateY();

		// The context is shifted only while the child paints and is shifted back afterwards, so
		// later drawing on the same context is not offset.
		g.translate(dx,dy);
		// The scales multiply; for example, a parent scale of 2.0 and an own scale of 0.5 pass 1.0
		// to the child.
		child.paint(g, parentScaleX*getScaleX(), parentScaleY*getScaleY());
		g.translate(-dx,-dy);

		/* Restore graphics context */
		if(getOpacity() < 1.0)
		{
			try
			{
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

	public LayoutItem getChild()
	{
		return child;
	}

} // TranslatedTexture
