/*
 * Runs the disc's start-up and playback flow on a Blu-ray Java player. It plays the start
 * playlists, the region and parental gate playlists and the warning playlists picked from
 * "warnings." settings by menu language and subtitle language, then starts the menu or the
 * feature. It keeps the feature's audio and subtitle streams in line with the player's stored
 * language values, with another video's choice, and with the commentary audio and subtitle
 * buttons, and maps the current streams back to button indexes. Some state outlives a single call:
 * the static warningsPlayed flag, streamState (written by setMute, read by reset), and the
 * avCommStreams flags. flush writes these into ResumeInfo registers, and stopPlayback reads them
 * back when the stored project number matches. Many methods look videos up by name through
 * VideoManager and send exceptions to DebugLog instead of passing them on.
 */
package com.draratro.spe.bdj.patching;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.AddedValueVideo;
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
 * One instance holds the warning flags, the stream state and the commentary stream flags.
 * warningsPlayed is static, so every instance shares it, along with the resume code in
 * stopPlayback and flush.
 */
public class PlaybackPatcher implements PlaybackPatch {
    /**
     * Set again on each setRate call from "warnings.play-dutch-menu". When true and the player
     * language is "nld", the c1_nld menu warnings replace the menu-language ones, and the c2_
     * subtitle warnings are added even when the subtitle language equals the menu language, as
     * long as it is not "nld".
     */
    protected boolean playDutchMenu = false;
    /**
     * Set on each setRate call from "warnings.play-india-certificate". When true and the subtitle
     * language is "hin", the menu warnings are skipped and the c2_india list is used in place of
     * the c2_ list for that language.
     */
    protected boolean playIndiaCertificate = false;
    /**
     * Static, so it survives across instances. setRate sets it first, stopPlayback restores it
     * from register 28, and flush writes it there. setTrack plays warnings only while it is false.
     */
    public static boolean warningsPlayed = false;
    protected Menu menu = null;
    protected int playbackMode = 0;


    /**
     * Each even index i of equivalentPlaylists is paired with i+1, and the two count as the same
     * warning. A playlist is appended only if neither it nor its partner is already listed.
     * Example: with pairs {"A","B"} and a list holding "B", adding "A" matches index 0, sees "B"
     * at index 1 and returns without adding.
     */
    protected void addUniqueWarning(ArrayList warningList, String newWarning) {
        // An exact duplicate is rejected before the pair scan, so a playlist repeated across the
        // c1, c2 and d1 settings plays only once.
        if (warningList.contains(newWarning)) return;
        
        // If the new playlist is equivalent to another playlist already on warningList, return
        for (int i = 0; i < equivalentPlaylists.length; i++) {
            // The scan does not stop at the first hit, so a playlist named in several pairs is
            // checked against every partner before it is added.
            if (equivalentPlaylists[i].equals(newWarning)) {
                // Even positions look forward to their partner and odd positions look back, so the
                // pair works in either direction: "B" is blocked by an existing "A" just as "A" is
                // blocked by "B".
                if ((i % 2) == 0) {
                    if (warningList.contains(equivalentPlaylists[i+1])) return;
                }
                else { // i is odd
                    if (warningList.contains(equivalentPlaylists[i-1])) return;                
                }
            }
        }

        // Entries keep insertion order, and setRate plays the list in that order, so menu warnings
        // come before subtitle-language warnings, which come before the disclaimer.
        warningList.add(newWarning);    
    }

 
    //-- Implements interface methods
    
    public void setRate(int audioStream) {
        // Builds the warning playlist list from settings and plays each entry in order. The
        // argument is used only as the "feature-version" filter value. Any exception, such as a
        // missing required setting, ends the whole sequence at the catch, and warnings already
        // started are not undone.
        DebugLog.log("playWarnings");

        // Set before any setting is read, so even a sequence that fails partway counts as played,
        // and setTrack will not call this again.
        warningsPlayed = true; 
        
        // apply filters based on the feature version
        SettingsManager.setFilter("feature-version", ""+audioStream);
        // The filter for the chosen feature version is applied before any "warnings." value is
        // read, so every lookup below runs after that filter.
        SettingsManager.applyFilters();
        
        DebugLog.log("playWarnings");
        // Every key below is built from this prefix, for example "warnings.c1_eng" or
        // "warnings.mpaa".
        String d = "warnings.";
        try {
            // When the setting is absent the field keeps its earlier value, which at first is an
            // empty array, so no pairs are treated as equivalent.
            if (SettingsManager.hasSetting(d+"equivalent-playlist"))
                equivalentPlaylists = StringUtil.split(SettingsManager.getStringVar(d+"equivalent-playlist"), ',');

            String dutchVar = SettingsManager.getStringVar(d+"play-dutch-menu");
            // Any value other than exactly "true" turns the flag off; a missing setting makes
            // getStringVar fail into the catch.
            if (dutchVar.equals("true"))
                playDutchMenu = true;
            else
                playDutchMenu = false; 

            // Follows the same exact-"true" rule as the Dutch flag above.
            String indiaVar = SettingsManager.getStringVar(d+"play-india-certificate");
            if (indiaVar.equals("true"))
                playIndiaCertificate = true;
            else
                playIndiaCertificate = false; 
             
            // Holds playlist ids as Strings. The token "mpaa" may appear as an entry and is
            // swapped for the real playlist id only when the list is played.
            ArrayList warnList = new ArrayList();

            // set up an Array of warnings; First, menu warnings
            String menuWarningsVar = "c1_" + SettingsManager.menuLanguage;

            // The key is "c1_" plus the menu language. Example: menuLanguage "eng", playerLanguage
            // "nld" and the Dutch flag on give "c1_nld" in place of "c1_eng".
            if (playDutchMenu && SettingsManager.playerLanguage.equals("nld")) 
                menuWarningsVar = "c1_nld";
            
            // Read once before the play loop. When false, every "mpaa" token in the list is
            // skipped.
            boolean play_mpaa_warning = SettingsManager.getBooleanVar(d+"play-mpaa");

            // Only the first three characters of the feature subtitle name are kept, so "fraDUMMY"
            // and "fraComm1" both give "fra". A name shorter than three characters throws and ends
            // the sequence at the catch.
            String curSubtitle = (VideoManager.getVideo("Feature").getSubtitleStream().getName()).substring(0, 3);
            DebugLog.log("warnings curSubtitle: " + curSubtitle);

            DebugLog.log("menuWarningsVar="+menuWarningsVar);
            String[] menuWarnings = null; 
            if (SettingsManager.hasSetting(d+menuWarningsVar))
                menuWarnings = StringUtil.split(SettingsManager.getStringVar(d+menuWarningsVar),',');
            
            // A missing menu list is only logged, and the c2 and disclaimer stages still run.
            if (menuWarnings == null)
                DebugLog.log("Internal error: Menu warning absent");
            else if (playIndiaCertificate && curSubtitle.equals("hin")) {
                // India certificate: the menu warnings are not played
            } else {
                // Menu warnings go in first, each passing through addUniqueWarning so equivalent
                // pairs drop out.
                for (int i = 0; i < menuWarnings.length; ++i) {
                    if (warnList.indexOf(menuWarnings[i]) == -1) 
                        addUniqueWarning(warnList, menuWarnings[i]);
                }                
            }

            // The subtitle-language group is added only when the subtitle language differs from
            // the menu language, or in the Dutch case with a non-"nld" subtitle. Example:
            // menuLanguage "eng" with subtitle "spa" reads "warnings.c2_spa", while menu "eng"
            // with subtitle "eng" and no Dutch case adds nothing here.
            if ( (! SettingsManager.menuLanguage.equals(curSubtitle)) ||
                 (playDutchMenu && SettingsManager.playerLanguage.equals("nld") && !("nld".equals(curSubtitle)) ) ) {

                // prefer the lowercase language key if configured
                String otherWarningsVar = ("c2_" + curSubtitle).toLowerCase();
                // The lowercased key is tried first, and the code falls back to the mixed-case key
                // only when the lowercased one is not configured. Example: subtitle "Spa" tries
                // "c2_spa", then "c2_Spa".
                if ( !SettingsManager.hasSetting(d+otherWarningsVar) )
                    otherWarningsVar = "c2_" + curSubtitle;
                          
                // India certificate uses its own warning set
                if (playIndiaCertificate && curSubtitle.equals("hin")) {
                    // Replaces whichever language key was chosen above, so India certificate discs
                    // use only the c2_india list for Hindi subtitles.
                    otherWarningsVar = "c2_india";
                }                
                
                // When no key exists for this language, nothing is added and nothing is logged.
                if ( SettingsManager.hasSetting(d+otherWarningsVar) ) {
                    String[] otherWarnings = StringUtil.split(
                                             SettingsManager.getStringVar(d+otherWarningsVar),','); 
                    for (int i = 0; i < otherWarnings.length; ++i) {
                        addUniqueWarning(warnList, otherWarnings[i]);
                    }
                } 
            }
            // now we play disclaimers if so configured
            if ( SettingsManager.hasSetting(d+"play-disclaimers") && 
                  SettingsManager.getBooleanVar(d+"play-disclaimers") ) {
                // The disclaimer is a single playlist id under "d1_" plus the subtitle language.
                // It passes through addUniqueWarning, so it is not played if an equivalent entry
                // is already listed.
                DebugLog.log("Warnings play Disclaimers: d1_" + curSubtitle);

                if ( SettingsManager.hasSetting(d+"d1_" + curSubtitle) ) {
                    addUniqueWarning(warnList, 
                                     SettingsManager.getStringVar(d+"d1_"+curSubtitle));
                } else {
                    DebugLog.log("Disclaimer " + d + "d1_" + curSubtitle + " not found.");
                }
            } else {
                DebugLog.log("Not playing Disclaimers");
            }            
            // Use it to play the warnings in order.
            boolean mpaa_played = false;
            
            for (int i = 0; i < warnList.size(); ++i) {
            	String playlistToPlay = (String)warnList.get(i);
            	// The "mpaa" token turns into the "warnings.mpaa" playlist at most once per call,
            	// and only when play-mpaa is true. Because addUniqueWarning already removes
            	// duplicate tokens, the mpaa_played guard matters only if the list holds the token
            	// more than once.
            	if ( playlistToPlay.equals("mpaa") ) {
            		if (play_mpaa_warning && mpaa_played == false) {
                        mpaa_played = true;
                        playlistToPlay = SettingsManager.getStringVar(d+"mpaa");
                        DebugLog.log("Playing warning PL " + playlistToPlay);
                        new BlockingVideo("bd://PLAYLIST:"+playlistToPlay, 
				  		SettingsManager.xletContext).play();            		
            		}
            	} else {
            		DebugLog.log("Playing warning PL " + playlistToPlay);
                    new BlockingVideo("bd://PLAYLIST:"+playlistToPlay, 
				  		SettingsManager.xletContext).play();
            	}
            }            
        }
        catch (Exception ex) {
            DebugLog.log("PlayWarnings: " + ex);
        }
    }

    /**
     * 1 after hasFeature leaves the feature, 0 after it leaves the menu. reset uses it to choose
     * which video to restart.
     */
    protected int streamState = 0;
    /**
     * Flat list of playlist pairs read from "warnings.equivalent-playlist". See addUniqueWarning
     * for how pairs are matched.
     */
    protected String[] equivalentPlaylists = new String[0];

    
    /**
     * Starts the feature in the requested version, switching versions first if needed. The feature
     * must be a ChapterVideo that also works as MultiVersionVideo and BDJVideoPlayer. A failed
     * cast or call is logged and nothing plays.
     */
    public void setTrack(int audioStream) {
        ChapterVideo featureVideo = (ChapterVideo) VideoManager.getVideo("Feature");

        // The screen is cleared and the top menu page focused before playback, so menu graphics do
        // not stay over the video.
        Display.fillScreen(Display.clearColor);
        MenuController.focusTopPage();

        try {
            // The version is changed only when it differs from the current one. After that both
            // branches do the same thing: run warnings if needed, then play.
            if (((MultiVersionVideo)featureVideo).getVersion() != audioStream) {
                featureVideo.setVersion(audioStream);
                // Warnings run only on a fresh start: not when resuming from a stored point, and
                // not once warningsPlayed is set. setRate gets the same number, so the warnings
                // read the settings filtered for that version.
                if (((BDJVideoPlayer)featureVideo).hasResumePointSet() == false && warningsPlayed == false) {
                    setRate(audioStream);
                } 
                ((BDJVideoPlayer)featureVideo).play();
            } 
            else {  // version unchanged
                // Same rule as the version-change branch: warnings come before playback only on a
                // first, non-resumed start.
                if (((BDJVideoPlayer)featureVideo).hasResumePointSet() == false && warningsPlayed == false) {
                    setRate(audioStream);
                }
                ((BDJVideoPlayer)featureVideo).play();            
            }
        }
        catch (Exception ex) {
            DebugLog.log("PlayFeature " + ex);
        }
    }

    /**
     * Selects a feature audio stream by index. If subtitles are not really on, it also reapplies
     * the subtitles-off button so the hidden subtitle stream follows the new audio language.
     */
    public void setAngle(int streamNumber) {
        try {
            BDJVideoPlayer animatedMenu = VideoManager.getVideo("Feature");
            animatedMenu.selectAudioStream(streamNumber);
       
            // restore subtitle stream state as well
            if (isSubtitleOn() == false) {
                // setSubtitle with the "off" index looks for a subtitle stream named after the
                // current audio language, or that name plus "DUMMY", and then turns the display
                // off.
                setSubtitle(getRate());
            }
        }
        catch (Exception ex) {
            DebugLog.log("Patching.changeFeatureAudioStream " + ex);
        }
    }
    
    /**
     * Returns true only when subtitle display is on and the stream is a real track. Names ending
     * in "DUMMY" or "DUB" count as off. Example: display on with stream "engDUMMY" gives false.
     */
    protected boolean isSubtitleOn() {
        BDJVideoPlayer featureVideo = VideoManager.getVideo("Feature");
        if (!featureVideo.isSubtitlingOn()) return false;

        if (featureVideo.getSubtitleStream().getName().endsWith("DUMMY")) return false;
        if (featureVideo.getSubtitleStream().getName().endsWith("DUB")) return false;
        return true;                                 
    }

    /**
     * Applies a feature subtitle button index. An "off" entry selects a subtitle stream matching
     * the audio language, first by exact name, then by name plus "DUMMY", then hides subtitles.
     * Any other entry turns display on and selects that stream. Example: audio "fraComm1" with the
     * off button selects a subtitle named "fra", or else "fraDUMMY". If neither exists, the
     * selection stays as it was and only the display is turned off.
     */
    public void setSubtitle(int newSubtitleStreamNumber) {
        try {
            BDJVideoPlayer featureVideo = VideoManager.getVideo("Feature");

            // An index outside featureSubtitleStreamNames, or a name shorter than three
            // characters, throws and is only logged, so the stream stays unchanged.
            String c = SettingsManager.featureSubtitleStreamNames[newSubtitleStreamNumber].substring(0,3);
            if (c.equals("off")) {
                String curLang = featureVideo.getAudioStream().getName().substring(0,3);
        	    SubtitleTrack[] subs = SettingsManager.featureSubtitleStreams;
                boolean found = false;
                for (int i=0; i<subs.length; i++) {
                    if (curLang != null && curLang.equals(subs[i].getName())) {
                        featureVideo.selectSubtitleStream(i);
                        found = true;
                        break;
                    }
                }
				        if (!found) {
                    String dummy = curLang + "DUMMY";
                    for (int i=0; i<subs.length; i++) {
                        if (dummy != null && dummy.equals(subs[i].getName())) {
                            featureVideo.selectSubtitleStream(i);
                            found = true;
                            break;
                        }
                    }  
        		}  
        		// The display is turned off whether or not a matching stream was found.
        		featureVideo.setSubtitlesEnabled(false);
            }
            else {
                featureVideo.setSubtitlesEnabled(true);
                featureVideo.selectSubtitleStream(newSubtitleStreamNumber);
            }
        }
        catch (Exception ex) {
            DebugLog.log("Patching.changeFeatureSubtitleStream " + ex);
        }
    }

    /**
     * Switches to the video registered under projectName and returns what its play() returns. When
     * that video is already current it returns false and changes nothing.
     */
    public boolean hasFeature(String projectName) {
        if (projectName.equals(VideoManager.getCurrentVideoId()))
            return false;

        // The cast makes the "Feature" video a ChapterVideo. A different type throws here before
        // any state changes.
        BDJVideoPlayer featureVideo = (ChapterVideo) VideoManager.getVideo("Feature");
        BDJVideoPlayer nextVideo = VideoManager.getVideo(projectName);
        
        MenuController.focusTopPage();
        
        // Before leaving the feature, polling stops and its settings are saved, and streamState is
        // set to 1 so reset can return to the feature. Leaving the menu sets 0. Leaving any other
        // video leaves streamState as it was.
        if (VideoManager.isFeatureCurrent()) {
            featureVideo.stopPolling();
            featureVideo.saveSettingsFromPsr();
            setMute(1);
        }
		else if (VideoManager.isMenuCurrent())
		{
		   setMute(0);
		}
            
        return nextVideo.play();
    }

    /**
     * Copies the language choice of currentVideo (named nextVideo below) onto newVideo (named
     * featureVideo below). An active AVComm flag can replace the source names. Audio is matched by
     * full name, then by its three-letter code. Subtitles are matched by the audio code when audio
     * failed, then by subtitle name, then by subtitle code. Example: source audio "spa" and
     * subtitle "eng" with display off, on a feature with audio "eng","spa" and subtitles
     * "off","eng": audio index 1 and subtitle index 1 are chosen, and display stays off.
     */
    public void setChapterRange(BDJVideoPlayer newVideo, BDJVideoPlayer currentVideo) {
        BDJVideoPlayer featureVideo = newVideo;
        BDJVideoPlayer nextVideo = currentVideo;
        // selectedAudio is the three-letter code of the source's first audio stream, or null when
        // it has none. It is used only to decide whether subtitles in another language must be
        // shown.
        PlayItem[] audioStreams = nextVideo.getAudioStreams();
        String selectedAudio = null;
        if (audioStreams != null && audioStreams.length > 0)
            selectedAudio = audioStreams[0].getName().substring(0, 3);

        String selectedSubtitle = nextVideo.getSubtitleStream().getName();
        String selectedAudioName = nextVideo.getAudioStream().getName();

        // From here on, audioStreams and subtitles refer to the target video's lists, not the
        // source's.
        audioStreams = featureVideo.getAudioStreams();
        SubtitleTrack[] subtitles = featureVideo.getSubtitleStreams();
        
        int AVComm_stream = -1;
        // The first set flag whose "AVComm" plus index name exists among the target's audio
        // streams replaces both source names. Example: flag 1 set, target audio "AVComm1", source
        // subtitle "engX" gives audio "AVComm1" and subtitle "engAVComm1". Set flags with no such
        // stream are passed over.
        for (int i=0; i < avCommStreams.length; i++) {
          if (avCommStreams[i]) {
            AVComm_stream = i;
            String AVComm_lang = new String("AVComm") + AVComm_stream;
            DebugLog.log("AVComm_stream=" + AVComm_stream);
            boolean found = false;
            for (int j=0; j < audioStreams.length; j++) {
                if (audioStreams[j].getName().equals(AVComm_lang)) {
                    // always set sub stream according to selected audio stream
                    selectedAudioName = new String("AVComm") + AVComm_stream;
                    selectedSubtitle = selectedSubtitle.substring(0, 3) + "AVComm" + AVComm_stream;
                    found = true;                    
                    break;
                }
            }
            if (found) {
                break;
            }
          }
        }

        // First try: the exact audio name.
        boolean match = false;
        for (int i=0; i < audioStreams.length; i++) {
            if (selectedAudioName.equals(audioStreams[i].getName())) {
                featureVideo.selectAudioStream(i);
                match = true;
                break;
            }
        }
        
        // Second try: the three-letter language code. Example: source "fraComm1" does not match,
        // but "fra" matches a plain "fra" stream.
        if (!match) {
            selectedAudioName = selectedAudioName.substring(0, 3);
            for (int i=0; i < audioStreams.length; i++) {
                if (selectedAudioName.equals(audioStreams[i].getName())) {
                    featureVideo.selectAudioStream(i);
                    match = true;
                    break;
                }
            }
        } 
        
        // Reached only when the audio matched neither way. A subtitle named like the audio code is
        // selected instead. It is shown if the source had subtitles on, or if its language differs
        // from the source's first audio language, so viewers get readable text.
        if (!match) {
            String testString = selectedAudioName;
            for (int i = 0; i < subtitles.length; i++) {
                if (testString.equals(subtitles[i].getName())) {
                    featureVideo.selectSubtitleStream(i);
                    if (nextVideo.isSubtitlingOn() ) {
                        featureVideo.setSubtitlesEnabled(true);
                    }
                    else if (!featureVideo.getSubtitleStream().getName().substring(0,3).equals(selectedAudio)) {
                        featureVideo.setSubtitlesEnabled(true);
                    }
                    else
                        featureVideo.setSubtitlesEnabled(false);
                    match = true;
                    break;
                }
            }
            
            // When no subtitle carries the audio's name, the subtitle's three-letter code is tried
            // with the same display rule. selectedSubtitle stays truncated for the stages that
            // follow.
            if (!match) {
                selectedSubtitle = selectedSubtitle.substring(0, 3);
                for (int i=0; i < subtitles.length; i++) {
                    if (selectedSubtitle.equals(subtitles[i].getName())) {
                        featureVideo.selectSubtitleStream(i);
                        if (nextVideo.isSubtitlingOn() ) {
                            featureVideo.setSubtitlesEnabled(true);
                        }
                        else if (!featureVideo.getSubtitleStream().getName().substring(0,3).equals(selectedAudio)) {
                            featureVideo.setSubtitlesEnabled(true);
                        }
                        else 
                            featureVideo.setSubtitlesEnabled(false);
                        match = true;
                        
                        break;
                    }
                }
            } 
        }
        else
            match = false;
        
        // Plain subtitle matching. Here display follows only the source's subtitle on/off state,
        // with no check on language.
        if (!match) {
            String testString = selectedSubtitle;
            for (int i = 0; i < subtitles.length; i++) {
                if (testString.equals(subtitles[i].getName())) {                    
                    featureVideo.selectSubtitleStream(i);
                    if (nextVideo.isSubtitlingOn() ) {
                        featureVideo.setSubtitlesEnabled(true);
                    }
                    else
                         featureVideo.setSubtitlesEnabled(false);
                    match = true;
                    break;
                }
            }
            
            // Falls back to the subtitle's three-letter code, for example "engAVComm1" becomes
            // "eng".
            if (!match) {
                selectedSubtitle = selectedSubtitle.substring(0, 3);
                for (int i=0; i < subtitles.length; i++) {
                    if (selectedSubtitle.equals(subtitles[i].getName())) {
                        featureVideo.selectSubtitleStream(i);
                        if (nextVideo.isSubtitlingOn() ) {
                            featureVideo.setSubtitlesEnabled(true);
                        }
                        else
                            featureVideo.setSubtitlesEnabled(false);
                        match = true;
                        break;
                    }
                }
            } 
        }

        // When nothing matched, the first stream not named "off" is selected so that turning
        // subtitles on later shows a real track, and the display is forced off.
        if (!match) {
            for (int i = 0; i < subtitles.length; i++) {
                if (!subtitles[i].getName().equals("off")) {
                    featureVideo.selectSubtitleStream(i);
                    break;
                }
            }
            // if the feature is not supposed to start with subs on,
            // assume the menu is responsible for the eventual subtitle selection.
            // Here we should only make sure subs are off.
            featureVideo.setSubtitlesEnabled(false);
        }
    }
    
    //--- Audio Button 

    
    public int getTitleCount() {
        // Button index for the audio button. While commentary audio is on, it returns the index of
        // the audio stream named by the current stream's three-letter code, so the button shows
        // the base language. Example: "engComm1" with streams "eng","fra","engComm1" gives 0.
        // Otherwise it returns the feature's current audio index. If anything fails, the value
        // reached so far is returned, which is 0 before a match.
        int index = 0;
        
        try {
           BDJVideoPlayer featureVideo = VideoManager.getVideo("Feature");
           PlayItem[] audioStreamNames = featureVideo.getAudioStreams();
           
           String audioName = featureVideo.getAudioStream().getName();
	       audioName = audioName.substring(0,3);

           if (isMuted()) {
               for (int i = 0; i < audioStreamNames.length; i++) {
                   if (audioStreamNames[i].getName().equals(audioName)) {
                       index = i;
                       break;
                   }
               }
           }
           else {
               index = featureVideo.getCurrentAudioIndex();
          } 
        }
        catch (Exception e) {
            return index;
        }
        
        DebugLog.log("getFeatureAudioButtonIndex " + index);
        return index;
    }

    //--- Subtitle Button  

    
    public int getChapterCount() {
        // -1 while commentary audio is on, so the audio button shows nothing selected. Otherwise
        // the same index as getTitleCount.
        return isMuted() ? -1 : getTitleCount();
    }

    /**
     *    Returns the feature subtitle button index for the active subtitle.
     *    If subtitles are off, it returns the feature subs off button index.
     *    If commentary subs are on, it returns the feature subtitle of the same language
     *    that is not the commentary sub, or the subs off button index if there is none.
     */
    public int getAudioStream() {
        // The off index and the feature's current subtitle index are both fetched before any
        // check, so a missing "Feature" video throws here to the caller instead of reaching the
        // catch below.
        int offButtonIndex = getRate();
        int subsOnIndex = 0;
        int currentFeatureIndex = VideoManager.getVideo("Feature").getCurrentSubtitleIndex();

        if (!isSubtitleOn()) {
            DebugLog.log("getActiveSubtitle(): Subs Off");
            return offButtonIndex;
        }

        // Example: current commentary subtitle "engComm" with names "off","eng","engComm" gives 1,
        // the first "eng" entry that is not the commentary one. A failed lookup logs and falls
        // back to the off index.
        if (isLooping()) {
            DebugLog.log("getActiveSubtitle():Commentary Subs On");
            try {
                String lang = VideoManager.getVideo("Feature").getSubtitleStream().getName();
                DebugLog.log("getActiveSubtitle() Comm Sub Language = " + lang);

                for (int i = 0; i < SettingsManager.featureSubtitleStreamNames.length; i++) {
                    String temp = SettingsManager.featureSubtitleStreamNames[i];
                    if (temp.substring(0, 3).equals(lang.substring(0, 3)) && !temp.equals(lang)) {
                        return i;
                    }
                }
                return offButtonIndex;
            }
            catch (Exception e) {
                DebugLog.log(e.toString());
                return offButtonIndex;
            }
        }

        DebugLog.log("getActiveSubtitle(): Regular Subs On");
        return currentFeatureIndex;
    }
    
 
    /**
     * -1 while commentary subtitles are on. Otherwise the result of getAudioStream, which at that
     * point is either the regular subtitle index or the off index.
     */
    public int getSubtitleStream() {
        return isLooping() ? -1 : getAudioStream();
    }


    /**
     *    Returns the index of the feature subtitle stream whose name starts with "off".
     */
    public int getRate() {
        // Entries are compared by their first three characters, so "off" and "offDUMMY" both
        // count. A null name list or an entry shorter than three characters ends the search
        // silently, and 0 is returned as if it were the off button.
        try {
            for (int i = 0; i < SettingsManager.featureSubtitleStreamNames.length; i++) {
                if (SettingsManager.featureSubtitleStreamNames[i].substring(0, 3).equals("off")) {
                    return i;
                }
            }
        }
        catch (Exception ex) {
            // Bad test button settings.
        }

        DebugLog.log("Cannot find the feature Subs Off Button Index");
        return 0;
    }


    /**
     * Index of the special-feature subtitle button that matches the feature's current subtitle: an
     * exact name first, then the three-letter code, or the off button otherwise. Example: current
     * "engComm" with list "off,eng,fra" has no exact match, and "eng" gives 1. getTrack runs
     * before the try, so any exception from it reaches the caller.
     */
    public int getTime() {
        int offButtonIndex = getTrack();
        int activeSubButtonIndex = -1;
        String activeSubName = "";

        try {
            BDJVideoPlayer featureVideo = VideoManager.getVideo("Feature");
            activeSubName = featureVideo.getSubtitleStream().getName();
            DebugLog.log("getAVSubtitlesButtonIndex:Current Sub = " + activeSubName);

            String[] testSubsList = StringUtil.split(
                SettingsManager.getStringVar("streams.buttons.special-feature-subtitle-streams"), ',');

            // check is subs are off or on non-commentary subtitles
            if (!featureVideo.isSubtitlingOn()) {
                DebugLog.log("getAVSubtitlesButtonIndex:Subs are off");
                return offButtonIndex;
            }                                  
            
            // now loop through the SF feature subtitles until we find one (with or with out the "Comm")
            // subtitle that matches the currently active (Commentary) Subtitle

            for (int i = 0; i < testSubsList.length; i++) {
                if (activeSubName.equals(testSubsList[i])) {
                    DebugLog.log("getAVSubtitlesButtonIndex:Matched: " + testSubsList[i] + " Index=" + i);
                    activeSubButtonIndex = i;
                    break;
                }
            }
            if (activeSubButtonIndex<0) {
                String activeSubName3 = activeSubName.substring(0,3);
                for (int i = 0; i < testSubsList.length; i++) {
                    if (activeSubName3.equals(testSubsList[i])) {
                        DebugLog.log("getAVSubtitlesButtonIndex:Matched: " + testSubsList[i] + " Index=" + i);
                        activeSubButtonIndex = i;
                        break;
                    }
                }
            }
            if (activeSubButtonIndex<0) {
                return offButtonIndex;
            }
            return activeSubButtonIndex;
        }
        catch (Exception e) {
            DebugLog.log("Cannot get feature subStream " + e.toString());
            return offButtonIndex;
        }
    }


    /**
     * Same lookup as getTime, but only exact names count. An unmatched subtitle returns -1 (no
     * button selected) rather than the off index, while display off or an exception still returns
     * the off index. getTrack also runs outside the try here.
     */
    public int getDuration() {
        int offButtonIndex = getTrack();
        int activeSubButtonIndex = -1;

        try {
            BDJVideoPlayer featureVideo = VideoManager.getVideo("Feature");
            String activeSubName = featureVideo.getSubtitleStream().getName();

            String[] testSubsList = StringUtil.split(SettingsManager.getStringVar("streams.buttons.special-feature-subtitle-streams"), ',');

            // Check is subs are off or on non-commentary subtitles
            if (!featureVideo.isSubtitlingOn()) {
                DebugLog.log("getAVSubtitlesButtonIndex:Subs are off");
                return offButtonIndex;
            }
  
            // now loop through the SF feature subtitles until we find one
            // that exactly matches the currently active Subtitle

            for (int i = 0; i < testSubsList.length; i++) {
                if (activeSubName.equals(testSubsList[i])) {
                    DebugLog.log("getAVSubtitlesButtonIndex:Matched: " + testSubsList[i] + " Index=" + i);
                    activeSubButtonIndex = i;
                    break;
                }
            }
            if (activeSubButtonIndex<0) {
                return -1;
            }
            return activeSubButtonIndex;
        }
        catch (Exception e) {
            DebugLog.log("Cannot get feature subStream " + e.toString());
            return offButtonIndex;
        }
    }

    /**
     * Reads "streams.buttons.special-feature-subtitle-streams" on every call and returns the first
     * entry whose first three characters are "off". 0 is returned when none is found. An entry
     * shorter than three characters throws to the caller, since there is no catch here.
     */
    public int getTrack() {
        String[] testSubsList = StringUtil.split(SettingsManager.getStringVar("streams.buttons.special-feature-subtitle-streams"), ',');
        for (int i = 0; i < testSubsList.length; i++) {
            if (testSubsList[i].substring(0, 3).equals("off")) {
                return i;
            }
        }

        // Should never get here.  This is a programming error
        DebugLog.log("Cannot find the AV Subs Off Button Index");
        return 0;
    }

    /**
     *    Returns the commentary subtitle button index matching the current feature subtitle,
     *    first by full name, then by language code.
     *    If subtitles are off or nothing matches, it returns the commentary subs off button index.
     */
    public int getAngle() {
        // Placeholder streams ending in "DUMMY" or "DUB" count as off through isSubtitleOn and map
        // to the off button. The code prefix comparison throws on list entries shorter than three
        // characters, and the catch maps that to the off index too. Example: feature "fraComm1"
        // with list "off,fra" has no exact match, and the code "fra" gives 1.
        int offButtonIndex = getCommentaryOff();
        try {
            BDJVideoPlayer featureVideo = VideoManager.getVideo("Feature");
            String currentFeatureSub = featureVideo.getSubtitleStream().getName();
        
            String[] commentarySubsList = StringUtil.split(SettingsManager.getStringVar("streams.buttons.commentary-subtitle-streams"), ',');

            if (isSubtitleOn()) {
                DebugLog.log("getCommentarySubtitlesButtonIndex:Feature Subs On");
                DebugLog.log("getCommentarySubtitlesButtonIndex:Check for Comm Subs");
                for (int i = 0; i < commentarySubsList.length; i++) {
                    if (commentarySubsList[i].equals(currentFeatureSub)) {
                        return i;
                    }
                }
                currentFeatureSub = currentFeatureSub.substring(0, 3);
                for (int i = 0; i < commentarySubsList.length; i++) {
                    if (commentarySubsList[i].substring(0, 3).equals(currentFeatureSub)) {
                        return i;
                    }
                }
            } 
            // subs are off or no match, show the comm subs off button
            DebugLog.log("getCommentarySubtitlesButtonIndex:Subs are off or not on a commentary sub, show subs off");
            return offButtonIndex;
        }
        catch (Exception e) {
            DebugLog.log("Cannot get feature subStream " + e.toString());
            return offButtonIndex;
        }
    }

    /**
     *    Returns the commentary subtitle button index exactly matching the current feature subtitle.
     *    If subtitles are off, it returns the commentary subs off button index; if nothing matches, -1.
     */
    public int getFrameCount() {
        // Unlike getAngle, there is no fallback by language code, and an exception returns -1
        // instead of the off index.
        int buttonIndex = getCommentaryOff();
        try {
            BDJVideoPlayer featureVideo = VideoManager.getVideo("Feature");

            String currentFeatureSub = featureVideo.getSubtitleStream().getName();
            String[] commentarySubsList = StringUtil.split(SettingsManager.getStringVar("streams.buttons.commentary-subtitle-streams"), ',');

            if (isSubtitleOn()) {
                // find the index of the matching sub
                for (int i = 0; i < commentarySubsList.length; i++) {
                    if (commentarySubsList[i].equals(currentFeatureSub)) {
                        return i;
                    }
                }
                // no matching commentary sub
                DebugLog.log("getCommentarySubtitlesButtonIndex:Subs are off or not on a commentary sub, show subs off");
                return -1;
            }
            return buttonIndex;
        } 
        catch (Exception e) {
            DebugLog.log("Cannot get feature subStream " + e.toString());
            return -1;
        }
    }

    /**
     *    Returns the index of the "off" entry in the commentary subtitle buttons.
     */
    public int getCommentaryOff() {
        // Matches the exact entry "off", while getTrack and getRate match only the first three
        // characters. A list with no "off" entry makes 0 act as the off button.
        String[] commentarySubsList = StringUtil.split(SettingsManager.getStringVar("streams.buttons.commentary-subtitle-streams"), ',');

        for (int i = 0; i < commentarySubsList.length; i++) {
            if (commentarySubsList[i].equals("off")) {
                return i;
            }
        }
        DebugLog.log("Cannot find commentary subs off button index, defaulting to 0");
        return 0;
    }

    /**
     * Always 0. No state is read.
     */
    public int getPosition() {
        return 0;
    }

    /**
     * Always 0. No state is read.
     */
    public int getStatus() {
        return 0;
    }

    /**
     * Maps a special-feature subtitle button to the feature stream with exactly the same name and
     * applies it through setSubtitle, which handles "off" entries. It then copies the choice to
     * the test pattern when that is the current video. A button index outside the list throws and
     * is only logged.
     */
    public void setAudio(int subtitleButton) {
        try {
            String currentSubtitleName;

            currentSubtitleName = StringUtil.split(SettingsManager.getStringVar("streams.buttons.special-feature-subtitle-streams"), ',')[subtitleButton];

            int subtitleMatch = -1;
            for (int i = 0; i < SettingsManager.featureSubtitleStreamNames.length; i++) {
                if (currentSubtitleName.equals(SettingsManager.featureSubtitleStreamNames[i])) {
                    subtitleMatch = i;
                    break;
                }
            }
        
            // Without an exact name match neither the feature nor the test pattern is changed.
            if (subtitleMatch == -1) {
                DebugLog.log("ERROR: Cannot find the added value sub stream name in the feature sub stream");
                return;
            }

            // apply stream on feature
            setSubtitle(subtitleMatch);
            
            // check for test pattern
            if (VideoManager.isTestPatternCurrent())
                try {
                    BDJVideoPlayer testPattern = VideoManager.getCurrentVideo();
                    SubtitleTrack[] subtitles = testPattern.getSubtitleStreams();
                    // A test pattern without subtitle streams keeps its state. The feature has
                    // already been changed at this point.
                    if (subtitles == null) return;
                    
                    for (int i = 0; i < subtitles.length; i++) {
                        DebugLog.log("SPHE setAVSubtitles " + subtitles[i].getName() + ":" + subtitles[i].getIndex());
                    }
                    
                    if ( currentSubtitleName.equals("off")) {
                        // turn off subtitles for the title
                        testPattern.setSubtitlesEnabled(false);
                        return;
                    } 
                    
                    boolean found = false;
                    for (int j = 0; j < subtitles.length; j++) {
                        if ( subtitles[j].getName().equals(currentSubtitleName) ) {
                            testPattern.selectSubtitleStream(j);
                            testPattern.setSubtitlesEnabled(true);
                            found = true;
                            break;
                        }
                    }
                    // A match by language code only selects the stream but leaves it hidden. An
                    // exact match turns display on.
                    if (!found) {
                        currentSubtitleName = currentSubtitleName.substring(0,3);
                        for (int j = 0; j < subtitles.length; j++) {
                            if (subtitles[j].getName().equals(currentSubtitleName)) {
                                testPattern.selectSubtitleStream(j);
                                testPattern.setSubtitlesEnabled(false);
                                found = true;
                                break;
                            }
                        }
                    }
                    
                    // With no match at all, applySubtitleStream(1) is called and display is turned
                    // off.
                    if (!found) {
                        testPattern.applySubtitleStream(1);
                        testPattern.setSubtitlesEnabled(false);
                    }
                } 
                catch (Exception ex) {
                    DebugLog.log("Exception getting BDJVideo");
                    return;
                }            
        } 
        catch (Exception ex) {
            DebugLog.log("SF subs page: Cannot change subtitle stream"+ex.toString());
        }
    }
    
    /**
     *    Applies the commentary subtitle selected by the given commentary subtitle button
     *    to the feature, and to the test pattern if it is the current video.
     *    The commentary subs off button turns the subtitles off.
     */    
    
    public void setVideo(int option) {
        // The off button index is read again on each call, so it works whichever menu position
        // holds "off".
        try {
            BDJVideoPlayer featureVideo = VideoManager.getVideo("Feature");

            // the off option represents the subtitle off option on the comm menu;
            // it may be the first or second button on the menu, so get that button's index.
            if (option == getCommentaryOff()) {
                // While commentary audio is on, only the display is turned off and the stream
                // stays as it is. Otherwise the feature gets the regular subs-off handling, which
                // picks a subtitle in the audio language.
                if (isMuted())
                    featureVideo.setSubtitlesEnabled(false);
                else
                    setSubtitle(getRate());
                if (VideoManager.isTestPatternCurrent()) {
                    BDJVideoPlayer testPattern = VideoManager.getCurrentVideo();
                    SubtitleTrack[] subtitles = testPattern.getSubtitleStreams();
                    if (subtitles == null) return;
                    
                    testPattern.setSubtitlesEnabled(false);
                }                                
                return;
            } 
            
            // The loop has no break, so if a name appears more than once in
            // featureSubtitleStreamNames, the last index wins.
            String currentSubtitleName = StringUtil.split(SettingsManager.getStringVar("streams.buttons.commentary-subtitle-streams"), ',')[option];
            int subtitleStreamIndex = -1;
            for (int i = 0; i < SettingsManager.featureSubtitleStreamNames.length; i++) {
                if (currentSubtitleName.equals(SettingsManager.featureSubtitleStreamNames[i])) {
                    subtitleStreamIndex = i;
                }
            }
            if (subtitleStreamIndex == -1) {
                DebugLog.log("ERROR: Cannot find the commentary sub stream name in the feature sub stream");
                return;
            }
            // The commentary subtitle is set and marked pending, not shown at once. Both calls go
            // to the feature player, which handles the pending display.
            featureVideo.setSubtitleCommentaryStream(subtitleStreamIndex);
            featureVideo.setSubtitlesPending(true);                     
            
            if (VideoManager.isTestPatternCurrent()) {
                BDJVideoPlayer testPattern = VideoManager.getCurrentVideo();
                SubtitleTrack[] subtitles = testPattern.getSubtitleStreams();
                if (subtitles == null) return;
                
                // The test pattern is matched by the three-letter code of the feature's subtitle
                // against addedValueSubtitleStreamNames. Display is turned on for every matching
                // index, and the last match stays selected.
                currentSubtitleName = featureVideo.getSubtitleStream().getName().substring(0, 3);
                for ( int i=0; i < SettingsManager.addedValueSubtitleStreamNames.length; i++) {
                    if (currentSubtitleName.equals(SettingsManager.addedValueSubtitleStreamNames[i])) {
                        // turn on the subtitles on the test stream
                        testPattern.setSubtitlesEnabled( true );
                        testPattern.selectSubtitleStream( i );
                    }
                }
            }
        } catch (Exception ex) {
        	DebugLog.log("SF Com Subs: Cannot get feature streams" + ex.toString());
        }
    }

    /**
     * Ignores its argument and changes nothing.
     */
    public void setRepeat(int in) {
    }

    //-- convenience and utility methods
    
	public boolean isPaused() {
		// Returns true when SettingsManager.checkParental passes. Otherwise it plays the
		// "streams.playlist.parental" playlist and returns false, even if that playback threw and
		// was only logged.
		if (!SettingsManager.checkParental()) {
			try {
				new BlockingVideo("bd://PLAYLIST:"+ 
				SettingsManager.getStringVar("streams.playlist.parental"),
				SettingsManager.xletContext).play();
			} catch (Exception ex) {
				DebugLog.log(ex.toString());
			}
			
			return false;
		}
		else
			return true;
	}

	/**
	 * Same pattern as isPaused, using checkRegionCode and the "streams.playlist.region" playlist.
	 */
	public boolean isPlaying() {
		if (!SettingsManager.checkRegionCode()) {
			try {
				new BlockingVideo("bd://PLAYLIST:"+ 
				SettingsManager.getStringVar("streams.playlist.region"),
				SettingsManager.xletContext).play();
			} catch (Exception ex) {
				DebugLog.log(ex.toString());
			}
			return false;
		}
		else 
			return true;
	}


    /**
     * 0 turns commentary audio off. A value n of 1 or more selects entry n-1 of
     * "streams.buttons.commentary-audio-streams", so button numbers start at 1, matching what
     * getVolume returns.
     */
    public void seekTo(int feature_audio_stream_number) { 
      if (0 == feature_audio_stream_number) {
        // Turn off commentary
        try {
          BDJVideoPlayer featureVideo = VideoManager.getVideo("Feature");
          String currentFeatureAudio = featureVideo.getAudioStream().getName();
          // Does nothing when the current audio name does not contain "Comm", because there is no
          // commentary to turn off.
          if ( currentFeatureAudio.indexOf("Comm") == -1 )
            return;
          
          // Audio is reapplied first. Preferred streams are restored only when the subtitle is
          // also a commentary track, so a regular subtitle the viewer chose is kept.
          featureVideo.reapplyAudioStream();
          String currentFeatureSub = featureVideo.getSubtitleStream().getName();
          if ( currentFeatureSub.indexOf("Comm") != -1 ) 
            featureVideo.restorePreferredStreams();
       } catch (Exception e) {
         DebugLog.log("setAudioCommentary:" + e.toString());
       }
      return;
    }
      
    // 1 or greater --> original audio + commentary audio (preferably in feature language)   
    // We need to find the comm audio stream, 
    // search the feature subtitle list for the feature subs that matches comm subs.
    
    try {                                  
        BDJVideoPlayer featureVideo = VideoManager.getVideo("Feature");
        
        int currAudioIndex = featureVideo.getCurrentAudioIndex();
        int currSubsIndex = featureVideo.getCurrentSubtitleIndex();
        String currentFeatureSub = featureVideo.getSubtitleStream().getName();
        String currentFeatureAudio = featureVideo.getAudioStream().getName();
        // The current non-commentary audio index is saved as preferred before switching, so
        // turning commentary off later can return to it. Switching from one commentary track to
        // another keeps the first saved value.
        if ( currentFeatureAudio.indexOf("Comm") == -1 )
          featureVideo.setPreferredAudioIndex(currAudioIndex);
        
        // Turn on Commentary
       
        String[] commentaryAudioNames = StringUtil.split(SettingsManager.getStringVar("streams.buttons.commentary-audio-streams"), ',');
        String matchAudioName = commentaryAudioNames[feature_audio_stream_number - 1];
        // The part after the three-letter code becomes the subtitle suffix. Example: "engComm1"
        // gives "Comm1". With current subtitle "fra", the search below looks for "fraComm1".
        String audioSubPreferredLang = matchAudioName.substring(3);

        // Turn on Selected AV COmm Audio
        int audioStreamIndex = -1;
        for (int i = 0; i < SettingsManager.featureAudioStreamNames.length; i++) {
            if (SettingsManager.featureAudioStreamNames[i].equals(matchAudioName)) {
                audioStreamIndex = i;
                break;
            }
        }
        // An unknown commentary name is logged and nothing changes, so subtitles and the preferred
        // indexes stay as they were.
        if (audioStreamIndex == -1) {
            DebugLog.log("ERROR Turning on audio commentary. Audio stream not found in the feature.");
            return;
        }

        featureVideo.setAudioCommentaryStream(audioStreamIndex);

        // Turn on subtitles, best effort to match the Comm Subs to the feature subtitles.
      
        SubtitleTrack[] commentarySubStreams = featureVideo.getSubtitleStreams();

        DebugLog.log("setAudioCommentary: Try to match commentary subs to feature subs");
        DebugLog.log("setAudioCommentary: Feature sub name =" + currentFeatureSub);
           
        // Only an exact match of the current subtitle code plus the suffix counts. The first match
        // is applied and the method returns.
        for (int i = 0; i < SettingsManager.featureSubtitleStreamNames.length; i++) {
            if (SettingsManager.featureSubtitleStreamNames[i].equals(currentFeatureSub.substring(0,3) + audioSubPreferredLang)) {
               DebugLog.log("setAudioCommentary: Matching commentary subs found, setting index " + i);
                      // remember the regular subtitle setting
                      if ( currentFeatureSub.indexOf("Comm") == -1 ) {
                        // The regular subtitle index and its on/off setting are stored only when
                        // the current subtitle is not already a commentary track, so moving
                        // between commentary tracks keeps the original setting.
                        featureVideo.setPreferredSubtitleIndex(currSubsIndex);
                        featureVideo.isSubtitlingOn();
                        featureVideo.rememberSubtitleSetting();
                      }

                      // Subtitles in the comm audio language: keep the current subtitle display state
                      
                      if (currentFeatureSub.substring(0,3).equals(SettingsManager.featureAudioStreamNames[audioStreamIndex].substring(0,3))) {
                        // When the subtitle language equals the commentary audio language, the
                        // commentary subtitle keeps the current on/off state. Otherwise it is
                        // forced on. Example: subtitle "eng" with audio "engComm1" keeps the
                        // state, while subtitle "fra" with "engComm1" shows "fraComm1".
                        DebugLog.log("Redundant Comm Subs found with Comm Audio");
                        boolean on = featureVideo.isSubtitlingOn();
                        featureVideo.setSubtitleCommentaryStream(i);
                        if (on)
                          featureVideo.setSubtitlesPending(true);
                        else
                          featureVideo.setSubtitlesPending(false);
                      } 
                      else {  
                        // turn on the comm subs in their own selected language
                        DebugLog.log("Turning on matching comm subs");
                        featureVideo.setSubtitleCommentaryStream(i);
                        featureVideo.setSubtitlesPending(true);
                      }
                      return;
            }
        }

        // Without a matching commentary subtitle, the commentary audio stays on and subtitles stay
        // as they are.
        DebugLog.log("setAudioCommentary: No commentary subs match the feature subs, leaving subs as is.");
        return;

    } catch (Exception e) {                 
        DebugLog.log("setAudioCommentary " + e.toString());
    }
}



    /**
     * 0 when commentary audio is off. Otherwise it returns the 1-based position of the current
     * audio name in the commentary list, so seekTo(getVolume()) reselects the same track. An
     * unlisted commentary name also gives 0.
     */
    public int getVolume() {
        if (!isMuted())
            return 0;

        String currentFeatureAudio = VideoManager.getVideo("Feature").getAudioStream().getName();
        String[] commentaryAudioNames = StringUtil.split(SettingsManager.getStringVar("streams.buttons.commentary-audio-streams"), ',');

        for (int i = 0; i < commentaryAudioNames.length; i++) {
            if (commentaryAudioNames[i].equals(currentFeatureAudio)) {
                return i + 1;
            }
        }
        return 0;
    }
  
  /**
   * True when the feature audio name contains "Comm" anywhere. A lookup failure is logged and
   * treated as no commentary.
   */
  public boolean isMuted() { 
    try {
      BDJVideoPlayer featureVideo = VideoManager.getVideo("Feature");                 
      String currentAudioName = featureVideo.getAudioStream().getName();
        if ( currentAudioName.indexOf("Comm") != -1)
          return true;
        return false;
  	} catch (Exception e) {
		DebugLog.log("ERROR: isCommentaryAudioOn(): Can't get streams");
	}
	return false;	
  }

  /**
   * True only when subtitle display is on and the subtitle name contains "Comm". A hidden
   * commentary stream counts as off, and failures give false.
   */
  public boolean isLooping() {
    try {
      BDJVideoPlayer featureVideo = VideoManager.getVideo("Feature"); 
                      
      if (!featureVideo.isSubtitlingOn())
        return false;

      String currSubName = featureVideo.getSubtitleStream().getName();
          DebugLog.log("isCommentarySubtitlesOn currSubName=" + currSubName);
      if ( currSubName.indexOf("Comm") != -1)
        return true;
      return false;
    } catch (Exception e) {
      DebugLog.log("ERROR: isCommentarySubtitlesOn() Can't get streams");
    }
    return false;
  }
  
  /**
   * Returns to the menu video. If an AddedValueVideo is playing, it saves its feature position
   * before the menu starts.
   */
  public void resume() {
      BDJVideoPlayer menuVideo = VideoManager.getVideo("Menu");
      
      Display.fillScreen(Display.clearColor);
      MenuController.focusTopPage();
      
      if (VideoManager.getCurrentVideo() instanceof AddedValueVideo)
          ((AddedValueVideo)VideoManager.getCurrentVideo()).saveFeaturePosition();
      
      menuVideo.play();
  }


  /**
   * Only 1 and 0 have meaning for reset. Any other value makes reset do nothing.
   */
  public void setMute(int in) {
        streamState = in;
    }
  
  /**
   * Returns the last value set through setMute. It is 0 at construction, so by default reset plays
   * the menu.
   */
  public int getError() {
      return streamState;
  }

  /**
   * Sets the feature's first audio and subtitle streams from getFirmwarePsr16 and
   * getFirmwarePsr17. Audio is matched by exact name, with a configured default or 0 as fallback.
   * Subtitles are matched by name, then name plus "DUMMY", then default. Subtitle display always
   * ends up off, except in the region 1 original-audio branch.
   */
  public void pausePlayback() {
      DebugLog.log("initializeFeatureStreams start");
      
      String audioName = null;
      String subtitleName = null;
      
      audioName = SettingsManager.getFirmwarePsr16();
      subtitleName = SettingsManager.getFirmwarePsr17();

      BDJVideoPlayer featureVideo = VideoManager.getVideo("Feature");
      
      DebugLog.log("audioName=" + audioName);
      DebugLog.log("subtitleName=" + subtitleName);
      
      int i;
      boolean changed;
      SubtitleTrack[] subtitles = SettingsManager.featureSubtitleStreams;
      // The subtitle list is first searched with the audio name, so the subtitle follows the audio
      // language unless a later step replaces it.
      i = indexOfStream(subtitles, audioName);
      
      if (i >= 0) {
          featureVideo.selectSubtitleStream(i);
      }
      else {
          if (SettingsManager.hasSetting("streams.feature.subtitle-stream-default"))
              featureVideo.selectSubtitleStream(SettingsManager.getIntVar("streams.feature.subtitle-stream-default"));
          else
              featureVideo.selectSubtitleStream(0);
      }
      
      AVStream[] audios = SettingsManager.featureAudioStreams;
      // Exact audio name match. When it fails, the "streams.feature.audio-stream-default" index is
      // used, or 0 when that setting is absent.
      i = indexOfStream(audios, audioName);
      
      if (i >= 0)
          featureVideo.selectAudioStream(i);
      else {
          if (SettingsManager.hasSetting("streams.feature.audio-stream-default"))
              featureVideo.selectAudioStream(SettingsManager.getIntVar("streams.feature.audio-stream-default"));
          else
              featureVideo.selectAudioStream(0);
      }
      
      changed = false;
      i = indexOfStream(subtitles, subtitleName);
      if (i >= 0) {
          DebugLog.log("setting subtitleIndex2");
          featureVideo.selectSubtitleStream(i);
          changed = true;
      }
      
      if (!changed) {
          // Example: subtitleName "jpn" has no stream, but "jpnDUMMY" does. The placeholder is
          // selected so the language is kept while nothing is shown.
          i = indexOfStream(subtitles, subtitleName + "DUMMY");
          if (i >= 0) {
              DebugLog.log("setting subtitleIndex3");
              featureVideo.selectSubtitleStream(i);
              changed = true;
          }
      }
      
      if (!changed) {
          DebugLog.log("setting subtitleDefault");
          if (SettingsManager.hasSetting("streams.feature.subtitle-stream-default"))
              featureVideo.selectSubtitleStream(SettingsManager.getIntVar("streams.feature.subtitle-stream-default"));
          else
              featureVideo.selectSubtitleStream(0);
      }
      
      // avoid situations where the initial subtitle is off
      if ( featureVideo.getSubtitleStream().getName().equals("off") ) {
          for (i = 0; i < subtitles.length; i++)
              if ( !subtitles[i].getName().equals("off") ) {
                  featureVideo.selectSubtitleStream(i);
                  break;
          }
      }
      
      // Display starts hidden even when a real language matched. Only the region branch below can
      // turn it on.
      featureVideo.setSubtitlesEnabled(false);                
      
      // Applies only to region 1 discs with "streams.feature.non-eng-original-audio" set to true.
      // Audio is forced to stream 0.
      if (SettingsManager.regionCode == 1 && SettingsManager.hasSetting("streams.feature.non-eng-original-audio"))
          if (SettingsManager.getBooleanVar("streams.feature.non-eng-original-audio")) {                    
              featureVideo.selectAudioStream(0);
              
              // Look at original audio
              String origAudioName = featureVideo.getAudioStream().getName().substring(0,3);
              // When the selected subtitle is already the original language's DUMMY placeholder,
              // nothing changes. Otherwise the subtitle named by subtitleName, or else stream 1,
              // is selected and shown. Example: original "fra" with subtitle "eng" shows "eng".
              if (!featureVideo.getSubtitleStream().getName().equals(origAudioName + "DUMMY")) {
                  int origSubIndex = indexOfStream(subtitles, subtitleName);
                  if (origSubIndex >= 0) {
                      featureVideo.selectSubtitleStream(origSubIndex);
                      featureVideo.setSubtitlesEnabled(true);
                  }
                  else {
                      featureVideo.selectSubtitleStream(1);
                      featureVideo.setSubtitlesEnabled(true);
                  }
              }
          }
      
      DebugLog.log("Initialized Audio = " + featureVideo.getCurrentAudioIndex() + ":" + featureVideo.getAudioStream().getName());
      DebugLog.log("Initialized Subs = " + featureVideo.getCurrentSubtitleIndex() + ":" + featureVideo.getSubtitleStream().getName());
      DebugLog.log("Initialized SubtitlesDisplay = " + featureVideo.isSubtitlingOn());

  }
  
  /**
   * Returns the first exact, case-sensitive name match, or -1 for no match or an empty list. A
   * null language never matches, and a null list throws.
   */
  protected int indexOfStream(AVStream[] list, String language) {
      int i = 0;
      for ( ; i < list.length; i++) {
          if (list[i].getName().equals(language))
              return i;                    
      }
      return -1;
  }

  /**
   * Restarts the video that hasFeature last left: 1 plays the feature, 0 plays the menu, and other
   * values do nothing.
   */
  public void reset() {
      if (getError() == 1) {
          VideoManager.getVideo("Feature").play();
      }
      else if (getError() == 0)
          VideoManager.getVideo("Menu").play();
  }

    /**
     * Start-up sequence. If ResumeInfo holds valid values for this project, it restores the saved
     * state and may jump straight to a title. Otherwise it plays each "streams.playlist.start"
     * playlist and then the first menu. The register numbers match those written in flush.
     */
    public void stopPlayback() {
        try {
            if ( ResumeInfo.checkValues() ) {
                int projectNumber = ResumeInfo.loadRegister(12);
            
                // Register 12 must equal the current project number, so state saved by another
                // project is ignored. A non-numeric projectNumber throws, and the catch skips the
                // restore.
                if (projectNumber == Integer.parseInt(SettingsManager.projectNumber)) {
                    // Registers read: 28 warnings played, 34 return-menu offset, 30 jump flag, 32
                    // use defaults, 26 start status, 46 special-feature index, 48 packed AVComm
                    // flags. flush writes 0 to register 30, so its own save never requests a jump.
                    warningsPlayed = (ResumeInfo.loadRegister(28)==1 ? true:false);
                    startupOffset = ResumeInfo.loadRegister(34);
            
                    boolean jumpTitle = false;
                    if (ResumeInfo.loadRegister(30)==1) {
                        jumpTitle =  true;
                    }
            
                    if (ResumeInfo.loadRegister(32)==1)
                        SettingsManager.useDefaults = true;
                    else
                        SettingsManager.useDefaults = false;
                    
                    startupStatus = ResumeInfo.loadRegister(26);
                    startupSpecialIndex = ResumeInfo.loadRegister(46);
            
                    ((ChapterVideo)VideoManager.getVideo("Feature")).restoreSettings();

                    // recover AVComm_streams, one bit per stream
                    int tmpStreams = ResumeInfo.loadRegister(48);
                    // Unpacks register 48 into 32 flags, last bit first, so index 0 receives the
                    // highest bit; this mirrors flush, which shifts left while walking
                    // from index 0 over all 32 slots. Example: flags {true,false} are packed with
                    // flag 0 in the highest bit and read back into index 0.
                    // The array is always 32 long after restore.
                    avCommStreams = new boolean[32];
                    for (int i=avCommStreams.length-1; i >= 0; i--) {
                        if ( (tmpStreams & 0x01) == 0 ) 
                            avCommStreams[i] = false;
                        else
                            avCommStreams[i] = true;
                        // The shift keeps the sign, but exactly 32 shifts read every original bit
                        // before any copied sign bit reaches bit 0. Example: a negative register
                        // puts its top bit into index 0, as flush packed it.
                        tmpStreams >>= 1; 
                        }

                    ResumeInfo.saveValues();
                    // There was resume information for this title.

                    if (jumpTitle == true && handleTitleJump()) {
                        // A handled title jump ends start-up here, so the start playlists and the
                        // first menu are skipped. An unknown status falls through to the normal
                        // sequence.
                        return;
                    }
                } 
            }
        } catch (Exception e) {
            DebugLog.log("SPHE.startPlayback(): " + e);
        }
	    ResumeInfo.saveValues();
	        
        String[] list = StringUtil.split(SettingsManager.getStringVar(
            "streams.playlist.start"), ',');
            
        for (int index = 0; index < list.length; index++) {
            DebugLog.log("Playing PL " + list[index]);
    		try {
                // Any exception inside one playlist's setup or playback is swallowed, and the loop
                // moves on to the next playlist.
                BDJVideoPlayer currentVideo = new BlockingVideo(
                    "bd://PLAYLIST:"+list[index], 
                    SettingsManager.xletContext);
                
                if (SettingsManager.hasSetting("streams.start.audio-streams")) {
                    String[] audioArray = StringUtil.split(
                        SettingsManager.getStringVar("streams.start.audio-streams"), ',');

                    // Audio items are numbered from 1, while the subtitle tracks below are
                    // numbered from 0. The values from getFirmwarePsr16 and getFirmwarePsr17
                    // choose the initial streams by exact name, with fallback to audio 0 or to
                    // subtitle 1 hidden.
                    PlayItem[] audios = new PlayItem[audioArray.length];
                    for (int i = 0; i < audioArray.length; i++)
                        audios[i] = new PlayItem(i + 1, audioArray[i]);
                        
                    currentVideo.setAudioStreams(audios);
                    int audioStreamIndex = indexOfStream(audios, SettingsManager.getFirmwarePsr16());
                    if (audioStreamIndex >= 0)
                        currentVideo.selectAudioStream(audioStreamIndex);
                    else
                        currentVideo.selectAudioStream(0);
                }

                if (SettingsManager.hasSetting("streams.start.subtitle-streams")) {
                    String[] subtitleArray = StringUtil.split(
                        SettingsManager.getStringVar("streams.start.subtitle-streams"), ',');
                    
                    SubtitleTrack[] subtitles = new SubtitleTrack[subtitleArray.length];
                    for (int i = 0; i < subtitleArray.length; i++)
                        subtitles[i] = new SubtitleTrack(i, subtitleArray[i]);
                    
                    currentVideo.setSubtitleStreams(subtitles);
                    int subtitleStreamIndex = indexOfStream(subtitles, SettingsManager.getFirmwarePsr17());
                    if (subtitleStreamIndex >= 0) {
                        currentVideo.selectSubtitleStream(subtitleStreamIndex);
                        currentVideo.setSubtitlesEnabled(true);
                    }
                    else {
                        currentVideo.selectSubtitleStream(1);
                        currentVideo.setSubtitlesEnabled(false);
                    }
                }

			    currentVideo.play();
				
				// German requirement to insert a pre-menu warning
				BDJVideoPlayer feature =  VideoManager.getVideo("Feature");
				// After the last start playlist only, the "warnings.deu-premenu-warning" playlist
				// plays if the menu language, the feature audio or the feature subtitle starts
				// with "deu". Its failures are logged separately so the menu still starts.
				if (index == list.length - 1 && (SettingsManager.menuLanguage.startsWith("deu")
				|| feature.getAudioStream().getName().startsWith("deu") 
				|| feature.getSubtitleStream().getName().startsWith("deu"))) {               
                    
					if ( SettingsManager.hasSetting("warnings.deu-premenu-warning") ) {
							String playlistToPlay = SettingsManager.getStringVar("warnings.deu-premenu-warning");
							try { 
								new BlockingVideo("bd://PLAYLIST:"+playlistToPlay, 
									SettingsManager.xletContext).play();				
						    } catch (Throwable t) {
								DebugLog.log("Playing German Premenu Warning: " + t);
						    }
    				} else {
	    				DebugLog.log("Not playing German Premenu Warning, No playlist value found.");
		    		}			
			    }
			} catch (Exception e) {}          
        }
         
      // Second, play the Menu
         
      // Set Default Return Menu
      MenuController.resetReturnMenu();
      
      // A registered "MenuFirstPlay" video takes priority over "Menu" at start-up.
      try {
          if (VideoManager.getVideo("MenuFirstPlay") != null)
            VideoManager.getVideo("MenuFirstPlay").play();
          else
            VideoManager.getVideo("Menu").play();
      }
      catch (Exception e) {
          DebugLog.log("Could not start Menu Video " + e);
      }
  }
  
      /**
     * This Method should be called to start the test pattern
     */
    public static void startTestPattern() {
        // The test pattern is started before the menu, and the return menu is reset first so the
        // menu opens at its default page.
        MenuController.focusTopPage();
        MenuController.resetReturnMenu();
        VideoManager.getVideo("TestPattern").play();
        VideoManager.getVideo("Menu").play();
    }

	/**
	 * Saves resume state into ResumeInfo registers for stopPlayback to read: feature settings,
	 * warnings flag (28), project number (12), zeros in 14 and 30, the defaults flag (32) and the
	 * packed AVComm flags (48).
	 */
	public void flush() {
      ((ChapterVideo)VideoManager.getVideo("Feature")).storeSettings(); 

      if (warningsPlayed == true)
          ResumeInfo.saveRegister(28, 1);
      else 
          ResumeInfo.saveRegister(28, 0);
         
      // A non-numeric projectNumber throws here, after the feature settings and register 28 are
      // already saved.
      ResumeInfo.saveRegister(12, Integer.parseInt(SettingsManager.projectNumber));
      ResumeInfo.saveRegister(14, 0);
      // Clearing register 30, which stopPlayback reads as the title-jump flag, keeps a normal save
      // from starting a jump on the next start-up.
      ResumeInfo.saveRegister(30, 0);
      
      if (SettingsManager.useDefaults)
          ResumeInfo.saveRegister(32, 1);
      else
          ResumeInfo.saveRegister(32, 0);

      // Store AVComm_streams, one bit per stream (at most 32)
      if (avCommStreams != null) { 
         // Packs the flags MSB-first in walk order over all 32 bits, padding missing flags with
         // zero; only the first 32 flags fit in the int register, later ones are dropped.
         // Example: flags {false,true,true} give 0b011 followed by 29 zero bits.
         int tmpStreams = 0;
         for ( int i=0; i < 32; i++) {
           tmpStreams <<= 1;
           if ( i < avCommStreams.length && avCommStreams[i] ) 
              tmpStreams += 1;
         }
         ResumeInfo.saveRegister(48, tmpStreams);
	   }
	}

    /**
     * Read from register 26 in stopPlayback. It picks the handleTitleJump case: 1 to 5 are
     * handled, and anything else means a normal start.
     */
    protected int startupStatus = 0;
    /**
     * Read from register 46. It is appended to "MenuAOSpecialFeatures" when the start status is 4.
     */
    protected int startupSpecialIndex = 0;
    /**
     * Read from register 34 and passed as the first argument of setReturnMenu in cases 2 to 5.
     */
    protected int startupOffset = 0;
    
	/**
	 * Status 1 plays the feature. Statuses 2 to 5 set a return menu and play "Menu". Example:
	 * status 4 with special index 2 sets "MenuAOSpecialFeatures2". Any other status returns false
	 * so stopPlayback runs the normal sequence.
	 */
	public boolean handleTitleJump() {
        DebugLog.log("return from TitleJump startupStatus="+startupStatus);
        switch (startupStatus) {
		case 1:
           VideoManager.getVideo("Feature").play();
           return true;

        case 2:
           MenuController.setReturnMenu(0 + startupOffset, "MenuAOMain");
           VideoManager.getVideo("Menu").play();
           return true;

        case 3:
           MenuController.setReturnMenu(0 + startupOffset, "MenuAOSpecialFeatures");
           VideoManager.getVideo("Menu").play();
           return true;
        
        case 4:
           MenuController.setReturnMenu(0 + startupOffset, "MenuAOSpecialFeatures" + startupSpecialIndex);
           VideoManager.getVideo("Menu").play();
           return true;

		case 5:
           MenuController.setReturnMenu(0 + startupOffset, "MenuAOSFTrailers");
           VideoManager.getVideo("Menu").play();
           return true;
		   
        }
        
        return false;
    }
    
    
    /** 
        Flags of the active AVComm streams, indexed by stream number.
        The array is recreated larger when a higher index is set.
    */     
    private boolean[] avCommStreams = new boolean[2];
    
    /**
     * An index past the end grows the array to flagIndex+1 and copies the old flags, with new
     * slots false. Example: length 2 with setFlag(5, true) gives length 6 and index 5 true. A
     * negative index throws. Flags from index 32 on are not written by flush.
     */
    public void setFlag(int flagIndex, boolean value) {
        if (flagIndex >= avCommStreams.length) {
	       boolean[] temp = new boolean[flagIndex + 1];
	       for (int i=0; i < avCommStreams.length; i++)
		      temp[i] = avCommStreams[i];				 
	       for (int i=avCommStreams.length; i < temp.length; i++)
	          temp[i] = false;
	    
	       avCommStreams = temp;
        }
    
        avCommStreams[flagIndex] = value;
    }
    
    /**
     * Indexes past the end read as false instead of throwing, but a negative index still throws.
     */
    public boolean isValid(int flagIndex) {
        if (flagIndex >= avCommStreams.length)
            return false;
    
        return avCommStreams[flagIndex];
    }

     /**
     * Callback hook for media removal; does nothing here.
     */
    public void removeMedia(BDJVideoPlayer player) {}

    /**
     * Callback hook for media addition; does nothing here.
     */
    public void addMedia(BDJVideoPlayer player) {}

}
