package com.draratro.spe.bdj.animation;

import java.util.ArrayList;

/**
 * This Interface may be implmented by any class that needs to be invoked
 * on a frame by frame basis.  Animators drive objects that implement
 * this interface, such as BaseAD.
 */

public interface Stepper {

    /** Animators call this routine on a regular basis to update all components.
     *
     * @param components All components included in the current animation.
     *       They are passed thru to allow the stepper to update itself
     * @param lastResult The return value that the Stepper last returned (or 0 on first invocation)
     * @param timeSinceLastStep How many milliseconds since the last invocation
     * @return   Negative Integer values indicate that the step wants to stop
     *           Any other value indicates the step wants to continue
     */
    public int step (ArrayList components, int lastResult, int timeSinceLastStep);
}
