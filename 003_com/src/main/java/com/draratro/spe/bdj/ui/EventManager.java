/*
 * Singleton key listener that forwards remote and keyboard input to whichever Menu currently holds
 * focus. keyPressed takes the syncLocked flag through tryLock, then drops the event if there is no
 * focus, another event is mid-dispatch, or setLock is in force. Otherwise it refreshes every
 * registered Refreshable and calls the focus menu's handler for the key. Arrow and enter presses
 * are also recorded in the heldKeys bit mask, which keyReleased clears, and run replays the
 * handlers of still-held keys at repeatDelay intervals until all are released. Every path that
 * wins tryLock must call unlock before leaving.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import org.havi.ui.event.HEventRepresentation;
import org.havi.ui.event.HRcCapabilities;
import org.havi.ui.event.HRcEvent;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.SettingsLoader;

/**
 * This serves as a common front end for all input to the menus.
 */
public final class EventManager implements KeyListener, Runnable {
	
	/**
	 * Created on the first call to getInstance and shared by all callers afterwards.
	 */
	private static EventManager instance = null;

	private Menu focus = null;
	
	/**
	 * True while a handler is being dispatched; a press or repeat arriving during that time is
	 * ignored, not queued.
	 */
	private boolean processing = false;
	
	/**
	 * Set by setLock and cleared by setUnlock; while true, key presses and repeats are discarded.
	 */
	private boolean userLocked = false;
	
	private boolean accelerate = false; // If the delay between repeated keypresses will accelerate (to a mimimum).
	
	/**
	 * Filled from the bluray.rccapability system properties in the constructor; armRepeat uses
	 * them to decide whether a hold repeat is armed.
	 */
	private static boolean releaseCapable = false;
	private static boolean holdAndRelease = false;
	private static boolean repeatOnHold = false;
	
	/**
	 * Both in milliseconds. With the two equal at 250, acceleration leaves the delay at 250: 250 *
	 * 2 / 3 = 166, and Math.max brings it back to 250.
	 */
	private static long minRepeatDelay = 250;
	private static long initialRepeatDelay = 250;
	
	// Bit mask of held keys: 1 up, 2 down, 4 left, 8 right, 0x10 enter.
	private int heldKeys = 0;
	
	private ArrayList listeners = new ArrayList();
	
	/**
	 * Non-reentrant flag taken by tryLock, so the guarded sections of keyPressed, run and setLock
	 * never run at the same time.
	 */
	private boolean syncLocked = false;
	
	/**
	 * Set by keyReleased once heldKeys reaches 0 and reset by armRepeat; it ends the repeat loop
	 * in run.
	 */
	private boolean keysReleased = false;
	
	private boolean holdRepeatPending = false;
	
	private static long repeatCount = 0;
	
	private Thread repeatThread;
	
	private long repeatDelay = initialRepeatDelay;

	private EventManager() {
		try {
			// System.getProperty returns null for an unset property, so equals throws; the catch
			// below logs it, and that flag and any flag read after it stay false.
			releaseCapable = System.getProperty("bluray.rccapability.release").equals("YES");
			holdAndRelease = System.getProperty("bluray.rccapability.holdandrelease").equals("YES");
			repeatOnHold = System.getProperty("bluray.rccapability.repeatonhold").equals("YES");
		}
		catch (Exception e) {
			DebugLog.log("EventManager " + e.toString());
		}
	}
	
	public static EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}
	
	public final void keyPressed(KeyEvent keyEvent) {
		Color color;
		int i;
		
		if (tryLock() == false) {
			DebugLog.log("synclock failed");
			return;
		}
				
		if (focus == null) {
			DebugLog.log("focus null");
			unlock();
			return;
		}
		
		if (isProcessing()) {
			DebugLog.log("autolocked");
			unlock();
			return;
		}
		
		if (userLocked) {
			DebugLog.log("userlocked");
			unlock();
			return;
		}
		
		processing = true;
		
		try {
			// Each fresh press restarts the repeat timing from the initial delay.
			repeatDelay = initialRepeatDelay;
			repeatCount = 0;
			
			// getWhen is in milliseconds, so a press stamped more than 100 ms ago, such as one
			// that waited behind a slow handler, is dropped.
			if (System.currentTimeMillis() - keyEvent.getWhen() > 100) {
				processing = false;
				unlock();
				return;
			}
			
			int key = keyEvent.getKeyCode();
			
			color = null;
			try {
				// If no representation or color is available, color stays null and the colored-key
				// cases below pass null to setButtonColor.
				HEventRepresentation event = HRcCapabilities.getRepresentation(keyEvent.getKeyCode());
				color = event.getColor();
			}
			catch (Exception e) {}
			

			// Listeners are refreshed before the focus handler runs; a failing listener is logged
			// and does not stop the others or the dispatch.
			for (i = 0; i < listeners.size(); ++i) {
				try {
					((Refreshable) listeners.get(i)).refresh();
				}
				catch (Exception e) {
					DebugLog.log("EventManager: Updating KeyPressedEvent Listener: " + e);
				}
			}
	
			switch (key) {

				case KeyEvent.VK_LEFT: {
					// Only the arrows and enter set bits in heldKeys, so only they can repeat in
					// run.
					heldKeys |= 4;
					focus.onLeft();
					break;
				}
				case KeyEvent.VK_RIGHT: {
					heldKeys |= 8;
					focus.onRight();
					break;
				}
				
				case KeyEvent.VK_UP: {
					heldKeys |= 1;
					focus.onUp();
					break;
				}
				case KeyEvent.VK_DOWN: {
					heldKeys |= 2;
					focus.onDown();
					break;
				}
				
				case KeyEvent.VK_ENTER: {
					heldKeys |= 0x10;
					focus.onPush();
					
					break;
				}
				case 461: {
					focus.onBack();
					break;
				}
				
				case KeyEvent.VK_0: {
					focus.onDigit(0);
					break;
				}
				
				case KeyEvent.VK_1: {
					focus.onDigit(1);
					break;
				}
			
				case KeyEvent.VK_2: {
					focus.onDigit(2);
					break;
				}
				case KeyEvent.VK_3: {
					focus.onDigit(3);
					break;
				}
				case KeyEvent.VK_4: {
					focus.onDigit(4);
					break;
				}
				case KeyEvent.VK_5: {
					focus.onDigit(5);
					break;
				}
				case KeyEvent.VK_6: {
					focus.onDigit(6);
					break;
				}
				case KeyEvent.VK_7: {
					focus.onDigit(7);
					break;
				}
				case KeyEvent.VK_8: {
					focus.onDigit(8);
					break;
				}
				case KeyEvent.VK_9: {
					focus.onDigit(9);
					break;
				}

				case HRcEvent.VK_COLORED_KEY_0: {
					focus.setButtonColor(0,color);
					break;
				}
				case HRcEvent.VK_COLORED_KEY_1: {
					focus.setButtonColor(1,color);
					break;
				}
				case HRcEvent.VK_COLORED_KEY_2: {
					focus.setButtonColor(2,color);
					break;
				}
				case HRcEvent.VK_COLORED_KEY_3: {
					focus.setButtonColor(3,color);
					break;
				}
				case HRcEvent.VK_COLORED_KEY_4: {
					focus.setButtonColor(4,color);
					break;
				}
				case HRcEvent.VK_COLORED_KEY_5: {
					focus.setButtonColor(5,color);
					break;
				}

				// Keyboard substitutes for the remote's keys in emulator mode.
				case KeyEvent.VK_C: {
					if (SettingsLoader.emulatorMode) {
						focus.setButtonColor(0,Color.blue);
					}
					break;
				}
				case KeyEvent.VK_V: {
					if (SettingsLoader.emulatorMode) {
						focus.setButtonColor(0,Color.yellow);
					}
					break;
				}
				case KeyEvent.VK_X: {
					if (SettingsLoader.emulatorMode) {
						focus.setButtonColor(0,Color.green);
					}
					break;
				}
				case KeyEvent.VK_Z: {
					if (SettingsLoader.emulatorMode) {
						focus.setButtonColor(0,Color.red);
					}
					break;
				}
				case KeyEvent.VK_P: {
					if (SettingsLoader.emulatorMode) {
						focus.onBack();
					}
					break;
				}

				default: {
					break;
				}
			}
			
			// Arms a hold repeat only when none is already pending, so a second press during a
			// hold does not reset keysReleased again.
			if (!holdRepeatPending) {
				armRepeat();
			}
		}
		catch (Exception e) {
			DebugLog.logThrowable(e);
		}
		
		processing = false;
		unlock();
	}
	
	/**
	 * Test-and-set under the object monitor; returns false instead of waiting when another thread
	 * holds the flag.
	 */
	private synchronized boolean tryLock() {
		if (syncLocked) {
			return false;
		}
		
		syncLocked = true;
		
		return true;
	}
	
	private synchronized void unlock() {
		syncLocked = false;
	}
	
	public final void run() {
		
		int i;
		
		repeatCount = 0;
		
		// With nothing held, skips straight to resetting the repeat state below.
		if (heldKeys == 0) {
			;
		}
		else {

			try {
				// The first repeat comes only after a full repeatDelay, so a short tap produces
				// one action.
				Thread.sleep(repeatDelay);
			}
			catch (InterruptedException e) {}			
			
			// The loop stops as soon as keyReleased sees all keys up, or when any of the gates
			// below fails.
			while (heldKeys != 0 && (keysReleased == false)) {

				if (tryLock() == false) {
					DebugLog.log("synclock failed");
					break;
				}
						
				if (focus == null) {
					DebugLog.log("focus null");
					unlock();
					break;
				}
				
				if (isProcessing()) {
					DebugLog.log("autolocked");
					unlock();
					break;
				}
				
				if (userLocked) {
					DebugLog.log("userlocked");
					unlock();
					break;
				}
		
				try {
					processing = true;
					// Several bits can be set at once: heldKeys = 5 (up and left) calls onLeft and
					// then onUp in the same pass, each preceded by a listener refresh.
					if ((heldKeys & 4) != 0) {
						for (i = 0; i < listeners.size(); ++i) {
							try {
								((Refreshable) listeners.get(i)).refresh();
							}
							catch (Exception e) {
								DebugLog.log("EventManager: Updating KeyPressedEvent Listener in run(): " + e);
							}
						}
						focus.onLeft();
					}
					
					if ((heldKeys & 8) != 0) {
						for (i = 0; i < listeners.size(); ++i) {
							try {
								((Refreshable) listeners.get(i)).refresh();
							}
							catch (Exception e) {
								DebugLog.log("EventManager: Updating KeyPressedEvent Listener in run(): " + e);
							}
						}
						focus.onRight();
					}
			
					if ((heldKeys & 1) != 0) {
						for (i = 0; i < listeners.size(); ++i) {
							try {
								((Refreshable) listeners.get(i)).refresh();
							}
							catch (Exception e) {
								DebugLog.log("EventManager: Updating KeyPressedEvent Listener in run(): " + e);
							}
						}
						focus.onUp();
					}
					
					if ((heldKeys & 2) != 0) {
						for (i = 0; i < listeners.size(); ++i) {
							try {
								((Refreshable) listeners.get(i)).refresh();
							}
							catch (Exception e) {
								DebugLog.log("EventManager: Updating KeyPressedEvent Listener in run(): " + e);
							}
						}
						focus.onDown();
					}
					
					if ((heldKeys & 0x10) != 0) {
						for (i = 0; i < listeners.size(); ++i) {
							try {
								((Refreshable) listeners.get(i)).refresh();
							}
							catch (Exception e) {
								DebugLog.log("EventManager: Updating KeyPressedEvent Listener in run(): " + e);
							}
						}
						focus.onPush();
					}
					
					repeatCount++;
					// Rudimentary acceleration logic.
					if (accelerate) {
						// The delay shrinks to two thirds on each pass but never drops below
						// minRepeatDelay.
						repeatDelay = Math.max(minRepeatDelay, repeatDelay * 2 / 3);
					}
					
					processing = false;
				}
				catch (Exception e) {
					DebugLog.log("EventManager:run " + e.toString());
					// processing is reset on failure as well, otherwise every later press would be
					// rejected as busy.
					processing = false;
				}
				unlock();
				
				try {
					// Sleeps outside the lock so presses and setLock can proceed between repeats;
					// an interrupt ends the loop.
					Thread.sleep(repeatDelay);
				}
				catch (InterruptedException e) {
					break;
				}
				
			}
		}
		repeatCount = 0;
		// Clearing these lets armRepeat arm the next hold.
		repeatThread = null;
		holdRepeatPending = false;
		return;
	}
	
	/**
	 * Does nothing when the player reports repeatOnHold. Otherwise, when release and
	 * hold-and-release are both reported and no repeat thread exists, it marks a repeat as pending
	 * and resets keysReleased so a new hold can be tracked.
	 */
	private synchronized void armRepeat() {
		if (repeatOnHold) {
			;
		}
		else if (releaseCapable && holdAndRelease) {
			if (repeatThread != null) {
				;
			}
			else {
				holdRepeatPending = true;
				keysReleased = false;
			}
		}
	}
	
	/**
	 * Runs without tryLock because it only clears bits, so a release is not dropped while a press
	 * is being dispatched.
	 */
	public final void keyReleased(KeyEvent keyEvent) {
		int key = keyEvent.getKeyCode();

		switch (key) {	
			case KeyEvent.VK_LEFT: {
				heldKeys &= ~4;
				break;
			}
			
			case KeyEvent.VK_RIGHT: {
				heldKeys &= ~8;
				break;
			}
			
			case KeyEvent.VK_UP: {
				heldKeys &= ~1;
				break;
			}

			case KeyEvent.VK_DOWN: {
				heldKeys &= ~2;
				break;
			}
			
			case KeyEvent.VK_ENTER: {
				heldKeys &= ~0x10;
				break;
			}
			
			default: {
				break;
			}
		}
		
		// Releasing one of two held keys keeps the other repeating; keysReleased is set only when
		// none remain.
		if (heldKeys == 0) {
			keysReleased = true;
		}
	}
	
	public final void keyTyped(KeyEvent keyEvent) {;}
	
	public final synchronized Menu getFocus() {
		return focus;
	}
	
	public final void setFocus(Menu focus) {
		this.focus = focus;
	}
	
	/**
	 * Sets a lock on the UI Event queue.
	 * While locked, user events will not be passed to the menu's focus listener
	 */
	public final void setLock() {
		
		DebugLog.log("EventManager.setLock");
		
		// Waits in 50 ms steps for any dispatch in progress to finish, so userLocked never changes
		// partway through a handler.
		while (tryLock() == false) {
			try {
				Thread.sleep(50);
			}
			catch (Exception e) {}
		}
		
		
		userLocked = true;
		unlock();
	}
	
	public final synchronized void setUnlock() {
		DebugLog.log("EventManager.setUnlock");
		userLocked = false;
	}
	
	public final boolean isProcessing() {
		return processing;
	}
	
	public final void addListener(Refreshable listener) {
		// A listener already in the list, by equals, is not added again, so it is refreshed once
		// per event.
		if (listeners.contains(listener)) {
			;
		}
		else {
			listeners.add(listener);
		}
	}
	
	public final void removeListener(Refreshable listener) {
		listeners.remove(listener);
	}

}
