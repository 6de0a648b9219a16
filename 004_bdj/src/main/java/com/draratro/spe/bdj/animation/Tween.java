package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.PageRegistry;

import java.util.ArrayList;

/**
 * An animation over a fixed time: each frame apply() gets the interpolated progress before and
 * after the frame (0 to 1) for every node.
 */
public abstract class Tween implements Stepper
{
    private int duration;
    private Interpolator interpolator;

    public Tween(int duration)
    {
        this(duration, Easing.DEFAULT);
    }

    public Tween(int duration, Interpolator interpolator)
    {
        this.duration = duration;
        // A null interpolator means linear.
        this.interpolator = interpolator == null ? Easing.DEFAULT : interpolator;
    }

    protected abstract void apply(PageRegistry node, double previousVal, double animationVal);

    /** The state is the time already run, in milliseconds. */
    public int step(ArrayList nodes, int state, int elapsed)
    {
        if (state < 0) return state;
        // Clamped to the duration, so the last frame lands exactly on 1. With duration 300, state
        // 250 and elapsed 100, now is 300, val is 1, and -1 is returned.
        long now = Math.min((long)state + elapsed, (long)Math.max(duration, 0));
        // With a duration of 0 or less, a single frame goes from 0 to 1 and finishes.
        double prev = duration <= 0 ? 0 : interpolator.interpolate((double)state / duration);
        double val = duration <= 0 ? 1 : interpolator.interpolate((double)now / duration);
        if (nodes != null)
        {
            for (int i = 0; i < nodes.size(); i++)
            {
                // Every node is cast to PageRegistry; any other type throws ClassCastException.
                apply((PageRegistry)nodes.get(i), prev, val);
            }
        }
        return now >= duration ? -1 : (int)now;
    }
}
