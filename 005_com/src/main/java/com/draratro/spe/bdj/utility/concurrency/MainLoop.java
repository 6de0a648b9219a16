/*
 * Runs a single background loop that calls ActionManager.dispatchNext() about every 41 ms and
 * calls System.gc() periodically. getInstance() creates the instance on first call, and the
 * constructor starts the thread at once. stop() clears the running flag and waits up to 200 ms for
 * the thread to end. start() builds a new thread when the old one has ended, because a finished
 * Thread cannot be restarted.
 */
package com.draratro.spe.bdj.utility.concurrency;

import com.draratro.spe.bdj.DebugLog;

//-------------------------------------
// Runs the ActionManager dispatch loop on its own thread.
//
public class MainLoop 
{	
		//-------------------------
		private static final long TICK_MS = 41;    // ==> about 24 fps video 
		/**
		 * 2460 ticks at 41 ms of sleep each is about 101 seconds, not counting dispatch time.
		 */
		private static final long GC_INTERVAL_TICKS =  2460;   // about one call per 100 seconds
		
		//-------------------------
		private long tickCount = 0;
		private boolean running = false;		
		private static MainLoop instance;
		
		//-------------------------
		private Thread thread = new Thread(new Runnable()
		{ public void run() { runLoop(); }});
		
	    private MainLoop()
	    {
	    	running = true;
	    	thread.start();
	    }
	    public static MainLoop getInstance()
	    {
	    	if(instance == null)
	    		instance = new MainLoop();
	    	
	    	return instance;
	    }
	    	    
	    public void stop()
	    {
	    	if (thread.isAlive())
	    	{	    		
	    		running = false;
	    		try 
	    		{ 	    			
	    			thread.join(200);	    			
	    		} catch (Throwable t) { DebugLog.logStackTrace(t); }
	    	}
	    }
	    public void start()
	    {	    		    	
	    	if(!thread.isAlive())
	    	{
	    		running = true;
	    		// a finished thread cannot be started again
	    		thread = new Thread(new Runnable()
	    		{ public void run() { runLoop(); }});
	    		thread.start();
	    	}
	    }
		
	//------------------
	private void runLoop()
	{
		DebugLog.log("MainLoop - loopTick called... this is the MainLoop thread.");
		do 
		{			
			try 
			{
				ActionManager.getInstance().dispatchNext();
				// An exception from dispatchNext() skips this sleep, so the next tick follows at
				// once.
				Thread.sleep(TICK_MS);
			} 
			
			// treat all errors as non-fatal exceptions that can be recovered from
			catch (Throwable t){ 
				DebugLog.log("...tick end w/ exception " + t.toString()); 
			}
			
			try 
			{
				tickCount++;
				// Resetting to 0 here means gc runs on every 2461st tick.
				if(tickCount > GC_INTERVAL_TICKS)
				{
					DebugLog.log("calling System.gc() @ " + tickCount);
					tickCount = 0;
					System.gc();
				}
			}
			catch(Throwable t) {DebugLog.logStackTrace(t);}
			
		} while(running);
		
	}
		
}
