/*
 * Popup shown during feature playback that handles color keys, player rate changes and key
 * activity. onOpen registers it as a controller and key listener and resumes drawing; onClose
 * removes both listeners and cancels the auto close task. The green key adds a bookmark to the
 * current playlist's set, up to 25, and the yellow key opens the scene selection menu while
 * drawing is paused. controllerUpdate opens the MenuBluMeter menu when the rate reaches 2 or more
 * in either direction and closes it otherwise or on stop. Key index changes reset the ticks of the
 * current inactivity task.
 */
import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.animation.AnimationEffect;
import com.draratro.spe.bdj.animation.AnimationRunner;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.media.PlayerManager;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.ui.AlphaNode;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.IndexListener;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.PageRegistry;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.utility.InactivityTimerTask;
import com.draratro.spe.bdj.utility.MenuConstants;
import com.draratro.spe.bdj.utility.Settings;

import java.awt.Color;
import java.util.Timer;
import java.util.TimerTask;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.RateChangeEvent;
import javax.media.StopEvent;

/**
 * BookmarkPopupMenu. Popup menu shown during playback. The green key adds a
 * bookmark and the yellow key opens the scene selection menu.
 * <p>
 */
public class BookmarkPopupMenu extends Menu implements ControllerListener, IndexListener
{
  ContainerWidget popupPanel;
  AlphaNode bookmarkAddedLabel;
  AlphaNode tooManyLabel;

  /**
   * Both animations show their label and then hide it after a delay, 1000 for a new bookmark and
   * 3000 for the limit message.
   */
  AnimationRunner animAdded;
  AnimationRunner animTooMany;
  FeaturePlayer feature;

  /**
   * Constructor.
   *
   * @param name path and name of menu file
   */
  protected BookmarkPopupMenu(String name) throws IllegalArgumentException
  {
    super(name);

    popupPanel = MenuConstants.readMenu(Settings.menuPath + "MenuPopup.xml", getName());

    feature = (FeaturePlayer)PlayerManager.getPlayer("Feature");
    bookmarkAddedLabel = (AlphaNode)PageRegistry.lookup(name + "BookmarkAdded");

    animAdded = new AnimationRunner(getName() + "animAdded");
    animAdded.addNode(bookmarkAddedLabel);
    animAdded.addAnimation(AnimationEffect.SHOW);
    animAdded.addAnimationWithDelay(AnimationEffect.HIDE, 1000);

    tooManyLabel = (AlphaNode)PageRegistry.lookup(name + "TooManyBookmarks");
    animTooMany = new AnimationRunner(getName() + "animTooMany");
    animTooMany.addNode(tooManyLabel);

    animTooMany.addAnimation(AnimationEffect.SHOW);
    animTooMany.addAnimationWithDelay(AnimationEffect.HIDE, 3000);
  }

  /**
   * Pending delayed close of the blumeter; every later rate or stop event cancels it before doing
   * anything else.
   */
  Timer rateTimer = null;

  /**
   * Called when the bookmark popup menu should be closed. In particular, the
   * popup is dismissed.
   *
   * @param elementIndex int
   */
  protected void onClose(int elementIndex)
  {
    try
    {
      // With no task yet the cancel throws, which is swallowed so the listeners below are still
      // removed.
      autoCloseTask.cancel();
      autoCloseTask = null;
    }
    catch (Exception notsokawaii)
    {
    }
    try
    {
      PlayerManager.getPlayer("Feature").removeControllerListener(this);
    }
    catch (Exception e)
    {
      Logger.log("onOpen: PopupRoot: " + e);
    }
    EventManager.getInstance().removeKeyListener(this);
  }

  /**
   * Called when the bookmark popup menu should be displayed.
   *
   * @param elementIndex int
   */
  protected void onOpen(int elementIndex)
  {
    try
    {
      PlayerManager.getPlayer("Feature").addControllerListener(this);
    }
    catch (Exception e)
    {
      Logger.log("onOpen: PopupRoot: " + e);
    }

    // Let the updates start again and redraw the screen.
    Display.resumeDrawing();
    // Mode 0 and resumeDrawing undo the pause that the yellow key sets while the scene menu opens.
    AnimationRunner.setMode(0);
    AnimationRunner.waitForLock();
    Display.redrawFullScreen();
    AnimationRunner.releaseLock();

    activate(elementIndex);

    SoundManager.disableSounds();

    // Registered through IndexListener so key activity reaches onIndexChanged.
    EventManager.getInstance().addKeyListener( (IndexListener)this);
  }

  protected void onActivate(int ignored)
  {
  }

  public void onFocus()
  {
  }

  public void resetTimeout()
  {
    // Opens and activates nested child 0, then replaces any running inactivity task with a new one
    // for that child, run by a new Timer every 1000 ms after a first delay of 1000 ms.
    Menu m = openNestedChild(0, 0);
    m.activate(0);
    try
    {
      autoCloseTask.cancel();
    }
    catch (Exception ex)
    {
    }
    autoCloseTask = new InactivityTimerTask(getChild(0),
                                            Settings.getInt("settings.popup-menu-timeout"));
    Timer t = new Timer();
    t.scheduleAtFixedRate(autoCloseTask, 1000, 1000);
  }

  InactivityTimerTask autoCloseTask = null;
  public static boolean popupVisible = false;

  public void onColorKey(int id, Color color)
  {
    // A null color is derived from the id: 0 red, 1 green, 2 blue, anything else yellow; so id 1
    // with no color acts as the green key.
    Color colorKey = color;
    if (colorKey == null)
    {
      switch (id)
      {
        case 0:
          colorKey = Color.red;
          break;
        case 1:
          colorKey = Color.green;
          break;
        case 2:
          colorKey = Color.blue;
          break;
        default:
          colorKey = Color.yellow;
      }
    }

    if (Color.green.equals(colorKey))
    {
      SoundManager.playSound("activate");
      // Close the menu bar.

      getChild(0).close(99);
      // The popup bar is closed with code 99 and the whole screen is redrawn under the lock before
      // a label animation starts.
      AnimationRunner.waitForLock();
      Display.redrawRegion(Display.screenBounds);
      AnimationRunner.releaseLock();

      // The limit is 25 bookmarks per playlist: with 24 stored one more is added and saved, with
      // 25 the limit message runs instead.
      if (Settings.bookmarkSets[ ( (FeaturePlayer)feature).getPlaylistIndex()].getBookmarks().size() < 25)
      {
        Settings.bookmarkSets[ ( (FeaturePlayer)feature).getPlaylistIndex()].addBookmark();
        Settings.bookmarkSets[ ( (FeaturePlayer)feature).getPlaylistIndex()].save();
        animAdded.run();
      }
      else
      {
        animTooMany.run();
      }
    }
    else if (Color.yellow.equals(colorKey))
    {
      SoundManager.playSound("activate");
      // Drawing is paused while the scene selection menu opens.

      Display.pauseDrawing();
      // Drawing stays paused and mode 1 set while menus switch; exceptions are swallowed so
      // drawing is always resumed after the try.
      AnimationRunner.setMode(1);

      try
      {
        Menu popupMenu = getChild(0);
        popupMenu.close(99);
        Menu sfmenu = (Menu)PageRegistry.lookup("MenuPUSceneSelection");
        Menu child = sfmenu.open(100);
        child.activate(100);

        try
        {
          autoCloseTask.cancel();
        }
        catch (Exception e)
        {
        }
        // The new inactivity task watches the current child 0 of this popup.
        autoCloseTask = new InactivityTimerTask(getChild(0),
                                                Settings.getInt("settings.popup-menu-timeout"));
        Timer t = new Timer();
        t.scheduleAtFixedRate(autoCloseTask, 1000, 1000);

      }
      catch (Exception e)
      {
      }

      // Make sure the animation isn't waiting to finish before resuming updates.
      AnimationRunner.setMode(0);
      Display.resumeDrawing();
      Display.redrawRegion(Display.screenBounds);
    }
  }

  public void controllerUpdate(ControllerEvent ce)
  {synchronized(this) {

    if (ce instanceof RateChangeEvent)
    {
      // Key drawing is paused for the whole rate handling and resumed after it, also on the
      // early return.
      EventManager.getInstance().setLock();

      try
      {
        // Any delayed close from an earlier slow rate is cancelled first, so it cannot close a
        // blumeter this event opens.
        if (rateTimer != null)
          rateTimer.cancel();

        RateChangeEvent e = (RateChangeEvent)ce;
        // the main popup menu is closed before the blumeter opens
        Menu m = (BlumeterMenu)PageRegistry.lookup("MenuBluMeter");

        // Open the blumeter for fast forward or rewind at 2x or more.
        if (e.getRate() >= 2 || e.getRate() <= -2)
        {
          Logger.log("m.isOpen: " + m.isOpen());
          // Example: rates 2 or -4 open the blumeter once; if it is already open nothing more is
          // done here.
          if (!m.isOpen())
          {
            // While a network session runs the blumeter is not opened; the key lock is released
            // before this early return.
            if(Main.netSession != null && Main.netSession.isRunning())
            {
              EventManager.getInstance().setUnlock(); return;
            }
            ( (Menu)PageRegistry.lookup("MenuPUMain")).close(99);
            Logger.log("controllerUpdate:Animation.getLock()");

            AnimationRunner.waitForLock();
            try
            {
              Display.redrawRegion(Display.screenBounds);
            }
            catch (Exception e1)
            {
              ;
            }
            AnimationRunner.releaseLock();
            Logger.log("controllerUpdate:Animation.releaseLock()");
            m.open(0);
          }
        }
        else
        {
          // For a rate between -2 and 2 the blumeter is closed now and again after 1500 ms, unless
          // a newer rate event cancels that timer first.
          rateTimer = new Timer();
          rateTimer.schedule(new TimerTask()
          {
            public void run()
            {
              ((Menu)PageRegistry.lookup("MenuBluMeter")).close(0);
            }
          }, 1500);
          ( (Menu)PageRegistry.lookup("MenuBluMeter")).close(0);
        }
      }
      catch (Exception ex)
      {
      }
      // Released here after both rate branches and any swallowed exception.
      EventManager.getInstance().setUnlock();
    }
    else if (ce instanceof StopEvent)
    {
      // On stop the pending close is cancelled, the blumeter is closed and the listener removed,
      // so no more player events arrive until the next onOpen.
      if (rateTimer != null)
        rateTimer.cancel();
      ( (Menu)PageRegistry.lookup("MenuBluMeter")).close(0);
      PlayerManager.getPlayer("Feature").removeControllerListener(this);
    }
  }
  }

  public void onIndexChanged(int keycode)
  {
    // Any key activity restarts the count of the current inactivity task.
    if (autoCloseTask != null)
    {
      try
      {
        autoCloseTask.resetTicks();
      }
      catch (Exception noob)
      {
      }
    }
  }

}
