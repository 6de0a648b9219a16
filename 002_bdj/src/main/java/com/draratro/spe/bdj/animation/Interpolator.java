package com.draratro.spe.bdj.animation;

/**
 * This is a function which describes how much an animation will have reached at a
 * given time from its start
 * 
 * If the interpolation graph is represented by a function <i>f(x)</i>,
 * the <i>time</i> value is on the <b>x-axis</b>, represented by <i>t</i>, and the
 * <b>y-axis</b> represents the <i>alpha</i>, i.e. how far the animation has 
 * reached at that moment in time.
 * 
 * For example: 
 * <ul>
 * <li><i>f(x) = t</i>    : Linear animation</li>
 * <li><i>f(x) = t^2</i>  : Accelerating animation, starts slow, then speeds up naturally</li>
 * </ul>
 */

public interface Interpolator {
    /**
    * Return the completion percentage of the animation at the specified
    * time in relation to the animation start. 
    * 
    * @param time    A decimal number, at the end of the time absolute time this will be 1
    * @return        Normally the same as the argument, but could - and very likely should - be altered to
    *                display an accelerating/decelerating animations.
    */
   public double interpolate(double time);
}
