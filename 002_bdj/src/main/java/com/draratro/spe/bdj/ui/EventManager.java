package com.draratro.spe.bdj.ui;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import com.draratro.spe.bdj.DebugLog;
import org.havi.ui.event.HRcCapabilities;

public class EventManager implements KeyListener, Runnable
{
	/******************** Fields ********************/

	private static EventManager instance;

	private Menu		focus;

	// autoLocked is set while an event is being processed, userLocked by setLock()
	private boolean		autoLocked		= false;
	private boolean		userLocked		= false;
	private boolean		adaptiveRepeat	= false;

	// remote control capabilities
	private static boolean			releaseCapable			= false;
	private static boolean			holdAndReleaseCapable	= false;
	private static boolean			repeatOnHoldCapable		= false;
	private static long				minRepeatDelay = 1;
	/**
	 * Starting delay in ms before the first repeat and between repeats when adaptive repeat is
	 * off; keyPressed copies it into currentDelay.
	 */
	private static long				repeatDelay = 250;
	/**
	 * Bit set of held navigation keys, built from the masks below. keyPressed sets a bit and
	 * keyReleased clears it; the repeat thread runs while any bit is set.
	 */
	private int						heldKeys = 0;
	private static final int		upMask = 1;
	private static final int		downMask = 2;
	private static final int		leftMask = 4;
	private static final int		rightMask = 8;
	private static final int		selectMask = 16;
	private ArrayList				listeners = new ArrayList();

	/**
	 * Lets only one of keyPressed, the repeat thread and setLock act at a time. It is a flag and
	 * not a monitor, so a caller that finds it taken drops its event instead of waiting.
	 */
	private boolean					syncLocked = false;
	/**
	 * Set by keyReleased once no key is held. It stops the repeat loop even if a later press sets
	 * a bit again before the loop checks.
	 */
	private boolean					released = false;

	private boolean					repeating = false;
	private static long				repeatCount = 0;
	private Thread					repeatThread;
	private long					currentDelay = repeatDelay;


	/******************** Constructor ********************/

	private
	EventManager()
	{
		try
		{
			// getProperty returns null when a property is absent, so equals throws and the catch
			// leaves the remaining flags false.
			releaseCapable = System.getProperty ("bluray.rccapability.release").equals ("YES");
			holdAndReleaseCapable = System.getProperty ("bluray.rccapability.holdandrelease").equals ("YES");
			repeatOnHoldCapable = System.getProperty ("bluray.rccapability.repeatonhold").equals ("YES");
		}
		catch (Exception e)
		{
			DebugLog.log ("EventManager " + e.toString());
		}
	}


	/******************** Methods ********************/

	public static EventManager getInstance()
	{
		// Not synchronized, so two threads calling this for the first time at once could each
		// build an instance.
		if (instance == null) instance = new EventManager();
		return instance;
	}


	// handles key events from the BDRemote and delegates them to the corresponding methods
	// in the Menu class. An event arriving while another one is processed is dropped.
	public void
	keyPressed (KeyEvent e)
	{
		// Fails whenever the repeat thread is mid-step, so a press that arrives during a repeat is
		// dropped and not queued.
		if (!acquireSyncLock())
		{
			DebugLog.log ("synclock failed");
			return;
		}

		if (focus == null)
		{
			DebugLog.log ("focus null");
			releaseSyncLock();
			return;
		}
		if (isAutoLocked())
		{
			DebugLog.log ("autolocked");
			releaseSyncLock();
			return;
		}
		if (isUserLocked())
		{
			DebugLog.log ("userlocked");
			releaseSyncLock();
			return;
		}
		// Set before the work so the repeat thread's isAutoLocked check ends its loop while a
		// press is being handled.
		setAutoLocked (true);
		synchronized (instance)
		{
			try
			{
				// Each new press restarts the repeat timing, so adaptive speed-up never carries
				// over from an earlier hold.
				currentDelay = repeatDelay;
				repeatCount = 0;

				// if the event is more than 100 milliseconds old, the user might think the event has already
				// been executed, so it should be ignored.
				if ((System.currentTimeMillis() - e.getWhen()) > 100)
				{
					// Early exit inside the synchronized block, so both locks are released here by
					// hand.
					autoLocked = false;
					releaseSyncLock();
					return;
				}

				int key = e.getKeyCode();

				Color color = null;
				int i = 0;
				try
				{
					// The key's representation may be missing for non-colour keys; color then
					// stays null and only the colour cases use it.
					color = HRcCapabilities.getRepresentation (e.getKeyCode()).getColor();
				}
				catch (Exception ex)
				{
				}
				// notify all listeners of the key
				while (i < listeners.size())
				{
					try
					{
						((IndexListener)listeners.get (i)).onIndexChanged (key);
					}
					catch (Exception ex)
					{
						DebugLog.log ("EventManager: Updating KeyPressedEvent Listener: " + ex);
					}
					++i;
				}
				switch (key)
				{
					// Only the five navigation keys set held bits, so only they repeat; number and
					// colour keys fire once.
					case KeyEvent.VK_UP:
						heldKeys |= upMask;
						focus.keyUp();
						break;
					case KeyEvent.VK_DOWN:
						heldKeys |= downMask;
						focus.keyDown();
						break;
					case KeyEvent.VK_LEFT:
						heldKeys |= leftMask;
						focus.keyLeft();
						break;
					case KeyEvent.VK_RIGHT:
						heldKeys |= rightMask;
						focus.keyRight();
						break;
					case KeyEvent.VK_ENTER:
						heldKeys |= selectMask;
						focus.keyEnter ();
						break;
					case KeyEvent.VK_0:
						focus.keyNumber (0);
						break;
					case KeyEvent.VK_1:
						focus.keyNumber (1);
						break;
					case KeyEvent.VK_2:
						focus.keyNumber (2);
						break;
					case KeyEvent.VK_3:
						focus.keyNumber (3);
						break;
					case KeyEvent.VK_4:
						focus.keyNumber (4);
						break;
					case KeyEvent.VK_5:
						focus.keyNumber (5);
						break;
					case KeyEvent.VK_6:
						focus.keyNumber (6);
						break;
					case KeyEvent.VK_7:
						focus.keyNumber (7);
						break;
					case KeyEvent.VK_8:
						focus.keyNumber (8);
						break;
					case KeyEvent.VK_9:
						focus.keyNumber (9);
						break;
					case 461:
						focus.keyPopupMenu();
						break;
					// colored keys 0 to 5
					case 403:
						focus.keyColor (0, color);
						break;
					case 404:
						focus.keyColor (1, color);
						break;
					case 405:
						focus.keyColor (2, color);
						break;
					case 406:
						focus.keyColor (3, color);
						break;
					case 407:
						focus.keyColor (4, color);
						break;
					case 408:
						focus.keyColor (5, color);
						break;
					case KeyEvent.VK_F5:
						// in debug, same as key 461
						if (DebugLog.enabled)
						{
							focus.keyPopupMenu();
						}
						break;
					case KeyEvent.VK_F6:
						// in debug, test red key
						if (DebugLog.enabled) focus.keyColor (0, Color.red);
						break;
					case KeyEvent.VK_F7:
						// in debug, test green key
						if (DebugLog.enabled) focus.keyColor (0, Color.green);
						break;
					case KeyEvent.VK_F8:
						// in debug, test blue key
						if (DebugLog.enabled) focus.keyColor (0, Color.blue);
						break;
					case KeyEvent.VK_F9:
						// in debug, test yellow key
						if (DebugLog.enabled) focus.keyColor (0, Color.yellow);
						break;
					default:
						// handle all other keys generally for current menu
						focus.keyOther (key);
				}
				// Only one repeat thread exists at a time; a new press during a hold just adds its
				// bit to heldKeys.
				if (!repeating)
					startRepeatThread();
			}
			catch (Exception ex)
			{
				DebugLog.log ("EventManager.keyPressed "+ex.toString());
			}
		}
		setAutoLocked (false);
		releaseSyncLock();
	}


	// a synchronized method is executing, when a key is released. The code is separated by locks
	private synchronized boolean
	acquireSyncLock()
	{
		if (syncLocked)
			return false;
		else
		{
			syncLocked = true;
			return true;
		}
	}


	private synchronized void
	releaseSyncLock()
	{
		syncLocked = false;
	}


	// this method is called from the repeat Thread
	// note that the user of the application can release a held key at any time, as the thread
	// always has to compete for the synclock to ensure the program integrity.
	public void
	run()
	{
		repeatCount = 0;

		// if no keys are left down, or the key has already been released at this point, do not execute a repeat
		if (heldKeys != 0)
		{
			try
			{
				// The first repeat waits a full delay, so a quick tap makes no repeat.
				Thread.sleep (currentDelay);
			}
			catch (InterruptedException e)
			{
			}
			// Any lock failure ends the loop and the thread, so a hold interrupted by a lock stops
			// repeating until the key is pressed again.
			while ((heldKeys != 0) && !released)
			{
				if (!acquireSyncLock())
				{
					DebugLog.log ("synclock failed");
					break;
				}

				if (focus == null)
				{
					DebugLog.log ("focus null");
					releaseSyncLock();
					break;
				}
				if (isAutoLocked())
				{
					DebugLog.log ("autolocked");
					releaseSyncLock();
					break;
				}
				if (isUserLocked())
				{
					DebugLog.log ("userlocked");
					releaseSyncLock();
					break;
				}
				try
				{
					setAutoLocked (true);
					// left was held
					if ((heldKeys & leftMask) != 0)
					{
						// notify the listeners of the key
						for (int i = 0; i < listeners.size(); ++i)
							try
							{
								((IndexListener)listeners.get (i)).onIndexChanged (KeyEvent.VK_LEFT);
							}
							catch (Exception ex)
							{
								DebugLog.log ("EventManager: Updating KeyPressedEvent Listener in run(): " + ex);
							}
						focus.keyLeft();
					}
					// right was held
					if ((heldKeys & rightMask) != 0)
					{
						// notify the listeners of the key
						for (int i = 0; i < listeners.size(); ++i)
							try
							{
								((IndexListener)listeners.get (i)).onIndexChanged (KeyEvent.VK_RIGHT);
							}
							catch (Exception ex)
							{
								DebugLog.log ("EventManager: Updating KeyPressedEvent Listener in run(): " + ex);
							}
						focus.keyRight();
					}
					// up was held
					if ((heldKeys & upMask) != 0)
					{
						// notify the listeners of the key
						for (int i = 0; i < listeners.size(); ++i)
							try
							{
								((IndexListener)listeners.get (i)).onIndexChanged (KeyEvent.VK_UP);
							}
							catch (Exception ex)
							{
								DebugLog.log ("EventManager: Updating KeyPressedEvent Listener in run(): " + ex);
							}
						focus.keyUp();
					}
					// down was held
					if ((heldKeys & downMask) != 0)
					{
						// notify the listeners of the key
						for (int i = 0; i < listeners.size(); ++i)
							try
							{
								((IndexListener)listeners.get (i)).onIndexChanged (KeyEvent.VK_DOWN);
							}
							catch (Exception ex)
							{
								DebugLog.log ("EventManager: Updating KeyPressedEvent Listener in run(): " + ex);
							}
						focus.keyDown();
					}
					// select was held
					if ((heldKeys & selectMask) != 0)
					{
						// notify the listeners of the key
						for (int i = 0; i < listeners.size(); ++i)
							try
							{
								((IndexListener)listeners.get (i)).onIndexChanged (KeyEvent.VK_ENTER);
							}
							catch (Exception ex)
							{
								DebugLog.log ("EventManager: Updating KeyPressedEvent Listener in run(): " + ex);
							}
						focus.keyEnter();
					}

					++repeatCount;
					// shorten the delay on each repeat, down to the minimum repeat delay
					if (adaptiveRepeat)
						currentDelay = Math.max (minRepeatDelay, currentDelay*2/3);
					setAutoLocked (false);
				}
				catch (Exception ex)
				{
					DebugLog.log ("EventManager:run "+ex.toString());
					setAutoLocked (false);
				}
				// Released before sleeping so keyPressed and setLock can take the lock between
				// repeats.
				releaseSyncLock();
				try
				{
					Thread.sleep (currentDelay);
				}
				catch (InterruptedException e)
				{
					break;
				}
			}
		} // markiert das Ende von if (heldKeys != 0) Block
		// Clearing repeatThread and repeating allows startRepeatThread to make a new thread on the
		// next press.
		repeatCount = 0;
		repeatThread = null;
		repeating = false;
	}


	// if possible, start a new Thread for the repeating event
	private void
	startRepeatThread()
	{
		// A repeat thread is only needed when the remote sends press and release but does not
		// repeat by itself.
		if (!repeatOnHoldCapable && releaseCapable && holdAndReleaseCapable)
		{
			if (repeatThread != null)
				return;

			repeating = true;
			released = false;
			repeatThread = new Thread (this);
			repeatThread.start();
			// wait for the repeatThread to start up
			while (!repeatThread.isAlive())
				try
				{
					Thread.sleep (10);
				}
				catch (Exception e)
				{
				}
		}
	}


	// indicate if event repeat on hold is supported
	public static boolean
	supportsHeldRepeat()
	{
		if ((!repeatOnHoldCapable) && releaseCapable && holdAndReleaseCapable)
			return true;
		else
			return false;
	}


	// specify the repeat delay limit for the remote control
	public static void
	setMinRepeatDelay (long delay)
	{
		minRepeatDelay = delay;
	}


	// set the repeat delay in ms
	public static void
	setRepeatDelay (long delay)
	{
		repeatDelay = delay;
	}


	// get the number of executed repeats
	public static long
	getRepeatCount()
	{
		return repeatCount;
	}


	// mark the key released; the repeat thread stops once no key is held
	public synchronized void
	keyReleased (KeyEvent e)
	{
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_LEFT:
				heldKeys &= ~leftMask;
				break;
			case KeyEvent.VK_RIGHT:
				heldKeys &= ~rightMask;
				break;
			case KeyEvent.VK_UP:
				heldKeys &= ~upMask;
				break;
			case KeyEvent.VK_DOWN:
				heldKeys &= ~downMask;
				break;
			case KeyEvent.VK_ENTER:
				heldKeys &= ~selectMask;
				break;
		}
		// released stays true until startRepeatThread clears it on the next repeat start.
		if (heldKeys == 0)
			released = true;
	}


	// ignore typed key
	public void
	keyTyped (KeyEvent e)
	{
	}


	// get the focus
	public synchronized Menu
	getFocus()
	{
		return focus;
	}


	// set the focus
	public void
	setFocus (Menu focus)
	{
		// leave the old focus
		if (this.focus != null)
			if (this.focus != null)
				this.focus.focusLost();
		// go into the new focus
		this.focus = focus;
		if (this.focus != null)
			this.focus.focusGained();
	}


	// waits for the lock and then sets userLock
	public void
	setLock()
	{
		DebugLog.log ("EventManager.setLock");
		// Polls every 50 ms until no key handling is in progress, so the user lock never splits an
		// event.
		while (!acquireSyncLock())
			try
			{
				Thread.sleep (50);
			}
			catch (Exception e)
			{
			}
		userLocked = true;
		releaseSyncLock();
	}


	// resets userLock
	public synchronized void
	setUnlock()
	{
		DebugLog.log ("EventManager.setUnlock");
		userLocked = false;
	}


	// used by keyPressed events
	private synchronized boolean
	isUserLocked()
	{
		return userLocked;
	}


	// used internally
	private void
	setAutoLocked (boolean state)
	{
		autoLocked = state;
	}


	public boolean
	isAutoLocked()
	{
		return autoLocked;
	}


	// specify, whether the repeat delay length is supposed to be adjusted dynamically
	public void
	setAdaptiveRepeat (boolean adaptiveRepeat)
	{
		// When adaptive repeat is turned off, the delay returns to repeatDelay at once and not
		// only on the next press.
		this.adaptiveRepeat = adaptiveRepeat;
		// use constant repeat delay
		if (!adaptiveRepeat)
			currentDelay = repeatDelay;
	}


	// add a listener
	public void
	addListener (IndexListener l)
	{
		// Duplicates are ignored, so a listener is told of each key only once.
		if (listeners.contains (l)) return;
		listeners.add (l);
	}


	// remove a listener
	public void
	removeListener (IndexListener l)
	{
		listeners.remove (l);
	}
}
