/*
 * Controls disc playback: it starts the feature and menus, maps the feature's audio and subtitle
 * streams to menu button indices and back, and saves and restores resume state in numbered
 * ResumeInfo registers. Most methods look up the "Feature" player through PlayerManager, compare
 * stream names by exact match or by their first three characters, and change streams on that
 * player. startPlayback restores the registers that saveResumeState and saveStartupStatus write,
 * then either jumps straight to a saved destination through handleStartupStatus or plays the start
 * playlists and the first menu. The static commentaryMode, activeSource and flagBits are shared
 * between these paths.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.media.AudioStream;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.media.MediaItem;
import com.draratro.spe.bdj.media.PlayerManager;
import com.draratro.spe.bdj.media.StreamInfo;
import com.draratro.spe.bdj.media.StreamInfo;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.media.WaitingPlayer;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Menu;

import java.util.ArrayList;

public class PlaybackFeatureController implements PlaybackController {
  // Local Data
  protected boolean initialized = false;
  protected boolean playing = false;
  /**
   * Static, so one value is shared by every instance; startPlayback restores it from register 28
   * and saveResumeState writes it back, and while it is true playFeature and playFeatureOnSource
   * skip playWarnings.
   */
  public static boolean commentaryMode = false;
  protected Menu menuPage = null;
  protected int selectedIndex = 0;
  protected int activeSource = 0;   // 1 to resume the feature, 0 to resume the menu
  /**
   * Flat list of mutually exclusive keys read two at a time: an even index i pairs with i + 1, so
   * {"a","b","c","d"} holds the pairs a/b and c/d.
   */
  protected String[] exclusivePairs = new String[0];
  /**
   * Read by handleStartupStatus: 1 resumes the feature, 2 to 5 open a menu page, and any other
   * value leaves startup to the normal path.
   */
  protected int startupStatus = 0;   // global variable for our startupStatus
  protected int startupOffset = 0;   // offset value if we need to relate to any offset menu
  /**
   * Restored from register 46 and appended to the page name when handleStartupStatus sees status
   * 4.
   */
  int specialFeatureIndex = 0;
  /**
   * Starts with one entry; startPlayback replaces it with 32 entries unpacked from register 48,
   * and setFlag grows it on demand.
   */
  private boolean[] flagBits = new boolean[1];

  /**
   * Adds key unless it is already present or its partner in exclusivePairs is already in the list;
   * with pairs {"a","b"} and a list holding "b", adding "a" leaves the list unchanged.
   */
  protected void addIfNotExcluded(ArrayList list, String key) {
    // Exit if the key already exists
    if (list.contains(key))
      return;

    // Loop through the list of exclusive pairs       
    for (int i = 0; i < exclusivePairs.length; i++) {

      // If this one matches the key of interest
      if (exclusivePairs[i].equals(key)) {

        // If this is the first element of the pair
        if ((i % 2) == 0) {

          // Exit if the next element is already in the list
          if (list.contains(exclusivePairs[i + 1]))
            return;

        }
        // Else this is the second element of the pair
        else {

          // Exit if the previous element is already in the list
          if (list.contains(exclusivePairs[i - 1]))
            return;

        }

      }

    }

    // Add the key to the list
    list.add(key);
  }

  public void playWarnings(int i) { }

  /**
   * When the version differs from the player's, it stores the new version and only calls
   * prepare(); when the version already matches, it calls play().
   */
  public void playFeature(int i) {
    FeaturePlayer fPlayer = (FeaturePlayer)PlayerManager.getPlayer("Feature");

    // Clear the screen in preparation for the feature start
    Display.fillScreen(Display.clearColor);
    MenuConstants.focusLastChildPage();

    // Set the version stored in our state
    Settings.setValue("feature-version", Integer.toString(i));

    // Play the feature
    try {
      if (((FeaturePlayer)fPlayer).getVersion() != i) {
        fPlayer.setVersion(i);
        // Warnings play only before the feature has started, and never in commentary mode.
        if (!((MediaItem)fPlayer).isStarted() && !commentaryMode) this.playWarnings(i);
        ((MediaItem)fPlayer).prepare();
      } else {
        if (!((MediaItem)fPlayer).isStarted() && !commentaryMode) this.playWarnings(i);
        ((MediaItem)fPlayer).play();
      }
    } catch (Exception e) {
      Logger.log("PlayFeature " + e);
    }
  }

  /**
   * Selects audio stream i, then sets subtitles to match: exact "jpn" audio forces the "jpnDUB"
   * subtitle on, or turns subtitles off if there is none. Any other audio, while subtitles are
   * off, selects the subtitle whose name equals the audio's first three characters and leaves them
   * off. An audio name shorter than three characters makes substring throw, which the catch logs.
   */
  public void changeFeatureAudioStream(int i) {
    try {
      MediaItem player = PlayerManager.getPlayer("Feature");

      player.setAudioStream(i);

      if (player.getAudioStream().getName().equals("jpn")) {
        // Positions j found in Settings.subtitleStreams are passed straight to the player as
        // stream indices.
        StreamInfo[] subtitles = Settings.subtitleStreams;
        String subtitle = "jpnDUB";

        // find the default subtitle stream (jpnDUB)
        for (int j = 0; j < subtitles.length; j++) {
          if ((subtitle != null) && (subtitle.equals(subtitles[j].getName()))) {
            player.setSubtitleStream(j);
            player.setSubtitlesOn(true);
            return;
          }
        }

        // if cannot find a default, disable subtitles
        player.setSubtitlesOn(false);
        return;
      }

      // While subtitles are on, the user's current subtitle is left alone.
      if (player.isSubtitlesOn() == false) {
      StreamInfo[] subtitles = Settings.subtitleStreams;
      String subtitle = player.getAudioStream().getName().substring(0, 3);

      // find the subtitle stream matching the audio language
      for (int j = 0; j < subtitles.length; j++) {
        if ((subtitle != null) && (subtitle.equals(subtitles[j].getName()))) {
          player.setSubtitleStream(j);
          // The matching stream is only preselected; display stays off.
          player.setSubtitlesOn(false);
          return;
        }
      }
    }
    } catch (Exception e) {
      Logger.log("Patching.changeFeatureAudioStream " + e);
    }
  }

  /**
   * Any subtitle whose name starts with "off" turns display off and clears an overlay if present;
   * other names select stream i and turn display on. An i outside the player's subtitle list
   * throws, and the catch logs it.
   */
  public void changeFeatureSubtitleStream(int i) {
    try {
      MediaItem player = PlayerManager.getPlayer("Feature");

      StreamInfo[] subs = player.getSubtitleStreams();

      if (subs[i].getName().substring(0, 3).equals("off")) {
        player.setSubtitlesOn(false);
        if (player.hasSubtitleOverlay())
          player.clearSubtitleOverlay();
      } else {
        player.setSubtitlesOn(true);
        player.setSubtitleStream(i);
      }
    } catch (Exception e) {
      Logger.log("Patching.changeFeatureSubtitleStream " + e);
    }
  }

  /**
   * Records which source to resume, sets the feature version, and then plays the named player, not
   * the feature, on both branches.
   */
  public void playFeatureOnSource(String playerName, int featureVersion) {
    FeaturePlayer fPlayer = (FeaturePlayer)PlayerManager.getPlayer("Feature");
    MediaItem menuPlayer = PlayerManager.getPlayer(playerName);

    // Leaving the feature releases and resets it and records 1, so resumeActiveSource resumes the feature.
    // Leaving a menu records 0, so the menu resumes.
    if (PlayerManager.isFeatureActive()) {
      ((MediaItem)fPlayer).releaseFeature();
      fPlayer.resetFeature();
      setActiveSource(1);
    } else if (PlayerManager.isMenuActive()) {
      setActiveSource(0);
    }

    // Clear the screen in preparation for the feature start
    Display.fillScreen(Display.clearColor);
    MenuConstants.focusLastChildPage();

    // Set the version stored in our state
    Settings.setValue("feature-version", Integer.toString(featureVersion));

    // Play the feature
    try {
    // Only a changed version resets the feature position to 0 before playback.
    if (((FeaturePlayer)fPlayer).getVersion() != featureVersion) {
      // Play the feature at the version we were given
      fPlayer.setVersion(featureVersion);
        ((MediaItem)fPlayer).seek(0L);
        if (!((MediaItem)fPlayer).isStarted() && !commentaryMode) this.playWarnings(featureVersion);
        menuPlayer.play();
    }
    else {
    if (!((MediaItem)fPlayer).isStarted() && !commentaryMode) this.playWarnings(featureVersion);

      menuPlayer.play();
    }
    } catch (Exception e) {
      Logger.log("PlayFeature " + e);
    }
  }

  /**
   * Returns false without any change when playerName is already the current player; otherwise it
   * records the resume source as playFeatureOnSource does, plays that player and returns true.
   */
  public boolean playVideo(String playerName) {

      // nothing to do if this player is already the current one
      if (playerName.equals(PlayerManager.getCurrentName()))
          return false;
      else
      {
          MenuConstants.focusLastChildPage();
          FeaturePlayer fPlayer = (FeaturePlayer)PlayerManager.getPlayer("Feature");
          MediaItem menuPlayer = PlayerManager.getPlayer(playerName);
          if (PlayerManager.isFeatureActive()) {
              ((MediaItem)fPlayer).releaseFeature();
              fPlayer.resetFeature();
              setActiveSource(1);
          } else if (PlayerManager.isMenuActive()) {
              setActiveSource(0);
          }
          menuPlayer.play();
          return true;
      }
  }

  /**
   * With commentary audio on, it returns the index of the audio stream named by the current
   * stream's first three characters, so "engComm" maps to the "eng" button. Otherwise it returns
   * the player's own audio index. Any exception returns 0 without logging.
   */
  public int getFeatureAudioButtonIndex() {
    int activeAudioIndex = 0;   // default active audio

    try {
      MediaItem player = PlayerManager.getPlayer("Feature");
      AudioStream[] audios = player.getAudioStreams();
      String activeAudio = player.getAudioStream().getName().substring(0, 3);

      if (this.isCommentaryAudioOn()) {
        for (int i = 0; i < audios.length; i++) {
          if (audios[i].getName().equals(activeAudio)) {
            activeAudioIndex = i;
            break;
          }
        }
      } else {
        activeAudioIndex = player.getAudioIndex();
      }
    } catch (Exception e) {
      return activeAudioIndex;
    }

    Logger.log("getFeatureAudioButtonIndex " + activeAudioIndex);

    return activeAudioIndex;
  }

  /**
   * Returns -1 instead of an index while commentary audio is on.
   */
  public int getAudioButtonIndex() {
    if (isCommentaryAudioOn())
      return(-1);

    return(this.getFeatureAudioButtonIndex());
  }

  /**
   * Subtitles that are off, or whose names end in "DUMMY", "DUB" or "PIP", all map to the subs-off
   * button. Only the commentary branch is guarded, so an exception from the checks above it
   * reaches the caller.
   */
  public int getFeatureSubtitleButtonIndex() {
    int defaultIndex = 0;
    int subOffIndex = this.getFeatureSubsOffButtonIndex();

    String subtitleName;
    int subIndex = 0;
    int activeSub = defaultIndex;
    MediaItem player = PlayerManager.getPlayer("Feature");
    subIndex = player.getSubtitleIndex();

    if (player.isSubtitlesOn() == false) {
      Logger.log("getActiveSubtitle(): Subs Off");
      activeSub = subOffIndex;
    } 
    else if (player.getSubtitleStream().getName().endsWith("DUMMY")) {
      activeSub = subOffIndex;
    } 
    else if (player.getSubtitleStream().getName().endsWith("DUB")) {
      activeSub = subOffIndex;
    } 
    else if (player.getSubtitleStream().getName().endsWith("PIP")) {
      activeSub = subOffIndex;
    } 
    else if (this.isCommentarySubtitlesOn()) {
      Logger.log("getActiveSubtitle():Commentary Subs On");

      try {
        subtitleName = PlayerManager.getPlayer("Feature").getSubtitleStream().getName();

        Logger.log("getActiveSubtitle() Comm Sub Language = " + subtitleName);

        activeSub = subOffIndex;
        // For a commentary stream it picks the first name sharing the three-character language
        // prefix but not the whole name: current "engComm" with names {"off","eng","engComm"}
        // gives 1.
        for (int i = 0; i < Settings.subtitleNames.length; i++) {
          String name = Settings.subtitleNames[i];

          if ((name.substring(0, 3).equals(subtitleName.substring(0, 3))) && !name.equals(subtitleName)) {
            activeSub = i;
            break;
          }
        }
      } catch (Exception e) {
        Logger.log(e.toString());
        activeSub = subOffIndex;
      }
    } else {
      Logger.log("getActiveSubtitle(): Regular Subs On");
      activeSub = subIndex;
    }

    return activeSub;
  }

  /**
   * Returns -1 instead of an index while commentary subtitles are on or the current subtitle name
   * ends in "PIP".
   */
  public int getSubtitleButtonIndex() {
    MediaItem player = PlayerManager.getPlayer("Feature");
    if (this.isCommentarySubtitlesOn())
        return(-1);
    if (player.getSubtitleStream().getName().endsWith("PIP"))
        return(-1);
    else
        return(this.getFeatureSubtitleButtonIndex());
  }

  /**
   * Returns the first entry of Settings.subtitleNames starting with "off". A name shorter than
   * three characters throws inside the try, which also ends the search, so it logs and returns 0.
   */
  public int getFeatureSubsOffButtonIndex() {
    try {
      String subName;

      for (int i = 0; i < Settings.subtitleNames.length; i++) {
        subName = Settings.subtitleNames[i];

        if (subName.substring(0, 3).equals("off"))
          return (i);
      }
    } catch (Exception e) {
    }

    Logger.log("Cannot find the feature Subs Off Button Index");

    return (0);
  }

  /**
   * Looks up the current subtitle in the special-feature button list, first by exact name and then
   * by three-character prefix. With current "engDUB" and list "off,eng,fre", the exact pass fails
   * and the prefix pass returns 1. Subtitles off, no match, or an exception give the "off"
   * button's index.
   */
  public int getAVSubtitlesButtonIndex() {
    int avSubOffCount = this.getAVSubsOffButtonIndex(), activeSubCount = avSubOffCount;
    try {
      MediaItem player = PlayerManager.getPlayer("Feature");
      String currSubName = player.getSubtitleStream().getName();
      Logger.log("getAVSubtitlesButtonIndex:Current Sub = " + currSubName);

      String subStreamNames = Settings.getValue("streams.buttons.special-feature-subtitle-streams");
      String[] featureStreams = TextFormatter.split(subStreamNames, ',');

      if (!player.isSubtitlesOn()) {
        Logger.log("getAVSubtitlesButtonIndex:Subs are off");
        activeSubCount = avSubOffCount;
      } else {
        for (int i = 0; i < featureStreams.length; i++) {
          if (currSubName.equals(featureStreams[i]))
          {
            activeSubCount = i;
            Logger.log("getAVSubtitlesButtonIndex:Matched: " + featureStreams[i] + " Index=" + i);
            return activeSubCount;
          }
        }

        String subm = currSubName.substring(0, 3);

        for (int i = 0; i < featureStreams.length; i++) {
          if (subm.equals(featureStreams[i]))
          {
            activeSubCount = i;
            Logger.log("getAVSubtitlesButtonIndex:Matched: " + featureStreams[i] + " Index=" + i);
            return activeSubCount;
          }
        }
      }

    } catch (Exception e) {
      activeSubCount = avSubOffCount;
      Logger.log("Cannot get feature subStream " + e.toString());
    }

    return (activeSubCount);
  }

  // AVStream Subtitles
  public int getAVSubsOffButtonIndex() {
    // Unlike the feature version, this has no try, so a list entry shorter than three characters
    // throws to the caller.
    String subStreamNames = Settings.getValue("streams.buttons.special-feature-subtitle-streams");
    String[] textSubStreamsOff = TextFormatter.split(subStreamNames, ',');

    for (int i = 0; i < textSubStreamsOff.length; i++) {
      if (textSubStreamsOff[i].substring(0, 3).equals("off")) {
        return (i);
      }
    }

    Logger.log("Cannot find the AV Subs Off Button Index");

    return (0);
  }

  // Commentary Subtitles
  public int getCommentarySubtitlesButtonIndex() {
    // Same two-pass match as getAVSubtitlesButtonIndex, but against the commentary-subtitle list,
    // and the prefix pass trims both names to three characters. Subtitles off or no match return
    // the commentary off index.
    int activeAVCommentarySubtitle = this.getCommentarySubsOffButtonIndex();

    try {
      MediaItem player = PlayerManager.getPlayer("Feature");
      String avTimeCodeStreamName = player.getSubtitleStream().getName();
      String subStreamNames = Settings.getValue("streams.buttons.commentary-subtitle-streams");
      String[] textTimeCodeStreamNames = TextFormatter.split(subStreamNames, ',');

      if (player.isSubtitlesOn()) {
        Logger.log("getCommentarySubtitlesButtonIndex:Feature Subs On");
        Logger.log("getCommentarySubtitlesButtonIndex:Check for Comm Subs");

        for (int i = 0; i < textTimeCodeStreamNames.length; i++) {
          String subName = textTimeCodeStreamNames[i];
          if (subName.equals(avTimeCodeStreamName)) {
            activeAVCommentarySubtitle = i;
            return (activeAVCommentarySubtitle);
          }
        }

        String avTimeCodeSubNameMinusDUB = avTimeCodeStreamName.substring(0, 3);

        for (int i = 0; i < textTimeCodeStreamNames.length; i++) {
          String subName = textTimeCodeStreamNames[i];
          if (subName.substring(0, 3).equals(avTimeCodeSubNameMinusDUB)) {
            activeAVCommentarySubtitle = i;
            return (activeAVCommentarySubtitle);
          }
        }
      }

      Logger.log("getCommentarySubtitlesButtonIndex:Subs are off or not on a commentary sub, show subs off");
    } catch (Exception e) {
      Logger.log("Cannot get feature subStream " + e.toString());
    }

    return (activeAVCommentarySubtitle);
  }

  // Commentary Subtitles
  public int getCommentarySubsOffButtonIndex() {
    String subStreamNames = Settings.getValue("streams.buttons.commentary-subtitle-streams");
    String[] textTimeCodeSubOffNames = TextFormatter.split(subStreamNames, ',');

    for (int i = 0; i < textTimeCodeSubOffNames.length; i++) {
      // Unlike getAVSubsOffButtonIndex, the commentary off entry must be exactly "off".
      if (textTimeCodeSubOffNames[i].equals("off")) {
        return (i);
      }
    }

    Logger.log("Cannot find commentary subs off button index, defaulting to 0");

    return (0);
  }

  public int getRepeatMode() {
    return (0);
  }

  public int getSpeed() {
    return (0);
  }

  /**
   * Maps button i to a name in the special-feature subtitle list and then to its position in
   * Settings.subtitleNames, which changeFeatureSubtitleStream uses on the feature. The name is
   * then mirrored onto the added-value player: "off" turns it off, an exact match selects it and
   * turns it on, a three-character match selects it but leaves it off, and no match selects index
   * 1 with display off. If the name is not in Settings.subtitleNames, it logs and returns before
   * either player changes.
   */
  public void setAVSubtitles(int i) {
    try {
      MediaItem mainAV = null;

      // Set the subtitle stream
      String avSubtitleName = TextFormatter.split(Settings.getValue("streams.buttons.special-feature-subtitle-streams"), ',')[i];
      int avSubtitleIndex = -1;
      for (int j = 0; j < Settings.subtitleNames.length; j++) {
        if (avSubtitleName.equals(Settings.subtitleNames[j])) {
          avSubtitleIndex = j;
          break;
        }
      }
      if (avSubtitleIndex == -1) {
        Logger.log("ERROR: Cannot find the added value sub stream name in the feature sub stream");
        return;
      }
      this.changeFeatureSubtitleStream(avSubtitleIndex);

      // Set the sub just on the AVStream Player (AVStream AV Stream Subtitle)
      if (PlayerManager.hasAddedValuePlayer()) {
        try {
          mainAV = PlayerManager.getAddedValuePlayer();

          StreamInfo[] subs = mainAV.getSubtitleStreams();
          // A null stream list ends the method after the feature has already been changed.
          if (subs == null) {
            return;
          }

          if (avSubtitleName.equals("off")) {
            mainAV.setSubtitlesOn(false);
          } else {
            boolean stateMatched = false;
            for (int j = 0; j < subs.length; j++) {
              if (subs[j].getName().equals(avSubtitleName)) {
                mainAV.setSubtitleStream(j);
                mainAV.setSubtitlesOn(true);
                stateMatched = true;
                break;
              }
            }

            // match the first three characters looking for a subtitle
            if (stateMatched == false) {
              String sub = avSubtitleName.substring(0, 3);
              for (int j = 0; j < subs.length; j++) {
                if (subs[j].getName().equals(sub)) {
                  mainAV.setSubtitleStream(j);
                  mainAV.setSubtitlesOn(false);
                  stateMatched = true;
                  break;
                }
              }
            }

            if (stateMatched == false) {
              // set subs off and showing
              mainAV.setSubtitleStreamIndex(1);
              mainAV.setSubtitlesOn(false);
            }

          }
        } catch (Exception e) {
          Logger.log("Exception getting BDJVideo");
        }
      }
    } catch (Exception e) {
      Logger.log("SF subs page: Cannot change subtitle stream" + e.toString());
    }
  }

  /**
   * The commentary off button turns subtitles off. With commentary audio on, only the display flag
   * changes and the stream stays selected; otherwise the feature switches to its own "off" stream.
   * The added-value player is turned off too if it exists.
   */
  public void setCommentarySubtitles(int i) {
    try {
      Object mainAV = null;
      int commentarySubIndex;

      MediaItem mediaPlayer = PlayerManager.getPlayer("Feature");

      if (i == this.getCommentarySubsOffButtonIndex()) {
        if (this.isCommentaryAudioOn())
          mediaPlayer.setSubtitlesOn(false);
        else
          this.changeFeatureSubtitleStream(this.getFeatureSubsOffButtonIndex());

        if (PlayerManager.hasAddedValuePlayer()) {
          mainAV = (MediaItem)PlayerManager.getAddedValuePlayer();

          StreamInfo[] subs = ((MediaItem)mainAV).getSubtitleStreams();
          if (subs == null) {
            return;
          }

          ((MediaItem)mainAV).setSubtitlesOn(false);
        }
        return;
      }

      // Set the feature sub stream
      String commentarySubtitleStreamName = TextFormatter.split(Settings.getValue("streams.buttons.commentary-subtitle-streams"), ',')[i];
      commentarySubIndex = -1;
      // The loop has no break, so if a name appears twice in Settings.subtitleNames the last
      // position wins.
      for (int j = 0; j < Settings.subtitleNames.length; j++) {
        if (commentarySubtitleStreamName.equals(Settings.subtitleNames[j])) {
          commentarySubIndex = j;
        }
      }
      if (commentarySubIndex == -1) {
        Logger.log("ERROR: Cannot find the commentary sub stream name in the feature sub stream");
        return;
      }
      mediaPlayer.setSubtitleStream(commentarySubIndex);
      mediaPlayer.setSubtitlesOn(true);

      // Set the sub on the AVStream Player
      if (PlayerManager.hasAddedValuePlayer()) {
        mainAV = (MediaItem)PlayerManager.getAddedValuePlayer();
        
        StreamInfo[] subs = ((MediaItem)mainAV).getSubtitleStreams();
        if (subs == null) {
          return;
        }

          // The AV player gets the position, within Settings.commentarySubtitleNames, of the name
          // equal to the feature subtitle's three-character prefix; that array's order is assumed
          // to match the AV player's streams, and if names repeat the last match wins.
          String avSubtitleOnNoDUB = mediaPlayer.getSubtitleStream().getName().substring(0, 3);
          for (int j = 0; j < Settings.commentarySubtitleNames.length; j++) {
            if ((avSubtitleOnNoDUB.equals(Settings.commentarySubtitleNames[j]))) {
              ((MediaItem)mainAV).setSubtitlesOn(true);
              ((MediaItem)mainAV).setSubtitleStream(j);
            }
          }
      }
    } catch (Exception e) {
      Logger.log("SF Com Subs: Cannot get feature streams" + e.toString());
    }
  }

  public void setSubtitle(int i) {
  }

  /**
   * Returns whether Settings.isParentalOk() passes; when it fails, it first starts the playlist
   * named by streams.playlist.parental. A failure to start that playlist is logged and false is
   * still returned.
   */
  public boolean isPlaying() {
    if (!Settings.isParentalOk()) {
      try {
        WaitingPlayer p = new WaitingPlayer("bd://PLAYLIST:" + Settings.getValue("streams.playlist.parental"), Settings.playerListener);
        p.play();
      } catch (Exception e) {
        Logger.log(e.toString());
      }
      return false;
    } else {
      return true;
    }
  }

  /**
   * Same pattern as isPlaying, but with Settings.isRegionOk() and the streams.playlist.region
   * playlist.
   */
  public boolean isPaused() {
    if (!Settings.isRegionOk()) {
      try {
        WaitingPlayer p = new WaitingPlayer("bd://PLAYLIST:" + Settings.getValue("streams.playlist.region"), Settings.playerListener);
        p.play();
      } catch (Exception e) {
        Logger.log(e.toString());
      }
      return false;
    } else {
      return true;
    }
  }

  /**
   * Button 0 resets the feature to audio 0 with the "jpn" subtitle on, or subtitle 0 off if there
   * is none. Button i above 0 takes entry i - 1 of the commentary-audio list, finds it in
   * Settings.commentaryAudioNames and selects that audio index. It then turns on the subtitle
   * named "jpn" plus the audio name after its first three characters, so audio "engComm1" selects
   * "jpnComm1".
   */
  public void setAudioCommentary(int i) {
    if (i == 0) {
      try {
        // Retrieve the Feature player
        MediaItem player = PlayerManager.getPlayer("Feature");
        player.reset();

        // Set the audio stream to the player's audio stream 0
        player.setAudioStream(0);

        // Set the subtitle stream to the player's subtitle stream
        int subIndex = this.findStreamIndex(Settings.subtitleStreams, "jpn");
        if (subIndex >= 0) {
          player.setSubtitleStream(subIndex);
          player.setSubtitlesOn(true);
        } else {
          player.setSubtitleStream(0);
          player.setSubtitlesOn(false);
        }
      } catch (Exception ex) {
        Logger.log("setAudioCommentary:" + ex.toString());
      }
    } else {
    // Set the feature audio stream

    try {
      MediaItem player = PlayerManager.getPlayer("Feature");
      // Compute the audio stream name from the menu selection
    String commentaryStreamName = TextFormatter.split(Settings.getValue("streams.buttons.commentary-audio-streams"), ',')[i - 1];
    String commentaryStreamSuffix = commentaryStreamName.substring(3);


    int commentaryAudioIndex = -1;
      for (int j = 0; j < Settings.commentaryAudioNames.length; j++) {
        if (Settings.commentaryAudioNames[j].equals(commentaryStreamName)) {
          commentaryAudioIndex = j;
          break;
        }
      }
      // A name missing from Settings.commentaryAudioNames leaves the current audio untouched.
      if (commentaryAudioIndex == -1) {
        Logger.log("ERROR Turning on audio commentary. Audio stream not found in the feature.");
        return;
      }
      player.setAudioIndex(commentaryAudioIndex);
    StreamInfo[] subs = player.getSubtitleStreams();
    String subtitle = "jpn" + player.getAudioStream().getName().substring(3);

      // find the matching "jpn" subtitle stream
      for (int j = 0; j < subs.length; j++) {
        if ((subtitle != null) && (subtitle.equals(subs[j].getName()))) {
          player.setSubtitleStream(j);
          player.setSubtitlesOn(true);
          return;
        }
      }
    } catch (Exception e) {
      Logger.log("setAudioCommentary " + e.toString());
    }
  }
  }

  /**
   * Returns 0 whenever commentary audio is off or the current audio name is not in the
   * commentary-audio list.
   */
  public int getAudioCommentary() {
    if (!this.isCommentaryAudioOn())
      return 0;

    // Retrieve the current audioStream of the currently selected title
    String currentAudioName = PlayerManager.getPlayer("Feature").getAudioStream().getName();
    String commentaryAudio = Settings.getValue("streams.buttons.commentary-audio-streams");
    String[] commentaryNames = TextFormatter.split(commentaryAudio, ',');

    for (int i = 0; i < commentaryNames.length; i++) {
      if (commentaryNames[i].equals(currentAudioName)) {
        // setAudioCommentary subtracts the same 1 when it indexes the commentary list, so button 0 is
        // always the main audio.
        return (i + 1);   // 0 is the main audio. Return the commentary audio button index (+1)
      }
    }

    // Cannot find the current audio stream. Just returning the main audio.
    return 0;
  }

  /**
   * Any audio name containing "Comm" anywhere counts as commentary; a failed lookup is logged and
   * counts as off.
   */
  public boolean isCommentaryAudioOn() {
    try {
      MediaItem player = PlayerManager.getPlayer("Feature");

      if (player.getAudioStream().getName().indexOf("Comm") != -1) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      Logger.log("ERROR: isCommentaryAudioOn(): Can't get streams");
    }

    return false;
  }

  /**
   * True only when subtitles are on and the current subtitle name contains "Comm"; a failed lookup
   * is logged and returns false.
   */
  public boolean isCommentarySubtitlesOn() {
    String currSubName;

    try {
      MediaItem player = PlayerManager.getPlayer("Feature");

      if (!player.isSubtitlesOn()) {
        return false;
      }

      currSubName = player.getSubtitleStream().getName();

      Logger.log("isCommentarySubtitlesOn currSubName=" + currSubName);

      if (currSubName.indexOf("Comm") != -1) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      Logger.log("ERROR: isCommentarySubtitlesOn() Can't get streams");
    }

    return false;
  }

  public void playMenu() {
    MediaItem menuPlayer = PlayerManager.getPlayer("Menu");

    // Clear the screen in preparation for the menu start
    Display.fillScreen(Display.clearColor);
    MenuConstants.focusLastChildPage();

    // Play the menu
    menuPlayer.play();
  }

  /**
   * activeSource is the resume target: 1 is the feature, 0 is the menu. resumeActiveSource does
   * nothing for any other value.
   */
  public void setActiveSource(int i) {

    this.activeSource = i;
  }

  public int getActiveSource() {

    return (activeSource);
  }

  /**
   * Sets the startup streams: the "jpn" subtitle found in Settings.subtitleStreams, on, or else
   * stream 0 with display off, and then audio stream 0.
   */
  public void initializeFeatureStreams() {
    // Configure the interactivity stream for the MediaItem

    final String AudioPrefName = "jpn";
    Logger.log("initializeFeatureStreams start");
    // Retrieve the mediaItem object (Feature)
    MediaItem featurePlayer = PlayerManager.getPlayer("Feature");

    StreamInfo[] subs = Settings.subtitleStreams;

    // Set the subtitle stream to the featurePlayer's subtitle stream
    int subIndex = this.findStreamIndex(subs, AudioPrefName);
    if (subIndex >= 0) {
      featurePlayer.setSubtitleStream(subIndex);
      featurePlayer.setSubtitlesOn(true);
    } else {
      featurePlayer.setSubtitleStream(0);
      featurePlayer.setSubtitlesOn(false);
    }

    // Set the audio stream to the featurePlayer's audio stream 0
    featurePlayer.setAudioStream(0);

    // if the selected subtitle stream is "off", select the first stream that is not
    if (featurePlayer.getSubtitleStream().getName().equals("off")) {
      for (int subsOff = 0; subsOff < subs.length; subsOff++) {
        if (!subs[subsOff].getName().equals("off")) {
          featurePlayer.setSubtitleStream(subsOff);
          break;
        }
      }
    }

    // log the initialized settings
    Logger.log("Initialized Audio = " + featurePlayer.getAudioIndex() + ":" + featurePlayer.getAudioStream().getName());
    Logger.log("Initialized Subs = " + featurePlayer.getSubtitleIndex() + ":" + featurePlayer.getSubtitleStream().getName());
    Logger.log("Initialized SubtitlesDisplay = " + featurePlayer.isSubtitlesOn());
  }

  /**
   * Returns the first position whose name equals value exactly, or -1. It also takes AudioStream
   * arrays, as startPlayback does.
   */
  protected int findStreamIndex(StreamInfo[] streams, String value) {
    for (int i = 0; i < streams.length; i++) {
      if (streams[i].getName().equals(value))
        return i;
    }
    return -1;
  }

  /**
   * Values other than 0 and 1 do nothing.
   */
  public void resumeActiveSource() {
    if (this.getActiveSource() == 1)
      PlayerManager.getPlayer("Feature").play();
    else if (this.getActiveSource() == 0)
      PlayerManager.getPlayer("Menu").play();
  }

  /**
   * Resumes from the ResumeInfo registers only when verifyValues() passes and register 12 equals
   * Settings.featureVersion, the value saveResumeState writes. If the saved destination was
   * handled it returns early; any other path, including an exception while restoring, goes on to
   * the start playlists and the first menu.
   */
  public void startPlayback() {
    try {
    if (ResumeInfo.verifyValues() && ResumeInfo.loadRegister(12) == Integer.parseInt(Settings.featureVersion)) {   
      commentaryMode =(ResumeInfo.loadRegister(28) == 1);   
      startupOffset = ResumeInfo.loadRegister(34);
      boolean useDelayedWarnsJump = false;
      if(ResumeInfo.loadRegister(30) == 1)
        useDelayedWarnsJump = true;
      if(ResumeInfo.loadRegister(32) == 1)
        Settings.extraOption = true;
      else 
        Settings.extraOption = false;
      startupStatus = ResumeInfo.loadRegister(26); 
      specialFeatureIndex = ResumeInfo.loadRegister(46);

    ((FeaturePlayer)PlayerManager.getPlayer("Feature")).loadState();

      // Unpacks register 48 from bit 0 into index 31 down to index 0, so the top bit becomes
      // flagBits[0]. For example, 0x80000000 sets only flagBits[0]. The loop reads each of the 32
      // bits once, so the sign bit copied in by >> is never read.
      int byteData = ResumeInfo.loadRegister(48);
      flagBits = new boolean[32];
      for(int tran = flagBits.length - 1; tran >= 0; tran--) {
        if((byteData & 1) == 0)
          flagBits[tran] = false;
        else
          flagBits[tran] = true;
        byteData = byteData >> 1;
      }
      // Values are saved here right after the restore, and saved again below on every path.
      ResumeInfo.saveValues();

      // A true return from handleStartupStatus means the feature or a menu is already playing, so
      // the start playlists and menu launch are skipped. saveResumeState always writes 0 to
      // register 30, so this jump only happens when something else has set it to 1 since the last
      // saveResumeState.
      if (useDelayedWarnsJump && handleStartupStatus())
        return;
      }
    } catch (Exception e) {
    Logger.log("Launcher.startPlayback(): " + e);
  }
  ResumeInfo.saveValues();
  // Play every playlist listed in streams.playlist.start in order
  String playlists[] = TextFormatter.split(Settings.getValue("streams.playlist.start"), ',');
        
  // Each playlist runs to completion in turn. An exception skips only that playlist, without
  // logging.
  for (int i = 0; i < playlists.length; i++) {
    Logger.log("Playing PL " + playlists[i]);
    try {
    WaitingPlayer p = new WaitingPlayer("bd://PLAYLIST:" + playlists[i], Settings.playerListener);
        
    // Optional start audio list: names get stream numbers starting at 1, and the preferred audio
    // is chosen by name, with index 0 when it is not found.
    if (Settings.hasValue("streams.start.audio-streams")) {
            String[] startAudioNames = TextFormatter.split(Settings.getValue("streams.start.audio-streams"), ',');
            AudioStream[] startAudios = new AudioStream[startAudioNames.length];
            for (int j = 0; j < startAudioNames.length; j++)
                startAudios[j] = new AudioStream(j + 1, startAudioNames[j]);
            p.setStreams(startAudios);
                    
            int aIndex = findStreamIndex(startAudios, Settings.getPreferredAudio());
            if (aIndex >= 0)
            p.setAudioStream(aIndex);
            else
                p.setAudioStream(0);
        }
                
        // Optional start subtitle list, numbered from 0: the preferred subtitle is shown if found;
        // otherwise index 1 is selected with display off.
        if (Settings.hasValue("streams.start.subtitle-streams")) {
            String[] startSubtitleNames = TextFormatter.split(Settings.getValue("streams.start.subtitle-streams"), ',');
            StreamInfo[] startSubtitles = new StreamInfo[startSubtitleNames.length];
            for (int j = 0; j < startSubtitleNames.length; j++)
                startSubtitles[j] = new StreamInfo(j, startSubtitleNames[j]);
            p.setStreams(startSubtitles);
                    
            int sIndex = findStreamIndex(startSubtitles, Settings.getPreferredSubtitle());
            if (sIndex >= 0) {
                p.setSubtitleStream(sIndex);
                p.setSubtitlesOn(true);
            } else {
        // we didn't find our preferred so turn off the subs
                p.setSubtitleStream(1);
                p.setSubtitlesOn(false);
            }
        }
                
        // play the playlist
        p.play();
    } catch (Exception e) {
    }
  }

    MenuConstants.resetReturnTarget();
  
  try {
    // A "MenuFirstPlay" player, when registered, is played instead of the regular "Menu".
    if(PlayerManager.getPlayer("MenuFirstPlay") != null)
      PlayerManager.getPlayer("MenuFirstPlay").play();
    else
      PlayerManager.getPlayer("Menu").play();
  } catch (Exception e) {
    Logger.log("Could not start Menu Video " + e);
  }
  }

  /**
   * Static, so it uses no instance state.
   */
  public static void playTestPatternAndMenu() {
    // Reset focus and return target.  This is the main menu.
    MenuConstants.focusLastChildPage();
    MenuConstants.resetReturnTarget();

    // Play the test pattern 
    PlayerManager.getPlayer("TestPattern").play();

    // Play the main menu
    PlayerManager.getPlayer("Menu").play();
  }

  public int getExactAVSubtitlesButtonIndex() {
      return(-1);
  }

  public int getExactCommentarySubtitlesButtonIndex() {
      return(-1);
  }

  /**
   * Looks only at target. It selects target's "jpn" subtitle by that stream's own getIndex()
   * value, not by its array position, and marks it default. With no "jpn" stream, default is
   * turned off.
   */
  public void mirrorStreams(MediaItem target, MediaItem source) {
    try {
      String searchStream = "jpn";

      StreamInfo[] inSubs = target.getSubtitleStreams();

      boolean stateMatched = false;

      for (int j = 0; j < inSubs.length; j++) {
        if (searchStream.equals(inSubs[j].getName())) {
          target.setSubtitleStreamIndex(inSubs[j].getIndex());
          target.setSubtitleDefault(true);
          stateMatched = true;
          break;
        }
      }

      if (stateMatched == false) {
        target.setSubtitleDefault(false);
      }
    } catch (Exception e) {
      Logger.log("AddedValueVideo._streamMatching " + e);
    }
  }

  /**
   * Registers 14 and 30 are always written as 0, so the delayed jump in startPlayback needs
   * register 30 set to 1 elsewhere after this call.
   */
  public void saveResumeState() {
    ((FeaturePlayer)PlayerManager.getPlayer("Feature")).saveState();

    // Register 28 is also read back into commentaryMode by startPlayback().
    if(commentaryMode)
        ResumeInfo.saveRegister(28, 1);
    else
        ResumeInfo.saveRegister(28, 0);
    ResumeInfo.saveRegister(12, Integer.parseInt(Settings.featureVersion));
    ResumeInfo.saveRegister(14, 0);
    ResumeInfo.saveRegister(30, 0);
    if(Settings.extraOption)
      ResumeInfo.saveRegister(32, 1);
    else
      ResumeInfo.saveRegister(32, 0);

    // Packs flagBits with index 0 shifted furthest left, for at most 32 entries. Index 0 always
    // lands in the top bit and index 31 in bit 0, which is the order startPlayback() reads back.
    // With three entries {true, false, false}, only the top bit is set.
    if(flagBits != null) {
    int byteData = 0;
    for(int t = 0; t < 32; t++) {
      byteData = byteData << 1;
      if(t < flagBits.length && flagBits[t])
        ++byteData;
    }
    // Only flag indices 0 to 31 are saved; any higher index added by setFlag is not written.
    ResumeInfo.saveRegister(48,byteData);
    }
  }

  /**
   * Returns true after starting playback for statuses 1 to 5 and false for any other. Statuses 2
   * to 5 first set the return target to startupOffset and a page name; status 4 with
   * specialFeatureIndex 2 targets "MenuAOSpecialFeatures2".
   */
  public boolean handleStartupStatus() {
    Logger.log("return from TitleJump startupStatus=" + startupStatus);
    switch(startupStatus) {
      case 1: PlayerManager.getPlayer("Feature").play();return true;
      case 2: MenuConstants.setReturnTarget(0 + startupOffset, "MenuAOMain");PlayerManager.getPlayer("Menu").play();return true;
      case 3: MenuConstants.setReturnTarget(0 + startupOffset, "MenuAOSpecialFeatures");PlayerManager.getPlayer("Menu").play();return true;
      case 4: MenuConstants.setReturnTarget(0 + startupOffset, "MenuAOSpecialFeatures" + specialFeatureIndex);PlayerManager.getPlayer("Menu").play();return true;
      case 5: MenuConstants.setReturnTarget(0 + startupOffset, "MenuAOSFTrailers");PlayerManager.getPlayer("Menu").play();return true;
    }
    return false;
  }

  /**
   * Registers 26 and 34 are the same ones startPlayback() reads into startupStatus and startupOffset.
   */
  public void saveStartupStatus(int status, int offset) {
    ResumeInfo.saveRegister(26, status);   
    ResumeInfo.saveRegister(34, offset);
  }
  
  /**
   * Grows flagBits to bit + 1 entries when bit is beyond the end, copying the old values and
   * filling the rest with false. A negative bit throws.
   */
  public void setFlag(int bit, boolean value) {
    if(bit >= flagBits.length) {
      //we need to resize the array
      boolean[] oldFlags = flagBits;
      flagBits = new boolean[bit + 1];
      for(int i = 0; i < oldFlags.length; i++)
        flagBits[i] = oldFlags[i];
      for(int i = oldFlags.length; i < flagBits.length; i++)
        flagBits[i] = false;
    }
    flagBits[bit] = value;
  }

  /**
   * Any index outside the array reads as false, so unset flags need no resizing.
   */
  public boolean getFlag(int bit) {
    if(bit < 0 || bit >= flagBits.length)
      return false;
    return flagBits[bit];
  }
}
