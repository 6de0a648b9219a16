package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;

/**
 * The ContainerWidget is the most generic container.
 *
 * This class can have widgets and other container widgets
 * (or anything which extends from Sprite) as children.
 *
 * The ContainerWidget has two modes: without clipping and
 * with clipping.
 *
 * With enabled clipping, the ContainerWidget can be thought
 * of as a window showing its children. The clipping rectangle
 * can be set with setClip. The clipping rectangle is enabled
 * automatically with setClip. Call updateClip to automatically
 * determine the required clipping rectangle for this ContainerWidget.
 *
 * With disabled clipping, the ContainerWidget is transparent
 * and only a grouping mechanism for widgets.
 */
public final class ContainerWidget extends Sprite
{
  /**
   * Stays null for top-level containers, which are held by Display instead.
   */
  private ContainerWidget parent = null;
  private ArrayList children = new ArrayList();
  private int clipX = 0;
  private int clipY = 0;
  /**
   * -1 width and height mark that no clip has been set.
   */
  private int clipWidth = -1;
  private int clipHeight = -1;
  private boolean clipEnabled = false;
  private ArrayList savedState = new ArrayList();

  /**
   * Make a new container widget.
   *
   * @param id Unique widget ID. This is used to identify this widget.
   * @param parent Optional reference to the container which holds
   *               this ContainerWidget. If the parent is null
   *               then this ContainerWidget will be added to Display.
   */
  public ContainerWidget(String id, ContainerWidget parent)
    throws IllegalArgumentException
  {
    super(id);

    // Add to the parent, or to Display if there is no parent
    if (parent != null)
      parent.addChild(this);
    else
      Display.addSprite(this);

    // The field is set only after the container is attached, so nothing reached from addChild or
    // addSprite sees a parent during construction.
    this.parent = parent;
  }

  public ContainerWidget(String id)
    throws IllegalArgumentException
  {
    this(id, null);
  }

  /**
   * Add a child to this container.
   * If the child already exists then no action is taken.
   *
   * @param child Sprite which should be added to this container.
   */
  protected final void addChild(Sprite child)
  {
    // Duplicates are ignored, so a sprite is painted at most once per container.
    if (this.children.contains(child))
      return;

    this.children.add(child);
  }

  /**
   * Get all children in this container. The array is a clone,
   * so the programmer can change the array without
   * influencing the internal children array. The programmer can
   * only change the properties of the children, not the array.
   *
   * @return An ArrayList of Sprite's.
   */
  public final ArrayList getChildren()
  {
    // The copy is shallow: the list can be changed freely, but its Sprites are the live children.
    return (ArrayList)this.children.clone();
  }

  /**
   * Force a repaint of this container and all its children.
   */
  public final void repaint()
  {
    // Passing null makes layout create the list.
    ArrayList redraw_rects = layout(null);
    Display.redrawAll(redraw_rects);
  }

  /**
   * Transform to an absolute position.
   *
   * This method blindly transforms the position to an
   * absolute position taking into account the position of all parents.
   *
   * @return The given point moved to absolute canvas coordinates,
   *         or null if the point was null.
   */
  protected final Point toAbsolute(final Point center)
  {
    Point tc = center;

    if (tc == null)
      return tc;

    // Scale down the point to fit this container's frame
    tc.setLocation(this.posX + (tc.x * getScaleX()), this.posY + (tc.y * getScaleY()));

    // If we have a parent, then translate the point there afterwards.
    if (this.parent != null)
      tc = this.parent.toAbsolute(tc);
    return tc;
  }

  /**
   * Enable clipping.
   *
   * This enables clipping. If a clipping rectangle is set for
   * this container then paintAt will only paint the area
   * described by this rectangle.
   *
   * The clipping rectangle is measured from the containers
   * position (top-left (0,0)).
   *
   * Clipping is enabled after calling this method.

   * @param x  The x coordinate of the rectangle to be used as the clip.
   * @param y  The y coordinate of the rectangle to be used as the clip.
   * @param width  The width of the rectangle to be used as the clip.
   * @param height  The height of the rectangle to be used as the clip.
   */
  public final void setClip(int x, int y, int width, int height)
  {
    clipEnabled = true;
    clipX = x;
    clipY = y;
    clipWidth = width;
    clipHeight = height;
  }

  // A null clip disables clipping.
  private void setClipRect(Rectangle clip)
  {
    if (clip == null)
    {
      clipEnabled = false;
      clipX = 0;
      clipY = 0;
      clipWidth = -1;
      clipHeight = -1;
      return;
    }

    clipEnabled = true;
    clipX = clip.x;
    clipY = clip.y;
    clipWidth = clip.width;
    clipHeight = clip.height;
  }

  /**
   * Enable automatic clipping.
   *
   * The clipping rectangle is calculated and set automatically by verifying
   * the layout of all children.
   */
  public final void updateClip()
  {
    // Clipping is switched off first, because layout with a clip returns only the clip area
    // instead of the children's areas.
    setClipRect(null);

    // Get the union of all child widget areas, measured from
    // the container's position.
    ArrayList rects = new ArrayList();
    layout(rects);
    Rectangle r = null;
    for (int i = 0; i < rects.size(); i++)
    {
      // With no children the union stays null, and clipping stays disabled.
      if (i == 0) r = (Rectangle)rects.get(i);
      else r = r.union((Rectangle)rects.get(i));
    }
    // Converts the absolute union back to container-relative coordinates, which setClip expects.
    if (r != null)
      r.translate(-(int)getX(), -(int)getY());

    setClipRect(r);
  }

  // A null clip means unlimited clipping.
  private Rectangle getClipRect()
  {
    // A fresh Rectangle is returned each time, so callers can translate it without changing the
    // stored clip.
    return clipEnabled ? new Rectangle(clipX, clipY, clipWidth, clipHeight) : null;
  }

  public final int getClipX()
  {
    return clipX;
  }

  public final int getClipY()
  {
    return clipY;
  }

  public final int getClipWidth()
  {
    return clipWidth;
  }

  public final int getClipHeight()
  {
    return clipHeight;
  }

  /**
   * Get the clipping rectangle of this container in absolute coordinates.
   *
   * @return The clipping area, or null if clipping is disabled.
   */
  public final Rectangle getArea()
  {
    // Without a clip the container has no area of its own; layout then reports its children
    // instead.
    if (!clipEnabled)
      return null;

    // Make a rectangle from the clipping area
    Rectangle cliparea = new Rectangle(this.getClipX(), this.getClipY(),
      this.getClipWidth(), this.getClipHeight());

    // Get my own drawing point
    Point source = new Point(this.getX(), this.getY());

    if (this.parent != null)
      source = this.parent.toAbsolute(source);

    // The clip is stored relative to the container, so it is moved to the container's absolute
    // position.
    cliparea.translate(source.getIntX(), source.getIntY());

    return cliparea;
  }

  public final ArrayList layout(ArrayList rectlist)
  {
    try
    {
      if (rectlist == null)
        rectlist = new ArrayList();

      // A container without a clip reports its children's areas; one with a clip reports only its
      // clip area, which bounds all their drawing.
      if (!clipEnabled)
      {
        // Layout all the children
        for (int i = 0; i < this.children.size(); i++)
        {
          Sprite widget = (Sprite)this.children.get(i);
          widget.layout(rectlist);
        }
        return rectlist;
      }

      rectlist.add(getArea());
    }

    catch (Throwable e)
    {
      // Any failure is logged and whatever rectangles were collected so far are still returned.
      DebugLog.log("ContainerWidget(" + getId() + ").getRedrawRegions: " + e);
    }

    return rectlist;
  }

  /**
   * Paint this ContainerWidget using the given RenderContext.
   *
   * The container's position is scaled with the given factors;
   * the children are painted relative to it with this container's
   * own scaling, inside the clipping rectangle if one is set.
   *
   * @param ctx Context to paint all children.
   * @param offset Position of the parent; reused for the children.
   * @param scaleX Horizontal scaling of this container's position.
   * @param scaleY Vertical scaling of this container's position.
   */
  public final void paintAt(RenderContext ctx, Point offset, double scaleX, double scaleY)
  {
    if (!isVisible())
      return;

    DVBGraphics dvbg = null;
    DVBAlphaComposite old_dvob = null;
    Graphics2D g2d = null;
    AlphaComposite old_ac = null;

    if (this.getAlpha() == 0.0)
    {
      return;
    }

    // Only the position uses the caller's scale; the children below are painted with this
    // container's own scale.
    double scaled_x = posX * scaleX;
    double scaled_y = posY * scaleY;
    double real_x = scaled_x + offset.x;
    double real_y = scaled_y + offset.y;

    // Get the previous clip, it will be restored later.
    Rectangle rclip = ctx.getClipBounds();

    // Set the clip
    Rectangle clip = getClipRect();
    if (clip != null)
      clip.translate((int)(scaled_x + offset.x), (int)(scaled_y + offset.y));

    // If the clip does not meet the current clip, nothing is painted and the clip is not touched.
    if (ctx.clipTo(clip))
    {
      if (getAlpha() < 1.0)
      {
        // Set the alpha
        try
        {
          dvbg = (DVBGraphics)ctx.getGraphics();
          old_dvob = dvbg.getDVBComposite();

          float a = (float)(old_dvob.getAlpha() * getAlpha());
          dvbg.setDVBComposite(DVBAlphaComposite.getInstance(old_dvob.getRule(), a));
        }
        // Not a DVBGraphics context: use the AWT composite instead
        catch (ClassCastException cce)
        {
          g2d = (Graphics2D)ctx.getGraphics();
          old_ac = (AlphaComposite)g2d.getComposite();

          float a = (float)(old_ac.getAlpha() * getAlpha());
          g2d.setComposite(AlphaComposite.getInstance(old_ac.getRule(), a));
        }
        catch (Exception e)
        {
          DebugLog.log(e.toString());
        }
      }

      // Paint all children
      for (int i = 0; i < this.children.size(); i++)
      {
        Sprite widget = (Sprite)this.children.get(i);

        // The shared offset point is reset on every pass because a child may change it while
        // painting.
        offset.setLocation(real_x, real_y);
        widget.paintAt(ctx, offset, getScaleX(), getScaleY());
      }

      if (getAlpha() < 1.0)
      {
        // Restore the previous composite
        try
        {
          if (dvbg != null)
          {
            dvbg.setDVBComposite(old_dvob);
          }
          else if (g2d != null)
          {
            g2d.setComposite(old_ac);
          }
        }
        catch (Exception e)
        {
          DebugLog.log(e.toString());
        }
      }

      // Restore the previous clip
      ctx.setClip(rclip);
    }
  }

  public final synchronized boolean saveState()
  {
    if (!super.saveState()) return false;
    // Children are saved through a copy of the list, so a child changing the container during the
    // call does not disturb the loop.
    ArrayList kids = getChildren();
    for (int i = 0; i < kids.size(); i++)
      ((Sprite)kids.get(i)).saveState();

    savedState.clear();
    savedState.add(new Integer(clipX));
    savedState.add(new Integer(clipY));
    savedState.add(new Integer(clipWidth));
    savedState.add(new Integer(clipHeight));
    savedState.add(new Boolean(clipEnabled));
    return true;
  }

  public final synchronized boolean restoreState()
  {
    // Five values are expected: the four clip fields and the enabled flag.
    if (savedState.size() != 5) return false;
    if (!super.restoreState()) return false;
    ArrayList kids = getChildren();
    for (int i = 0; i < kids.size(); i++)
      ((Sprite)kids.get(i)).restoreState();

    clipX = ((Integer)savedState.get(0)).intValue();
    clipY = ((Integer)savedState.get(1)).intValue();
    clipWidth  = ((Integer)savedState.get(2)).intValue();
    clipHeight = ((Integer)savedState.get(3)).intValue();
    clipEnabled = ((Boolean)savedState.get(4)).booleanValue();
    return true;
  }

  /**
  * Release all child images.
  *
  * Unregisters this container and releases the images of all
  * nested containers and textured widgets.
  */
  public final void releaseImages()
    throws IllegalArgumentException
  {
    // Release myself
    Resource.unregister(getId());

    // Only nested containers and textured widgets hold images; other children are skipped.
    for (int i = 0; i < this.children.size(); i++)
    {
      // Nested container widgets, release
      if (this.children.get(i) instanceof ContainerWidget)
      {
        ContainerWidget widget = (ContainerWidget)this.children.get(i);
        widget.releaseImages();
      }
      else if (this.children.get(i) instanceof TexturedWidget)
      {
        TexturedWidget widget = (TexturedWidget)this.children.get(i);
        widget.release();
      }
    }
  }
}
