/*
 * Connects a second-screen JargonTalk session to disc playback. A single instance is created
 * lazily and opens the JargonTalk connection with itself as the handler, but only when the project
 * settings enable it. The connected side pulls playback state through getPlaybackStatus, which
 * reads the current video from VideoManager. It pushes title jumps through onJumpTitle, which
 * queues them as JargonJumpEvent actions, and every other request is ignored. Static helpers
 * separately read and clear a mode value kept in GPR 23 of RegisterStore.
 */
package com.draratro.spe.bdj.secondscreen;

import com.jargon.talk.bdstandard.JargonTalk;
import com.jargon.talk.bdstandard.JargonTalkHandler;
import com.jargon.talk.bdstandard.PlayMediaRequest;
import com.jargon.talk.bdstandard.PlaybackStatus;
import com.jargon.talk.bdstandard.PlaybackStreams;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.utility.RegisterStore;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;
import com.draratro.spe.bdj.utility.concurrency.events.jargon.JargonJumpEvent;

public class JargonControls implements JargonTalkHandler {
  /**
   * General-purpose register that holds the mode: 1 and 2 are the recognised values and 0 is the
   * cleared state.
   */
  private static final int JARGON_REGISTER = 23;
  private static final int MODE_ONE = 1;
  private static final int MODE_TWO = 2;
  public static final int DEFAULT_JUMP_LIMIT = 90;
  
  private JargonTalk jargon;
  private static JargonControls instance;
  private Object lock = new Object();
  private boolean enabled = false;
  
  /**
   * True only when GPR 23 holds exactly 1; 0, 2 or any other value gives false, and isModeTwo
   * applies the same test to 2.
   */
  public static boolean isModeOne() {
    int player_sration = RegisterStore.getInstance().getGpr(JARGON_REGISTER);
    if (player_sration == MODE_ONE)
      return true;
    else
      return false;
  }
  
  public static boolean isModeTwo() {
    int player_sration = RegisterStore.getInstance().getGpr(JARGON_REGISTER);
    if (player_sration == MODE_TWO)
      return true;
    else
      return false;
  }
  
  /**
   * Reset and clear both write the same 0, after which isModeOne and isModeTwo both return false.
   */
  public static void resetJargonMode() {
    RegisterStore.getInstance().setGpr(JARGON_REGISTER, 0);
  }
  
  public static void clearJargonMode() {
    RegisterStore.getInstance().setGpr(JARGON_REGISTER, 0);
  }
  
  /**
   * enabled is set before open is called, so isEnabled reports true even when open throws and the
   * error is only logged. With the setting off, jargon stays null and nothing is opened.
   */
  private JargonControls() {
    if (ProjectSettings.getInstance().isJargonEnabled()) {
      DebugLog.log("JargonControls - jargon is enabled");
      jargon = JargonTalk.newInstance();
      enabled = true;
      try {
       jargon.open(this);
       DebugLog.log("JargonControls - open called");
      } catch (Throwable t) {
        DebugLog.log("JargonControls - throwable in consturctor");
        DebugLog.logStackTrace(t);
      }
    }    
  }
  
  public static JargonControls getInstance() {
    if (instance==null) {
      instance = new JargonControls();
    }
    
    return instance;
  }
  
  public boolean isEnabled() {
    return enabled;
  }
  
  /**
   * Call by Jargon device
   */
  public PlaybackStatus getPlaybackStatus() {
    // Built under lock so that concurrent status requests do not interleave. With no current
    // video, the fields of a fresh PlaybackStatus are returned unchanged; a missing audio or
    // subtitle stream reports stream number 0.
    synchronized (lock) {
      PlaybackStatus status = new PlaybackStatus();
      
      if (VideoManager.getInstance().getCurrentVideo() != null) {
        BdjVideo video = VideoManager.getInstance().getCurrentVideo();
        
        status.audiostreamid = (video.getMediaState().getCurrentAudioStream()==null) ? 0 : video.getMediaState().getCurrentAudioStream().getStreamNumber();
        status.subtitlestreamid = (video.getMediaState().getCurrentSubtitleStream()==null) ? 0 : video.getMediaState().getCurrentSubtitleStream().getStreamNumber();
        status.subtitledisplay = video.getMediaState().isSubtitlingOn();
        status.mediaduration = video.getDuration();
        status.mediatimenanos = video.getPlaybackPosition();
        status.playlistid = video.getPlaylistNumber();
        status.rate = video.getRate();
        status.flags = 0;
        status.gain = 1;
      }
      
      return status;
    }
  }
  
  /**
   * Call by Jargon device
   */
  public void onJumpTitle(int title) {
    DebugLog.log(new StringBuffer("JargonControls - onJumpTitle: ").append(title).append(" called").toString());
    // The jump is queued on ActionManager rather than performed here, so this callback returns
    // before the title changes.
    ActionManager.getInstance().requestEvent(new JargonJumpEvent(title));
  }
  
  public void onKeyPress(int arg0) {
    // do nothing
  }
  
  public void onPlayMedia(PlayMediaRequest arg0) {
    // do nothing
  }
  
  public void onSetGain(float arg0) {
    // do nothing
  }

  public void onSetMark(int arg0) {
    // do nothing
  }
  
  public void onSetMediaTime(long arg0) {
    // do nothing
  }
  
  public void onSetRate(float arg0) {
    // do nothing
  }
  
  public void onSetStreams(PlaybackStreams arg0) {
    // do nothing
  }
}
