package com.draratro.spe.bdj.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;

/**
 * A render context encapsulates the graphics context
 * and provides functions to manipulate it.
 *
 * The render context can display images or draw
 * shapes.
 *
 * The RenderContext hides the Graphics object
 * from the graphics engine.
 */
public final class RenderContext
{
  private Graphics graphics;

  /**
   * A RenderContext is created with either an AWT
   * graphics context or a DVBGraphics context.
   *
   * @param g A Graphics object which the context
   *          can use to paint with.
   */
  public RenderContext(Graphics g)
  {
    this.graphics = g;
  }

  public final Graphics getGraphics()
  {
    return this.graphics;
  }

  /**
   * @see java.awt.Graphics.translate
   */
  public final void translate(int x, int y)
  {
    graphics.translate(x, y);
  }

  /**
   * @see java.awt.Graphics.setColor
   */
  public final void setColor(Color c)
  {
    graphics.setColor(c);
  }

  /**
   * @see java.awt.Graphics.setFont
   */
  public final void setFont(Font font)
  {
    graphics.setFont(font);
  }

  /**
   * @see java.awt.Graphics.getClipBounds
   */
  public final Rectangle getClipBounds()
  {
    return graphics.getClipBounds();
  }

  /**
   * @see java.awt.Graphics.setClip
   */
  public final void setClip(Shape shape)
  {
    graphics.setClip(shape);
  }

  /**
   * @see java.awt.Graphics.fillRect
   */
  public final void fillRect(int x, int y, int width, int height)
  {
    graphics.fillRect(x, y, width, height);
  }

  /**
   * @see java.awt.Graphics.drawString
   */
  public final void drawString(String string, int x, int y)
  {
    graphics.drawString(string, x, y);
  }

  /**
   * @see java.awt.Graphics.drawImage
   */
  public final boolean drawImage(BDJImage bdji, int x, int y, ImageObserver observer)
  {
    // Check whether the image is clipped
    if (bdji.isClipped())
    {
      // Draw it but with the specified clip
      int minx = bdji.getBounds().x;
      // The bounds pick the visible part of the image; the image is drawn offset by their origin
      // so only that part falls in the clip.
      int miny = bdji.getBounds().y;
      int width = bdji.getBounds().width;
      int height = bdji.getBounds().height;

      // A null clip means unclipped, so the bounds alone become the clip.
      Rectangle old_clip = graphics.getClipBounds();
      Rectangle new_clip = new Rectangle(x, y, width, height);

      // Set the new clip
      if (old_clip == null)
        graphics.setClip(new_clip);
      else
        graphics.setClip(new_clip.intersection(old_clip));

      // This image, if clipped, must be moved into a position
      // so that the clipping removes the "outer" parts
      boolean result = graphics.drawImage(bdji.image, x - minx, y - miny, observer);

      // Restore clip
      graphics.setClip(old_clip);

      // The clip was restored before returning, so one image's clip never reaches later drawing.
      return result;
    }

    else
    {
      return graphics.drawImage(bdji.image, x, y, observer);
    }
  }

  /**
   * Draw the image at the specified location using the scaling factors.
   *
   * This method supports the clipping and bounds of the given BDJImage.
   *
   * @param bdji Buffer to draw.
   * @param x Location to draw to.
   * @param y Location to draw to.
   * @param scaleX Image's horizontal scaling
   * @param scaleY Image's vertical scaling
   * @param observer May be null
   * @return See DVBGraphics.drawImage; true if a scaling factor is zero
   */
  public final boolean drawImageScaled(BDJImage bdji, int x, int y, double scaleX, double scaleY, ImageObserver observer)
  {
    // A zero scale draws nothing and is reported as done.
    if (scaleX == 0.0 || scaleY == 0.0)
    {
      return true;
    }

    // If the scale is already 1.0 then draw the normal way
    if (scaleX == 1.0 && scaleY == 1.0)
    {
      return drawImage(bdji, x, y, observer);
    }

    boolean result = false;

    // Check whether the image is clipped
    if (bdji.isClipped())
    {
      // Draw it but with the specified clip
      int minx = (int)Math.rint(bdji.getBounds().x * scaleX);
      // Bounds and size are scaled and rounded the same way so the clip window stays aligned with
      // the scaled image, e.g. bounds x 15 at scale 0.5 gives 8.
      int miny = (int)Math.rint(bdji.getBounds().y * scaleY);
      int width = (int)Math.rint(bdji.getBounds().width * scaleX);
      int height = (int)Math.rint(bdji.getBounds().height * scaleY);

      Rectangle old_clip = graphics.getClipBounds();
      Rectangle new_clip = new Rectangle(x, y, width, height);

      // Set the new clip
      if (old_clip == null)
        graphics.setClip(new_clip);
      else
        graphics.setClip(new_clip.intersection(old_clip));

      // This image, if clipped, must be moved into a position
      // so that the clipping removes the "outer" parts

      // Scale by passing the target width and height
      result = graphics.drawImage(bdji.image, x - minx, y - miny, (int)Math.rint(bdji.width * scaleX), (int)Math.rint(bdji.height * scaleY), observer);

      // Restore clip
      graphics.setClip(old_clip);
    }

    else
    {
      // Scale by passing the target width and height
      result = graphics.drawImage(bdji.image, x, y, (int)Math.rint(bdji.width * scaleX), (int)Math.rint(bdji.height * scaleY), observer);
    }

    return result;
  }

  /**
   * Set the clip to the specified rectangle.
   *
   * The specified clip will be intersected with the current graphics clip.
   * Therefore only regions within the original clip are affected.
   *
   * @param clip A rectangle describing the drawing context. If null is specified then no clipping rectangle is defined, therefore limited to (-max,-max, +max,+max).
   * @return True if the clip is valid, otherwise false.
   */
  public final boolean clipTo(final Rectangle clip)
  {
    // No clipping
    if (clip == null)
      return true;

    // Get the current clip
    Rectangle rclip = graphics.getClipBounds();

    // Set a new clip from the passed in
    Rectangle frameclip = null;

    // If we have no previous clip rectangle
    // then our new clipping rectangle is
    // the given one
    if (rclip == null)
    {
      // With no previous clip we can use this clip as the new clip
      frameclip = clip;
    }

    // Calculate the intersection of the old and new clipping rectangles
    // this is the region where we are allowed to draw after all
    // clipping is applied
    else
    {
      // Rectangle.intersection never returns null; rectangles that do not meet give an empty one,
      // which is still set as the clip.
      frameclip = clip.intersection(rclip);
      if (frameclip == null)
        return false;
    }

    // Finally set the new clip
    graphics.setClip(frameclip);

    return true;
  }
}
