package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * This is the application wide event manager.  It manages the current menu,
 * handles remote commands and posts them to the action manager.
 */
public class EventManager implements KeyListener, com.draratro.spe.bdj.TitleServer
{
	private static EventManager instance;

    /**
     * The current Application wide menu
     */
	private com.draratro.spe.bdj.ui.menus.BaseMenu currentMenu;

	private static boolean supportsRelease = false;
	private static boolean supportsHoldAndRelease = false;
	private static boolean supportsRepeatOnHold = false;
	/**
	 * A key counts as held once it has been down for more than this long with no release.
	 */
	private final long holdDelayMillis = 1000;

	private boolean released = true;
	private int lastKeyCode = 0;
	private long lastKeyTime = 0;

	private Object lock = new Object();

	private EventManager()
	{
	    try {
		    // If any property is missing, the NullPointerException skips the remaining reads and
		    // those flags stay false.
		    supportsRelease = System.getProperty("bluray.rccapability.release").equals("YES");
		    com.draratro.spe.bdj.DebugLog.log("_bluray_rccapability_release :" + supportsRelease);
		    supportsHoldAndRelease = System.getProperty("bluray.rccapability.holdandrelease").equals("YES");
		    com.draratro.spe.bdj.DebugLog.log("_bluray_rccapability_holdandrelease :" + supportsHoldAndRelease);
		    supportsRepeatOnHold = System.getProperty("bluray.rccapability.repeatonhold").equals("YES");
		    com.draratro.spe.bdj.DebugLog.log("_bluray_rccapability_repeatonhold :" + supportsRepeatOnHold);
		} catch (Exception e) {}
	}

	public static EventManager getInstance()
	{
		// The lazy creation is not synchronized, so a first call made on two threads at once could
		// create two instances.
		if (instance == null) {
			instance = new EventManager();

			((Component) BDJApp.getInstance().getScene()).addKeyListener( instance );
			com.draratro.spe.bdj.utility.concurrency.ActionManager.getInstance().addTitleServerListener( (com.draratro.spe.bdj.TitleServer) instance );
		}
		return instance;
	}

	/*
	 * This keyboard listener posts key events to the action manager for
	 * processing, so that UI actions are handled by a single thread.
	 */
	public void keyPressed( KeyEvent kevt )
	{
		synchronized( lock) {

			// only dispatch a key press if we've had a release
			if (!released) {
			      com.draratro.spe.bdj.DebugLog.log("not released yet");
				return;
			}

			// Don't allow the next action until a key release.
			released = false;
			// The time and code are recorded even when dispatchKey() drops the event as stale.
			lastKeyTime = kevt.getWhen();
			lastKeyCode = kevt.getKeyCode();

			dispatchKey( kevt.getKeyCode(), kevt.getWhen());

            // the 0 key turns on debug logging
            if (kevt.getKeyCode() == KeyEvent.VK_0) {
                DebugLog.enabled = true;
                DebugLog.fileLogging = true;
            }
		}
	}

	public void keyReleased( KeyEvent kevt )
	{
		synchronized( lock) {
			// Turn off hold
			released = true;
		}
	}

	public void keyTyped( KeyEvent kevt )
	{
	}

    /**
     * Returns if a key is currently being held
     */
	public boolean isHeld()
	{
		synchronized( lock) {
			if (!released && (System.currentTimeMillis() - lastKeyTime) > holdDelayMillis)
				return true;
			return false;
		}
	}

	public int getLastKeyCode()
	{
		// Read without the lock that keyPressed() holds while writing it.
		return lastKeyCode;
	}


	/**
	 * Posts the key to the action manager, unless the key event is more
	 * than 100 ms old.
	 */
	private void dispatchKey( int key, long timeMillis )
	{

		// In case it took too long to process, than give up.
		if ((System.currentTimeMillis()-timeMillis) > 100)
			return;

        com.draratro.spe.bdj.utility.concurrency.ActionManager.getInstance().postSelection( key );
	}


	public synchronized com.draratro.spe.bdj.ui.menus.BaseMenu getCurrentMenu()
	{
		return currentMenu;
	}
	public void setCurrentMenu(com.draratro.spe.bdj.ui.menus.BaseMenu menu)
	{
		// Shows the menu being replaced and hides the new one.
		if (currentMenu != null && (currentMenu != null))
			currentMenu.show();    // Make sure the original is visible

		currentMenu = menu;
		if (currentMenu != null)
			currentMenu.hide();
	}

	// implement com.draratro.spe.bdj.TitleServer
	public synchronized void titleStarted(int number) {
		com.draratro.spe.bdj.DebugLog.log("EventManager: onTitleStart " + number);

		// Title 0 triggers onHide() on the current menu.
		if (number==0 && currentMenu != null) {
			currentMenu.onHide();
		}
	}

	// implement com.draratro.spe.bdj.TitleServer
	public synchronized void titleStopped(int number) {
	}
}
