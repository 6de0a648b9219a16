package com.draratro.spe.bdj.animation;

import java.util.ArrayList;

/**
 * Implementations return the next elapsed time to pass back in, or a negative value once the
 * animation is done.
 */
public interface Animation {

    /**
     * combined with a timing/state mechanism
     * this control structure allows the implementation
     * of a change-state animation control
     *
     * @param elements elements affected by the animation
     * @param elapsedTime from the moment this animation started
     * @param increment increment from the time the update is called
     *
     * @return updated time for the current transition
     */
    public int update(ArrayList elements, int elapsedTime, int increment);
}
