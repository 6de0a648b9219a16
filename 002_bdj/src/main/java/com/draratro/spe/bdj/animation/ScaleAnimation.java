/*
 * Each step reads the resource's current value, computes a new one and writes it back to the same
 * resource. For a Widget that value is its scale factor; for a Texture it is its width and height.
 * The hasStart field chooses between interpolating from a fixed start and closing a share of the
 * remaining gap from the current value. Resources of any other type are left untouched.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.ui.Texture;

/**
 * Scales a Widget or a Texture toward an end scale. With a start scale given, the value is
 * interpolated from start to end; without one, each step closes a share of the gap between the
 * current value and the end, so it picks up wherever the resource currently is.
 */
public class ScaleAnimation extends BaseAD {

    private double endScaleX    = 1.0;
    private double endScaleY    = 1.0;

    /**
     * Set to 1 only by the constructors that take a start scale; apply uses it to choose the
     * interpolation branch.
     */
    private int    hasStart     = 0;
    /**
     * The -1 start values are read only when hasStart is 1, and those constructors always
     * overwrite them.
     */
    private double startScaleX  = -1.0;
    private double startScaleY  = -1.0;

    /**
     * Each value is checked before it is stored, so a negative argument throws
     * IllegalArgumentException; zero is accepted.
     */
    public ScaleAnimation (double sx, double sy, int duration) throws IllegalArgumentException {
        super (duration);
        if (sx < 0) throw new IllegalArgumentException("ScaleAD: sx cannot be less than 0");
        endScaleX    = sx;
        if (sy < 0) throw new IllegalArgumentException("ScaleAD: sy cannot be less than 0");
        endScaleY    = sy;
        hasStart = 0;
    }
    
    public ScaleAnimation (double sx, double sy, int duration, Interpolator interpolator) {
        super (duration, interpolator);
        if (sx < 0) throw new IllegalArgumentException("ScaleAD: sx cannot be less than 0");
        endScaleX    = sx;
        if (sy < 0) throw new IllegalArgumentException("ScaleAD: sy cannot be less than 0");
        endScaleY    = sy;
        hasStart = 0;
    }

    public ScaleAnimation (double startSx, double startSy, double endSx, double endSy, int duration ) throws IllegalArgumentException {
        super (duration);
        if (startSx < 0) throw new IllegalArgumentException("ScaleAD: startSx cannot be less than 0");
        startScaleX    = startSx;
        if (startSy < 0) throw new IllegalArgumentException("ScaleAD: startSy cannot be less than 0");
        startScaleY    = startSy;
        if (endSx < 0) throw new IllegalArgumentException("ScaleAD: endSx cannot be less than 0");
        endScaleX    = endSx;
        if (endSy < 0) throw new IllegalArgumentException("ScaleAD: endSy cannot be less than 0");
        endScaleY    = endSy;
        hasStart = 1;
    }
    
    public ScaleAnimation (double startSx, double startSy, double endSx, double endSy, int duration, Interpolator interpolator ) throws IllegalArgumentException {
        super (duration, interpolator);
        if (startSx < 0) throw new IllegalArgumentException("ScaleAD: startSx cannot be less than 0");
        startScaleX    = startSx;
        if (startSy < 0) throw new IllegalArgumentException("ScaleAD: startSy cannot be less than 0");
        startScaleY    = startSy;
        if (endSx < 0) throw new IllegalArgumentException("ScaleAD: endSx cannot be less than 0");
        endScaleX    = endSx;
        if (endSy < 0) throw new IllegalArgumentException("ScaleAD: endSy cannot be less than 0");
        endScaleY    = endSy;
        hasStart = 1;
    }
    
    protected void apply (Resource resource, double currentTimePercent, double toTimePercent) {
        double currentScaleX, currentScaleY, newScaleX, newScaleY;
        if (resource instanceof Widget) {
            Widget arrow = (Widget)resource;
            currentScaleX = arrow.getScaleX();
            currentScaleY = arrow.getScaleY();
        }
        else if (resource instanceof Texture) {
            Texture tex = (Texture)resource;
            // For textures the values are pixel sizes, so the end values given to this animation
            // act as a target width and height.
            currentScaleX = tex.getWidth();
            currentScaleY = tex.getHeight();
        }
        else {
            return;         //  not a resource type this animation can scale
        }
        // An exact match with the end skips the step in both modes, so a resource already at the
        // end is not reset to the start scale.
        if (endScaleX == currentScaleX && endScaleY == currentScaleY) return;
        if (hasStart == 1) {
            // The last step assigns the end values exactly rather than computing them, so rounding
            // cannot leave a residue.
            if (toTimePercent == 1.0) {
                newScaleX    = endScaleX;
                newScaleY    = endScaleY;
            }
            else {
                //  set scale to proportional value between start and end
                newScaleX   = startScaleX + ( toTimePercent * (endScaleX - startScaleX));
                newScaleY   = startScaleY + ( toTimePercent * (endScaleY - startScaleY));
            }
        }
        else {
            if (toTimePercent == 1.0) {
                newScaleX    = endScaleX;
                newScaleY    = endScaleY;
            }
            else {
                // No progress since the last step means there is nothing to apply.
                if (toTimePercent - currentTimePercent < 0.0000001) {
                    return;
                }

                //  set scaling to increment to match proper start and end
                newScaleX    = (endScaleX * (toTimePercent - currentTimePercent) - currentScaleX * (toTimePercent - 1.0)) / (1.0 - currentTimePercent);
                newScaleY    = (endScaleY * (toTimePercent - currentTimePercent) - currentScaleY * (toTimePercent - 1.0)) / (1.0 - currentTimePercent);
            }
            // Only the gap-closing branch clamps negative results to zero.
            if (newScaleX < 0.0) {
                newScaleX = 0.0;
            }
            if (newScaleY < 0.0) {
                newScaleY = 0.0;
            }
        }
        if (resource instanceof Widget) {
            ((Widget)resource).setScale(newScaleX, newScaleY);
        }
        else if (resource instanceof Texture) {
            ((Texture)resource).setSize(newScaleX, newScaleY);
        }
    }
}
