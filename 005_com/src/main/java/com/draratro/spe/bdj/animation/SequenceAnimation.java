/*
 * Runs two animations one after the other on the same elements. The returned state goes from 0 to
 * 1 while first runs, 2 while second runs, and -1 when both are done. Callers must pass that state
 * back in, while cursor carries the current child's elapsed time between calls.
 */
package com.draratro.spe.bdj.animation;

import java.util.ArrayList;

public class SequenceAnimation implements Animation {

    private Animation first = null;        
    private Animation second = null;
    
    private int cursor = 0;

    public SequenceAnimation(Animation a, Animation b) 
            throws IllegalArgumentException {
        if (a==null || b==null)
            throw new IllegalArgumentException("SequenceAD cannot have a null animation for A or B");
        first = a;
        second = b;
    }

    public int update(ArrayList a, int state, int step) {
        //begin 
        if (state==0) {
            state = 1;
            cursor = 0;
        }

        // The call in which first finishes does not advance second.
        if (state==1) {
            cursor = first.update(a, cursor, step);
            if (cursor<0) {
                //end of first animation
                cursor = 0;
                state = 2;
            }
        } else {
            cursor = second.update(a, cursor, step);
            if (cursor<0) {	
                cursor = 0;
                state = -1;
            }
        }

        return state;
    }
    
}
