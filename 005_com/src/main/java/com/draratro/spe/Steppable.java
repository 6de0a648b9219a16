package com.draratro.spe;

/**
 * An interface for things that can be stepped, once or by a given amount.
 */
public interface Steppable {
    /**
     * Advances by one step, and tickBy advances by the given amount.
     */
    public void tick();
    public void tickBy(int amount);
}
