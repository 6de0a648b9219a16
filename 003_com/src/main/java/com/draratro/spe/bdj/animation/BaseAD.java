/*
 * Base for duration-bound steppers. step turns elapsed milliseconds into progress fractions, eases
 * them and passes the old and new fractions to the subclass update for each target.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Resource;

import java.util.ArrayList;

public abstract class BaseAD implements Stepper, Interpolator
{
    private Interpolator interpolator;
    private int duration;

    public BaseAD(int duration, Interpolator interpolator)
    {
        this.interpolator = interpolator;
        this.duration = duration;
    }

    /**
     * Without an interpolator, the object uses its own identity ease below.
     */
    public BaseAD(int duration)
    {
        this.interpolator = this;
        this.duration = duration;
    }

    /**
     * prevState is the milliseconds already run; a negative value means finished.
     */
    public int step(ArrayList targets, int prevState,
            int deltaT)
    {
        if (prevState < 0)
        {
            return -1;
        }

        // no time elapsed or no duration: jump straight to the end
        if (deltaT == 0 || duration == 0)
        {
            for (int i = 0; i < targets.size(); i++)
            {
                update((Resource) targets.get(i), 0.0, 1.0);
            }

            return -1;
        }

        int newState = prevState + deltaT;

        // overflow
        if (newState < prevState)
        {
            newState = Integer.MAX_VALUE;
        }

        // Example: duration 100, prevState 90 and deltaT 30 give oldStep 0.9 and newStep 1.2,
        // clamped to 1.
        double oldStep = (double) prevState / (double) duration;
        double newStep = (double) newState / (double) duration;

        if (newStep > 1)
        {
            newStep = 1;
        }
        if (oldStep > 1)
        {
            oldStep = 1;
        }

        for (int i = 0; i < targets.size(); i++)
        {
            this.update((Resource) targets.get(i),
                     interpolator.ease(oldStep), interpolator.ease(newStep));
        }

        // The finish test uses prevState, so that example returns 120, and the next call applies
        // step 1 again before returning -1.
        if (prevState > duration)
        {
            return -1;
        }

        return prevState + deltaT;
    }

    protected abstract void update(Resource target, double oldStep,
            double newStep);

    public final double ease(double pc)
    {
        return pc;
    }
}
