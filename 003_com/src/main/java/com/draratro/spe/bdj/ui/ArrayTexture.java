package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Animation;

/**
 * An array texture groups several textures
 * together. One of the textures is active
 * and will be painted.
 *
 * The mode of an ArrayTexture decides what getArea() returns:
 * mode 0 (the default) returns the union of all the textures'
 * areas, mode 1 only returns the area of the currently
 * active texture.
 *
 * ArrayTextures can be used in combination with widgets.
 */
public final class ArrayTexture extends Group
{
  /**
   * Holds only Group instances, checked in the constructor; getArea and paintAt cast every entry
   * to Group.
   */
  private ArrayList textures = new ArrayList();
  /**
   * Starts at 0 even for an empty list, so getArea and paintAt need at least one texture.
   */
  private int index = 0;
  private int mode = 0;
  private ArrayList savedState = new ArrayList();

  /**
   * Create a new ArrayTexture.
   *
   * @param id Unique ID of this ArrayTexture.
   * @param refs An ArrayList of groups (textures, array textures).
   * @throws IllegalArgumentException if the list contains an
   *              object other than a group (textures, array textures)
   */
  public ArrayTexture(final String id, final ArrayList refs)
    throws IllegalArgumentException
  {
    // The super constructor runs before the element check, so a rejected list still leaves that
    // call's effects behind.
    super(id);
    // We can only have groups as children
    for (int i = 0; i < refs.size(); i++)
      if (!(refs.get(i) instanceof Group))
      {
        throw new IllegalArgumentException("ArrayTexture(" + id +
          ") Array can only contain Texture objects.");
      }

    // Make a copy of the list so the programmer can change it
    // without side effects
    textures = (ArrayList)refs.clone();
  }

  /**
   * Get the area that is covered by the image.
   *
   * In mode 1, this method returns the area of the
   * active texture. All other textures are ignored.
   * In any other mode, this method returns the union
   * of all textures' areas.
   *
   * @return A rectangle which contains the texture's drawing area.
   */
  public final Rectangle getArea()
  {
    Rectangle r = null;

    switch (mode)
    {
      case 1:
        r = ((Group)textures.get(index)).getArea();
        break;

      default:
        // The union starts from the first texture, so an empty array fails here in the default
        // mode.
        r = ((Group)textures.get(0)).getArea();

        for (int i = 1; i < textures.size(); i++)
        {
          Rectangle r2 = ((Group)textures.get(i)).getArea();
          r = r.union(r2);
        }
        break;
    }

    // The area is moved by this group's own translation, e.g. a child area at (10,5) with
    // translation (100,20) becomes (110,25).
    r.translate((int)getTranslationX(), (int)getTranslationY());
    return r;
  }

  /**
   * Paint the active texture using the current alpha
   * of the ArrayTexture.
   *
   * @param ctx Render context of this texture.
   * @param scaleX Horizontal scaling of this texture.
   * @param scaleY Vertical scaling of this texture.
   */
  public final void paintAt(RenderContext ctx, double scaleX, double scaleY)
  {
    DVBGraphics dvbg = null;
    DVBAlphaComposite old_dvob = null;
    Graphics2D g2d = null;
    AlphaComposite old_ac = null;

    // With zero alpha nothing is painted and the composite is never touched.
    if (this.getAlpha() == 0.0)
    {
      return;
    }

    if (getAlpha() < 1.0)
    {
      // Set the alpha
      try
      {
        dvbg = (DVBGraphics)ctx.getGraphics();
        old_dvob = dvbg.getDVBComposite();

        // The alpha multiplies the composite already in effect, e.g. 0.5 inside 0.8 gives 0.4, so
        // nested groups fade together.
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

    // Paint the selected texture
    int x = (int)getTranslationX();
    int y = (int)getTranslationY();

    // The translation is applied around the child paint and undone right after, so the caller's
    // graphics origin is left unchanged.
    ctx.translate(x, y);
    Group group = (Group)textures.get(index);
    group.paintAt(ctx, scaleX, scaleY);
    ctx.translate(-x, -y);

    // Only when a composite was changed above is there something to restore.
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
  }

  /**
   * Get the active texture.
   * @return Returns the index of the active sub-texture.
   */
  public final int getIndex() { return this.index; }

  /**
   * Get the number of textures in this array.
   * @return The number of textures.
   */
  public final int getCount() { return this.textures.size(); }

  /**
   * Set the current texture of this array.
   * @param index index within the sub-texture array.
   * @throws IllegalArgumentException if there is no sub-texture at this position
   */
  public final void setIndex(final int index)
    throws IllegalArgumentException
  {
    // Only the upper bound is checked here.
    if (index < this.textures.size())
    {
      this.index = index;
    }
    else
    {
      throw new IllegalArgumentException("ArrayTexture(" + this.getId()
        + ").setTexture: " + index + " is an illegal index.");
    }
  }

  /**
   * Set the image index as setIndex does and set the redraw region
   * according to the sub-texture.
   *
   * @param index index within the sub-texture array.
   */
  public final void setIndexAndRedraw(int index)
  {
    // Holds the animation lock so no frame is painted between the two layouts.
    Animation.waitForLock();

    try
    {
      ArrayList rects = new ArrayList();
      // Laying out before and after the index change collects both the old and the new texture
      // areas, so the redraw clears the old image and draws the new one.
      layout(rects);
      setIndex(index);
      layout(rects);

      Display.redrawAll(rects);
    }
    finally
    {
      Animation.releaseLock();
    }
  }

  /**
   * Saves the ArrayTexture's state in an internal buffer and
   * recursively saves the state of all its sub-textures.
   *
   * @return True if successful.
   */
  public final synchronized boolean saveState()
  {
    if (!super.saveState()) return false;
    savedState.clear();
    // One entry is saved; restoreState rejects any other size, so restoring before a save returns
    // false.
    savedState.add(new Integer(index));
    for (int i = 0; i < textures.size(); i++)
      ((Group)textures.get(i)).saveState();
    return true;
  }

  /**
   * Restores the ArrayTexture's saved state and
   * recursively restores the state of all its sub-textures.
   *
   * @return True if successful.
   */
  public final synchronized boolean restoreState()
  {
    // Checked before the super restore so a never-saved ArrayTexture changes nothing.
    if (savedState.size() != 1) return false;
    if (!super.restoreState()) return false;
    index = ((Integer)savedState.get(0)).intValue();
    for (int i = 0; i < textures.size(); i++)
      ((Group)textures.get(i)).restoreState();
    return true;
  }

  /**
   * Add a child to this group and to all of its sub-textures.
   *
   * @param child A new child either a texture or another group widget (e.g. ArrayTexture).
   */
  public final void addChild(Sprite child)
  {
    // First add to my own array
    super.addChild(child);
     // Now add to all my textures
    for (int i = 0; i < textures.size(); i++)
      ((Group)textures.get(i)).addChild(child);
  }

  /**
   * Remove a child from this group and from all of its sub-textures.
   * @param child The sub-texture or group widget to remove.
   */
  public final void removeChild(Sprite child)
  {
    // First remove from my own array
    super.removeChild(child);

    for (int i = 0; i < textures.size(); i++)
      ((Group)textures.get(i)).removeChild(child);
  }

  // 1 selects the active texture's area in getArea(), anything else the union
  public final void setMode(int mode)
  {
    this.mode = mode;
  }

  /**
   * Releases this group, then every sub-texture except ImageTextures.
   */
  public final void release()
    throws IllegalArgumentException
  {
    super.release();

    for (int i = 0; i < textures.size(); i++)
    {
      // Image textures are not released
      if (textures.get(i) instanceof ImageTexture) continue;

      if (textures.get(i) instanceof FontTexture)
      {
        // If we have a buffered FontTexture here then we
        // get rid of it immediately
        BDJImage old_buf = ((FontTexture)textures.get(i)).getBuffer();
        if (old_buf != null)
        {
          // The freed buffer's pixel count, height times width, goes back to the Display budget
          // before the buffer is flushed and dropped.
          Display.pixelsLeft += (old_buf.getHeight(null) * old_buf.getWidth(null));
          old_buf.flush();
          ((FontTexture)textures.get(i)).setBuffer((BDJImage)null);
        }
      }

      ((Group)textures.get(i)).release();
    }
  }
}
