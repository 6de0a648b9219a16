package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import com.draratro.spe.bdj.DebugLog;
import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

/**
 * AlphaTexture is a special Image which simply transforms its alpha value
 * and scaling factors down to a child Texture Image.
 * <p>
 *
 * No optimization is provided here for the bounding box. The crop rect for
 * this object does not hide its children in any way.
 */
public class AlphaTexture extends Texture {

	/** Child Texture object to render to this AlphaTexture */
	private Texture child;
	private Texture spareChild;

	/**
	* Constructor. This entity is simply a wrapper for a Texture which
	* automatically applies an alpha blending effect when drawing the
	* Texture.
	*
	* @param name of this AlphaTexture
	* @param texture child Texture to draw with some alpha blending
	*/
	public AlphaTexture(String name, Texture texture) {
		super(name);
		this.child = texture;
	}

	/**
	* Operation to get the bounds of this AlphaTexture: the child's bounds
	* translated by this Texture's position.
	*
	* @see Texture#getBounds()
	*/
	public Rectangle getBounds() {
		Rectangle childTex = child.getBounds();
		childTex.translate((int)getPositionX(), (int)getPositionY());
		return childTex;
	}

	/**
	* Operation to draw the child Texture with some alpha applied to it.
	*
	* @see Texture#draw(Canvas, double, double)
	*/
	public void draw(Canvas canvas, double posX, double posY) {
		DVBAlphaComposite DVBAlphaSaved = null;
		DVBGraphics DVBGraphics = null;
		AlphaComposite awtAlphaComposite = null;
		Graphics2D awtGraphics = null;

		// Fully transparent: nothing is drawn and the canvas is left unchanged.
		if(getAlpha() == 0.0d) {
			// Allow caller to draw nothing
			return;
		} else if(getAlpha() < 1.0d) {
			// We must set up alpha blending
			try {
				DVBGraphics = (DVBGraphics) canvas.getGraphics();
				DVBAlphaSaved = DVBGraphics.getDVBComposite();
				// The new alpha is the current composite alpha times this texture's alpha, so
				// nested wrappers multiply; for example 0.5 under 0.5 gives 0.25.
				DVBGraphics.setDVBComposite(DVBAlphaComposite.getInstance(DVBAlphaSaved.getRule(), (float) (DVBAlphaSaved.getAlpha()*getAlpha())));
			} catch (ClassCastException e) {
				awtGraphics = (Graphics2D) canvas.getGraphics();
				awtAlphaComposite = (AlphaComposite) awtGraphics.getComposite();
				awtGraphics.setComposite(AlphaComposite.getInstance(awtAlphaComposite.getRule(), (float) (awtAlphaComposite.getAlpha()*getAlpha())));
			} catch (Exception e) {
				DebugLog.log(e.toString());
			}
		}

		int transx = (int)getPositionX();
		int transy = (int)getPositionY();
		canvas.translate(transx,transy);

		// Ask child to draw now that alpha factors are set up
		child.draw(canvas,posX*getWidth(),posY*getHeight());

		// Reverse the translate() operation
		canvas.translate(-transx,-transy);

		// Reset graphics object value if alpha blending was set up above
		if(getAlpha() < 1.0d) {
			try {
				if (DVBGraphics != null) {
					DVBGraphics.setDVBComposite(DVBAlphaSaved);
				} else if (awtGraphics != null) {
					awtGraphics.setComposite(awtAlphaComposite);
				}
			} catch (Exception e) {
				DebugLog.log(e.toString());
			}
		}
	}

	/**
	* Return the Texture (image graphic object)
	* that underlies this object.
	*
	* @return the child Texture of this AlphaTexture
	*/
	public Texture getChild() {
		return child;
	}

}
