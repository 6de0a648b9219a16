package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.IdentifiedResource;

import java.util.ArrayList;

/**
 * The synchronized playback mechanism for a group of sub-animations.
 */
public class AnimationGroup extends IdentifiedResource implements Runnable, Animation {
    /**
     * Always true, so setMode always takes and releases the shared lock.
     */
    private static final boolean ENABLED = true;

    /** The frame interval in ms. */
    private long frameInterval = 30;

    /** The time when beginning to run on the current frame in ms. */
    private long frameStartTime = 0;

    /** Minimum time to sleep between frames. */
    private static long minSleepMillis = 4;

    /** Number of frames */
    private long frameCount = 0;

    /** Number of dropped frames */
    private long droppedFrames = 0;

    /** The list of all <code>Animation</code> objects. */
    private static ArrayList instances = new ArrayList();

    /** A flag for determining if draw is enabled. */
    private static boolean drawEnabled = true;

    /** A flag for determining if skip is enabled. */
    private static boolean skipFrames = false;

    /** A flag for determining if we should suppress re-drawing. */
    private boolean suppressRedraw = false;

    private ArrayList components = new ArrayList();

    private ArrayList redrawRegions = new ArrayList();
    private ArrayList dirtyRegions = new ArrayList();

    private ArrayList subAnimations = new ArrayList();
    private ArrayList subDelays = new ArrayList();
    private boolean paused = false;

    /**
     * With skip on, run applies each animation in one step and does not sleep.
     */
    public static final int MODE_DRAW = 0;
    public static final int MODE_SKIP = 1;
    public static final int MODE_DRAW_SKIP = 2;

    /**
   * Create an animation with specified name.
   * 
   * @param name the name of this animation
   */
    public AnimationGroup(String name) throws IllegalArgumentException {
        super(name);
        // Every group goes into the static list and is never removed; stopAll walks all of them.
        instances.add(this);
    }

    /** A mutex used to determine if <code>Animation</code> object is in use. */
    private static boolean locked = false;

    /**
     * This is a non-blocking try over one static flag that all instances share; lock() and
     * stepFrame() poll it.
     */
    protected static synchronized boolean tryLock() {
        if (locked)
            return false;

        locked = true;
        return true;
    }

    /** Method for unlocking this <code>Animation</code>. */
    public static synchronized void unlock() {
        locked = false;
    }

    /**
     * The unknown-mode branch releases the lock before throwing, so a bad mode leaves the lock
     * free.
     */
    public static void setMode(int mode) throws IllegalArgumentException {
        if (ENABLED)
            lock();

        switch (mode) {
        case MODE_DRAW:
            drawEnabled = true;
            skipFrames = false;
            break;

        case MODE_SKIP:
            drawEnabled = false;
            skipFrames = true;
            break;

        case MODE_DRAW_SKIP:
            drawEnabled = true;
            skipFrames = true;
            break;

        default:
            if (ENABLED)
                unlock();

            throw new IllegalArgumentException("Animation.setMode " + mode + " Unknown Mode");
        }

        if (ENABLED)
            unlock();
    }

    /**
     * Retries every 3 ms and logs each attempt.
     */
    public static void lock() {
        while (!tryLock()) {
            try {
                DebugLog.log("getting lock");
                Thread.sleep(3);
            } catch (Exception e) {
                //disregard
            }
        }
    }

    /**
     * Every group is asked to stop before any wait begins, then each running flag is busy-waited.
     * A group's flag clears only when its own run returns, so this must not be called from a
     * thread running one of these groups.
     */
    public static void stopAll() {
        for (int i = 0; i < instances.size(); i++) {
            ((AnimationGroup) instances.get(i)).requestStop();
        }

        for (int i = 0; i < instances.size(); i++) {
            while (((AnimationGroup) instances.get(i)).isRunning()) {
                DebugLog.log("stopping all animations");

                try {
                    Thread.yield();
                } catch (Exception e) {
                    //disregard
                }
            }
        }
    }

    public void addComponent(IdentifiedResource component) {
        components.add(component);
    }

    public void addComponentNamed(String name) {
        addComponent(IdentifiedResource.findById(name));
    }

    public synchronized void clearComponents() {
        components.clear();
    }

    public synchronized void clearSubAnimations() {
        subAnimations.clear();
    }

    public void addSubAnimation(Animation subAnimation) {
        /* puts them in order of entry */
        subAnimations.add(subAnimation);
        // The progress array is recreated on every add, which resets the progress of all
        // sub-animations.
        subProgress = new int[subAnimations.size()];
        // subDelays stays index-aligned with subAnimations; update reads both at index j.
        subDelays.add(new Long(0));
    }

    public void addDelayedSubAnimation(Animation subAnimation, long delay) {
        /* puts them in order of entry */
        subAnimations.add(subAnimation);
        subProgress = new int[subAnimations.size()];
        subDelays.add(new Long(delay));
    }

    public void runOn(IdentifiedResource component) {
        // Runs on the calling thread and returns only when the animation ends or a stop is
        // requested.
        components.clear();

        if (component != null)
            components.add(component);

        run();
    }

    public void runWith(ArrayList newComponents) {
        if (newComponents != null) {
            // The caller's list is kept, not copied; later clearComponents or runOn calls will
            // clear that list.
            components = newComponents;
        } else {
            components.clear();
        }
        run();
    }

    private boolean stopRequested = false;
    private boolean running = false;

    public void run() {
        DebugLog.log("Animation#run called");
        // Reset at start, so a requestStop made before run has no effect.
        stopRequested = false;
        running = true;

        int i = 0;

        initializeRun();

        // run never clears active; only clearActive does.
        active = true;

        try {
            // The loop ends when stop is requested or stepFrame returns a negative index, meaning
            // every sub-animation has finished.
            while (!stopRequested && i >= 0) {
                i = stepFrame(i);

                // If we are skipping frames or paused we don't need to sleep
                if (true && !skipFrames && !paused) {
                    try {
                        // Sleeps until the next frame is due, but never less than minSleepMillis.
                        // For example, it sleeps 4 ms when the frame is already late.
                        Thread.sleep(Math.max(minSleepMillis, nextFrameTime - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        DebugLog.log("Animation(" + getResourceId() + ")" + e.toString());
                    }
                }
            }

            // The interval is retuned only after a normal-speed run.
            if (!skipFrames && !paused) {
                adjustFrameInterval();
            }
        } catch (Throwable t) {
            DebugLog.log("Animation(" + getResourceId() + ").run: " + t);
        }

        // Cleared even after an exception, because the catch above takes every Throwable.
        running = false;
    }

    /** The progress of each sub-animation. */
    private int[] subProgress;

    /** The expected start time for the next frame. */
    private long nextFrameTime = 0;
    private long elapsedTime = 0;

    public int stepFrame(int i) {
        // Spins on the shared static lock, so only one AnimationGroup steps a frame at a time, and
        // setMode cannot change the flags in the middle of a frame.
        while (!tryLock()) {
            try {
                Thread.sleep(2);
            } catch (Exception e) {
            }
        }

        if (!skipFrames && !paused) {
            long now = System.currentTimeMillis();

            // If the frame is not yet due, nothing is updated and i comes back unchanged; run
            // sleeps and calls again.
            if (nextFrameTime <= now) {
                /**
                 * If the clock time for the frame has arrived (or passed)
                 * advance one frame.
                 */
                if (frameStartTime == 0) {
                    // On the first frame the animation counts as having started one interval
                    // earlier, so the first update gets a full frameInterval of time instead of
                    // zero.
                    frameStartTime = now - frameInterval;
                }

                i = update(null, i, (int) (now - frameStartTime));

                long n = 0;

                if (frameInterval > 0) {
                    // Counts the whole intervals missed since the scheduled time. For example,
                    // with a 30 ms interval and now 95 ms past nextFrameTime, n is 3; the next
                    // frame is then set 120 ms later, which skips the missed slots instead of
                    // running them to catch up.
                    n = (now - nextFrameTime) / frameInterval;
                    droppedFrames += n;
                }

                nextFrameTime += frameInterval * (1 + n);
                frameCount++;
                frameStartTime = now;

            }
        } else {
            /** Run the complete animation at once. */
            DebugLog.log("SKIP TO LAST FRAME OR");
            // In skip mode or while paused, the whole animation is applied at once with the
            // largest elapsed value, and -1 ends the run loop.
            update(null, i, Integer.MAX_VALUE);
            i = -1;
        }

        if (drawEnabled) {
            // Clear the old redraw data
            dirtyRegions.clear();
            // Last frame's regions are redrawn as well, so areas that objects have left get
            // repainted.
            dirtyRegions.addAll(redrawRegions); // Add the redraw of the prev. frame

            // Get the new re-draw data for the modified objects
            redrawRegions.clear();
            // Collected after update, so the new positions are the ones redrawn.
            collect(redrawRegions);

            // Add the re-draw regions for the new frames
            dirtyRegions.addAll(redrawRegions);

            // Adjust the buffers draw region
            Display.redraw(dirtyRegions);
        }

        // Reached on every path because nothing above can throw past it; an exception escaping
        // before here would leave the static lock held forever.
        unlock();

        return i;
    }

    public void initializeRun() {
        try {
            int j;

            // subProgress is created only by addSubAnimation, so running with no sub-animations
            // throws here; the catch only logs it.
            for (j = 0; j < subProgress.length; j++) {
                subProgress[j] = 0;
            }

            // Nested groups are reset here because update drives them directly, not through their
            // own run.
            for (j = 0; j < subAnimations.size(); j++) {
                if (subAnimations.get(j) instanceof AnimationGroup)
                    ((AnimationGroup) subAnimations.get(j)).initializeRun();
            }

            redrawRegions.clear();
            collect(redrawRegions);

            elapsedTime = 0;
            frameStartTime = 0;
            // Set one millisecond in the past so the first stepFrame advances at once.
            nextFrameTime = System.currentTimeMillis() - 1;
            paused = false;
        } catch (Throwable t) {
            DebugLog.log("Animation(" + getResourceId() + ").initializeRun: " + t);
        }
    }

    public int update(ArrayList not_used, int i, int value) {
        /**
     * If there are no sub-animations the step pass ends at once.
       */

        boolean stop = true;

        // A running sum, so each delay is measured from the start of the run. In skip mode the
        // Integer.MAX_VALUE step passes every delay.
        elapsedTime += value;

        try {
            int j;

            /** Otherwise proceed with animation cycle. */
            for (j = 0; j < subAnimations.size(); j++) {

                // A sub-animation with a delay is not updated until the summed elapsed time
                // reaches that delay. Its progress stays 0, which still counts as unfinished.
                if (elapsedTime >= ((Long) subDelays.get(j)).longValue()) {
                    // Every sub-animation is given this group's components, not its own.
                    subProgress[j] = ((Animation) subAnimations.get(j)).update(components, subProgress[j], value);
                }

                // Returns 0 while any sub-animation reports progress of zero or more; only when
                // all are negative does this return -1.
                if (subProgress[j] >= 0)
                    stop = false;
            }
        } catch (Throwable t) {
            DebugLog.log("Animation(" + getResourceId() + ").step: " + t);
            DebugLog.logStackTrace(t);
        }

        if (stop)
            return -1;
        else
            return 0;
    }

    public ArrayList collect(ArrayList redrawRegions) {
        // While suppressed, nothing is added, and a null argument comes back as null.
        if (suppressRedraw) {
            return redrawRegions;
        }

        try {
            int i;

            if (redrawRegions == null) {
                // A null argument gets a new list, and that list is returned.
                redrawRegions = new ArrayList();
            }

            // Components add their regions first, then nested groups; other sub-animations add
            // none here.
            for (i = 0; i < components.size(); i++) {
                ((IdentifiedResource) components.get(i)).collect(redrawRegions);
            }

            for (i = 0; i < subAnimations.size(); i++) {
                if (subAnimations.get(i) instanceof AnimationGroup) {
                    ((AnimationGroup) subAnimations.get(i)).collect(redrawRegions);
                }
            }
        } catch (Throwable t) {
            DebugLog.log("Animation(" + getResourceId() + ").getRedrawRegions: " + t);
        }

        return redrawRegions;
    }

    public void requestStop() {
        stopRequested = true;
    }

    /**
   * Adjusts the frame interval from the dropped frame ratio after the full cycle.
     */

    public void adjustFrameInterval() {
        // At 20 frames or fewer the counters carry over into the next run.
        if (frameCount > 20) {
            // This is the share of frames actually drawn, not frames per second. Example: 30 drawn
            // and 10 dropped gives 0.75, plus 0.1 is 0.85, so a 30 ms interval becomes about 35
            // ms. When nothing was dropped the ratio is 1.1, which shortens the interval a little.
            double fps = (double) frameCount / ((double) frameCount + (double) droppedFrames);
            fps += 0.1;

            // frameInterval is a long, so the compound assignment truncates the result.
            frameInterval *= 1.0 / fps;

            frameCount = 0;
            droppedFrames = 0;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public double getFrameRate() {
        // A 30 ms interval gives about 33.3 frames per second; a zero interval gives Infinity.
        return 1000.0 / (double) frameInterval;
    }

    /**
   Pauses playback after the current frame is done.
     */
    public void pause() {
        // The next stepFrame sees paused, applies the rest of the animation at once, and ends the
        // run.
        synchronized (this) {
            paused = true;
        }
    }

    public void setSuppressRedraw(boolean suppressRedraw) {
        // Read by collect, so a suppressed group adds nothing even when nested in another group.
        this.suppressRedraw = suppressRedraw;
    }

    /** A flag, if true <code>Animation</code> is running. */
    private boolean active = false;

    /** Method for unsetting active. */
    public synchronized void clearActive() {
        active = false;
    }

    public synchronized boolean isActive() {
        return active;
    }

}
