package com.draratro.spe.bdj.animation;

/**
 * Interpolators used by the menus.
 */
public class Easing
{
    /** Linear. */
    public static final Interpolator DEFAULT = new Interpolator() {
        public double interpolate(double t) { return t; }
    };

    /** Quadratic ease out: fast start, slow end. */
    public static final Interpolator EASE_OUT = new Interpolator() {
        // t = 0.5 gives 0.75; 0 gives 0 and 1 gives 1.
        public double interpolate(double t) { return 1 - (1 - t) * (1 - t); }
    };
}
