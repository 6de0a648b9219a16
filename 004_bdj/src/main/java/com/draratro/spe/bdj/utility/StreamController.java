/*
 * Drives disc playback: it plays the warning playlists before the feature, switches between the
 * feature, the menu and other named players, and picks audio and subtitle streams by name. Most
 * methods work on the player registered as "Feature" and read their stream and playlist lists from
 * Settings as comma-separated properties. Stream choices are also turned into indexes into the
 * button lists that the menus show. startPlayback() restores state from ResumeInfo registers and
 * saveResumeState() writes the same registers back, so the two must keep the same register numbers
 * and bit order. The static warningsPlayed flag, activeSource and stateFlags carry state between
 * these calls.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.media.AVStream;
import com.draratro.spe.bdj.media.AudioStream;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.media.MediaItem;
import com.draratro.spe.bdj.media.PlayerManager;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.media.SpecialFeaturePlayer;
import com.draratro.spe.bdj.media.StreamInfo;
import com.draratro.spe.bdj.media.WaitingPlayer;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Menu;

import java.util.ArrayList;

/**
 * Apart from the static warningsPlayed flag, all state here belongs to the instance, so callers
 * that need the same activeSource, startup values and flags must share one controller.
 */
public class StreamController
implements PlaybackController {
    /**
     * Read again from warnings.play-dutch-menu on every playWarnings() call. When it is true and
     * Settings.countryCode is "nld", the Dutch menu warning list is used and country warnings are
     * added for any subtitle language other than Dutch.
     */
    protected boolean playDutchMenu = false;
    /**
     * Read again from warnings.play-india-certificate on every playWarnings() call. When it is
     * true and the subtitle language is "hin", the menu warnings are skipped and the "c2_india"
     * list is used in their place.
     */
    protected boolean playIndiaCertificate = false;
    /**
     * Shared by every instance. playWarnings() sets it, startPlayback() restores it from register
     * 28, and saveResumeState() writes it back there, so warnings play at most once per saved
     * session.
     */
    public static boolean warningsPlayed = false;
    protected Menu menuPanel = null;
    protected int currentSubtitleIndex = 0;
    /**
     * 1 means the feature was playing and 0 means the menu was active. playVideo() and
     * playFeatureOnSource() set it, and resumeActiveSource() reads it.
     */
    protected int activeSource = 0;
    /**
     * Flat list of pairs in which entries 2k and 2k+1 stand in for each other. It stays empty
     * unless warnings.equivalent-playlist is set, and while it is empty addWarning() only checks
     * for exact duplicates.
     */
    protected String[] equivalentPlaylists = new String[0];
    /**
     * Restored from register 26 and used by jumpToStartupTitle() to choose where to start: 1 is
     * the feature, 2 to 5 are menu pages, and any other value means a normal start.
     */
    protected int startupStatus = 0;
    /**
     * Restored from register 46. Case 4 of jumpToStartupTitle() appends it to the special features
     * page name.
     */
    protected int startupSuffix = 0;
    /**
     * Restored from register 34 and passed as the title number to MenuConstants.setReturnTarget()
     * when jumping to a menu page.
     */
    protected int titleOffset = 0;
    /**
     * Flags addressed by index through setFlag() and getFlag(). The array starts with two slots,
     * grows on demand, is replaced by 32 slots when resumed, and is packed into register 48 on
     * save.
     */
    private boolean[] stateFlags = new boolean[2];

    /**
     * Adds a playlist id to the ordered warning list unless it is already there or its pair
     * partner is. For example, with pairs {"A","B"} and a list holding "B", adding "A" finds "A"
     * at index 0, checks its partner at index 1, sees "B" and returns without adding. Entries must
     * come in complete pairs for the partner lookups to stay inside the array.
     */
    protected void addWarning(ArrayList list, String playlist) {
        if (list.contains(playlist))
            return;
        // equivalent playlists come in pairs; skip this one if its partner is already queued
        for (int i = 0; i < this.equivalentPlaylists.length; ++i) {
            // Only the entry equal to the new playlist matters. On no match the loop runs to the
            // end and the playlist is added.
            if (!this.equivalentPlaylists[i].equals(playlist)) continue;
            // An even index has its partner at the next position and an odd index has it at the
            // previous one.
            if (i % 2 == 0) {
                if (!list.contains(this.equivalentPlaylists[i + 1])) continue;
                return;
            }
            if (!list.contains(this.equivalentPlaylists[i - 1])) continue;
            return;
        }
        // The order of insertion is the order in which the warnings play later.
        list.add(playlist);
    }

    /**
     * Collects warning playlist ids from the "warnings." properties in a fixed order (menu
     * warnings, then country warnings, then one disclaimer), and then plays each one through a
     * WaitingPlayer. The feature version n is stored and saved first. Any exception after that,
     * such as a subtitle name shorter than three characters, is logged and stops the remaining
     * warnings from being queued or played.
     */
    public void playWarnings(int n) {
        Logger.log("playWarnings");
        // The flag is set before anything plays, so callers that test warningsPlayed will not call
        // this again even if the steps below fail.
        warningsPlayed = true;
        Settings.setProperty("feature-version", new StringBuffer().append(n).toString());
        Settings.saveProperties();
        Logger.log("playWarnings");
        String prefix = "warnings.";
        try {
            // When the property is missing, the pair list from an earlier call, or the empty
            // default, stays in use.
            if (Settings.hasProperty(new StringBuffer(String.valueOf(prefix)).append("equivalent-playlist").toString())) {
                this.equivalentPlaylists = TextFormatter.split(Settings.getProperty(new StringBuffer(String.valueOf(prefix)).append("equivalent-playlist").toString()), ',');
            }
            // Compared as the literal string "true". play-mpaa below goes through
            // getBooleanProperty instead.
            if (Settings.getProperty(new StringBuffer(String.valueOf(prefix)).append("play-dutch-menu").toString()).equals("true")) {
                this.playDutchMenu = true;
            } else {
                this.playDutchMenu = false;
            }
            if (Settings.getProperty(new StringBuffer(String.valueOf(prefix)).append("play-india-certificate").toString()).equals("true")) {
                this.playIndiaCertificate = true;
            } else {
                this.playIndiaCertificate = false;
            }
            ArrayList warnings = new ArrayList();
            // The key is "c1_" plus the main language code. For example, mainLanguage "eng" reads
            // "warnings.c1_eng".
            String menuWarningsVar = new StringBuffer("c1_").append(Settings.mainLanguage).toString();
            if (this.playDutchMenu && Settings.countryCode.equals("nld")) {
                menuWarningsVar = "c1_nld";
            }
            boolean playMpaa = Settings.getBooleanProperty(new StringBuffer(String.valueOf(prefix)).append("play-mpaa").toString());
            // The first three characters of the Feature subtitle stream name serve as the language
            // code, so "fraDUB" gives "fra".
            String currentSubtitle = PlayerManager.getPlayer("Feature").getSubtitleStream().getName().substring(0, 3);
            Logger.log(new StringBuffer("warnings curSubtitle: ").append(currentSubtitle).toString());
            Logger.log(new StringBuffer("menuWarningsVar=").append(menuWarningsVar).toString());
            String[] menuWarnings = null;
            if (Settings.hasProperty(new StringBuffer(String.valueOf(prefix)).append(menuWarningsVar).toString())) {
                menuWarnings = TextFormatter.split(Settings.getProperty(new StringBuffer(String.valueOf(prefix)).append(menuWarningsVar).toString()), ',');
            }
            if (menuWarnings == null) {
                Logger.log("Internal error: Menu warning absent");
            } else if (!(this.playIndiaCertificate && currentSubtitle.equals("hin"))) {
                for (int i = 0; i < menuWarnings.length; ++i) {
                    // This skips exact duplicates before addWarning() applies its own duplicate
                    // and pair checks.
                    if (warnings.indexOf(menuWarnings[i]) != -1) continue;
                    this.addWarning(warnings, menuWarnings[i]);
                }
            }
            // Country warnings are added when the subtitle language differs from the main
            // language, or when Dutch mode is on in the Netherlands with non-Dutch subtitles. For
            // example, main "eng" with subtitle "fra" looks up "c2_fra".
            if (!Settings.mainLanguage.equals(currentSubtitle) || this.playDutchMenu && Settings.countryCode.equals("nld") && !"nld".equals(currentSubtitle)) {
                String countryWarningsVar = new StringBuffer("c2_").append(currentSubtitle).toString().toLowerCase();
                // The lowercased key is tried first and the key in its original case is the
                // fallback. For example, subtitle "FRA" tries "c2_fra" and then "c2_FRA".
                if (!Settings.hasProperty(new StringBuffer(String.valueOf(prefix)).append(countryWarningsVar).toString())) {
                    countryWarningsVar = new StringBuffer("c2_").append(currentSubtitle).toString();
                }
                // The India override replaces whichever key was chosen above, even if that key
                // exists.
                if (this.playIndiaCertificate && currentSubtitle.equals("hin")) {
                    countryWarningsVar = "c2_india";
                }
                if (Settings.hasProperty(new StringBuffer(String.valueOf(prefix)).append(countryWarningsVar).toString())) {
                    String[] countryWarnings = TextFormatter.split(Settings.getProperty(new StringBuffer(String.valueOf(prefix)).append(countryWarningsVar).toString()), ',');
                    for (int i = 0; i < countryWarnings.length; ++i) {
                        this.addWarning(warnings, countryWarnings[i]);
                    }
                }
            }
            // The disclaimer is a single playlist id, not a list. It is added only when
            // play-disclaimers is present and true and a d1_ entry exists for the subtitle
            // language.
            if (Settings.hasProperty(new StringBuffer(String.valueOf(prefix)).append("play-disclaimers").toString()) && Settings.getBooleanProperty(new StringBuffer(String.valueOf(prefix)).append("play-disclaimers").toString())) {
                Logger.log(new StringBuffer("Warnings play Disclaimers: d1_").append(currentSubtitle).toString());
                if (Settings.hasProperty(new StringBuffer(String.valueOf(prefix)).append("d1_").append(currentSubtitle).toString())) {
                    this.addWarning(warnings, Settings.getProperty(new StringBuffer(String.valueOf(prefix)).append("d1_").append(currentSubtitle).toString()));
                } else {
                    Logger.log(new StringBuffer("Disclaimer ").append(prefix).append("d1_").append(currentSubtitle).append(" not found.").toString());
                }
            } else {
                Logger.log("Not playing Disclaimers");
            }
            // The token "mpaa" in the list stands for the playlist named by warnings.mpaa. It is
            // played at most once and only when play-mpaa is true; every other entry is used as a
            // playlist id directly.
            boolean mpaaPlayed = false;
            for (int i = 0; i < warnings.size(); ++i) {
                String playlist = (String)warnings.get(i);
                if (playlist.equals("mpaa")) {
                    if (!mpaaPlayed && playMpaa) {
                        mpaaPlayed = true;
                        playlist = Settings.getProperty(new StringBuffer(String.valueOf(prefix)).append("mpaa").toString());
                        Logger.log(new StringBuffer("Playing warning PL ").append(playlist).toString());
                        new WaitingPlayer(new StringBuffer("bd://PLAYLIST:").append(playlist).toString(), Settings.playerOptions).play();
                    }
                } else {
                    Logger.log(new StringBuffer("Playing warning PL ").append(playlist).toString());
                    // Other entries play in list order, each through its own WaitingPlayer built
                    // with the shared player options.
                    new WaitingPlayer(new StringBuffer("bd://PLAYLIST:").append(playlist).toString(), Settings.playerOptions).play();
                }
            }
        }
        catch (Exception e) {
            Logger.log(new StringBuffer("PlayWarnings: ").append(e).toString());
        }
    }

    /**
     * Starts the Feature player at version n. A new version is selected and rewound to zero, with
     * warnings first if they have not played. For the same version, warnings play only if the
     * feature has not started yet, so resuming a started feature skips them. feature-version is
     * set here but saved only inside playWarnings(), and any exception is logged.
     */
    public void playFeature(int n) {
        FeaturePlayer featurePlayer = (FeaturePlayer)PlayerManager.getPlayer("Feature");
        // The screen is cleared and menu focus is moved before any warning or feature playback
        // begins.
        Display.fillScreen(Display.clearColor);
        MenuConstants.focusLastChildPage();
        Settings.setProperty("feature-version", Integer.toString(n));
        try {
            // Version comparison decides between restarting from zero and continuing the current
            // position.
            if (((FeaturePlayer)featurePlayer).getVersion() != n) {
                featurePlayer.setVersion(n);
                ((MediaItem)featurePlayer).seekTo(0L);
                if (!warningsPlayed) {
                    this.playWarnings(n);
                }
                ((MediaItem)featurePlayer).play();
            } else {
                // For an unchanged version the rewind is skipped, so play() continues from the
                // current position.
                if (!((MediaItem)featurePlayer).isStarted() && !warningsPlayed) {
                    this.playWarnings(n);
                }
                ((MediaItem)featurePlayer).play();
            }
        }
        catch (Exception e) {
            Logger.log(new StringBuffer("PlayFeature ").append(e).toString());
        }
    }

    /**
     * This works like playFeature, but the playback target is the named player, while the version
     * change still applies to the Feature player. The feature is stopped and its resources
     * released before the new player starts.
     */
    public void playFeatureOnSource(String playerName, int n) {
        FeaturePlayer featurePlayer = (FeaturePlayer)PlayerManager.getPlayer("Feature");
        MediaItem mediaItem = PlayerManager.getPlayer(playerName);
        // Only the feature is stopped here; when the menu is active it is left as it is, and only
        // activeSource records it.
        if (PlayerManager.isFeatureActive()) {
            ((MediaItem)featurePlayer).stopPlayback();
            featurePlayer.releaseResources();
            // activeSource records what resumeActiveSource() should return to: 1 means feature, 0 means menu.
            this.setActiveSource(1);
        } else if (PlayerManager.isMenuActive()) {
            this.setActiveSource(0);
        }
        Display.fillScreen(Display.clearColor);
        MenuConstants.focusLastChildPage();
        try {
            // The version, warning and started checks all look at the Feature player, even though
            // the named player is the one that plays.
            if (((FeaturePlayer)featurePlayer).getVersion() != n) {
                featurePlayer.setVersion(n);
                ((MediaItem)featurePlayer).seekTo(0L);
                if (!warningsPlayed) {
                    this.playWarnings(n);
                }
                mediaItem.play();
            } else {
                if (!((MediaItem)featurePlayer).isStarted() && !warningsPlayed) {
                    this.playWarnings(n);
                }
                mediaItem.play();
            }
        }
        catch (Exception e) {
            Logger.log(new StringBuffer("PlayFeature ").append(e).toString());
        }
    }

    /**
     * After the audio switch, if subtitles are off or showing only a DUB or DUMMY track, the "off"
     * selection runs again so the hidden subtitle track follows the new audio language. Exceptions
     * are logged.
     */
    public void changeFeatureAudioStream(int n) {
        try {
            PlayerManager.getPlayer("Feature").setAudioStream(n);
            if (!this.hasRealSubtitles()) {
                this.changeFeatureSubtitleStream(this.getFeatureSubsOffButtonIndex());
            }
        }
        catch (Exception e) {
            Logger.log(new StringBuffer("Patching.changeFeatureAudioStream ").append(e).toString());
        }
    }

    /**
     * A subtitle counts as real only when display is enabled and the current stream name does not
     * end in "DUB" or "DUMMY", because those tracks are picked to follow the audio rather than
     * chosen by the viewer.
     */
    protected boolean hasRealSubtitles() {
        MediaItem mediaItem = PlayerManager.getPlayer("Feature");
        if (!mediaItem.isSubtitleEnabled()) {
            return false;
        }
        if (mediaItem.getSubtitleStream().getName().endsWith("DUB")) {
            return false;
        }
        if (mediaItem.getSubtitleStream().getName().endsWith("DUMMY")) {
            return false;
        }
        return true;
    }

    /**
     * n indexes Settings.featureSubtitleNames. An entry starting with "off" picks a track tied to
     * the audio language, tried in this order: the plain code (for example "fra"), then "fraDUB",
     * then "fraDUMMY". Any other entry enables subtitles and selects stream n directly, which
     * assumes that button positions match stream indexes.
     */
    public void changeFeatureSubtitleStream(int n) {
        try {
            MediaItem mediaItem;
            mediaItem = PlayerManager.getPlayer("Feature");
            if (Settings.featureSubtitleNames[n].substring(0, 3).equals("off")) {
                boolean found;
                // The audio language is the first three characters of the current audio name, so
                // "fraComm1" gives "fra".
                String audioLanguage = mediaItem.getAudioStream().getName().substring(0, 3);
                // Indexes found here are positions in Settings.subtitleStreams and are passed
                // straight to the Feature player.
                StreamInfo[] subtitleStreams = Settings.subtitleStreams;
                found = false;
                for (int i = 0; i < subtitleStreams.length; ++i) {
                    if (audioLanguage == null || !audioLanguage.equals(subtitleStreams[i].getName())) continue;
                    mediaItem.setSubtitleStream(i);
                    found = true;
                    break;
                }
                if (!found) {
                    String dubName = new StringBuffer(String.valueOf(audioLanguage)).append("DUB").toString();
                    for (int i = 0; i < subtitleStreams.length; ++i) {
                        if (dubName == null || !dubName.equals(subtitleStreams[i].getName())) continue;
                        mediaItem.setSubtitleStream(i);
                        found = true;
                        // A DUB match enables display and returns at once, skipping the disable
                        // below, so the dub track stays on screen.
                        mediaItem.setSubtitlesEnabled(true);
                        return;
                    }
                }
                if (!found) {
                    String dummyName = new StringBuffer(String.valueOf(audioLanguage)).append("DUMMY").toString();
                    for (int i = 0; i < subtitleStreams.length; ++i) {
                        if (dummyName == null || !dummyName.equals(subtitleStreams[i].getName())) continue;
                        mediaItem.setSubtitleStream(i);
                        found = true;
                        break;
                    }
                }
                // This point is reached after a plain-language match, a DUMMY match or no match at
                // all. With no match the previous stream stays selected but hidden.
                mediaItem.setSubtitlesEnabled(false);
            } else {
                mediaItem.setSubtitlesEnabled(true);
                mediaItem.setSubtitleStream(n);
            }
        }
        catch (Exception e) {
            Logger.log(new StringBuffer("Patching.changeFeatureSubtitleStream ").append(e).toString());
        }
    }

    /**
     * Returns false without doing anything when the named player is already the current one.
     * Otherwise it syncs a SpecialFeaturePlayer secondary player, stops and releases the feature
     * if it was active, records the source for resumeActiveSource(), and returns the result of
     * play() on the named player.
     */
    public boolean playVideo(String playerName) {
        if (playerName.equals(PlayerManager.getCurrentPlayerName())) {
            return false;
        }
        MediaItem featurePlayer = (FeaturePlayer)PlayerManager.getPlayer("Feature");
        MediaItem mediaItem = PlayerManager.getPlayer(playerName);
        MenuConstants.focusLastChildPage();
        if (PlayerManager.hasSecondaryPlayer()) {
            MediaItem secondaryPlayer = PlayerManager.getSecondaryPlayer();
            if (secondaryPlayer instanceof SpecialFeaturePlayer) {
                ((SpecialFeaturePlayer)secondaryPlayer).syncVideo();
            }
        }
        if (PlayerManager.isFeatureActive()) {
            featurePlayer.stopPlayback();
            featurePlayer.releaseResources();
            this.setActiveSource(1);
        } else if (PlayerManager.isMenuActive()) {
            this.setActiveSource(0);
        }
        return mediaItem.play();
    }

    /**
     * Copies the source's audio and subtitle choice onto the target by matching stream names, in
     * stages. First it matches audio by full name and then by language code. If no audio matches,
     * it looks for a subtitle in the audio language. Then come PIP subtitle tracks, then the
     * source subtitle by name and by language code. If none of these match, the first non-"off"
     * subtitle is selected with display disabled. When no audio match is found, the target keeps
     * its current audio stream.
     */
    public void mirrorStreams(MediaItem target, MediaItem source) {
        boolean matched = false;
        String sourceAudioLanguage = null;
        boolean audioMatched = false;
        AudioStream[] sourceAudioStreams = source.getAudioStreams();
        if (sourceAudioStreams != null && sourceAudioStreams.length > 0) {
            // This is the language of the source's first audio stream, not of the selected one.
            // Later steps use it to decide whether a subtitle is needed for audio in another
            // language.
            sourceAudioLanguage = sourceAudioStreams[0].getName().substring(0, 3);
        }
        String subtitleName = source.getSubtitleStream().getName();
        String audioName = source.getAudioStream().getName();
        AudioStream[] targetAudioStreams = target.getAudioStreams();
        StreamInfo[] targetSubtitleStreams = target.getSubtitleStreams();
        for (int i = 0; i < targetAudioStreams.length; ++i) {
            if (!audioName.equals(targetAudioStreams[i].getName())) continue;
            target.setAudioStream(i);
            matched = true;
            audioMatched = true;
            break;
        }
        if (!matched) {
            // From here on audioName holds only the three-letter code, so the checks that follow
            // compare language codes.
            audioName = audioName.substring(0, 3);
            for (int i = 0; i < targetAudioStreams.length; ++i) {
                if (!audioName.equals(targetAudioStreams[i].getName())) continue;
                target.setAudioStream(i);
                matched = true;
                audioMatched = true;
                break;
            }
        }
        if (!matched) {
            for (int i = 0; i < targetSubtitleStreams.length; ++i) {
                // A subtitle named with the audio language code stands in for the missing audio
                // language.
                if (!audioName.equals(targetSubtitleStreams[i].getName())) continue;
                target.setSubtitleStream(i);
                if (source.isSubtitleEnabled()) {
                    target.setSubtitlesEnabled(true);
                } else if (!target.getSubtitleStream().getName().substring(0, 3).equals(sourceAudioLanguage)) {
                    target.setSubtitlesEnabled(true);
                } else {
                    target.setSubtitlesEnabled(false);
                }
                matched = true;
                break;
            }
            if (!matched) {
                // subtitleName stays shortened for every later stage, so the PIP and exact-name
                // checks below then compare language codes only.
                subtitleName = subtitleName.substring(0, 3);
                for (int i = 0; i < targetSubtitleStreams.length; ++i) {
                    if (!subtitleName.equals(targetSubtitleStreams[i].getName())) continue;
                    target.setSubtitleStream(i);
                    if (source.isSubtitleEnabled()) {
                        target.setSubtitlesEnabled(true);
                    } else if (!target.getSubtitleStream().getName().substring(0, 3).equals(sourceAudioLanguage)) {
                        target.setSubtitlesEnabled(true);
                    } else {
                        target.setSubtitlesEnabled(false);
                    }
                    matched = true;
                    break;
                }
            }
        } else {
            // After an audio match the flag is cleared so that the subtitle stages below still
            // run.
            matched = false;
        }
        boolean hasPip = false;
        for (int i = 0; i < targetSubtitleStreams.length; ++i) {
            // The PIP stages run only if any target subtitle name contains "PIP".
            if (targetSubtitleStreams[i].getName().indexOf("PIP") == -1) continue;
            hasPip = true;
            break;
        }
        if (hasPip) {
            boolean hasEngPip = false;
            for (int i = 0; i < targetSubtitleStreams.length; ++i) {
                if (!targetSubtitleStreams[i].getName().equals("engPIP")) continue;
                hasEngPip = true;
                break;
            }
            // The audio-language PIP track is tried when the target has no "engPIP" track or the
            // audio was not matched. For example, audio "fra" looks for "fraPIP" and enables it.
            if (!hasEngPip || !audioMatched) {
                String audioPip = new StringBuffer(String.valueOf(audioName.substring(0, 3))).append("PIP").toString();
                for (int i = 0; i < targetSubtitleStreams.length; ++i) {
                    if (!audioPip.equals(targetSubtitleStreams[i].getName())) continue;
                    target.setSubtitleStream(i);
                    target.setSubtitlesEnabled(true);
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                // If no audio-based PIP track was picked, the subtitle-language PIP track is used,
                // with display following the source setting.
                String subtitlePip = new StringBuffer(String.valueOf(subtitleName.substring(0, 3))).append("PIP").toString();
                for (int i = 0; i < targetSubtitleStreams.length; ++i) {
                    if (!subtitlePip.equals(targetSubtitleStreams[i].getName())) continue;
                    target.setSubtitleStream(i);
                    if (source.isSubtitleEnabled()) {
                        target.setSubtitlesEnabled(true);
                    } else {
                        target.setSubtitlesEnabled(false);
                    }
                    matched = true;
                    break;
                }
            }
        }
        // Reached whenever nothing has matched yet, which includes every audio-matched case
        // because of the reset above.
        if (!matched) {
            for (int i = 0; i < targetSubtitleStreams.length; ++i) {
                if (!subtitleName.equals(targetSubtitleStreams[i].getName())) continue;
                target.setSubtitleStream(i);
                if (source.isSubtitleEnabled()) {
                    target.setSubtitlesEnabled(true);
                } else {
                    target.setSubtitlesEnabled(false);
                }
                matched = true;
                break;
            }
            if (!matched) {
                String subtitleLanguage = subtitleName.substring(0, 3);
                for (int i = 0; i < targetSubtitleStreams.length; ++i) {
                    if (!subtitleLanguage.equals(targetSubtitleStreams[i].getName())) continue;
                    target.setSubtitleStream(i);
                    if (source.isSubtitleEnabled()) {
                        target.setSubtitlesEnabled(true);
                    } else {
                        target.setSubtitlesEnabled(false);
                    }
                    matched = true;
                    break;
                }
            }
        }
        // Fallback: the first subtitle not named "off" is selected and hidden. If all are "off" or
        // the list is empty, only the display is disabled.
        if (!matched) {
            Logger.log("NO Match Found, set to first stream");
            for (int i = 0; i < targetSubtitleStreams.length; ++i) {
                if (targetSubtitleStreams[i].getName().equals("off")) continue;
                target.setSubtitleStream(i);
                break;
            }
            target.setSubtitlesEnabled(false);
            return;
        }
    }

    /**
     * Gives the audio button to highlight. With commentary audio on, it finds the stream whose
     * name equals the three-letter code of the current track, so "engComm1" highlights the index
     * of "eng", or 0 if there is none. Otherwise it returns the player's audio index. On an
     * exception it returns the current value of n without logging.
     */
    public int getFeatureAudioButtonIndex() {
        int n = 0;
        try {
            MediaItem mediaItem = PlayerManager.getPlayer("Feature");
            AudioStream[] audioStreams = mediaItem.getAudioStreams();
            String audioLanguage = mediaItem.getAudioStream().getName().substring(0, 3);
            if (this.isCommentaryAudioOn()) {
                for (int i = 0; i < audioStreams.length; ++i) {
                    if (!audioStreams[i].getName().equals(audioLanguage)) continue;
                    n = i;
                    break;
                }
            } else {
                n = mediaItem.getAudioIndex();
            }
        }
        catch (Exception e) {
            return n;
        }
        Logger.log(new StringBuffer("getFeatureAudioButtonIndex ").append(n).toString());
        return n;
    }

    public int getAudioButtonIndex() {
        if (this.isCommentaryAudioOn()) {
            // -1 tells the caller to highlight no audio button while commentary audio is playing.
            return -1;
        }
        return this.getFeatureAudioButtonIndex();
    }

    /**
     * Returns an index into Settings.featureSubtitleNames. Without real subtitles it returns the
     * "off" button. With commentary subtitles it returns the first entry that shares the language
     * code but has a different name, so "fraComm1" maps to an entry such as "fra". Otherwise it
     * returns the player's subtitle index, which assumes that button positions match stream
     * positions.
     */
    public int getFeatureSubtitleButtonIndex() {
        int subsOffIndex = this.getFeatureSubsOffButtonIndex();
        MediaItem mediaItem = PlayerManager.getPlayer("Feature");
        int subtitleIndex = mediaItem.getSubtitleIndex();
        mediaItem.isSubtitleEnabled();
        if (!this.hasRealSubtitles()) {
            Logger.log("getActiveSubtitle(): Subs Off");
            return subsOffIndex;
        }
        if (this.isCommentarySubtitlesOn()) {
            Logger.log("getActiveSubtitle():Commentary Subs On");
            try {
                String commentarySubtitle = PlayerManager.getPlayer("Feature").getSubtitleStream().getName();
                Logger.log(new StringBuffer("getActiveSubtitle() Comm Sub Language = ").append(commentarySubtitle).toString());
                for (int i = 0; i < Settings.featureSubtitleNames.length; ++i) {
                    String featureSubtitle = Settings.featureSubtitleNames[i];
                    if (!featureSubtitle.substring(0, 3).equals(commentarySubtitle.substring(0, 3)) || featureSubtitle.equals(commentarySubtitle)) continue;
                    return i;
                }
                return subsOffIndex;
            }
            catch (Exception e) {
                Logger.log(e.toString());
                return subsOffIndex;
            }
        }
        Logger.log("getActiveSubtitle(): Regular Subs On");
        return subtitleIndex;
    }

    public int getSubtitleButtonIndex() {
        if (this.isCommentarySubtitlesOn()) {
            // -1 tells the caller to highlight no subtitle button while a commentary subtitle is
            // shown.
            return -1;
        }
        return this.getFeatureSubtitleButtonIndex();
    }

    /**
     * Returns the first entry whose name starts with "off". If there is none, or an entry shorter
     * than three characters throws before a match, it logs and returns 0.
     */
    public int getFeatureSubsOffButtonIndex() {
        try {
            int n;
            for (n = 0; n < Settings.featureSubtitleNames.length; ++n) {
                if (!Settings.featureSubtitleNames[n].substring(0, 3).equals("off")) continue;
                return n;
            }
        }
        catch (Exception e) {
        }
        Logger.log("Cannot find the feature Subs Off Button Index");
        return 0;
    }

    /**
     * Maps the Feature subtitle onto the special-feature subtitle button list, first by full name
     * and then by language code, so "spaDUB" can match "spa". It returns the "off" button when
     * display is disabled, nothing matches or an exception occurs. The "off" lookup runs before
     * the try block, so an exception from it reaches the caller.
     */
    public int getAVSubtitlesButtonIndex() {
        int n = this.getAVSubsOffButtonIndex();
        try {
            MediaItem mediaItem = PlayerManager.getPlayer("Feature");
            String subtitleName = mediaItem.getSubtitleStream().getName();
            Logger.log(new StringBuffer("getAVSubtitlesButtonIndex:Current Sub = ").append(subtitleName).toString());
            String[] subtitleButtons = TextFormatter.split(Settings.getProperty("streams.buttons.special-feature-subtitle-streams"), ',');
            if (!mediaItem.isSubtitleEnabled()) {
                Logger.log("getAVSubtitlesButtonIndex:Subs are off");
                return n;
            }
            for (int i = 0; i < subtitleButtons.length; ++i) {
                if (!subtitleName.equals(subtitleButtons[i])) continue;
                Logger.log(new StringBuffer("getAVSubtitlesButtonIndex:Matched: ").append(subtitleButtons[i]).append(" Index=").append(i).toString());
                return i;
            }
            String subtitleLanguage = subtitleName.substring(0, 3);
            for (int i = 0; i < subtitleButtons.length; ++i) {
                if (!subtitleLanguage.equals(subtitleButtons[i])) continue;
                Logger.log(new StringBuffer("getAVSubtitlesButtonIndex:Matched: ").append(subtitleButtons[i]).append(" Index=").append(i).toString());
                return i;
            }
        }
        catch (Exception e) {
            Logger.log(new StringBuffer("Cannot get feature subStream ").append(e.toString()).toString());
            return n;
        }
        return n;
    }

    /**
     * Unlike getAVSubtitlesButtonIndex, this matches the exact name only and returns -1 when there is no
     * match.
     */
    public int getExactAVSubtitlesButtonIndex() {
        // The "off" index is still returned when display is disabled or on an exception; only an
        // enabled subtitle with no exact match gives -1.
        int n = this.getAVSubsOffButtonIndex();
        try {
            MediaItem mediaItem = PlayerManager.getPlayer("Feature");
            String subtitleName = mediaItem.getSubtitleStream().getName();
            String[] subtitleButtons = TextFormatter.split(Settings.getProperty("streams.buttons.special-feature-subtitle-streams"), ',');
            if (!mediaItem.isSubtitleEnabled()) {
                Logger.log("getAVSubtitlesButtonIndex:Subs are off");
                return n;
            }
            for (int i = 0; i < subtitleButtons.length; ++i) {
                if (!subtitleName.equals(subtitleButtons[i])) continue;
                Logger.log(new StringBuffer("getAVSubtitlesButtonIndex:Matched: ").append(subtitleButtons[i]).append(" Index=").append(i).toString());
                return i;
            }
        }
        catch (Exception e) {
            Logger.log(new StringBuffer("Cannot get feature subStream ").append(e.toString()).toString());
            return n;
        }
        return -1;
    }

    /**
     * Matches "off" as a prefix of each special-feature button name and falls back to 0. An entry
     * shorter than three characters throws from here to the caller.
     */
    public int getAVSubsOffButtonIndex() {
        String[] subtitleButtons = TextFormatter.split(Settings.getProperty("streams.buttons.special-feature-subtitle-streams"), ',');
        for (int i = 0; i < subtitleButtons.length; ++i) {
            if (!subtitleButtons[i].substring(0, 3).equals("off")) continue;
            return i;
        }
        Logger.log("Cannot find the AV Subs Off Button Index");
        return 0;
    }

    /**
     * Maps the Feature subtitle onto the commentary subtitle buttons, first by full name and then
     * by comparing the first three characters of each button. It returns the "off" button when
     * display is disabled, nothing matches or an exception occurs.
     */
    public int getCommentarySubtitlesButtonIndex() {
        int n = this.getCommentarySubsOffButtonIndex();
        try {
            MediaItem mediaItem = PlayerManager.getPlayer("Feature");
            String subtitleName = mediaItem.getSubtitleStream().getName();
            String[] commentaryButtons = TextFormatter.split(Settings.getProperty("streams.buttons.commentary-subtitle-streams"), ',');
            if (mediaItem.isSubtitleEnabled()) {
                Logger.log("getCommentarySubtitlesButtonIndex:Feature Subs On");
                Logger.log("getCommentarySubtitlesButtonIndex:Check for Comm Subs");
                for (int i = 0; i < commentaryButtons.length; ++i) {
                    if (!commentaryButtons[i].equals(subtitleName)) continue;
                    return i;
                }
                String subtitleLanguage = subtitleName.substring(0, 3);
                for (int i = 0; i < commentaryButtons.length; ++i) {
                    if (!commentaryButtons[i].substring(0, 3).equals(subtitleLanguage)) continue;
                    return i;
                }
            }
            Logger.log("getCommentarySubtitlesButtonIndex:Subs are off or not on a commentary sub, show subs off");
            return n;
        }
        catch (Exception e) {
            Logger.log(new StringBuffer("Cannot get feature subStream ").append(e.toString()).toString());
            return n;
        }
    }

    /**
     * Exact match only. It returns the "off" button when display is disabled, and -1 when an
     * enabled subtitle matches no button or an exception occurs.
     */
    public int getExactCommentarySubtitlesButtonIndex() {
        int n = this.getCommentarySubsOffButtonIndex();
        try {
            MediaItem mediaItem = PlayerManager.getPlayer("Feature");
            String subtitleName = mediaItem.getSubtitleStream().getName();
            String[] commentaryButtons = TextFormatter.split(Settings.getProperty("streams.buttons.commentary-subtitle-streams"), ',');
            if (mediaItem.isSubtitleEnabled()) {
                for (int i = 0; i < commentaryButtons.length; ++i) {
                    if (!commentaryButtons[i].equals(subtitleName)) continue;
                    return i;
                }
                Logger.log("getCommentarySubtitlesButtonIndex:Subs are off or not on a commentary sub, show subs off");
                return -1;
            }
            return n;
        }
        catch (Exception e) {
            Logger.log(new StringBuffer("Cannot get feature subStream ").append(e.toString()).toString());
            return -1;
        }
    }

    /**
     * Unlike the feature and special-feature lookups, this needs an entry exactly equal to "off".
     * If there is none it returns 0.
     */
    public int getCommentarySubsOffButtonIndex() {
        String[] commentaryButtons = TextFormatter.split(Settings.getProperty("streams.buttons.commentary-subtitle-streams"), ',');
        for (int i = 0; i < commentaryButtons.length; ++i) {
            if (!commentaryButtons[i].equals("off")) continue;
            return i;
        }
        Logger.log("Cannot find commentary subs off button index, defaulting to 0");
        return 0;
    }

    /**
     * Both this and getSpeed() return 0 whatever the player state.
     */
    public int getRepeatMode() {
        return 0;
    }

    public int getSpeed() {
        return 0;
    }

    /**
     * n indexes the special-feature subtitle buttons. The button's name is looked up in
     * featureSubtitleNames and applied to the Feature through changeFeatureSubtitleStream(), so an
     * "off" entry follows the audio language. A secondary player then gets the same name: disabled
     * for "off", selected and shown on an exact match, selected but hidden on a language-code
     * match, and set to subtitle fallback 1 with display hidden otherwise.
     */
    public void setAVSubtitles(int n) {
        try {
            String subtitleName = TextFormatter.split(Settings.getProperty("streams.buttons.special-feature-subtitle-streams"), ',')[n];
            int featureIndex = -1;
            for (int i = 0; i < Settings.featureSubtitleNames.length; ++i) {
                if (!subtitleName.equals(Settings.featureSubtitleNames[i])) continue;
                featureIndex = i;
                break;
            }
            if (featureIndex == -1) {
                Logger.log("ERROR: Cannot find the added value sub stream name in the feature sub stream");
                return;
            }
            // The Feature change happens before any secondary player is touched, so it takes
            // effect even if the secondary steps fail.
            this.changeFeatureSubtitleStream(featureIndex);
            if (PlayerManager.hasSecondaryPlayer()) {
                // This inner try logs its own failure, so a secondary player error does not reach
                // the outer handler.
                try {
                    MediaItem mediaItem = PlayerManager.getSecondaryPlayer();
                    StreamInfo[] subtitleStreams = mediaItem.getSubtitleStreams();
                    if (subtitleStreams == null) {
                        return;
                    }
                    for (int i = 0; i < subtitleStreams.length; ++i) {
                        Logger.log(new StringBuffer("Nimbus setAVSubtitles ").append(subtitleStreams[i].getName()).append(":").append(subtitleStreams[i].getIndex()).toString());
                    }
                    // This is an exact comparison with "off", while the Feature side treats any
                    // name starting with "off" as off.
                    if (subtitleName.equals("off")) {
                        mediaItem.setSubtitlesEnabled(false);
                        return;
                    }
                    boolean found = false;
                    for (int i = 0; i < subtitleStreams.length; ++i) {
                        if (!subtitleStreams[i].getName().equals(subtitleName)) continue;
                        mediaItem.setSubtitleStream(i);
                        mediaItem.setSubtitlesEnabled(true);
                        found = true;
                        break;
                    }
                    if (!found) {
                        subtitleName = subtitleName.substring(0, 3);
                        for (int i = 0; i < subtitleStreams.length; ++i) {
                            if (!subtitleStreams[i].getName().equals(subtitleName)) continue;
                            mediaItem.setSubtitleStream(i);
                            mediaItem.setSubtitlesEnabled(false);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        mediaItem.setSubtitleFallback(1);
                        mediaItem.setSubtitlesEnabled(false);
                    }
                }
                catch (Exception e) {
                    Logger.log("Exception getting BDJVideo");
                }
            }
        }
        catch (Exception e) {
            Logger.log(new StringBuffer("SF subs page: Cannot change subtitle stream").append(e.toString()).toString());
        }
    }

    /**
     * n indexes the commentary subtitle buttons. On the "off" button, display is simply disabled
     * when commentary audio is on, keeping the current track, and otherwise the feature "off"
     * logic runs. A secondary player with subtitle streams is disabled as well. Any other button
     * selects the matching feature subtitle and turns commentary on.
     */
    public void setCommentarySubtitles(int n) {
        try {
            MediaItem mediaItem = PlayerManager.getPlayer("Feature");
            if (n == this.getCommentarySubsOffButtonIndex()) {
                if (this.isCommentaryAudioOn()) {
                    mediaItem.setSubtitlesEnabled(false);
                } else {
                    this.changeFeatureSubtitleStream(this.getFeatureSubsOffButtonIndex());
                }
                if (PlayerManager.hasSecondaryPlayer()) {
                    MediaItem secondaryPlayer = PlayerManager.getSecondaryPlayer();
                    if (secondaryPlayer.getSubtitleStreams() == null) {
                        return;
                    }
                    secondaryPlayer.setSubtitlesEnabled(false);
                }
                return;
            }
            String subtitleName = TextFormatter.split(Settings.getProperty("streams.buttons.commentary-subtitle-streams"), ',')[n];
            int featureIndex = -1;
            for (int i = 0; i < Settings.featureSubtitleNames.length; ++i) {
                // The loop has no break, so when a name appears more than once the last matching
                // index is used.
                if (!subtitleName.equals(Settings.featureSubtitleNames[i])) continue;
                featureIndex = i;
            }
            if (featureIndex == -1) {
                Logger.log("ERROR: Cannot find the commentary sub stream name in the feature sub stream");
                return;
            }
            mediaItem.setSubtitleIndex(featureIndex);
            mediaItem.setCommentaryOn(true);
            if (PlayerManager.hasSecondaryPlayer()) {
                MediaItem secondaryPlayer = PlayerManager.getSecondaryPlayer();
                if (secondaryPlayer.getSubtitleStreams() == null) {
                    return;
                }
                // The secondary player is matched by language code against Settings.subtitleNames.
                // Every matching index is applied in turn, so the last match ends up selected.
                String subtitleLanguage = mediaItem.getSubtitleStream().getName().substring(0, 3);
                for (int i = 0; i < Settings.subtitleNames.length; ++i) {
                    if (!subtitleLanguage.equals(Settings.subtitleNames[i])) continue;
                    secondaryPlayer.setSubtitlesEnabled(true);
                    secondaryPlayer.setSubtitleStream(i);
                }
            }
        }
        catch (Exception e) {
            Logger.log(new StringBuffer("SF Com Subs: Cannot get feature streams").append(e.toString()).toString());
        }
    }

    public void setSubtitle(int n) {
    }

    /**
     * Despite the name, this is a parental check. When Settings.isParentalAllowed() is false it
     * plays the playlist named by streams.playlist.parental and returns false; otherwise it
     * returns true without touching any player.
     */
    public boolean isPlaying() {
        if (!Settings.isParentalAllowed()) {
            try {
                new WaitingPlayer(new StringBuffer("bd://PLAYLIST:").append(Settings.getProperty("streams.playlist.parental")).toString(), Settings.playerOptions).play();
            }
            catch (Exception e) {
                Logger.log(e.toString());
            }
            return false;
        }
        return true;
    }

    /**
     * Works as a region check in the same way: when the region is not allowed it plays
     * streams.playlist.region and returns false, and otherwise returns true.
     */
    public boolean isPaused() {
        if (!Settings.isRegionAllowed()) {
            try {
                new WaitingPlayer(new StringBuffer("bd://PLAYLIST:").append(Settings.getProperty("streams.playlist.region")).toString(), Settings.playerOptions).play();
            }
            catch (Exception e) {
                Logger.log(e.toString());
            }
            return false;
        }
        return true;
    }

    /**
     * With n of 0, commentary is turned off, but only if the current audio name contains "Comm";
     * commentary subtitles are dropped too if the subtitle name contains "Comm". With n of 1 or
     * more, button n-1 of the commentary audio list is found in Settings.audioNames and applied.
     * The method then looks for a subtitle with the current subtitle language plus the commentary
     * suffix. Exceptions are logged.
     */
    public void setAudioCommentary(int n) {
        if (n == 0) {
            try {
                MediaItem mediaItem = PlayerManager.getPlayer("Feature");
                if (mediaItem.getAudioStream().getName().indexOf("Comm") == -1) {
                    return;
                }
                mediaItem.disableCommentaryAudio();
                if (mediaItem.getSubtitleStream().getName().indexOf("Comm") != -1) {
                    mediaItem.disableCommentarySubtitles();
                }
            }
            catch (Exception e) {
                Logger.log(new StringBuffer("setAudioCommentary:").append(e.toString()).toString());
            }
        } else {
            try {
                MediaItem mediaItem = PlayerManager.getPlayer("Feature");
                // These indexes and the name are read before any change so that the original
                // subtitle can be restored below.
                int audioIndex = mediaItem.getAudioIndex();
                int subtitleIndex = mediaItem.getSubtitleIndex();
                String subtitleName = mediaItem.getSubtitleStream().getName();
                if (mediaItem.getAudioStream().getName().indexOf("Comm") == -1) {
                    mediaItem.setAudioIndex(audioIndex);
                }
                String commentaryAudio = TextFormatter.split(Settings.getProperty("streams.buttons.commentary-audio-streams"), ',')[n - 1];
                // The suffix is whatever follows the three-letter code. For example, "engComm1"
                // gives "Comm1", and a current subtitle "fra" then looks for "fraComm1".
                String commentarySuffix = commentaryAudio.substring(3);
                int commentaryIndex = -1;
                for (int i = 0; i < Settings.audioNames.length; ++i) {
                    if (!Settings.audioNames[i].equals(commentaryAudio)) continue;
                    commentaryIndex = i;
                    break;
                }
                if (commentaryIndex == -1) {
                    Logger.log("ERROR Turning on audio commentary. Audio stream not found in the feature.");
                    return;
                }
                mediaItem.setCommentaryAudioIndex(commentaryIndex);
                mediaItem.getSubtitleStreams();
                Logger.log("setAudioCommentary: Try to match commentary subs to feature subs");
                Logger.log(new StringBuffer("setAudioCommentary: Feature sub name =").append(subtitleName).toString());
                for (int i = 0; i < Settings.featureSubtitleNames.length; ++i) {
                    if (!Settings.featureSubtitleNames[i].equals(new StringBuffer(String.valueOf(subtitleName.substring(0, 3))).append(commentarySuffix).toString())) continue;
                    Logger.log(new StringBuffer("setAudioCommentary: Matching commentary subs found, setting index ").append(i).toString());
                    // When the current subtitle is not already a commentary track, its saved index
                    // is restored and applied before the commentary subtitle is chosen.
                    if (subtitleName.indexOf("Comm") == -1) {
                        mediaItem.restoreSubtitleIndex(subtitleIndex);
                        mediaItem.isSubtitleEnabled();
                        mediaItem.applySubtitleChange();
                    }
                    // When the subtitle and commentary audio languages match, the commentary
                    // subtitle is selected but commentary stays on only if subtitles were already
                    // shown. For example, "engComm1" audio with an "eng" subtitle takes this path.
                    if (subtitleName.substring(0, 3).equals(Settings.audioNames[commentaryIndex].substring(0, 3))) {
                        Logger.log("Redundant Comm Subs found with Comm Audio");
                        boolean subtitlesOn = mediaItem.isSubtitleEnabled();
                        mediaItem.setSubtitleIndex(i);
                        if (subtitlesOn) {
                            mediaItem.setCommentaryOn(true);
                            return;
                        }
                        mediaItem.setCommentaryOn(false);
                        return;
                    }
                    Logger.log("Turning on matching comm subs");
                    mediaItem.setSubtitleIndex(i);
                    mediaItem.setCommentaryOn(true);
                    return;
                }
                // No subtitle named with the language plus suffix exists, so only the audio
                // changed.
                Logger.log("setAudioCommentary: No commentary subs match the feature subs, leaving subs as is.");
            }
            catch (Exception e) {
                Logger.log(new StringBuffer("setAudioCommentary ").append(e.toString()).toString());
            }
        }
    }

    /**
     * 0 means no commentary. Otherwise the value is the 1-based position of the current audio in
     * the commentary audio buttons, matching the n used by setAudioCommentary.
     */
    public int getAudioCommentary() {
        if (!this.isCommentaryAudioOn()) {
            return 0;
        }
        String audioName = PlayerManager.getPlayer("Feature").getAudioStream().getName();
        String[] commentaryButtons = TextFormatter.split(Settings.getProperty("streams.buttons.commentary-audio-streams"), ',');
        for (int i = 0; i < commentaryButtons.length; ++i) {
            if (!commentaryButtons[i].equals(audioName)) continue;
            return i + 1;
        }
        return 0;
    }

    /**
     * True when the current Feature audio name contains "Comm". If the streams cannot be read it
     * logs and returns false.
     */
    public boolean isCommentaryAudioOn() {
        try {
            if (PlayerManager.getPlayer("Feature").getAudioStream().getName().indexOf("Comm") != -1) {
                return true;
            }
            return false;
        }
        catch (Exception e) {
            Logger.log("ERROR: isCommentaryAudioOn(): Can't get streams");
            return false;
        }
    }

    /**
     * Both conditions must hold: subtitles displayed and a current subtitle name containing
     * "Comm".
     */
    public boolean isCommentarySubtitlesOn() {
        try {
            MediaItem mediaItem = PlayerManager.getPlayer("Feature");
            if (!mediaItem.isSubtitleEnabled()) {
                return false;
            }
            if (mediaItem.getSubtitleStream().getName().indexOf("Comm") != -1) {
                return true;
            }
            return false;
        }
        catch (Exception e) {
            Logger.log("ERROR: isCommentarySubtitlesOn() Can't get streams");
            return false;
        }
    }

    /**
     * Unlike playVideo(), this does not stop the feature or update activeSource. It only clears
     * the screen, restores focus, syncs a SpecialFeaturePlayer secondary player and plays Menu.
     */
    public void playMenu() {
        MediaItem mediaItem = PlayerManager.getPlayer("Menu");
        Display.fillScreen(Display.clearColor);
        MenuConstants.focusLastChildPage();
        if (PlayerManager.getSecondaryPlayer() instanceof SpecialFeaturePlayer) {
            ((SpecialFeaturePlayer)PlayerManager.getSecondaryPlayer()).syncVideo();
        }
        mediaItem.play();
    }

    public void setActiveSource(int n) {
        this.activeSource = n;
    }

    public int getActiveSource() {
        return this.activeSource;
    }

    /**
     * Sets the Feature player's starting streams from the stored audio and subtitle names. Audio
     * is found by name, then by the default property, then falls back to 0. The subtitle is found
     * by name, then name plus "DUB", then name plus "DUMMY", then the default property, then 0,
     * with display turned off. An original-audio mode can then force audio 0 and show subtitles.
     */
    public void initializeFeatureStreams() {
        Logger.log("initializeFeatureStreams start");
        String audioName = Settings.getAudioName();
        String subtitleName = Settings.getSubtitleName();
        MediaItem mediaItem = PlayerManager.getPlayer("Feature");
        Logger.log(new StringBuffer("audioName=").append(audioName).toString());
        Logger.log(new StringBuffer("subtitleName=").append(subtitleName).toString());
        StreamInfo[] subtitleStreams = Settings.subtitleStreams;
        int audioSubtitleIndex = this.findStreamIndex(subtitleStreams, audioName);
        if (audioSubtitleIndex >= 0) {
            mediaItem.setSubtitleStream(audioSubtitleIndex);
        } else if (Settings.hasProperty("streams.feature.subtitle-stream-default")) {
            mediaItem.setSubtitleStream(Settings.getIntProperty("streams.feature.subtitle-stream-default"));
        } else {
            mediaItem.setSubtitleStream(0);
        }
        int audioIndex = this.findStreamIndex(Settings.audioStreams, audioName);
        if (audioIndex >= 0) {
            mediaItem.setAudioStream(audioIndex);
        } else if (Settings.hasProperty("streams.feature.audio-stream-default")) {
            mediaItem.setAudioStream(Settings.getIntProperty("streams.feature.audio-stream-default"));
        } else {
            mediaItem.setAudioStream(0);
        }
        // The subtitle chosen from the audio name above is replaced here, because each branch
        // below selects a stream.
        int subtitleIndex = this.findStreamIndex(subtitleStreams, subtitleName);
        boolean found = false;
        if (subtitleIndex >= 0) {
            Logger.log("setting subtitleIndex2");
            mediaItem.setSubtitleStream(subtitleIndex);
            found = true;
        }
        if (!found && (subtitleIndex = this.findStreamIndex(subtitleStreams, new StringBuffer(String.valueOf(subtitleName)).append("DUB").toString())) >= 0) {
            Logger.log("setting subtitleIndex3");
            mediaItem.setSubtitleStream(subtitleIndex);
            found = true;
        }
        if (!found && (subtitleIndex = this.findStreamIndex(subtitleStreams, new StringBuffer(String.valueOf(subtitleName)).append("DUMMY").toString())) >= 0) {
            Logger.log("setting subtitleIndex3");
            mediaItem.setSubtitleStream(subtitleIndex);
            found = true;
        }
        if (!found) {
            Logger.log("setting subtitleDefault");
            if (Settings.hasProperty("streams.feature.subtitle-stream-default")) {
                mediaItem.setSubtitleStream(Settings.getIntProperty("streams.feature.subtitle-stream-default"));
            } else {
                mediaItem.setSubtitleStream(0);
            }
        }
        // A real track is selected in place of "off", even though display is disabled just below.
        if (mediaItem.getSubtitleStream().getName().equals("off")) {
            for (int i = 0; i < subtitleStreams.length; ++i) {
                if (subtitleStreams[i].getName().equals("off")) continue;
                mediaItem.setSubtitleStream(i);
                break;
            }
        }
        mediaItem.setSubtitlesEnabled(false);
        // With original-audio mode 1 and the non-English property true, audio is forced to stream
        // 0. Unless the subtitle is already the DUMMY track for that audio, the stored subtitle is
        // selected and shown, or stream 1 if it is not found. For example, audio 0 "jpn" with a
        // stored "eng" shows "eng".
        if (Settings.originalAudioMode == 1 && Settings.hasProperty("streams.feature.non-eng-original-audio") && Settings.getBooleanProperty("streams.feature.non-eng-original-audio")) {
            mediaItem.setAudioStream(0);
            String audioLanguage = mediaItem.getAudioStream().getName().substring(0, 3);
            if (!mediaItem.getSubtitleStream().getName().equals(new StringBuffer(String.valueOf(audioLanguage)).append("DUMMY").toString())) {
                subtitleIndex = this.findStreamIndex(subtitleStreams, subtitleName);
                if (subtitleIndex >= 0) {
                    mediaItem.setSubtitleStream(subtitleIndex);
                    mediaItem.setSubtitlesEnabled(true);
                } else {
                    mediaItem.setSubtitleStream(1);
                    mediaItem.setSubtitlesEnabled(true);
                }
            }
        }
        Logger.log(new StringBuffer("Initialized Audio = ").append(mediaItem.getAudioIndex()).append(":").append(mediaItem.getAudioStream().getName()).toString());
        Logger.log(new StringBuffer("Initialized Subs = ").append(mediaItem.getSubtitleIndex()).append(":").append(mediaItem.getSubtitleStream().getName()).toString());
        Logger.log(new StringBuffer("Initialized SubtitlesDisplay = ").append(mediaItem.isSubtitleEnabled()).toString());
    }

    /**
     * Returns the first index whose name equals the given name exactly, or -1. It takes both
     * AudioStream and StreamInfo arrays, since both are passed to it as AVStream arrays.
     */
    protected int findStreamIndex(AVStream[] streams, String name) {
        for (int i = 0; i < streams.length; ++i) {
            if (!streams[i].getName().equals(name)) continue;
            return i;
        }
        return -1;
    }

    /**
     * Resumes whichever player setActiveSource last recorded. Any other value does nothing.
     */
    public void resumeActiveSource() {
        if (this.getActiveSource() == 1) {
            PlayerManager.getPlayer("Feature").play();
        } else if (this.getActiveSource() == 0) {
            PlayerManager.getPlayer("Menu").play();
        }
    }

    /**
     * Resumes if the ResumeInfo values verify and register 12 equals the numeric version string.
     * In that case it restores the registers and may jump straight to a saved title. Otherwise, or
     * when no jump happens, it plays the start playlists in order and then starts the first-play
     * menu, or the regular menu when none is registered. A non-numeric version string throws
     * inside the try block and falls through to the normal start.
     */
    public void startPlayback() {
        try {
            if (ResumeInfo.verifyValues() && ResumeInfo.loadRegister(12) == Integer.parseInt(Settings.versionString)) {
                boolean jumpToTitle = false;
                // Register map shared with saveResumeState(): 28 is warnings played, 34 is title
                // offset, 30 is jump flag, 32 is force language, 26 is startup status, 46 is
                // suffix and 48 is packed flags.
                warningsPlayed = ResumeInfo.loadRegister(28) == 1;
                this.titleOffset = ResumeInfo.loadRegister(34);
                if (ResumeInfo.loadRegister(30) == 1) {
                    jumpToTitle = true;
                }
                if (ResumeInfo.loadRegister(32) == 1) {
                    Settings.forceLanguage = true;
                } else {
                    Settings.forceLanguage = false;
                }
                this.startupStatus = ResumeInfo.loadRegister(26);
                this.startupSuffix = ResumeInfo.loadRegister(46);
                ((FeaturePlayer)PlayerManager.getPlayer("Feature")).restoreState();
                int flagBits = ResumeInfo.loadRegister(48);
                // The flag word is always unpacked into 32 slots, whatever size stateFlags had
                // before. The lowest bit of the register lands in slot 31 and the highest in slot
                // 0, which mirrors the packing order in saveResumeState().
                this.stateFlags = new boolean[32];
                for (int i = this.stateFlags.length - 1; i >= 0; --i) {
                    if ((flagBits & 1) == 0) {
                        this.stateFlags[i] = false;
                    } else {
                        this.stateFlags[i] = true;
                    }
                    // The arithmetic shift does no harm, because exactly 32 bits are read before
                    // any copied sign bits could be reached.
                    flagBits >>= 1;
                }
                // The values are saved before jumping, since a successful jump returns without
                // reaching the save below.
                ResumeInfo.saveValues();
                if (jumpToTitle && this.jumpToStartupTitle()) {
                    return;
                }
            }
        }
        catch (Exception e) {
            Logger.log(new StringBuffer("Nimbus.startPlayback(): ").append(e).toString());
        }
        ResumeInfo.saveValues();
        String[] startPlaylists = TextFormatter.split(Settings.getProperty("streams.playlist.start"), ',');
        for (int i = 0; i < startPlaylists.length; ++i) {
            Logger.log(new StringBuffer("Playing PL ").append(startPlaylists[i]).toString());
            try {
                // Each start playlist gets its own WaitingPlayer. An exception for one playlist is
                // dropped silently and the loop moves on to the next.
                WaitingPlayer waitingPlayer = new WaitingPlayer(new StringBuffer("bd://PLAYLIST:").append(startPlaylists[i]).toString(), Settings.playerOptions);
                if (Settings.hasProperty("streams.start.audio-streams")) {
                    String[] audioNames = TextFormatter.split(Settings.getProperty("streams.start.audio-streams"), ',');
                    AudioStream[] audioStreams = new AudioStream[audioNames.length];
                    for (int j = 0; j < audioNames.length; ++j) {
                        // Audio stream numbers built here start at 1, while the subtitle
                        // StreamInfo numbers below start at 0.
                        audioStreams[j] = new AudioStream(j + 1, audioNames[j]);
                    }
                    ((MediaItem)waitingPlayer).setAudioStreams(audioStreams);
                    // The stored audio name selects the matching start audio stream, or stream 0
                    // if it is missing.
                    int audioIndex = this.findStreamIndex(audioStreams, Settings.getAudioName());
                    if (audioIndex >= 0) {
                        ((MediaItem)waitingPlayer).setAudioStream(audioIndex);
                    } else {
                        ((MediaItem)waitingPlayer).setAudioStream(0);
                    }
                }
                if (Settings.hasProperty("streams.start.subtitle-streams")) {
                    String[] subtitleNames = TextFormatter.split(Settings.getProperty("streams.start.subtitle-streams"), ',');
                    StreamInfo[] subtitleStreams = new StreamInfo[subtitleNames.length];
                    for (int j = 0; j < subtitleNames.length; ++j) {
                        subtitleStreams[j] = new StreamInfo(j, subtitleNames[j]);
                    }
                    ((MediaItem)waitingPlayer).setSubtitleStreams(subtitleStreams);
                    int subtitleIndex = this.findStreamIndex(subtitleStreams, Settings.getSubtitleName());
                    // A matching stored subtitle is selected and shown; otherwise index 1 is
                    // selected with display off.
                    if (subtitleIndex >= 0) {
                        ((MediaItem)waitingPlayer).setSubtitleStream(subtitleIndex);
                        ((MediaItem)waitingPlayer).setSubtitlesEnabled(true);
                    } else {
                        ((MediaItem)waitingPlayer).setSubtitleStream(1);
                        ((MediaItem)waitingPlayer).setSubtitlesEnabled(false);
                    }
                }
                waitingPlayer.play();
            }
            catch (Exception e) {
            }
        }
        // Any return target is cleared before the menu starts, so an earlier jump target is not
        // reused.
        MenuConstants.resetReturnTarget();
        try {
            // getPlayer returns null for an unregistered name, so a disc without "MenuFirstPlay"
            // starts the regular Menu.
            if (PlayerManager.getPlayer("MenuFirstPlay") != null) {
                PlayerManager.getPlayer("MenuFirstPlay").play();
            } else {
                PlayerManager.getPlayer("Menu").play();
            }
        }
        catch (Exception e) {
            Logger.log(new StringBuffer("Could not start Menu Video ").append(e).toString());
        }
    }

    /**
     * Plays the TestPattern player and then the Menu player, after resetting focus and clearing
     * the return target.
     */
    public static void showTestPattern() {
        MenuConstants.focusLastChildPage();
        MenuConstants.resetReturnTarget();
        PlayerManager.getPlayer("TestPattern").play();
        PlayerManager.getPlayer("Menu").play();
    }

    /**
     * Writes the registers that startPlayback() reads back. Registers 14 and 30 are cleared, so
     * the next start does not jump to a title unless something else sets register 30. The startup
     * status, suffix and title offset registers are not written here. A non-numeric version string
     * throws after the feature state and warnings flag have been saved.
     */
    public void saveResumeState() {
        ((FeaturePlayer)PlayerManager.getPlayer("Feature")).saveState();
        if (warningsPlayed) {
            ResumeInfo.saveRegister(28, 1);
        } else {
            ResumeInfo.saveRegister(28, 0);
        }
        ResumeInfo.saveRegister(12, Integer.parseInt(Settings.versionString));
        ResumeInfo.saveRegister(14, 0);
        ResumeInfo.saveRegister(30, 0);
        if (Settings.forceLanguage) {
            ResumeInfo.saveRegister(32, 1);
        } else {
            ResumeInfo.saveRegister(32, 0);
        }
        // When fewer than 32 flags exist, the missing slots are packed as cleared bits, so startPlayback()
        // reads the word back as 32 slots with every flag in its original slot.
        if (this.stateFlags != null) {
            int flagBits = 0;
            // Slot 0 is shifted in first, so it ends up as the most significant of the 32 packed
            // bits. For example, flags {true, false, true} pack to binary 101 followed by 29 zero
            // bits. Slots beyond index 31 are dropped because an int holds only 32 bits.
            for (int i = 0; i < 32; ++i) {
                flagBits <<= 1;
                if (i >= this.stateFlags.length || !this.stateFlags[i]) continue;
                ++flagBits;
            }
            // The packed word is stored even when every flag is false, which writes 0.
            ResumeInfo.saveRegister(48, flagBits);
        }
    }

    /**
     * Status 1 plays the feature. Statuses 2 to 5 set a menu return target at titleOffset and play
     * Menu; for example, status 4 with suffix 2 and offset 3 sets (3, "MenuAOSpecialFeatures2").
     * Any other status returns false, so startPlayback() continues with the normal start.
     */
    public boolean jumpToStartupTitle() {
        Logger.log(new StringBuffer("return from TitleJump startupStatus=").append(this.startupStatus).toString());
        switch (this.startupStatus) {
            case 1: {
                PlayerManager.getPlayer("Feature").play();
                return true;
            }
            case 2: {
                MenuConstants.setReturnTarget(0 + this.titleOffset, "MenuAOMain");
                PlayerManager.getPlayer("Menu").play();
                return true;
            }
            case 3: {
                MenuConstants.setReturnTarget(0 + this.titleOffset, "MenuAOSpecialFeatures");
                PlayerManager.getPlayer("Menu").play();
                return true;
            }
            case 4: {
                MenuConstants.setReturnTarget(0 + this.titleOffset, new StringBuffer("MenuAOSpecialFeatures").append(this.startupSuffix).toString());
                PlayerManager.getPlayer("Menu").play();
                return true;
            }
            case 5: {
                MenuConstants.setReturnTarget(0 + this.titleOffset, "MenuAOSFTrailers");
                PlayerManager.getPlayer("Menu").play();
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Grows the array to n+1 slots when n is past the end, copying existing flags and clearing the
     * new slots. For example, length 2 with setFlag(5, true) gives length 6, with slots 2 to 4
     * false. Flags at index 32 or above stay in memory but are not packed by saveResumeState(). A
     * negative n throws.
     */
    public void setFlag(int n, boolean value) {
        if (n >= this.stateFlags.length) {
            boolean[] grown = new boolean[n + 1];
            for (int i = 0; i < this.stateFlags.length; ++i) {
                grown[i] = this.stateFlags[i];
            }
            // New slots are set to false explicitly, which is the same value Java gives a new
            // boolean array.
            for (int i = this.stateFlags.length; i < grown.length; ++i) {
                grown[i] = false;
            }
            this.stateFlags = grown;
        }
        this.stateFlags[n] = value;
    }

    /**
     * An index past the end reads as false instead of throwing, so a flag never set is false. A
     * negative index still throws.
     */
    public boolean getFlag(int n) {
        if (n >= this.stateFlags.length) {
            return false;
        }
        return this.stateFlags[n];
    }
}
