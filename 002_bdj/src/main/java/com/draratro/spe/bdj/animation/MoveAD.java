package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.ui.Texture;

/**
 * Animation Class which moves a resource either relatively by the specified amounts
 * or between absolute positions
 */
public class MoveAD extends BaseAD
{
    private double deltaX = 0;
    private double deltaY = 0;
    private double startX = 0;
    private double startY = 0;
    private boolean absolute = false;
    private boolean fromCurrent = false;

    public MoveAD(double addMilli, double addPixels, int duration) {
        super(duration);
        absolute = false;
        deltaX = addMilli;
        deltaY = addPixels;
    }
    
    public MoveAD(double addMilli, double addPixels, int duration, Interpolator eased) {
        super(duration, eased);
        absolute = false;
        deltaX = addMilli;
        deltaY = addPixels;
    }
    
    public MoveAD(double s_x, double s_y, double e_x, double e_y, int duration) {
        super(duration);
        absolute = true;
        startX = s_x;
        startY = s_y;
        // In absolute mode deltaX and deltaY hold the end position, not an offset.
        deltaX = e_x;
        deltaY = e_y;
    }
    
    public MoveAD(double s_x, double s_y, double e_x, double e_y, int duration, Interpolator eased) {
        super(duration, eased);
        absolute = true;
        startX = s_x;
        startY = s_y;
        deltaX = e_x;
        deltaY = e_y;
    }
    
    /** Updates the parameters of this animation
     * Expects the constructor to be called with the relative units set to true.
     *  These new parameters will be applied to the target Widget. */
    public void setDelta(double aPixels,double aTime) {
        // Only relative animations accept a new delta; absolute ones ignore the call.
        if (absolute) return; /* It's not relative to us! */
        fromCurrent = false;
        deltaX = aPixels;
        deltaY = aTime;
    }
    
    /** Updates the parameters of this animation
     * Expects the constructor to be called with the relative units set to false.
     *  These new parameters will be applied to the target Widget.
     */
    public void setTarget(double aPixels,double aTime) {
        if (!absolute) return; /*  You are trying to set this to absolute mode, but you've called this with a=constructor constructed relative! */
        // Makes ScrollArrows glide from where they currently are towards the target instead of
        // from startX/startY.
        fromCurrent = true;
        deltaX = aPixels;
        deltaY = aTime;
    }
    
    /**
     * Sets the range the animation will move the Resource over 
     * Expects the constructor to have been called as absolute
     */
    public void setRange(double s_x,double s_y,double e_x,double e_y) {
        if (!absolute) return; /*  You are trying to set this to absolute mode, but you've called this with a=constructor constructed relative! */
        fromCurrent = false;
        startX = s_x;
        startY = s_y;
        deltaX = e_x;
        deltaY = e_y;
    }

    protected void apply(Resource res, double start, double end) {
        if(res instanceof Widget) {
            Widget arrow = (Widget)res;
            double newX;
            double newY;
            double delta = 0;
            if(absolute) {
                if(fromCurrent) {
                    // Update newX/newY to go from their current position to target
                	double frac = start < 1 ? (end - start) / (1 - start) : 1;
                	newX = arrow.getX() + (deltaX - arrow.getX()) * frac;
                	newY = arrow.getY() + (deltaY - arrow.getY()) * frac;
                } else {
                    // Update newX/newY from startX/startY to deltaX/deltaY
                	
                	newX = startX + (deltaX - startX) * end;
                	newY = startY + (deltaY - startY) * end;
                }
            } else {
                // Relative moves add only this frame's share of the offset, so the total offset is
                // reached once end reaches 1.
                delta = end - start;
                newX = arrow.getX() + deltaX * delta;
                newY = arrow.getY() + deltaY * delta;
            }
            
        	arrow.setPosition(newX, newY);

        } else if(res instanceof Texture) {
        	Texture overlay = (Texture)res;
        	double newX;
        	double newY;
        	
            if(absolute) {
            	// Textures ignore fromCurrent and always run from startX/startY.
            	newX = startX + (deltaX - startX) * end;
            	newY = startY + (deltaY - startY) * end;
            } else {
               	double delta = end - start;
            	newX = overlay.getPositionX() + deltaX * delta;
            	newY = overlay.getPositionY() + deltaY * delta;
            }
            
        	overlay.setPosition(newX, newY);
        }
    }    
    
    
}
