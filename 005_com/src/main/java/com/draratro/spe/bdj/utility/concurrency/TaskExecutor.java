package com.draratro.spe.bdj.utility.concurrency;

import java.util.ArrayList;

public class TaskExecutor extends Task
{
	private ArrayList tasks = new ArrayList();	
	private volatile boolean started = false;
	private final Object startLock = new Object();
		
	/**
	 * Runs the queued tasks one after another on this thread; Task.run skips any that have already
	 * completed.
	 */
	protected void execute()
	{		
		synchronized(startLock)
		{
			// Once set, add and remove throw, so the list stays fixed while it is being iterated.
			started = true;
		}
		
		// the class is set to "started" by the time control makes it here,
		// so we no longer need to have the locking condition (we won't have
		// anyone calling removeTask() or addTask()
		for(int i=0; i<tasks.size(); i++)
		{
			((Task) tasks.get(i)).run();
		}
	}	
	public void addTask(Task task) throws IllegalThreadStateException
	{
		synchronized(startLock)
		{
			if(started)
				throw new IllegalThreadStateException("Error: Cannot add new Task to Executor that has started or completed.");
				
			tasks.add(task);
		}
	}
	public void removeTask(Task task) throws IllegalThreadStateException
	{
		synchronized(startLock)
		{
			if(started)
				throw new IllegalThreadStateException("Error: Cannot remove Task from Executor that has started or completed.");
			
			tasks.remove(task);
		}		
	}		
}
