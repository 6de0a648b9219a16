/*
 * Keeps one shared record of the current title space and reports each change to PlayerContext.
 * start must run first: only the first call sets title space 86 and reports it as started, and
 * later calls do nothing. After that, setTitleSpace reports the old space as stopped before it
 * stores and reports the new one. Before start, setTitleSpace only logs. All methods synchronize
 * on the single instance.
 */
package com.draratro.spe.bdj.patching.fox.titles;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.PlayerContext;

/*
 * Emulates the disc's title flow by tracking the current title
 * space and reporting title start and stop to the player context.
 */
public class DiscFlowEmulator
{
    /**
     * -1 until start runs; after that it always holds the space last reported as started.
     */
    private int titleSpace = -1;
    private boolean started = false;

    private static final int MAX_COUNTER = 40;
    private int counter = 0;

    private static DiscFlowEmulator instance;

    private DiscFlowEmulator(){}

    public static synchronized DiscFlowEmulator getInstance()
    {
        if(instance == null)
            instance = new DiscFlowEmulator();

        return instance;
    }

    public synchronized int getTitleSpace()
    {
        return this.titleSpace;
    }

    public synchronized void start()
    {
        if( !this.started )
        {
            this.started = true;
            this.titleSpace = 86;
            PlayerContext.getInstance().titleStarted( this.titleSpace );
        }
    }

    public synchronized void tick()
    {
        if( this.started )
        {
            this.counter++;
            // The counter runs 1 to 40, and the tick that would make it 41 resets it to 0; ticks
            // before start leave it unchanged.
            if( this.counter > MAX_COUNTER )
                this.counter = 0;
        }
    }

    public synchronized void setTitleSpace( int titleSpace )
    {
        if( this.started )
        {
            DebugLog.log( "changeTitleSpace: " + titleSpace );
            // Stop is reported with the old value before the field is overwritten, so each started
            // space gets a matching stop.
            PlayerContext.getInstance().titleStopped( this.titleSpace );
            this.titleSpace = titleSpace;
            PlayerContext.getInstance().titleStarted( this.titleSpace );
        }
        else
        {
            DebugLog.log( "DiscFlowEmulator not started yet." );
        }
    }
}
