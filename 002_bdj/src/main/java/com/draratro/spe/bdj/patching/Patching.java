/*
 * Selects audio and subtitle streams on the Blu-ray feature video, maps the selected streams to
 * menu button indexes, starts the feature, menu, test pattern and blocking playlists, and saves
 * and restores resume state in ResumeInfo registers. Most methods look up the feature through
 * VideoManager.getVideo("Feature") on each call and match streams by name: exact names, the first
 * three characters of a name, or the substrings "Comm", "DUB", "PIP" and "DUMMY". Button lists
 * come from comma-separated settings that are split on every call, so a button index is a position
 * in that list and not a stream number. stopPlayback reads the registers that flush and
 * saveStartupStatus write, including commentaryFlags packed one bit per entry into register 48.
 * hasFeature records in subtitleIndex whether the feature or the menu was playing, and reset reads
 * that value to go back to it.
 */
package com.draratro.spe.bdj.patching;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.AVStream;
import com.draratro.spe.bdj.media.BDJVideoPlayer;
import com.draratro.spe.bdj.media.BlockingVideo;
import com.draratro.spe.bdj.media.ChapterVideo;
import com.draratro.spe.bdj.media.MultiVersionVideo;
import com.draratro.spe.bdj.media.PlayItem;
import com.draratro.spe.bdj.media.SubtitleTrack;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.utility.MenuController;
import com.draratro.spe.bdj.utility.ResumeInfo;
import com.draratro.spe.bdj.utility.SettingsManager;
import com.draratro.spe.bdj.utility.StringUtil;

import java.util.ArrayList;

/**
 * Stream-selection errors are mostly caught and logged, so a failed selection leaves the previous
 * streams in place rather than stopping playback.
 */
public class Patching implements PlaybackPatch {
    
    protected boolean playbackStarted = false;

    protected boolean menuStarted = false;

    /**
     * Static, and restored from resume register 28 in stopPlayback; while it is true, setTrack
     * skips its setRate call.
     */
    public static boolean commentaryMode = false;


    protected Menu screen = null;

    protected int audioIndex = 0;

    /**
     * Holds the value given to setMute: hasFeature stores 1 when it leaves the feature and 0 when
     * it leaves the menu, and reset uses it to choose which video to play again.
     */
    protected int subtitleIndex = 0;

    /**
     * Read in pairs, (0,1), (2,3) and so on; addUnique treats the two names of a pair as
     * alternatives for one entry.
     */
    protected String[] streamPairs = new String[0];

    /**
     * Restored from register 26 in stopPlayback; values 1 to 5 pick a destination in
     * handleStartupStatus, and any other value leaves the normal startup path running.
     */
    protected int startupStatus = 0;

    /**
     * Restored from register 34 and passed as the first argument of MenuController.setReturnMenu
     * in handleStartupStatus.
     */
    protected int menuDelay = 0;

    /**
     * Restored from register 46; handleStartupStatus appends it to "MenuAOSpecialFeatures" for
     * status 4.
     */
    int specialFeatureIndex = 0;

    /**
     * Starts with one entry, is grown on demand by setFlag and is replaced by a 32-entry array
     * when stopPlayback restores register 48; flush packs only its first 32 entries.
     */
    private boolean[] commentaryFlags = new boolean[1];

    /**
     * Adds name unless the list already holds it or its pair partner from streamPairs, so only one
     * name per pair is listed. With streamPairs {"eng","engDUB"} and a list holding "engDUB",
     * adding "eng" leaves the list unchanged.
     */
    protected void addUnique(java.util.ArrayList list, String name) {
        if (list.contains(name))
            return;
        for (int i = 0; i < streamPairs.length; i++) {
            if (streamPairs[i].equals(name)) {
                // An even position is the first name of its pair, so the partner is the next
                // entry; an odd position looks at the entry before it.
                if (i % 2 == 0) {
                    if (list.contains(streamPairs[i + 1]))
                        return;
                } else {
                    if (list.contains(streamPairs[i - 1]))
                        return;
                }
            }
        }
        list.add(name);
    }

    /**
     * Returns the value set through setMute, which reset reads: 1 after hasFeature left the
     * feature, 0 after it left the menu.
     */
    public int getError() {
        return subtitleIndex;
    }

    
    /**
     * Plays the feature as version i after clearing the screen and focusing the top menu page.
     */
    public void setTrack(int i) {
        ChapterVideo feature = (ChapterVideo) VideoManager.getVideo("Feature");
        Display.fillScreen(Display.clearColor);
        MenuController.focusTopPage();
        try
        {
            // Changing version restarts from the beginning, while the same version resumes through
            // play().
            if(((MultiVersionVideo)feature).getVersion()!=i)
            {
                feature.setVersion(i);

                // setRate is empty in this class, so this step only has an effect where a subclass
                // overrides it; it is skipped when a resume point exists or commentaryMode is set.
                if(!((BDJVideoPlayer)feature).hasResumePointSet() && !commentaryMode)
                {
                    setRate(i);
                }

                ((BDJVideoPlayer)feature).playFromStart();
            }
            else
            {
                if(!((BDJVideoPlayer)feature).hasResumePointSet() && !commentaryMode)
                {
                    setRate(i);
                }

                ((BDJVideoPlayer)feature).play();
            }
        }
        catch(Exception e)
        {
            DebugLog.log("PlayFeature " + e);
        }

    }

    // SFA Audio stream button
    public void setAngle(int i) {
        // Selects feature audio stream i, then adjusts subtitles to match. Exact "jpn" audio turns
        // on the "jpnDUB" subtitle if one exists and otherwise turns subtitles off. For any other
        // audio, a subtitle stream is chosen only while subtitles are off. Positions in
        // SettingsManager.featureSubtitleStreams are passed straight to selectSubtitleStream, so
        // that array must list streams in the feature's order.
        try {
            BDJVideoPlayer feature = VideoManager.getVideo("Feature");
            feature.selectAudioStream(i);
            if (feature.getAudioStream().getName().equals("jpn")) {
                // check to see if jpnDUB subtitles are available
                SubtitleTrack[] st = SettingsManager.featureSubtitleStreams;
                String searchStream = "jpnDUB";
                for (int p = 0; p < st.length; p++) {
                    if ((searchStream != null)
                            && (searchStream.equals(st[p].getName()))) {
                        feature.selectSubtitleStream(p);
                        feature.setSubtitlesEnabled(true);
                        return;
                    }
                }
                feature.setSubtitlesEnabled(false);
                return;
            }
            // we are not dealing with japanese; while subtitles are off,
            // select the subtitle stream matching the audio language
            if (feature.isSubtitlingOn()) {
                // Subtitles the viewer has turned on are left as they are when the audio changes.
                return;
            }
            SubtitleTrack[] st = SettingsManager.featureSubtitleStreams;
            // Matches on the language prefix, so "engComm1" audio looks for an "eng" subtitle; an
            // audio name shorter than three characters makes substring throw, and the catch below
            // logs it.
            String searchStream = feature.getAudioStream().getName()
                    .substring(0, 3);
            for (int p = 0; p < st.length; p++) {
                if ((searchStream != null)
                        && (searchStream.equals(st[p].getName()))) {
                    feature.selectSubtitleStream(p);
                    // The matching stream is selected but stays hidden, so turning subtitles on
                    // later shows the audio's language.
                    feature.setSubtitlesEnabled(false);
                    break;
                }
            }
        } catch (Exception e) {
            DebugLog.log("Patching.changeFeatureAudioStream " + e);
        }
    }

    /**
     * Returns the audio button to highlight. With commentary audio on (isMuted), it finds the
     * plain stream named by the first three characters of the current name, so "engComm1" maps to
     * the position of "eng", or 0 if there is none. Otherwise it returns the feature's current
     * audio index. Any exception gives 0.
     */
    public int getTitleCount() {
        int audioButton = 0;
        try {
            BDJVideoPlayer feature = VideoManager.getVideo("Feature");
            PlayItem[] availableStreams = feature.getAudioStreams();
            String currentStream = feature.getAudioStream().getName().substring(0,3);
            if (isMuted()) {
                for( int i = 0; i < availableStreams.length; i++ )
                {
                    if (availableStreams[i].getName().equals(currentStream))
                    {
                        audioButton = i;
                        break;
                    }
                }
            } else {
                audioButton = feature.getCurrentAudioIndex();
            }
        } catch (Exception e) {
            return audioButton;
        }
        DebugLog.log("getFeatureAudioButtonIndex " + audioButton);
        return audioButton;
    }

    /**
     * Returns -1 while commentary audio is on, so no feature audio button is selected; otherwise
     * it uses getTitleCount.
     */
    public int getChapterCount() {
        if( isMuted() )
            return -1;
        else
            return getTitleCount();
    }

    /**
     * Only stores the value; reset is what acts on it.
     */
    public void setMute(int toggle) {
        subtitleIndex = toggle;
    }

    /**
     * Plays the video registered as title and returns true, or returns false without doing
     * anything when it is already current. Before leaving the feature it stops polling, copies the
     * player settings into the feature and records 1; from the menu it records 0. From any other
     * video, subtitleIndex keeps its old value.
     */
    public boolean hasFeature(String title) {
        if( title.equals(VideoManager.getCurrentVideoId()) )
            return false;

        MenuController.focusTopPage();

        ChapterVideo feature = (ChapterVideo) VideoManager.getVideo("Feature");
        BDJVideoPlayer featureAB = (BDJVideoPlayer) VideoManager.getVideo(title);

        // currently in feature mode
        if( VideoManager.isFeatureCurrent() )
        {

            ((BDJVideoPlayer)feature).stopPolling();
            // Keeps the feature's stream and position settings so a later return through reset can
            // pick them up.
            feature.saveSettingsFromPsr();
            setMute(1);

        }
        // currently in menu mode
        else if ( VideoManager.isMenuCurrent() )
        {
            setMute(0);
        }

        featureAB.play();

        return true;
    }

    /**
     * Returns to whichever of feature (1) or menu (0) hasFeature left; any other stored value
     * plays nothing.
     */
    public void reset() {
        if (getError() == 1) {
            BDJVideoPlayer feature = VideoManager.getVideo("Feature");
            feature.play();
        } else if (getError() == 0) {
            BDJVideoPlayer menu = VideoManager.getVideo("Menu");
            menu.play();
        }
    }

    // SFA Subtitle stream button
    public int getSubtitleStream() {
        // Returns the feature subtitle button to highlight. Commentary subtitles and names ending
        // in "PIP" give -1 here before getAudioStream is reached. Subtitles that are off are not
        // commentary by isLooping, so they fall through to the off button.
        BDJVideoPlayer feature = VideoManager.getVideo("Feature");
        // if commentary subtitles are on then return no button
        if (isLooping()) {
            return -1;
        }
        // PIP subtitles do not select a feature button
        if (feature.getSubtitleStream().getName().endsWith("PIP")) {
            return -1;
        }
        return getAudioStream();

    }



    /**
     * Returns the subtitle button index: the current subtitle index while regular subtitles are
     * on, otherwise the "off" button from getRate. Using getCurrentSubtitleIndex as a button index
     * relies on the buttons following the feature's subtitle stream order. For names
     * {"eng","fre","off"}, showing "fre" gives 1 and subtitles off give 2.
     */
    public int getAudioStream()
    {
        int defaultSFASubsOffButtonIndex = getRate();
        int audioSubsIndex;


        BDJVideoPlayer feature = VideoManager.getVideo("Feature");

        audioSubsIndex = feature.getCurrentSubtitleIndex();

        if (!feature.isSubtitlingOn()) {
            DebugLog.log("getActiveSubtitle(): Subs Off");
            return defaultSFASubsOffButtonIndex;
        }

        // DUMMY, DUB and PIP subtitles show the subs off button
        if (feature.getSubtitleStream().getName().endsWith("DUMMY")) {
            return defaultSFASubsOffButtonIndex;
        }
        if (feature.getSubtitleStream().getName().endsWith("DUB")) {
            return defaultSFASubsOffButtonIndex;
        }

        if (feature.getSubtitleStream().getName().endsWith("PIP")) {
            return defaultSFASubsOffButtonIndex;
        }


        // commentary subtitles also show the subs off button
        if (isLooping()) {
            // Commentary subtitles are reported as the off button, as the DUMMY, DUB and PIP cases
            // above are.
            audioSubsIndex = defaultSFASubsOffButtonIndex;
            DebugLog.log("getActiveSubtitle():Commentary Subs On");
        } else {
            DebugLog.log("getActiveSubtitle(): Regular Subs On");
        }

        return audioSubsIndex;
    }

    /**
     * Empty here; setTrack calls it when switching or replaying the feature without a resume
     * point.
     */
    public void setRate(int i) {
    }

    /**
     * Finds the first feature subtitle name whose first three characters are "off", so "offDUB"
     * counts as well; {"eng","fre","offDUB"} gives 2. A name shorter than three characters throws,
     * and the empty catch ends the search with the default 0.
     */
    public int getRate() {
        try {
            for(int i=0;i<SettingsManager.featureSubtitleStreamNames.length;i++)
            {
                String name = SettingsManager.featureSubtitleStreamNames[i];
                if (name.substring(0, 3).equals("off")) {
                   return i;
                }
            }
        } catch (Exception e) {
        }
        DebugLog.log("Cannot find the feature Subs Off Button Index");
        return 0;
    }

    // AV Subs button
    public int getTime() {
        // Returns the button index in the "special-feature-subtitle-streams" list for the
        // feature's current subtitle. It tries an exact name first and then the first three
        // characters, so with the list {"off","eng","fre"} the stream "engPIP" gives 1. Subtitles
        // that are off, no match, or any exception give the off button from getTrack, which runs
        // outside the try.
        int avSubsOffIndex = getTrack();
        try {
            BDJVideoPlayer feature = VideoManager.getVideo("Feature");
            String currentStream = feature.getSubtitleStream().getName();
            DebugLog.log("getAVSubtitlesButtonIndex:Current Sub = "
                    + currentStream);
            String[] subtitleStreams = StringUtil.split(SettingsManager.getStringVar("streams.buttons.special-feature-subtitle-streams"),','); 
            if (!feature.isSubtitlingOn()) {
                DebugLog.log("getAVSubtitlesButtonIndex:Subs are off");
                return avSubsOffIndex;
            }
            for (int i = 0; i < subtitleStreams.length; i++) {
                if (currentStream.equals(subtitleStreams[i])) {
                    DebugLog.log("getAVSubtitlesButtonIndex:Matched: "
                            + subtitleStreams[i] + " Index=" + i);
                    return i;
                }
            }
            // The prefix pass runs only after no exact match, so an exact entry such as "engPIP"
            // takes precedence over "eng".
            currentStream = currentStream.substring(0, 3);
            for (int i = 0; i < subtitleStreams.length; i++) {
                if (currentStream.equals(subtitleStreams[i])) {
                    DebugLog.log("getAVSubtitlesButtonIndex:Matched: "
                            + subtitleStreams[i] + " Index=" + i);
                    return i;
                }
            }
        } catch (Exception e) {
            DebugLog.log("Cannot get feature subStream " + e.toString());
            return avSubsOffIndex;
        }
        return avSubsOffIndex;
    }

    /**
     * Returns the first entry of "special-feature-subtitle-streams" that begins with "off", or 0
     * if none does.
     */
    public int getTrack() {
        int avSubsOffIndex = 0;
        String[] subsOff = StringUtil.split(SettingsManager.getStringVar("streams.buttons.special-feature-subtitle-streams"),','); 
        for (int i = 0; i < subsOff.length; i++) {
            String name = subsOff[i];
            if (name.substring(0, 3).equals("off")) {
                avSubsOffIndex = i;
                return avSubsOffIndex;
            }
        }
        DebugLog.log("Cannot find the AV Subs Off Button Index");
        return 0;
    }

    /**
     * Returns the button index in "commentary-subtitle-streams" for the current feature subtitle,
     * or the off button from getPosition when subtitles are off, nothing matches or an exception
     * is thrown. For the list {"off","engComm1"} with "engComm2" showing, the exact pass fails and
     * the prefix pass matches "eng" at 1.
     */
    public int getAngle() {
        int commSubsOffIndex = getPosition();
        try {
            BDJVideoPlayer feature = VideoManager.getVideo("Feature");
            String currentStream = feature.getSubtitleStream().getName();
            String[] subtitleStreams = StringUtil.split(SettingsManager.getStringVar("streams.buttons.commentary-subtitle-streams"),','); 
            if ((feature.isSubtitlingOn())) {
                DebugLog.log("getCommentarySubtitlesButtonIndex:Feature Subs On");
                DebugLog.log("getCommentarySubtitlesButtonIndex:Check for Comm Subs");
                for (int i = 0; i < subtitleStreams.length; i++) {
                    if (subtitleStreams[i].equals(currentStream)) {
                        return i;
                    }
                }
                currentStream = currentStream.substring(0, 3);
                for (int i = 0; i < subtitleStreams.length; i++) {
                    // Unlike getTime, both sides are cut to three characters here, so any list
                    // entry sharing the language prefix matches.
                    if (subtitleStreams[i].substring(0, 3).equals(currentStream)) {
                        return i;
                    }
                }
            }
            DebugLog.log("getCommentarySubtitlesButtonIndex:Subs are off or not on a commentary sub, show subs off");
            return commSubsOffIndex;
        } catch (Exception e) {
            DebugLog.log("Cannot get feature subStream " + e.toString());
            return commSubsOffIndex;
        }
    }

    /**
     * Applies special-feature subtitle button i. It looks up the list entry's name among the
     * feature's subtitle names and passes that position to setSubtitle. An index outside the list
     * throws and is only logged by the outer catch.
     */
    public void setAudio(int i) {
        try {
            SubtitleTrack[] streams = null;
            String[] subtitleStreams = StringUtil.split(SettingsManager.getStringVar("streams.buttons.special-feature-subtitle-streams"),','); 
            String streamName = subtitleStreams[i];
            int streamIndex = -1;
            for(int index = 0; index < SettingsManager.featureSubtitleStreamNames.length; index++)
            {
                if( streamName.equals(SettingsManager.featureSubtitleStreamNames[index]) )
                {
                    streamIndex = index;
                    break;
                }
            }

            if( streamIndex == -1 )
            {
                DebugLog.log("ERROR: Cannot find the added value sub stream name in the " +
                        "feature sub stream");
                return;
            }

            // Entries whose name begins with "off" make setSubtitle turn feature subtitles off
            // instead of selecting a stream.
            setSubtitle( streamIndex );

            // mirror the selection on the current test pattern video
            if( VideoManager.isTestPatternCurrent() )
            {
                try {
                    BDJVideoPlayer little = VideoManager.getCurrentVideo();
                    SubtitleTrack[] stream = little.getSubtitleStreams();
                    if (stream == null)
                        return;
                    // The test pattern video keeps its own stream list, so the choice is mirrored
                    // by name: "off" disables, an exact name enables, a three-character prefix
                    // selects but keeps subtitles hidden, and no match selects stream 1, hidden.
                    if (streamName.equals("off")) {
                        little.setSubtitlesEnabled(false);
                        return;
                    }
                    boolean found = false;
                    for (int j = 0; j < stream.length; j++) {
                        if (stream[j].getName().equals(streamName)) {
                            little.selectSubtitleStream(j);
                            little.setSubtitlesEnabled(true);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        String shortName = streamName.substring(0, 3);
                        for (int j = 0; j < stream.length; j++) {
                            if (stream[j].getName().equals(shortName)) {
                                little.selectSubtitleStream(j);
                                little.setSubtitlesEnabled(false);
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        little.applySubtitleStream(1);
                        little.setSubtitlesEnabled(false);
                    }
                } catch (Exception e) {
                    DebugLog.log("Exception getting BDJVideo");
                }
            }

        } catch (Exception e) {
            DebugLog.log("SF subs page: Cannot change subtitle stream"
                            + e.toString());
        }
    }

    /**
     * Needs an entry equal to "off"; unlike getRate and getTrack, a prefix such as "offDUB" does
     * not count. It returns 0 when no entry matches.
     */
    public int getPosition() {
        String[] commSubsOff = StringUtil.split(SettingsManager.getStringVar("streams.buttons.commentary-subtitle-streams"),',');
        for( int i = 0; i< commSubsOff.length; i++)
        {
            String name = commSubsOff[i];
            if (name.equals("off")) {
                return i;
            }
        }
        DebugLog.log("Cannot find commentary subs off button index, defaulting to 0");
        return 0;
    }

    /**
     * Empty in this class.
     */
    public void setRepeat(int i) {
    }

    /**
     * Constant 0 in this class.
     */
    public int getStatus() {
        return 0;
    }

    /**
     * Constant 0 in this class.
     */
    public int getMode() {
        return 0;
    }

    /**
     * Returns true when SettingsManager.checkParental passes. Otherwise it plays the playlist
     * named by "streams.playlist.parental" and returns false, even when starting that playlist
     * throws.
     */
    public boolean isPaused() {
        // play the parental playlist if the parental check fails
        if(!SettingsManager.checkParental())
        {
            try
            {
                BlockingVideo parentalIssues = new BlockingVideo(
                        "bd://PLAYLIST:"+
                        SettingsManager.getStringVar("streams.playlist.parental"),
                        SettingsManager.xletContext);
                parentalIssues.play();

            }
            catch(Exception e)
            {
                DebugLog.log(e.toString());
            }

            /*** we will always return false under this situation */
            return false;
        }
        return true;
    }

    /**
     * Same pattern as isPaused, using checkRegionCode and the "streams.playlist.region" playlist.
     */
    public boolean isPlaying() {
        // play the region playlist if the region check fails
        if(!SettingsManager.checkRegionCode())
        {
            try
            {
                BlockingVideo regionIssues = new BlockingVideo(
                        "bd://PLAYLIST:"+
                        SettingsManager.getStringVar("streams.playlist.region"),
                        SettingsManager.xletContext);
                regionIssues.play();

            }
            catch(Exception e)
            {
                DebugLog.log(e.toString());
            }

            /*** we will always return false under this situation */
            return false;
        }
        return true;
    }

    // button 0 turns commentary audio off, others select a commentary audio stream
    public void seekTo(int button) {
        // Button 0 restores the preferred streams, selects audio 0 and shows "jpn" subtitles if
        // the feature has them, or selects subtitle 0 hidden when it does not.
        if (button == 0) {
            try {
                BDJVideoPlayer feature = VideoManager.getVideo("Feature");
                feature.restorePreferredStreams();
                feature.selectAudioStream(0);
                int index = findStreamIndex(SettingsManager.featureSubtitleStreams, "jpn");
                if (index >= 0) {
                    feature.selectSubtitleStream(index);
                    feature.setSubtitlesEnabled(true);
                } else {
                    feature.selectSubtitleStream(0);
                    feature.setSubtitlesEnabled(false);
                }
            } catch (Exception e) {
                DebugLog.log("setAudioCommentary:" + e.toString());
            }
            return;
        }
        try {
            BDJVideoPlayer feature = VideoManager.getVideo("Feature");
            // Button b maps to entry b-1 of "commentary-audio-streams", the same mapping getVolume
            // returns; a button past the list throws and is logged below.
            String streamName = StringUtil.split(SettingsManager.getStringVar("streams.buttons.commentary-audio-streams"),',')[button - 1];
            streamName.substring(3);
            int streamIndex = -1;
            for (int i = 0; i < SettingsManager.featureAudioStreamNames.length; i++) {
                if (SettingsManager.featureAudioStreamNames[i].equals(streamName)) {
                    streamIndex = i;
                    break;
                }
            }
            if (streamIndex == -1) {
                DebugLog.log("ERROR Turning on audio commentary. Audio stream not found in the feature.");
                return;
            }
            // The position passed is in SettingsManager.featureAudioStreamNames, so that list must
            // follow the feature's audio order.
            feature.setAudioCommentaryStream(streamIndex);
            SubtitleTrack[] subtitles = feature.getSubtitleStreams();
            // Builds the Japanese subtitle for the chosen commentary from the audio suffix after
            // three characters, so "engComm1" audio looks for "jpnComm1"; if none exists, the
            // subtitles stay as they were.
            String searchStream = "jpn" + feature.getAudioStream().getName().substring(3);
            for (int i = 0; i < subtitles.length; i++) {
                if ((searchStream != null)
                        && (searchStream.equals(subtitles[i].getName()))) {
                    feature.selectSubtitleStream(i);
                    feature.setSubtitlesEnabled(true);
                    return;
                }
            }
        } catch (Exception e) {
            DebugLog.log("setAudioCommentary " + e.toString());
        }
    }

    /**
     * Matches "Comm" anywhere in the current audio name, so "engComm1" and "AVComm0" both count;
     * failing to read the stream counts as off.
     */
    public boolean isMuted() {
        // true = commentary audio is on
        try
        {
            BDJVideoPlayer feature = VideoManager.getVideo("Feature"); 
            String d = feature.getAudioStream().getName();
            if(d.indexOf("Comm")!=-1)
            {
                return true;
            }
            return false;
        }
        catch( Exception e)
        {
            DebugLog.log("ERROR: isCommentaryAudioOn(): Can't get streams");
            return false;
        }
        
    }

    /**
     * Returns false whenever subtitles are disabled, even if a commentary stream is selected.
     */
    public boolean isLooping() {
        // true means Commentary subtitles are on
        try {
            BDJVideoPlayer feature = VideoManager.getVideo("Feature");

            // subtitles are off
            if (!feature.isSubtitlingOn()) {
                return false;
            }

            // get the subtitleString
            String currSubName = feature.getSubtitleStream().getName();
            DebugLog.log("isCommentarySubtitlesOn currSubName=" + currSubName);
            if (currSubName.indexOf("Comm") != -1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            DebugLog.log("ERROR: isCommentarySubtitlesOn() Can't get streams");
            return false;
        }
        
    }

    /**
     * Empty in this class.
     */
    public void addMedia(BDJVideoPlayer v) {
    }

    /**
     * Empty in this class.
     */
    public void removeMedia(BDJVideoPlayer v) {
    }

    /**
     * Returns to the menu video after clearing the screen and focusing the top menu page.
     */
    public void resume() {
        BDJVideoPlayer menu = VideoManager.getVideo("Menu");
        Display.fillScreen(Display.clearColor);
        MenuController.focusTopPage();
        menu.play();
    }

    /**
     * Sets the feature's starting streams: audio 0, and "jpn" subtitles shown if they exist,
     * otherwise subtitle 0 hidden. The last step ensures that the selected subtitle is not a
     * stream named "off", so that turning subtitles on later shows a language.
     */
    public void pausePlayback() {
        DebugLog.log("initializeFeatureStreams start");
        String defaultAudioStream = "jpn";
        BDJVideoPlayer service = VideoManager.getVideo("Feature");

        // try to select jpn subtitles
        SubtitleTrack[] st = SettingsManager.featureSubtitleStreams;
        String searchStream = defaultAudioStream;
        int index = findStreamIndex(st,searchStream);
        if (index >= 0)
        {
            service.selectSubtitleStream(index);
            service.setSubtitlesEnabled(true);
        } else {
            service.selectSubtitleStream(0);
            service.setSubtitlesEnabled(false);
        } 
        // and select the first audio stream

        service.selectAudioStream(0);

        // ensure subtitles are not set to Off
        if (service.getSubtitleStream().getName().equals("off")) {
            // Only the selection changes here; when "jpn" was missing, subtitles stay disabled, so
            // a first stream named "off" is replaced by the first real language without being
            // shown.
            for (int i=0;i<st.length;i++) {               
                if (!st[i].getName().equals("off")) {
                    service.selectSubtitleStream(i);
                    break;
                }
            }
        }

        DebugLog.log("Initialized Audio = "+service.getCurrentAudioIndex()+":"+service.getAudioStream().getName());
        DebugLog.log("Initialized Subs = "+service.getCurrentSubtitleIndex()+":"+service.getSubtitleStream().getName());
        DebugLog.log("Initialized SubtitlesDisplay = "+service.isSubtitlingOn());
    }

    /**
     * Find the position of a named stream in an array of streams.
     * @param streams array of streams
     * @param name the name of the stream
     * @return position of stream in list, -1 if not found
     */
    protected int findStreamIndex(AVStream[] streams, String name)
    {
        // The first matching name wins; an empty array returns -1.
        for( int index = 0; index < streams.length; index++ )
        {
            if( streams[index].getName().equals(name) )
                return index;
        }
        return -1;
    }

    /**
     * Runs the disc startup. If ResumeInfo holds valid values whose register 12 equals the project
     * number, the saved settings and commentary flags are restored. When the title-jump flag
     * (register 30) was set and handleStartupStatus handles the saved status, the method returns
     * there. Otherwise it plays each startup playlist in order and then the first-play menu, or
     * the plain menu when there is none. A project number that is not numeric throws inside the
     * try, which skips the restore and goes straight to the playlists.
     */
    public void stopPlayback() {

        try {
            // check for valid values
            if( ResumeInfo.checkValues() )
            {
                // check to see if there is valid project information matching (register 12)
                if( ResumeInfo.loadRegister(12)==Integer.parseInt(SettingsManager.projectNumber) )
                {
                    // setup the settings from the saved information
                    commentaryMode = (ResumeInfo.loadRegister(28)==1);

                    // Registers read here mirror what flush and saveStartupStatus write: 28, 30,
                    // 32 and 48 from flush, and 26 and 34 from saveStartupStatus.
                    menuDelay = ResumeInfo.loadRegister(34);
                    boolean titleJump = false;
                    if(ResumeInfo.loadRegister(30)==1)
                    {
                        titleJump = true;
                    }

                    if(ResumeInfo.loadRegister(32)==1)
                    {
                        // set if the initial playlists should have the user defaults settings
                        SettingsManager.useDefaults = true;
                    }
                    else
                    {
                        SettingsManager.useDefaults = false;
                    }

                    startupStatus = ResumeInfo.loadRegister(26);
                    specialFeatureIndex = ResumeInfo.loadRegister(46);

                    // restore the video settings information
                    ChapterVideo feature = (ChapterVideo) VideoManager.getVideo("Feature");
                    feature.restoreSettings();

                    // unpack the commentary flags, one bit each
                    int cflags = ResumeInfo.loadRegister(48);
                    // The low bit goes to the last entry and each shift moves to the one before,
                    // so bit 31 lands in entry 0, the reverse of how flush packs them. A value
                    // with bits 31 and 29 set restores entries 0 and 2 as true.
                    commentaryFlags = new boolean[32];
                    for (int i=commentaryFlags.length-1;i>=0;i--) {
                        if ((cflags&1)==0) {
                            commentaryFlags[i]=false;
                        } else {
                            commentaryFlags[i]=true;
                        }
                        cflags>>=1;
                    }

                    ResumeInfo.saveValues();
                    if(titleJump)
                    {
                        // Returning here skips the startup playlists and the menu start, since
                        // handleStartupStatus has already started a video; an unknown status falls
                        // through to the normal startup.
                        if(handleStartupStatus())
                        {
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log("SPHE.startPlayback(): " + e);
        }

        // Runs on every path that reaches the startup playlists, including the case where no valid
        // resume data was found.
        ResumeInfo.saveValues();

        String[] startupPlaylists = StringUtil.split(SettingsManager.getStringVar("streams.playlist.start"),',');
        for( int x =0 ; x < startupPlaylists.length ; x++ )
        {
            // Start by playing the configured startup playlists

            DebugLog.log("Playing PL " + startupPlaylists[x]);
            // Each playlist has its own catch, so one that fails to start is skipped silently and
            // the rest still play.
            try 
            {
                BlockingVideo video = new BlockingVideo(
                        "bd://PLAYLIST:"+ startupPlaylists[x],
                        SettingsManager.xletContext
                );

                if( SettingsManager.hasSetting("streams.start.audio-streams") )
                {
                    String[] names = StringUtil.split(SettingsManager.getStringVar("streams.start.audio-streams"),',');
                    PlayItem[] streams = new PlayItem[names.length];
                    for( int i = 0; i< names.length; i++)
                    {
                        // Audio play items are numbered from 1 while subtitle tracks below are
                        // numbered from 0, each in the order of its setting.
                        streams[i] = new PlayItem(i+1,names[i]);
                    }
                    ((BDJVideoPlayer)video).setAudioStreams(streams);

                    // select the audio track matching psr16, fall back
                    // to the first one otherwise
                    int index = findStreamIndex(streams, SettingsManager.getFirmwarePsr16() );
                    // The audio whose name equals the player's PSR16 value is chosen, else the
                    // first; with the names "eng,fre" and PSR16 "fre", index 1 is selected.
                    if( index >= 0 )
                    {
                        ((BDJVideoPlayer)video).selectAudioStream( index );
                    }
                    else
                    {
                        ((BDJVideoPlayer)video).selectAudioStream( 0 );
                    }
                }

                if( SettingsManager.hasSetting("streams.start.subtitle-streams") )
                {
                    String[] names = StringUtil.split(SettingsManager.getStringVar("streams.start.subtitle-streams"),',');
                    SubtitleTrack[] streams = new SubtitleTrack[names.length];
                    for( int i = 0; i< names.length; i++)
                    {
                        streams[i] = new SubtitleTrack(i,names[i]);
                    }
                    ((BDJVideoPlayer)video).setSubtitleStreams(streams);

                    // select the subtitle track matching psr17, fall back
                    // to off otherwise
                    int index = findStreamIndex(streams, SettingsManager.getFirmwarePsr17() );
                    // A PSR17 match shows those subtitles; otherwise track 1 is selected with
                    // subtitles hidden.
                    if( index >= 0 )
                    {
                        ((BDJVideoPlayer)video).selectSubtitleStream( index );
                        ((BDJVideoPlayer)video).setSubtitlesEnabled( true );
                    }
                    else
                    {
                        ((BDJVideoPlayer)video).selectSubtitleStream( 1 );
                        ((BDJVideoPlayer)video).setSubtitlesEnabled( false );
                    }
                }

                // start the playlist
                video.play();
            } catch (Exception e) {}
        }
        // Clears any pending return menu before the menu starts, so an earlier setReturnMenu
        // target is not reused.
        MenuController.resetReturnMenu();

        try {
            // A registered "MenuFirstPlay" video takes the place of the plain menu.
            if( VideoManager.getVideo("MenuFirstPlay") != null )
            {
                VideoManager.getVideo("MenuFirstPlay").play();
            }
            else
            {
                VideoManager.getVideo("Menu").play();
            }
        } catch (Exception e) {
            DebugLog.log("Could not start Menu Video " + e);
        }
    }

    /**
     * Static entry that starts the "TestPattern" video and then the menu, after focusing the top
     * menu page and clearing the return menu.
     */
    public static void startTestPattern() {
        MenuController.focusTopPage();
        MenuController.resetReturnMenu();
        VideoManager.getVideo("TestPattern").play();
        VideoManager.getVideo("Menu").play();
    }

    /**
     * Constant -1 in this class.
     */
    public int getDuration() {
        return -1;
    }

    /**
     * Constant -1 in this class.
     */
    public int getFrameCount() {
        return -1;
    }

    // *******************************************************************************************
    // Added value video specific function patches
    // *******************************************************************************************

    // match the added value video's streams to the selected commentary
    public void setChapterRange(BDJVideoPlayer avFeature, BDJVideoPlayer feature) {
        // Picks streams for an added value video from the lowest flagged commentary index i that
        // has an audio stream named "AVComm"+i. That gives audio "AVComm"+i and subtitle
        // "jpnAVComm"+i, and if no flagged commentary has one, both stay "jpn". With flags
        // {false,true} and an "AVComm1" stream, audio is "AVComm1" and subtitles "jpnAVComm1". A
        // missing subtitle turns subtitles off, and a missing audio stream selects audio 0.
        try {
            BDJVideoPlayer w = feature;
            String searchSubtitleStream = "jpn";
            String searchAudioStream = "jpn";
            PlayItem[] as = avFeature.getAudioStreams();
            SubtitleTrack[] st = avFeature.getSubtitleStreams();

            boolean foundStream = false;
            int commentaryNumber = -1;

            // find the first flagged commentary that has an audio stream
            for( int i = 0; i< commentaryFlags.length; i++)
            {
                if (commentaryFlags[i]) {
                    commentaryNumber = i;
                    DebugLog.log("AVComm_stream=" + commentaryNumber);
                    for (int index = 0; index < as.length; index++) {
                        if (as[index].getName().equals("AVComm" + commentaryNumber)) {
                            searchAudioStream = "AVComm" + commentaryNumber;
                            searchSubtitleStream = searchSubtitleStream.substring(0, 3) + "AVComm" + commentaryNumber;
                            foundStream = true;
                            break;
                        }
                    }
                    // Leaves at the first flagged commentary whose audio stream exists; flagged
                    // entries without a stream are passed over.
                    if (foundStream) {
                        break;
                    }
                }
            }

            // search for streamName 
            foundStream = false;
            for (int i = 0; i < st.length; i++) {
                if (searchSubtitleStream.equals(st[i].getName())) {
                    avFeature.selectSubtitleStream(i);
                    avFeature.setSubtitlesEnabled(true);
                    foundStream = true;
                    break;
                }
            }
            if (!foundStream) {
                // turn subs off
                avFeature.setSubtitlesEnabled(false);
            }

            foundStream = false;
            for (int i = 0; i < as.length; i++) {
                if (searchAudioStream.equals(as[i].getName())) {
                    avFeature.selectAudioStream(i);
                    foundStream = true;
                    break;
                }
            }
            if (!foundStream) {
                avFeature.selectAudioStream(0);
            }

        } catch (Exception e) {
            DebugLog.log("AddedValueVideo._streamMatching " + e);
        }
    }

    // *******************************************************************************************
    // Resume value storage
    // *******************************************************************************************

    public void flush() {
        // calls the storeSettings of the ChapterVideo object to save the settings of the PSR
        ((ChapterVideo) VideoManager.getVideo("Feature")).storeSettings();

        // Register 28 is written from PlaybackPatcher.warningsPlayed, and stopPlayback reads the
        // same register back into commentaryMode.
        if(PlaybackPatcher.warningsPlayed)
        {
            ResumeInfo.saveRegister(28, 1);
        }
        else
        {
            ResumeInfo.saveRegister(28, 0);
        }
        // store the project number
        ResumeInfo.saveRegister(12, Integer.parseInt(SettingsManager.projectNumber));
        // Register 30 is cleared here, so the next startup takes the title-jump path only if it is
        // set to 1 again before then.
        ResumeInfo.saveRegister(14, 0);
        // clear the title jump flag
        ResumeInfo.saveRegister(30,0);
        if(SettingsManager.useDefaults)
        {
            ResumeInfo.saveRegister(32, 1);
        }
        else
        {
            ResumeInfo.saveRegister(32, 0);
        }

        // pack the commentary flags, one bit each
        if (commentaryFlags != null) {
            // Index 0 is shifted in first and ends up as the highest packed bit. Index 0 becomes
            // bit 31 and index 31 becomes bit 0, with missing entries packed as false, which is the
            // order stopPlayback() reads back. For three flags {true,false,true}, bits 31 and 29 are set.
            int cflags = 0;
            for (int i=0;i<32;i++) {
                cflags<<=1;
                if (i<commentaryFlags.length && commentaryFlags[i]) cflags++;
            }
            ResumeInfo.saveRegister(48, cflags);
        }
    }

    // continue from a previously saved startup status
    public boolean handleStartupStatus()
    {
        // Resumes at the saved destination and returns true when startupStatus is 1 to 5,
        // otherwise returns false so stopPlayback runs its normal startup. Menu destinations are
        // queued with setReturnMenu before the menu video plays; status 4 with specialFeatureIndex
        // 2 targets "MenuAOSpecialFeatures2".
        DebugLog.log("return from TitleJump startupStatus=" + startupStatus );
        switch( startupStatus )
        {
            // go to the feature
            case 1:
                VideoManager.getVideo("Feature").play();
                return true;

            // go to the main menu
            case 2:
                MenuController.setReturnMenu(0 + menuDelay, "MenuAOMain");
                VideoManager.getVideo("Menu").play();
                return true;


            // go to the SF page
            case 3:
                MenuController.setReturnMenu(0 + menuDelay, "MenuAOSpecialFeatures");
                VideoManager.getVideo("Menu").play();
                return true;

            // go to a specific SF button
            case 4:
                MenuController.setReturnMenu(0 + menuDelay, "MenuAOSpecialFeatures" + specialFeatureIndex);
                VideoManager.getVideo("Menu").play();
                return true;

            // go to the SF Trailers page
            case 5:
                MenuController.setReturnMenu(0 + menuDelay, "MenuAOSFTrailers");
                VideoManager.getVideo("Menu").play();
                return true;
        }
        return false;
    }

    // save a status value and menu delay for future retrieval
    public void saveStartupStatus(int status, int delay)
    {
        // Register 26 becomes startupStatus and register 34 becomes menuDelay at the next
        // stopPlayback.
        ResumeInfo.saveRegister(26, status);
        ResumeInfo.saveRegister(34, delay);
    }

    /**
     * Returns the commentary audio button: 0 when commentary audio is off or its name is not
     * listed, else its 1-based position in "commentary-audio-streams", the same numbering seekTo
     * uses. With the list {"engComm1","engComm2"} and "engComm2" playing, it returns 2. Nothing
     * here catches a failure to read the stream.
     */
    public int getVolume() {

        if (!isMuted()) return 0;

        // Get the Audio Stream name
        BDJVideoPlayer video = VideoManager.getVideo("Feature");
        String currentStream = video.getAudioStream().getName();

        String[] audioStreams = StringUtil.split(SettingsManager.getStringVar("streams.buttons.commentary-audio-streams"),',');
        for( int i=0; i< audioStreams.length; i++)
        {
            if (audioStreams[i].equals(currentStream)) {
                return i+1;
            }
        }
        return 0;
    }

    /**
     * Grows the array to exactly index+1 entries when needed, copying the old flags and leaving
     * the new ones false; from a length of 1, setFlag(3,true) gives four entries with only entry 3
     * true.
     */
    public void setFlag( int index, boolean value) {
        if (index>=commentaryFlags.length) {
            boolean[] newFlags = new boolean[index+1];
            for (int i=0;i<commentaryFlags.length;i++) {
                newFlags[i]=commentaryFlags[i];
            }
            for (int i=commentaryFlags.length;i<newFlags.length;i++) {
                newFlags[i]=false;

            }
            commentaryFlags = newFlags;
        }
        commentaryFlags[index]=value;
    }

    /**
     * Indexes past the array report false, so flags never set read as off.
     */
    public boolean isValid(int index) {
        if (index>=commentaryFlags.length) return false;
        return commentaryFlags[index];
    }

    /**
     * Applies commentary subtitle button track. The off button hides feature subtitles while
     * commentary audio plays, otherwise it hands the feature's off position from getRate to
     * setSubtitle, which also turns PIP subtitles back on. Any other button selects the named
     * feature stream and turns subtitles on. In both cases the test pattern video is updated when
     * it is current.
     */
    public void setVideo(int track) {
        try
        {
            BDJVideoPlayer service = VideoManager.getVideo("Feature");
            int track2;
            track2 = getPosition();
            if (track == track2) { // commentary subs off button
                if (isMuted()) {
                    service.setSubtitlesEnabled(false);
                } else {
                    setSubtitle(getRate());
                }
                if (VideoManager.isTestPatternCurrent()) {
                    BDJVideoPlayer little = VideoManager.getCurrentVideo();
                    SubtitleTrack[] stream = little.getSubtitleStreams();
                    if (stream == null)
                        return;
                    little.setSubtitlesEnabled(false);
                }
                return;
            }

            String[] subtitleStreams = StringUtil.split(SettingsManager.getStringVar("streams.buttons.commentary-subtitle-streams"),','); 
            String streamName = subtitleStreams[track];
            int streamIndex = -1;
            // Without a break, the last feature name equal to the entry wins, whereas setAudio
            // stops at the first.
            for(int i = 0; i < SettingsManager.featureSubtitleStreamNames.length; i++)
            {
                if( streamName.equals(SettingsManager.featureSubtitleStreamNames[i] ) )
                {
                    streamIndex = i;
                }
            }

            if( streamIndex == -1 )
            {
                DebugLog.log("ERROR: Cannot find the commentary sub stream name in the " +
                        "feature sub stream");
                return;
            }

            // assign the setting to the feature subtitles and turn them on
            service.selectSubtitleStream(streamIndex);

            service.setSubtitlesEnabled(true);

            if( VideoManager.isTestPatternCurrent() )
            {
                // find the corresponding stream in the test pattern video
                BDJVideoPlayer little = VideoManager.getCurrentVideo();
                SubtitleTrack[] stream = little.getSubtitleStreams();
                if (stream == null)
                    return;
                // The test pattern uses the language prefix of the feature subtitle now selected;
                // its stream positions are taken from
                // SettingsManager.addedValueSubtitleStreamNames, and the last matching name wins.
                String str = service.getSubtitleStream().getName().substring(0,3);
                for( int i = 0; i < SettingsManager.addedValueSubtitleStreamNames.length; i++ )
                {
                    if( str.equals(SettingsManager.addedValueSubtitleStreamNames[i] ) )
                    {
                        little.setSubtitlesEnabled(true);
                        little.selectSubtitleStream(i);
                        
                    }
                }
            }
        }
        catch( Exception e )
        {
            DebugLog.log("SF Com Subs: Cannot get feature streams" + e.toString());
        }
    }

    /**
     * Takes a position in the feature's own subtitle list: a name beginning with "off" turns
     * subtitles off, and any other name is selected with subtitles on. An index outside the list
     * throws and is logged.
     */
    public void setSubtitle(int track) {
        try
        {
            BDJVideoPlayer service = VideoManager.getVideo("Feature");
            if (service.getSubtitleStreams()[track].getName().substring(0,3).equals("off")) {
                service.setSubtitlesEnabled(false);

                // make sure the pip subtitles are turned on when feature subs are turned off
                if( service.isPipDisplay() ) 
                {
                    // PIP subtitles are turned on only while the PIP display is active, so they
                    // stay visible after the feature subtitles go off.
                    service.turnOnPipSubtitles();
                }
            }
            else {
                service.setSubtitlesEnabled(true);
                service.selectSubtitleStream(track);
            }
        }
        catch(Exception e)
        {
            DebugLog.log("Patching.changeFeatureSubtitleStream "+ e);
        }
    }

}
