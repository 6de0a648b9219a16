/*
 * Counts timer ticks and, after timeout ticks without resetIdle, cancels itself and closes the
 * target menu under the event manager's lock. Each run is one tick, so the delay is timeout
 * multiplied by the schedule period.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;

import java.util.TimerTask;

public final class InactivityTimer extends TimerTask
{

    int timeout;
    int count;
    Menu targetPage;

    private boolean paused;

    public final void run()
    {
        if ( paused )
            return;

        count++;

        if ( count >= timeout )
        {
            // Cancelling first stops further runs, so the menu is closed only once.
            cancel(); // stop the timer

            EventManager.getInstance().setLock();

            targetPage.close( 0 );

            EventManager.getInstance().setUnlock();
        }
    }

    public synchronized final void resetIdle()
    {
        count = 0;
    }
}
