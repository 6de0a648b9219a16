/*
 * Wraps an AWT Image with an optional clip rectangle, so that sizing and drawing calls can refer
 * either to the whole image or to one region of it. When a rectangle is given, getBounds, getWidth
 * and getHeight report that rectangle, and getGraphics returns a context limited to it. Without
 * one, these calls pass straight through to the image. getSource, getProperty and flush always go
 * to the image.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * Proxy for Java Image that also holds
 * the Image bounds rectangle.
 */
 
public class BDJImage {

   /** Displayed Image */
   public final Image image;
   /** Image width */
   public final int width; 
   /** Image Height */
   public final int height; 
   /** Whether a clip rectangle is set */
   private boolean clipped = false;
  /** Image bounds rectangle */
   private Rectangle clipRect;
   public BDJImage(Image i) 
   {
      if (i == null) throw new IllegalArgumentException("BDJImage - Image cannot be null");
      image = i;
      // These fields keep the full image size even when a clip is set; getWidth(null) returns -1
      // while the size is not yet known.
      width = image.getWidth(null);
      height = image.getHeight(null);
   }
   
   public BDJImage(Image i, Rectangle r) throws IllegalArgumentException
   {
      if (i == null) throw new IllegalArgumentException("BDJImage - Image cannot be null");
      image = i;
      if (r == null) throw new IllegalArgumentException("BDJImage - Rectangle cannot be null");
      clipRect = r;
      clipped = true;
      width = image.getWidth(null);
      height = image.getHeight(null);
   }
   
   public Rectangle getBounds() {
   
     if (clipped) {
         // Returns the rectangle given to the constructor itself, not a new one.
         return clipRect;
     } else {
       // Math.max turns an unknown size of -1 into 0, so the bounds are never negative.
       return new Rectangle(0, 0, Math.max(0,getWidth(null)), Math.max(0,getHeight(null)));
     }
   }
   
   public boolean isClipped() {return clipped;}
   
   public int getWidth(ImageObserver io) { 
  
     if (clipped) {
       return clipRect.width; 
     } else {
       return image.getWidth(io);
     }
   }

   public int getHeight(ImageObserver io) {
     if (clipped) {
       return clipRect.height; 
     } else {
       return image.getHeight(io);
     }
   }
   public ImageProducer getSource() {
      return image.getSource();
   }
   public Graphics getGraphics() {

      if (clipped) {
        // Graphics.create moves the origin to the clip corner and clips to its size, so drawing at
        // 0,0 lands at clipRect.x, clipRect.y.
        return image.getGraphics().create(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
      } else {
        return image.getGraphics();
      }  
   }
   
   public Object getProperty(String s, ImageObserver io) {
      return image.getProperty(s, io);
   }
   public void flush() {
      image.flush();
   }   
}
