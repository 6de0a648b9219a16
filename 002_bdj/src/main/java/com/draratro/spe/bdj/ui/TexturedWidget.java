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
 * 
 * This class takes a Texture object
 *and "renders" it when "rebuilt" by the Display Engine.
 * It is parented by ContainerWidgets which position it absolutely 
 */
  
public class TexturedWidget extends Widget {

   private ContainerWidget owner = null;
   private double offsetX = 0;
   private double offsetY = 0;
   private double cropX = 0.0;
   private double cropY = 0.0;
   private double cropWidth = 1.0;
   private double cropHeight = 1.0;
   private Texture t = null;
   private ArrayList savedTextureState = new ArrayList();

   /**
    * Creates an instance of TexturedWidget based on a texture.
    * @param t Texture resource associated with this widget
    *
    */

   public TexturedWidget(String tid, ContainerWidget parent, Texture t)
      throws IllegalArgumentException
   {
      super(tid);
      // A texture is required; getBounds and paintPart depend on it.
      if (t == null) throw new IllegalArgumentException("TexturedWidget: "+tid+" texture cannot be null");
      setTexture(t);
      if (parent != null) {
         parent.addChild(this);
      } else {
         // Without a parent the widget registers directly with Display.
         Display.addListener(this);
      }
      owner = parent;
   }

   public TexturedWidget(String tid, ContainerWidget parent, String tname) 
      throws IllegalArgumentException 
   {
      this(tid, parent, (Texture) Resource.get(tname));
   }

   public TexturedWidget(String tid, String parent, String tname) 
      throws IllegalArgumentException 
   {
      this(tid, (ContainerWidget) Resource.get(parent), (Texture) Resource.get(tname));
   }

   public TexturedWidget(String tid, Texture t)
      throws IllegalArgumentException
   {
      this(tid, null, t);
   }
   
   /**
    * This constructor sets no parent and does not register with Display.
    */
   public TexturedWidget(String tid, String tname)
      throws IllegalArgumentException
   {
      super(tid);
      Object o = Resource.get(tname);
      if (o instanceof Texture) {
         Texture t1 = (Texture) Resource.get(tname);
         if (t1 == null) throw new IllegalArgumentException("TexturedWidget: "+tid+" texture cannot be null");
         setTexture(t1);          
      } else {
         throw new IllegalArgumentException("TexturedWidget: "+tid+" is not a valid texture");
      }
   }
   

   /**
    * Setter method for sprite offset.
    */

   public void setOffset(double x, double y) {
      offsetX = x;
      offsetY = y;
   }

  /**
    * Getter method for sprite offsetX.
    */

   public double getOffsetX() {
      return offsetX;
   }
  /**
    * Getter method for sprite offsetY.
    */

   public double getOffsetY() {
      return offsetY;
   }

   /**
    * Sets the parameters for clipping region.
    */

   public void setCrop(double x, double y, double w, double h) {
      // Crop origin and size are clamped to the 0..1 fraction of the texture, and the size is also
      // capped so origin plus size never goes past 1; x 0.75 with w 0.5 keeps w at 0.25.
      if (x>1) x = 1;
      if (x<0) x = 0;
      cropX = x;
      if (y>1) y = 1;
      if (y<0) y = 0;
      cropY = y;

      if (w > 1) w = 1;
      if (w < 0) w = 0;
      cropWidth = Math.min(w,1.0 - x);
      if (h > 1) h = 1;
      if (h < 0) h = 0;
      cropHeight = Math.min(h, 1.0 - y);
   }

   public Rectangle getCropBounds() {
      Rectangle r = null;
      /* If no cropping then don't crop */
      if (getCropX()!= 0.0 || getCropY() != 0.0 || getCropWidth() != 1.0 || getCropHeight() != 1.0) {
         r = t.getBounds();

         double sx1 = (getScaleX() * r.width);
         double sy1 = (getScaleY() * r.height);

         r = new Rectangle((int) (sx1 * getCropX()),
                           (int) (sy1 * getCropY()),
                           (int) (sx1 * getCropWidth()),
                           (int) (sy1 * getCropHeight()));
      }
      return r;
   }

   /**
    * Getter method for sprite cropX.
    */

   public double getCropX() {
      return cropX;
   }
   /**
    * Getter method for sprite cropY.
    */

   public double getCropY() {
      return cropY;
   }
   /**
    * Getter method for sprite crop width.
    */

   public double getCropWidth() {
      return cropWidth;
   }
   /**
    * Getter method for sprite crop height.
    */

   public double getCropHeight() {
      return cropHeight;
   }

   /**
    * Setter method for sprite texture.
    */

   public void setTexture(Texture t) {
      // Detach from the old texture so it stops notifying this widget.
      if (this.t != null) {
         this.t.removeListener(this);
      }
      this.t = t;
      if (this.t != null) 
         this.t.addListener(this);
   }

   /**
    * Getter method for sprite texture.
    * @returns Texture currently associated sith this widget
    */

   public Texture getTexture() {
      return t;
   }
 
   
   /**
    * Marks the area occupied by this widget as needing a redraw
    */
   public void repaintArrow() {
      Display.redrawRegion(getBounds());
   }
   
   /**
    * Gets the bounds of a specific texture.  If no Texture Defined 
    * then all bounds are null.
    *
    */
   public Rectangle getBounds() {
      if (t== null) return null;
      Rectangle retVal = null;
      try {
         Rectangle bx = t.getBounds();
         retVal = bx;
         // The stored offsets act as anchor fractions of the scaled size, so 0.5 centres the
         // widget on its position.
         double w = (getScaleX() * getCropWidth()) * bx.width;
         double h = (getScaleY() * getCropHeight()) * bx.height; 
         // Position is relative to the owner; it is converted to absolute coordinates when there
         // is one.
         Point scratch = new Point(x,y);
         if (owner != null) {
            scratch = owner.toAbsolutePoint(scratch);
         }
         bx.setBounds((int)(scratch.x - w * getOffsetX()) + bx.x, 
                       (int)(scratch.y - h * getOffsetY()) + bx.y, 
               (int)Math.ceil(w), (int)Math.ceil(h));
      } catch (Throwable thr) { 
         DebugLog.log("TexturedWidget(" + getId() + ").getArea: " + thr);
      }
      return retVal;
   }

   /**
    * Gets the bounds and append them to a list.
    * @param lbxs A list of bounding rectangles
    * Appends a bounding rectangle for this widget's texture
    * to the input list.
    */
   public ArrayList filterItems(ArrayList lbxs) {
      try {
         if (lbxs == null) lbxs = new ArrayList();
         if (t!= null) {
            lbxs.add(this.getBounds());
         }
      } catch (Throwable thr) {
         DebugLog.log("TexturedWidget(" + getId() + ").getArea: " + thr);
      }
      return lbxs;
   }

   /**
    * Paints the widget to the Canvas using the delta for pSX, pSY.
    *
    */
   public void paintPart(Canvas gfx, Point origin, double pSX, double pSY) { 
      // Nothing is drawn when disabled or when getAlpha() is 0; values below 1 scale the alpha.
      if (!isEnabled() || getAlpha() == 0) {
         return;
      }
      DVBAlphaComposite dvbAC = null;
      DVBGraphics dvbG = null;
      AlphaComposite ac = null;
      Graphics2D g2 = null;
      Rectangle bx = t.getBounds();
      // Shifts the draw origin by the anchor offset and crop start so the cropped part lands at
      // the widget position.
      int x1 = (int)((origin.x + (this.x * pSX))
                      - ((getOffsetX() * getCropWidth() + getCropX())
                      * getScaleX() * bx.width));
      int y1 = (int)((origin.y + (this.y * pSY))
                     - ((getOffsetY() * getCropHeight() + getCropY())
                            * getScaleY() * bx.height));

      gfx.translate(x1, y1);
      Rectangle clip = gfx.getClipBounds();
      Rectangle bounds = getCropBounds();
      if (bounds != null) {
         Rectangle bd = getBounds();
         // The crop rectangle is moved into translated coordinates to serve as the clip.
         bounds.setLocation(bd.x - x1, bd.y - y1);
      }
      
      if (gfx.clipTo(bounds))  
      {
         if (getAlpha() < 1.0f) {
            try {
               dvbG = (DVBGraphics) gfx.getGraphics();
               dvbAC = (DVBAlphaComposite) dvbG.getDVBComposite();
               dvbG.setDVBComposite(DVBAlphaComposite.getInstance(
                     dvbAC.getRule(), (float) (getAlpha() * dvbAC.getAlpha())));
            } catch (ClassCastException e) { // not a DVB graphics context
               g2 = (Graphics2D) gfx.getGraphics();
               ac = (AlphaComposite) g2.getComposite();
               g2.setComposite(AlphaComposite.getInstance(
                  ac.getRule(), (float)(getAlpha() * ac.getAlpha())));
            } catch (Exception e) { DebugLog.log(e.toString()); }
         }
         if (t != null)
            t.draw(gfx,
                    getScaleX(),
                    getScaleY());
         // Restores the composite saved before drawing so later widgets keep their alpha.
         if (getAlpha() < 1.0f) {
            try { 
               if (dvbG != null)
                  dvbG.setDVBComposite(dvbAC); 
               else if (g2 != null)
                  g2.setComposite(ac);
            } catch (Exception e) { DebugLog.log(e.toString()); }
         }
         gfx.setClip(clip);
      }
      // Undoes the translate on every path, including when clipTo fails.
      gfx.translate(-x1, -y1);
   }

   /** 
    * Changes the Texture associated with this widget.
    * @param t Replacement Texture
    * @throws IllegalArgumentException null not allowed
    */   
  public void changeTexture(Texture t) throws IllegalArgumentException
   {
      if (t == null) 
         throw new IllegalArgumentException("TexturedWidget(" + getId() + ").changeTexture Texture cannot be null.");

      ArrayList lbxs = new ArrayList();
      // The area is collected under the animator lock before and after the swap, so both the old
      // and new areas are redrawn.
      Animator.waitForLock();
      filterItems(lbxs);
      setTexture(t);
      filterItems(lbxs);      
      Display.redrawRegions(lbxs);
      Animator.unlock();
   }

   /** Convenience Method, directly substitutes by name */
   public void changeTextureByName(String tName) {
      changeTexture((Texture) Resource.get(tName));
   }

   public synchronized boolean saveState() {
   
      if (super.saveState())
      {
         // Saves crop, scale, offset and texture in a fixed order of seven; restoreState reads them
         // back in the same order.
         savedTextureState.clear();
         savedTextureState.add(new Double(cropX));
         savedTextureState.add(new Double(cropY));
         savedTextureState.add(new Double(cropWidth));
         savedTextureState.add(new Double(cropHeight));
         savedTextureState.add(new Double(offsetX));
         savedTextureState.add(new Double(offsetY));
         savedTextureState.add(t);
         t.saveState();         
         
         return true;
      } 
      
      return false;
   }
   
   public synchronized boolean restoreState()
   {
      // Nothing is restored unless a full set of seven values was saved.
      if (savedTextureState.size() != 7)
         return false;

      if (super.restoreState())
      {         
         int i = 0;
         cropX = ((Double) savedTextureState.get(i++)).doubleValue();
         cropY = ((Double) savedTextureState.get(i++)).doubleValue();
         cropWidth = ((Double) savedTextureState.get(i++)).doubleValue();
         cropHeight = ((Double) savedTextureState.get(i++)).doubleValue();
         offsetX = ((Double) savedTextureState.get(i++)).doubleValue();
         offsetY = ((Double) savedTextureState.get(i++)).doubleValue();
         setTexture((Texture) savedTextureState.get(i++));
         t.restoreState();
         
         return true;
      }
      
      return false;      
   }
}
