package com.draratro.spe.bdj.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

//
// UI Element that represents a simple bitmap texture
// Constructors allow the ability to specify how to
// chose a part of the image to use as the texture.
//
public final class BDJImage {
    
    public final Image image;
    public final int width;
    public final int height;
    
    private boolean clipped = false;
    private Rectangle clipRect;
    
    // Constructor with just a java.awt.Image
    public BDJImage(Image image) {
        if (image == null)
            throw new IllegalArgumentException("BDJImage - Image cannot be null");
        
        this.image = image;
        width  = image.getWidth(null);
        height = image.getHeight(null);
    }
    
    // Constructor that lets developer 'chop out' a piece of the Image argument
    public BDJImage(Image image, Rectangle rectangle) throws IllegalArgumentException {
        
        if (image == null)
            throw new IllegalArgumentException("BDJImage - Image cannot be null");
        
        this.image = image;
        
        // A clipped image reports the rectangle's size and bounds, while the width and height
        // fields still hold the full image size.
        if(rectangle==null) throw new IllegalArgumentException("BDJImage - Rectangle cannot be null");
        clipRect = rectangle;
        clipped = true;
        
        width  = image.getWidth(null);
        height = image.getHeight(null);
    }
    
    // Get the pixel dimensions of the texture
    public final Rectangle getBounds() {
        // A clipped image hands back its own clip rectangle, so callers changing it change the
        // clip; unclipped bounds clamp a -1 size to 0.
        if (clipped)
            return clipRect;  
        else  
            return new Rectangle(0, 0, Math.max(0,getWidth(null)), Math.max(0,getHeight(null)));
    }
    
    public final boolean isClipped() {
        return clipped;
    }
    
    public final int getWidth(ImageObserver o) {
        if (clipped)
            return this.clipRect.width;
        else
            return image.getWidth(o);
    }
    
    public final int getHeight(ImageObserver o) {
        if (clipped)
            return this.clipRect.height;
        else
            return image.getHeight(o);
    }
    
    // Get a Graphics context for drawing into this texture
    public final Graphics getGraphics() {
        // The returned context is translated to the clip's corner and clipped to its size, so
        // drawing at 0,0 lands at clipRect.x, clipRect.y.
        if (clipped) {
            Graphics g = image.getGraphics();
            return g.create(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
        } else
            return image.getGraphics();
    }
    
    public final void flush() {
        image.flush();
    }
 
    
}
