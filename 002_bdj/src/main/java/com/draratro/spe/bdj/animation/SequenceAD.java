/*
 * Runs one stepper to completion, then a second. Each stepper's own time is kept in stage, while
 * the returned time only marks the phase: 1 while the first runs, 2 while the second runs, -1 once
 * both have finished.
 */
package com.draratro.spe.bdj.animation;

import java.util.ArrayList;

/** Sequentially play a pair of animations
 */
public class SequenceAD implements Stepper {
    private Stepper first      = null;
    private Stepper second     = null;
    private int stage          = 0;
    
    public SequenceAD(Stepper a, Stepper b) throws IllegalArgumentException {
        if(a == null || b == null) throw new IllegalArgumentException("SequenceAD cannot have a null animation for A or B");
        first = a;
        second = b;
    }
    
    public int step(ArrayList resources, int time, int timePass) {
        // A time of 0 restarts the sequence from the first stepper.
        if(time == 0) {
            time = 1;
            stage = 0;
        }
        
        if(time == 1) {
            stage = first.step(resources, stage, timePass);
            // A negative result ends that stepper, and the next one then starts at time 0.
            if(stage < 0) {
                time = 2;
                stage = 0;
            }            
        } else {
            stage = second.step(resources, stage, timePass);      
            if(stage < 0) {
                time = -1;
                stage = 0;
            }      
        }
        
        return time;
    }
    
}
