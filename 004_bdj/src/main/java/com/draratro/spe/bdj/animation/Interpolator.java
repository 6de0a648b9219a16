package com.draratro.spe.bdj.animation;

/**
 * Maps the elapsed share of an animation (0 to 1) to the share of its change.
 */
public interface Interpolator
{
    /**
     * Tween calls it with values from 0 to 1 inclusive.
     */
    public double interpolate(double time);
}
