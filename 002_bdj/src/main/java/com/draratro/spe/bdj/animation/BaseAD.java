package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Resource;

import java.util.ArrayList;

/**
 * Base class for classes implementing the Stepper interface.<p>
 * Typically animations require a duration (unless it is a one-off thing, like Move)
 * so this class provides a duration for its subclasses, as well as a default interpolator <p>
 */
public abstract class BaseAD implements Stepper, Interpolator
{
    private Interpolator controller; ///< For the interpolate method, defaults to linear
    private int duration;     ///< How long the animation takes in milliseconds
   
    /**
     * Constructs a new animation with the specified duration (in ms)
     * The animation effect will be linear
     */
    public BaseAD(int ms) {
        // Using this as the controller makes interpolate() below the default, a linear easing.
        controller = this;
        duration = ms;
    }

    /**
     * Constructs a new animation with the specified duration (in ms)
     * The animation effect will use the specified Interpolator, allowing for custom
     * easing effects
     */
    public BaseAD(int ms, Interpolator eased) {
        controller = eased;
        duration = ms;
    }

    /**
     * Method from Stepper interface, provides the animation effect.
     * 
     * time is the elapsed time of the animation and delta the time passed in this frame;
     * both ends are turned into completion ratios (time/duration), run through the
     * controller and passed on to apply().
     * 
     * @return the new elapsed time, or -1 once the animation is finished
     */
    public int step(ArrayList resources, int time, int delta) {
    	double start;
    	double end;

    	// A negative time means the animation was already finished; nothing is applied.
    	if(time < 0) {
    		return -1;
    	}
    	
    	// Zero delta or zero duration jumps straight to the end state, which also avoids dividing
    	// by a zero duration below.
    	if(delta == 0 || duration == 0) {
    		for(int i = 0; i < resources.size(); i++) {
    			apply((Resource)resources.get(i), 0, 1);
    		}

			return -1;
    	}
    	
   		// The sum is stored in a double, but the overflow test still catches int wrap-around of
   		// time + delta.
   		end = time + delta;
   		
   		/* handle overflows */
   		if(end < time) {
   			end = Integer.MAX_VALUE;
   		} 
    	// Both ratios are capped at 1 so apply() never sees progress past the end; e.g. time 900,
    	// delta 200, duration 1000 gives start 0.9 and end 1.0.
    	start = (double)time / (double)duration;
    	end = (double)end / (double)duration;
    	
    	if(end > 1) {
    		end = 1.0;
    	}
    	if(start > 1) {
    		start = 1.0;
    	}
    	
	    for(int i = 0; i < resources.size(); i++) {
	        // The controller runs after the clamp, so easings are only ever fed values in [0, 1].
	        apply((Resource)resources.get(i), controller.interpolate(start), controller.interpolate(end));
	    }
    
		// The frame that reaches the end still gets applied; -1 is returned only on the call after
		// time has passed duration.
		if(time > duration) {
			return -1;
		}
	
		return time+delta;
    }
    
    /**
     * Method from Interpolator interface, specifies the animation's easing effect (i.e. how fast/slow it evolves over time).
     *  
     *  @param    alpha    A decimal number, at the end of the time absolute time this will be 1
     *  @return  This implementation will apply no easing effect.
     */
    public double interpolate(double alpha) {
        return alpha;
    }
    
    /**
     * Subclasses must provide an implementation to this method, which provides the actual animation effect.  
     * 
     * This method will typically use the change in the interpolation (from start to end) to modify
     * the specified resource.
     */
    protected abstract void apply(Resource prop, double start, double end);    

    /**
     * You might want to lengthen/shorten the animation duration if you have a limited one-off animation
     * that suddenly needs to be accelerated up (or down).
     * In general it's good to avoid this, unless you know what you're doing
     * ( owner.setDuration( owner.getDuration() / 3 ); )
     */
    public void setDuration(int duration) {
	    this.duration = duration;
    }

    /**
     * 
     * @return The duration of the animation in milliseconds
     */
    public int getDuration() {
        return duration;
    }
    
    /**
     * Sets the interpolator that is used for calculating the animation's easing effects.
     * Invoking setController again during the animation might cause sudden jumps in the progress.
     * 
     * @param controller  The controller, you can create this yourself implementing Interpolator,
     *                    or by using the "Easings" class. 
     */			
    public void setController(Interpolator controller) {
        this.controller = controller;
    }
    
    /**
     * @return The current controller in use for this animation, either the constructor's or that
     *         defined by setController. 
     */
    public Interpolator getController() {
        return controller;
    }

}
