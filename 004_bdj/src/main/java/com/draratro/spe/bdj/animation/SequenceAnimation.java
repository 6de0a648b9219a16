package com.draratro.spe.bdj.animation;

import java.util.ArrayList;

/**
 * The <code>SequenceAnimation</code> class logically performs the specified
 * Steppers in A,B order (that is { A until complete } THEN { B until complete
 * }
 */
public class SequenceAnimation implements Stepper
{
    private Stepper first = null;
    private Stepper second = null;

    // Track the step result from the child so we can determine whether the
    // sequence is ended or not
    private int childResult = 0;
    
    /**
     * Create a composite step animation from A to B
     */
    public SequenceAnimation( Stepper a, Stepper b) throws IllegalArgumentException
    {
        if ( a == null || b == null)
            throw new IllegalArgumentException("SequenceAD cannot have a null animation for A or B");
            
        this.first = a;
        this.second = b;            
    }
	
	public int step(ArrayList nodes, int stepCount, int elapsed)
	{		
	    // stepCount is this sequence's own state: 0 means just started, 1 running the first
	    // animation, 2 the second, -1 finished.
	    int returnValue = stepCount;
	    
	    if ( returnValue == 0)
	    {
	        returnValue = 1;
	        // The child's state is reset so each pass through the sequence restarts both children.
	        childResult = 0;
	    }
	    
		if ( returnValue == 1 )
		{
		    childResult = first.step(nodes,childResult,elapsed);
		    if ( childResult < 0)
		    {
		        childResult = 0;
		        // The second animation begins on the next step, so the time of this frame is not
		        // passed on to it.
		        returnValue = 2;
		    }
		}
		else
		{
		    childResult = second.step(nodes,childResult,elapsed);
		    if ( childResult < 0)
		    {
		        // Negative tells the parent the whole sequence is finished.
		        returnValue = -1;
		        childResult = 0;
		    }
		}
		
		return ( returnValue);	
	}	
}
