package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.TimecodeTexture;

import java.util.ArrayList;

/**
 * Moves ScrollArrows towards the position given by the current progress.
 * While an arrow is catching up, the highlight on the side it moves to is raised,
 * the anchor is cropped and the clock is updated to match the arrow's position.
 */
public class SyncAD implements Stepper {
    private int startTime = 0;             ///< X position that corresponds to progress 0
    private int speed = 1;				   ///< Distance covered between progress 0 and progress 1
    private double minStep = 0.1;		   ///< Minimum step factor used when traversing, defaults to 0.1
    private double currentStep = minStep;  ///< Current step that will be taken in normal stepping mode
    private TimecodeTexture clock = null;  ///< Receives the time matching the arrow's position
    private double progress = 0;
    private long timeScale = 1;            ///< Conversion factor between progress and clock time
    private TexturedWidget rightHighlight;         ///< Highlighted while the arrow moves to the right
    private TexturedWidget leftHighlight;               ///< Highlighted while the arrow moves to the left
    private TexturedWidget anchor;  //!< Cropped to the arrow's position; never moved itself
                   
    /**
     * Constructor
     * 
     * @param startTime X position that corresponds to progress 0
     * @param speed Distance covered between progress 0 and progress 1
     * @param anchor Widget that is cropped to follow the arrow
     */
    public SyncAD(int startTime, int speed, 
            TimecodeTexture clock, long timeScale, 
            TexturedWidget left, TexturedWidget right,
            TexturedWidget anchor) {
        
        this.startTime = startTime;
        this.speed = speed;
        this.clock = clock;
        this.timeScale = timeScale;
        this.leftHighlight = left;
        this.rightHighlight = right;
        this.anchor = anchor;
    }
    
    /** Sets the progress, clamped to [0, 1] */
    public synchronized void setProgress(double d){
        progress = d;
        if(progress < 0) progress = 0;
        if(progress > 1) progress = 1;
    }
        

    public int step(ArrayList resources, int time, int delta) {
        double targetX = 0;
        double curX = 0;
        double step = 0;        
        
        // Movement per frame scales with the frame time, so the arrow's speed does not depend on
        // frame rate.
        step = (double)delta * (double)currentStep;       
        // Progress 0 maps to startTime and progress 1 to startTime + speed.
        targetX = (double)startTime + ((double)progress * (double)speed);

        for(int i = 0; i < resources.size(); i++) {
            if(resources.get(i) != anchor && (resources.get(i) instanceof Widget)) {
                Widget curLine = (Widget)resources.get(i);
                curX = curLine.getX();
                // Exact equality is reachable because the min/max below land exactly on targetX.
                if(curX == targetX) {
                    /* arrived at desired value, set frame into "normal" mode */
                    if(rightHighlight != null) rightHighlight.setAlpha(0.5);
                    if(leftHighlight != null) leftHighlight.setAlpha(0.5);
                    curLine.setEnabled(true);
                } else {
                    double newX = 0;
                    /* adjust left/right until tracker has caught up */
                    if(curX < targetX) {
                        newX = Math.min(curX + step, targetX);
                        if(rightHighlight != null) rightHighlight.setAlpha(1);
                        if(leftHighlight != null) leftHighlight.setAlpha(0.5);
                    } else {
                        newX = Math.max(curX - step, targetX);
                        if(leftHighlight != null) leftHighlight.setAlpha(1);
                        if(rightHighlight != null) rightHighlight.setAlpha(0.5);
                    }
                    curLine.setPosition(newX, curLine.getY());
                    // The anchor is cropped to the fraction of the range the arrow has covered;
                    // anchor and clock must not be null once an arrow moves.
                    anchor.setCrop(0.0, 0.0, (newX - startTime)/speed, 1.0);
                    clock.setTime((long)((newX - startTime)/speed * timeScale));                    
                    // The next step grows with the remaining distance, as a fraction of speed, so
                    // distant targets are approached faster, but it never drops below minStep.
                    currentStep = Math.max(minStep, Math.abs(curX - targetX)/speed);
                }
            }
        }
        // Always returns 0, so this stepper never ends by itself.
        return 0;
    }
    
    /**
     * Allows for changing the clock's conversion ratio	between progress and clock time
     * By default it's 1:1 so adjust accordingly
     */
    public void setTimeScale(long r) {
        this.timeScale = r;
    }
    
    /**
     * Sets the smallest step factor the arrow moves with.
     * Larger values keep the marker closer to the right spot,
     * smaller values give more of a sense of lag.
     */
    public void setMinStep(double min) {
        minStep = min;
    }
    
    /**
     * Sets the current step to 0, so the arrow does not move on the next step;
     * the step is recomputed after that.
     */
    public void resetStep() {
        currentStep = 0;
    }
}
