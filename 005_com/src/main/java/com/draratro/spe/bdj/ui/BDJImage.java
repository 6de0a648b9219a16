package com.draratro.spe.bdj.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * <p>
 *  Wraps an <code>Image</code>, optionally restricted to a clip region
 *  of that image.</p>
 * 
 */

public class BDJImage {
    
    /**
     * When hasClip is false, clipRect stays null and the full image is used.
     */
    private Rectangle clipRect;
    private boolean hasClip = false;
    public final Image image;
    public final int width, height;
    
    /**
     * Create an <code>BDJImage</code> for a complete <code>Image</code>.
     * @param i
     *            The complete <code>Image</code>.
     * @exception IllegalArgumentException
     *                If <code>i</code> is null.
     */
    
    public BDJImage(Image i) {
        if (i == null) throw new IllegalArgumentException("BDJImage - Image cannot be null");
        image = i;
        // These dimensions are captured once with no observer, so an image that is still loading
        // may record -1.
        width = image.getWidth(null);
        height = image.getHeight(null);
    }
    
    /**
     * Create a <code>BDJImage</code> for the area specified by <code>r</code>.
     * 
     * @param i
     *            The complete <code>Image</code>.
     * @param r
     *            The clipping <code>Rectangle</code>.
     * @exception IllegalArgumentException
     *                If <code>i</code> is null. If <code>r</code> is null.
     */
    
    public BDJImage(Image i, Rectangle r) throws IllegalArgumentException {
        // The image is assigned before the rectangle is checked, but a null rectangle still aborts
        // the construction.
        if (i == null) throw new IllegalArgumentException("BDJImage - Image cannot be null");
        image = i;
        if (r == null) throw new IllegalArgumentException("BDJImage - Rectangle cannot be null");
        clipRect = r;
        hasClip = true;
        width = image.getWidth(null);
        height = image.getHeight(null);
    }
    
    /**
     * @return The clip region, or the bounds of the whole image if there is none.
     */
    
    public Rectangle clear() {
        // The stored rectangle itself is returned, not a copy, so a caller that changes it changes
        // this image's clip.
        if (hasClip) return clipRect;
        
        // Math.max clamps an unknown size of -1 to 0, so the result is never a negative rectangle.
        return new Rectangle(0,0,Math.max(0,this.getWidth(null)),
                                  Math.max(0,this.getHeight(null)));
    }
    
    /**
     * @return true if this <code>BDJImage</code> is restricted to a clip region.
     */
    
    public boolean select() {
        return hasClip;
    }
    
    /**
     * Returns the width of the clip region, or of the image if there is none.
     * @param observer
     *            An object which is to be notified as more of the image is scaled
     *            and converted.
     * @return  The width, or -1 if the width of the image is not yet known.
     * @see     Image
     */
    
    public int getWidth(ImageObserver observer) {
        if (hasClip) return clipRect.width;
        return image.getWidth(observer);
    }

    /**
     * Returns the height of the clip region, or of the image if there is none.
     * @param observer
     *            An object which is to be notified as more of the image is scaled
     *            and converted.
     * @return  The height, or -1 if the height of the image is not yet known.
     * @see     Image
     */    
    
    public int getHeight(ImageObserver observer) {
        if (hasClip) return clipRect.height;
        return image.getHeight(observer);

    }
    
    /**
     * @return The producer of the underlying <code>Image</code>.
     */
    
    public ImageProducer unlock() {
        return image.getSource();
    }
    
    /**
     * @return A graphics context for the image, restricted to the clip
     * region if there is one.
     */
    public Graphics deactivate() {
        if (hasClip) {
            // The derived context has its origin at the clip corner and is limited to the clip
            // size.
            return image.getGraphics().create(clipRect.x,clipRect.y,clipRect.width,clipRect.height);
        }
        return image.getGraphics();
    }
    /**
     * Returns a property of the underlying <code>Image</code>.
     */
    public Object getProperty(String s, ImageObserver io) {
        return image.getProperty(s,io);
    }
    
    /**
     * Flushes the resources held by the underlying <code>Image</code>.
     */
    
    public void activate() {
        image.flush();
    }
}
