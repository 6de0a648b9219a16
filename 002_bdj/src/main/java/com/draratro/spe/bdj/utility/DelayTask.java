package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;

import java.util.TimerTask;

/*
Timer task that closes a page once it has run the given number of ticks.
*/
public class DelayTask extends TimerTask {


  int limit = 1;
  int ticks = 0;
  Menu page;
  private boolean cancelled = false;

  public DelayTask(final Menu page, final int limit){
    this.page = page;
    this.limit = limit;
    cancelled = false;
  }

  /**
   * Runs once per timer tick. After limit ticks it cancels itself and closes the page; a limit of
   * 0 or less closes it on the first tick.
   */
  public void run(){
        

    if (cancelled)
      return;

    ticks++;

    if (ticks >= limit){
      this.cancel();
      // Close the page while the event manager is locked.
      EventManager.getInstance().setLock();

      page.close(0);
      EventManager.getInstance().setUnlock();


      return;
    }
  }

  /**
   * While suspended, ticks are ignored but the timer task stays scheduled.
   */
  public synchronized void suspend(){
    cancelled = true;
  }

  public synchronized void resume(){
    cancelled = false;
    // Resuming restarts the count from zero.
    ticks = 0;
  }

  public synchronized void reset(){
    ticks = 0;
  }




}
