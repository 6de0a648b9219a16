/*
 * Draws a string with a font table, either directly at paint time or by copying an off-screen
 * image that redraw fills. Text bounds from the font table are cached whenever the text changes.
 * They drive both the crop clip in paint and the offsets used to place the cached image. paint
 * layers two opacities: the inherited opacity scales the graphics composite, while a separate
 * integer opacity is passed to the font table when glyphs are drawn. Constructors reject a null
 * font table and can create the cache image sized to the text.
 */
package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.LocalizedString;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

/**
 * Renders text represented as a String using a FontTable
 * associated with this object.
 */
public class FontTexture extends LayoutItem {


  private FontTableBase fontTable;
  private String text = null;
  /**
   * Optional cache image; when set, paint copies it instead of drawing glyphs, and redraw refills
   * it.
   */
  private BDJImage buffer = null;
  /**
   * Text bounds relative to the drawing origin, as reported by the font table; starts empty and is
   * replaced on every non-null setText.
   */
  private Rectangle bounds = new Rectangle(0,0,0,0);
  private LocalizedString textSource = null;
  /**
   * Integer opacity handed to the font table's drawText, separate from the inherited opacity used
   * in paint; setOpacity changes it and redraws.
   */
  private int opacity2 = 99;


  /**
   * Constructs a new FontTexture.
   */
  public FontTexture(String id, FontTableBase table, String text)
    throws IllegalArgumentException {
    super(id);
    if (table == null) {
      throw new IllegalArgumentException("FontTexture(" + getResourceId() + "): fontTable cannot be null");
    } else {
      fontTable = table;
    }

    setText(text);
  }


  /**
   * Constructs a new FontTexture, with an initial LocalizedString.
   */
  public FontTexture(String id, FontTableBase table, LocalizedString textSource)
    throws IllegalArgumentException {
    super(id);
    if (table == null) {
      throw new IllegalArgumentException("FontTexture(" + getResourceId() + "): fontTable cannot be null");
    } else {
      fontTable = table;
      this.textSource = textSource;
    }
    setText(this.textSource);
  }


  /**
   * Constructs a new FontTexture that caches text to a buffer.
   */
  public FontTexture(String id, FontTableBase table, String text, BDJImage buffer)
    throws IllegalArgumentException {
    super(id);
    if (table == null) {
      throw new IllegalArgumentException("FontTexture(" + getResourceId() + "): fontTable cannot be null");
    } else {
      fontTable = table;
      this.buffer = buffer;
    }
    setText(text);
  }


  /**
   * Constructs a new FontTexture having an initial LocalizedString
   * and that caches text to a buffer.
   */
  public FontTexture(String id, FontTableBase table, LocalizedString textSource, BDJImage buffer)
    throws IllegalArgumentException {
    super(id);
    if (table == null) {
      throw new IllegalArgumentException("FontTexture(" + getResourceId() + "): fontTable cannot be null");
    } else {
      fontTable = table;
      this.buffer = buffer;
      this.textSource = textSource;
    }
    setText(this.textSource);
  }


  /**
   * When isBuffered is set, the cache image is sized to the font table's width and height for the
   * text; a zero size is only logged, and the image is created anyway.
   */
  public FontTexture(String id, FontTableBase table, String text, boolean isBuffered)
    throws IllegalArgumentException {
    super(id);
    if (table == null) {
      throw new IllegalArgumentException("FontTexture(" + getResourceId() + "): fontTable cannot be null");
    } else {
      fontTable = table;
    }
    if (isBuffered) {
      int w = fontTable.textWidth(text);
      int h = fontTable.textHeight(text);
      if (w == 0 || h == 0) {
        DebugLog.log("ERROR: FontTexture(" + id + ") trying to create buffer for null text");
      }
      buffer = Display.createImage(w, h);
    }
    setText(text);
  }


  public FontTexture(String id, FontTableBase table, LocalizedString textSource, boolean isBuffered)
    throws IllegalArgumentException {
    super(id);
    if (table == null) {
      throw new IllegalArgumentException("FontTexture(" + getResourceId() + "): fontTable cannot be null");
    } else {
      fontTable = table;
      this.textSource = textSource;
    }
    if (isBuffered) {
      // The localized text is read here only to size the buffer; setText below reads it again.
      String text = this.textSource.getText();
      int w = fontTable.textWidth(text);
      int h = fontTable.textHeight(text);
      if (w == 0 || h == 0) {
        DebugLog.log("ERROR: FontTexture(" + id + ") trying to create buffer for null text");
      }
      buffer = Display.createImage(w, h);
    }
    setText(this.textSource);
  }

  /**
   * Sets the text to be rendered
   */
  public void setText(String text) throws RuntimeException {

    // Null text is ignored, leaving the previous text, bounds and buffer contents as they were.
    if (text == null) {
      return;
    }
    // Clearing the LocalizedString source makes getText return this string from now on; the
    // LocalizedString setter also ends up here, so it too finishes with the source cleared.
    textSource = null;
    this.text = text;

    // set bounds needed for rendering and redraw
    bounds = fontTable.getTextBounds(text, 0, 0);
    redraw();
  }


  /**
   * Sets the text to be rendered, using a LocalizedString
   */
  public void setText(LocalizedString localizedText) {
    setText(localizedText.getText());
  }


  /**
   * Gets the string containing the text being rendered
   */
  public String getText() {
    if (textSource == null) {
      return this.text;
    } else {
      return this.textSource.getText();
    }
  }


  /**
   * Returns a copy of the cached bounds shifted by the current translation truncated to int, so
   * callers can change it without altering the stored bounds.
   */
  public Rectangle getBounds() {
    // offset by any translation that has been set
    Rectangle rval = new Rectangle(bounds);
    rval.translate((int)getTranslateX(), (int)getTranslateY());
    return rval;
  }


  public void paint(BDJGraphics gclip, double x, double y) {

    DVBAlphaComposite oldComposite = null;
    DVBGraphics g = null;
    AlphaComposite oldComposite2D = null;
    Graphics2D g2 = null;
    
    // Do not paint if alpha is 0
    if(getOpacity() == 0) {
      return;
    }

    // set to new alpha composite if we're not 100%
    if (getOpacity() < 1.0) {
      try {
        g = (DVBGraphics) gclip.getGraphics();
        oldComposite = g.getDVBComposite();
        g.setDVBComposite(DVBAlphaComposite.getInstance(oldComposite.getRule(), (float) (oldComposite.getAlpha() * getOpacity())));
      } catch (ClassCastException cce) {
        g2 = (Graphics2D) gclip.getGraphics();
        oldComposite2D = (AlphaComposite) g2.getComposite();
        g2.setComposite(AlphaComposite.getInstance(oldComposite2D.getRule(), (float) (oldComposite2D.getAlpha() * getOpacity())));
      } catch (Exception e) {
        DebugLog.log(e.toString());
      }
    }

    // set and save clip, don't if null
    Rectangle clip = gclip.getClipBounds();
    Rectangle rect = getCropRect();
    if (rect == null) {
      rect = getBounds();
    }
    
    // Drawing and the clip restore happen only when intersectClip reports true.
    if (gclip.intersectClip(rect)) {
      if (buffer == null) {
        fontTable.drawText(gclip, text,
                           (int)getTranslateX(), (int)getTranslateY(), opacity2);
      } else {
        // The cache holds the text with its bounds' top-left at pixel (0,0), so the image is
        // placed at the translation plus the bounds origin. With bounds at (-2,-10) and a
        // translation of (50,20), the image lands at (48,10), where direct drawing would have put
        // the glyphs.
        gclip.drawBDJImage(buffer, (int)getTranslateX() + bounds.x, (int)getTranslateY() + bounds.y, null);
      }
      gclip.setClip((Shape) clip);
    }

    // restore original alphacomposite if we're not 100%
    if (getOpacity() < 1.0) {
      try {
        if (g != null) {
          g.setDVBComposite(oldComposite);
        } else {
          if (g2 != null) {
            g2.setComposite(oldComposite2D);
          }
        }
      }
      catch (Exception e) {
        DebugLog.log(e.toString());
      }
    }
  }


  /**
   * Both overrides only forward to the superclass and report its result.
   */
  public synchronized boolean saveState() {
    if (super.saveState() == false) {
      return false;
    }
    return true;
  }


  public synchronized boolean restoreState() {
    if (super.restoreState() == false) {
      return false;
    }
    return true;
  }


  public void setBuffer(BDJImage b) {
    buffer = b;
    redraw();
  }


  public void setOpacity(int o) {
    opacity2 = o;
    redraw();
  }


  public int getOpacity2() {
    return opacity2;
  }


  /**
   * Rebuilds the cache image, if any, from the current text. It is first cleared with a Src
   * composite, so the transparent fill replaces existing pixels instead of blending over them. It
   * is then switched to SrcOver, so the glyphs blend onto the transparent background.
   */
  public void redraw() {
    if (buffer != null) {
      Graphics g = buffer.deactivate();
      DVBGraphics gdvb = null;
      Graphics2D g2 = null;
      // Source Copy
      try {
        // Source Copy
        gdvb = (DVBGraphics) g;
        gdvb.setDVBComposite(DVBAlphaComposite.Src);
      } catch (ClassCastException cce) {
        g2 = (Graphics2D) g;
        g2.setComposite(AlphaComposite.Src);
      } catch (Exception e) {
        DebugLog.log(e.toString());
      }
      // Transparent Bg
      g.setColor(Display.transparent);
      g.fillRect(0, 0, buffer.getWidth(null), buffer.getHeight(null));
      // Source Over
      try {
        // Source Over
        gdvb = (DVBGraphics) g;
        gdvb.setDVBComposite(DVBAlphaComposite.SrcOver);
      } catch (ClassCastException cce) {
        g2 = (Graphics2D) g;
        g2.setComposite(AlphaComposite.SrcOver);
      } catch (Exception e) {
        DebugLog.log(e.toString());
      }
      // Drawing at the negated bounds origin moves the text's top-left to the image's (0,0); paint
      // adds that origin back when placing the image.
      fontTable.drawText(new BDJGraphics(g), text, -bounds.x, -bounds.y, opacity2);      
    }
  }
}
