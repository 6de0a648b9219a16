package com.draratro.spe.bdj.animation;

import java.util.ArrayList;

/**
 * One animation step: called each frame with the animated nodes, the value it returned last time
 * (0 at the start) and the milliseconds since the last frame. A negative return means finished.
 */
public interface Stepper
{
    /**
     * The time-based steppers return the milliseconds run so far until they finish.
     */
    public int step(ArrayList nodes, int state, int elapsed);
}
