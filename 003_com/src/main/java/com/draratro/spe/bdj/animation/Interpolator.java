/*
 * Maps a progress fraction to an eased progress value.
 */
package com.draratro.spe.bdj.animation;

public interface Interpolator
{
    public double ease(double pc);
}
