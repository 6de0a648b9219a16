/*
 * Drives a group of steppers on a timed loop. run steps every registered Stepper with the
 * milliseconds since the last frame, lays out the target resources and asks Display to repaint the
 * affected regions, until every stepper reports a negative state. A class-wide lock flag
 * serialises frame work and setMode across all Animation instances. Nested Animation steppers are
 * initialised and laid out together with their parent. After a normally timed run, the frame
 * period is retuned from the measured lag.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Resource;

import java.util.ArrayList;

public final class Animation extends Resource implements Runnable, Stepper
{
    // frame period target, in milliseconds
    private long period = 30;

    /**
     * Frames run and whole periods missed since the last retune; adjustPeriod uses their ratio and
     * resets both once more than 20 frames are counted.
     */
    private long frameCount = 0;
    private long lagCount = 0;
    // list of all created Animation objects
    private static ArrayList instances = new ArrayList();

    /**
     * When true, each frame recomputes the layout regions and repaints them; setMode sets it.
     */
    private static boolean regionRedraw = true;
    // jump straight to the end of each animation instead of stepping frames
    private static boolean jumpMode = false;
    private boolean redrawDisabled = false;

    private ArrayList targets = new ArrayList();

    /**
     * regions holds the areas covered after the latest layout; prevRegions is reused each frame as
     * the union of the old and new areas.
     */
    private ArrayList regions = new ArrayList();
    private ArrayList prevRegions = new ArrayList();
    /**
     * steppers and stepStarts are parallel lists: stepStarts[i] is the elapsed millisecond at
     * which steppers[i] begins. addStepper adds 0, so all steppers start together.
     */
    private ArrayList steppers = new ArrayList();
    private ArrayList stepStarts = new ArrayList();

    private boolean stopped = false;

    /**
     * Shared by every instance and guarded only through the synchronized acquireLock and
     * releaseLock.
     */
    private static boolean locked = false;

    private boolean stopRequested = false;

    // stepper state, needs to be synchronized with stepper list
    private int[] stepResults;

    /**
     * nextDue is the wall-clock millisecond the next frame is due; elapsed sums the deltaT values
     * passed to step and is compared with stepStarts.
     */
    private long nextDue = 0;
    private long elapsed = 0;

    /**
     * Time of the previous frame; 0 means no frame has run yet.
     */
    private long lastTime = 0;

    /**
     * Lower bound on the sleep between frames, so the loop still yields when it is behind
     * schedule.
     */
    private static long minSleep = 4;

    public Animation(String id) throws IllegalArgumentException
    {
        super(id);

        instances.add(this);
    }

    /**
     * Non-blocking test-and-set; synchronizing on the class makes the check and the set one atomic
     * step.
     */
    private static synchronized boolean acquireLock()
    {
        if (locked)
        {
            return false;
        }
        else
        {
            locked = true;

            return true;
        }
    }

    public static synchronized void releaseLock()
    {
        locked = false;
    }

    /**
     * Mode 0 steps frames with region redraw, 1 jumps animations to their end without redraw, and
     * 2 jumps with redraw. The lock is held so the flags do not change in the middle of a frame.
     */
    public static void setMode(int mode) throws IllegalArgumentException
    {
        waitForLock();

        switch (mode)
        {
            // normal mode
            case 0:
                    regionRedraw = true;
                    jumpMode = false;
                    break;

            // jump mode
            case 1:
                    regionRedraw = false;
                    jumpMode = true;
                    break;

            // jump mode with region redraw
            case 2:
                    regionRedraw = true;
                    jumpMode = true;
                    break;

            default:
                // The lock is released before throwing, or an unknown mode would leave every
                // animation waiting on it.
                releaseLock();
                throw new IllegalArgumentException("Animation.setMode " + mode +
                    " Unknown Mode");
        }

        releaseLock();
    }

    /**
     * Polls every 3 ms and swallows interrupts, so it returns only once the lock is taken; the
     * caller must call releaseLock afterwards.
     */
    public static void waitForLock()
    {
        while (!acquireLock())
        {
            try
            {
                Thread.sleep(3);
            }
            catch (Exception e)
            {
            }
        }
    }

    public final void addTarget(Resource target)
    {
        targets.add(target);
    }
 
    public final void addStepper(Stepper stepper)
    {
        steppers.add(stepper);

        // A fresh array zeroes every stepper's state, so a stepper added mid-run restarts the
        // progress of the steppers already present.
        stepResults = new int[steppers.size()];
        stepStarts.add(new Long((long) 0));
    }

    public final void run()
    {
        stopRequested = false;

        int stepperState = 0;

        initializeRun();

        try
        {
            while (!stopRequested && stepperState >= 0)
            {
                while (!acquireLock())
                {
                    try
                    {
                        Thread.sleep(2);
                    }
                    catch (Exception e)
                    {
                    }
                }

                // Integer.MAX_VALUE as deltaT drives each BaseAD straight to newStep 1 in one
                // call; the state is then forced to -1 so the loop ends after this frame.
                if (jumpMode || stopped)
                {
                    step(null, stepperState, Integer.MAX_VALUE);

                    stepperState = -1;
                }
                else
                {
                    // normal frame based processing
                    long currentTime = System.currentTimeMillis();

                    if (nextDue <= currentTime)
                    {
                        // on first step through, pretend one period has passed
                        if (lastTime == 0)
                        {
                            // The first frame therefore gets deltaT equal to one period instead of
                            // 0, which BaseAD would treat as an instant jump to the end.
                            lastTime = currentTime - period;
                        }

                        stepperState = step(null, stepperState,
                            (int) (currentTime - lastTime));

                        long lagMult = 0;

                        if (period > 0)
                        {
                            // Whole periods this frame ran late: period 30, nextDue 1000 and a
                            // current time of 1065 give lagMult 2, so nextDue becomes 1090 and the
                            // missed slots are skipped.
                            lagMult = (currentTime - nextDue)/period;
                            lagCount += lagMult;
                        }

                        nextDue += period * (1 + lagMult);
                        frameCount += 1;

                        // update current time as the last encountered time
                        lastTime = currentTime; 
                    }
                }

                if (regionRedraw)
                {
                    // Old regions plus new ones are repainted, so both the areas a target left and
                    // the areas it now covers are redrawn.
                    prevRegions.clear();
                    prevRegions.addAll(regions);
                    regions.clear();
                    layout(regions);
                    prevRegions.addAll(regions);

                    Display.redrawAll(prevRegions);
                }

                // The lock is released before sleeping so other animations can run their frames in
                // between.
                releaseLock();

                if (!jumpMode && !stopped)
                {
                    try
                    {
                        Thread.sleep(Math.max(minSleep,
                                nextDue - System.currentTimeMillis()));
                    }
                    catch (InterruptedException ie)
                    {
                        DebugLog.log("Animation(" + getId() + ")" + ie.toString());
                    }
                }
            }

            // Jump and stopped runs return here, so they never retune the period.
            if (jumpMode || stopped)
            {
                return;
            }

            adjustPeriod();
        }
        catch (Throwable t)
        {
            DebugLog.log("Animation(" + getId() + ").run: " + t);
        }
    }

    private void initializeRun()
    {
        try
        {
            // clear existing stepper results
            for (int i = 0; i < stepResults.length; i++)
            {
                stepResults[i] = 0;
            }

            // recursively init sub animations
            for (int i = 0; i < steppers.size(); i++)
            {
                if (steppers.get(i) instanceof Animation)
                {
                    ((Animation) steppers.get(i)).initializeRun();
                }
            }

            regions.clear();
            layout(regions);

            elapsed = 0;
            lastTime = 0;
            // One millisecond in the past makes the first loop iteration due at once.
            nextDue = System.currentTimeMillis() - 1;
        }
        catch (Throwable t)
        {
            DebugLog.log("Animation(" + getId() + ").initializeRun: " + t);
        }
    }

    /**
     * Each stepper receives this animation's own targets and is stepped only once elapsed has
     * reached its start time. The result is -1 only when every stepper's latest state is negative.
     */
    public final int step(ArrayList computedTargets, int stepperState, int deltaT)
    {
        elapsed += deltaT;
        boolean done = true;

        try
        {
            for (int i = 0; i < steppers.size(); i++)
            {
                if (elapsed >= ((Long) stepStarts.get(i)).longValue())
                {
                    Stepper r = (Stepper) steppers.get(i);

                    stepResults[i] = r.step(targets, stepResults[i], deltaT);
                }

                // A stepper that has not started yet keeps state 0 and so keeps the animation
                // running.
                if (stepResults[i] >= 0)
                {
                    done = false;
                }
            }
        }
        catch (Throwable t)
        {
            DebugLog.log("Animation(" + getId() + ").step: " + t);
        }

        //return animation state
        if (done)
        {
            return -1;
        }
        return 0;
    }

    /**
     * Appends the regions of every target and nested animation to the given list, creating the
     * list when it is null, and returns it.
     */
    public final ArrayList layout(ArrayList newRegions)
    {
        if (redrawDisabled)
        {
            return newRegions;
        }

        try
        {
            if (newRegions == null)
            {
                newRegions = new ArrayList();
            }

            for (int i = 0; i < targets.size(); i++)
            {
                ((Resource) targets.get(i)).layout(newRegions);
            }

            // recursively check for nested animations
            for (int i = 0; i < steppers.size(); i++)
            {
                if (steppers.get(i) instanceof Animation)
                {
                    ((Animation) steppers.get(i)).layout(newRegions);
                }
            }
        }
        catch (Throwable t)
        {
            DebugLog.log("Animation(" + getId() + ").getRedrawRegions: " + t);
        }

        return newRegions;
    }

    /**
     * With no lag, a is 1 and the period shrinks by 1/1.1, so 30 becomes 27 after truncation. With
     * as many missed periods as frames, a is 0.5 and the period grows by 1/0.6, so 30 becomes
     * about 50.
     */
    private void adjustPeriod()
    {
        if (frameCount > 20)
        {
            double a = frameCount/(double) (frameCount + lagCount);
            double qa = (1.0/(a + 0.1));

            period *= qa;
            frameCount = 0;
            lagCount = 0;
        }
    }
}
