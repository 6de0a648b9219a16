/*
 * Animates either the crop of a TexturedWidget or LayoutItem, in normalized 0..1 units, or the
 * pixel bounds of a ContainerWidget, as BaseAnimation.update passes eased progress to
 * applyProgress. The relative flag and whether the Rectangle fields are set together choose the
 * path that applyProgress takes. Relative mode moves the resource's current values part of the
 * remaining way to the target on each step, so it starts from wherever the resource is. Absolute
 * mode interpolates directly between fixed start and end values. assignCrop stores the normalized
 * values and clears both the Rectangles and the flag, so any caller that wants relative mode must
 * set the flag after calling it.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.LayoutItem;
import com.draratro.spe.bdj.ui.TexturedWidget;

import java.awt.Rectangle;

/*
 * Animation that crops the content of a Textured resource (like Movies, images, etc) as it moves from start crop
 * to end crop in N-ms. The crop is measured relative to the resource actual crop which is why we also provide a way to
 * animate the crop back to 'default', or 'original' crop. If you do not specify a start rectangle the animation will start
 * with the current crop of the textured resource.
 *
 * Note: crop variables are always interpreted as: x pos 0..1, y pos 0..1, width 0..1, height 0..1
 */

public class CropAnimation extends BaseAnimation{
    
    /**
     * Pixel rectangles used only for ContainerWidget bounds; when endRect is set in relative mode,
     * or startRect in absolute mode, applyProgress takes the bounds path and ignores the
     * normalized fields.
     */
    private Rectangle startRect = null;	
    private Rectangle endRect = null;
    
	/**
	 * The start crop is read only in absolute mode; the end crop is used in both modes. Each width
	 * and height is trimmed so that x+w and y+h stay within 1.
	 */
	private double x0, y0, w0, h0;
	private double x1, y1, w1, h1;

    private boolean relative = false;
    
    public CropAnimation(Rectangle startRect, Rectangle endRect, int duration) throws IllegalArgumentException {
        super(duration);
        if (startRect == null)
            throw new IllegalArgumentException("CropAD start Rectangle cannot be null");
        this.startRect = startRect;
        
        if (endRect == null)
            throw new IllegalArgumentException("CropAD end Rectangle cannot be null");
        this.endRect = endRect;
        
        relative = false;
    }

    /**
     * On this relative path only a ContainerWidget changes, resized from its current bounds toward
     * endRect; the crop branch runs only when endRect is null.
     */
    public CropAnimation(Rectangle endRect, int duration) throws IllegalArgumentException {
        super(duration);

        if (endRect == null)
            throw new IllegalArgumentException("CropAD end Rectangle cannot be null");
        this.endRect = endRect;
        
        relative = true;
    }

    public CropAnimation(double x0, double y0, double w0, double h0, double x1, double y1, double w1,double h1, int duration) throws IllegalArgumentException {
	    super(duration);
        assignCrop(x0,y0,w0,h0,x1,y1,w1,h1);
    }

    /**
     * The start values 0,0,1,1 only have to pass validation, because relative mode reads the
     * resource's current crop instead of x0..h0.
     */
    public CropAnimation(double x, double y, double w,double h, int duration) throws IllegalArgumentException {
        super(duration);
        assignCrop(0,0,1.0,1.0,x,y,w,h);
        // Must come after assignCrop, which resets relative to false.
        relative = true;
    }


    public CropAnimation(Rectangle startRect, Rectangle endRect, int duration, Easing eas) {
        super(duration,eas);
        this.startRect = startRect;
        this.endRect = endRect;
        
        relative = false;
    }
    
    public CropAnimation(Rectangle endRect, int duration, Easing eas) {
        super(duration,eas);
        this.endRect = endRect;
        
        relative = true;
    }

    public CropAnimation(double x0, double y0, double w0, double h0, double x1, double y1,double w1, double h1, int duration, Easing eas) throws IllegalArgumentException {
	    super(duration,eas);
        assignCrop(x0,y0,w0,h0,x1,y1,w1,h1);
    }

    public CropAnimation(double x, double y, double w,double h, int duration, Easing eas) throws IllegalArgumentException {
        super(duration,eas);
        assignCrop(0,0,0,0,x,y,w,h);
        relative = true;
    }

    /**
     * Checks each value against [0,1] and stores it as soon as it passes, so an exception part-way
     * through leaves the fields checked before it already overwritten.
     */
    private void assignCrop(double x0, double y0, double w0,double h0, double x1, double y1, double w1,double h1) throws IllegalArgumentException {

        if (x0 < 0 || x0>1.0)
            throw new IllegalArgumentException("CropAD x0 must be a value between 0 and 1");
		this.x0 = x0;
        if (y0 < 0 || y0>1.0)
            throw new IllegalArgumentException("CropAD y0 must be a value between 0 and 1");
        this.y0 = y0;
        if (w0 < 0 || w0>1.0)
            throw new IllegalArgumentException("CropAD w0 must be a value between 0 and 1");
        // The width is trimmed to the room right of x: x0 0.7 with w0 0.5 stores 0.3. The height
        // is trimmed the same way against y.
        this.w0 = Math.min(w0,1.0-x0);
        if (h0 < 0 || h0>1.0)
            throw new IllegalArgumentException("CropAD h0 must be a value between 0 and 1");
        this.h0 = Math.min(h0,1.0-y0);

        if (x1 < 0 || x1>1.0)
            throw new IllegalArgumentException("CropAD x1 must be a value between 0 and 1");
		this.x1 = x1;
        if (y1 < 0 || y1>1.0)
            throw new IllegalArgumentException("CropAD y1 must be a value between 0 and 1");
        this.y1 = y1;
        if (w1 < 0 || w1>1.0)
            throw new IllegalArgumentException("CropAD w1 must be a value between 0 and 1");
        this.w1 = Math.min(w1,1.0-x1);
        if (h1 < 0 || h1>1.0)
            throw new IllegalArgumentException("CropAD h1 must be a value between 0 and 1");
        this.h1 = Math.min(h1,1.0-y1);
        
        // Clearing the Rectangles and the flag sends applyProgress down the normalized absolute
        // crop path.
        startRect = null;
        endRect = null;
        relative = false;
    }

    /**
     * Ignored unless the animation is already relative; the flag is set again after assignCrop
     * clears it.
     */
    public void changeRelativeCrop(double x, double y, double w, double h) {
        if (!relative)
            return;

        assignCrop(0,0,1.0,1.0,x,y,w,h);
        
        relative = true;
    }
    
    /**
     * Accepted only in relative mode or when no end Rectangle is set. In relative mode, setting it
     * moves applyProgress from the crop path to the ContainerWidget bounds path. A null argument
     * throws only when the change would have been accepted.
     */
    public void changeEndRectangle(Rectangle r) {
        if (relative || endRect==null) {
            if (r==null)
                throw new IllegalArgumentException("CropAD.changeRelativeCrop: end Rectangle cannot be null");
            endRect = r;
        }
    }

    
    /**
     * Ignored in relative mode; otherwise it replaces both normalized crops and clears any
     * Rectangles.
     */
    public void changeNormalizedCrop(double x0, double y0, double w0, double h0, double x1, double y1, double w1, double h1) {
        if (relative)
            return;
        
        assignCrop(x0,y0,w0,h0,x1,y1,w1,h1);
    }

    /**
     * Ignored in relative mode. A non-null start switches applyProgress to the bounds path.
     * startRect is stored before end is checked, so a null end throws with the new start already
     * in place.
     */
    public void changeAbsoluteCrop(Rectangle start, Rectangle end) {
        if (relative)
            return;
        
        if (start==null)
            throw new IllegalArgumentException("CropAD.changeAbsoluteCrop start Rectangle cannot be null");
        startRect = start;
        
        if (end==null)
            throw new IllegalArgumentException("CropAD.changeAbsoluteCrop end Rectangle cannot be null");
        endRect = end;
    }

	protected void applyProgress(IdentifiedResource ir, double start, double stop) {
			
		if (relative) {
            if (endRect!=null) {
                // If this is a CWS, we should resize it
                if (ir instanceof ContainerWidget) {
                    ContainerWidget cw = (ContainerWidget)ir;
                    
                    double currentX = cw.getBoundsX();
                    double currentY = cw.getBoundsY();
                    double currentW = cw.getBoundsWidth();
                    double currentH = cw.getBoundsHeight();
                    
                    double x,y,w,h;
                    // The final step snaps exactly to endRect.
                    if (stop==1.0) {
                        x = endRect.x;
                        y = endRect.y;
                        w = endRect.width;
                        h = endRect.height;
                    }
                    else {
                        if (stop-start<1e-7)
                            return;
                        // Each value moves the fraction (stop-start)/(1-start) of the way from
                        // current to target: current x 0, target 100, start 0.5, stop 0.75 gives
                        // 25/0.5 = 50.
                        x = (endRect.x*(stop-start) - currentX*(stop-1.0))/(1.0-start);
                        y = (endRect.y*(stop-start) - currentY*(stop-1.0))/(1.0-start);
                        w = (endRect.width*(stop-start) - currentW*(stop-1.0))/(1.0-start);
                        h = (endRect.height*(stop-start) - currentH*(stop-1.0))/(1.0-start);
                    }
                    
                    // The int casts drop the fractional part on every step, so 49.9 becomes 49.
                    cw.setBounds((int)x,(int)y,(int)w,(int)h);
                }
                
            } else {
                // normal crop: either modify TexturedResource or LayoutItem

                double currentX = 0;
                double currentY = 0;
                double currentW = 0;
                double currentH = 0;

                // A resource that is neither a TexturedWidget nor a LayoutItem is left unchanged;
                // for a TexturedWidget the current x, y, w and h come from its left, top, right
                // and bottom crop getters.
                if (ir instanceof TexturedWidget) {
                    TexturedWidget tr = (TexturedWidget)ir;

                    currentX = tr.getCropLeft();
                    currentY = tr.getCropTop();
                    currentW = tr.getCropRight();
                    currentH = tr.getCropBottom();
                } else if (ir instanceof LayoutItem) {
                    LayoutItem li = (LayoutItem)ir;

                    currentX = li.getCropX();
                    currentY = li.getCropY();
                    currentW = li.getCropWidth();
                    currentH = li.getCropHeight();
                }
                else
                    return;

                double x =0;
                double y =0;
                double w =0;
                double h =0;

                // The final step snaps exactly to the stored end crop.
                if (stop==1.0) {
                    x = this.x1;
                    y = this.y1;
                    w = this.w1;
                    h = this.h1;
                }
                else {
                    if (stop-start<1e-7)
                        return;
                    // Worked example: current x 0.2, x1 0.6, start 0, stop 0.5 gives (0.3 + 0.1)/1
                    // = 0.4, halfway from 0.2 to 0.6.
                    x = (this.x1*(stop-start) - currentX*(stop-1.0))/(1.0-start);
                    y = (this.y1*(stop-start) - currentY*(stop-1.0))/(1.0-start);
                    w = (this.w1*(stop-start) - currentW*(stop-1.0))/(1.0-start);
                    h = (this.h1*(stop-start) - currentH*(stop-1.0))/(1.0-start);
                }

                // Clamping keeps overshooting easings, such as backOut at about 1.046 for progress
                // 0.8, inside the 0..1 crop range.
                if (x<0)
                    x = 0;
                if (y<0)
                    y = 0;
                if (w<0)
                    w = 0;
                if (h<0)
                    h = 0;

                if (x>1.0)
                    x = 1.0;
                if (y>1.0)
                    y = 1.0;
                if (w>1.0)
                    w = 1.0;
                if (h>1.0)
                    h = 1.0;

                if (ir instanceof TexturedWidget) {
                    TexturedWidget tr = (TexturedWidget)ir;

                    tr.setCrop(x, y, w, h);
                } else if (ir instanceof LayoutItem) {
                    LayoutItem li = (LayoutItem)ir;

                    li.setCrop(x, y, w, h);
                }
            }
        } else {
            // Absolute mode reads only stop and computes start + stop*(end-start): with stop 0.25,
            // x0 0 and x1 0.8 the crop x is 0.2. The bounds path reads endRect together with
            // startRect and truncates each pixel offset to int. The crop path passes its values to
            // setCrop without the clamping that the relative path applies.
            if (startRect!=null) {
                // If this is a CWS, we should resize it
                if (ir instanceof ContainerWidget)
                    ((ContainerWidget)ir).setBounds(new Rectangle(startRect.x+(int)(stop*(endRect.x-startRect.x)),
                                                                  startRect.y+(int)(stop*(endRect.y-startRect.y)),
                                                                  startRect.width+(int)(stop*(endRect.width-startRect.width)), 
                                                                  startRect.height+(int)(stop*(endRect.height-startRect.height))));                    
            } else {
                // normal crop: either modify TexturedResource or LayoutItem
                if (ir instanceof TexturedWidget)
                    ((TexturedWidget)ir).setCrop(x0 + stop*(x1-x0),
                                                 y0 + stop*(y1-y0),
                                                 w0 + stop*(w1-w0),
                                                 h0 + stop*(h1-h0));
                else if (ir instanceof LayoutItem)
                    ((LayoutItem)ir).setCrop(x0 + stop*(x1-x0),
                                             y0 + stop*(y1-y0),
                                             w0 + stop*(w1-w0),
                                             h0 + stop*(h1-h0));
            }
        }

	}

}
