/*
 * Scales a Sprite or Group from start factors to end factors over a duration; other resource types
 * are left alone. The constructor requires all four factors to be non-negative and selects
 * absolute mode. In that mode, update derives each frame's scale from the start and end factors
 * and newStep alone, not from the target's current scale.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Sprite;

public final class ScaleAD extends BaseAD
{
    // final scale values, 1 = 100% scale
    private double endSx = 1.0;
    private double endSy = 1.0;

    // absolute (1) or relative (0) scale, default is relative scale
    private int mode = 0;
    // if set and not -1, scale from start values to end values in first period,
    // otherwise scale to end values from relative change in first period
    private double startSx = -1.0;
    private double startSy = -1.0;

    /**
     * A negative factor throws IllegalArgumentException; factors above 1 are accepted, so targets
     * can grow beyond full size.
     */
    public ScaleAD(double startSx, double startSy, double endSx, double endSy,
            int duration) throws IllegalArgumentException
    {
        super(duration);

        if (startSx < 0)
        {
            throw new IllegalArgumentException(
                    "ScaleAD: startSx cannot be less than 0");
        }
        else
        {
            this.startSx = startSx;
        }

        if (startSy < 0)
        {
            throw new IllegalArgumentException(
                    "ScaleAD: startSy cannot be less than 0");
        }
        else
        {
            this.startSy = startSy;
        }

        if (endSx < 0)
        {
            throw new IllegalArgumentException(
                    "ScaleAD: endSx cannot be less than 0");
        }
        else
        {
            this.endSx = endSx;
        }

        if (endSy < 0)
        {
            throw new IllegalArgumentException(
                    "ScaleAD: endSy cannot be less than 0");
        }
        else
        {
            this.endSy = endSy;
        }

        // Selects absolute interpolation from the stored start factors.
        mode = 1;
    }
   
    protected final void update(Resource target, double oldStep, double newStep)
    {
        double curSx;
        double curSy;

        if (target instanceof Sprite)
        {
            curSx = ((Sprite) target).getScaleX();
            curSy = ((Sprite) target).getScaleY();
        }
        else if (target instanceof Group)
        {
            curSx = ((Group) target).getScaleX();
            curSy = ((Group) target).getScaleY();
        }
        else
        {
            return;
        }
        
        // With no start scale (relative mode), a target already at the end scale is left unchanged.
        if ((mode == 0) && (endSx == curSx) && (endSy == curSy))
        {
            return;
        }
        else
        {
            double newSx;
            double newSy;
            
            if (mode == 1)
            {
                if (newStep == 1.0)
                {
                    // At the final step the end factors are set exactly, so rounding cannot leave
                    // the scale short.
                    newSx = endSx;
                    newSy = endSy;
                }
                else
                {
                    // Example: start 0.5, end 2.0 and newStep 0.4 give 0.5 + 0.4 * 1.5 = 1.1.
                    newSx = startSx + newStep * (endSx - startSx);
                    newSy = startSy + newStep * (endSy - startSy);
                }
            }
            else
            {
                if (newStep == 1.0)
                {
                    newSx = endSx;
                    newSy = endSy;
                }
                else
                // linearly interpolate between current and final scale
                {
                    if (newStep - oldStep < 0.0000001)
                    {
                        return;
                    }

                    newSx = (endSx * (newStep - oldStep) -
                            curSx * (newStep - 1.0))/(1.0 - oldStep);
                    newSy = (endSy * (newStep - oldStep) -
                            curSy * (newStep - 1.0))/(1.0 - oldStep);

                    if (newSx < 0)
                    {
                        newSx = 0;
                    }
                    if (newSy < 0)
                    {
                        newSy = 0;
                    }
                }

            }
            
            // The result is written back through the same type the current scale was read from.
            if (target instanceof Sprite)
            {
                ((Sprite) target).setScale(newSx, newSy);
            }
            else if (target instanceof Group)
            {
                ((Group) target).setScale(newSx, newSy);
            }
        }
    }
}
