package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.PageRegistry;

import java.util.ArrayList;

/**
 * The <code>AnimationRunner</code> class performs animation on a series of
 * nodes.  Any number of <code>Stepper</code>s can be added to the animation,
 * each optionally delayed; every frame all of them are stepped with the
 * elapsed time.
 *
 * Once you've build your animations in a chain, you can step the chain by
 * hand, or run it as a <code>Runnable</code> with an automatic delta time
 * generator.
 *
 * AnimationRunner also collects the redraw regions of its nodes and of any
 * child AnimationRunners.
 */
public class AnimationRunner extends PageRegistry implements Runnable, Stepper
{
    /**
     * Constant that no shown code reads.
     */
    private static final boolean ENABLED = true;

    /**
     * Retuned by adjustFramePeriod after each run, so later runs may use a different period.
     */
    private long framePeriod =60;   // initial frame period in milliseconds
    private long lastFrameTime=0;
    /**
     * Lower bound on the sleep between frames, so the loop always yields the CPU for at least 4
     * ms.
     */
    private static long minSleep = 4;
    private long frameCount=0;
    private long skippedFrames=0;

    /**
     * Every constructed runner is added here and never removed, so stepAll reaches all of them.
     */
    private static ArrayList instances = new ArrayList();
    private static boolean forwardEnabled = true;
    private static boolean reverseEnabled = false;
    private boolean skipRedrawRegions = false;

    private ArrayList nodes = new ArrayList();
    private ArrayList pendingRegions = new ArrayList();
    private ArrayList currentRegions = new ArrayList();
    private ArrayList animations = new ArrayList();
    private ArrayList animationDelays = new ArrayList();

    private boolean paused=false;

    /**
     * One flag shared by all runners; at most one of them steps and redraws at a time.
     */
    private static boolean locked = false;

    public static final int MODE_FORWARD=0;
    public static final int MODE_REVERSE=1;
    public static final int MODE_BOTH=2;

    private volatile boolean stopRequested=false;
    private volatile boolean running = false;

    /**
     * Reallocated, and so zeroed, whenever an animation is added; it holds one state per entry in
     * animations.
     */
    private int stepCounts[];

    // Current simulation time - accumulated from time deltas
    private long nextFrameTime=0;
    private long elapsedTime=0;

    // Have we been started yet?
    private boolean started = false;

    /**
     * Animation - create an Animation with the given name and register it
     * in the list of all Animations.
     */
    public AnimationRunner( String name) throws IllegalArgumentException
    {
      // Registering in the constructor publishes this before the subclass finishes constructing.
      super(name);
      instances.add( this);
    }

    /**
     * acquireLock - try to get the lock shared by all Animations, returns
     * false if it is already held
     */

    protected static synchronized boolean acquireLock()
    {
        // The check and the set run under the class monitor, so two threads cannot both get true.
        if (locked)
            return false;

        locked=true;
        return true;
    }

    /**
     * releaseLock - work across all Animations, by default unlocked
    */
    public static synchronized void releaseLock()
    {
        locked=false;
    }

    // Set the mode for all existing Animation threads
    public static void setMode(int mode) throws IllegalArgumentException
    {

        // Holding the shared lock keeps the two mode flags from changing partway through a
        // runner's frame.
        waitForLock();

        switch (mode )
        {
            case MODE_FORWARD: forwardEnabled=true; reverseEnabled=false;
            break;
            case MODE_REVERSE: forwardEnabled = false; reverseEnabled=true;
            break;
            case MODE_BOTH: forwardEnabled=true; reverseEnabled=true;
            break;
            default:
                {
                    // Released before throwing so an unknown mode does not leave every runner
                    // blocked.
                    releaseLock();
                    throw new IllegalArgumentException(new StringBuffer( "Animation.setMode ").append(mode).append(" Unknown Mode").toString());

                }
        }
        releaseLock();
    }

    /**
     * waitForLock - try to get the lock across all Animations
     */
    public static void waitForLock( )
    {
        // Polls every 3 ms rather than waiting on a monitor; it returns only once this caller
        // holds the lock.
        while (!acquireLock())
        {

            try
            {
                Thread.sleep(3);
            }
            catch ( Exception x) {}
        }
    }

    /**
     * stepAll - request every registered Animation instance to stop and
     * wait until none of them is running any more.
     */
    public static void stepAll()
    {
        // Despite the name this only stops runners; it then spins until each one's run loop has
        // exited.
        int index;

        for ( index=0; index< instances.size(); index++ )
        {
            ((AnimationRunner)instances.get(index)).requestStop();
        }
        // for each animation in the list, wait till its not running

        for ( index=0; index< instances.size(); index++ )
        {
            // Busy-waits; a runner that never returns from step blocks this call indefinitely.
            while ( ((AnimationRunner)instances.get(index)).isRunning())
            {
               try
                {
                    Thread.yield();
                }
                catch ( Exception x)
                {}
            }
        }
    }

    /**
     * addNode - add a node to the list of animated nodes
     */
    public void addNode( PageRegistry animatedNode)
    {
        nodes.add( animatedNode);
    }

    /**
     * addNodeByName - add the node with name "name" to the list of
     * animated nodes.
     */
    public void addNodeByName( String name)
    {
        addNode( PageRegistry.getByName(name));
    }

    /**
     * clearNodes - remove all nodes from the node list
     */
    public synchronized void clearNodes()
    {
        nodes.clear();
    }

    /**
     * clearAnimations - remove all animations from the animation list
     */
    public synchronized void clearAnimations()
    {
        animations.clear();
        animationDelays.clear();
    }
    /**
     * addAnimation - compose the current animation with the animation
     * given in this parameter ( single, or composite ) - add it
     * directly to the animation list
     */
    public void addAnimation( Stepper animation)
    {
        animations.add( animation);
        // The new array drops all current step states, so adding during a run restarts every
        // child's state.
        stepCounts = new int[ animations.size ( ) ];
        // Parallel to animations: index i holds the start delay of animation i, 0 meaning start at
        // once.
        animationDelays.add( new Long(0));
    }

    /**
     * addAnimationWithDelay - compose the current animation with the
     * animation given in this parameter ( single, or composite ) - add
     * it directly to the animation list but delay the start time by
     * the delay amount given in milliseconds
     */
    public void addAnimationWithDelay( Stepper animation, long delay)
    {
        animations.add( animation);
        stepCounts = new int[ animations.size ( ) ];
        animationDelays.add( new Long(delay));
    }

    /**
     * runWithNode - replace the animated nodes by the given node (if any)
     * and run the animation in the calling thread.
     */
    public void runWithNode( PageRegistry node)
    {
        // The node list is replaced, not added to, so earlier nodes are no longer animated or
        // redrawn.
        nodes.clear();

        if ( node !=null)
            nodes.add( node);

        run();
    }

    /**
     * runWithNodes - runs on all nodes given in the list parameter
     */
    public void runWithNodes( ArrayList nodes)
    {
        // The caller's list is kept by reference, so later changes to it affect this runner.
        if ( nodes != null)
            this.nodes = nodes;
        else
            this.nodes.clear();

        run();
    }

    /**
     * Runner - Animation work function; steps all animations until they
     * have finished or a stop has been requested
     */
    public void run()
    {
        stopRequested = false;
        running = true;

        initializeRun();

        int returnValue = 0;
        int elapsed ;
        long currentTime;
        long skipped;

        started = true;

        try
        {
            // Ends when stop is requested or step reports that every animation is finished (a
            // negative value).
            while ( !stopRequested && returnValue >= 0)
            {
                // Acquired before stepping so that node changes and the redraw happen while no
                // other runner works.
                while (!acquireLock()) // if we get here, and don't have the lock, wait for 10 ms
                {
                    try
                    {
                        Thread.sleep(10);
                    }
                    catch( Exception x) {}
                }

                // Handle reverse separately, as it is a special case
                if ( reverseEnabled || paused)
                {
                    // Reverse or paused mode steps once with the largest elapsed time, driving
                    // every tween to its end, then ends the loop.
                    step ( ( ArrayList ) null, returnValue, Integer.MAX_VALUE);
                    returnValue = -1;
                }
                // If not stepping in a reverse direction, we need to figure out how
                // time has elapsed and modify our elapsed time appropriately.
                else
                {
                    currentTime = System.currentTimeMillis();

                    // Nothing is stepped until the frame deadline passes; the loop just redraws
                    // and sleeps.
                    if ( nextFrameTime <= currentTime )
                    {
                        // On the first frame this pretends one period has already passed, so
                        // elapsed is framePeriod rather than the whole clock value.
                        if ( lastFrameTime == 0 )
                            lastFrameTime=currentTime-framePeriod;
                        skipped=0;
                        // allow for the possible missing of several frames

                        if ( framePeriod > 0 )
                        {
                            // Counts whole periods missed. Example: period 60, 150 ms late gives
                            // skipped = 2, and the next deadline moves ahead 180 ms.
                            skipped = (currentTime-nextFrameTime)/framePeriod;
                            skippedFrames += skipped;
                        }

                        nextFrameTime += framePeriod*(1+skipped);

                        frameCount++;

                        // tell all of our animation steps that a time frame has elapsed
                        elapsed=((int)(currentTime-lastFrameTime));
                        // Elapsed is real time since the last frame, so a late frame advances the
                        // tweens further and stays in time.
                        returnValue = step ( ( ArrayList ) null, returnValue,elapsed );
                        lastFrameTime=currentTime;
                    }
                }

                if ( forwardEnabled )
                {
                    // need to get the bbox info after step has updated the node geometry information
                    currentRegions.clear();
                    // The redraw covers the regions from before this step plus the regions after
                    // it, so both old and new positions are repainted.
                    currentRegions.addAll(pendingRegions);
                    pendingRegions.clear();
                    collectRedrawRegions( pendingRegions);
                    currentRegions.addAll(pendingRegions);
                    Display.redraw(currentRegions);
                }
                // Released before sleeping so other runners can take their turn.
                releaseLock();

                if ( !reverseEnabled  && !paused)
                {
                    // sleep for longest of minSleep or timeRemaining to the next expected animation
                    // (this can be negative, if we call display redraw, and it does not return
                    // immediately)
                    try
                    {
                        // Sleeps at least minSleep even when the deadline has already passed.
                        Thread.sleep( Math.max( minSleep, nextFrameTime - System.currentTimeMillis() ) );
                    }
                    catch ( InterruptedException x)
                    {
                        com.draratro.spe.bdj.Logger.log(new StringBuffer("Animation(" ).append( getName() ).append( ")").append(x.toString()).toString());
                    }
                }
            }
            if (!reverseEnabled && !paused)
            {
                // Tuning happens once per run and only for forward runs that were not paused.
                adjustFramePeriod();
            }
        }
        catch ( Throwable x)
        {
            com.draratro.spe.bdj.Logger.log(new StringBuffer("Animation(").append(getName()).append(").run: ").append(x).toString());
        }

        // Set after the catch, so even a failed run reports not running and stepAll or
        // pauseAndWait can return.
        running = false;
    }

    public void initializeRun()
    {
        try
        {
            // Unset all the step counts, including child animations
            for ( int i = 0; i < stepCounts.length; i++)
                stepCounts[ i] = 0;

            for ( int i =0; i< animations.size(); i++)
            {
               if ( animations.get(i) instanceof AnimationRunner)
                  ((AnimationRunner)animations.get( i)).initializeRun();
            }
            pendingRegions.clear();
            // Collects the starting regions so the first redraw also clears where nodes were
            // before moving.
            collectRedrawRegions( pendingRegions);
            elapsedTime=0;
            lastFrameTime=0;
            // One millisecond in the past, so the first pass of the loop steps at once.
            nextFrameTime=System.currentTimeMillis()-1;
        }
        catch ( Throwable x)
        {
            com.draratro.spe.bdj.Logger.log(new StringBuffer("Animation(").append(getName()).append(").initializeRun: ").append(x).toString());
        }
    }

    // Perform a single step on all animations in this class
    // having first ensured that the global time has got beyond the
    // respective time delay
    public int step( ArrayList nodes, int stepState, int elapsed)
    {
        // Stays -1 only if every child has returned a negative state, i.e. all are finished.
        int state = -1;

        // Time accumulates across calls and is compared with each animation's delay.
        elapsedTime += elapsed;

        try
        {
            for ( int index =0; index< animations.size(); index++)
            {
                // An animation not yet past its delay keeps its state, still 0, and so still
                // counts as unfinished.
                if ( elapsedTime >= ( ( Long )( animationDelays.get( index) )).longValue())
                {
                    // Children always get this runner's node list; the nodes argument is ignored.
                    stepCounts[ index] = ((Stepper) animations.get( index)).step(this.nodes,stepCounts[ index],elapsed);
                }
                if ( stepCounts[ index] >=0)
                    state = 0;
            }
        }
        catch ( Throwable x)
        {
            // An exception stops stepping the remaining animations for this frame, and only the
            // states counted so far decide the result.
            com.draratro.spe.bdj.Logger.log(new StringBuffer( "Animation(").append(getName()).append(").step: ").append(x).toString());
        }

        return state;
    }

    /**
     * <code>getRedrawRegions</code>
     * When a component changes it needs to be redrawn. We ask each component
     * what the affected region of Display is (which may be the union of many
     * things - for example if a texture is translated within a page, the area
     * taken up by the texture before translation and after translation needs
     * to be updated).  This function allows for redraw on a component basis,
     * assuming no change to the overall PageRegistry structure, so we directly ask
     * each component for its affected bounding box.
     */
    public ArrayList collectRedrawRegions(ArrayList appendAreasTo)
    {
        // Areas are appended to the caller's list; a new list is made only when null is passed.
        ArrayList list=appendAreasTo; // the value we'll be returning

        // Returns the argument unchanged, possibly null.
        if ( skipRedrawRegions )
            return appendAreasTo;

        try
        {
            if ( list==null ) list = new ArrayList();

            // step through my nodes and add their bounding boxes to our list
            for ( int i = 0; i < nodes.size(); i++)
            {
                ( ( PageRegistry )(nodes.get(i))).collectRedrawRegions( list);
            }
            // now step through my animations and see if any are animation objects
            // like me
            for ( int j = 0; j < animations.size() ; j++)
            {
                // Nested runners add their own nodes' regions, so a parent repaints all of its
                // children.
                if ( animations.get( j) instanceof AnimationRunner)
                {
                    ((AnimationRunner)animations.get( j)).collectRedrawRegions( list);
                }
            }
        }
        catch ( Throwable x)
        {
            com.draratro.spe.bdj.Logger.log(new StringBuffer( "Animation(").append(getName()).append(").getRedrawRegions: ").append(x).toString());
        }
        return list;
    }

    /**
     * requestStop - allow the animation to be stopped from running
     */
    public void requestStop()
    {
        // Only a flag; the loop sees it at its next pass, so the caller has to wait on isRunning.
        stopRequested =true;
    }

    public void adjustFramePeriod()
    {
        double loadFactor;
        // Adjust the frame period - figure out the load ratio (effective load) and
        // lengthen the frame period accordingly

        if ( frameCount >20)
        {
            // Frames run over all frames counted, plus 0.1. Example: 30 run and 10 skipped gives
            // 0.85, so a 60 ms period becomes 70 ms.
            loadFactor = ((double)frameCount+0.0) / ((double)(frameCount+skippedFrames+0.0)) + 0.1;
            // A load factor above 1, when almost nothing was skipped, shortens the period instead.
            framePeriod = (long)( framePeriod*(1.0/loadFactor));
            frameCount=0;
            skippedFrames=0;
        }
    }

    public boolean isRunning()
    {
        return running;
    }

    public double getFrameRate()
    {
        // Frames per second; the period is in milliseconds.
        return ((double) 1000/framePeriod);
    }

    public void pauseAndWait()
    {
        synchronized( this) {
            // The paused flag makes the loop step once with the largest elapsed time and stop, so
            // this waits for the animations to finish rather than freezing them.
            paused =true;
        }
        try
        {
            while ( isRunning() )
            {
                Thread.sleep( 5);
            }
        }
        catch ( InterruptedException x)
        {};
        synchronized (this)
        {
            // Cleared only after the run loop has exited, so a later run steps normally again.
            paused =false;
        }
    }

    public void setSkipRedrawRegions( boolean skipRedrawRegions)
    {
        this.skipRedrawRegions = skipRedrawRegions;
    }

    /**
     * Marks the animation as no longer started
     */
    public synchronized void markStopped()
    {
        started = false;
    }

    /**
     * True if animation has been started or not.
     */
    public synchronized boolean isStarted()
    {
        return started;
    }
}
