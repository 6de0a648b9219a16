package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Texture;
import com.draratro.spe.bdj.ui.TexturedWidget;

import java.awt.Rectangle;

/**
 * Animates a crop in one of four ways. Absolute Rectangles move a ContainerWidget's bounds.
 * Fractional start and end set the crop on a TexturedWidget or Texture. Relative mode (relative
 * true) starts from the resource's current state and heads for endRect when one is set, or else
 * for the fractional end.
 */
public class CropAnimation extends BaseAD {

    private Rectangle  startRect  = null;
    private Rectangle  endRect    = null; 
    
    /**
     * Crop fractions of the source image, 0 to 1. Index 0 is the start and index 1 the end.
     */
    private double relX0, relY0, relW0, relH0;
    private double relX1, relY1, relW1, relH1;

    /**
     * When true, the start is read from the resource on each step rather than taken from startRect
     * or the rel*0 fields.
     */
    private boolean relative = false;

    /**
     *  Build a Crop animation which moves the sized viewport area of the
     * unscaled source image from the start rectangle to the end rectangle.
     *
     * @param startRectangle The Rectangle area of the untransformed source icon
     *                       to initially display
     * @param endRectangle   The Rectangle area of the untransformed source icon
     *                       to finally display when the Animation runs to completion
     * @param duration The number of milliseconds the animation takes to run
     *                 from start to finish.
     */
    public CropAnimation (Rectangle startRectangle, Rectangle endRectangle, int duration) throws IllegalArgumentException {
        super(duration);
        if (startRectangle == null) throw new IllegalArgumentException ("CropAD start Rectangle cannot be null");
        startRect = startRectangle;
        if (endRectangle == null) throw new IllegalArgumentException ("CropAD end Rectangle cannot be null");
        endRect = endRectangle;
        // With both Rectangles set, apply takes the absolute path, which moves the widget's
        // bounds.
        relative = false;
    }
    
    /**
     *  Build a Crop animation which moves the sized viewport area of the
     * unscaled source image from its current location to the end rectangle.
     *
     * @param endRectangle   The Rectangle area of the untransformed source icon
     *                       to finally display when the Animation runs to completion
     * @param duration The number of milliseconds the animation takes to run
     *                 from start to finish.
     */
    public CropAnimation (Rectangle endRectangle, int duration) throws IllegalArgumentException {
        super(duration);
        if (endRectangle == null) throw new IllegalArgumentException ("CropAD end Rectangle cannot be null");
        endRect = endRectangle;
        // With endRect set and relative true, apply moves a ContainerWidget's bounds from wherever
        // they are.
        relative = true;
    }
    
    /**
     *  Build a Crop animation which moves the sized viewport area of the
     * unscaled source image from the start rectangle to the end rectangle.
     *
     * @param startX The x value of the initial crop rectangle as a fraction
     *               of the width of the original iamge 
     * @param startY The y value of the initial crop rectangle as a fraction
     *               of the height of the original image 
     * @param startW The width of the initial crop rectangle as a fraction
     *               of the width of the original image 
     * @param startH The height of the initial crop rectangle as a fraction
     *               of the height of the original image 
     * @param endX The x value of the final crop rectangle as a fraction
     *               of the width of the original iamge 
     * @param endY The y value of the final crop rectangle as a fraction
     *               of the height of the original image 
     * @param endW The width of the final crop rectangle as a fraction
     *               of the width of the original image 
     * @param endH The height of the final crop rectangle as a fraction
     *               of the height of the original image 
     * @param duration The number of milliseconds the animation takes to run
     *                 from start to finish.
     */
    public CropAnimation (double startX, double startY, double startW, double startH,
                          double endX, double endY, double endW, double endH, int duration)
                throws IllegalArgumentException {
        super(duration);
        // setRelativeCrop leaves relative false and both Rectangles null, so this animation takes
        // the fractional start-to-end path.
        setRelativeCrop(startX, startY, startW, startH, endX, endY, endW, endH);
    }
    
    /**
     *  Build a Crop animation which moves the sized viewport area of the
     * unscaled source image from its current location to the end rectangle.
     * (end rectangle specified using relative coordinates instead of absolute ones)
     *
     * @param endX The x value of the final crop rectangle as a fraction
     *               of the width of the original iamge 
     * @param endY The y value of the final crop rectangle as a fraction
     *               of the height of the original image 
     * @param endW The width of the final crop rectangle as a fraction
     *               of the width of the original image 
     * @param endH The height of the final crop rectangle as a fraction
     *               of the height of the original image 
     * @param duration The number of milliseconds the animation takes to run
     *                 from start to finish.
     */
    public CropAnimation (double endX, double endY, double endW, double endH, int duration) throws IllegalArgumentException {
        super(duration);
        // setRelativeCrop clears relative, so it has to be set again afterwards. Only the end
        // fractions are used in relative mode.
        setRelativeCrop(0.0, 0.0, 1.0, 1.0, endX, endY, endW, endH);
        relative = true;
    }
    
    /**
     *  Build a Crop animation which moves the sized viewport area of the
     * unscaled source image from the start rectangle to the end rectangle.
     *
     * @param startRectangle The Rectangle area of the untransformed source icon
     *                       to initially display
     * @param endRectangle   The rectangle area of the untransformed source icon
     *                       to finally display when the Animation runs to completion
     * @param duration The number of milliseconds the animation takes to run
     *                 from start to finish.
     * @param interpolator The Interpolator that controls the animation
     */
    public CropAnimation (Rectangle startRectangle, Rectangle endRectangle, int duration, Interpolator interpolator) {
        super (duration, interpolator);
        // This constructor has no null checks. A null endRect together with a non-null start fails
        // when apply reads it.
        startRect = startRectangle;
        endRect = endRectangle;
        relative = false;
    }
    
    /**
     *  Build a Crop animation which moves the sized viewport area of the
     * unscaled source image from its current location to the end rectangle.
     *
     * @param endRectangle   The rectangle area of the untransformed source icon
     *                       to finally display when the Animation runs to completion
     * @param duration The number of milliseconds the animation takes to run
     *                 from start to finish.
     * @param interpolator The Interpolator that controls the animation
     */
    public CropAnimation (Rectangle endRectangle, int duration, Interpolator interpolator) {
        super (duration, interpolator);
        endRect = endRectangle;
        relative = true;
    }
    
    /**
     *  Build a Crop animation which moves the sized viewport area of the
     * unscaled source image from the start rectangle to the end rectangle.
     *
     * @param startX The x value of the initial crop rectangle as a fraction
     *               of the width of the original iamge 
     * @param startY The y value of the initial crop rectangle as a fraction
     *               of the height of the original image 
     * @param startW The width of the initial crop rectangle as a fraction
     *               of the width of the original image 
     * @param startH The height of the initial crop rectangle as a fraction
     *               of the height of the original image 
     * @param endX The x value of the final crop rectangle as a fraction
     *               of the width of the original iamge 
     * @param endY The y value of the final crop rectangle as a fraction
     *               of the height of the original image 
     * @param endW The width of the final crop rectangle as a fraction
     *               of the width of the original image 
     * @param endH The height of the final crop rectangle as a fraction
     *               of the height of the original image 
     * @param duration The number of milliseconds the animation takes to run
     *                 from start to finish.
     * @param interpolator The Interpolator that controls the animation
     */
    public CropAnimation (double startX, double startY, double startW, double startH,
                double endX, double endY, double endW, double endH, int duration, Interpolator interpolator)
                throws IllegalArgumentException {
        super (duration, interpolator);
        setRelativeCrop(startX, startY, startW, startH, endX, endY, endW, endH);
    }
    
    /**
     *  Build a Crop animation which moves the sized viewport area of the
     * unscaled source image from its current location to the end rectangle.
     * (end rectangle specified using relative coordinates instead of absolute ones)
     *
     * @param endX The x value of the final crop rectangle as a fraction
     *               of the width of the original iamge 
     * @param endY The y value of the final crop rectangle as a fraction
     *               of the height of the original image 
     * @param endW The width of the final crop rectangle as a fraction
     *               of the width of the original image 
     * @param endH The height of the final crop rectangle as a fraction
     *               of the height of the original image 
     * @param duration The number of milliseconds the animation takes to run
     *                 from start to finish.
     * @param interpolator The Interpolator that controls the animation
     */
    public CropAnimation (double endX, double endY, double endW, double endH, int duration, Interpolator interpolator) throws IllegalArgumentException {
        super(duration, interpolator);
        // Relative mode reads the start from the resource, so the start arguments here only pass
        // the range checks.
        setRelativeCrop(0.0, 0.0, 0.0, 0.0, endX, endY, endW, endH);
        relative = true;
    }
    
    /**
     * Checks that every value lies in 0..1. Width and height are clamped so that the crop stays
     * inside the image: x 0.6 with w 0.8 stores w 0.4. Clears both Rectangles and relative, which
     * selects the fractional path; callers that need relative mode set it again afterwards.
     */
    private void setRelativeCrop(double startX, double startY, double startW, double startH,
                                 double endX, double endY, double endW, double endH)
                throws IllegalArgumentException {
        if (startX < 0 || startX > 1) throw new IllegalArgumentException ("CropAD x0 must be a value between 0 and 1");
        relX0 = startX;
        if (startY < 0 || startY > 1) throw new IllegalArgumentException ("CropAD y0 must be a value between 0 and 1");
        relY0 = startY;
        if (startW < 0 || startW > 1) throw new IllegalArgumentException ("CropAD w0 must be a value between 0 and 1");
        relW0 = Math.min(startW, 1.0 - startX);
        if (startH < 0 || startH > 1) throw new IllegalArgumentException ("CropAD h0 must be a value between 0 and 1");
        relH0 = Math.min(startH, 1.0 - startY);

        if (endX < 0 || endX > 1) throw new IllegalArgumentException ("CropAD x1 must be a value between 0 and 1");
        relX1 = endX;
        if (endY < 0 || endY > 1) throw new IllegalArgumentException ("CropAD y1 must be a value between 0 and 1");
        relY1 = endY;
        if (endW < 0 || endW > 1) throw new IllegalArgumentException ("CropAD w1 must be a value between 0 and 1");
        relW1 = Math.min(endW, 1.0 - endX);
        if (endH < 0 || endH > 1) throw new IllegalArgumentException ("CropAD h1 must be a value between 0 and 1");
        relH1 = Math.min(endH, 1.0 - endY);

        startRect = null;
        endRect = null;
        relative = false;
    }

    /**
     * Changes the end position for a relative crop animation
     * @param endX The x position of the end rectangle, specified as a fraction of the source image width
     * @param endY The y position of the end rectangle, specified as a fraction of the source image height
     * @param endW The width of the end rectangle, specified as a fraction of the source image width
     * @param endH The height of the end rectangle, specified as a fraction of the source image height 
     */
    public void changeRelativeCrop(double endX, double endY, double endW, double endH) {
        // This only works in relative mode, and it keeps that mode after setRelativeCrop has
        // cleared it.
        if (!relative) return;
        setRelativeCrop(0.0, 0.0, 1.0, 1.0, endX, endY, endW, endH);
        relative = true;
    }
    
    /**
     * Changes the end rectangle for a relative animation involving a ContainerWidget
     * @param endRectangle The rectangle the widget will animate to 
     */
    public void changeEndRect(Rectangle endRectangle) {
        // This is allowed in relative mode, or when no end Rectangle was ever set. An absolute
        // animation that already has an end is left unchanged.
        if (!relative && endRect != null) return;
        if (endRectangle == null) throw new IllegalArgumentException ("CropAD.changeRelativeCrop: end Rectangle cannot be null");
        endRect = endRectangle;
    }

    /**
     * Changes the start and end positions for a relative crop animation
     * @param startX The x position of the start rectangle, specified as a fraction of the source image width
     * @param startY The y position of the start rectangle, specified as a fraction of the source image height
     * @param startW The width of the start rectangle, specified as a fraction of the source image width
     * @param startH The height of the start rectangle, specified as a fraction of the source image height 
     * @param endX The x position of the end rectangle, specified as a fraction of the source image width
     * @param endY The y position of the end rectangle, specified as a fraction of the source image height
     * @param endW The width of the end rectangle, specified as a fraction of the source image width
     * @param endH The height of the end rectangle, specified as a fraction of the source image height 
     */
    public void changeRelativeStartEnd(double startX, double startY, double startW, double startH,
                double endX, double endY, double endW, double endH)
    {
        // Applies only to non-relative animations. It also turns an absolute Rectangle animation
        // into a fractional one, because setRelativeCrop nulls both Rectangles.
        if (relative) return;
        setRelativeCrop(startX, startY, startW, startH, endX, endY, endW, endH);
    }
    
    /**
     * Changes start and end positions for an absolute animation involving a ContainerWidget
     * @param startRectangle The rectangle the widget will animate from
     * @param endRectangle The rectangle the widget will animate to 
     */
    public void changeAbsoluteCrop(Rectangle startRectangle, Rectangle endRectangle) {
        // An absolute animation created from fractions has null Rectangles, so passing Rectangles
        // here switches it to the bounds path.
        if (relative) return;
        if (startRectangle == null) throw new IllegalArgumentException ("CropAD.changeAbsoluteCrop start Rectangle cannot be null");
        startRect = startRectangle;
        if (endRectangle == null) throw new IllegalArgumentException ("CropAD.changeAbsoluteCrop end Rectangle cannot be null");
        endRect = endRectangle;
    }
    
    /**
     * Which path runs depends on relative and on which Rectangles are set. Resource types that a
     * path cannot handle are skipped without error.
     */
    protected void apply (Resource resource, double currentTimePercent, double toTimePercent) {
        if (relative) {
            if (endRect != null) {
                if (!(resource instanceof ContainerWidget)) return;         //  not a ContainerWidget I know how to handle with a relative animation
                ContainerWidget widget = (ContainerWidget) resource;
                double currentX = widget.getBoundsX();
                double currentY = widget.getBoundsY();
                double currentW = widget.getBoundsWidth();
                double currentH = widget.getBoundsHeight();
                double newX, newY, newW, newH;
                // The last step snaps exactly to endRect.
                if (toTimePercent == 1.0) {
                    newX    = endRect.x;
                    newY    = endRect.y;
                    newW    = endRect.width;
                    newH    = endRect.height;
                }
                else {
                    // No time has passed, so the step is skipped. This also keeps the divisor 1 -
                    // currentTimePercent positive.
                    if (toTimePercent - currentTimePercent < 0.0000001) {
                        return;
                    }

                    //  set crop rect to increment to match proper start and end
                    newX    = (endRect.x * (toTimePercent - currentTimePercent) - currentX * (toTimePercent - 1.0)) / (1.0 - currentTimePercent);
                    newY    = (endRect.y * (toTimePercent - currentTimePercent) - currentY * (toTimePercent - 1.0)) / (1.0 - currentTimePercent);
                    newW    = (endRect.width * (toTimePercent - currentTimePercent) - currentW * (toTimePercent - 1.0)) / (1.0 - currentTimePercent);
                    newH    = (endRect.height * (toTimePercent - currentTimePercent) - currentH * (toTimePercent - 1.0)) / (1.0 - currentTimePercent);
                }
                // The casts truncate toward zero, so a fractional pixel of progress is dropped
                // each step until the final snap.
                widget.setBounds((int)newX, (int)newY, (int)newW, (int)newH);
            }
            else {
                if (!(resource instanceof TexturedWidget || resource instanceof Texture))
                    return;         //  not a TexturedWidget or Texture I know how to handle
                double currentX, currentY, currentW, currentH, newX, newY, newW, newH;
                if (resource instanceof TexturedWidget) {
                    TexturedWidget widget = (TexturedWidget) resource;
                    // The current crop is read through these accessors as they stand; the formula
                    // treats them as x, y, w and h.
                    currentX = widget.getCropX();
                    currentY = widget.getCropY();
                    currentW = widget.getCropWidth();
                    currentH = widget.getCropHeight();
                }
                else {      //  if (resource instanceof Texture)
                    Texture tex = (Texture) resource;
                    currentX = tex.getCropLeft();
                    currentY = tex.getCropTop();
                    currentW = tex.getCropWidth();
                    currentH = tex.getCropHeight();
                }
                if (toTimePercent == 1.0) {
                    newX    = relX1;
                    newY    = relY1;
                    newW    = relW1;
                    newH    = relH1;
                }
                else {
                    if (toTimePercent - currentTimePercent < 0.0000001) {
                        return;
                    }

                    //  set crop rect to increment to match proper start and end
                    newX    = (relX1 * (toTimePercent - currentTimePercent) - currentX * (toTimePercent - 1.0)) / (1.0 - currentTimePercent);
                    newY    = (relY1 * (toTimePercent - currentTimePercent) - currentY * (toTimePercent - 1.0)) / (1.0 - currentTimePercent);
                    newW    = (relW1 * (toTimePercent - currentTimePercent) - currentW * (toTimePercent - 1.0)) / (1.0 - currentTimePercent);
                    newH    = (relH1 * (toTimePercent - currentTimePercent) - currentH * (toTimePercent - 1.0)) / (1.0 - currentTimePercent);
                }

                // Each step may overshoot through rounding or interpolation, so every fraction is
                // clamped to the 0..1 crop range.
                if (newX < 0.0)
                    newX = 0.0;
                if (newY < 0.0)
                    newY = 0.0;
                if (newW < 0.0)
                    newW = 0.0;
                if (newH < 0.0)
                    newH = 0.0;
                if (newX > 1.0) 
                    newX = 1.0;
                if (newY > 1.0) 
                    newY = 1.0;
                if (newW > 1.0) 
                    newW = 1.0;
                if (newH > 1.0) 
                    newH = 1.0;

                if (resource instanceof TexturedWidget)
                    ((TexturedWidget)resource).setCrop(newX, newY, newW, newH);
                else  //  if (resource instanceof Texture)
                    ((Texture)resource).setCrop(newX, newY, newW, newH);
            }
        }
        else {
            // Both Rectangles are set only on the absolute path. Otherwise the fractional fields
            // are used.
            if (startRect != null) {
                if (!(resource instanceof ContainerWidget)) return;         //  not a ContainerWidget I know how to handle
                ContainerWidget widget = (ContainerWidget) resource;
                // Each offset is truncated to an int before it is added, so intermediate bounds
                // can lag by up to one pixel; at toTimePercent 1.0 they equal endRect.
                widget.setBounds (new Rectangle(
                    startRect.x  + (int) (toTimePercent * (endRect.x - startRect.x)),
                    startRect.y + (int) (toTimePercent * (endRect.y - startRect.y)),
                    startRect.width  + (int) (toTimePercent * (endRect.width - startRect.width)),
                    startRect.height + (int) (toTimePercent * (endRect.height - startRect.height))));
            }
            else {
                // A linear blend from the rel*0 fields to the rel*1 fields, with no clamping,
                // because both ends were range checked already.
                if (resource instanceof TexturedWidget)
                    ((TexturedWidget)resource).setCrop(relX0 + toTimePercent * (relX1 - relX0),
                            relY0 + toTimePercent * (relY1 - relY0),
                            relW0 + toTimePercent * (relW1 - relW0),
                            relH0 + toTimePercent * (relH1 - relH0));
                else if (resource instanceof Texture)
                    ((Texture)resource).setCrop(relX0 + toTimePercent * (relX1 - relX0),
                            relY0 + toTimePercent * (relY1 - relY0),
                            relW0 + toTimePercent * (relW1 - relW0),
                            relH0 + toTimePercent * (relH1 - relH0));
            }
        }
    }
}
