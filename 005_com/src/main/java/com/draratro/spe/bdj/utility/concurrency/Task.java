package com.draratro.spe.bdj.utility.concurrency;

import com.draratro.spe.bdj.DebugLog;

//-------------------------------------
// A simple Task class to run a method asynchronously
//
// You can query isDone() or wait for completion by
// waitForCompletion()
//
public abstract class Task extends Thread
{
	private static final Exception EXCEPTION_NOT_STARTED = 
		new IllegalThreadStateException("A call to Task,getException was made before the Task has started");
	private static final int WAIT_MS = 100;
		
	private volatile boolean completed = false;	
	/**
	 * Holds a fixed exception until run finishes, then null on success or the thrown Throwable.
	 */
	private Throwable exception = Task.EXCEPTION_NOT_STARTED;
	
	// number of threads waiting in waitForCompletion()
	private volatile long waitingCount = 0;	
	private final Object countLock = new Object();
		
	public boolean isDone()
	{ return completed; }
	
	protected abstract void execute();
		
	public final void run()
	{
		// ensure single execute per instance
		synchronized(this)
		{
			if(completed)
				return;

			try
			{
				execute();
				exception = null;
			}
			catch(Throwable t) { exception = t; }		
			completed = true;
		}
		
		// will only enter here from other thread spin-lock
		while(waitingCount > 0)
		{
			DebugLog.log("Task: while numberWaiting");
			synchronized(this)
			{
				this.notifyAll();
			}
			try { Thread.sleep(Task.WAIT_MS); } catch(Exception e) {}
		}
	}	
	//------------------------------------------------
	// THREAD MODEL
	//   - returns when run has terminated, or after at most 2 seconds
	public void waitForCompletion()
	{	
		DebugLog.log("waitForCompletion() called");
		// test and set the spin-lock signal			
		synchronized(this)
		{			
			synchronized(countLock)
			{
				waitingCount++;
			}
		}
		
		// may already be completed, once we get lock on the object, so no need to wait
		if(!completed)
		{
			try 
			{ 			
				synchronized(this)
				{
					// Bounded to 2 seconds, so returning does not prove the task has completed;
					// check isDone.
					this.wait(2000); 
				}
			} catch (InterruptedException e) {}
		}
		
		// unsignal the spin lock
		synchronized(countLock)
		{	
			waitingCount--;
		}
		
		DebugLog.log("waitForCompletion() returned");
	}	
	public Throwable getException() { return exception; }
}
