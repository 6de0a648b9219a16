/*
 * Shows a playback meter over the feature video: a bar cropped to the played fraction, a floating
 * indicator and timecode at the current media time, fast-forward or rewind icons with their rate,
 * and bookmark ticks along the bar. onOpen resets the widgets, lays out the ticks, runs the open
 * animation and starts a TimelineTracker on its own thread. The tracker reports back through
 * rateChanged, which reads media time and rate from the feature video and updates the widgets.
 * resetState and rateChanged change widgets only between Animator.waitForLock and Animator.unlock.
 */
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.PlayStateAD;
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.media.Timecode;
import com.draratro.spe.bdj.media.ChapterVideo;
import com.draratro.spe.bdj.media.BDJVideoPlayer;
import com.draratro.spe.bdj.media.MultiVersionVideo;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.TimelineTracker;
import com.draratro.spe.bdj.media.RateListener;
import com.draratro.spe.bdj.ui.TimecodeTexture;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.PlayRateTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.TimeBar;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.utility.SettingsManager;
import com.draratro.spe.bdj.utility.MenuController;

import java.util.ArrayList;

import javax.media.Clock;

/**
 * The BlueMeter-Dialog.
 * 
 * Shows a horizontal timeline with the playback position and rate.
 * 
 */
public class BlumeterMenu extends Menu implements RateListener {

  /**
   * ContainerWidget loaded from MenuBlumeter.xml; stays hidden until the open animation targets it, and
   * resetState hides it again.
   */
  ContainerWidget blumeterScreen;

  // The floating indicator and its start position.
  ContainerWidget floatingIndicator;
  /**
   * Captured once in the constructor, before anything moves the indicator; every placement is an
   * offset from these values.
   */
  double baseX, baseY;

  // Width of the timeline bar, used to place the floating indicator.
  int timelineWidth = 0;

  double progress = 0.0;

  // animation rates on the timeline
  PlayRateTexture fastForwardRate, rewindRate;
  TexturedWidget timelineBar;

  TexturedWidget fastForwardIcon, rewindIcon;

  TimecodeTexture floatingTimecode, endTimecode;

  TimeBar bookmarkTicks;

  Animator animOpen, idleAnim, animClose;

  // The Video Player
  TimelineTracker player;
  Thread playbackThread;
  ChapterVideo featureMedia;

  int elapsedSteps = 0, framesShown = 0;

  int x = 0, y = 0, z = 0, alpha = 0;

  public BlumeterMenu(String menuName, Menu parent)
      throws IllegalArgumentException {
    super(menuName, parent);

    // -------------------------------------------------------------
    // Crawl ContainerWidget
    // -------------------------------------------------------------

    blumeterScreen = MenuController.loadMenu(
        SettingsManager.menuLangFilePath + "MenuBlumeter.xml",
        getId());
    blumeterScreen.setEnabled(false);

    timelineBar = (TexturedWidget) Resource.get(menuName + "timelineBar");
    // Taken from the bar's full bounds here, so rateChanged maps the whole duration onto this many
    // pixels even while the bar itself is cropped.
    timelineWidth = timelineBar.getBounds().width;

    floatingTimecode = (TimecodeTexture) Resource.get(menuName
        + "floatingTimecode");

    endTimecode = (TimecodeTexture) Resource.get(menuName + "EndTimecode");

    fastForwardIcon = (TexturedWidget) Resource.get(menuName + "FFIcon");

    rewindIcon = (TexturedWidget) Resource.get(menuName + "RWIcon");

    fastForwardRate = (PlayRateTexture) Resource.get(menuName + "FFRate");

    rewindRate = (PlayRateTexture) Resource.get(menuName + "RWRate");

    bookmarkTicks = (TimeBar) Resource
        .get(menuName + "bookmarkTicks");
    floatingIndicator = (ContainerWidget) Resource.get(menuName
        + "floatingIndicator");
    baseX = floatingIndicator.getX();
    baseY = floatingIndicator.getY();

    // create animations for the menu
    // OPEN
    animOpen = new Animator(getId() + "AnimOpen");
    // Both animators only switch blumeterScreen's play state (PLAY or PAUSE); neither one moves
    // it.
    animOpen.addStepper(PlayStateAD.PLAY);
    animOpen.addComponent(blumeterScreen);

    // CLOSE
    animClose = new Animator(getId() + "AnimClose");
    animClose.addStepper(PlayStateAD.PAUSE);
    animClose.addComponent(blumeterScreen);

    // the video
    featureMedia = (ChapterVideo) VideoManager.getVideo("Feature");
  }

  // -------------------------------------------------------------
  // Menu Stuff
  // -------------------------------------------------------------


  protected void onClose(int duration) {
    // stop playing and close the video window
    player.stop();

    animClose.run();
  }

  protected void onOpen(int duration) {
    DebugLog.log("MenuBlumeter.onOpen()");
    // resetState follows activate, so the widgets are cleared and the end timecode is set before
    // the bookmarks and animation below.
    activate(duration);
    resetState();
    ArrayList list;
    try {
      // Bookmarks are kept per version of the feature; any failure here, from the cast to a bad
      // index, leaves an empty list, so no ticks are drawn.
      list = SettingsManager.featureBookmarks[((MultiVersionVideo) featureMedia).getVersion()]
          .getBookmarks();
    } catch (Exception e) {
      // fallback if the bookmark->time mapping is not available
      list = new ArrayList();
    }

    // Start with an empty bar and the indicator at its base point until the first report arrives.
    timelineBar.setCrop(0, 0, 0, 1);
    floatingIndicator.setPosition(baseX, baseY);

    // With this setting the meter shows fixed values: only start and end ticks, both rates at 120,
    // both icons on, a half-filled bar and the indicator 250 pixels right of its base.
    if (SettingsManager.skipFirmwareLoad) {
      list = new ArrayList();
      list.add(new Timecode(0L));
      list.add(new Timecode(featureMedia.getDuration()));
      fastForwardRate.setRate(120.0);
      rewindRate.setRate(120.0);
      double progress = 0.5;
      fastForwardIcon.setEnabled(true);
      rewindIcon.setEnabled(true);

      floatingTimecode.setTime(2342000000000L);
      timelineBar.setCrop(0, 0, progress, 1);
      floatingIndicator.setPosition(baseX + 250, baseY);
    }

    // Ticks are placed by time relative to the full duration, both in nanoseconds.
    bookmarkTicks.layout(list, featureMedia.getDuration());

    animOpen.run();

    // start video playback
    try {
      player = new TimelineTracker(featureMedia);
      // The duration is in nanoseconds, like the media time read in rateChanged; the tracker gets
      // seconds, e.g. 5400000000000 becomes 5400.0.
      player.setDuration(featureMedia.getDuration() / 1000000000.0);

      // Registered before the thread starts, so the first report reaches this menu.
      player.addListener(this);


      // rateChanged then runs on the tracker's thread, hence its synchronized block and isOpen
      // check. A failure here is only logged, and the meter then stays static.
      playbackThread = new Thread(player);
      playbackThread.start();

    } catch (Exception e) {
      DebugLog.log("Blumeter: " + e.toString());
    }

    DebugLog.log("MenuBlumeter.onOpen END");
  }

  protected void onActivate(int duration) {
  }

  public void rateChanged(double progress) {
    synchronized (this) {
      // The player may still report while the menu is no longer running
      if (!isOpen()){
        return;
      }
      // Time and rate are read from the video itself on every report; only the bar crop uses the
      // progress passed in.
      long currMediaTimeNanos = ( ( BDJVideoPlayer ) featureMedia ).getMediaTime().getNanoseconds();
      double shuttleRatio = (( Clock ) ( ( BDJVideoPlayer ) featureMedia ).getPlayer() ).getRate();

      // Held for every widget change below; because the catch takes every Throwable, the unlock
      // after it is always reached.
      Animator.waitForLock();
      try {
        // The list from filterItems(null) is handed to filterItems on each changed widget, before
        // and after its change, and finally to Display.redrawRegions.
        ArrayList synctime = timelineBar.filterItems(null);

        timelineBar.setCrop(0, 0, progress, 1);
        timelineBar.filterItems(synctime);

        floatingIndicator.filterItems(synctime);
        // Position is the base plus the elapsed fraction times the bar width, e.g. 25 s of 100 s
        // on an 800-pixel bar puts the indicator at baseX + 200.
        floatingIndicator.setPosition(
            baseX + ( double ) currMediaTimeNanos
                / featureMedia.getDuration() * timelineWidth
          ,
            baseY);
        floatingIndicator.filterItems(synctime);

        floatingTimecode.setTime(currMediaTimeNanos);

        fastForwardIcon.filterItems(synctime);
        rewindIcon.filterItems(synctime);
        // A negative rate means rewind: a rate of -8 enables the rewind icon showing 8 and sets
        // fast-forward to 0. A rate of 0 or more takes the fast-forward branch.
        if (shuttleRatio < 0) {
          rewindIcon.setEnabled(true);
          fastForwardIcon.setEnabled(false);
          fastForwardRate.setRate(0.0);
          rewindRate.setRate(Math.abs(shuttleRatio));
          rewindIcon.filterItems(synctime);
        }
        else {
          fastForwardIcon.setEnabled(true);
          rewindIcon.setEnabled(false);
          fastForwardRate.setRate(shuttleRatio);
          rewindRate.setRate(0.0);
          fastForwardIcon.filterItems(synctime);
        }

        Display.redrawRegions(synctime);
      }
      catch (Throwable t) {
        DebugLog.log("MenuBlumeter: updateTimeLine " + t);
      }
      Animator.unlock();
    }
  }

  public void resetState() {

    Animator.waitForLock();
    try {
      // restoreState returns the screen to its saved layout, and it is then hidden until the next
      // open.
      blumeterScreen.restoreState();
      blumeterScreen.setEnabled(false);

      progress = 0.0;
      elapsedSteps = 0;

      // Any exception in these steps is swallowed, and the lock is still released afterwards.
      endTimecode.setTime(featureMedia.getDuration());
      timelineBar.setCrop(0, 0, 0, 1);
      fastForwardIcon.setEnabled(false);
      rewindIcon.setEnabled(false);
    }
    catch (Exception e) {}
    Animator.unlock();
  }
}
