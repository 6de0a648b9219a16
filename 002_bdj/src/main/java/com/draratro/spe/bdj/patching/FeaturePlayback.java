/*
 * Controls feature playback on a BD-J disc. It plays warning playlists before the feature, carries
 * audio, angle and subtitle language choices across title switches, and tracks commentary audio
 * and subtitle selections. After the feature ends, it plays dub and subtitle credit playlists and
 * then returns to the menu. Shared state is a lazily created singleton, a static warningsPlayed
 * flag that is saved to and restored from resume registers, and playbackState, which setMute
 * writes, getError reads and reset uses to pick the Feature or the Menu video. Stream names are
 * read as a three-letter language prefix followed by markers such as "Dub" or "Comm".
 */
package com.draratro.spe.bdj.patching;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.AudioTrack;
import com.draratro.spe.bdj.media.BDJVideoPlayer;
import com.draratro.spe.bdj.media.BlockingVideo;
import com.draratro.spe.bdj.media.ChapterVideo;
import com.draratro.spe.bdj.media.PlayItem;
import com.draratro.spe.bdj.media.SubtitleTrack;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.utility.MenuController;
import com.draratro.spe.bdj.utility.ResumeInfo;
import com.draratro.spe.bdj.utility.SettingsManager;
import com.draratro.spe.bdj.utility.StringUtil;

import java.util.Hashtable;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.StartEvent;

import org.bluray.system.RegisterAccess;

public class FeaturePlayback implements PlaybackPatch
{
  /**
   * The next three fields hold the values pausePlayback copies out of the player's general purpose
   * registers; they start at 0 until that method runs.
   */
  protected int audioIndex = 0;
  protected int subtitleIndex = 0;
  protected int commentaryFlag = 0;
  protected int forcedIndex = 0;
  /**
   * GPR numbers that pausePlayback passes to RegisterAccess.getGPR to read the audio index,
   * subtitle index and commentary flag.
   */
  protected int audioGprReg = 1001;
  protected int subtitleGprReg = 1002;
  protected int commentaryGprReg = 1004;
  protected int warningGprReg = 1010;
  protected static FeaturePlayback instance;
  protected final int offValue = 0;
  protected final int onValue = 1;
  /**
   * Static so it survives across calls: setTrack sets it after the first warning run,
   * applyParentalFlag saves it to resume register 28, and checkDiscFlags sets it back to true from
   * that register.
   */
  public static boolean warningsPlayed = false;
  /**
   * Holds 1 after a switch away from the feature or at feature start, and 0 after a switch away
   * from a menu; reset() plays Feature for 1 and Menu for 0.
   */
  protected int playbackState = 0;
  protected int savedFlag = 0;
  /**
   * Built on the first Japanese-menu setAngle call from the audio stream names containing "jpn" or
   * "eng". An entry is removed once its first-selection subtitle rule has been applied, so that
   * rule runs at most once per stream.
   */
  private Hashtable jpnStreamTable = null;

  /**
   * Creates the instance on first use and then returns the same object on every later call.
   */
  public static FeaturePlayback getInstance()
  {
    if (instance == null)
    {
      instance = new FeaturePlayback();
    }
    return instance;
  }

  public int getAudioIndex() {
    return this.audioIndex;
  }

  public int getSubtitleIndex() {
    return this.subtitleIndex;
  }

  /**
   * True only when the commentary register value read by pausePlayback was exactly 1.
   */
  public boolean isCommentaryFlagSet()
  {
    if (this.commentaryFlag == 1) {
      return true;
    }
    return false;
  }

  /**
   * checkDiscFlags restores saved settings as a side effect and returns true only for valid resume
   * data; in that case control goes to the main "Menu" video. Otherwise it goes to MenuTop if one
   * is registered, else to MenuFirstPlay with the return menu cleared.
   */
  public void stopPlayback() {
    if (!checkDiscFlags()) {
      if (VideoManager.getVideo("MenuTop") != null) {
        MenuController.setReturnMenu(0, "MenuTop");
        VideoManager.getVideo("MenuTop").play();
      } else {
        MenuController.resetReturnMenu();
        VideoManager.getVideo("MenuFirstPlay").play();
      }
    }
    else {
      MenuController.setReturnMenu(1, "MenuAOMain");
      VideoManager.getVideo("Menu").play();
    }
  }

  /**
   * Plays the pre-feature warning playlists in order and ignores the rate argument. A
   * language-specific warning is played first, falling back to the "eng" key. For US-version discs
   * it then plays the legal, audio-commentary (with the same eng fallback) and one more warning
   * playlist. Any exception stops the rest of the sequence and is only logged.
   */
  public void setRate(int rate)
  {
    DebugLog.log("play warnings()");
    // Stays false when the us-version setting is absent, so only the first warning plays.
    boolean usVersion = false;
    if (SettingsManager.hasSetting("settings.us-version")) {
      usVersion = SettingsManager.getBooleanVar("settings.us-version");
    }
    try
    {
      // Example: with menuLanguage "fra" and no matching ".fra" key, the ".eng" playlist is played
      // instead.
      if (!SettingsManager.hasSetting("warnings.disneyBDHD." + SettingsManager.menuLanguage)) {
        DebugLog.log("Menu=" + SettingsManager.menuLanguage + " No matching language video found.");
        new BlockingVideo("bd://PLAYLIST:" + SettingsManager.getStringVar("warnings.disneyBDHD.eng"), SettingsManager.xletContext).play();
      }
      else {
        new BlockingVideo("bd://PLAYLIST:" + SettingsManager.getStringVar(new StringBuffer().append("warnings.disneyBDHD.").append(SettingsManager.menuLanguage).toString()), SettingsManager.xletContext).play();
      }
      if (usVersion)
      {
        new BlockingVideo("bd://PLAYLIST:" + SettingsManager.getStringVar("warnings.legal"), SettingsManager.xletContext).play();
        if (!SettingsManager.hasSetting("warnings.audio-commentary." + SettingsManager.menuLanguage))
          new BlockingVideo("bd://PLAYLIST:" + SettingsManager.getStringVar("warnings.audio-commentary.eng"), SettingsManager.xletContext).play();
        else {
          new BlockingVideo("bd://PLAYLIST:" + SettingsManager.getStringVar(new StringBuffer().append("warnings.audio-commentary.").append(SettingsManager.menuLanguage).toString()), SettingsManager.xletContext).play();
        }
        new BlockingVideo("bd://PLAYLIST:" + SettingsManager.getStringVar("warnings.FBI"), SettingsManager.xletContext).play();
      }
      else {
        DebugLog.log("Not a US disc, no need to play warnings after Disney BDHD.");
      }
    } catch (Exception e) {
      DebugLog.log(e.toString());
    }
  }

  /**
   * Takes the first three characters of the feature's current audio stream name as the language.
   * For any language other than "eng" that has a warnings.title setting, it plays that playlist.
   * Errors such as a missing stream or a name shorter than three characters are logged and
   * skipped.
   */
  public void playTitleWarning() {
    try {
      BDJVideoPlayer feature = VideoManager.getVideo("Feature");
      String audioLang = feature.getAudioStream().getName().substring(0, 3);

      if (!audioLang.equals("eng")) {
        if (SettingsManager.hasSetting("warnings.title." + audioLang)) {
          new BlockingVideo("bd://PLAYLIST:" + SettingsManager.getStringVar(new StringBuffer().append("warnings.title.").append(audioLang).toString()), SettingsManager.xletContext).play();
        }
      }
    }
    catch (Exception e)
    {
      DebugLog.log(e.toString());
    }
  }

  /**
   * Starts the feature. It clears the screen, runs the warning sequence once per session, and
   * plays the title warning only when there is no resume point (timecode 0). The cast throws if
   * the registered "Feature" video is not a ChapterVideo.
   */
  public void setTrack(int track) {
    BDJVideoPlayer feature = (ChapterVideo)VideoManager.getVideo("Feature");
    Display.fillScreen(Display.clearColor);
    MenuController.focusTopPage();

    // The flag is set after setRate returns, so a warning sequence that ends in an exception still
    // counts as played.
    if (!warningsPlayed) {
      setRate(0);

      warningsPlayed = true;
    }

    if (feature.getResumeTimecode() == 0L) {
      playTitleWarning();
    }

    feature.play();
  }

  /**
   * Selects audio stream index on the feature and then adjusts subtitles. In the Japanese menu,
   * the first switch to an "eng" track with the animation-title setting on enables the "jpn"
   * subtitle. The first switch to a "jpn" track with that setting off enables "jpnDub". In other
   * languages, setSubtitle(getRate()) reselects subtitles when they are off or a Dub track is
   * showing.
   */
  public void setAngle(int index)
  {
    BDJVideoPlayer feature = VideoManager.getVideo("Feature");
    // Read before the audio change so the Dub test below sees the subtitle that was showing before
    // this call.
    String currSubName = feature.getSubtitleStream().getName();

    feature.selectAudioStream(index);
    String currlang = feature.getAudioStream().getName();

    boolean useAnimation = false;
    if (SettingsManager.hasSetting("settings.animation-title"))
    {
      useAnimation = SettingsManager.getBooleanVar("settings.animation-title");
    }

    if (SettingsManager.menuLanguage.equals("jpn"))
    {
      if (this.jpnStreamTable == null)
      {
        this.jpnStreamTable = new Hashtable();

        PlayItem[] audioStreams = feature.getAudioStreams();
        for (int i = 0; i < audioStreams.length; i++) {
          if ((audioStreams[i].getName().indexOf("jpn") != -1) || (audioStreams[i].getName().indexOf("eng") != -1)) {
            this.jpnStreamTable.put(audioStreams[i].getName(), "x");
            DebugLog.log("JPN Building Hash:" + audioStreams[i].getName());
          }
        }
      }

      // Example: audio "engDTS" with animation on and still in the table is removed from the table
      // and gets the subtitle named exactly "jpn" if one exists.
      if ((currlang.indexOf("eng") != -1) && useAnimation && this.jpnStreamTable.containsKey(currlang))
      {
        this.jpnStreamTable.remove(currlang);
        SubtitleTrack[] subs = feature.getSubtitleStreams();

        for (int i = 0; i < subs.length; i++) {
          if (subs[i].getName().equals("jpn")) {
            feature.setSubtitlesEnabled(true);
            feature.selectSubtitleStream(i);
            return;
          }
        }
        return;
      }
      else if ((currlang.indexOf("jpn") == -1) || useAnimation || !this.jpnStreamTable.containsKey(currlang))
        return;
      // Reached only for a "jpn" audio track with animation off that has not been handled yet.
      DebugLog.log("JPN: First time changing to this JPN Stream:" + currlang);
      this.jpnStreamTable.remove(currlang);
      SubtitleTrack[] subs = feature.getSubtitleStreams();

      for (int i = 0; i < subs.length; i++) {
        if (subs[i].getName().equals("jpnDub")) {
          feature.setSubtitlesEnabled(true);
          feature.selectSubtitleStream(i);
          return;
        }
      }

    }
    else
    {
      // Calling setSubtitle with the off index makes it look for Dub subtitles that match the new
      // audio language.
      if ((!feature.isSubtitlingOn()) || (currSubName.indexOf("Dub") != -1))
        setSubtitle(getRate());
    }
  }

  /**
   * Treats an index equal to getRate() as "off". It disables subtitles and then, outside the
   * Japanese menu, enables the first stream containing both the audio language and "Dub". If there
   * is no such stream, it selects a non-Dub stream in that language but leaves display off. Any
   * other index is enabled and selected directly. Indices into
   * SettingsManager.featureSubtitleStreams are used as feature stream indices.
   */
  public void setSubtitle(int index)
  {
    BDJVideoPlayer feature = VideoManager.getVideo("Feature");
    String audioName = feature.getAudioStream().getName();
    String audioLang = audioName.substring(0, 3);
    SubtitleTrack[] subs = SettingsManager.featureSubtitleStreams;

    // Example: audio "fraAC3" with "fraDub" at index 3 turns on stream 3 even though the user
    // asked for off.
    if (index == getRate()) {
      DebugLog.log("changeFeatureSubtitles():Turning off Subs.");
      feature.setSubtitlesEnabled(false);

      if (SettingsManager.menuLanguage.equals("jpn"))
      {
        return;
      }
      boolean found = false;

      for (int i = 0; i < subs.length; i++) {
        // Skips streams that lack either the audio language or the "Dub" marker.
        if ((subs[i].getName().indexOf(audioLang) == -1) || (subs[i].getName().indexOf("Dub") == -1)) {
          continue;
        }
        feature.setSubtitlesEnabled(true);
        feature.selectSubtitleStream(i);
        found = true;
        DebugLog.log("changeFeatureSubtitles():Turning on Dub Subs index=" + i);

        break;
      }

      if (!found) {
        DebugLog.log("changeFeatureSubtitles():No Dub subs found, try to match feature subs Off");
        for (int i = 0; i < subs.length; i++) {
          // Selects without enabling, so the current stream follows the language while nothing is
          // displayed.
          if ((subs[i].getName().indexOf(audioLang) == -1) || (subs[i].getName().indexOf("Dub") != -1)) {
            continue;
          }
          feature.selectSubtitleStream(i);
          DebugLog.log("changeFeatureSubtitles():Setting feature subs off, index=" + i);

          return;
        }
      }

    }
    else
    {
      feature.setSubtitlesEnabled(true);
      feature.selectSubtitleStream(index);
    }
  }

  /**
   * Copies the three register values into the fields and applies them to the feature. Display is
   * enabled only when the commentary value is 1.
   */
  public void pausePlayback()
  {
    BDJVideoPlayer feature = VideoManager.getVideo("Feature");

    this.audioIndex = RegisterAccess.getInstance().getGPR(this.audioGprReg);
    this.subtitleIndex = RegisterAccess.getInstance().getGPR(this.subtitleGprReg);
    this.commentaryFlag = RegisterAccess.getInstance().getGPR(this.commentaryGprReg);

    feature.selectAudioStream(this.audioIndex);
    feature.selectSubtitleStream(this.subtitleIndex);

    if (this.commentaryFlag == 1)
      feature.setSubtitlesEnabled(true);
    else
      feature.setSubtitlesEnabled(false);
  }

  /**
   * Switches to the named title, using the Feature video as the source of the current stream
   * choices.
   */
  public boolean hasFeature(String name)
  {
    return switchTitle(name, (ChapterVideo)VideoManager.getVideo("Feature"));
  }

  /**
   * Returns false without doing anything when name is already the current video. When the feature
   * is playing, it stops polling, saves settings from the PSRs and records state 1. When a menu is
   * playing, it records state 0. The streams are mapped onto the next video before it is played,
   * so the new title starts with the matched tracks.
   */
  public boolean switchTitle(String name, BDJVideoPlayer curr)
  {
    if (name.equals(VideoManager.getCurrentVideoId())) {
      return false;
    }

    MenuController.focusTopPage();

    BDJVideoPlayer prev = curr;
    BDJVideoPlayer next = VideoManager.getVideo(name);

    if (VideoManager.isFeatureCurrent())
    {
      prev.stopPolling();
      prev.saveSettingsFromPsr();
      setMute(1);
    }
    else if (VideoManager.isMenuCurrent())
    {
      setMute(0);
    }

    // The Japanese menu uses a fixed "jpn" preference instead of copying the previous choices.
    if (SettingsManager.menuLanguage.equals("jpn"))
      mapJapaneseStreams(name, prev);
    else
    {
      mapStreams(name, prev);
    }

    next.play();
    return true;
  }

  /**
   * Copies language choices from curr onto the named video. The audio language is the prefix of
   * the current audio, or of the preferred audio while commentary audio plays. The subtitle is the
   * current one, or the preferred one while commentary subtitles are on. isMuted and isLooping
   * always inspect the Feature video, not curr.
   */
  private void mapStreams(String name, BDJVideoPlayer curr)
  {
    try
    {
      BDJVideoPlayer prev = curr;
      BDJVideoPlayer next = VideoManager.getVideo(name);

      String audioLang = prev.getAudioStream().getName().substring(0, 3);
      String currSubName = prev.getSubtitleStream().getName();
      boolean isSubtitlingOn = prev.isSubtitlingOn();

      // Commentary audio such as "engComm1" would carry a commentary prefix, so the saved feature
      // track is used instead.
      if (isMuted()) {
        audioLang = prev.getAudioStreams()[prev.getPreferredAudioIndex()].getName().substring(0, 3);
      }
      if (isLooping()) {
        currSubName = prev.getSubtitleStreams()[prev.getPreferredSubtitleIndex()].getName();
        isSubtitlingOn = prev.isSubtitlesPreferred();
      }

      DebugLog.log("_streamMapping: Curr Audio = " + audioLang);
      DebugLog.log("_streamMapping: Curr Sub = " + currSubName);

      boolean setVStream = false;
      boolean setAStream = false;
      boolean setSubAStream = false;
      boolean setDSubStream = false;
      boolean setSubStream = false;

      PlayItem[] audioStreams = next.getAudioStreams();
      SubtitleTrack[] subtitleStreams = next.getSubtitleStreams();
      AudioTrack[] videoStreams = next.getVideoStreams();

      // Picks the first video stream whose name starts with the audio language, otherwise stream
      // 0.
      if (videoStreams != null) {
        for (int i = 0; i < videoStreams.length; i++) {
          if (audioLang.equals(videoStreams[i].getName().substring(0, 3))) {
            next.selectVideoStream(i);
            DebugLog.log("matchAVStreams(): Setting Angle to " + i);

            setVStream = true;
            break;
          }
        }
        if (!setVStream) {
          next.selectVideoStream(0);
        }

      }

      if (audioStreams != null) {
        for (int i = 0; i < audioStreams.length; i++) {
          if (audioLang.equals(audioStreams[i].getName().substring(0, 3))) {
            next.selectAudioStream(i);
            setAStream = true;
            DebugLog.log("matchAVStreams():Found matching AV audio:" + i);

            break;
          }
        }
        if (!setAStream) {
          next.selectAudioStream(0);
        }

        // When the next title has no audio in that language, subtitles in that language are turned
        // on instead. Example: previous audio "spa", next audio only "eng" and "fra", "spa"
        // subtitles at index 2, so index 2 is enabled.
        if ((!setAStream) && (subtitleStreams != null)) {
          for (int i = 0; i < subtitleStreams.length; i++) {
            if (audioLang.equals(subtitleStreams[i].getName().substring(0, 3))) {
              next.setSubtitlesEnabled(true);
              next.selectSubtitleStream(i);
              setSubAStream = true;
              DebugLog.log("matchAVStreams(): No audio match, but matched subs from audio: Set AV Subtitles:" + i);

              break;
            }
          }
        }
      }
      // Dub subtitles are matched to Dub subtitles of the same language first; failing that, a
      // full (non-Dub) track in the same language is used. This only runs when subtitles were on.
      if ((subtitleStreams != null) && (isSubtitlingOn)) {
        if ((currSubName.indexOf("Dub") != -1) && (!setSubAStream)) {
          for (int i = 0; i < subtitleStreams.length; i++) {
            if ((currSubName.substring(0, 3).equals(subtitleStreams[i].getName().substring(0, 3))) && (subtitleStreams[i].getName().indexOf("Dub") != -1))
            {
              next.setSubtitlesEnabled(true);
              next.selectSubtitleStream(i);
              setDSubStream = true;
              DebugLog.log("matchAVStreams():Matched dub subs with dub subs. AV Dub Subtitles:" + i);

              break;
            }
          }
        }
        if (!setDSubStream) {
          for (int i = 0; i < subtitleStreams.length; i++) {
            if ((currSubName.substring(0, 3).equals(subtitleStreams[i].getName().substring(0, 3))) && (subtitleStreams[i].getName().indexOf("Dub") == -1))
            {
              next.setSubtitlesEnabled(true);
              next.selectSubtitleStream(i);
              setSubStream = true;
              DebugLog.log("matchAVStreams():Found matching full subs:Set AV Subtitles:" + i);

              break;
            }
          }
        }
      }
      // If no rule above chose a subtitle, stream 1 is selected and display is turned off.
      if ((!setSubStream) && (!setDSubStream) && (!setSubAStream) && (subtitleStreams != null)) {
        next.selectSubtitleStream(1);
        next.setSubtitlesEnabled(false);
      }
    } catch (Exception e) {
      DebugLog.log("Utility:setSFStreams():Exception:" + e.toString());
    }
  }

  /**
   * Always prefers Japanese on the next video. It takes the first "jpn" video stream (with no
   * fallback) and the first "jpn" audio. Only when no Japanese audio exists does it enable the
   * first "jpn" subtitle; in that case it returns with subtitles unchanged if none is found.
   */
  private void mapJapaneseStreams(String name, BDJVideoPlayer curr) {
    try {
      BDJVideoPlayer prev = curr;
      BDJVideoPlayer next = VideoManager.getVideo(name);

      String audioLang = prev.getAudioStream().getName().substring(0, 3);
      String currSubName = prev.getSubtitleStream().getName();

      if (isMuted()) {
        audioLang = prev.getAudioStreams()[prev.getPreferredAudioIndex()].getName().substring(0, 3);
      }
      if (isLooping()) {
        currSubName = prev.getSubtitleStreams()[prev.getPreferredSubtitleIndex()].getName();
      }

      DebugLog.log("_streamMapping: Curr Audio = " + audioLang);
      DebugLog.log("_streamMapping: Curr Sub = " + currSubName);

      boolean setAStream = false;
      PlayItem[] audioStreams = next.getAudioStreams();
      SubtitleTrack[] subtitleStreams = next.getSubtitleStreams();
      AudioTrack[] videoStreams = next.getVideoStreams();

      if (videoStreams != null) {
        for (int i = 0; i < videoStreams.length; i++) {
          if (videoStreams[i].getName().substring(0, 3).equals("jpn")) {
            next.selectVideoStream(i);
            break;
          }
        }
      }
      if (audioStreams != null) {
        for (int i = 0; i < audioStreams.length; i++) {
          if (audioStreams[i].getName().substring(0, 3).equals("jpn")) {
            next.selectAudioStream(i);
            setAStream = true;
            break;
          }
        }
      }
      // Without Japanese audio, fall back to Japanese subtitles if any exist
      if ((subtitleStreams != null) && 
        (!setAStream)) {
        for (int i = 0; i < subtitleStreams.length; i++) {
          if (subtitleStreams[i].getName().substring(0, 3).equals("jpn")) {
            next.setSubtitlesEnabled(true);
            next.selectSubtitleStream(i);
            return;
          }
        }
        return;
      }
      // Reached when Japanese audio was selected or the next video has no subtitle list; subtitles
      // are then switched off.
      next.setSubtitlesEnabled(false);
    }
    catch (Exception e) {
      DebugLog.log(e.toString());
    }
  }

  /**
   * Returns the feature's current audio index, or the preferred audio index while commentary audio
   * plays, so a commentary track maps back to the feature language track. Any exception returns 0.
   */
  public int getTitleCount()
  {
    int count = 0;
    try {
      BDJVideoPlayer feature = VideoManager.getVideo("Feature");
      // The result is discarded, but a failure here or on the next line still jumps to the catch
      // and returns 0.
      feature.getAudioStreams();

      String audioLang = feature.getAudioStream().getName().substring(0, 3);

      if (isMuted())
      {
        return feature.getPreferredAudioIndex();
      }
      count = feature.getCurrentAudioIndex();
    } catch (Exception e) {
      return count;
    }
    DebugLog.log("getFeatureAudioButtonIndex " + count);
    return count;
  }

  /**
   * Returns the same audio index as getTitleCount.
   */
  public int getChapterCount() {
    return getTitleCount();
  }

  /**
   * Returns the index of the subtitle button to highlight. This is the off index when subtitles
   * are off, when the current name ends with "DUMMY", or when it is a non-Japanese Dub track. With
   * commentary subtitles on, it is the preferred index unless subtitles are not preferred or that
   * track is a Dub. Otherwise it is the current subtitle index. Example: "fraDub" gives off,
   * "jpnDub" gives its own index.
   */
  public int getAudioStream()
  {
    int offIndex = getRate();
    int subtitleStream = 0;
    int audioStream = 0;

    BDJVideoPlayer feature = VideoManager.getVideo("Feature");
    subtitleStream = feature.getCurrentSubtitleIndex();

    if (!feature.isSubtitlingOn())
    {
      DebugLog.log("getActiveSubtitle(): Subs Off");

      return offIndex;
    }if (feature.getSubtitleStream().getName().endsWith("DUMMY"))
    {
      return offIndex;
    }if ((feature.getSubtitleStream().getName().endsWith("Dub")) && (!feature.getSubtitleStream().getName().startsWith("jpn")))
    {
      return offIndex;
    }if (isLooping())
      try {
        DebugLog.log("getActiveSubtitle():Commentary Subs On");
        int commentarySIndex = feature.getPreferredSubtitleIndex();
        SubtitleTrack[] subs = feature.getSubtitleStreams();
        String currSubName = subs[commentarySIndex].getName();
        if ((feature.isSubtitlesPreferred()) && (!currSubName.endsWith("Dub"))) {
          commentarySIndex = commentarySIndex;
        }
        else {
          commentarySIndex = offIndex;
        }

        return commentarySIndex;
      } catch (Exception e) {
        DebugLog.log(e.toString());

        return offIndex;
      }
    DebugLog.log("getActiveSubtitle(): Regular Subs On");

    audioStream = subtitleStream;

    return audioStream;
  }

  /**
   * Returns the same subtitle button index as getAudioStream.
   */
  public int getSubtitleStream()
  {
    return getAudioStream();
  }

  /**
   * Returns the position of the first name in featureSubtitleStreamNames starting with "off".
   * Example: ["eng","fra","off"] gives 2. If there is no match, a null array or a name shorter
   * than three characters, it returns 0.
   */
  public int getRate()
  {
    try {
      for (int i = 0; i < SettingsManager.featureSubtitleStreamNames.length; i++) {
        if (SettingsManager.featureSubtitleStreamNames[i].substring(0, 3).equals("off")) {
          return i;
        }
      }
    }
    catch (Exception e)
    {
    }
    DebugLog.log("Cannot find the feature Subs Off Button Index");
    return 0;
  }

  public void setAudio(int index)
  {
  }

  public void setVideo(int index)
  {
  }

  public int getNoneIndex()
  {
    return 0;
  }

  public int getTrack()
  {
    return 0;
  }

  public int getDefaultSubtitle()
  {
    return 0;
  }

  public int getPosition()
  {
    return 0;
  }

  /**
   * Index 0 turns commentary off: the audio is reapplied, and the preferred streams are restored
   * if a "Comm" subtitle is showing. Index n from 1 up picks entry n-1 of the comma-separated
   * commentary button list. That name must exist in featureAudioStreamNames, otherwise the call
   * returns, before the commentary audio is set.
   */
  public void seekTo(int index) {
    if (index == 0) {
      try {
        BDJVideoPlayer feature = VideoManager.getVideo("Feature");
        feature.reapplyAudioStream();

        String subName = feature.getSubtitleStream().getName();
        if (subName.indexOf("Comm") != -1)
          feature.restorePreferredStreams();
      }
      catch (Exception e)
      {
        DebugLog.log("setAudioCommentary:" + e.toString());
      }
      return;
    }
    try
    {
      BDJVideoPlayer feature = VideoManager.getVideo("Feature");

      int currentAudioIndex = feature.getCurrentAudioIndex();
      int currentSubtitle = feature.getCurrentSubtitleIndex();
      String currentSubName = feature.getSubtitleStream().getName();

      String currAudioIndex = feature.getAudioStream().getName();
      // The feature track is saved only when a commentary track is not already playing, so
      // switching between commentaries keeps the original language.
      if (currAudioIndex.indexOf("Comm") == -1)
        feature.setPreferredAudioIndex(currentAudioIndex);
      String[] audioButtons = StringUtil.split(SettingsManager.getStringVar("streams.buttons.commentary-audio-streams"), ',');
      // An index past the end of the list throws, and the exception is logged below.
      String newAudioName = audioButtons[(index - 1)];

      DebugLog.log("Commentary Audio Name=" + newAudioName);

      // Example: "engComm2" gives the suffix "Comm2", so "fra" subtitles lead to a search for
      // "fraComm2".
      String audioSuffix = newAudioName.substring(3);

      int newFIndex = -1;
      for (int l = 0; l < SettingsManager.featureAudioStreamNames.length; l++) {
        if (SettingsManager.featureAudioStreamNames[l].equals(newAudioName)) {
          newFIndex = l;
          break;
        }
      }
      if (newFIndex == -1)
        return;
      feature.setAudioCommentaryStream(newFIndex);
      SubtitleTrack[] subs = feature.getSubtitleStreams();
      DebugLog.log("setAudioCommentary: Try to match commentary subs to feature subs");
      DebugLog.log("setAudioCommentary: Feature sub name =" + currentSubName);

      // getAudioStream here already returns the commentary track just set. Matching runs when
      // subtitles are on or the subtitle language differs from that track.
      if ((feature.isSubtitlingOn()) || (!currentSubName.substring(0, 3).equals(feature.getAudioStream().getName().substring(0, 3))))
      {
        for (int l = 0; l < SettingsManager.featureSubtitleStreamNames.length; l++) {
          if (SettingsManager.featureSubtitleStreamNames[l].equals(currentSubName.substring(0, 3) + audioSuffix)) {
            DebugLog.log("setAudioCommentary: Matching commentary subs found, setting index " + l);

            DebugLog.log("Saving subtitles index=" + currentSubtitle);
            // As with audio, the feature subtitle is saved as preferred only when it is not
            // already a commentary track.
            if (currentSubName.indexOf("Comm") == -1) {
              feature.setPreferredSubtitleIndex(currentSubtitle);
              feature.rememberSubtitleSetting();
            }
            DebugLog.log("Turning on matching comm subs");
            DebugLog.log("SAN:: setAudioCommentary() setSubtitleStream(i) " + l);

            feature.setSubtitleCommentaryStream(l);
            // The commentary subtitle is marked pending rather than enabled here.
            feature.setSubtitlesPending(true);
            return;
          }
        }

        DebugLog.log("setAudioCommentary: No commentary subs match the feature subs, leaving subs as is.");
        return;
      }
    } catch (Exception e) {
      DebugLog.log("setAudioCommentary " + e.toString());
    }
  }

  /**
   * Returns the 1-based position of the playing commentary track in the commentary button list,
   * which is the value seekTo accepts. It returns 0 when no commentary plays or the name is not
   * listed.
   */
  public int getVolume()
  {
    if (!isMuted()) {
      return 0;
    }
    BDJVideoPlayer feature = VideoManager.getVideo("Feature");
    String currAudioName = feature.getAudioStream().getName();

    String[] audioButtons = StringUtil.split(SettingsManager.getStringVar("streams.buttons.commentary-audio-streams"), ',');
    for (int i = 0; i < audioButtons.length; i++)
      if (audioButtons[i].equals(currAudioName)) {
        return i + 1;
      }
    return 0;
  }

  public int getMode()
  {
    return 0;
  }

  public void setRepeat(int index)
  {
  }

  /**
   * Returns true when the parental check passes. Otherwise it plays the parental playlist and
   * returns false, including when playback throws.
   */
  public boolean isPaused()
  {
    if (SettingsManager.checkParental())
    {
      return true;
    }
    try
    {
      new BlockingVideo("bd://PLAYLIST:" + SettingsManager.getStringVar("streams.playlist.parental"), SettingsManager.xletContext).play();
    }
    catch (Exception e) {
      DebugLog.log(e.toString());
    }
    return false;
  }

  /**
   * Same pattern as isPaused, using the region code check and the region playlist.
   */
  public boolean isPlaying()
  {
    if (SettingsManager.checkRegionCode()) {
      return true;
    }
    try {
      new BlockingVideo("bd://PLAYLIST:" + SettingsManager.getStringVar("streams.playlist.region"), SettingsManager.xletContext).play();
    }
    catch (Exception e) {
      DebugLog.log(e.toString());
    }
    return false;
  }

  public int getStatus()
  {
    return 0;
  }

  /**
   * True when the feature's current audio name contains "Comm"; errors such as a missing stream
   * give false.
   */
  public boolean isMuted()
  {
    try
    {
      BDJVideoPlayer feature = VideoManager.getVideo("Feature");
      String currAudioName = feature.getAudioStream().getName();

      if (currAudioName.indexOf("Comm") != -1)
      {
        return true;
      }
      return false;
    }
    catch (Exception e) {
      DebugLog.log("ERROR: isCommentaryAudioOn(): Can't get streams"); }
    return false;
  }

  /**
   * True only when subtitles are displayed and the current subtitle name contains "Comm".
   */
  public boolean isLooping()
  {
    try
    {
      BDJVideoPlayer feature = VideoManager.getVideo("Feature");
      if (!feature.isSubtitlingOn())
      {
        return false;
      }
      String currSubName = feature.getSubtitleStream().getName();
      DebugLog.log("isCommentarySubtitlesOn currSubName=" + currSubName);

      if (currSubName.indexOf("Comm") != -1)
      {
        return true;
      }
      return false;
    }
    catch (Exception e)
    {
      DebugLog.log("ERROR: isCommentarySubtitlesOn() Can't get streams"); }
    return false;
  }

  /**
   * Writes playbackState, which getError returns and reset reads.
   */
  public void setMute(int value)
  {
    this.playbackState = value;
  }

  public int getError()
  {
    return this.playbackState;
  }

  /**
   * Stores the feature settings, then writes warningsPlayed as 1 or 0 to resume register 28 for
   * checkDiscFlags to read back.
   */
  public void applyParentalFlag()
  {
    ChapterVideo video = (ChapterVideo)VideoManager.getVideo("Feature");
    try
    {
      video.storeSettings();
      if (warningsPlayed)
        ResumeInfo.saveRegister(28, 1);
      else
        ResumeInfo.saveRegister(28, 0);
    } catch (Exception e) {
      DebugLog.log(e.toString());
    }
  }

  /**
   * Returns true only when ResumeInfo.checkValues passes and register 30 holds 1. In that case it
   * restores the feature settings, the warning flag from register 28 and savedFlag from register
   * 26. Every path calls ResumeInfo.saveValues before returning.
   */
  public boolean checkDiscFlags()
  {
    ChapterVideo video = (ChapterVideo)VideoManager.getVideo("Feature");
    if (ResumeInfo.checkValues()) {
      boolean isValidValues = false;
      int resume = ResumeInfo.loadRegister(30);
      if (resume == 1) {
        isValidValues = true;
      }
      if (isValidValues)
      {
        video.restoreSettings();
        int warning = ResumeInfo.loadRegister(28);
        if (warning == 1)
          warningsPlayed = true;
        this.savedFlag = ResumeInfo.loadRegister(26);

        ResumeInfo.saveValues();

        return true;
      }

      ResumeInfo.saveValues();

      return false;
    }
    ResumeInfo.saveValues();

    return false;
  }

  public void setFlag(int index, boolean flag)
  {
  }

  public boolean isValid(int index)
  {
    return false;
  }

  /**
   * Handles the feature's start. It records state 1, sets the return menu, opens the pop-up menu
   * (ignoring any failure), resumes the display and unlocks events that removeMedia locked.
   */
  public void addMedia(BDJVideoPlayer player)
  {
    DebugLog.log("Feature Start Event 2");
    setMute(1);

    MenuController.setReturnMenu(1, "MenuAOMain");
    try
    {
      ((Menu)Resource.get("MenuPopUp")).open(0);
    }
    catch (Exception e)
    {
    }
    Display.resume();
    EventManager.getInstance().setUnlock();
  }

  /**
   * Handles the end of the feature. Events are locked and the pop-up is closed before the credits
   * chain. If a dub-credits playlist exists for the ending audio language, it plays, followed by
   * subtitle credits when subtitles are on, and then resume(). Without dub credits, subtitle
   * credits play and then Menu, or resume() runs directly.
   */
  public void removeMedia(BDJVideoPlayer player)
  {
    EventManager.getInstance().setLock();

    DebugLog.log("Feature End of Media Event");
    ((Menu)Resource.get("MenuPopUp")).close(99);

    MenuController.setReturnMenu(1, "MenuAOMain");

    // The credit language comes from the feature's audio at the moment it ended.
    String endAudio = player.getAudioStream().getName().substring(0, 3);

    String dubstring = "streams.playlist.dub-credits." + endAudio;
    if (SettingsManager.hasSetting(dubstring)) {
      DebugLog.log("Playing " + endAudio + " dub credits.");
      try
      {
        new BDJVideoPlayer("bd://PLAYLIST:" + SettingsManager.getStringVar(dubstring), SettingsManager.xletContext)
        {
          // Each credit player applies subtitle display when it starts and continues the chain at
          // end of media.
          public void controllerUpdate(ControllerEvent event)
          {
            if ((event instanceof StartEvent)) {
              applySubtitlesDisplay(true);
            }
            else if ((event instanceof EndOfMediaEvent))
            {
              // Reads subtitle state from the Feature video after the dub credits have ended, not
              // from the player argument.
              BDJVideoPlayer feature = (ChapterVideo)VideoManager.getVideo("Feature");
              String endsub = feature.getSubtitleStream().getName().substring(0, 3);
              String subcreditstring = "streams.playlist.sub-credits." + endsub;
              if ((feature.isSubtitlingOn()) && (SettingsManager.hasSetting(subcreditstring)))
              {
                try {
                  new BDJVideoPlayer("bd://PLAYLIST:" + SettingsManager.getStringVar(subcreditstring), SettingsManager.xletContext)
                  {
                    public void controllerUpdate(ControllerEvent event) {
                      if ((event instanceof StartEvent)) {
                        applySubtitlesDisplay(true);
                      }
                      else if ((event instanceof EndOfMediaEvent))
                        FeaturePlayback.this.resume();
                    }
                  }
                  .play();
                } catch (Exception e) {
                }
              }
              else FeaturePlayback.this.resume();

            }

          }
        }
        .play();
      }
      catch (Exception e)
      {
      }
    }
    else {
      String endSubstring = player.getSubtitleStream().getName().substring(0, 3);
      String subcreditstring = "streams.playlist.sub-credits." + endSubstring;
      if ((player.isSubtitlingOn()) && (SettingsManager.hasSetting(subcreditstring)))
      {
        try {
          // At the end of this branch's subtitle credits, Menu is played directly, without the
          // screen clear and focus change that resume() performs.
          new BDJVideoPlayer("bd://PLAYLIST:" + SettingsManager.getStringVar(subcreditstring), SettingsManager.xletContext)
          {
            public void controllerUpdate(ControllerEvent event) {
              if ((event instanceof StartEvent)) {
                applySubtitlesDisplay(true);
              }
              else if ((event instanceof EndOfMediaEvent))
                VideoManager.getVideo("Menu").play();
            }
          }
          .play();
        } catch (Exception e) {
        }
      }
      else resume();
    }
  }

  public int getDuration()
  {
    return 0;
  }

  public int getAngle()
  {
    return 0;
  }

  public int getFrameCount()
  {
    return 0;
  }

  public void flush()
  {
  }

  /**
   * Clears the screen and focuses the top menu page before playing Menu, so the menu starts on an
   * empty screen.
   */
  public void resume()
  {
    BDJVideoPlayer menu = VideoManager.getVideo("Menu");
    Display.fillScreen(Display.clearColor);
    MenuController.focusTopPage();
    menu.play();
  }

  /**
   * Plays Feature when the state is 1, Menu when it is 0, and nothing for any other value.
   */
  public void reset()
  {
    if (getError() == 1)
      VideoManager.getVideo("Feature").play();
    else if (getError() == 0)
      VideoManager.getVideo("Menu").play();
  }

  public int getTime() {
    return 0;
  }

  public void setChapterRange(BDJVideoPlayer start, BDJVideoPlayer end)
  {
  }
}
