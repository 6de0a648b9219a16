package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;
import com.draratro.spe.bdj.utility.concurrency.TimedTask;

//
//-----------------------------------------------
// BlumeterController
//
// Opens and closes the blumeter in response to timeline events.  All calls
// are serialised on this class's own locks, so the blumeter cannot be
// opened and closed at the same time by two different threads.
public class BlumeterController {
	
	//--------------------------------
	// private members
	private BaseMenu menu;
	/**
	 * Held as a boxed Integer but only read and replaced under timelineLock; -1 means no event is
	 * current.
	 */
	private Integer	 lastEventId = new Integer(-1);
	private ShutdownTask shutdownTask;
			
	//--------------------------------
	// temporary suppression
	private int suppressEventId = -99;
	/**
	 * -1 in genericSuppressStart means no generic suppression is active; onBlumeterEvent tests
	 * only that field.
	 */
	private long genericSuppressStart = -1;
	private int genericSuppressDelay = -1;
	/**
	 * -1 in sceneSuppressStart means no scene suppression; the two end times are only read while
	 * it is set.
	 */
	private long sceneSuppressStart = -1;
	private long primarySuppressEnd = -1;
	private long secondarySuppressEnd = -1;
	private Object timelineLock = new Object();
	
	//--------------------------------
	// constants
	private static final int DEFAULT_SHUTDOWN_DELAY = 5000;  // 5 seconds
	
	//-------------------------------------------------------
	// SHOULD NEVER BE IN A BLUEMETER LOCK!
	// ...that is, if we have the blumeterLock 
	// lock, we should NEVER ask the timelineLock for
	// the lock.  however, if we have the timelineLock 
	// then we are free to do whatever we like with 
	// the blumeterLock
	private Object blumeterLock = new Object();
	//-------------------------------------------------------
	
	public BlumeterController(BaseMenu menu) {
		this.menu = menu;
	}
	
	//----------------------------------------------
	// access to last created event id
	//
	// THREAD MODEL - synchronized accessor
	public void setLastEventId(int eventId) {
		synchronized(timelineLock) {			
			lastEventId = new Integer(eventId);
		}
	}
	
	//----------------------------------------------
	// access to last created event id
	//
	// THREAD MODEL - synchronized accessor
	public int getLastEventId() {
		int i;
		synchronized(timelineLock) {			
			i = lastEventId.intValue();
		}
		return i;
	}
	
	//----------------------------------------------
	// Suppress timeline events for a given number of milliseconds
	//
	// THREAD MODEL - synchronized method
	public void beginGenericSuppression(int eventId, int delay) {
		synchronized(timelineLock) {
			DebugLog.log("beginning supression of timeline");
			suppressEventId = eventId;
			genericSuppressStart = System.currentTimeMillis();
			genericSuppressDelay = delay;
		}
	}
	
	//----------------------------------------------
	// internal use only - clears the generic suppression state
	//
	// THREAD MODEL - to be called only from synchronized method
	private void clearGenericSuppression() {
		suppressEventId = -99;
		genericSuppressDelay = -1;
		genericSuppressStart = -1;
	}
	
	//----------------------------------------------
	// Starts the scene selection suppression windows
	//
	// THREAD MODEL - synchronized method
	public void beginSceneSuppression() {
		synchronized(timelineLock) 
		{
			DebugLog.log("beginning supression of timeline");
			sceneSuppressStart = System.currentTimeMillis();
			// Scene suppression has two windows: up to 2000 ms everything but event 1 is dropped,
			// and from 2000 to 4000 ms only event 3 is dropped.
			primarySuppressEnd = System.currentTimeMillis() + 2000;
			secondarySuppressEnd = System.currentTimeMillis()+ 4000;
		}
	}
	
	//----------------------------------------------
	// internal use only
	//
	// THREAD MODEL - to be called only from synchronized method
	private void clearSceneSuppression() {
		sceneSuppressStart = -1;
		primarySuppressEnd = -1;			
		secondarySuppressEnd = -1;
	}

	//--------------------------------------------------
	// Is invoked in response to a timeline event
	//
	// THREAD MODEL - synchronized method
	public void onBlumeterEvent(int eventId)
	{
		synchronized(timelineLock) {
			DebugLog.log("openBlumeter called for event: " + eventId);
			//------------------------------------------
			// Check to see if we're in Scene Selection mode
			if(sceneSuppressStart != -1) {
				DebugLog.log("in SCENE SELECTION supression mode");
				long current = System.currentTimeMillis();
				
				// is timeline within the window to allow jumps
				if(current < primarySuppressEnd) {
					DebugLog.log("still within the primary supression window");
				
					//---------------------
					// primary supression window rules
					if(eventId == 1) {
						DebugLog.log("greater ffrw spec event was fired, will not supress this bad boy, since we want the timeline to appear while scanning.");
					} else {
						DebugLog.log("a general event was fired: " + eventId + ", will supress it");
						return;
					}
					
				}
				else 
				{
					// ok check to see if we are within the secondary window.. .
					if (current < this.secondarySuppressEnd) {
						DebugLog.log("now within the secondary supression window");
						
						//---------------------
						// special case rule for secondary window
						if(eventId == 3) {
							DebugLog.log("a chapter skip was found, will supress it");
							return;
						}
						
					} else  {
						
						// clear and continue so this function will process the current timeline event
						DebugLog.log("outside the supression window. will end supression now");
						// The window has expired, so suppression is cleared here and the event
						// falls through to normal handling.
						clearSceneSuppression();
					}
				}
			}
			 else 
			 //------------------------------------------
			 // check if we're in generic supression for a certain number of milliseconds
			 if(this.genericSuppressStart != -1)  {
				DebugLog.log("in GENERIC supression mode because of event id: " + suppressEventId);
				
				// just do nothing, if we have not exceeded the allotted number of milliseconds
				if(System.currentTimeMillis() <= this.genericSuppressStart + genericSuppressDelay) {
					DebugLog.log("supression limit not exceeded, will return early in order to supress");
					return;
				}
				else {
					// ok, so the supression deal is now missed.
					// we will clear it the supression mode
					// and process the current timeline event
					DebugLog.log("supression of blumeter events has completed... will process this event: " + eventId);
					clearGenericSuppression();						
				}
				
			}								
			
			// The id is recorded only for events that got past suppression.
			lastEventId = new Integer(eventId);
			
			if (!menu.isOpened()) {
				// blumeterLock is taken inside timelineLock, the only order allowed by the rule
				// above.
				synchronized (blumeterLock) {
					DebugLog.log("blumeter is not open. opening normal");
					menu.openMenu(0);					
				}
			} else {
				DebugLog.log("blumeter is already open");
			}
			
			// unschedule any outstanding close task
			try {
				// Any pending close is dropped before deciding whether a new one is needed, so
				// events 1, 3 while scanning, and 7 leave the menu open with no close pending.
				cancelShutoffTimer();
			} catch (Throwable t){ t.printStackTrace(); };
			
			// don't ever create shutdown timers for this case
			if(eventId == 1) {
				DebugLog.log("6B fired, FFRW case, will not create SHUTOFF");
				return;
			}
			
			// if this time line event id is 3, then we need to check to see if we're in GREATER-FFRW mode
			// if so, then we do not create a shutdown timer
			if(eventId == 3 && isScanningForward()) {
				DebugLog.log("TIMELINE_SPEC_EVENT_ID_INTERACTIVITY_11_5_CHAPTERSKIP fired, but we're in GREATER-FFRW mode, so do NOT create a TIMELINE_SPEC_EVENT_ID_INTERACTIVITY_11_5_CHAPTERSKIP shutdown timer");
				return;
			}
			
			if(eventId == 7 ) {
				DebugLog.log("spec event 29.2.4: closed blumeter during scan, WILL NOT CREATE A SHUTOFF TIMER. returning early.");
				return;
			}
			
	
			// shutdownTask is already null after cancelShutoffTimer, so this removal passes null.
			ActionManager.getInstance().removeTask(shutdownTask);
			shutdownTask = new ShutdownTask(1, DEFAULT_SHUTDOWN_DELAY)
			{							
				// Captures the event id so the task and closeBlumeterConditionally can tell a
				// chapter-skip close from other closes.
				private volatile int shutdownEventId = eventId;
				private long createdAtMillis = System.currentTimeMillis();
				{ 
					DebugLog.log("*** NEW SHUTDOWN ACTION CREATED WITH ID: " + eventId);
					DebugLog.log("*** @ SYSTEM TIME: " + createdAtMillis);
				}
											
				public void execute() {
					DebugLog.log("SHUTDOWN TASK RUN() CALLED @ system time: " + System.currentTimeMillis());
					
					// A close made for event 3 is skipped when it fires if playback runs faster
					// than 1.5x in either direction; being kind 1, that close is then never
					// retried.
					if(shutdownEventId == 3) {
						DebugLog.log("--- 11.5 shutdown case found!");
						
						// The absolute value means fast rewind also counts as scanning.
						if( Math.abs(VideoManager.getInstance().getCurrentVideo().getRate())  >  1.5 ) {
							DebugLog.log("--- Still scanning forward, will not call shutdown in this very special and lovely case");
							// no close is pending any more, so later close requests must not defer to this task
							shutdownEventId = -1;
							return;
						}
					}
					
					menu.closeMenu(0);
					DebugLog.log("blumeter closed via ShutdownTask Object, SHUTOFF_TASK created in event " + shutdownEventId);
					DebugLog.log("@ system time: " + createdAtMillis);
				}
				
				public int getEventId() {
					return shutdownEventId;
				}
			};
			ActionManager.getInstance().addTask(this.shutdownTask);					
		}
	}

	//----------------------------------------------
	// check to see whether the user was scanning forward
	private boolean isScanningForward() {
		// Compares the magnitude of the rate, so rewind faster than 1.5x also returns true.
		if(  Math.abs( VideoManager.getInstance().getCurrentVideo().getRate() ) > 1.5 ) {
			return true;
		}
		return false;
	}
	
	//----------------------------------------------
	// Close blumeter control method.
	public void closeBlumeter(String caller) {
		DebugLog.log("* * * * closeBlumeter called by: " + caller);
		scheduleClose(0);
	}
	
	//----------------------------------------------
	// closes the blumeter, after delayMs if it is not 0
	//
	// THREAD MODEL - synchronized method
	public void scheduleClose(int delayMs) {
		synchronized(timelineLock) {
			// The last event id is reset even when the menu is already closed.
			lastEventId = new Integer(-1);
			
			// Nothing is cancelled when the menu is closed, so a pending close task stays
			// scheduled in that case.
			if(!menu.isOpened()) {
				DebugLog.log("blumeter is not open");
				return;
			}
	
			cancelShutoffTimer();
	
			if( delayMs !=  0) {	
				DebugLog.log("has delay");
				ActionManager.getInstance().removeTask(shutdownTask);
				// Delayed closes carry event id -1, so they never match the chapter-skip check in
				// closeBlumeterConditionally.
				shutdownTask = new ShutdownTask(1, delayMs)
				{							
					private int shutdownEventId = -1;
					private long createdAtMillis = System.currentTimeMillis();
					{ 
						DebugLog.log("*** NEW SHUTDOWN ACTION CREATED WITH ID: " + -1);
						DebugLog.log("*** @ SYSTEM TIME: " + createdAtMillis);
					}
												
					public void execute() {
						DebugLog.log("SHUTDOWN TASK RUN() CALLED @ system time: " + System.currentTimeMillis());
						
						if(shutdownEventId == 3) {
							DebugLog.log("--- 11.5 shutdown case found!");
							
							if( Math.abs(VideoManager.getInstance().getCurrentVideo().getRate())  >  1.5 ) {
								DebugLog.log("--- Still scanning forward, will not call shutdown in this very special and lovely case");
								return;
							}
						}
						
						menu.closeMenu(0);
						DebugLog.log("blumeter closed via ShutdownTask Object, SHUTOFF_TASK created in event " + shutdownEventId);
						DebugLog.log("@ system time: " + createdAtMillis);
					}										
					public int getEventId() {
						return shutdownEventId;
					}
				};
				ActionManager.getInstance().addTask(this.shutdownTask);						  				
			} else {
				DebugLog.log("has no delay. closing immediate");
				synchronized(blumeterLock) {
					// A delay of 0 closes right away on the calling thread, with the blumeterLock
					// held inside timelineLock.
					menu.closeMenu(99);
				}
			}
		}
	}
	
	//----------------------------------------------
	// Closes the blumeter after ms, unless eventId is 0 and a
	// close was already scheduled by a chapter skip event
	//
	// THREAD MODEL - synchronized method
	public void closeBlumeterConditionally(int ms, int eventId) {
		synchronized(timelineLock) {
			DebugLog.log("closing blumeter conditionally");
			
			// Only event 0 defers to a pending chapter-skip close; every other id always
			// reschedules.
			if(eventId == 0) {
				DebugLog.log("spec event 6a condition... will see if close-task was created for chapter skip");
				
				if(shutdownTask != null && 
				   shutdownTask.getEventId() == 3) {
						DebugLog.log("will not close! close was already scheduled by the 11_5_CHAPTERSKIP event");
						return;
				}
			} 
			
			DebugLog.log("will go ahead and close it... in " + ms + " ms");
			// scheduleClose takes timelineLock again; this works because Java monitors are
			// reentrant.
			scheduleClose(ms);				
		}
	}

	//----------------------------------------------
	// internal use only - to be called from within singular call from public methods with timelineLock
	private void cancelShutoffTimer() {
		// a cancelled shutdown timer could be injected into an area of code, if a call to cancel timer came after
		// the task is returned, but before it was executed.  However, this is impossible because all control
		// of this function happens through a public methods that require the timelineLock to prevent from being executed
		// elsewhere
		DebugLog.log("cancelling shutoff timer");
		ActionManager.getInstance().removeTask(shutdownTask);
		// Cleared so later checks of shutdownTask see no pending close.
		shutdownTask = null;
	}

	//----------------------------------------------
	// shutdown timer that remembers the event it was created for
	private abstract class ShutdownTask extends TimedTask {
		ShutdownTask(int kind, int intervalMs) {
			super(kind, intervalMs);
		}

		public abstract int getEventId();
	}
}
