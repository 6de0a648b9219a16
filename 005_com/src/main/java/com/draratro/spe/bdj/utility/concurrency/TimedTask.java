package com.draratro.spe.bdj.utility.concurrency;

//-----------------------------------------------------
// Intended to keep track of temporal or repetitive calls
// to ActionManager. see ActionManager for details
//
// kind 1 runs once, kind 2 runs until isFinished() returns true,
// any other kind runs repeatedly
public abstract class TimedTask
{
	private long lastRunTime;
	
	protected int kind; 		
	private int intervalMs;	
		
	public TimedTask(int kind_, int intervalMs_)
	{					
		kind = kind_;
		intervalMs = intervalMs_;

		// this may cause the first execution to occur
		// immediately (if intervalMs == 0)
		lastRunTime = System.currentTimeMillis();
	}	
	public abstract void execute();
	protected boolean isFinished() { return false; }
	
	//--------------------------------------
	public int getKind() { return kind; }
	
	public void resetLastRun()
	{
		lastRunTime = System.currentTimeMillis();
	}
	public void setIntervalMs(int ms) {
		intervalMs = ms;
	}
	
	// runs the task if its interval has passed; returns true
	// when the task should be removed
	protected boolean runIfDue()
	{		
		boolean kill = false;
		if(System.currentTimeMillis() - lastRunTime >= intervalMs)
		{
			this.execute();
			// Kind 1 is removed after one run, kind 2 when isFinished says so, and any other kind
			// repeats.
			kill = (kind == 1);
			if(getKind() == 2)
				kill = isFinished();	
			
			if(!kill)
			{				
				// implemented to avoid drift in the timing
				lastRunTime += intervalMs;					
				while(intervalMs > 0 && lastRunTime + intervalMs < System.currentTimeMillis())
					lastRunTime += intervalMs;
			}
			
			return kill;			
		}
		return kill;	
	}
		
}
