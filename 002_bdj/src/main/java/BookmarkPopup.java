/*
 * Runs the popup overlay during feature playback. Green adds a bookmark for the current feature
 * version, yellow opens scene selection, and the popup key opens a child menu that a once-a-second
 * timer hides after a configured timeout. onOpen registers the popup as a playback controller
 * listener and an index listener, and onClose removes both and cancels the hide timer. While the
 * popup is registered, playback at rate 2 or faster in either direction opens the meter menu and
 * slower rates close it; a stop closes the meter and drops the listener.
 */
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.animation.PlayStateAD;
import com.draratro.spe.bdj.media.ChapterVideo;
import com.draratro.spe.bdj.media.MultiVersionVideo;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.IndexListener;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.utility.DelayTask;
import com.draratro.spe.bdj.utility.MenuController;
import com.draratro.spe.bdj.utility.SettingsManager;

import java.awt.Color;
import java.util.Timer;
import java.util.TimerTask;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.RateChangeEvent;
import javax.media.StopEvent;

public class BookmarkPopup extends Menu implements ControllerListener, IndexListener
{
	ContainerWidget menuContainer;
	Widget bookmarkAddedLabel,
				tooManyLabel;

	Animator addedAnim,
			 tooManyAnim;
	
	ChapterVideo featureControl;
	/**
	 * Counts down toward hiding child menu 0. Any index change resets it, and it is replaced each
	 * time the child is reopened.
	 */
	DelayTask hideTimer = null;
	Timer hideTimerThread = null;
	public static boolean bookmarkFlag=false;
	/**
	 * Set to false on each open; while it is true the green key adds no bookmark.
	 */
	public static boolean popupBlocked = false;
    /**
     * Pending delayed close of the meter menu; each new rate or stop event cancels it.
     */
    Timer rateTimer=null;

	protected BookmarkPopup(String resourceId) throws IllegalArgumentException
	{
		super(resourceId);
		menuContainer = MenuController.loadMenu(SettingsManager.menuLangFilePath+"MenuPopup.xml", getId());
		featureControl = (ChapterVideo) VideoManager.getVideo("Feature");

		bookmarkAddedLabel = (Widget) Resource.get(resourceId+"BookmarkAdded");
		addedAnim= new Animator(getId()+"animAdded");
		addedAnim.addComponent(bookmarkAddedLabel);
		addedAnim.addStepper(PlayStateAD.PLAY);
		// The confirmation plays and then pauses after 1000 ms; the too-many message below stays
		// up for 3000 ms.
		addedAnim.addDelayedStepper(PlayStateAD.PAUSE, 1000);

		tooManyLabel= (Widget) Resource.get(resourceId+"TooManyBookmarks");
		tooManyAnim= new Animator(getId()+"animTooMany");
		tooManyAnim.addComponent(tooManyLabel);
		tooManyAnim.addStepper(PlayStateAD.PLAY);
		tooManyAnim.addDelayedStepper(PlayStateAD.PAUSE, 3000);
	}

	protected void onClose(int line)
	{
		try
		{
			if (hideTimerThread != null)
			{
				hideTimerThread.cancel();
				hideTimerThread = null;
			}
			// hideTimer is null if the child menu was never opened; the resulting exception is
			// caught along with the rest.
			hideTimer.cancel();
			hideTimer = null;
		}
		catch (Exception ee) {}
		try
		{
			VideoManager.getVideo("Feature").removeControllerListener(this);
		}
		catch (Exception ee) 
		{
			DebugLog.log("onOpen: PopupRoot: "+ee);
		}
		EventManager.getInstance().removeListener(this);
	}

	protected void onOpen(int line)
	{
		popupBlocked = false;
		try
		{
			VideoManager.getVideo("Feature").addControllerListener(this);
		}
		catch (Exception ee) 
		{
			DebugLog.log("onOpen: PopupRoot: "+ee);
		}
		
		// Unfreezes and resumes the display with animator mode 0 before activation so the popup
		// draws normally. The yellow-key path freezes the display again while it swaps menus.
		Display.unfreeze();
		Animator.setMode(0);
		Animator.waitForLock();
		Display.resume();
		Animator.unlock();
		
		activate(line);
			
		SoundManager.disable();

		EventManager.getInstance().addListener(this);
	}

	protected void onActivate(int line)
	{
	}

	public void keyUp()
	{
	}

	public void keyPopupMenu()
	{
		openDescendant(0,0);
		try
		{
			hideTimer.cancel();
		}
		catch (Exception ee) {}
		// Cancels any previous countdown first so an old one cannot close the reopened child. The
		// new one uses the settings.popup-menu-timeout value.
		hideTimer = new DelayTask(openChild(0), SettingsManager.getIntVar("settings.popup-menu-timeout"));
		scheduleHideTimer();
	}

	/**
	 * Steps hideTimer once a second on a new timer thread; the thread of the previous hide timer
	 * is cancelled, so only one runs.
	 */
	private void scheduleHideTimer()
	{
		if (hideTimerThread != null)
			hideTimerThread.cancel();
		hideTimerThread = new Timer();
		hideTimerThread.scheduleAtFixedRate(hideTimer,1000,1000);
	}

	public void keyColor(int index, Color c)
	{
		// A null colour comes from an index-only key press and is mapped: 0 is red, 1 green, 2
		// blue and anything else yellow.
		if (c == null)
		{
			switch (index)
			{
				case 0:
					c = Color.red;
					break;
				case 1:
					c = Color.green;
					break;
				case 2:
					c = Color.blue;
					break;
				default:
					c = Color.yellow;
					break;
			}
		}

		if (Color.green.equals(c) && !popupBlocked)
		{
			SoundManager.playSound("activate");
			// Closes child menu 0 and redraws the whole screen under the animator lock before the
			// message animation runs.
			openChild(0).close(99);
			Animator.waitForLock();
			Display.redrawRegion(Display.screenBounds);
			Animator.unlock();
			
			// Bookmarks are kept per feature version. With 24 stored, a 25th is added and saved;
			// with 25, the too-many message plays instead.
			if (SettingsManager.featureBookmarks[((MultiVersionVideo) featureControl).getVersion()].getBookmarks().size()<25)
			{
				SettingsManager.featureBookmarks[((MultiVersionVideo) featureControl).getVersion()].addBookmark();
				SettingsManager.featureBookmarks[((MultiVersionVideo) featureControl).getVersion()].save();
				addedAnim.run();
			}
			else
			{
				tooManyAnim.run();
			}
		}
		else if (Color.yellow.equals(c))
		{
			SoundManager.playSound("activate");
			// Freezes the display and switches the animator to mode 1 around the menu swap. Mode 0
			// and unfreeze are restored afterwards even if opening fails, because the exception is
			// swallowed.
			Display.freeze();
			Animator.setMode(1);
			try
			{
				openChild(0).close(99);
				((Menu)Resource.get("MenuPUSceneSelection")).open(100).activate(100);
				try
				{
					hideTimer.cancel();
				}
				catch (Exception ee) {}
				hideTimer = new DelayTask(openChild(0), SettingsManager.getIntVar("settings.popup-menu-timeout"));
				scheduleHideTimer();
			}
			catch (Exception ex)
			{
			}
			Animator.setMode(0);
			Display.unfreeze();
			Display.redrawRegion(Display.screenBounds);
		}
	}

	public void controllerUpdate(ControllerEvent evnt)
	{
		// Synchronized so that player events handled here do not interleave their timer and menu
		// changes.
		synchronized(this)
		{
			if (evnt instanceof RateChangeEvent)
            {
                if (rateTimer!=null)
                    rateTimer.cancel();
                RateChangeEvent rce = (RateChangeEvent) evnt;
                Menu m =(BlumeterMenu) Resource.get("MenuBluMeter");

                // Rates of 2 or more, forward or reverse, count as fast playback; a rate of 1 or
                // -1 takes the else branch.
                if (rce.getRate()>=2 || rce.getRate()<=-2)
                {
                    DebugLog.log("m.isOpen: "+m.isOpen());
                    if (!m.isOpen())
                    {
                        // With an active BD-Live connection, the meter is not opened and the popup
                        // menu is left as it is.
                        if (Main.bdLive!=null && Main.bdLive.hasActiveConnection()) return;
                        ((Menu)Resource.get("MenuPUMain")).close(99);
                        DebugLog.log("controllerUpdate:Animation.getLock()");
						Animator.waitForLock();
						try
						{
							Display.redrawRegion(Display.screenBounds);
						}
						catch (Exception e)
						{
						}
						Animator.unlock();
                        DebugLog.log("controllerUpdate:Animation.releaseLock()");
                        m.open(0);
                    }
                }
                else
                {
                    // At slower rates the meter closes now and again 1500 ms later, through a
                    // timer that the next rate or stop event cancels.
                    rateTimer=new Timer();
                    rateTimer.schedule(new TimerTask()
                    {
                            public void run()
                            {
                                ((Menu)Resource.get("MenuBluMeter")).close(0);
                            }
                    },1500);
                     ((Menu)Resource.get("MenuBluMeter")).close(0);
                }
            }
            else if (evnt instanceof StopEvent)
            {
                if (rateTimer!=null)
                    rateTimer.cancel();
                ((Menu)Resource.get("MenuBluMeter")).close(0);
				// After a stop, the popup ignores rate changes until onOpen registers it again.
				VideoManager.getVideo("Feature").removeControllerListener(this);
            }

		}
	}

	public void onIndexChanged(int newIndex)
	{
		// Any index change restarts the hide countdown so the child stays up while the user
		// navigates. A failed reset is ignored.
		if (hideTimer!=null)
		try
		{
			hideTimer.reset();
		}
		catch (Exception e)
		{
		}
	}
}
