import com.draratro.spe.bdj.Log;
import com.draratro.spe.bdj.animation.EventGroups;
import com.draratro.spe.bdj.animation.VisualEffect;
import com.draratro.spe.bdj.media.Timecode;
import com.draratro.spe.bdj.media.ChapterVideo;
import com.draratro.spe.bdj.media.BDJVideoPlayer;
import com.draratro.spe.bdj.media.FeatureMedia;
import com.draratro.spe.bdj.media.MediaElementFactory;
import com.draratro.spe.bdj.media.MediaPlayer;
import com.draratro.spe.bdj.media.RateListener;
import com.draratro.spe.bdj.ui.AnimatedText;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Rate;
import com.draratro.spe.bdj.ui.Screen;
import com.draratro.spe.bdj.ui.Ticker;
import com.draratro.spe.bdj.ui.UIRect;
import com.draratro.spe.bdj.ui.Utilities;
import com.draratro.spe.bdj.utility.Config;
import com.draratro.spe.bdj.utility.XMLParser;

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
   * Screen loaded from MenuBlumeter.xml; stays hidden until the open animation targets it, and
   * resetState hides it again.
   */
  Screen blumeterScreen;

  // The floating indicator and its start position.
  Screen floatingIndicator;
  /**
   * Layout position of the indicator read once in the constructor; every update places it relative
   * to this point, so moving it elsewhere would shift the whole timeline.
   */
  double baseX, baseY;

  // Width of the timeline bar, used to place the floating indicator.
  int timelineWidth = 0;

  double progress = 0.0;

  // animation rates on the timeline
  Rate fastForwardRate, rewindRate;
  UIRect timelineBar;

  UIRect fastForwardIcon, rewindIcon;

  AnimatedText floatingTimecode, endTimecode;

  Ticker bookmarkTicks;

  VisualEffect animOpen, idleAnim, animClose;

  // The Video Player
  MediaPlayer player;
  Thread playbackThread;
  ChapterVideo featureMedia;

  int elapsedSteps = 0, framesShown = 0;

  int x = 0, y = 0, z = 0, alpha = 0;

  public BlumeterMenu(String menuName, Menu parent)
      throws IllegalArgumentException {
    super(menuName, parent);

    // -------------------------------------------------------------
    // Crawl Screen
    // -------------------------------------------------------------

    blumeterScreen = XMLParser.loadScreen(
        Config.MENU_PATH + "MenuBlumeter.xml",
        getMenuName());
    blumeterScreen.setVisible(false);

    timelineBar = (UIRect) Utilities.findByID(menuName + "timelineBar");
    timelineWidth = timelineBar.getBounds().width;

    floatingTimecode = (AnimatedText) Utilities.findByID(menuName
        + "floatingTimecode");

    endTimecode = (AnimatedText) Utilities.findByID(menuName + "EndTimecode");

    fastForwardIcon = (UIRect) Utilities.findByID(menuName + "FFIcon");

    rewindIcon = (UIRect) Utilities.findByID(menuName + "RWIcon");

    fastForwardRate = (Rate) Utilities.findByID(menuName + "FFRate");

    rewindRate = (Rate) Utilities.findByID(menuName + "RWRate");

    bookmarkTicks = (Ticker) Utilities
        .findByID(menuName + "bookmarkTicks");
    floatingIndicator = (Screen) Utilities.findByID(menuName
        + "floatingIndicator");
    baseX = floatingIndicator.getX();
    baseY = floatingIndicator.getY();

    // create animations for the menu
    // OPEN
    animOpen = new VisualEffect(getMenuName() + "AnimOpen");
    animOpen.setEventGroup(EventGroups.PRIMARY);
    animOpen.addTarget(blumeterScreen);

    // CLOSE
    animClose = new VisualEffect(getMenuName() + "AnimClose");
    animClose.setEventGroup(EventGroups.SECONDARY);
    animClose.addTarget(blumeterScreen);

    // the video
    featureMedia = (ChapterVideo) MediaElementFactory.getElement("Feature");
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
    Log.debug("MenuBlumeter.onOpen()");
    activate(duration);
    resetState();
    ArrayList list;
    try {
      list = Config.titles[((FeatureMedia) featureMedia).getTitleIndex()]
          .getBookmarks();
    } catch (Exception e) {
      // fallback if the bookmark->time mapping is not available
      list = new ArrayList();
    }

    // Cleared before the demo branch so a reopened menu does not briefly show the previous fill.
    timelineBar.setRegion(0, 0, 0, 1);
    floatingIndicator.setPosition(baseX, baseY);

    if (Config.demoMode) {
      list = new ArrayList();
      list.add(new Timecode(0L));
      list.add(new Timecode(featureMedia.getDuration()));
      fastForwardRate.setRate(120.0);
      rewindRate.setRate(120.0);
      double progress = 0.5;
      fastForwardIcon.setVisible(true);
      rewindIcon.setVisible(true);

      // Fixed timecode shown only in demo mode, paired with the indicator 250 pixels right of its
      // base.
      floatingTimecode.setTime(2342000000000L);
      timelineBar.setRegion(0, 0, progress, 1);
      floatingIndicator.setPosition(baseX + 250, baseY);
    }

    // Ticks are scaled against the feature duration; an empty list, from the fallback or a missing
    // mapping, leaves the bar without marks.
    bookmarkTicks.setTicks(list, featureMedia.getDuration());

    animOpen.run();

    // start video playback
    try {
      player = new MediaPlayer(featureMedia);
      // Duration is in nanoseconds, so dividing by 1e9 gives seconds, e.g. 7200000000000 becomes
      // 7200.0.
      player.setLength(featureMedia.getDuration() / 1000000000.0);

      player.addListener(this);


      // Playback runs on its own thread so onOpen returns while the player keeps reporting through
      // the listener.
      playbackThread = new Thread(player);
      playbackThread.start();

    } catch (Exception e) {
      Log.debug("Blumeter: " + e.toString());
    }

    Log.debug("MenuBlumeter.onOpen END");
  }

  protected void onDeactivate(int duration) {
  }

  public void updateTimeLine(double progress) {
    // Player callbacks arrive on the playback thread, so updates are serialized on this menu.
    synchronized (this) {
      // The player may still report while the menu is no longer running
      if (!isRunning()){
        return;
      }
      // Position is read from the player rather than taken from the progress argument, so the
      // indicator and timecode can differ from the bar fill.
      long currMediaTimeNanos = ( ( BDJVideoPlayer ) featureMedia ).getMediaTime().getNanoseconds();
      double shuttleRatio = (( Clock ) ( ( BDJVideoPlayer ) featureMedia ).getController() ).getRate();

      VisualEffect.beginUpdate();
      try {
        // Collecting dirty areas before and after each change repaints both the old and new
        // positions, so nothing is left behind on screen.
        ArrayList synctime = timelineBar.collectDirty(null);

        timelineBar.setRegion(0, 0, progress, 1);
        timelineBar.collectDirty(synctime);

        floatingIndicator.collectDirty(synctime);
        // The indicator moves by elapsed fraction times bar width, e.g. half of the duration on a
        // 500 pixel bar puts it 250 pixels right of baseX.
        floatingIndicator.setPosition(
            baseX + ( double ) currMediaTimeNanos
                / featureMedia.getDuration() * timelineWidth
          ,
            baseY);
        floatingIndicator.collectDirty(synctime);

        floatingTimecode.setTime(currMediaTimeNanos);

        fastForwardIcon.collectDirty(synctime);
        rewindIcon.collectDirty(synctime);
        // A negative rate means rewind; only one direction icon is shown and the other rate is
        // zeroed, with zero and paused counting as forward.
        if (shuttleRatio < 0) {
          rewindIcon.setVisible(true);
          fastForwardIcon.setVisible(false);
          fastForwardRate.setRate(0.0);
          rewindRate.setRate(Math.abs(shuttleRatio));
          rewindIcon.collectDirty(synctime);
        }
        else {
          fastForwardIcon.setVisible(true);
          rewindIcon.setVisible(false);
          fastForwardRate.setRate(shuttleRatio);
          rewindRate.setRate(0.0);
          fastForwardIcon.collectDirty(synctime);
        }

        Display.repaint(synctime);
      }
      catch (Throwable t) {
        Log.debug("MenuBlumeter: updateTimeLine " + t);
      }
      // Outside the try so the update batch is always closed even when drawing throws.
      VisualEffect.endUpdate();
    }
  }

  /**
   * Returns the dialog to an empty timeline with no direction icon; any failure is silently
   * ignored but the update batch is still closed.
   */
  public void resetState() {

    VisualEffect.beginUpdate();
    try {
      blumeterScreen.reset();
      blumeterScreen.setVisible(false);

      progress = 0.0;
      elapsedSteps = 0;

      endTimecode.setTime(featureMedia.getDuration());
      timelineBar.setRegion(0, 0, 0, 1);
      fastForwardIcon.setVisible(false);
      rewindIcon.setVisible(false);
    }
    catch (Exception e) {}
    VisualEffect.endUpdate();
  }
}
