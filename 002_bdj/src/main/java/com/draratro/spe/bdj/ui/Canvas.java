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

  public void clipRect( int x, int y, int width, int height )
  {
      graphics.clipRect( x, y, width, height );
  }

  public void copyArea( int x, int y, int width, int height, int dx, int dy )
  {
      graphics.copyArea( x, y, width, height, dx, dy );
  }

  public void dispose()
  {
      graphics.dispose();
  }

  public void drawArc( int x, int y, int width, int height, int startAngle, int arcAngle )
  {
      graphics.drawArc( x, y, width, height, startAngle, arcAngle );
  }

  /**
  * @return the result of Graphics.drawImage
  */
  public boolean drawImage( Image img, int x, int y, ImageObserver obs)
  {

      return graphics.drawImage( img, x, y, obs );
  }

  public boolean drawImage( Image img, int x, int y, Color bgcolor, ImageObserver obs)
  {

      return graphics.drawImage( img, x, y, bgcolor, obs );
  }
  public boolean drawImage( Image img, int x, int y, int width, int height, ImageObserver obs)
  {
      return graphics.drawImage( img, x, y, width, height, obs );
  }

  public boolean drawImage( Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver obs )
  {
      return graphics.drawImage( img, x, y, width, height, bgcolor, obs );
  }

  public boolean drawImage( Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver obs )
  {
      return graphics.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, obs );
  }


  public boolean drawImage( Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver obs )
  {
    return graphics.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, obs );
  }

  public void drawLine( int x1, int y1, int x2, int y2 )
  {
      graphics.drawLine( x1, y1, x2, y2 );
  }

  public void drawOval( int x, int y, int width, int height )
  {
      graphics.drawOval( x, y, width, height );
  }

  public void drawPolygon( int [] xcoords, int [] ycoords, int length)
  {
      graphics.drawPolygon( xcoords, ycoords, length );
  }

  public void drawPolyline( int [] xcoords, int [] ycoords, int length)
  {
      graphics.drawPolyline( xcoords, ycoords, length );
  }

  public void drawRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight )
  {
      graphics.drawRoundRect( x, y, width, height, arcWidth, arcHeight );
  }

  public void drawString( String str, int x, int y )
  {
      graphics.drawString( str, x, y );
  }

  public void fillArc( int x, int y, int width, int height, int startAngle, int arcAngle )
  {
      graphics.fillArc( x, y, width, height, startAngle, arcAngle );
  }

  public void fillBackgroundRect (int x, int y, int width, int height)
  {
    // This changes the graphics colour and leaves it as the clear colour for later drawing.
    graphics.setColor(Display.clearColor);
    graphics.fillRect(x,y,width,height);
  }

  public void fillOval( int x, int y, int width, int height )
  {
      graphics.fillOval( x, y, width, height );
  }

  public void fillPolygon( int[] xPoints, int[] yPoints, int nPoints )
  {
      graphics.fillPolygon( xPoints, yPoints, nPoints );
  }

  public void fillRect( int x, int y, int width, int height )
  {
      graphics.fillRect( x, y, width, height );
  }

  public void fillRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight )
  {
      graphics.fillRoundRect( x, y, width, height, arcWidth, arcHeight );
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

  public void setClip( int x, int y, int width, int height )
  {
      graphics.setClip( x, y, width, height );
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
