/*
 * Turns remote-control key presses into calls on the focused Menu. Where the platform reports
 * release and hold-and-release support but not repeat-on-hold, it also repeats held arrow and
 * Enter keys on its own thread. keyPressed and the repeat loop in run take the same non-blocking
 * flag lock and check focus and both lock flags before dispatching; a press that finds the lock
 * busy is dropped, not queued. Pressed arrow and Enter keys are kept as bits in heldKeys, which
 * keyReleased clears, and the repeat thread stops once no bit is set. Registered IndexListener
 * objects get each key code before the focused menu does.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.Logger;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import org.havi.ui.event.HRcCapabilities;

public class EventManager implements KeyListener, Runnable
{
	
	// **********************************************
	// ****** Singleton object access methods. ******
	// **********************************************

	private static EventManager instance = null;

	// singleton constructor
	private EventManager()
	{
		
		// A missing property makes equals throw on null; the exception is logged, and that flag
		// and any later ones keep their value of false.
		try
		{
			releaseCapable =         System.getProperty("bluray.rccapability.release").equals("YES");
			holdAndReleaseCapable =  System.getProperty("bluray.rccapability.holdandrelease").equals("YES");
			repeatOnHoldCapable =    System.getProperty("bluray.rccapability.repeatonhold").equals("YES");
		}
		catch (Exception ex)
		{
			Logger.log("EventManager " + ex.toString());
		}
	}

	public static EventManager getInstance()
	{
		if (instance == null)
		{
			// Created on the first call; every caller then shares this instance, and the
			// capability flags it sets are static.
			instance = new EventManager();
		}
		return instance;
	}


	// ********************************
	// ****** Key Event Handlers ******
	// ********************************
	
	private ArrayList keyListeners = new ArrayList();


	private boolean	autoLocked = false;	// set while a key event is being dispatched
	private boolean	userLocked = false; // set while keyboard user-input is locked
										// through setLock()
	private boolean accelerating = false;


	// Synchronization Lock, and Lock status:
	private boolean locked = false;
	/**
	 * Set by keyReleased once every tracked key is up; run checks it before each repeat, and
	 * keyPressed clears it again while a tracked key is held.
	 */
	private boolean stopRequested = false; 


	// Hold and Repeat support

	private boolean repeatRunning = false;
	private static long minDelay = 1; 
	private static long defaultDelay = 250;
	/**
	 * Counts repeats of the shared repeat thread; reset on each press, at the start of run and
	 * when the thread exits.
	 */
	private static long repeatCount = 0;
	private Thread repeatThread; 
	private long currentDelay = defaultDelay;


	// Key state tracking
	private static final int UP_BIT    = 1;
	private static final int DOWN_BIT  = 2;
	private static final int LEFT_BIT  = 4;
	private static final int RIGHT_BIT = 8;
	private static final int ENTER_BIT = 16;
	
	/**
	 * Bitmask of held keys; e.g. holding Up and then Left gives 1 | 4 = 5, and run repeats both
	 * until both are released.
	 */
	private int heldKeys = 0;


	private static boolean releaseCapable = false;
	private static boolean holdAndReleaseCapable = false;
	private static boolean repeatOnHoldCapable = false;


	/**
	 * Returns false at once if the flag is taken, so callers must give up or poll, and every true
	 * result must be paired with releaseLock.
	 */
	private synchronized boolean tryLock( )
	{
		if( locked )
			return false;
		else
			locked = true;
		
		return true;
	}


	private synchronized void releaseLock( )
	{
		locked = false;
	}


	public void keyPressed(KeyEvent e)
    {

		int key;
		Color color = null;
		
		
		if( !tryLock( ) )
		{
			Logger.log("synclock failed");
			return;
		}

		if (focus == null)
		{
			Logger.log("focus null");
			releaseLock( );
			return;
		}

		if( isAutoLocked( ) )
		{
			Logger.log("autolocked");
			releaseLock( );
			return;
		}

		if( isUserLocked( ) )
		{
			Logger.log("userlocked");
			releaseLock( );
			return;
		}

		// Cleared after the switch, or at once for a stale event; isAutoLocked is public, so other
		// code can see that a dispatch is under way.
		setAutoLocked(true);
		

		try 
		{
			// Each press restarts repeat timing from the default delay, even when the event is
			// then dropped as stale.
			currentDelay = defaultDelay;
			repeatCount = 0;
			
			// Drop stale key events (older than 100 ms)
			if( System.currentTimeMillis() - e.getWhen() > 100 )
			{
				// setAutoLocked(true) has already run, so both flags must be cleared before
				// returning.
				autoLocked = false;
				releaseLock( );
				return;
			}
			
			// Determine the key code:
			key = e.getKeyCode();
			
			try
			{
				int rawcode = e.getKeyCode();
				// For keys with no representation or no color the call throws; the exception is
				// swallowed and color stays null.
				color = HRcCapabilities.getRepresentation(rawcode).getColor();
			}
			catch (Exception ex) { /* not a colored key */ }
			
			for (int i = 0; i < keyListeners.size(); i++)
			{
				try 
				{
					((IndexListener)keyListeners.get(i)).onIndexChanged(key); 
				}
				catch (Exception ex)
				{
					Logger.log("EventManager: Updating KeyPressedEvent Listener: " + ex);
				}
			}
			switch(key)
			{
				case KeyEvent.VK_UP:
					// Only the five keys that set a bit can auto-repeat; number, color and other
					// keys are sent once.
					heldKeys |= UP_BIT;
					focus.keyUp( );
					break;
	
				case KeyEvent.VK_DOWN:
					heldKeys |= DOWN_BIT;
					focus.keyDown( );
					break;
	
				case KeyEvent.VK_LEFT: 
					heldKeys |= LEFT_BIT;
					focus.keyLeft( );
					break;
	
				case KeyEvent.VK_RIGHT:
					heldKeys |= RIGHT_BIT;
					focus.keyRight( );
					break;
	
				case KeyEvent.VK_ENTER:
					heldKeys |= ENTER_BIT;
					focus.keyEnter( );
					break;
	
				// Numeric Keys:
				case KeyEvent.VK_0:
					focus.keyNumber(0);
					break;
				case KeyEvent.VK_1:
					focus.keyNumber(1);
					break;
				case KeyEvent.VK_2:
					focus.keyNumber(2);
					break;
				case KeyEvent.VK_3: 
					focus.keyNumber(3);
					break;
				case KeyEvent.VK_4:         
					focus.keyNumber(4);
					break;
				case KeyEvent.VK_5:
					focus.keyNumber(5);
					break;
				case KeyEvent.VK_6:
					focus.keyNumber(6);
					break;
				case KeyEvent.VK_7: 
					focus.keyNumber(7);
					break;
				case KeyEvent.VK_8: 
					focus.keyNumber(8);
					break;
				case KeyEvent.VK_9:
					focus.keyNumber(9);
					break;

				// Colored keys 0..5:
				case 403:
					focus.keyColor(0, color);
					break;
				case 404:
					focus.keyColor(1, color);
					break;
				case 405:
					focus.keyColor(2, color);
					break;
				case 406:
					focus.keyColor(3, color);
					break;
				case 407:
					focus.keyColor(4, color);
					break;
				case 408:
					focus.keyColor(5, color);
					break;


				// Popup menu key:
				case 461:
					focus.keyPopupMenu( );
					break;

				// Debug-only keys
				case KeyEvent.VK_C:
					if (Logger.debugEnabled)
						focus.keyColor(0, java.awt.Color.blue);	
					break;
				case KeyEvent.VK_Z:
					if (Logger.debugEnabled)
						focus.keyColor(0, java.awt.Color.red);
					break;
				case KeyEvent.VK_V:
					if (Logger.debugEnabled)
						focus.keyColor(0, java.awt.Color.yellow);
					break;
				case KeyEvent.VK_X:
					if (Logger.debugEnabled)
						focus.keyColor(0, java.awt.Color.green);
					break;
				case KeyEvent.VK_P:
					if (Logger.debugEnabled)
						focus.keyPopupMenu( );
					break;


            // *** UNKNOWN KEY ***
				default:
					focus.keyOther(key);
		         break;
			}

			// start auto-repeat
			if( heldKeys != 0 )	stopRequested = false;
			// startRepeatThread sets repeatRunning, so a press while the thread is alive starts
			// nothing new.
			if( !repeatRunning )	startRepeatThread( );
		}
		catch (Exception ex)
		{
			Logger.log("EventManager.keyPressed " + ex.toString());
		}

		setAutoLocked(false);
		releaseLock( );
    }

    
	public void run()
	{
		repeatCount = 0;

		// The key may already be released by the time the thread starts, in which case it exits at
		// once.
		if( heldKeys != 0 )
		{
			// First some initial delay:
			try
			{
				// An interrupt during this first wait is ignored, and the loop still runs.
				Thread.sleep(currentDelay);
			}
			catch (InterruptedException ex) { } ;


			while( heldKeys != 0 && !(stopRequested) )
			{		
				// A busy lock, such as a press being dispatched, ends repeating for this hold
				// instead of waiting.
				if( !tryLock( ) )
				{
					Logger.log("synclock failed");
					break;
				}

				if (focus == null)
				{
					Logger.log("focus null");
					releaseLock( );
					break;
				}

				if( isAutoLocked( ) )
				{
					Logger.log("autolocked");
					releaseLock( );
					break;
				}

				if( isUserLocked( ) )
				{
					Logger.log("userlocked");
					releaseLock( );
					break;
				}

				try 
				{
					setAutoLocked(true);
					
					// Every held key repeats on each cycle, in the order left, right, up, down,
					// Enter.
					if ((heldKeys & LEFT_BIT) != 0)
					{
						for (int i = 0; i < keyListeners.size(); i++)
						{
							try 
							{
								((IndexListener)keyListeners.get(i)).onIndexChanged(KeyEvent.VK_LEFT); 
							}
							catch (Exception ex)
							{
								Logger.log("EventManager: Updating KeyPressedEvent Listener in run(): " + ex);
							}
						}
						focus.keyLeft( );
					}

	
					if ((heldKeys & RIGHT_BIT) != 0) 
					{
						for (int i = 0; i < keyListeners.size(); i++)
						{
							try 
							{
								((IndexListener)keyListeners.get(i)).onIndexChanged(KeyEvent.VK_RIGHT); 
							}
							catch (Exception ex)
							{
								Logger.log("EventManager: Updating KeyPressedEvent Listener in run(): " + ex);
							}
						}
						focus.keyRight( );
					}

	
					if ((heldKeys & UP_BIT) != 0) 
					{
						for (int i = 0; i < keyListeners.size(); i++)
						{
							try 
							{
								((IndexListener)keyListeners.get(i)).onIndexChanged(KeyEvent.VK_UP); 
							}
							catch (Exception ex)
							{
								Logger.log("EventManager: Updating KeyPressedEvent Listener in run(): " + ex);
							}
						}
						focus.keyUp( );
					}
					
					if ((heldKeys & DOWN_BIT) != 0) 
					{
						for (int i = 0; i < keyListeners.size(); i++)
						{
							try 
							{
								((IndexListener)keyListeners.get(i)).onIndexChanged(KeyEvent.VK_DOWN); 
							}
							catch (Exception ex)
							{
								Logger.log("EventManager: Updating KeyPressedEvent Listener in run(): " + ex);
							}
						}
						focus.keyDown( );
					}
						
					if ((heldKeys & ENTER_BIT) != 0)
					{
						for (int i = 0; i < keyListeners.size(); i++)
						{
							try 
							{
								((IndexListener)keyListeners.get(i)).onIndexChanged(KeyEvent.VK_ENTER); 
							}
							catch (Exception ex)
							{
								Logger.log("EventManager: Updating KeyPressedEvent Listener in run(): " + ex);
							}
						}
						focus.keyEnter( );
					}
						
					repeatCount ++;
					
					if (accelerating)
					{
						
						// This is how we adjust the repeat time...
						// * delay remains always above sane minimum
						
						currentDelay = Math.max( minDelay, (currentDelay * 2)/3 );
					}
					
					// If a handler throws, this line is skipped and the catch below clears
					// autoLocked instead.
					setAutoLocked(false);
				}
				catch (Exception ex)
				{
					Logger.log("EventManager:run " + ex.toString());
					setAutoLocked(false);
				}
				
				releaseLock( );
		
				try
				{
					// Wait until the next repeat:
					Thread.sleep(currentDelay);
				}
				catch (InterruptedException ex) 
				{
					break;
				}
			}
		}
		
		// Exiting: 
		repeatCount = 0;
		// Clearing these lets the next press start a fresh thread.
		repeatThread = null;
		repeatRunning = false;
		
	}


	private synchronized void startRepeatThread( )
	{
		// A thread is started only when release and hold-and-release are supported and
		// repeat-on-hold is not; otherwise each call does nothing.
		if(!repeatOnHoldCapable && releaseCapable && holdAndReleaseCapable)
		{
			if (repeatThread != null)
			{
				// Repeat is already running
				return;
			}
			repeatRunning = true;
			stopRequested = false;
			repeatThread = new Thread(this);
			repeatThread.start( );
		}
	}


	public static boolean supportsHoldAndRelease( )
	{
		boolean holdOK = false;
		
		if(!repeatOnHoldCapable && releaseCapable && holdAndReleaseCapable)
			holdOK = true;
		
		return holdOK;
	}
	
	
	public static void setMinDelay(long delay) 
	{
		// Applies to every later repeat cycle when accelerating.
		minDelay = delay;
	}


	public static void setDefaultDelay(long delay) 
	{
		// Read by the next keyPressed and by setAccelerating(false); a repeat that is already
		// waiting keeps its current delay.
		defaultDelay = delay;
	}


	public static long getRepeatCount()
	{
		return repeatCount;
	}

	
	public void keyReleased(KeyEvent e)
	{
		// Key release information 
		switch(e.getKeyCode())
		{
			case KeyEvent.VK_UP:
				heldKeys &= ~UP_BIT;
				break;

			case KeyEvent.VK_DOWN:
				heldKeys &= ~DOWN_BIT;
				break;

			case KeyEvent.VK_LEFT: 
				heldKeys &= ~LEFT_BIT;
				break;

			case KeyEvent.VK_RIGHT:
				heldKeys &= ~RIGHT_BIT;
				break;
		
			case KeyEvent.VK_ENTER:
				heldKeys &= ~ENTER_BIT;
				break;

			default:
				break;
		}
		
		// With the mask empty, any release, including one of an untracked key, sets the stop
		// request.
		if(heldKeys == 0 )
			stopRequested = true;
	} 


	public void keyTyped(KeyEvent e) { }


	
	// ********************************
	// ****** Focused Menu Event ******
	// ********************************

	private Menu focus;
	
	public synchronized Menu getFocus( )
	{
		return focus;
	}
	
	
	public void setFocus(Menu newfocus)
	{
		// The old focus, if any, gets focusLost before the new one, if any, gets focusGained.
		if ((focus != null) && (focus!=null))
			focus.focusLost( );
		focus = newfocus;
		if (focus != null)
			focus.focusGained( );
	}

   
	public void setLock( )
	{
		Logger.log("EventManager.setLock");

		// Polls every 50 ms until no key is being dispatched, so userLocked never changes partway
		// through a dispatch.
		while( !tryLock( ) )
		{
			try
			{
				Thread.sleep(50);
			}
			catch (Exception e)
			{
				// ignore == not a big deal actually
			}
		}
		
		userLocked = true;
		releaseLock( );
    }

	public synchronized void setUnlock( )
    {
		Logger.log("EventManager.setUnlock");

    	// Needs no dispatch lock; the next press or repeat simply sees the flag cleared.
    	userLocked = false;
    }

	
	private synchronized boolean isUserLocked( ) 
    {
		return userLocked;
    }

	
	private void  setAutoLocked( boolean toLocked )
	{
		autoLocked = toLocked;
	}
	

   public boolean isAutoLocked( ) 
   {
	return autoLocked;
   }
   
   
   public void setAccelerating(boolean accelerating) 
   {
   	this.accelerating = accelerating;
   	// Turning acceleration off puts the repeat wait back to the default at once.
   	if (!accelerating)
   	{
   		currentDelay = defaultDelay;
   	}
   }

   
   // Registered Listener handling
	
	public void addKeyListener(IndexListener listener)
	{
	   // A listener added twice is kept once, so it gets each key code only once.
	   if (!keyListeners.contains(listener))
		{
		   keyListeners.add(listener);
		}
	}


	public void removeKeyListener(IndexListener listener)
	{
		keyListeners.remove(listener);
	}
	

}
