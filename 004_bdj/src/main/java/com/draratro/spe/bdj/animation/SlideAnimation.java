package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.AlphaNode;
import com.draratro.spe.bdj.ui.ProgressIndicator;
import com.draratro.spe.bdj.ui.TimecodeTexture;

import java.util.ArrayList;

/**
 * The <code>SlideAnimation</code> moves nodes horizontally towards the
 * position given by a progress value, updating the markers, the target
 * indicator and a timecode display on the way.
 */
public class SlideAnimation implements com.draratro.spe.bdj.animation.Stepper
{
    /** <code>startValue</code> - when the progress is 0.0 */
    private int startValue=0;

    /** <code>range</code> - the span covered as the progress goes from 0.0 to 1.0 */
    private int range=1;

    /** <code>minStep</code> - the smallest step to zoom */
    private double minStep = 0.1;

    /** <code>stepSize</code> - the actual stepsize to zoom */
	private double stepSize = minStep;

    /** <code>timer</code> - a timer showing current value in human readable form */
	private TimecodeTexture timer = null;

    /** <code>progress</code> - the target position as a number between 0.0 and 1.0 */
	private double progress = 0;         // initial progress

    /** <code>timeScale</code> - variable to convert step (zoom) to timecode */
    private long timeScale = 1;

	// lft and rgt markers for slider track animation
	private ProgressIndicator leftMarker;
	private ProgressIndicator rightMarker;
	private ProgressIndicator target;

	public SlideAnimation( int startValue, int range, TimecodeTexture timer,  long timeScale,
							ProgressIndicator leftMarker, ProgressIndicator rightMarker, ProgressIndicator target )

	{
		this.startValue = startValue;
		this.range = range;
		this.timer = timer;
		this.timeScale = timeScale;
		this.leftMarker = leftMarker;
		this.rightMarker = rightMarker;
		this.target = target;
	}

	public synchronized void setProgress( double progress)
	{
		this.progress=progress;

 		if ( this.progress < 0.0) this.progress = 0.0;
		if (this.progress > 1.0 ) this.progress = 1.0;
	}

	/**
	 * Always returns 0, so this stepper never reports finished; a parent runner keeps running
	 * until it is stopped.
	 */
	public int step( ArrayList nodes, int state, int elapsed)
	{
		// Distance covered this frame; stepSize is in pixels per millisecond.
		double stepLength = elapsed*stepSize;
		double targetValue = startValue + progress*range;
		for ( int i=0; i< nodes.size(); i++)
		{
		   // The target indicator is skipped and every other AlphaNode is moved toward the same x.
		   if ( nodes.get( i) != target && nodes.get(i) instanceof AlphaNode)
		   {
		      AlphaNode nodeStep = (AlphaNode)nodes.get(i);
		      double curValue = nodeStep.getX();
   			// already at the target value
		      if ( curValue == targetValue)
		      {
		    	 if ( rightMarker != null)
		    	 {
		    		 rightMarker.setAlpha( 0.5);
		    	 }
		    	 if ( leftMarker != null)
		    		 leftMarker.setAlpha( 0.5);

				  nodeStep.setFinished( true);
		      }
		      else
		      {
		    	  double newValue = 0;

		    	  if ( curValue < targetValue)
		    	  {
		    		  // about to step up
		    		  newValue = Math.min( curValue + stepLength, targetValue);
		    		  if (  rightMarker != null)
		    		  {
		    			  rightMarker.setAlpha( 1.0);
		    		  }
		    		  if ( leftMarker != null)
		    		  {
		    			  leftMarker.setAlpha( 0.5);
		    		  }
		    	  }
		    	  else
		    	  {
		          		// about to step down
		        	  newValue = Math.max( curValue - stepLength, targetValue);

		        	  if ( leftMarker != null)
		        		  leftMarker.setAlpha( 1.0);

		        	  if (rightMarker != null)
		        	  {
		        		  rightMarker.setAlpha( 0.5);
		        	  }
		    	  }

		    	  nodeStep.setPosition ( newValue, nodeStep.getY());

		    	  // target and timer are used without a null check, unlike the markers.
		    	  target.setRegion(0, 0, (newValue-startValue)/range, 1);
   			  // Maps position back to a 0 to 1 fraction and scales it to time. Example: start 100,
   			  // range 400, x 300, scale 1000 gives 500.
   			  timer.setTime(( long)((newValue-startValue)/range*timeScale));

		    	  // Speed grows with the distance still to go, measured before this move, and is
		    	  // never below minStep.
		    	  stepSize = Math.max( minStep, Math.abs( curValue-targetValue)/range );
		      }

		   }
		}
		return 0;
	}

	public void setTimeScale( long scale)
	{
		timeScale = scale;
	}

	public void setMinStep( double minStep)
	{
		// Applies to later speed updates only; the current stepSize is kept.
		this.minStep = minStep;
	}

	public void resetStepSize()
	{
		// Zero speed freezes the nodes for the next step; the step after that sets the speed from
		// distance and minStep.
		stepSize = 0;
	}
}
