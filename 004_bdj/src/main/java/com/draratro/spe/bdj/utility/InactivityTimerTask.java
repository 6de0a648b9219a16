package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;

import java.util.TimerTask;

/**
 * This class is used in conjunction with a Timer to close a menu after a number of
 * ticks without user activity.
 */
public class InactivityTimerTask extends TimerTask {

    /**
     * run must be invoked by a Timer; the page closes on the maxTicks-th unpaused tick.
     */
    int maxTicks = 1;
    int ticks = 0;
    Menu page;
    private boolean paused = false;


    public InactivityTimerTask(Menu m, int ticks) {
        page = m;
        maxTicks = ticks;
        paused = false;
    }

    public void run() {
        if(paused)
            return;

        ticks++;

        // The task cancels itself before closing so it does not fire again, and the lock surrounds
        // the close.
        if (ticks >= maxTicks) {
            cancel();
            EventManager.getInstance().setLock();
            page.close(0);
            EventManager.getInstance().setUnlock();
        }
    }

    public synchronized void pause() {
        paused = true; 
    }

    /**
     * Resuming also restarts the count, so a full maxTicks is needed after a pause.
     */
    public synchronized void resume() {
        paused = false; 
        ticks = 0;
    }

    public synchronized void resetTicks() {
        ticks = 0;
    }

}
