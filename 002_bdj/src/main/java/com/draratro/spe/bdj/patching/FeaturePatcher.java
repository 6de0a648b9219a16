/*
 * Drives playback of the videos registered in VideoManager as "Feature" and "Menu", turning menu
 * button indexes into audio and subtitle stream choices and back again, and saving or restoring a
 * resume point in player registers. Stream names are matched by their first three characters as a
 * language code, plus markers inside the name: "off", "DUMMY", "Comm" and the forced suffix.
 * currentMode and playbackTarget are shared between methods: currentMode names the video whose
 * streams setChapterRange copies, and playbackTarget, set through setMute, decides what reset
 * plays. At start, stopPlayback restores resume data, plays any intro playlists and then a menu;
 * removeMedia ends the feature with warning clips or a return to the menu.
 */
package com.draratro.spe.bdj.patching;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.AVStream;
import com.draratro.spe.bdj.media.AddedValueVideo;
import com.draratro.spe.bdj.media.BDJVideoPlayer;
import com.draratro.spe.bdj.media.BlockingVideo;
import com.draratro.spe.bdj.media.ChapterVideo;
import com.draratro.spe.bdj.media.ClipPlayer;
import com.draratro.spe.bdj.media.MultiVersionVideo;
import com.draratro.spe.bdj.media.PlayItem;
import com.draratro.spe.bdj.media.SubtitleTrack;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.metadata.ClipEntry;
import com.draratro.spe.bdj.media.metadata.MediaMetadata;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.utility.MenuController;
import com.draratro.spe.bdj.utility.ResumeInfo;
import com.draratro.spe.bdj.utility.SettingsManager;
import com.draratro.spe.bdj.utility.StringUtil;

import java.util.ArrayList;

import org.bluray.system.RegisterAccess;

public class FeaturePatcher implements PlaybackPatch {
    /**
     * Copies of the three register values read in pausePlayback: an audio index, a subtitle index,
     * and a flag that enables subtitles only when it equals 1.
     */
    protected int audioStreamGpr = 0;
    protected int subtitleStreamGpr = 0;
    protected int subtitleOnGpr = 0;
    /**
     * Register numbers passed to RegisterAccess.getGPR in pausePlayback, read only on the path
     * where settings.us-version is absent or false.
     */
    protected int audioStreamRegister = 1001;
    protected int subtitleStreamRegister = 1002;
    protected int subtitleOnRegister = 1004;
    // 1 = return to the feature, 0 = return to the menu
    private int playbackTarget = 0;
    /**
     * Content id of the video most recently started through hasFeature or addMedia; setAngle and
     * setSubtitle put it back to "Feature". setChapterRange copies stream indexes from the video
     * under this id whenever it is not "Feature".
     */
    public String currentMode = "Feature";
    public int defaultIndex = 0;
    /**
     * Single shared instance, built on the first getInstance call and returned by every later one.
     */
    private static FeaturePatcher instance;

    public static FeaturePatcher getInstance() {
        if (instance == null) {
            instance = new FeaturePatcher();
        }

        return instance;
    }

    /**
     * A subtitle stream name ending with this text is taken as the forced track by
     * findSubtitleStreamIndex.
     */
    private String forcedSuffix = "For";
    /**
     * Flat list of mutually exclusive names read by addUnique: entries 0 and 1 form a pair, 2 and
     * 3 the next, and so on. Left empty, addUnique only drops duplicates.
     */
    private String[] exclusivePairs = new String[0];

    /**
     * Appends name unless it or its pair partner is already present. Example: with pairs {"a","b"}
     * and a list holding "b", adding "a" matches at i = 0, which is even, so partner i + 1 = "b"
     * is checked, found, and "a" is not added.
     */
    private void addUnique(ArrayList list, String name) {
        if (list.contains(name)) {
            return;
        }

        // Names are stored in pairs; skip the name if its partner is already listed
        for (int i = 0; i < this.exclusivePairs.length; i++) {
            if (this.exclusivePairs[i].equals(name)) {
                if (i % 2 == 0) {
                    if (list.contains(this.exclusivePairs[i + 1])) {
                        return;
                    }
                } else {
                    if (list.contains(this.exclusivePairs[i - 1])) {
                        return;
                    }
                }
            }
        }

        list.add(name);
    }

    /**
     * Plays the configured rating playlist when warnings.play-mpaa is true and the feature has no
     * resume point set, so a resumed viewing skips it. The version filter is set and applied
     * before any setting is read. Any exception is logged and swallowed, so setTrack still goes on
     * to play the feature.
     */
    public void playMpaaWarning(int index) {
        try {
            // store variables
            SettingsManager.setFilter("feature-version", "" + index);
            SettingsManager.applyFilters();

            BDJVideoPlayer tempVideo = (BDJVideoPlayer) VideoManager.getVideo("Feature");

            boolean playMPAA = SettingsManager.getBooleanVar("warnings.play-mpaa");

            DebugLog.log("playMPAA = " + playMPAA);

            if (playMPAA && !tempVideo.hasResumePointSet()) {
                new BlockingVideo("bd://PLAYLIST:" + SettingsManager.getStringVar("warnings.mpaa"), SettingsManager.xletContext).play();
            }
        } catch (Exception e) {
            DebugLog.log(e.toString());
        }
    }

    /**
     * Builds and plays a playlist of warning clips chosen by the three-letter codes of the
     * feature's current audio and subtitle streams. Keys have the form warnings.fbi.<code> and
     * warnings.disclaimer.<code>; the subtitle key is used only when its code differs from the
     * audio code. Example: audio "engMain" and subtitle "fraMain", with both flags on and all keys
     * present, give four segments in order fbi.eng, fbi.fra, disclaimer.eng, disclaimer.fra; with
     * subtitle "engSDH" only fbi.eng and disclaimer.eng remain.
     */
    public void setRate(int index) { //PlayWarnings
        DebugLog.log("playWarnings");

        // Setup filters
        SettingsManager.setFilter("feature-version", "" + index);
        SettingsManager.applyFilters();
        DebugLog.log("playWarnings");

        //Get values from config
        String playFBI = "warnings.play-fbi";
        String playDisclaimer = "warnings.play-disclaimer";
        String warningName = "warnings.";
        String disclaimerName = "warnings.";
        boolean playFBIBoolean = SettingsManager.getBooleanVar(playFBI);
        boolean playDisclaimerBoolean = SettingsManager.getBooleanVar(playDisclaimer);

        try {
            BDJVideoPlayer currVideo = (BDJVideoPlayer) VideoManager.getVideo("Feature");
            // A stream name shorter than three characters makes substring throw here; the catch
            // below then logs it, nothing is played and resume is never reached from this method.
            String currSubtitle = currVideo.getSubtitleStream().getName().substring(0, 3);
            String currAudio = currVideo.getAudioStream().getName().substring(0, 3);

            DebugLog.log("warnings curSubtitle: " + currSubtitle);
            DebugLog.log("warnings curAudio: " + currAudio);

            // Moving on to the next clip hands control to resume, which plays the menu video.
            ClipPlayer clips = new ClipPlayer("VPL", "bd://PLAYLIST:00001", BDJApp.getInstance().getXletContext()) {
                public void onNextClip() {
                    FeaturePatcher.this.resume();
                }
            };

            // Add appropriate files to play list
            MediaMetadata warnings = new MediaMetadata();

            //Add the FBI Warning
            if (playFBIBoolean) {
                if (SettingsManager.hasSetting(warningName + "fbi." + currAudio)) {
                    warnings.addSegment(ClipEntry.create(0L, 0L, SettingsManager.getStringVar(warningName + "fbi." + currAudio)));
                }

                if (SettingsManager.hasSetting(warningName + "fbi." + currSubtitle)) {
                    if (!currAudio.equals(currSubtitle)) {
                        warnings.addSegment(ClipEntry.create(0L, 0L, SettingsManager.getStringVar(warningName + "fbi." + currSubtitle)));
                    }
                }
            }

            //Add the disclaimer
            if (playDisclaimerBoolean) {
                if (SettingsManager.hasSetting(disclaimerName + "disclaimer." + currAudio)) {
                    warnings.addSegment(ClipEntry.create(0L, 0L, SettingsManager.getStringVar(disclaimerName + "disclaimer." + currAudio)));
                }
                if (SettingsManager.hasSetting(disclaimerName + "disclaimer." + currSubtitle)) {
                    if (!currAudio.equals(currSubtitle)) {
                        warnings.addSegment(ClipEntry.create(0L, 0L, SettingsManager.getStringVar(disclaimerName + "disclaimer." + currSubtitle)));
                    }
                }
            }

            // The playlist is set and played even when no segment was added because every flag is
            // off or no key exists.
            clips.setPlaylist(warnings);
            clips.play();

        } catch (Exception e) {
            DebugLog.log("PlayWarnings: " + e);
        }
    }

// Enables playback of the Feature
public void setTrack(int index) {

        // This cast and the two screen calls sit outside the try, so a Feature video that is not a
        // ChapterVideo throws to the caller instead of being logged.
        ChapterVideo tempVideo = (ChapterVideo) VideoManager.getVideo("Feature");
        Display.fillScreen(Display.clearColor);
        MenuController.focusTopPage();

        try {
            MultiVersionVideo version = (MultiVersionVideo) tempVideo;
            // setVersion is skipped when the feature already has the requested version.
            if (version.getVersion() != index) {
                tempVideo.setVersion(index);
            }

            // Warnings play only when settings.us-version exists and is true; a missing setting
            // counts as false.
            boolean showWarnings = false;
            if (SettingsManager.hasSetting("settings.us-version")) {
                showWarnings = SettingsManager.getBooleanVar("settings.us-version");
            }
            if (showWarnings) {
                playMpaaWarning(index);

            }

            // play main feature
            ((BDJVideoPlayer) tempVideo).play();

        } catch (Exception eettp) {
            DebugLog.log("PlayFeature " + eettp);
        }
    }


    /**
     * Switches the feature's audio to index and adjusts subtitles to match. If a forced subtitle
     * track exists in the new audio language, it is selected through setSubtitle and display is
     * then switched off again. Otherwise, while subtitles are already off, setSubtitle on the
     * subs-off position re-picks a hidden track in the new audio language. Example: audio 2 named
     * "fraMain" looks for a subtitle whose name starts with "fra" and ends with "For".
     */
    public void setAngle(int index) {
        // for angle this is to change audio streams.

        try {
            // Resetting the mode makes setChapterRange treat the feature as the source of stream
            // choices again.
            currentMode = "Feature";

            BDJVideoPlayer tempPlayer;
            tempPlayer = (BDJVideoPlayer) VideoManager.getVideo("Feature");
            tempPlayer.selectAudioStream(index);
            int subIndex = findSubtitleStreamIndex(index);
            if (subIndex != -1) {
                setSubtitle(subIndex);
                // This forces the subs to be off but still using forced
                ((BDJVideoPlayer) tempPlayer).setSubtitlesEnabled(false);
            } else {
                if (!tempPlayer.isSubtitlingOn()) {
                    int rate = getRate();
                    setSubtitle(rate);
                }
            }
        } catch (Exception e) {
            DebugLog.log("Patching.changeFeatureAudioStream " + e);
        }
    }

    /**
     * Selects subtitle position index in the feature, where positions follow
     * SettingsManager.featureSubtitleStreamNames and featureSubtitleStreams and are passed
     * straight to the player. A name starting with "off" does not select that entry; it keeps a
     * track in the current audio language selected with display off.
     */
    public void setSubtitle(int index) {
        // for rate is subtitles.

        try {
            currentMode = "Feature";

            BDJVideoPlayer tempPlayer =
                    (BDJVideoPlayer)VideoManager.getVideo("Feature");
            String base=null;
            // Off branch: first any subtitle whose name begins with the audio's three-letter code,
            // then one named that code plus "DUMMY". Example: audio "spaMain" with names ["off",
            // "engX", "spaX"] selects position 2 and disables display. If neither is found the
            // previous track stays selected, still disabled.
            if (SettingsManager.featureSubtitleStreamNames[index].substring(0,
                                                                            3).
                equals(
                        "off")) {
                base = tempPlayer.getAudioStream().getName().substring(0, 3);
                SubtitleTrack[] streams = SettingsManager.featureSubtitleStreams;

                boolean set = false;
                for (int z = 0; z < streams.length; z++) {
                    if (base != null && base.equals(streams[z].getName().substring( 0, 3))){
                        tempPlayer.selectSubtitleStream(z);
                        set = true;
                        break;
                    }
                }
                if (!set) {
                    String dummyName = base + "DUMMY";
                    for (int z = 0; z < streams.length; z++) {
                        if (dummyName != null && dummyName.equals(streams[z].getName())){
                            tempPlayer.selectSubtitleStream(z);
                            set = true;
                            break;
                        }
                    }
                }
                ((BDJVideoPlayer) tempPlayer).setSubtitlesEnabled(false);
            } else {
                ((BDJVideoPlayer) tempPlayer).setSubtitlesEnabled(true);
                tempPlayer.selectSubtitleStream(index);
            }
        } catch (Exception e) {
            // An index beyond the name array or a stream name shorter than three characters lands
            // here and is only logged.
            DebugLog.log("Patching.changeFeatureSubtitleStream " + e);
        }
    }

    /**
     * Returns the position of the first subtitle whose first three characters equal the code of
     * audio stream audioIndex and whose name ends with forcedSuffix, or -1 when none does. An
     * audioIndex outside featureAudioStreams throws; setAngle, the caller in this class, catches
     * it.
     */
    public int findSubtitleStreamIndex(int audioIndex) {
        // Finds the forced subtitle stream in the language of the given audio stream

        BDJVideoPlayer tempPlayer;
        tempPlayer = (BDJVideoPlayer) VideoManager.getVideo("Feature");
        //Get the audio language
        String audioName = SettingsManager.featureAudioStreams[audioIndex].
                getName().substring(0, 3);

        SubtitleTrack[] streams = SettingsManager.featureSubtitleStreams;
        for (int z = 0; z < streams.length; z++) {
            if (audioName != null && audioName.equals(streams[z].getName().substring(0,3)) && streams[z].getName().endsWith(forcedSuffix)) {
                return z;
            }
        }

        return -1;
    }

    /**
     * Switches playback to the video registered as movieName and returns the result of its play
     * call; asking for the video that is already current returns false and changes nothing.
     * Leaving the feature stops its polling, saves its stream settings and sets playbackTarget to
     * 1 so reset comes back to the feature; leaving the menu sets it to 0. From any other video
     * playbackTarget is left as it was.
     */
    public boolean hasFeature(String movieName) {
    	boolean valid = true;
    	if (movieName.equals(com.draratro.spe.bdj.media.VideoManager.getCurrentVideoId())) {
    		return false;
    	}
        // Feature is cast to ChapterVideo here, so a Feature of another type throws out of this
        // method.
        BDJVideoPlayer savePoint = (ChapterVideo)VideoManager.getVideo("Feature");
        BDJVideoPlayer destination = (BDJVideoPlayer)VideoManager.getVideo(movieName);

        MenuController.focusTopPage();
        if (VideoManager.isFeatureCurrent()) {
            savePoint.stopPolling();

            //save the settings
            savePoint.saveSettingsFromPsr();
            setMute(1);
        } else if (VideoManager.isMenuCurrent()) {
            setMute(0);
        }

        valid = destination.play();

        // currentMode is updated after play, so it names the new video even when play returned
        // false.
        currentMode = (movieName);

        return valid;
    }

    /**
     * Gives target the audio and subtitle choice of the video being left. When currentMode is not
     * "Feature", stream indexes are copied one to one from the video under currentMode and source
     * is not read. From the feature, source's three-letter codes are compared with whole target
     * names, so target streams are expected to be named by bare codes such as "eng".
     */
    public void setChapterRange(BDJVideoPlayer target, BDJVideoPlayer source) {
    	BDJVideoPlayer fromStream = source;
    	BDJVideoPlayer toStream = target;
        if (!currentMode.equals("Feature")) {
            BDJVideoPlayer sourceStream = (BDJVideoPlayer)VideoManager.getVideo(
                    currentMode);
            toStream.selectAudioStream(sourceStream.getCurrentAudioIndex());
            toStream.selectSubtitleStream(sourceStream.
                                                getCurrentSubtitleIndex());
            toStream.setSubtitlesEnabled(sourceStream.isSubtitlingOn());
        } else {
            //Get audio and subs from old title, set then to new title.
            String fromSubName = fromStream.getSubtitleStream().getName().
                    substring(0, 3);
            String fromAudioName = fromStream.getAudioStream().getName().
                    substring(0, 3);
            PlayItem[] toAudioStreams = toStream.getAudioStreams();
            SubtitleTrack[] toSubtitleStreams = toStream.getSubtitleStreams();
            boolean audioMatch = false;
            boolean subMatch = false;
            // Audio: the first target stream named exactly the source audio code; with no match
            // the target audio is left unchanged.
            for (int z = 0; z < toAudioStreams.length; z++) {
                if (fromAudioName.equals(toAudioStreams[z].getName())) {
                    toStream.selectAudioStream(z);
                    audioMatch = true;
                    break;
                }
            }
            //check on any subs for eng, if found, set it
            if (fromAudioName.equals("eng") && fromSubName.equals("eng")) {
                for (int z = 0; z < toSubtitleStreams.length; z++) {
                    if (toSubtitleStreams[z].getName().equals("eng")) {
                        toStream.selectSubtitleStream(z);
                        if (fromStream.isSubtitlingOn()) {
                            toStream.setSubtitlesEnabled(true);
                        } else {
                            toStream.setSubtitlesEnabled(false);
                        }
                        return;
                    }
                }
            }
            //check other subs, turn on if found not eng
            subMatch = false;
            // Step 2: a non-English source subtitle code found by name in the target is selected,
            // keeping the source's on or off state. Example: source subtitle "fraMain" shown,
            // target names ["off", "eng", "fra"]: position 2 is selected and shown.
            for (int z = 0; z < toSubtitleStreams.length; z++) {
                if (fromSubName.equals(toSubtitleStreams[z].getName())) {
                    if (!fromSubName.equals("eng")) {
                        toStream.selectSubtitleStream(z);
                        if (fromStream.isSubtitlingOn()) {
                            toStream.setSubtitlesEnabled(true);
                        } else {
                            toStream.setSubtitlesEnabled(false);
                        }
                        subMatch = true;
                        break;
                    }
                }
            }
            //look for subs matching the audio language, not eng
            for (int z = 0; !subMatch && z < toSubtitleStreams.length; z++) {
                if (fromAudioName.equals(toSubtitleStreams[z].getName())) {
                    if (!fromAudioName.equals("eng")) {
                        toStream.selectSubtitleStream(z);
                        toStream.setSubtitlesEnabled(true);
                        subMatch = true;
                        break;
                    }
                }
            }
            //no match, select the first real subtitle track with subs off
            if (!subMatch) {
                for (int z = 0; z < toSubtitleStreams.length; z++) {
                    if (!toSubtitleStreams[z].getName().equals("off")) {
                        toStream.selectSubtitleStream(z);
                        break;
                    }
                }
                toStream.setSubtitlesEnabled(false);
            }
        }
    }

    /**
     * Returns the feature audio position to highlight. While commentary audio is on (isMuted), it
     * is the first stream named exactly the current stream's three-letter code, so "engComm1" maps
     * to the stream named "eng"; otherwise it is the current audio index. Falls back to 0 when no
     * name matches or any call throws.
     */
    public int getTitleCount() { //getFeatureAudioButtonIndex
        PlayItem[] streams;
        int audioIndex = 0;
        try {

            BDJVideoPlayer tempPlayer = (BDJVideoPlayer)VideoManager.getVideo(
                    "Feature");
            streams = tempPlayer.getAudioStreams();

            //Get the current audio stream
            String currAudio = tempPlayer.getAudioStream().getName().substring(0, 3);

            if (isMuted()) {
                for (int z = 0; z < streams.length; z++) {
                    if (streams[z].getName().equals(currAudio)) {
                        audioIndex = z;
                        break;
                    }
                }
            } else {
                audioIndex = tempPlayer.getCurrentAudioIndex();
            }

        } catch (Exception e) {
            return audioIndex;
        }
        DebugLog.log("getFeatureAudioButtonIndex " + audioIndex);
        return audioIndex;
    }

    /**
     * Returns -1 while commentary audio is on, and otherwise the same audio position as
     * getTitleCount.
     */
    public int getChapterCount() { //getFeatureSubtitlesButtonIndex
        if (isMuted()) {
            return (-1);
        } else {
            return getTitleCount();
        }
    }

    /**
     * Returns the subtitle position to highlight: the subs-off position from getRate when display
     * is off or the selected track is a placeholder whose name ends in "DUMMY", else the player's
     * current subtitle index.
     */
    public int getAudioStream() { 
        int subtitleIndex = 0;
        int audioIndex  = 0;
        subtitleIndex = getRate();
        int rc = 0;

        BDJVideoPlayer tempPlayer = (BDJVideoPlayer)VideoManager.getVideo(
                "Feature");

        int index = tempPlayer.getCurrentSubtitleIndex();
        if (!tempPlayer.isSubtitlingOn()) { //This will return the subs off index
            DebugLog.log("getActiveSubtitle(): Subs Off");
            return subtitleIndex;
        }
        if (tempPlayer.getSubtitleStream().getName().endsWith("DUMMY")) {
            return subtitleIndex;
        }

        DebugLog.log("getActiveSubtitle(): Regular Subs On");
        return index;
    }

    public int getSubtitleStream() { //getActiveSubtitle
        return getAudioStream();
    }

    /**
     * Returns the first position in featureSubtitleStreamNames whose name starts with "off", or 0
     * when none does. A missing array or a name shorter than three characters throws inside the
     * loop, ends the search at that point and also gives 0.
     */
    public int getRate() { //getFeatureSubsOffButtonIndex
        int i = 0;

        try {
            for (i = 0; i < SettingsManager.featureSubtitleStreamNames.length;
                 i++) {
                if (SettingsManager.featureSubtitleStreamNames[i].substring(0,
                        3).
                    equals(
                            "off")) {
                    return i;
                }

            }
        } catch (Exception e) {

        }
        DebugLog.log("Cannot find the feature Subs Off Button Index");
        return 0;
    }

    /**
     * Maps the feature's current subtitle to a position in the comma-separated
     * streams.buttons.special-feature-subtitle-streams list. Order: subs-off position when display
     * is off, then an entry equal to the whole track name, then an entry equal to the track's
     * three-letter code, else the subs-off position. Example: list "off,eng,fra" and shown track
     * "fraSDH" has no exact match, then code "fra" matches position 2.
     */
    public int getTime() { //getAVSubtitlesButtonIndex
        // getTrack runs before the try, so its failures are not caught here and reach the caller.
        int subsOffIndex = getTrack();
        try {
            BDJVideoPlayer tempPlayer = (BDJVideoPlayer)VideoManager.getVideo(
                    "Feature");
            //Get the current sub stream
            String currAddedValueSubStream = tempPlayer.getSubtitleStream().
                    getName();
            DebugLog.log("getAVSubtitlesButtonIndex:Current Sub = " +
                         currAddedValueSubStream);
            // Get a list of the added value subs
            String[] addedValueStreams = StringUtil.split(SettingsManager.
                    getStringVar(
                    "streams.buttons.special-feature-subtitle-streams"), ',');

            //Check subsOff first
            if (!tempPlayer.isSubtitlingOn()) {
                DebugLog.log("getAVSubtitlesButtonIndex:Subs are off");
                return subsOffIndex;
            }

            // Check for exact match on AV Subs
            for (int i = 0; i < addedValueStreams.length; i++) {
                if (currAddedValueSubStream.equals(addedValueStreams[i])) {
                    DebugLog.log(
                            "getAVSubtitlesButtonIndex:Matched: " +
                            addedValueStreams[i] +
                            " Index=" + i);
                    return i;
                }
            }
            // now if no match found, try to match the 3 letter language code
            // of the current sub stream instead
            String currentAudioLanguage = currAddedValueSubStream.substring(0, 3);
            for (int i = 0; i < addedValueStreams.length; i++) {
                if (currentAudioLanguage.equals(addedValueStreams[i])){
                    DebugLog.log(
                            "getAVSubtitlesButtonIndex:Matched: " +
                            addedValueStreams[i] +
                            " Index=" + i);
                    return i;
                }
            }
            //if nothing found then show subs off
            return subsOffIndex;
        } catch (Exception e) {
            DebugLog.log("Cannot get feature subStream " + e.toString());
            return subsOffIndex;
        }
    }

    /**
     * Like getTime but with exact name matching only; with subtitles on and no exact entry it
     * returns -1 instead of the subs-off position. Exceptions still give the subs-off position.
     */
    public int getDuration() { //getAVSubtitleStreamNameStringButtonIndex
        int subsOffIndex = getTrack();
        try {
            BDJVideoPlayer tempPlayer = (BDJVideoPlayer)VideoManager.getVideo(
                    "Feature");
            //Get the current sub stream
            String currAddedValueSubStream = tempPlayer.getSubtitleStream().
                    getName();
            // Get a list of the added value subs
            String[] addedValueStreams = StringUtil.split(SettingsManager.
                    getStringVar(
                    "streams.buttons.special-feature-subtitle-streams"), ',');

            //Check subsOff first
            if (!tempPlayer.isSubtitlingOn()) {
                DebugLog.log("getAVSubtitlesButtonIndex:Subs are off");
                return subsOffIndex;
            }

            // Check for exact match on AV Subs
            for (int i = 0; i < addedValueStreams.length; i++) {
                if (currAddedValueSubStream.equals(addedValueStreams[i])) {
                    DebugLog.log(
                            "getAVSubtitlesButtonIndex:Matched: " +
                            addedValueStreams[i] +
                            " Index=" + i);
                    return i;
                }
            }

            return -1; //no match found

        } catch (Exception e) {
            DebugLog.log("Cannot get feature subStream " + e.toString());
            return subsOffIndex;
        }

    }

    /**
     * Returns the first entry in the special-feature subtitle list whose first three characters
     * are "off", or 0. An entry shorter than three characters throws out of this method, since
     * nothing here catches it.
     */
    public int getTrack() { //getAVSubsOffButtonIndex
        int i = 0; // The subs off button defaults to 0.

        String[] buttons = StringUtil.split(SettingsManager.getStringVar(
                "streams.buttons.special-feature-subtitle-streams"), ',');

        for (i = 0; i < buttons.length; i++) {
            if (buttons[i].substring(0, 3).equals("off")) {
                return i;
            }
        }
        DebugLog.log("Cannot find the AV Subs Off Button Index");
        return 0;
    }

    /**
     * Maps the current feature subtitle to a position in
     * streams.buttons.commentary-subtitle-streams. After an exact match fails, the first three
     * characters of each entry are compared with those of the current track, unlike getTime, which
     * compares whole entries with the code. Example: list "off,engComm" and shown track "engMain"
     * match position 1 by code. Display off, no match or an exception gives the subs-off position
     * from getPosition.
     */
    public int getAngle() { //getCommentarySubtitlesButtonIndex
        int commentarySubsOffIndex = getPosition();
        try {
            BDJVideoPlayer tempPlayer = (BDJVideoPlayer)VideoManager.getVideo(
                    "Feature");
            //Get the current sub stream
            String currCommentarySubStream = tempPlayer.getSubtitleStream().
                    getName();
            // Get a list of the commentary subs
            String[] commentaryStreams = StringUtil.split(SettingsManager.
                    getStringVar(
                    "streams.buttons.commentary-subtitle-streams"), ',');

            //Check subsOff first
            if (!tempPlayer.isSubtitlingOn()) {
                DebugLog.log(
                        "getCommentarySubtitlesButtonIndex:Subs are off or not on a commentary sub, show subs off");
                return commentarySubsOffIndex;
            }

            DebugLog.log("getCommentarySubtitlesButtonIndex:Feature Subs On");

            // Check for exact match of comm subs
            DebugLog.log("getCommentarySubtitlesButtonIndex:Check for Comm Subs");
            for (int i = 0; i < commentaryStreams.length; i++) {
                if (commentaryStreams[i].equals(currCommentarySubStream)) {
                    return i;

                }
            }
            // Now check for a match on the language of the comm subs
            String currAudioLanguage = currCommentarySubStream.substring(0, 3);
            for (int i = 0; i < commentaryStreams.length; i++) {
                String matchLanguage = commentaryStreams[i].substring(0, 3);
                if (matchLanguage.equals(currAudioLanguage)) {
                    return i;
                }
            }
            DebugLog.log(
                    "getCommentarySubtitlesButtonIndex:Subs are off or not on a commentary sub, show subs off");
            return commentarySubsOffIndex;
        } catch (Exception e) {
            DebugLog.log("Cannot get feature subStream " + e.toString());
            return commentarySubsOffIndex;
        }

    }

    /**
     * Exact-name form of getAngle: display off gives the subs-off position, a listed track its
     * position, and no match or an exception -1.
     */
    public int getFrameCount() { //getCommentarySubtitleStreamNameStringButtonIndex
        int commentarySubsOffIndex = getPosition();
        try {
            BDJVideoPlayer tempPlayer = (BDJVideoPlayer)VideoManager.getVideo(
                    "Feature");
            //Get the current sub stream
            String currCommentarySubStream = tempPlayer.getSubtitleStream().
                    getName();
            // Get a list of the commentary subs
            String[] commentaryStreams = StringUtil.split(SettingsManager.
                    getStringVar(
                    "streams.buttons.commentary-subtitle-streams"), ',');

            //Check subsOff first
            if (!tempPlayer.isSubtitlingOn()) {
                return commentarySubsOffIndex;
            }

            for (int i = 0; i < commentaryStreams.length; i++) {
                if (commentaryStreams[i].equals(currCommentarySubStream)) {
                    return i;

                }
            }

            DebugLog.log(
                    "getCommentarySubtitlesButtonIndex:Subs are off or not on a commentary sub, show subs off");
            return (-1);
        } catch (Exception e) {
            DebugLog.log("Cannot get feature subStream " + e.toString());
            return (-1);
        }

    }

    /**
     * Returns the position of the commentary list entry equal in full to "off", unlike getTrack,
     * which only checks the first three characters; 0 when there is none.
     */
    public int getPosition() { //getCommentarySubsOffButtonIndex

        int i = 0; // The subs off button defaults to 0.

        String[] buttons = StringUtil.split(SettingsManager.getStringVar(
                "streams.buttons.commentary-subtitle-streams"), ',');
        for (i = 0; i < buttons.length; i++) {
            if (buttons[i].equals("off")) {
                return i;

            }
        }
        DebugLog.log(
                "Cannot find commentary subs off button index, defaulting to 0");
        return 0;
    }

    public int getStatus() {
        return 0;
    }

    public int getMode() {
        return 0;
    }

    /**
     * Applies button titleIndex of the special-feature subtitle list: the entry's name is looked
     * up by exact equality in featureSubtitleStreamNames and that position goes through
     * setSubtitle, so a name starting with "off" takes setSubtitle's hidden-track path. If the
     * name is not a feature subtitle, the method logs and returns before touching any video.
     */
    public void setAudio(int titleIndex) { //setAVSubtitles
        //set subs to the associated value.
        try {

            Object object = null;
            //Two steps, convert the value to the name of the sub stream.
            // Then set the sub stream in the feature to this value.

            //Get the AV streams
            String[] addedValueStreams = StringUtil.split(SettingsManager.
                    getStringVar(
                    "streams.buttons.special-feature-subtitle-streams"), ',');
            //set the sub stream in the feature
            String addedValueStreamName = addedValueStreams[titleIndex];

            //Search through the sub streams to find the name that matches the ADDED value
            //And extract the stream offset

            int addedValueStreamOffset = -1;
            // Only the first exact match is used.
            for (int i = 0; i < SettingsManager.featureSubtitleStreamNames.length;
                 i++) {
                if (addedValueStreamName.equals(SettingsManager.
                        featureSubtitleStreamNames[i])) {
                    addedValueStreamOffset = i;
                    break;
                }
            }

            if (addedValueStreamOffset == -1) {
                DebugLog.log(
                        "ERROR: Cannot find the added value sub stream name in the feature sub stream");
                return;
            }

            setSubtitle(addedValueStreamOffset); // This is using the default mechanism to turn on subtitles

            //Some menus will also have a video in them with pre-set streams
            if (VideoManager.isTestPatternCurrent()) {

                try {
                    BDJVideoPlayer tempPlayer = (BDJVideoPlayer)VideoManager.
                            getCurrentVideo();
                    SubtitleTrack[] subTracks = tempPlayer.getSubtitleStreams();
                    if (subTracks == null) {
                        return;
                    }

                    // Logging only; lists each track name with its index.
                    for (int i = 0; i < subTracks.length; i++) {
                        DebugLog.log("Acme setAVSubtitles " +
                                     subTracks[i].getName() +
                                     ":" + subTracks[i].getIndex());

                    }

                    //Turn on the sub corresponding to the name of the button that was clicked
                    if (addedValueStreamName.equals("off")) {
                        tempPlayer.setSubtitlesEnabled(false);
                        return;
                    }
                    boolean matched = false;
                    for (int i = 0; i < subTracks.length; i++) {
                        if (subTracks[i].getName().equals(addedValueStreamName)) {
                            tempPlayer.selectSubtitleStream(i);
                            tempPlayer.setSubtitlesEnabled(true);
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        String addedValueLanguage = addedValueStreamName.substring(
                                0, 3);
                        for (int i = 0; i < subTracks.length; i++) {
                            if (subTracks[i].getName().equals(addedValueLanguage)) {
                                tempPlayer.selectSubtitleStream(i);
                                tempPlayer.setSubtitlesEnabled(false);
                                matched = true;
                                break;
                            }

                        }

                    }
                    if (!matched) {
                        tempPlayer.applySubtitleStream(1);
                        tempPlayer.setSubtitlesEnabled(false);
                    }

                } catch (Exception e) {
                    DebugLog.log("Exception getting BDJVideo");
                }

            }
        } catch (Exception bee) {
            // A titleIndex outside the list or a name shorter than three characters ends here and
            // is only logged.
            DebugLog.log(
                    "SF subs page: Cannot change subtitle stream" + bee.toString());
        }



    }

    /**
     * Applies button i of the commentary subtitle list to the feature. The subs-off button only
     * disables display while commentary audio is on, without changing the selected track;
     * otherwise it goes through setSubtitle at the feature subs-off position. Other buttons select
     * the feature subtitle whose name equals the list entry as the commentary subtitle and mark it
     * pending on.
     */
    public void setVideo(int i) { // setCommentarySubtitles
        try {
            //get the current feature
            BDJVideoPlayer tempPlayer = (BDJVideoPlayer)VideoManager.getVideo(
                    "Feature");

            int comSubsOffIndex = getPosition();
            if (i == comSubsOffIndex) // User selected Comm Subs off
            {
                if (isMuted()) {
                    tempPlayer.setSubtitlesEnabled(false);
                } else {
                    int rate = getRate(); //get subs off
                    setSubtitle(rate); // Set the feature subs to be subs off
                }
                // For BD Test Pattern SET THE TOP SUBS
                if (VideoManager.isTestPatternCurrent()) {
                    BDJVideoPlayer vid = (BDJVideoPlayer)VideoManager.
                            getCurrentVideo();
                    SubtitleTrack[] streams = vid.getSubtitleStreams();
                    if (streams == null) {
                        return;
                    }

                    vid.setSubtitlesEnabled(false);
                }
                return;
            }

            //Two steps, convert the value to the name of the sub stream.
            // Then set the sub stream in the feature to this value.

            //Get the commentary streams
            String[] commentaryStreams = StringUtil.split(SettingsManager.getStringVar(
                    "streams.buttons.commentary-subtitle-streams"), ',');
            //set the sub stream in the feature
            String commentaryStreamName = commentaryStreams[i];

            //Search through the sub streams to find the name that matches the commentary value
            //And extract the stream offset

            int commentaryStreamOffset = -1;
            // This loop has no break, so when a name appears twice the last position wins.
            for (int z = 0; z < SettingsManager.featureSubtitleStreamNames.length;
                 z++) {
                if (commentaryStreamName.equals(SettingsManager.
                                                featureSubtitleStreamNames[z])) {
                    commentaryStreamOffset = z;

                }
            }
            if (commentaryStreamOffset == -1) {
                DebugLog.log(
                        "ERROR: Cannot find the commentary sub stream name in the feature sub stream");
                return;
            }

            tempPlayer.setSubtitleCommentaryStream(commentaryStreamOffset);
            tempPlayer.setSubtitlesPending(true);

            // For BD Test Pattern turn on the subs matching the feature sub language
            if (VideoManager.isTestPatternCurrent()) {
                BDJVideoPlayer vid = (BDJVideoPlayer)VideoManager.
                        getCurrentVideo();
                SubtitleTrack[] streams = vid.getSubtitleStreams();
                if (streams == null) {
                    return;
                }
                //getthe name of the feature subtitle stream
                String tmpStr = tempPlayer.getSubtitleStream().getName();
                String streamName = tmpStr.substring(0, 3);
                for (int x = 0;
                     x < SettingsManager.addedValueSubtitleStreamNames.length; x++) {
                    if (streamName.equals(SettingsManager.
                                          addedValueSubtitleStreamNames[x])) {
                        vid.setSubtitlesEnabled(true);
                        vid.selectSubtitleStream(x);
                    }
                }
            }
        } catch (Exception e12) {
            DebugLog.log(
                    "SF Com Subs: Cannot get feature streams" + e12.toString());
        }
    }

    public void setRepeat(int i) {
    }

    public boolean isPaused() {
        return true;
    }

    public boolean isPlaying() {
        return true;
    }

    /**
     * Turns commentary audio on or off from the commentary audio buttons. Button 0 restores the
     * feature audio and, when a commentary subtitle is selected, the saved preferred streams.
     * Button i above 0 uses entry i - 1 of streams.buttons.commentary-audio-streams, the same
     * numbering getVolume returns.
     */
    public void seekTo(int i) { //setAudioCommentary
        if (i == 0) {
            //Restore the feature audio
            try {

                BDJVideoPlayer tempPlayer = (BDJVideoPlayer)VideoManager.getVideo(
                        "Feature");
                tempPlayer.reapplyAudioStream();
                if (tempPlayer.getSubtitleStream().getName().indexOf("Comm") !=
                    -1) { tempPlayer.restorePreferredStreams(); }

            } catch (Exception e) {

                DebugLog.log("setAudioCommentary:" + e.toString());
            }
            return;
        }
        try {
            BDJVideoPlayer tempPlayer = (BDJVideoPlayer)VideoManager.getVideo(
                    "Feature");
            int currAudio = tempPlayer.getCurrentAudioIndex();
            int currSubs = tempPlayer.getCurrentSubtitleIndex();
            String currSubsName = tempPlayer.getSubtitleStream().getName();
            //we need to check to see if the current audio and subs are commentary audio and subs
            // If not we save off the current audio and current subs
            String currAudioName = tempPlayer.getAudioStream().getName();
            // The feature audio is saved as preferred only when it is not itself commentary, so
            // moving from one commentary to another keeps the original feature audio for button 0
            // to restore.
            if (currAudioName.indexOf("Comm") == -1) {
                tempPlayer.setPreferredAudioIndex(currAudio);
            }

            String[] commentaryAudios = StringUtil.split(SettingsManager.
                    getStringVar(
                    "streams.buttons.commentary-audio-streams"), ',');
            // Everything after the three-letter code is taken next, for example "Comm2" from
            // "engComm2", to build the matching commentary subtitle name.
            String formattedAudioName = commentaryAudios[i - 1];
            // Get the part of the button name after the language code
            String currentLanguage = formattedAudioName.substring(3);
            int offset = -1;
            for (int y = 0; y < SettingsManager.featureAudioStreamNames.length;
                 y++) {
                if (SettingsManager.featureAudioStreamNames[y].
                    equals(formattedAudioName)) {
                    offset = y;
                    break;
                }
            }

            // A button name missing from featureAudioStreamNames leaves audio and subtitles
            // unchanged.
            if (offset == -1) {
                DebugLog.log(
                        "ERROR Turning on audio commentary. Audio stream not found in the feature.");

                return;
            }
            // First turn on audio commentary
            tempPlayer.setAudioCommentaryStream(offset);
            SubtitleTrack[] subStreams = tempPlayer.getSubtitleStreams();
            //Now try to select the subts that match
            DebugLog.log(
                    "setAudioCommentary: Try to match commentary subs to feature subs");
            DebugLog.log("setAudioCommentary: Feature sub name =" +
                         currSubsName);
            // Looks for a feature subtitle named with the current subtitle's code plus that
            // suffix. Example: button "engComm2" with current subtitle "fraMain" looks for
            // "fraComm2".
            for (int z = 0; z < SettingsManager.featureSubtitleStreamNames.length;
                 z++) {
                String cmpName = currSubsName.substring(0, 3) + currentLanguage;
                if (SettingsManager.featureSubtitleStreamNames[z].equals(cmpName)) {
                    //Turn on the preferred subtitles
                    DebugLog.log(
                            "setAudioCommentary: Matching commentary subs found, setting index " +
                            z);

                    // As with audio, the current subtitle is saved only when it is not already a
                    // commentary track.
                    if (currSubsName.indexOf("Comm") == -1) {
                        tempPlayer.setPreferredSubtitleIndex(currSubs);
                        tempPlayer.rememberSubtitleSetting();
                    }

                    //check to see if the sub language matches the commentary audio
                    String afterPrefix = currSubsName.substring(0, 3);
                    String stripAfterPrefix
                            = SettingsManager.featureAudioStreamNames[
                              offset].substring(0, 3);
                    // When the subtitle language equals the commentary audio's language, the
                    // commentary subtitle is selected but keeps the previous on or off state;
                    // otherwise it is forced on. Example: "engMain" with "engComm2" audio keeps
                    // display as it was, while "fraMain" with "engComm2" turns "fraComm2" on.
                    if (afterPrefix.equals(stripAfterPrefix)) {
                        DebugLog.log("Redundant Comm Subs found with Comm Audio");
                        boolean subsOn = tempPlayer.isSubtitlingOn();
                        tempPlayer.setSubtitleCommentaryStream(z);
                        if (subsOn) {
                            tempPlayer.setSubtitlesPending(true);

                        } else {
                            tempPlayer.setSubtitlesPending(false);
                        }
                        return;
                    }

                    DebugLog.log("Turning on matching comm subs");
                    tempPlayer.setSubtitleCommentaryStream(z);
                    tempPlayer.setSubtitlesPending(true); // We do this to guarantee the subs are ON
                    return;
                }
            }

            // No matching commentary subtitle leaves the feature subtitles as they were.
            DebugLog.log(
                    "setAudioCommentary: No commentary subs match the feature subs, leaving subs as is.");
            return;
        } catch (Exception egcts) {
            DebugLog.log("setAudioCommentary " + egcts.toString());
        }
    }

    /**
     * Returns the 1-based position of the current feature audio in the commentary audio list,
     * matching seekTo's button numbering, or 0 when commentary audio is off or the name is not
     * listed. Example: list "engComm1,engComm2" with "engComm2" playing gives 2.
     */
    public int getVolume() { // getCurrentCommentaryAudioIndex
        if (!isMuted()) {
            return 0;
        }
        BDJVideoPlayer tempPlayer = (BDJVideoPlayer)VideoManager.getVideo(
                "Feature");
        int index = 0;

        //Get the current audio stream name
        String currAudioStream = tempPlayer.getAudioStream().getName();

        String[] commentaryAudios = StringUtil.split(SettingsManager.getStringVar(
                "streams.buttons.commentary-audio-streams"), ',');

        for (int i = 0; i < commentaryAudios.length; i++) {
            if (commentaryAudios[i].equals(currAudioStream)) {
                index = i + 1;
                return index;
            }
        }
        return 0;
    }

    /**
     * Commentary audio is detected only by "Comm" appearing anywhere in the current audio stream
     * name; a failure to read the stream counts as off.
     */
    public boolean isMuted() {
        try {
            BDJVideoPlayer tempPlayer = (BDJVideoPlayer)VideoManager.getVideo(
                    "Feature");
            String currAudioStream = tempPlayer.getAudioStream().getName();
            if (currAudioStream.indexOf("Comm") != -1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            DebugLog.log("ERROR: isCommentaryAudioOn(): Can't get streams");
            return false;
        }

    }

    /**
     * True only when subtitles are displayed and the current track name contains "Comm"; a hidden
     * commentary track gives false.
     */
    public boolean isLooping() {
        try {
            BDJVideoPlayer tempPlayer = (BDJVideoPlayer)VideoManager.getVideo(
                    "Feature");
            if (tempPlayer.isSubtitlingOn()) {
                //Check to see if commentary subs are on
                //get the current sub stream
                String currSubName = tempPlayer.getSubtitleStream().getName();
                DebugLog.log("isCommentarySubtitlesOn currSubName=" + currSubName);
                if (currSubName.indexOf("Comm") != -1) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            DebugLog.log("ERROR: isCommentarySubtitlesOn() Can't get streams");
            return false;
        }

        return false;

    }

    /**
     * Returns to the menu video after clearing the screen and focusing the top page. The current
     * video is checked before the menu's play call, so an AddedValueVideo being left can save the
     * feature position first.
     */
    public void resume() {
        BDJVideoPlayer vid = (BDJVideoPlayer)VideoManager.getVideo("Menu");
        Display.fillScreen(Display.clearColor);
        MenuController.focusTopPage();

        //StartVideo Hack
        if (VideoManager.getCurrentVideo() instanceof AddedValueVideo) {
            AddedValueVideo av = (AddedValueVideo) VideoManager.getCurrentVideo();
            av.saveFeaturePosition();
        }

        vid.play();
    }

    /**
     * Stores the target that reset uses: 1 plays the feature, 0 the menu. In this class only
     * setMute writes playbackTarget and only getError reads it.
     */
    public void setMute(int value) {
        this.playbackTarget = value;
    }

    public int getError() {
        return this.playbackTarget;
    }

    /**
     * Any value other than 0 or 1 makes reset do nothing.
     */
    public void reset() {
        if (getError() == 1) {
            VideoManager.getVideo("Feature").play();
        } else if (getError() == 0) {
            VideoManager.getVideo("Menu").play();
        }
    }

    /**
     *   Checks to see if a resume is requested and sets up everything appropriately. If no resume, will play a playlist
     * if defined. In any case after playing the playlist will start the menus if defined.
     */
    public void stopPlayback() { // startPlayback
        try {
            // A resume is honored only when ResumeInfo reports valid values and register 12 holds
            // this project's number, which flush writes; otherwise the saved registers are
            // ignored.
            if (ResumeInfo.checkValues()) {
                if (ResumeInfo.loadRegister(12) ==
                    Integer.parseInt(SettingsManager.projectNumber)) {

                    //Load in all the resume info
                    long psrTime = (long) ResumeInfo.loadRegister(
                            16) << 32 |
                                   ResumeInfo.loadRegister(
                                           18) &
                                   0x00000000FFFFFFFFL;
                    // The time above joins register 16 as the high 32 bits with register 18 masked
                    // to its low 32 bits, so a negative low word cannot set high bits. Example: 16
                    // = 1 and 18 = -1 give 0x1FFFFFFFF, that is 8589934591. Registers 20, 22 and
                    // 24 then give the audio index, subtitle index and a subtitle-on flag equal to
                    // 1.
                    int psrAudio = ResumeInfo.loadRegister(20);
                    int psrSubtitle = ResumeInfo.loadRegister(22);
                    boolean subtitleOn = ResumeInfo.loadRegister(24) ==
                                         1;
                    // Register 34 comes from setResumeAction and register 30, the chaining flag,
                    // is cleared by flush; register 32 decides whether SoundManager is enabled.
                    int resumeMenuId = ResumeInfo.loadRegister(34);
                    boolean menuChaining = false;
                    if (ResumeInfo.loadRegister(30) ==
                        1) {
                        menuChaining = true;
                    }

                    if (ResumeInfo.loadRegister(32) ==
                        1) {
                        SoundManager.enable();
                    } else {
                        SoundManager.disable();
                    }

                    BDJVideoPlayer pl = (ChapterVideo)VideoManager.
                                        getVideo("Feature");
                    PlayItem audioStreams[] = pl.getAudioStreams();
                    SubtitleTrack subStreams[] = pl.getSubtitleStreams();
                    // Saved indexes are applied only when below the feature's stream counts;
                    // subtitle on or off is restored only together with a valid subtitle index.
                    if (audioStreams != null && psrAudio < audioStreams.length) {
                        pl.selectAudioStream(psrAudio);
                    }
                    if (subStreams != null && psrSubtitle < subStreams.length) {
                        pl.selectSubtitleStream(psrSubtitle);
                        pl.setSubtitlesEnabled(subtitleOn);
                    }
                    pl.setResumePoint(psrTime);

                    // With chaining on, register 26 picks the start: 1 plays the feature, 2 and 3
                    // set the return menu to the saved id in "MenuAOMain" or
                    // "MenuAOSpecialFeatures" and play the menu; each returns at once, skipping
                    // the intro playlists. Any other value falls through to the normal start.
                    // Example: setResumeAction(3, 5) on a previous run leads to menu 5 of
                    // "MenuAOSpecialFeatures".
                    if (menuChaining) {
                        switch (ResumeInfo.loadRegister(26)) {
                        case 1:
                            VideoManager.getVideo("Feature").play();
                            return;

                        //Play the MenuAOMain
                        case 2:
                            MenuController.setReturnMenu(0 + resumeMenuId,
                                    "MenuAOMain");

                            VideoManager.getVideo("Menu").play();
                            return;

                        //Play the MenuAOSpecialFeatures
                        case 3:
                            MenuController.setReturnMenu(0 + resumeMenuId,
                                    "MenuAOSpecialFeatures");

                            VideoManager.getVideo("Menu").play();
                            return;

                        default:
                        }
                    }

                }

            }
            ResumeInfo.saveValues();
        } catch (Exception gsp) {
            DebugLog.log("Acme.startPlayback(): " + gsp);
        }

        ResumeInfo.saveValues();

        // Play Intro Play List
        if (SettingsManager.hasSetting("streams.playlist.start")) {
            String playLists[] = StringUtil.split(SettingsManager.getStringVar(
                    "streams.playlist.start"), ',');
            for (int i = 0; i < playLists.length; i++) {
                DebugLog.log("Playing PL " + playLists[i]);
                try {
                    BlockingVideo v = new BlockingVideo("bd://PLAYLIST:" +
                            playLists[i], SettingsManager.xletContext);

                    if (SettingsManager.hasSetting("streams.start.audio-streams")) {
                        String streamNames[] = StringUtil.split(SettingsManager.
                                getStringVar(
                                "streams.start.audio-streams"), ',');
                        // Audio streams are numbered from 1 and matched by findStreamIndex against
                        // the firmware audio string; without a match stream 0 is chosen.
                        PlayItem streams[] = new PlayItem[streamNames.length];
                        for (int j = 0; j < streamNames.length; j++) {
                            streams[j] = new PlayItem(j + 1, streamNames[j]);
                        }
                        v.setAudioStreams(streams);
                        int index = findStreamIndex(streams,
                                                    SettingsManager.
                                                    getFirmwarePsr16());
                        if (index >= 0) {
                            v.selectAudioStream(index);
                        } else {
                            v.selectAudioStream(0);
                        }
                    }

                    if (SettingsManager.hasSetting(
                            "streams.start.subtitle-streams")) {
                        String streamNames[] = StringUtil.split(SettingsManager.
                                getStringVar(
                                "streams.start.subtitle-streams"), ',');
                        // Subtitle streams are numbered from 0; a match is shown, otherwise
                        // position 1 is selected with display off.
                        SubtitleTrack streams[] = new SubtitleTrack[streamNames.
                                length];
                        for (int j = 0; j < streamNames.length; j++) {
                            streams[j] = new SubtitleTrack(j, streamNames[j]);
                        }
                        v.setSubtitleStreams(streams);
                        int index = findStreamIndex(streams,
                                                    SettingsManager.
                                                    getFirmwarePsr17());
                        if (index >= 0) {
                            v.selectSubtitleStream(index);
                            v.setSubtitlesEnabled(true);
                        } else {
                            v.selectSubtitleStream(1);
                            v.setSubtitlesEnabled(false);
                        }
                    }

                    v.play();
                } catch (Exception e) {
                }
            }
        }

        // After the intro, the return menu is cleared and "MenuFirstPlay" is played when
        // registered, else "Menu".
        MenuController.resetReturnMenu();
        try {
            if (VideoManager.getVideo("MenuFirstPlay") != null) {
                VideoManager.getVideo("MenuFirstPlay").play();
            } else {
                VideoManager.getVideo("Menu").play();

            }
        } catch (Exception ex) {
            DebugLog.log("Could not start Menu Video " + ex);
        }
    }

    /**
     * Saves the feature's stream settings and stamps register 12 with the project number that
     * stopPlayback checks before resuming, while writing 0 to registers 14 and 30 so the next
     * start does not chain menus unless register 30 is set again.
     */
    public void flush() {
        ChapterVideo vid = (ChapterVideo)VideoManager.getVideo("Feature");
        vid.storeSettings();
        ResumeInfo.saveRegister(12, Integer.parseInt(SettingsManager.projectNumber));
        ResumeInfo.saveRegister(14, 0);
        ResumeInfo.saveRegister(30, 0);
    }

    /**
     * Records the start choice read by stopPlayback's chaining switch (register 26) and the menu
     * id it passes to setReturnMenu (register 34).
     */
    public void setResumeAction(int resumePoint, int menuId) {
        ResumeInfo.saveRegister(26, resumePoint);
        ResumeInfo.saveRegister(34, menuId);
    }

    /**
     * Takes the media's content id as currentMode, points reset at the feature, makes the main
     * menu the return menu and opens the pop-up menu, ignoring any failure to open it, then
     * resumes the display and unlocks input.
     */
    public void addMedia(BDJVideoPlayer media) {
        currentMode = media.getContentId();

        setMute(1);
        MenuController.setReturnMenu(0, "MenuAOMain");
        try {
            ((Menu) Resource.get("MenuPopUp")).open(0);
        } catch (Exception ex1) {

        }
        Display.resume();
        // This unlock pairs with the setLock at the start of removeMedia.
        EventManager.getInstance().setUnlock();
    }

    /**
     * Locks input, closes the pop-up menu and sets the main menu as the return menu, then either
     * plays the warning clips through setRate(0), whose clip player calls resume afterwards, or
     * calls resume directly when settings.us-version is missing or false.
     */
    public void removeMedia(BDJVideoPlayer media) {
    	EventManager.getInstance().setLock();
        DebugLog.log("Feature End of Media Event");
        Menu popUp = ((Menu) Resource.get("MenuPopUp"));
        popUp.close(99);
        MenuController.setReturnMenu(0, "MenuAOMain");
    	boolean showWarnings = false;
    	if (SettingsManager.hasSetting("settings.us-version")) {
    		showWarnings = SettingsManager.getBooleanVar("settings.us-version");
    	}
    	if (showWarnings) {
    		setRate(0);

    	} else {
    		resume();
    	}
    }

    public boolean isValid(int index) {
        return false;
    }

    public void setFlag(int system, boolean flag) {
    }

    /**
     * Sets the feature's starting audio and subtitles. Without settings.us-version, the three
     * registers are read and applied as indexes and an on flag. With it, language strings from the
     * player settings drive the choice, falling back to configured defaults and then to position
     * 0.
     */
    public void pausePlayback() { // initializeFeatureStreams
        DebugLog.log("initializeFeatureStreams start");
        String audioName = "";
        String subtitleName = "";
        BDJVideoPlayer tempVideo = (BDJVideoPlayer)VideoManager.getVideo("Feature");
        boolean showWarnings = false;
        if (SettingsManager.hasSetting("settings.us-version")) {
            showWarnings = SettingsManager.getBooleanVar(
                    "settings.us-version");
        }

        if (!showWarnings) {
            audioStreamGpr = RegisterAccess.getInstance().getGPR(audioStreamRegister);
            subtitleStreamGpr = RegisterAccess.getInstance().getGPR(subtitleStreamRegister);
            subtitleOnGpr = RegisterAccess.getInstance().getGPR(subtitleOnRegister);

            // Register values at or above the stream count are ignored and the player's current
            // choice stays.
            if (audioStreamGpr < SettingsManager.featureAudioStreams.length) {
                tempVideo.selectAudioStream(audioStreamGpr);
            }
            if (subtitleStreamGpr < SettingsManager.featureSubtitleStreams.length) {
                tempVideo.selectSubtitleStream(subtitleStreamGpr);
            }
            if (subtitleOnGpr == 1) {
                tempVideo.setSubtitlesEnabled(true);
            } else {
                tempVideo.setSubtitlesEnabled(false);
            }
            DebugLog.log("Initialized Audio = " + tempVideo.getCurrentAudioIndex() + ":" + tempVideo.getAudioStream().getName());
            DebugLog.log("Initialized Subs = " + tempVideo.getCurrentSubtitleIndex() + ":" + tempVideo.getSubtitleStream().getName());
            DebugLog.log("Initialized SubtitlesDisplay = " + tempVideo.isSubtitlingOn());
            return;
        }

        audioName = SettingsManager.getFirmwarePsr16();

        subtitleName = SettingsManager.getFirmwarePsr17();

        DebugLog.log("audioName=" + audioName);
        DebugLog.log("subtitleName=" + subtitleName);

        boolean audioSet = false;
        boolean subtitleSet = false;

        // Set audio from the player settings
        AVStream audios[] = SettingsManager.featureAudioStreams;
        // Audio: the first feature audio stream whose name contains the audio language string.
        int index = findStreamIndex(audios, audioName);
        if (index >= 0) {
            audioSet = true;
            tempVideo.selectAudioStream(index);
        } else if (SettingsManager.hasSetting("streams.feature.audio-stream-default")) {
            tempVideo.selectAudioStream(SettingsManager.getIntVar(
                    "streams.feature.audio-stream-default"));
        } else {
            tempVideo.selectAudioStream(0);
        }

        SubtitleTrack subtitles[] = SettingsManager.featureSubtitleStreams;
        // Subtitles are matched against the audio language string too, so the preselected track
        // follows the audio; it is shown only when the audio match failed, and hidden when the
        // audio already plays in that language. Example: audio string "fra" with feature audio
        // "fraMain" and subtitle "fraSDH" selects both and hides the subtitles.
        index = findStreamIndex(subtitles, audioName);
        if (index >= 0) {
            subtitleSet = true;
            tempVideo.selectSubtitleStream(index);
            if (audioSet == false) {
                tempVideo.setSubtitlesEnabled(true);
            } else {
                tempVideo.setSubtitlesEnabled(false);
            }
        } else if (SettingsManager.hasSetting(
                "streams.feature.subtitle-stream-default")) {
            tempVideo.selectSubtitleStream(SettingsManager.getIntVar(
                    "streams.feature.subtitle-stream-default"));
        } else {
            tempVideo.selectSubtitleStream(0);
        }

        // If subtitles not set, select the default stream and turn subs off
        if (subtitleSet == false) {
            DebugLog.log("setting subtitleDefault");
            if (SettingsManager.hasSetting(
                    "streams.feature.subtitle-stream-default")) {
                tempVideo.selectSubtitleStream(SettingsManager.getIntVar(
                        "streams.feature.subtitle-stream-default"));
            } else {
                tempVideo.selectSubtitleStream(0);
            }
            tempVideo.setSubtitlesEnabled(false);
        }

        // A selected track named exactly "off" is swapped for the first other track, still hidden,
        // so a language track stays selected.
        if (tempVideo.getSubtitleStream().getName().equals("off")) {
            for (int z = 0; z < subtitles.length; z++) {
                if (!subtitles[z].getName().equals("off")) {
                    //select the first subtitle track
                    tempVideo.selectSubtitleStream(z);
                    tempVideo.setSubtitlesEnabled(false);
                    break;
                }
            }
        }

        DebugLog.log("Initialized Audio = " +
                     tempVideo.getCurrentAudioIndex() + ":" +
                     tempVideo.getAudioStream().getName());
        DebugLog.log("Initialized Subs = " +
                     tempVideo.getCurrentSubtitleIndex() + ":" +
                     tempVideo.getSubtitleStream().getName());
        DebugLog.log("Initialized SubtitlesDisplay = " +
                     tempVideo.isSubtitlingOn());
    }

    /**
     * Returns the first stream whose name contains audioName anywhere, not only as a prefix, or -1
     * when none does. Example: "eng" matches "engMain" at position 0 of the name.
     */
    private int findStreamIndex(AVStream[] streams, String audioName) {
        for (int z = 0; z < streams.length; z++) {
            if (streams[z].getName().indexOf(audioName) != -1) {
                {
                    return z;
                }
            }
        }
        return -1;
    }

}
