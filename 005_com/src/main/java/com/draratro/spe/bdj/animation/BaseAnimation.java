package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.IdentifiedResource;

import java.util.ArrayList;

/**
 * Serves as its own linear easing, so every subclass can be eased without an Easing argument.
 */
public abstract class BaseAnimation implements Animation, Easing {

    private Easing easing;
    private int duration;

    public BaseAnimation(int duration, Easing easing) {
        this.easing = easing;
        this.duration = duration;
    }

    public BaseAnimation(int duration) {
        this.easing = this;
        this.duration = duration;
    }

    /**
     *  This implementation ensures that easing and other general code related to the animation has been executed
     *  and more importantly it doesn't forget to finish the animation (if needed)
     */
    public int update(ArrayList el, int elapsedTime, int timeIncrement) {

        // Animation already finished
        if (elapsedTime<0)
            return -1;

        // Setting to final state?
        if (timeIncrement==0 || duration==0) {
            // A zero increment or zero duration jumps straight to the final state and ends.
            for (int i=0; i<el.size(); i++)
                applyProgress((IdentifiedResource)el.get(i),0,1.0);
            return -1;
        }

        int nextTime = elapsedTime + timeIncrement;
        // An int overflow wraps to a negative number; clamping keeps progress increasing.
        if (nextTime<elapsedTime)
            nextTime = Integer.MAX_VALUE;

        // Progress fractions are clamped to 1 so easing is never given values past the end.
        double stabStart = ((double)elapsedTime) / duration;
        double stabEnd = ((double)nextTime) / duration;

        if (stabEnd>1.0)
            stabEnd = 1.0;
        if (stabStart>1.0)
            stabStart = 1.0;

        for (int i=0; i<el.size(); i++) {
            applyProgress((IdentifiedResource)el.get(i),easing.ease(stabStart),easing.ease(stabEnd));
        }

        // Keep going while the elapsed time has not passed the duration
        return (elapsedTime<=duration) ? (elapsedTime + timeIncrement) : -1;

    }

    /**
     *  By making this the default way of easing an animation we ensure that all animations allow easing
     */
    public double ease(double t0) {
        return t0;
    }

    /**
     *  Applies the eased progress of the animation to a resource
     * @param ir affected resource
     * @param start eased progress at the start of the step
     * @param stop eased progress at the end of the step
     */
    protected abstract void applyProgress(IdentifiedResource ir, double start, double stop);


    public void setDuration(int d) { duration = d; }
    public int getDuration() { return duration; }
    public void setEasing(Easing e) { easing = e; }
    public Easing getEasing() { return easing; }
    
}
