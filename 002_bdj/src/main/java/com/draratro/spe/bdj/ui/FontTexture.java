package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.Translator;

/**
 * This class is used to draw a String with a given FontTable.
 */
public class FontTexture extends Texture {

    // data members
    private FontTable fontTable;
    /**
     * When a Translator is set, getText reads from it, and text holds the string last passed to
     * setText.
     */
    private String text = null;
    private BDJImage buffer = null;
    private Rectangle textBounds = new Rectangle (0, 0, 0, 0);
    private Translator textSource = null;
    /**
     * 99 equals FontTable.NONE and is passed to FontTable.draw in its align position.
     */
    private int opacity = 99;
    private ArrayList children = new ArrayList ();

    /**
     * Overloaded constructor with static String and FontTable references.
     */
    public FontTexture (String id, FontTable fontTable, String text) throws IllegalArgumentException {

        // init private data
        super (id);
        if (fontTable == null)
            throw new IllegalArgumentException ("FontTexture(" + getId () + "): fontTable cannot be null");
        this.fontTable = fontTable;

        setText (text);

    }


    /**
     * Overloaded constructor with references to dynamic String and FontTable.
     */
    public FontTexture (String id, FontTable fontTable, Translator textSource) throws IllegalArgumentException {

        // init private data
        super (id);
        if (fontTable == null)
            throw new IllegalArgumentException ("FontTexture(" + getId () + "): fontTable cannot be null");
        this.fontTable = fontTable;
        this.textSource = textSource;

        setTextSource (this.textSource);

    }


    public FontTexture (String id, FontTable fontTable, String text, BDJImage buffer) throws IllegalArgumentException {

        // init private data
        super (id);
        if (fontTable == null)
            throw new IllegalArgumentException ("FontTexture(" + getId () + "): fontTable cannot be null");
        this.fontTable = fontTable;
        this.buffer = buffer;
        setText (text);

    }


    public FontTexture (String id, FontTable fontTable, Translator textSource, BDJImage buffer) throws IllegalArgumentException {

        // init private data
        super (id);
        if (fontTable == null)
            throw new IllegalArgumentException ("FontTexture(" + getId () + "): fontTable cannot be null");
        this.fontTable = fontTable;
        this.buffer = buffer;
        this.textSource = textSource;

        setTextSource (this.textSource);

    }

    public FontTexture (String id, FontTable fontTable, String text, boolean useClearColor) throws IllegalArgumentException {

        // init private data
        super (id);
        if (fontTable == null)
            throw new IllegalArgumentException ("FontTexture(" + getId () + "): fontTable cannot be null");
        this.fontTable = fontTable;


        // The buffer is sized from the text as it is at construction time and is not resized by
        // later setText calls. Empty text gives a zero dimension, which is logged but still passed
        // to createImage.
        if (useClearColor) {
            int bufferWidth = this.fontTable.getWidth (text);
            int bufferHeight = this.fontTable.getHeight (text);
            if (bufferWidth == 0 || bufferHeight == 0)
                DebugLog.log ("ERROR: FontTexture(" + id + ") trying to create buffer for null text");
            this.buffer = Display.createImage (bufferWidth, bufferHeight);
        }

        setText (text);


    }


    public FontTexture (String id, FontTable fontTable, Translator textSource, boolean useClearColor) throws IllegalArgumentException {

        // init private data
        super (id);
        if (fontTable == null)
            throw new IllegalArgumentException ("FontTexture(" + getId () + "): fontTable cannot be null");
        this.fontTable = fontTable;
        this.textSource = textSource;

        if (useClearColor) {
            String text = this.textSource.getTranslation ();
            int bufferWidth = this.fontTable.getWidth (text);
            int bufferHeight = this.fontTable.getHeight (text);
            if (bufferWidth == 0 || bufferHeight == 0)
                DebugLog.log ("ERROR: FontTexture(" + id + ") trying to create buffer for null text");
            this.buffer = Display.createImage (bufferWidth, bufferHeight);
        }

        setTextSource (this.textSource);

    }



    /**
     * Sets a FontTexture's text String, detaching any Translator, and rebuilds the buffer.
     * A null text is ignored.
     * @param text a String to be displayed by the FontTable that draws this object.
     */
    public void setText (String text) throws RuntimeException {
        if (text == null)
            return;

        // Setting plain text detaches any Translator. setTextSource also ends up here, so it
        // clears the field as well.
        textSource = null;
        this.text = text;

        // textBounds is measured relative to (0, 0); draw and rebuildBuffer offset by it so the
        // glyphs line up with the position.
        textBounds = fontTable.measure (text, 0, 0);
        rebuildBuffer ();
    }


    /**
     * Sets a FontTexture's text to the current translation of the given Translator.
     * @param textSource the Translator providing the text.
     */
    public void setTextSource (Translator textSource) {
        // The translation is copied once as plain text, so later changes in the Translator are not
        // picked up by drawing.
        setText (textSource.getTranslation ());
    }


    /**
     * Accessor method for a FontTexture's text String.
     * @return this object's text String.
     */
    public String getText () {
        if (textSource == null)
            return text;

        return textSource.getTranslation ();
    }



    /**
     * Accessor method specific to this FontTexture. Calculates the bounds of this resource from the
     * measured bounds of its text.
     * @return a Rectangle representing the bounds of this resource.
     */
    public Rectangle getBounds () {
        Rectangle r = new Rectangle (textBounds);
        r.translate ((int) getPositionX (), (int) getPositionY ());
        return r;
    }

    /**
     * Used to repaint this FontTexture's text at this object's position.
     * @param c the Canvas to paint onto.
     * @param x not used
     * @param y not used
     */
    public void draw (Canvas c, double x, double y) {
		DVBAlphaComposite oldDVBAC = null;
		DVBGraphics dvbg = null;
		AlphaComposite oldAC = null;
		Graphics2D g2d = null;
		
    	if (getAlpha () == 0d) {
    		return;
    	}
    	
    	// Partial alpha multiplies the canvas's current composite alpha. For example, 0.8 existing
    	// times 0.5 gives 0.4. DVB graphics are tried first, with the AWT composite used when the
    	// cast fails.
    	if (getAlpha () < 1d) {
    		try {
    			dvbg = (DVBGraphics)c.getGraphics ();
    			oldDVBAC = (DVBAlphaComposite)dvbg.getDVBComposite ();
    			dvbg.setDVBComposite (DVBAlphaComposite.getInstance (oldDVBAC.getRule (), (float)(oldDVBAC.getAlpha () * getAlpha ())));
    		}
    		catch (ClassCastException ce) {
    			g2d = (Graphics2D)c.getGraphics ();
    			oldAC = (AlphaComposite)g2d.getComposite ();
    			g2d.setComposite (AlphaComposite.getInstance (oldAC.getRule (), (float)(oldAC.getAlpha () * getAlpha ())));
    		}
    		catch (Exception e) {
    			DebugLog.log (e.toString ());
    		}
    	}
    	
    	Rectangle oldClip = c.getClipBounds ();
    	Rectangle clipRect = getClipRect ();
    	// With no clip rectangle set, drawing is clipped to the text's own bounds.
    	if (clipRect == null)
    		clipRect = getBounds ();
    	if (c.clipTo (clipRect)) {
    		if (buffer == null) {
    			fontTable.draw (c, text, (int) getPositionX (), (int) getPositionY (), opacity);
    		}
    		else {
    			// The buffer holds the text pre-rendered with its origin shifted by textBounds, so
    			// it is drawn back at position plus textBounds.
    			c.drawImage (buffer, (int) getPositionX() + textBounds.x, (int)getPositionY () + textBounds.y, null);
    		}

    		c.setClip (oldClip);
    	}
    	
  		// Restores whichever composite was changed above, so later drawing on the shared canvas is
  		// unaffected.
  		if (getAlpha () < 1d) {
   			try {
   				if (dvbg != null) {
   					dvbg.setDVBComposite (oldDVBAC);
   				}
   				else if (g2d != null) {
   					g2d.setComposite (oldAC);
   				}
   			}
   			catch (Exception e) {
   				DebugLog.log (e.toString ());
   			}
   		}
    }


	public synchronized boolean saveState () {
		if (! super.saveState ()) {
			return (false);
		}
		
		return (true);
	}
	

	public synchronized boolean restoreState () {
		if (! super.restoreState ()) {
			return (false);
		}
		
		return (true);
	}


    public void setBuffer (BDJImage buffer) {
        this.buffer = buffer;
        rebuildBuffer ();
    }


    public void setOpacity (int opacity) {
        this.opacity = opacity;
        rebuildBuffer ();
    }

    public int getOpacity () {
        return this.opacity;
    }

    /**
     * Clears the whole buffer using Src, so the clear colour replaces the pixels instead of
     * blending with them. It then switches to SrcOver to draw the glyphs on top.
     */
    public void rebuildBuffer () {
        if (buffer != null) {
            Graphics g = buffer.getGraphics ();

			DVBAlphaComposite dvbac = null;
			AlphaComposite ac = null;
			
    		try {
    			((DVBGraphics)g).setDVBComposite (DVBAlphaComposite.Src);
    		}
    		catch (ClassCastException ce) {
    			((Graphics2D)g).setComposite (AlphaComposite.Src);
    		}
    		catch (Exception e) {
    			DebugLog.log (e.toString ());
    		}
    		
            g.setColor (Display.clearColor);
            g.fillRect (0, 0, buffer.getWidth (null), buffer.getHeight (null));

    		try {
    			((DVBGraphics)g).setDVBComposite (DVBAlphaComposite.SrcOver);
    		}
    		catch (ClassCastException ce) {
    			((Graphics2D)g).setComposite (AlphaComposite.SrcOver);
    		}
    		catch (Exception e) {
    			DebugLog.log (e.toString ());
    		}
				
            // Draws at -textBounds so the measured text box starts at the buffer's (0, 0).
            fontTable.draw (new Canvas (g), text, -textBounds.x, -textBounds.y, opacity);
        }
    }

}
