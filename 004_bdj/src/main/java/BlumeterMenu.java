/*
 * Shows a timeline panel for the "Feature" player during fast forward and rewind. The constructor
 * loads the hidden panel from MenuBlumeter.xml, looks up its widgets in the PageRegistry under the
 * menu name as prefix, and builds a show and a hide animation. onOpen resets the widgets, draws
 * the bookmark ticks, runs the show animation and then starts a PlaybackMonitor on its own thread,
 * which calls setRate back. onClose stops that monitor and runs the hide animation. resetState and
 * setRate change widgets only while holding the AnimationRunner lock.
 */
import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.animation.AnimationEffect;
import com.draratro.spe.bdj.animation.AnimationRunner;
import com.draratro.spe.bdj.media.ChapterTime;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.media.MediaItem;
import com.draratro.spe.bdj.media.PlaybackMonitor;
import com.draratro.spe.bdj.media.PlayerManager;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.media.RateListener;
import com.draratro.spe.bdj.ui.BookmarkTickTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.PageRegistry;
import com.draratro.spe.bdj.ui.PlayRateTexture;
import com.draratro.spe.bdj.ui.ProgressIndicator;
import com.draratro.spe.bdj.ui.TimecodeTexture;
import com.draratro.spe.bdj.utility.MenuConstants;
import com.draratro.spe.bdj.utility.Settings;

import java.util.ArrayList;

import javax.media.Clock;

/**
 * BluMeter. Menu that implements a toggle time line display.
 * <p>
 */
public class BlumeterMenu extends Menu implements RateListener
{
  int elapsedFrames = 0;
  int pendingFrames = 0;

  double position = 0;

  /**
   * Home position of the floating indicator, read once in the constructor; setRate moves only X
   * away from it and keeps Y fixed.
   */
  double indicatorStartX = 0, indicatorStartY = 0;
  /**
   * Pixel width of the timeline bar, read once; setRate multiplies the played fraction of the
   * feature by it to place the indicator.
   */
  int timelineWidth = 0;

  ContainerWidget blumeterPanel;
  ContainerWidget floatingIndicator;
  PlayRateTexture fastForwardRate;
  PlayRateTexture rewindRate;
  ProgressIndicator playIcon;
  ProgressIndicator timelineBar;
  ProgressIndicator fastForwardIcon;
  ProgressIndicator rewindIcon;
  TimecodeTexture floatingTimecode;
  TimecodeTexture endTimecode;
  BookmarkTickTexture bookmarkTicks;
  AnimationRunner openAnimation;
  AnimationRunner seekAnimation;
  AnimationRunner closeAnimation;

  /**
   * A new monitor is created on every onOpen and stopped in onClose; its callbacks reach setRate
   * from its own thread.
   */
  PlaybackMonitor mediaPlayer;
  Thread playerThread;
  FeaturePlayer feature;

  int counterX = 0, counterY = 0, counterZ = 0, counterA = 0;

  /**
   * Constructor.
   *
   * @param name path and name of menu file
   */
  public BlumeterMenu(String name, Menu parent) throws IllegalArgumentException
  {
    super(name,parent);
    blumeterPanel = MenuConstants.readMenu(Settings.menuPath + "MenuBlumeter.xml",
                                            getName());
    blumeterPanel.setVisible(false);

    // Every widget name is the menu name plus a suffix, so the names in MenuBlumeter.xml must
    // match these suffixes, and each cast fails if the widget has another type.
    timelineBar = (ProgressIndicator)PageRegistry.lookup(name + "timelineBar");

    timelineWidth = timelineBar.getBounds().width;
    floatingTimecode = (TimecodeTexture)PageRegistry.lookup(name + "floatingTimecode");
    endTimecode = (TimecodeTexture)PageRegistry.lookup(name + "EndTimecode");
    fastForwardIcon = (ProgressIndicator)PageRegistry.lookup(name + "FFIcon");
    rewindIcon = (ProgressIndicator)PageRegistry.lookup(name + "RWIcon");
    fastForwardRate = (PlayRateTexture)PageRegistry.lookup(name + "FFRate");
    rewindRate = (PlayRateTexture)PageRegistry.lookup(name + "RWRate");
    bookmarkTicks = (BookmarkTickTexture)PageRegistry.lookup(name + "bookmarkTicks");

    floatingIndicator = (ContainerWidget)PageRegistry.lookup(name +
        "floatingIndicator");
    indicatorStartX = floatingIndicator.getX();
    indicatorStartY = floatingIndicator.getY();

    openAnimation = new AnimationRunner(
        getName() + "AnimOpen");
    openAnimation.addAnimation(AnimationEffect.SHOW);
    openAnimation.addNode(blumeterPanel);

    closeAnimation = new AnimationRunner(
        getName() + "AnimClose");
    closeAnimation.addAnimation(AnimationEffect.HIDE);
    closeAnimation.addNode(blumeterPanel);
    // All later duration, time and playlist queries in this menu go through this one reference.
    feature = (FeaturePlayer)PlayerManager.getPlayer("Feature");
  }

  protected void onActivate(int id)
  {
  }

  protected void onClose(int id)
  {
    // The monitor is stopped first so its rate callbacks end before the hide animation runs.
    mediaPlayer.stop();
    closeAnimation.run();
  }

  /**
   * onOpen Shows the time line display and starts the playback monitor.
   *
   * @param id int
   */
  protected void onOpen(int id)
  {
    Logger.log("MenuBlumeter.onOpen()");
    activate(id);
    resetState();
    ArrayList bookmarkTimes;

    try
    {
      // Bookmarks come from the set for the feature's current playlist; any exception here, such
      // as an index outside bookmarkSets, leaves an empty list so the ticks still draw.
      bookmarkTimes = Settings.bookmarkSets[ ( (FeaturePlayer)feature).getPlaylistIndex()].getBookmarks();
    }
    catch (Exception e)
    {
      bookmarkTimes = new ArrayList();
    }
    timelineBar.setValues(0, 0, 0, 1);
    floatingIndicator.setPosition(this.indicatorStartX, indicatorStartY);

    // Demo mode replaces the real bookmarks with one at the start and one at the end and shows
    // both rate icons with fixed values, giving a sample display.
    if (Settings.demoMode)
    {
      // Add dummy bookmarks at the start and the end of the feature
      bookmarkTimes = new ArrayList();
      bookmarkTimes.add(new ChapterTime(0L));
      bookmarkTimes.add(new ChapterTime(feature.getDuration()));

      rewindRate.showRate(120);
      fastForwardRate.showRate(120);

      double normalizedRate = 0;
      fastForwardIcon.setVisible(true);
      rewindIcon.setVisible(true);
      floatingTimecode.setTime(2342000000000l);
      timelineBar.setValues(0, 0, normalizedRate, 1);

      floatingIndicator.setPosition(indicatorStartX,
                          indicatorStartY);
    }

    bookmarkTicks.setTicks(bookmarkTimes, feature.getDuration());

    openAnimation.run();

    try
    {
      mediaPlayer = new PlaybackMonitor(feature);
      // The feature duration is in nanoseconds, matching getMediaTime().getNanoseconds() in
      // setRate; dividing by 1.0E9 gives seconds, so 7,200,000,000,000 becomes 7200.0.
      mediaPlayer.setDuration(feature.getDuration() / 1.0E9);
      mediaPlayer.setRateListener(this);
      // A failure to build or start the monitor is only logged; the panel stays open but gets no
      // updates.
      playerThread = new Thread(mediaPlayer);
      playerThread.start();
    }
    catch (Exception ex)
    {
      Logger.log("Blumeter: " + ex.toString());
    }
    Logger.log("MenuBlumeter.onOpen END");
  }

  /**
   * setRate
   * <p>
   * Called by the playback monitor. Refreshes the time line, the timecode and
   * the rate indicators.
   * @param rate value shown by the time line bar
   */
  public void setRate(double rate)
  {
    // Synchronizing on the menu keeps two callbacks from interleaving their updates; the isOpen
    // check drops callbacks that arrive after close.
    synchronized (this)
    {
      if (!isOpen())
      {
        return;
      }
      long contentTime = ( (MediaItem)feature).getMediaTime().getNanoseconds();
      // The rate icons use the player's own clock rate, while the rate parameter only drives the
      // timeline bar.
      double currentRate = ( (Clock)( (MediaItem)feature).getMediaPlayer()).getRate();

      // The lock keeps animations from drawing while widgets change; it is released after the try,
      // and Throwable is caught there, so an update failure still frees it.
      AnimationRunner.waitForLock();

      try
      {
        // References the draw displays constructed from this display.
        java.util.ArrayList displays = null;

        // Update the entire timeline bar.
        displays = timelineBar.markDirty( (ArrayList)null);
        // Marking a widget before and after a change collects both its old and new state in one
        // list, which is redrawn once at the end.
        timelineBar.setValues(0, 0, rate, 1);
        timelineBar.markDirty(displays);

        floatingIndicator.markDirty(displays);

        // Example: 30 minutes into a 120 minute feature on a 400 pixel bar puts the indicator 0.25
        // × 400 = 100 pixels right of indicatorStartX.
        floatingIndicator.setPosition(indicatorStartX +
                            ( (double)contentTime / (double)feature.getDuration()) *
                            timelineWidth, indicatorStartY);
        floatingIndicator.markDirty(displays);

        floatingTimecode.setTime(contentTime);

        fastForwardIcon.markDirty(displays);
        rewindIcon.markDirty(displays);

        // Update the rate indicators.
        if (currentRate < 0)
        {
          // A negative rate means rewind: the rewind icon shows the absolute rate and fast forward
          // shows 0, so a rate of -8 displays 8 on the rewind side.
          rewindIcon.setVisible(true);
          fastForwardIcon.setVisible(false);
          fastForwardRate.showRate(0);
          rewindRate.showRate(Math.abs(currentRate));

          rewindIcon.markDirty(displays);
        }
        else
        {
          // Zero and positive rates both take this branch, so the fast forward icon also shows
          // during normal play.
          fastForwardIcon.setVisible(true);
          rewindIcon.setVisible(false);
          fastForwardRate.showRate(currentRate);
          rewindRate.showRate(0);

          fastForwardIcon.markDirty(displays);
        }

        Display.redraw(displays);
      }
      catch (Throwable e)
      {
        Logger.log("MenuBlumeter: updateTimeLine " + e);
      }

      AnimationRunner.releaseLock();
    }
  }

  /**
   * resetState set the 'solid' state, used whenever the display is visible.
   */
  public void resetState()
  {
    // Exceptions inside are swallowed, so the lock below is always released.
    AnimationRunner.waitForLock();
    try
    {
      blumeterPanel.reset();
      blumeterPanel.setVisible(false);
      position = 0;
      elapsedFrames = 0;
      // The end timecode always shows the full feature duration.
      endTimecode.setTime(feature.getDuration());

      timelineBar.setValues(0, 0, 0, 1);
      fastForwardIcon.setVisible(false);
      rewindIcon.setVisible(false);
    } catch (Exception e)
    {

    }
    AnimationRunner.releaseLock();
  }

}
