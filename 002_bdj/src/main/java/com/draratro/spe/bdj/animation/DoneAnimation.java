package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Resource;

import java.util.ArrayList;

/**
 * An animation that changes nothing on its target component.  Created
 * without parameters it finishes on its first step; created with a
 * duration it runs for that long without any effect.
 */

public class DoneAnimation extends BaseAD {
    
    /**
     * When true, step returns 1 immediately and never calls apply or the base timing.
     */
    private boolean finished = false;
    
    public DoneAnimation(int duration) {
        super(duration);
        finished = false;
    }

    public DoneAnimation() {
        // The duration is unused because the finished flag short-circuits step.
        super(1);
        finished = true;        //  finish on the first step
    }

    public int step(ArrayList components, int lastResult, int timeSinceLastStep) {
        if (finished) return 1;
        return super.step(components, lastResult, timeSinceLastStep);
    }
    
    protected void apply (Resource r, double d1, double d2) {
        //  Do nothing
    }
}
