package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Resource;

import java.util.ArrayList;

/**
 * Drives a group of components and steppers at a target frame rate.
 * Each Animator has any number of any type of components, including
 * other animators.  The animators form a tree structure in a
 * manner similar to the composite design pattern.  Each Animator runs
 * in the same manner, so the notion of a parent vs. child is just
 * relative.
 */

public class Animator extends Resource implements Runnable, Stepper
{
    /**
     * Not referenced in this class.
     */
    private static final boolean enabled = true;

    /** Number of milliseconds between animation frames */
    private long frameIntervalMs = 30;
    /** Timestamp of the last frame rendering */
    private long lastFrameTime = 0;
    /** Minimum number of milliseconds to sleep between frames */
    private static long minSleepMs = 4;
    /**
     * Not referenced in this class.
     */
    private static int maxSteps = 999;
    /** Keep track of how frequently we are achieving animator fps target */
    private long framesRun = 0;
    /**
     * Frames skipped because the loop fell behind; adjustFrameInterval uses this to slow the frame
     * rate.
     */
    private long droppedFrames = 0;
    /** List of all animators so they can all be stopped */
    private static ArrayList allAnimators = new ArrayList ();
    /** Current setting for redrawing */
    private static boolean redrawEnabled = true;
    /** Current setting for bypassing animations entirely */
    private static boolean instantMode = false;
    /**
     * Current setting for skipping redraws on components.  This allows
     * stopping redraws on one animator while leaving others uneffected
     */
    private boolean redrawSuppressed = false;

    /** Set of all components under this animator (could be animators) */
    private ArrayList components = new ArrayList ();
    /** List of rectangles that were modified by all the components this cycle */
    private ArrayList pendingRegions = new ArrayList ();
    /** List of rectangles to redraw as calculated in the main animation loop */
    private ArrayList redrawRegions = new ArrayList ();
    /** Set of all objects in this animation that will modify components */
    private ArrayList steppers = new ArrayList ();
    /** The value of the elapsedTime that the stepper will wait until drawn */
    private ArrayList stepDelays = new ArrayList ();

    /** While paused, the run loop jumps to the final frame and ends */
    private boolean paused = false;

    /** Flag indicating that the animation tree is locked for single thread access */
    private static boolean locked = false;

    /**
     * Animations run frame by frame and are redrawn.
     */
    public static final int MODE_ANIMATE = 0;
    
    /**
     * All animations skip to their final frame without redrawing.
     */
    public static final int MODE_INSTANT = 1;
    
    /**
     * All animations skip to their final frame and are redrawn.
     */
    public static final int MODE_INSTANT_REDRAW = 2;

    /** This will be flagged whenever the run() routine should finish up a run */
    private boolean stopRequested = false;
    /** Flag will be TRUE in the run routine after a start and until the termination routine */
    private boolean active = false;
    
    /** Last return value of each stepper (part of the parameter/return value to Stepper.step() */
    private int[] stepResults;
    
    /** Time at which the next frame is due */
    private long nextFrameTime = 0;
    
    /** Milliseconds elapsed since the run started, used to delay steppers */
    private long elapsedTime = 0;

    /** Tracks whether this animator has been started and not yet stopped */
    private boolean running = false;


    /** @param id Name of this animator */
    public Animator(String id) throws IllegalArgumentException
    {
        // Every animator is registered here so that stopAll can reach it.
        super(id);

        //  Add a reference of this animator so it can be stopped later
        allAnimators.add(this);
    }

    
    
    /** Returns true if the animation tree can be locked, false if already locked */
    protected static synchronized boolean tryLock() {
        // The check and the set happen together under the class lock, so only one thread at a time
        // can hold the tree.
        if (locked) return false;
        locked = true;  return true;
    }

    /** Unlocks the animation tree, allowing other animators to run on other components */
    public static synchronized void unlock() {
        locked = false;
    }

    /**
     * Switch modes, forcing synchronization with the rendering thread
     *
     * @param newMode MODE_ANIMATE, MODE_INSTANT or MODE_INSTANT_REDRAW
     * @see com.draratro.spe.bdj.animation.Animator#MODE_ANIMATE
     */
    public static void setMode(int newMode) throws IllegalArgumentException {
        // Holding the tree lock means the mode changes between frames, never in the middle of a
        // step or a redraw.
        waitForLock();
        switch(newMode) {
            case MODE_ANIMATE:
                redrawEnabled = true;   instantMode = false;    break;
            case MODE_INSTANT:
                redrawEnabled = false;  instantMode = true;     break;
            case MODE_INSTANT_REDRAW:
                redrawEnabled = true;   instantMode = true;     break;
            default:
                // The lock is released before throwing, or every animator would spin forever in
                // tryLock.
                unlock();
                throw new IllegalArgumentException("Animation.setMode " + newMode + " Unknown Mode");
        }
        unlock();
    }
    
    /** Obtains the exclusive lock on the animation tree */
    public static void waitForLock () {
        while (! tryLock()) try { Thread.sleep(3); } catch (Exception ignore) {};
    }

    /** Requests all animators terminate their run loops, and returns when they have done so */
    public static void stopAll () { 
       // All stop requests go out first, and then the method waits, so the animators wind down in
       // parallel rather than one after another.
       for (int i = 0; i < allAnimators.size(); ++i) ((Animator)allAnimators.get(i)).requestStop();
       for (int i = 0; i < allAnimators.size(); ++i) while (((Animator)allAnimators.get(i)).isActive()) {
           try { Thread.yield(); } catch (Exception ignore) {};
       }
    }

    /**
     * This is a component which should be included in any step while it runs
     *  Multiple components may be added.
     * @param component The component
     */
    public void addComponent(Resource component) {
        components.add (component);
    }

    /**
     * This is a component identified by a Name which should be included in 
     *  any step while it runs.  Multiple components may be added.
     * @param id The id of the component to add
     * @see com.draratro.spe.bdj.ui.Resource#getById(java.lang.String)
     */
    public void addComponent(String id) {
        addComponent(Resource.get(id));
    }

    /**
     * Removes ALL added components 
     */
    public synchronized void clearComponents() {
        components.clear();
    }

    /**
     * Removes ALL steppers 
     */
    public synchronized void clearSteppers() {
        steppers.clear();
        stepDelays.clear();
    }

    /**
     * Adds a new stepper to this animation
     * @param stepper The stepper to add
     * @see Stepper
     */
    public void addStepper(Stepper stepper) {
        steppers.add(stepper);
        // The result array is rebuilt to the new size, which resets every earlier stepper's last
        // result to 0.
        stepResults = new int[steppers.size()];
        stepDelays.add(new Long(0));
    }

    /**
     * Adds a new stepper to this animation that will not run until the animation has looped for that many elapsed
     * milliseconds.
     * @param stepper The stepper to add
     * @param startTime The number of milliseconds since the animator start time that this stepper will be added
     * @see Stepper
     */
    public void addDelayedStepper(Stepper stepper, long startTime) {
        steppers.add(stepper);
        stepResults = new int[steppers.size()];
        // A delayed stepper's result stays 0 until it first runs, which counts as still going and
        // keeps the animator alive.
        stepDelays.add(new Long(startTime));
    }

    /**
     * Runs this animator on a single component passed
     * @param component The component to step.
     * @see com.draratro.spe.bdj.animation.BaseAD
     */
    public void runComponent (Resource component) {
        // The shared list is cleared and refilled rather than replaced.
        components.clear();
        if (component != null) {
            components.add(component);
        }
        run();
    }

    /**
     * Runs a group of components passed
     * @param newComponents Components to step.
     * @see com.draratro.spe.bdj.animation.BaseAD
     */
    public void runComponents (ArrayList newComponents) {
        if (newComponents != null)
            components = newComponents;
        else
            components.clear();
        run();
    }

    /**
     * Runs the animation loop until all steppers finish or a stop is requested.
     * @see Runnable#run()
     */
    public void run() {
        // Resets the flags so an animator can be run again after a stop.
        stopRequested = false;
        active = true;

        int status = 0;
        boolean lockHeld = false;

        initializeRun();

        running = true;

        try {

            // Ends when a stop is requested or when step reports that every stepper has finished.
            while (!stopRequested && status >= 0) {

                while (! tryLock()) try { Thread.sleep(2); } catch (Exception ignore) {};
                lockHeld = true;

                //  If we are not going directly to the last frame of the
                //  animation, then skip thru frames until we arrive
                if (!instantMode && !paused) {
                    long currentTime = System.currentTimeMillis();
                    if (nextFrameTime <= currentTime) {
                        if (lastFrameTime == 0) {
                            // The first frame is passed one full interval as its elapsed time
                            // rather than the time since the epoch.
                            lastFrameTime = currentTime - frameIntervalMs;
                        }

                        status = step(null, status, (int)(currentTime - lastFrameTime));

                        //  See how many frames have to be skipped if the renderer
                        //  is busy with other things, and update framesRun count
                        long skipFrames = 0;
                        // Catches up when the loop is late. With a 30 ms interval, next frame 1000
                        // and now 1070: skip 2, next frame 1090.
                        if (frameIntervalMs > 0)
                            skipFrames = (currentTime - nextFrameTime) / frameIntervalMs;
                        droppedFrames += skipFrames;
                        nextFrameTime += frameIntervalMs * (1 + skipFrames);
                        framesRun++;
                        lastFrameTime = currentTime;
                    }
                }
                else {
                    //  In instant mode or while paused, jump straight to
                    //  the final frame and end the run
                    step(null, status, Integer.MAX_VALUE);
                    // One jump to the end finishes the run regardless of what the steppers
                    // returned.
                    status = -1;
                }

                if (redrawEnabled) {
                    //  Redraw the regions collected in the previous step
                    redrawRegions.clear();
                    // The regions from the old positions are kept and the new ones collected after
                    // the step are added, so both the vacated area and the new area are repainted.
                    redrawRegions.addAll(pendingRegions);
                    pendingRegions.clear();

                    //  Now update the new regions to redraw after final step
                    filterItems(pendingRegions);
                    redrawRegions.addAll(pendingRegions);

                    Display.redrawRegions(redrawRegions);
                }
                unlock();
                lockHeld = false;

                if (!instantMode && !paused) {
                    //  Sleep until its time for the next frame
                    try {
                        // Sleeps at least minSleepMs even when late, so that other threads get
                        // time.
                        Thread.sleep (Math.max(minSleepMs, nextFrameTime - System.currentTimeMillis()));
                    }
                    catch (InterruptedException ex) {
                        DebugLog.log ("Animation(" + getId() + ")" + ex.toString());
                    }
                }

            }

            // The rate is tuned only after timed runs; instant and paused runs do not reflect
            // frame timing.
            if (!instantMode && !paused) adjustFrameInterval();
        }
        catch (Throwable th) {
            DebugLog.log ("Animation(" + getId() + ").run: " + th);
            if (lockHeld) unlock();
        }

        active = false;
    }


    /**
     * Resets this animator and any nested animators, and records the regions as they stand now, so
     * the first redraw covers the starting state.
     */
    public void initializeRun() {
        try
        {
            for (int i = 0; i < stepResults.length; ++i) stepResults[i] = 0;
            for (int i = 0; i < steppers.size(); ++i) {
                if (steppers.get(i) instanceof Animator) {
                    ((Animator)steppers.get(i)).initializeRun();
                }
            }
            pendingRegions.clear();

            //  Collect the regions of the current state as the pending regions
            filterItems (pendingRegions);

            elapsedTime = 0;
            lastFrameTime = 0;
            // Set just in the past so that the first loop pass steps at once.
            nextFrameTime = System.currentTimeMillis() - 1;
        }
        catch (Throwable th) {
            DebugLog.log ("Animation(" + getId() + ").initializeRun: " + th);
        }
    }


    /**
     * Execute this animation and all subcomponents
     */
    public int step (ArrayList components, int lastResult, int timeSinceLastStep) {
        // Returns -1 only when every stepper's last result is negative; with no steppers it
        // returns -1 at once. Steppers still waiting for their delay keep their old result.
        int result = 1;
        elapsedTime += timeSinceLastStep;
        try {
            for (int i = 0; i < steppers.size(); ++i) {
                if (elapsedTime >= ((Long)stepDelays.get(i)).longValue()) {
                    // Steppers are given this animator's components, not the argument, which
                    // nested calls pass as null.
                    stepResults[i] = ((Stepper)steppers.get(i)).step (this.components, stepResults[i], timeSinceLastStep);
                }
                if (stepResults[i] >= 0) {
                    result = 0;
                }
            }
        }
        catch (Throwable th) {
            DebugLog.log ("Animation(" + getId() + ").step: " + th);
        }
        return (result != 0) ? -1 : 0;
    }

    /**
     * Collect from all components in this animation group all
     * regions that should be redrawn in this animation.
     * @return  A list of the regions that need redrawing
     */
    public ArrayList filterItems (final ArrayList pending) {
        // Returns the list unchanged, so nothing under this animator adds regions.
        if (redrawSuppressed) return pending;
        ArrayList pendingItems = pending;
        try {
            if (pendingItems == null) pendingItems = new ArrayList();
            for (int i = 0; i < components.size(); ++i) {
                ((Resource)components.get(i)).filterItems (pendingItems);
            }
            for (int i = 0; i < steppers.size(); ++i) {
                if (steppers.get(i) instanceof Animator) {
                    ((Animator)steppers.get(i)).filterItems (pendingItems);
                }
            }
            return pendingItems;
        }
        catch (Throwable th) {
            DebugLog.log ("Animation(" + getId() + ").getRedrawRegions: " + th);
        }
        return pendingItems;
    }

    /**
     * Called from any thread, stop the run method after the next completed cycle
     */
    public void requestStop () {
        stopRequested = true;
    }

    public void adjustFrameInterval() {
        // Retunes only after more than 20 frames. For example, 30 run and 10 dropped give 0.75 +
        // 0.1 = 0.85, so 30 ms becomes 35 ms. The added 0.1 means that with no drops the interval
        // shrinks, from 30 to 27.
        if (framesRun > 20) {
            double frameRate = framesRun / ((double)framesRun + (double)droppedFrames);
            frameRate += 0.1;
            frameIntervalMs = (long)(frameIntervalMs * (1.0 / (double)frameRate));

            framesRun = 0;
            droppedFrames = 0;
        }
    }

    public boolean isActive() {
        return active;
    }

    public double getFps () {
        return 1000.0 / (double)frameIntervalMs;
    }

    /**
     * Makes a running loop jump to its final frame, waits until the run has ended, and then clears
     * the flag. If nothing is running it returns at once.
     */
    public void pause () {
        synchronized (this) {
            paused = true;
        }
        try {
            while (isActive()) {
                Thread.sleep(5);
            }
        }
        catch (InterruptedException ignore) {}
        synchronized (this) {
            paused = false;
        }
    }

    /**
     * Controls whether this animator and all child components should generate
     * pending regions for redraw actions, default is FALSE (auto redraw active).
     * @param suppress If TRUE, then no regions requiring redraw will be collected
     */
    public void setRedrawSuppressed(boolean suppress) {
        redrawSuppressed = suppress;
    }

    public synchronized void stop() {
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }
}
