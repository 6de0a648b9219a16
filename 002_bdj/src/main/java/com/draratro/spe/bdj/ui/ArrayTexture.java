package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Animator;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

/**
 * Holds a list of textures and draws only the one at index; bounds are either the current
 * texture's or the union of all, depending on mode.
 */
public class ArrayTexture extends Texture
{
  private ArrayList textures = new ArrayList();
  private int index = 0;
  public static final int MODE_UNION  = 0;
  public static final int MODE_SINGLE = 1;
  private int mode = MODE_UNION;
  
  private ArrayList savedIndices = new ArrayList();
  
  public ArrayTexture( String id, ArrayList textures )
    throws IllegalArgumentException
  {
    super(id);

    for (int i = 0; i < textures.size(); i++)
      if (! (textures.get(i) instanceof Texture))
        throw new IllegalArgumentException("ArrayTexture(" + id + ") Array can only contain Texture objects.");

    // The list is cloned so later changes to the caller's list do not alter this texture, though
    // the Texture objects themselves are shared.
    this.textures = (ArrayList) textures.clone();
  }

  public Rectangle getBounds()
  {
    Rectangle bounds = null;

    switch (mode) {
      case MODE_SINGLE:
        bounds = ((Texture)this.textures.get(index)).getBounds();
        break;
      case MODE_UNION:
      default: //default to the union mode.
        // An empty list makes get(0) throw IndexOutOfBoundsException here; the constructor accepts
        // an empty list.
        bounds = ((Texture)this.textures.get(0)).getBounds();
        for (int i = 1; i < this.textures.size(); i++) {
          bounds = bounds.union(((Texture)this.textures.get(i)).getBounds());
        }
        break;
    }
    // Child bounds are relative to this texture, so they are shifted by its position; translate
    // mutates the rectangle, which is why union's fresh result is used rather than a child's own.
    bounds.translate((int)getPositionX(),(int)getPositionY());
  
    return bounds;
  }

  /**
   * Draws the current texture at this texture's position and alpha level.
   */
  public void draw(Canvas context, double x, double y )
  {
    DVBAlphaComposite origDVBcomp = null;
    DVBGraphics       dvbg        = null;
    AlphaComposite    origJ2Dcomp = null;
    Graphics2D        j2dg        = null;
  
    /* if alpha is 0.0, do not draw anything */
    if (getAlpha() == 0.0) {
      return;
    }
  
    /*
     * if alpha is 1.0, do not change composite: thus does not spend
     *   time for processing in case alpha is 1.0
     * otherwise set the alpha using DVBComposite if available
     *   or set the alpha using AlphaComposite
     */
    if (getAlpha() < 1.0) {
      try {
        // A Graphics that is not a DVBGraphics throws ClassCastException here and falls to the
        // plain Java 2D path below.
        dvbg = (DVBGraphics) context.getGraphics();
        origDVBcomp = (DVBAlphaComposite)dvbg.getDVBComposite();
  
        // The new alpha multiplies the existing one, e.g. a composite alpha of 0.5 and a texture
        // alpha of 0.4 gives 0.2.
        dvbg.setDVBComposite(
          DVBAlphaComposite.getInstance(
            origDVBcomp.getRule(), 
            (float)(origDVBcomp.getAlpha() * getAlpha()))
        );
      } catch (ClassCastException e) {
        j2dg = (Graphics2D) context.getGraphics();
        origJ2Dcomp = (AlphaComposite)j2dg.getComposite();
  
        j2dg.setComposite(AlphaComposite.getInstance(
          origJ2Dcomp.getRule(), 
          (float)(origJ2Dcomp.getAlpha() * getAlpha())));
      } catch (Exception e) {
        DebugLog.log(e.toString());
      }
    }
  
    // Draw from the current position
    int x0 = (int)getPositionX();
    int y0 = (int)getPositionY();
    // The child draws relative to this texture's position; the translation is undone afterwards so
    // the shared context is left as it was found.
    context.translate(x0,y0);

    ((Texture)textures.get(index)).draw(context, x, y);

    context.translate(-x0,-y0);

    // reset composite
    if (getAlpha() < 1.0) {
      try {
        // Only the graphics whose composite was actually replaced is restored; both stay null if
        // setup failed, so nothing is reset.
        if (dvbg != null) {
          dvbg.setDVBComposite(origDVBcomp);
        } else if (j2dg != null) {
          j2dg.setComposite(origJ2Dcomp);
        }
      } catch (Exception e) {
        DebugLog.log(e.toString());
      }
    }
  }
   
  public int getIndex()
  {
    return this.index;
  }

  public int getCount()
  {
    return this.textures.size();
  }

  public void setIndex(int index)
    throws IllegalArgumentException
  {
    // Only the upper end is checked; a negative index is stored and fails later on get.
    if (index < this.textures.size())
      this.index = index;
    else
      throw new IllegalArgumentException("ArrayTexture(" + getId() + ").setTexture: " + index + " is an illegal index.");
  }

  public Texture getCurrent(){
    return (Texture)this.textures.get(this.index);

  }

  /**
  * Switches the representation of the ArrayTexture to a different index.
  */
  public void switchTo(int index)
  {
    // The index change and both region collections run under the animator lock so a frame is not
    // drawn between them.
    Animator.waitForLock();
    try {
      ArrayList regions = new ArrayList();

      // Collecting regions before and after the index change covers both the old and new appearance,
      // so redraw clears the old texture too.
      filterItems(regions);
      this.setIndex(index);
      filterItems(regions);
      Display.redrawRegions(regions);
    } finally {
      Animator.unlock();
    }
  }

  /**
  * Records the current index and passes this call on to the
  * constituent textures.
  */
  public synchronized boolean saveState()
  {
    if (super.saveState()) {
      // Exactly one entry is kept; restoreState relies on the size being 1 to know saveState ran.
      this.savedIndices.clear();
      this.savedIndices.add(new Integer(index));

      for (int i = 0; i < this.textures.size(); i++) {
        ((Texture)this.textures.get(i)).saveState();
      }
      return true;
    }

    return false;
  }

  /**
  * Restores the index recorded by saveState() and passes this call on
  * to the constituent textures.
  * @return false if no index was recorded or super.restoreState() returns false
  */
  public synchronized boolean restoreState()
  {
    // With no prior saveState, the index is not restored and children are not notified.
    if (savedIndices.size() != 1) { //it means we didn't call saveState()
      return false;
    }

    if (super.restoreState()) {
      int p = 0;
      index = ((Integer)savedIndices.get(p)).intValue();

      for (int i = 0; i < textures.size(); i++) {
        ((Texture)textures.get(i)).restoreState();
      }
      return true;
    }

    return false;
  }

  public void addListener(Widget sa) {
    super.addListener(sa);

    for (int i = 0; i < this.textures.size(); i++) {
      Texture t = (Texture)this.textures.get(i);
      t.addListener(sa);
    }
  }

  public void removeListener(Widget sa) {
    super.removeListener(sa);

    for (int i = 0; i < this.textures.size(); i++) {
      Texture t = (Texture)this.textures.get(i);
      t.removeListener(sa);
    }
  }

  public void setMode(int mode){
    this.mode = mode;
  }
}
