package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;

/**
 * A texture that uses a BDJImage as the source of its data.
 */
public final class ImageTexture extends Group
{

   private BDJImage image = null;
   private Rectangle bounds = null; // bounds takes scaling, cropping and translation into account
   private final int imageWidth;
   private final int imageHeight;

   private double scaledWidth = 0.0d;
   private double scaledHeight = 0.0d;

   /**
    * Public constructor for an ImageTexture. A null image is meaningless since this class
    * can't generate its own image data
    * 
    * @param name
    * @param image
    * @throws java.lang.IllegalArgumentException if the image is null
    */
   public ImageTexture(String name, BDJImage image) throws IllegalArgumentException
   {
      super(name);

      if (image == null)
      {
         throw new java.lang.IllegalArgumentException("ImageTexture(" + name + ") Image cannot be null");
      }
      else
      {
         this.image = image;
      }

      this.imageWidth = this.image.getWidth(null);
      this.imageHeight = this.image.getHeight(null);

      // Until setScale is called, the scaled size equals the image's own size.
      this.scaledWidth = this.imageWidth;
      this.scaledHeight = this.imageHeight;

      bounds = new Rectangle(0, 0, this.imageWidth, this.imageHeight);
   }

   /**
    * Paints the image at its translation, scaled and clipped to the crop area. When the alpha
    * is below 1 the composite of the graphics context, DVB or AWT, is multiplied by it and
    * restored after drawing.
    */
   public final void paintAt(RenderContext context, double scaleX, double scaleY)
   {
      DVBAlphaComposite dvbAlphaComposite = null;
      DVBGraphics dvbg = null;
      AlphaComposite alphaComposite = null;
      Graphics2D g2d = null;

      // A fully transparent texture draws nothing and leaves the composite untouched.
      if (getAlpha() == 0.0d)
      {
         return;
      }

      // The new alpha is the product of the current composite alpha and this texture's alpha, so
      // nested translucency multiplies; for example, 0.5 times 0.5 draws at 0.25.
      if (getAlpha() < 1.0d)
      {
         try
         {
            dvbg = (DVBGraphics) context.getGraphics();
            dvbAlphaComposite = dvbg.getDVBComposite();

            dvbg.setDVBComposite(DVBAlphaComposite.getInstance(dvbAlphaComposite.getRule(),
               (float) (dvbAlphaComposite.getAlpha() * getAlpha())));
         }
         catch (java.lang.ClassCastException e)
         {
            // the graphics is regular AWT graphics, set composite
            g2d = (Graphics2D)context.getGraphics();
            alphaComposite = (AlphaComposite) g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(alphaComposite.getRule(),
               (float) (alphaComposite.getAlpha() * getAlpha())));
         }
         catch (Exception e)
         {
            DebugLog.log(e.toString());
         }
      }


      // The crop fraction is taken off the origin so that the cropped part starts at the
      // translation; for example, with a 200 pixel scaled width, a crop X of 0.25 and scale 1, the
      // image is drawn 50 pixels left of the translation.
      int x = (int) (getTranslationX() - scaleX * this.scaledWidth * getCropX());
      int y = (int) (getTranslationY() - scaleY * this.scaledHeight * getCropY());

      Rectangle r;
      Rectangle oldClip = context.getClipBounds();
      Rectangle cropArea = this.getCropArea();
      
      // getCropArea may return null, in which case clipTo is given null and the crop rectangle is
      // left unset.
      if ((r = cropArea) != null)
      {
         r.setBounds((int)this.getTranslationX(), (int)this.getTranslationY(),
                     (int)(scaledWidth*getCropWidth()*scaleX), (int)(scaledHeight*getCropHeight()*scaleY));
      }

      
      // The image is drawn and the old clip restored only when clipTo reports a usable clip.
      if(context.clipTo(r))
      {
         context.drawImageScaled(image, x, y, getScaleX()*scaleX, getScaleY()*scaleY, null);
         context.setClip(oldClip);
      }
      
      // The saved composite is put back so that later drawing on the shared context is not dimmed
      // by this texture.
      if (getAlpha() < 1.0d)
      {
         try
         {
            if (dvbg != null)
            {
               // reset the composite to the graphics object
               dvbg.setDVBComposite(dvbAlphaComposite);
            }
            else
            {
               // return if not possible to set alpha composite
               if(g2d == null)
               {
                  return;
               }
               
               g2d.setComposite(alphaComposite);
            }
         }
         catch (Exception e)
         {
            DebugLog.log(e.toString());
         }
      }

   }
   
   /**
    * Returns the rectangle that encloses the area that will be drawn to by this Displayable
    * @return the bounding area of this texture
    */
   public final Rectangle getArea()
   {
      // A copy is returned so that callers cannot change the internal bounds.
      return new Rectangle(bounds);
   }
   
   /**
    * Set the scale of this image to be rendered at. This image also updates its internal bounding box.
    * @param sx
    * @param sy
    */
   public final void setScale(double sx, double sy)
   {
      super.setScale(sx, sy);
      // The scaled size follows the image's own size, not the current bounds, so scaling twice
      // does not compound.
      this.scaledWidth = this.imageWidth*getScaleX();
      this.scaledHeight = this.imageHeight*getScaleY();
      
      updateBounds();
   }
   
   /**
    * Set the translation of this texture and keep the bounds rectangle up to date.
    * @param tx
    * @param ty
    */
   public final void setTranslation(double tx, double ty)
   {
      super.setTranslation(tx, ty);
      updateBounds();

   }
   
   /**
    * Recomputes the bounding rectangle from the current translation, scale and crop
    */
   private void updateBounds()
   {
      // The size is rounded up so that a fractional cropped edge still falls inside the bounds;
      // for example, 100.2 becomes 101.
      bounds.setBounds((int)getTranslationX(), (int)getTranslationY(),
                       (int)Math.ceil(scaledWidth*getCropWidth()), (int)Math.ceil(scaledHeight*getCropHeight()));
   }
}
