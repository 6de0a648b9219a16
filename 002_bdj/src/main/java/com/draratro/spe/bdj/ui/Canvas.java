package com.draratro.spe.bdj.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

/**
 * A Canvas object wraps a Graphics object for normal drawing calls,
 * and it can create sub-contexts.  A sub context is drawing not relative
 * to the bounds of the whole screen, but relative to the bounds of the
 * sub-context.
 */
public class Canvas {

  private Graphics graphics;

  public Canvas(Graphics graphics) {
    this.graphics=graphics;
  }
  
  /**
   * The copy and sub-context own their own Graphics from create, which the caller should dispose.
   */
  public Canvas createCopy() {
    return new Canvas(graphics.create());
  }

  public Canvas createSubContext(int x, int y, int width, int height) {
    return new Canvas(graphics.create(x,y,width,height));
  }

  public Graphics getGraphics() {
    return graphics;
  }

  public void translate( int x, int y) {
    graphics.translate(x,y);
  }

  ///////////////////////////////////////////////
  // methods delegating to the Graphics object //
  ///////////////////////////////////////////////

  public void clipRect( int param1, int param2, int param3, int param4 )
  {
      graphics.clipRect( param1, param2, param3, param4 );
  }

  public void copyArea( int param1, int param2, int param3, int param4, int param5, int param6 )
  {
      graphics.copyArea( param1, param2, param3, param4, param5, param6 );
  }

  public void dispose()
  {
      graphics.dispose();
  }

  public void drawArc( int param1, int param2, int param3, int param4, int param5, int param6 )
  {
      graphics.drawArc( param1, param2, param3, param4, param5, param6 );
  }

  /**
  * @return the result of Graphics.drawImage
  */
  public boolean drawImage( Image img, int param1, int param2, ImageObserver obs)
  {

      return graphics.drawImage( img, param1, param2, obs );
  }

  public boolean drawImage( Image img, int param1, int param2, Color param3, ImageObserver obs)
  {

      return graphics.drawImage( img, param1, param2, param3, obs );
  }
  public boolean drawImage( Image img, int param1, int param2, int param3, int param4, ImageObserver obs)
  {
      return graphics.drawImage( img, param1, param2, param3, param4, obs );
  }

  public boolean drawImage( Image img, int param1, int param2, int param3, int param4, Color param5, ImageObserver obs )
  {
      return graphics.drawImage( img, param1, param2, param3, param4, param5, obs );
  }

  public boolean drawImage( Image img, int param1, int param2, int param3, int param4, int param5, int param6, int param7, int param8, ImageObserver obs )
  {
      return graphics.drawImage( img, param1, param2, param3, param4, param5, param6, param7, param8, obs );
  }


  public boolean drawImage( Image img, int param1, int param2, int param3, int param4, int param5, int param6, int param7, int param8, Color param9, ImageObserver obs )
  {
    return graphics.drawImage( img, param1, param2, param3, param4, param5, param6, param7, param8, param9, obs );
  }

  public void drawLine( int param1, int param2, int param3, int param4 )
  {
      graphics.drawLine( param1, param2, param3, param4 );
  }

  public void drawOval( int param1, int param2, int param3, int param4 )
  {
      graphics.drawOval( param1, param2, param3, param4 );
  }

  public void drawPolygon( int [] xcoords, int [] ycoords, int length)
  {
      graphics.drawPolygon( xcoords, ycoords, length );
  }

  public void drawPolyline( int [] xcoords, int [] ycoords, int length)
  {
      graphics.drawPolyline( xcoords, ycoords, length );
  }

  public void drawRoundRect( int param1, int param2, int param3, int param4, int param5, int param6 )
  {
      graphics.drawRoundRect( param1, param2, param3, param4, param5, param6 );
  }

  public void drawString( String str, int param1, int param2 )
  {
      graphics.drawString( str, param1, param2 );
  }

  public void fillArc( int param1, int param2, int param3, int param4, int param5, int param6 )
  {
      graphics.fillArc( param1, param2, param3, param4, param5, param6 );
  }

  public void fillBackgroundRect (int x, int y, int width, int height)
  {
    // This changes the graphics colour and leaves it as the clear colour for later drawing.
    graphics.setColor(Display.clearColor);
    graphics.fillRect(x,y,width,height);
  }

  public void fillOval( int param1, int param2, int param3, int param4 )
  {
      graphics.fillOval( param1, param2, param3, param4 );
  }

  public void fillPolygon( int[] xPoints, int[] yPoints, int nPoints )
  {
      graphics.fillPolygon( xPoints, yPoints, nPoints );
  }

  public void fillRect( int param1, int param2, int param3, int param4 )
  {
      graphics.fillRect( param1, param2, param3, param4 );
  }

  public void fillRoundRect( int param1, int param2, int param3, int param4, int param5, int param6 )
  {
      graphics.fillRoundRect( param1, param2, param3, param4, param5, param6 );
  }

  public Shape getClip()
  {
      return graphics.getClip();
  }

  public Rectangle getClipBounds()
  {
      return graphics.getClipBounds();
  }

  public Color getColor()
  {
      return graphics.getColor();
  }

  public Font getFont()
  {
      return graphics.getFont();
  }

  public FontMetrics getFontMetrics( Font font)
  {
      return graphics.getFontMetrics( font );
  }

  public void setClip( int param1, int param2, int param3, int param4 )
  {
      graphics.setClip( param1, param2, param3, param4 );
  }

  public void setClip( Shape shape )
  {
      graphics.setClip( shape );
  }

  public void setColor( Color c )
  {
      graphics.setColor( c );
  }

  public void setFont( Font font )
  {
      graphics.setFont( font );
  }

  public void setPaintMode()
  {
      graphics.setPaintMode();
  }

  public void setXORMode( Color color )
  {
      graphics.setXORMode( color );
  }

  /**
  * Draws a BDJImage at x, y, clipping to the image bounds if the image
  * is clipped.
  */
  public boolean drawImage(BDJImage image, int x, int y, ImageObserver ob) {
    if (image.isClipped()) {
      int clipX = image.getBounds().x;
      int clipY = image.getBounds().y;
      int clipWidth = image.getBounds().width;
      int clipHeight = image.getBounds().height;
      // getClipBounds returns null when no clip is set; restoring null then removes the clip.
      Rectangle oldClip = graphics.getClipBounds();
      // Only the image's clip bounds size is shown at x, y.
      Rectangle clipTo = new Rectangle(x,y,clipWidth,clipHeight);

      if (oldClip == null)
        graphics.setClip(clipTo);
      else
        graphics.setClip(clipTo.intersection(oldClip));

      // The image is shifted back by the clip origin so the clipped region lands at x, y.
      boolean result = graphics.drawImage(image.image, x-clipX,y-clipY,ob);
      graphics.setClip(oldClip);

      return result;
    } else
      return graphics.drawImage(image.image,x,y,ob);
  }


  public boolean drawImage(BDJImage image, int x, int y, Color color, ImageObserver ob) {
    if (image.isClipped()) {
      int clipX = image.getBounds().x;
      int clipY = image.getBounds().y;
      int clipWidth = image.getBounds().width;
      int clipHeight = image.getBounds().height;
      Rectangle oldClip = graphics.getClipBounds();
      Rectangle clipTo = new Rectangle(x,y,clipWidth,clipHeight);

      if (oldClip == null)
        graphics.setClip(clipTo);
      else
        graphics.setClip(clipTo.intersection(oldClip));

      boolean result = graphics.drawImage(image.image, x-clipX,y-clipY,color,ob);
      graphics.setClip(oldClip);
      // This overload alone flushes the toolkit after a clipped draw.
      Toolkit.getDefaultToolkit().sync();
      return result;
    } else
      return graphics.drawImage(image.image,x,y,color,ob);
  }


  /**
  * Draws a BDJImage at x, y scaled by scaleX and scaleY, clipping to the
  * scaled image bounds if the image is clipped.
  */
  public boolean drawImage(BDJImage image, int x, int y, double scaleX, double scaleY,
                           ImageObserver ob) {

    // SHORT CIRCUIT EXIT FOR IMAGES WITH ZERO scaleX/scaleY values
    if ((scaleX == 0.0) || (scaleY == 0.0)) {
      // A zero scale draws nothing and reports success.
      return true;
    }

    if ((scaleX == 1.0) && (scaleY == 1.0))
      return drawImage(image, x, y, ob);

    if (image.isClipped()) {
      // The clip rectangle is scaled with the image and rounded, e.g. an x of 15 at scale 1.5
      // gives 22.5, which rint rounds to 22.
      int clipX = (int)Math.rint(image.getBounds().x * scaleX);
      int clipY = (int)Math.rint(image.getBounds().y * scaleY);
      int clipWidth = (int)Math.rint(image.getBounds().width * scaleX);
      int clipHeight = (int)Math.rint(image.getBounds().height * scaleY);
      Rectangle oldClip = graphics.getClipBounds();
      Rectangle clipTo = new Rectangle(x,y,clipWidth,clipHeight);

      if (oldClip == null)
        graphics.setClip(clipTo);
      else
        graphics.setClip(clipTo.intersection(oldClip));

      // The whole image is scaled, then shifted by the scaled clip origin so the scaled clip
      // region lands at x, y.
      boolean result = graphics.drawImage(image.image, x-clipX,y-clipY,(int)Math.rint(image.width * scaleX),(int)Math.rint(image.height * scaleY),ob);
      graphics.setClip(oldClip);
      return result;
    } else
      return graphics.drawImage(image.image,x,y, (int)Math.rint(image.width * scaleX),(int)Math.rint(image.height * scaleY), ob);
  }


  /**
  * @param bounds The rectangle surrounding which we want to clip to the current
  *        clipbounds of the graphics context.
  * @return whether there is an intersection between the clipto clip rect
  * and the old graphics context clip rect.
  * <p> This function intersects the current graphic context clipbounds with the new clipbounds
  * and sets the clip bounds to the result.  If the resulting intersection is null, then this
  * method leaves the graphics context clipbounds unchanged, and it returns false.  We only
  * clip if there is an intersection left between old and new clipbounds.</p>
  */
  public boolean clipTo(Rectangle bounds) {
    boolean hit = true;
    if (bounds == null) return hit;

    // Make sure we don't set clip to be outside of current clip.
    // cache off previous clip bounds
    Rectangle oldClip = this.graphics.getClipBounds();

    if (oldClip != null) {
      // intersection never returns null, so the false branch is not reached; disjoint bounds set
      // an empty clip instead.
      bounds = bounds.intersection(oldClip);
      if (bounds == null) return false;
    }
    // The new clip stays set; the caller must save and restore the previous clip.
    this.graphics.setClip(bounds);

    return true;
  } // clipTo


}
