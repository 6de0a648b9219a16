package com.draratro.spe.bdj.animation;

// Maps linear animation progress to eased progress
public interface Easing {
    // Function that maps animation progression with non-linear progression
    public double ease(double progress0to1);
}
