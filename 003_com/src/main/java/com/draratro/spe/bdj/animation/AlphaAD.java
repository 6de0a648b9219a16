/*
 * Fades a Sprite or Group from a fixed start alpha to an end alpha over the duration handled by
 * BaseAD. The constructor accepts both values only within [0, 1]. Each update reads the target's
 * current alpha, computes a new one from the progress fraction, keeps it within [0, 1] and writes
 * it back to the same kind of target.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Sprite;

public final class AlphaAD extends BaseAD
{
    // final alpha value, [0, 1]
    private double endAlpha = 1.0;
    // if set and not -1, fade from static start alpha, otherwise base on final alpha
    private double startAlpha = -1.0;

    /**
     * Either alpha outside [0, 1] throws IllegalArgumentException; endAlpha is checked first.
     */
    public AlphaAD(double startAlpha, double endAlpha, int duration)
    {
        super(duration);

        if (endAlpha < 0)
        {
            throw new IllegalArgumentException(
                    "AlphaAD: endAlpha cannot be less than 0");
        }
        else if (endAlpha > 1.0)
        {
            throw new IllegalArgumentException(
                    "AlphaAD: endAlpha cannot be greater than 1");
        }
        else
        {
            this.endAlpha = endAlpha;
        }

        if (startAlpha < 0)
        {
            throw new IllegalArgumentException(
                    "AlphaAD: startAlpha cannot be less than 0");
        }
        else if (startAlpha > 1.0)
        {
            throw new IllegalArgumentException(
                    "AlphaAD: startAlpha cannot be greater than 1");
        }
        else
        {
            this.startAlpha = startAlpha;
        }
    }

    protected final void update(Resource target, double oldStep, double newStep)
    {
        double curAlpha;

        // Only Sprite and Group carry an alpha; any other resource is ignored.
        if (target instanceof Sprite)
        {
            curAlpha = ((Sprite) target).getAlpha();
        }
        else if (target instanceof Group)
        {
            curAlpha = ((Group) target).getAlpha();
        }
        else
        {
            return;
        }

        if (startAlpha == -1.0 && endAlpha == curAlpha)
        {
            return;
        }
        else
        {
            double newAlpha;

            // At the final step the end value is set exactly, so rounding in the interpolation
            // cannot leave the fade short.
            if (newStep == 1.0)
            {
                newAlpha = endAlpha;
            }
            else
            // linearly interpolate between current and target alpha
            if (startAlpha < 0)
            {
                if (newStep - oldStep < 0.0000001)
                {
                    return;
                }

                newAlpha = (endAlpha * (newStep - oldStep) -
                        curAlpha * (newStep - 1.0))/(1.0 - oldStep);
            }
            else
            {
                // Example: start 0.2, end 1.0 and newStep 0.5 give 0.2 + 0.5 * 0.8 = 0.6.
                newAlpha = startAlpha + newStep * (endAlpha - startAlpha);
            }

            // Keeps the written alpha within the [0, 1] range the setters receive.
            if (newAlpha < 0)
            {
                newAlpha = 0;
            }
            if (newAlpha > 1.0)
            {
                newAlpha = 1.0;
            }

            if (target instanceof Sprite)
            {
                ((Sprite) target).setAlpha(newAlpha);
            }
            else
            if (target instanceof Group)
            {
                ((Group) target).setAlpha(newAlpha);
            }
        }
    }
}
