/*
 * Keeps the feature's audio, subtitle, warning and play-status state in the player's
 * general-purpose registers through RegisterAccess, and uses that state to decide how the disc
 * starts and resumes. startPlayback calls loadSettingsFromRegisters. That call either restores the
 * feature player's streams and resume time when the status register shows a playing session, or
 * reports a first play. saveToRegisters writes the same registers back from the feature player.
 * Warning playlists run through WaitingPlayer before the feature, gated by the static
 * warningsPlayed flag. When the active player changes, switchContentWithPlayer carries the old
 * player's audio and subtitle language to the new one by comparing the first three characters of
 * stream, subtitle and angle names, with a separate rule set for a Japanese menu.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.media.AngleInfo;
import com.draratro.spe.bdj.media.AudioStream;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.media.MediaItem;
import com.draratro.spe.bdj.media.PlayerManager;
import com.draratro.spe.bdj.media.StreamInfo;
import com.draratro.spe.bdj.media.WaitingPlayer;
import com.draratro.spe.bdj.ui.Display;

import java.io.File;

import org.bluray.system.RegisterAccess;

/**
 * Playback helper: player register persistence, warnings and stream matching.
 */
public class PlaybackManager implements PlaybackController{
    
    //--- Protected Fields ---------------------------------------------------------
    protected int audioIndex = 0;
    /**
     * These four values are only filled by loadRegisters. Until it runs they stay 0, so
     * selectMenuLanguage picks the first menu language and initializeFeatureStreams selects stream
     * 0 with subtitles off.
     */
    protected int subtitleIndex = 0;
    protected int subtitleFlag = 0;
    protected int menuIndex = 0;
    
    //registers
    protected int audioRegister = 1001;
    /**
     * These register numbers are passed to getGPR and setGPR. saveToRegisters and
     * loadSettingsFromRegisters must use the same number for each value, and menuRegister is only
     * read, by loadRegisters.
     */
    protected int subtitleRegister = 1002;
    protected int resumeRegister = 1003;
    protected int subtitleFlagRegister = 1004;
    protected int statusRegister = 1005;
    protected int warningsRegister = 1006;
    protected int menuRegister = 1010;
    
    //static instance
    protected static PlaybackManager instance;
    
    //player status
    protected final int initialStatus = 0;
    /**
     * Only playingStatus (1) read back from statusRegister counts as a prior session. Any other
     * stored value resets status to initialStatus and sends startPlayback down the first-play
     * path.
     */
    protected final int playingStatus = 1;
    
    protected int status = 0; //set status to initial status
    
    /**
     * It is static, so every PlaybackManager shares it. playFeature sets it after the first
     * warning run, saveToRegisters stores it as 1 or 0, and loadSettingsFromRegisters restores it
     * from the register.
     */
    public static boolean warningsPlayed = false;
    
    /**
     * Any value other than 0 or 1 makes resumeActiveSource start nothing.
     */
    protected int playerSelection = 0; // 0 for main menu, 1 for "feature" status
    
    /**
     * It is cleared the first time applyAnimationTitleAudio takes one of its Japanese-menu
     * branches, so that forcing happens at most once per instance. Nothing here sets it back to
     * true.
     */
    private boolean firstPlay = true;
    
    public static PlaybackManager getInstance(){
        if(instance == null){
            instance = new PlaybackManager();
        }
        return instance;
    }
    
    //gets
    public int getAudioIndex(){
        return audioIndex;
    }
    
    public int getSubtitleIndex(){
        return subtitleIndex;
    }
    
    /**
     * True only when the stored flag is exactly 1, matching how saveToRegisters writes it. Any
     * other register value reads as off.
     */
    public boolean isSubtitlesOn(){
        if(subtitleFlag == 1){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Copies the stored audio, subtitle, subtitle-flag and menu values into fields without
     * touching any player. If a read throws, the fields read before the failure keep their new
     * values, the rest keep their old ones, and the exception is only logged.
     */
    public void loadRegisters(){
        try{
            audioIndex = RegisterAccess.getInstance().getGPR(audioRegister);
            subtitleIndex = RegisterAccess.getInstance().getGPR(subtitleRegister);
            subtitleFlag = RegisterAccess.getInstance().getGPR(subtitleFlagRegister);
            menuIndex = RegisterAccess.getInstance().getGPR(menuRegister);
            Logger.log("Initialized Menu = " + menuIndex);
            Logger.log("Initialized Audio = " + audioIndex);
            Logger.log("Initialized Subs = " + subtitleIndex);
            Logger.log("Initialized Sub Flag = " + subtitleFlag);
        }catch(Exception e){
            Logger.log("Exception loading registers. " + e.toString());
        }
        
    }
    
    public void selectMenuLanguage(){
        // settings.menus is a comma-separated list of language codes, and menuIndex picks one. For
        // example, with "eng,fra,jpn" and a stored 2, the menu language becomes jpn.
        String menus[] = TextFormatter.split(Settings.getString("settings.menus"), ',');
        
        //menuIndex validation
        if(menuIndex > (menus.length - 1) || menuIndex < 0){
            menuIndex = 0; //select default
        }
        //set menu language setting
        Settings.menuLanguage = menus[menuIndex];
        // Menu assets are looked up under basePath, then the language code, then File.separator.
        Settings.menuPath = Settings.basePath + Settings.menuLanguage + File.separator;
    }
    
    /**
     * Chooses between resuming and first play by the status register. A stored playing status
     * restores the feature settings and starts the Menu player; anything else plays MenuFirstPlay.
     */
    public void startPlayback(){
        if(loadSettingsFromRegisters()){ //if loading is successful
            MenuConstants.setReturnTarget(1, "MenuAOMain"); //activate menu tab
            PlayerManager.getPlayer("Menu").play(); //autostart menu
        }else{ //loading from registers unsuccessful, so assume First Play of disc
            
            MenuConstants.resetReturnTarget();
            PlayerManager.getPlayer("MenuFirstPlay").play();
            // Marks the disc as playing so the next saveToRegisters() writes 1. That lets a later
            // startPlayback() resume to the menu instead of repeating first play.
            status = playingStatus;
        }
    }
    
    public void playWarnings(int featureVersion)  {
        Logger.log("play warnings()");
        
        boolean usVersion = false;
        // A missing settings.us-version key counts as false, so only the first warning plays.
        if(Settings.hasKey("settings.us-version")){
            usVersion = Settings.getBoolean("settings.us-version");
        }
        
        
        //block to play warnings for all but the feature title
        try{
            //BDHD warning
            if(!Settings.hasKey("warnings.disneyBDHD." + Settings.menuLanguage)){
                Logger.log("Menu=" + Settings.menuLanguage + " No matching language video found.");
                //default English
                new WaitingPlayer("bd://PLAYLIST:" + Settings.getString("warnings.disneyBDHD.eng"), Settings.playerContext).play();
                
            }else{//play warnings in matching language
                new WaitingPlayer("bd://PLAYLIST:" + Settings.getString("warnings.disneyBDHD." + Settings.menuLanguage), Settings.playerContext).play();
            }
            //for US discs, need to play warnings after BDHD
            
            if(!usVersion){
                Logger.log("Not a US disc, no need to play warnings after Disney BDHD.");
                return;
            }
            //--------------------------------------------------------
            //when usVersion == true continue with following warnings:
            //1. Legal Warning
            //2. Commentary Warning
            //3. FBI Warning
            
            //legal warning
            new WaitingPlayer("bd://PLAYLIST:" + Settings.getString("warnings.legal"), Settings.playerContext).play();
            
            //play commentary warning in menu language
            if(!Settings.hasKey("warnings.audio-commentary." + Settings.menuLanguage)){
                new WaitingPlayer("bd://PLAYLIST:" + Settings.getString("warnings.audio-commentary.eng"), Settings.playerContext).play();
                
            }else{
                new WaitingPlayer("bd://PLAYLIST:" + Settings.getString("warnings.audio-commentary." + Settings.menuLanguage), Settings.playerContext).play();
            }
            
            //play FBI warning
            new WaitingPlayer("bd://PLAYLIST:" + Settings.getString("warnings.FBI"), Settings.playerContext).play();
        }catch(Exception e){
            Logger.log(e.toString());
        }
    }
    
    /**
     * Takes the first three characters of the feature's current audio stream name as the language.
     * English audio, and any language without a warnings.title key, play nothing. Failures, such
     * as a name shorter than three characters, are only logged.
     */
    public void playTitleWarning(){
        //title specific warning in the feature audio language
        try{
            MediaItem thisPlayer = PlayerManager.getPlayer("Feature");
            String lang = thisPlayer.getCurrentAudioStream().getName().substring(0,3);
            //if not English
            if(!lang.equals("eng") && Settings.hasKey("warnings.title." + lang)){
                //play in matching language
                new WaitingPlayer("bd://PLAYLIST:" + Settings.getString("warnings.title." + lang), Settings.playerContext).play();
            }
        }catch(Exception e){
            Logger.log(e.toString());
        }
    }
    
    /**
     * Clears the screen and refocuses the last child page, then plays any pending warnings before
     * starting the feature. featureVersion is ignored, and playWarnings receives 0.
     */
    public void playFeature(int featureVersion){
        FeaturePlayer feature = (FeaturePlayer) PlayerManager.getPlayer("Feature");
        
        Display.fillScreen(Display.clearColor);
        
        MenuConstants.focusLastChildPage();
        
        //block to play FBI warning etc once!
        if (!warningsPlayed) {
            playWarnings(0);
            warningsPlayed = true;
        }
        
        //block to PLAY TITLE SPECIFIC WARNING
        if (feature.getMediaTime().getNanoseconds() == 0) { // check time code before playing
            playTitleWarning();
        }
        
        feature.play();
    }
    
    //actions
    public void applyAnimationTitleAudio(final int selection) {
        MediaItem player = PlayerManager.getPlayer("Feature");
        // This name comes from the subtitle stream and is captured before the audio change. The
        // Dub test below therefore sees the subtitle stream as it was when the call began.
        final String currAudioName = player.getCurrentSubtitleStream().getName();
        
        player.selectAudioStream(selection);
        final String currAudio = player.getCurrentAudioStream().getName().substring(0, 3);
        
        boolean animationTitle = false;
        if (Settings.hasKey("settings.animation-title")) {
            animationTitle = Settings.getBoolean("settings.animation-title");
        }
        
        if (Settings.menuLanguage.equals("jpn")) { //Japanese menu
            
            // firstPlay is cleared whenever one of these two branches is taken, even if no
            // matching subtitle stream is found afterwards.
            if (firstPlay && currAudio.equals("eng") && animationTitle) {
                firstPlay = false;
                
                final StreamInfo[] streams = player.getSubtitleStreams();
                
                for (int i = 0; i < streams.length; i++) {
                    if (streams[i].getName().equals("jpn")) {
                        player.setSubtitlesEnabled(true);
                        player.selectSubtitleStream(i);
                        break;
                    }
                }
                
            } else if (firstPlay && currAudio.equals("jpn") && !animationTitle) {
                firstPlay = false;
                
                final StreamInfo[] streams = player.getSubtitleStreams();
                
                for (int i = 0; i < streams.length; i++) {
                    if (streams[i].getName().equals("jpnDub")) {
                        player.setSubtitlesEnabled(true);
                        player.selectSubtitleStream(i);
                        break;
                    }
                }
            }
            
        } else {
            // When subtitles are on and not a Dub track, the menu's choice stays. Otherwise,
            // passing the off index makes selectSubtitle turn subtitles off and then look for a
            // Dub track in the audio language.
            if (player.isSubtitlesEnabled() && currAudioName.indexOf("Dub") == -1) {
                //do nothing, maintain subs that was set in menu
            } else {
                int state = getFeatureSubsOffButtonIndex();
                this.selectSubtitle(state);
            }
        }
        
    }
    
    /**
     * Treats state as a subtitle button index. The off entry's index means subtitles off; any
     * other value goes straight to selectSubtitleStream as a stream index. In the off case, except
     * under a Japanese menu, subtitles come back on with the first Settings.subtitleStreams entry
     * whose name contains both the audio language and Dub; with no such entry they stay off.
     */
    public void selectSubtitle(final int state) {
        final MediaItem player = PlayerManager.getPlayer("Feature");
        
        String lang = player.getCurrentAudioStream().getName().substring(0, 3);
        StreamInfo[] subs = Settings.subtitleStreams;
        
        if (state == getFeatureSubsOffButtonIndex()) {
            player.setSubtitlesEnabled(false); //Subs OFF
            
            if (Settings.menuLanguage.equals("jpn")) {
                return;
            }
            
            //Forced set if audio is Regular, set sub to Dubbed
            for (int i = 0; i < subs.length; i++) { //forced set subtitles
                //find first Dub language to turn on
                if (subs[i].getName().indexOf(lang) != -1 && subs[i].getName().indexOf("Dub") != -1) {
                    player.setSubtitlesEnabled(true);
                    player.selectSubtitleStream(i);
                    break;
                }
            }
            
        } else { //set to that menu state subs On
            player.setSubtitlesEnabled(true); //on
            player.selectSubtitleStream(state);
        }
        
    }
    
    /**
     * Applies the values loaded by loadRegisters to the feature player, so loadRegisters must run
     * first for the stored choices to take effect.
     */
    @Override
    public void initializeFeatureStreams() {
        MediaItem player = PlayerManager.getPlayer("Feature");
        
        //set Audio and Subs
        player.selectAudioStream(audioIndex);
        player.selectSubtitleStream(subtitleIndex);
        
        if (subtitleFlag == 1) { //Subs On
            player.setSubtitlesEnabled(true); //on
        } else {
            player.setSubtitlesEnabled(false); //Subs OFF
        }
    }
    
    /**
     * Switches to the named player, using the feature as the source of the stream settings to
     * carry over. The cast requires the Feature player to be a FeaturePlayer.
     */
    public boolean playVideo(final String menuId) {
        return switchContentWithPlayer(menuId, (FeaturePlayer) PlayerManager.getPlayer("Feature"));
    }
    
    /**
     * Returns false without doing anything when menuId already names the current player. Otherwise
     * it records the source player when the feature or menu was current, saves the resume point
     * and stops the feature if it was current, copies language choices from currPlayer onto the
     * new player, starts that player, and returns true.
     */
    public boolean switchContentWithPlayer(final String menuId, final MediaItem currPlayer) {
        
        if (menuId.equals(PlayerManager.getCurrentPlayerName())) {
            return false;
        }
        
        MenuConstants.focusLastChildPage();
        
        final MediaItem oldPlayer = currPlayer;
        final MediaItem newPlayer = PlayerManager.getPlayer(menuId);
        
        if (PlayerManager.isFeatureCurrent()) { //from feature
            oldPlayer.saveResumePoint();
            oldPlayer.stop();
            // playerSelection records where playback came from: 1 for feature, 0 for menu.
            // resumeActiveSource() uses it to pick the player to restart.
            setActiveSource(1);
        } else if (PlayerManager.isMenuCurrent()) { //from menu
            setActiveSource(0);
        }
        
        // A Japanese menu applies fixed Japanese preferences instead of copying the old player's
        // languages.
        if (Settings.menuLanguage.equals("jpn")) {
            matchJapaneseStreams(menuId, oldPlayer);
        } else {
            matchStreams(menuId, oldPlayer);
        }
        
        newPlayer.play();
        
        return true;
    }
    
    /**
     * Copies the old player's audio language and subtitle choice to the new player by three-letter
     * name prefix. The order is: angle, audio, subtitles matching the audio language when the
     * audio had no match, the old subtitle choice, and finally subtitles off when nothing matched.
     * Any exception is logged and leaves whatever was already set.
     */
    private void matchStreams(final String menuId, final MediaItem currPlayer) {
        //match audio/subtitles of the new player to the current player
        try {
            final MediaItem oldPlayer = currPlayer;
            final MediaItem newPlayer = PlayerManager.getPlayer(menuId);
            
            // get current audio and subtitle settings
            String currAudioName = oldPlayer.getCurrentAudioStream().getName().substring(0, 3);
            String currSubName = oldPlayer.getCurrentSubtitleStream().getName();
            boolean subtitleState = oldPlayer.isSubtitlesEnabled();
            
            // While commentary plays, the saved regular index replaces the commentary stream. For
            // example, if engComm1 plays and the saved index points at a stream starting fra, the
            // language carried over is fra.
            if(isCommentaryAudioOn()) {
                currAudioName = oldPlayer.getAudioStreams()[oldPlayer.getSavedAudioIndex()].getName().substring(0, 3);
            }
            if (isCommentarySubtitlesOn()) {
                currSubName = oldPlayer.getSubtitleStreams()[oldPlayer.getSavedSubtitleIndex()].getName();
                // The saved enabled flag goes with the saved index, so both describe the regular
                // subtitle choice.
                subtitleState = oldPlayer.isSavedSubtitlesEnabled();
            }
            
            Logger.log("_streamMapping: Curr Audio = " + currAudioName);
            Logger.log("_streamMapping: Curr Sub = " + currSubName);
            
            boolean audioMatched = false;
            boolean subMatched = false;
            boolean angleFound = false;
            
            AudioStream[] currAudio = newPlayer.getAudioStreams();
            StreamInfo[] currSubs = newPlayer.getSubtitleStreams();
            AngleInfo[] currAngle = newPlayer.getAngles();
            
            //Video - match Angle to AV
            if (currAngle != null) {
                for(int i=0; i<currAngle.length ; i++){
                    if(currAudioName.equals(currAngle[i].getName().substring(0,3))){
                        newPlayer.selectAngle(i);
                        angleFound = true;
                        Logger.log("matchAVStreams(): Setting Angle to " + i);
                        break;
                    }
                }
                if (!angleFound){
                    newPlayer.selectAngle(0);
                }
            }
            
            // match new AV to old Audio setting
            if (currAudio != null) {
                for (int i = 0; i < currAudio.length; i++) {
                    if (currAudioName.equals(currAudio[i].getName().substring(0, 3))) { //if audio matched
                        newPlayer.selectAudioStream(i);
                        audioMatched = true;
                        Logger.log("matchAVStreams():Found matching AV audio:" + i);
                        break;
                    }
                }
                // Falling back to stream 0 keeps a valid audio selection when the new player has
                // no track in the old language.
                if (!audioMatched) { //if no match to audio found
                    newPlayer.selectAudioStream(0); //default to first audio stream
                }

                //if no audio match, set to subs matching the audio language
                if((audioMatched == false) &&
                        (currSubs != null)) {
                    for(int ls=0; ls<currSubs.length ; ls++){
                        if(currAudioName.equals(currSubs[ls].getName().substring(0,3))){
                            newPlayer.setSubtitlesEnabled(true);
                            newPlayer.selectSubtitleStream(ls);
                            subMatched = true;
                            Logger.log("matchAVStreams(): No audio match, but matched subs from audio: Set AV Subtitles:" + ls);
                            break;
                        }
                    }
                }
            }
            
            // match SF to old Subs setting
            boolean dubMatched = false;
            boolean fullMatched = false; //full subs language matched
            
            // Old subtitles carry over only when they were enabled. A Dub track first looks for a
            // Dub track of the same language; if none is found, or the old track was not Dub, a
            // non-Dub track of that language is used.
            if (currSubs != null && subtitleState) {
                
                if (currSubName.indexOf("Dub") != -1 && !subMatched) { //if original subs is Dub
                    for (int i = 0; i < currSubs.length; i++) {
                        if (currSubName.substring(0, 3).equals(currSubs[i].getName().substring(0, 3))
                                && currSubs[i].getName().indexOf("Dub") != -1) {
                            newPlayer.setSubtitlesEnabled(true);
                            newPlayer.selectSubtitleStream(i);
                            dubMatched = true;
                            Logger.log("matchAVStreams():Matched dub subs with dub subs. AV Dub Subtitles:" + i);
                            break;
                        }
                    }
                }
                
                //if dub subs not found, try to match full subs
                if (!dubMatched) {
                    for (int j = 0; j < currSubs.length; j++) {
                        if (currSubName.substring(0, 3).equals(currSubs[j].getName().substring(0, 3))
                                && currSubs[j].getName().indexOf("Dub") == -1) {
                            newPlayer.setSubtitlesEnabled(true);
                            newPlayer.selectSubtitleStream(j);
                            fullMatched = true;
                            Logger.log("matchAVStreams():Found matching full subs:Set AV Subtitles:" + j);
                            break;
                        }
                    }
                }
            }
            
            //no match to SF subs found
            if (!fullMatched && !dubMatched && !subMatched) {
                if (currSubs != null){
                    newPlayer.selectSubtitleStream(0);
                    newPlayer.setSubtitlesEnabled(false); //default to Subs Off
                }
            }
            
        } catch (Exception e) {
            Logger.log("Utility:setSFStreams():Exception:" + e.toString());
        }
        
    }
    
    /**
     * The old player's stream names are only logged here. The method selects the first Japanese
     * angle and the first Japanese audio track. With Japanese audio, or with no subtitle list,
     * subtitles go off. Without Japanese audio, the first Japanese subtitle track is turned on.
     * Exceptions are logged.
     */
    private void matchJapaneseStreams(final String menuId, final MediaItem currPlayer) {
        try {
            final MediaItem oldPlayer = currPlayer;
            final MediaItem newPlayer = PlayerManager.getPlayer(menuId);
            
            // get current audio and subtitle settings
            String currAudioName = oldPlayer.getCurrentAudioStream().getName().substring(0, 3);
            String currSubName = oldPlayer.getCurrentSubtitleStream().getName();
            
            if(isCommentaryAudioOn()) {
                currAudioName = oldPlayer.getAudioStreams()[oldPlayer.getSavedAudioIndex()].getName().substring(0, 3);
            }
            if (isCommentarySubtitlesOn()) {
                currSubName = oldPlayer.getSubtitleStreams()[oldPlayer.getSavedSubtitleIndex()].getName();
            }
            
            Logger.log("_streamMapping: Curr Audio = " + currAudioName);
            Logger.log("_streamMapping: Curr Sub = " + currSubName);
            
            boolean audioMatched = false;
            
            AudioStream[] currAudio = newPlayer.getAudioStreams();
            StreamInfo[] currSubs = newPlayer.getSubtitleStreams();
            AngleInfo[] currAngle = newPlayer.getAngles();
            
            //Video Angle
            if (currAngle != null) {
                // With no Japanese angle the angle is left as it was, unlike matchStreams, which
                // falls back to angle 0.
                for(int c=0; c<currAngle.length ; c++){
                    if(currAngle[c].getName().substring(0,3).equals("jpn")){
                        newPlayer.selectAngle(c);
                        break;
                    }
                }
            }
            
            //match audio to Japanese
            if (currAudio != null) {
                for(int d=0; d<currAudio.length ; d++){
                    if(currAudio[d].getName().substring(0, 3).equals("jpn")){
                        newPlayer.selectAudioStream(d);
                        audioMatched = true;
                        break;
                    }
                }
            }
            
            //match subs to Japanese
            if (currSubs != null && !audioMatched) { //if audio not set to Japanese
                for(int e=0; e<currSubs.length ; e++){
                    if(currSubs[e].getName().substring(0, 3).equals("jpn")){
                        newPlayer.setSubtitlesEnabled(true);
                        newPlayer.selectSubtitleStream(e);
                        return;
                    }
                }
                // Returning here skips the subtitles-off step, so when no Japanese subtitle track
                // exists the new player keeps its existing subtitle state.
                return;
            }
            //set to Subs Off
            newPlayer.setSubtitlesEnabled(false);
            
        }catch(Exception e) {
            Logger.log(e.toString());
        }
    }
    
    /**
     * Returns the feature's audio stream index while regular audio plays. With commentary on, it
     * returns the first audio stream whose whole name equals the current track's three-letter
     * prefix, for example a stream named eng while engComm1 plays. With no such stream, or on any
     * exception, it returns 0.
     */
    public int getFeatureAudioButtonIndex() {
        
        int audioIndex = 0;
        try {
            final MediaItem player = PlayerManager.getPlayer("Feature");
            final AudioStream[] audios = player.getAudioStreams();
            
            //try to get based on audio instead of button state
            final String currAudioName = player.getCurrentAudioStream().getName().substring(0, 3);
            
            if (isCommentaryAudioOn()) {
                for (int i = 0; i < audios.length; i++) {
                    if (audios[i].getName().equals(currAudioName)) {
                        audioIndex = i;
                        break;
                    }
                }
            } else {
                audioIndex = player.getAudioStreamIndex();
            }
            
        } catch (Exception e) {
            return audioIndex;
        }
        Logger.log("getFeatureAudioButtonIndex " + audioIndex);
        return audioIndex;
    }
    
    /**
     * -1 means no regular audio button applies because commentary audio is playing.
     */
    public int getAudioButtonIndex() {
        if (isCommentaryAudioOn()) {
            return -1;
        }
        return getFeatureAudioButtonIndex();
    }
    
    /**
     * Maps the feature's subtitle state to a button index. Subtitles off, and tracks whose names
     * end in DUMMY or Dub, all return the off button's index. Commentary subtitles return the
     * first Settings.subtitleStreamNames entry with the same prefix but a different name, for
     * example eng for engComm1, or the off index if there is none. Any other track returns the
     * player's subtitle stream index.
     */
    public int getFeatureSubtitleButtonIndex() {
        
        int index = 0;
        int mode = getFeatureSubsOffButtonIndex();
        
        MediaItem player = PlayerManager.getPlayer("Feature");
        
        int activeSubtitleRank = player.getSubtitleStreamIndex();
        
        //check if Subs Off
        if (!player.isSubtitlesEnabled()) {
            Logger.log("getActiveSubtitle(): Subs Off");
            return mode;
        }
        
        if (player.getCurrentSubtitleStream().getName().endsWith("DUMMY")) {
            return mode;
        }
        
        if (player.getCurrentSubtitleStream().getName().endsWith("Dub")) {
            return mode;
        }
        
        if (isCommentarySubtitlesOn()) {
            Logger.log("getActiveSubtitle():Commentary Subs On");
            
            try {
                String[] subs = Settings.subtitleStreamNames;
                final String currSubName = PlayerManager.getPlayer("Feature").getCurrentSubtitleStream().getName();
                
                Logger.log("getActiveSubtitle() Comm Sub Language = " + currSubName);
                
                for (int i = 0; i < subs.length; i++) {
                    String name = subs[i];
                    //same language as the commentary subs, but another subtitle
                    if (name.substring(0, 3).equals(currSubName.substring(0, 3)) && !name.equals(currSubName)) {
                        return i;
                    }
                }
            } catch (Exception e) {
                Logger.log(e.toString());
            }
            return mode;
        }
        Logger.log("getActiveSubtitle(): Regular Subs On");
        
        index = activeSubtitleRank;
        
        return index;
    }
    
    /**
     * -1 means no regular subtitle button applies while commentary subtitles are on.
     */
    public int getSubtitleButtonIndex() {
        if (isCommentarySubtitlesOn()) {
            return -1;
        } else {
            return getFeatureSubtitleButtonIndex();
        }
    }
    
    /**
     * The off button is the first Settings.subtitleStreamNames entry starting with off. If there
     * is none, or a name shorter than three characters throws before a match is found, 0 is
     * returned.
     */
    public int getFeatureSubsOffButtonIndex() {
        try {
            String[] subs = Settings.subtitleStreamNames;
            for (int i = 0; i < subs.length; i++) {
                if (subs[i].substring(0, 3).equals("off")) {
                    return i;
                }
            }
        } catch (Exception e) {
        }
        Logger.log("Cannot find the feature Subs Off Button Index");
        return 0;
    }

    //dummy methods
    public int getRepeatMode(){return 0;}
    public void saveResumeState(){}
    public void setAVSubtitles(int buttonIndex){}
    public void setCommentarySubtitles(int buttonIndex){}
    public int getAVSubsOffButtonIndex(){return 0;}
    public int getCommentarySubsOffButtonIndex(){return 0;}
    public int getSpeed(){return 0;}
    public boolean isPlaying(){return false;}
    public boolean isPaused(){return false;}
    
    // 0 turns commentary off, otherwise the 1-based commentary button
    public void setAudioCommentary(int commentary){
        // Turning commentary off restores the saved regular audio. Saved subtitles are restored
        // only when a commentary subtitle track is showing, so a regular subtitle chosen during
        // commentary is kept.
        if(commentary == 0){
            try{
                MediaItem player = PlayerManager.getPlayer("Feature");
                player.restoreSavedAudio();
                if(player.getCurrentSubtitleStream().getName().indexOf("Comm") != -1){
                    player.restoreSavedSubtitles();
                }
            }catch(Exception e){
                Logger.log("setAudioCommentary:" + e.toString());
            }
            return;
        }
        try{
            MediaItem player = PlayerManager.getPlayer("Feature");
            int currAudio = player.getAudioStreamIndex();
            int currSubs = player.getSubtitleStreamIndex();
            String currSubName = player.getCurrentSubtitleStream().getName();
            
            //remember regular audio before switching to commentary
            if(player.getCurrentAudioStream().getName().indexOf("Comm") == -1){
                player.saveAudioIndex(currAudio);
            }
            
            // The button number picks an entry of the comma-separated commentary list, and the
            // text after its three-letter prefix is the suffix. For example, entry 2 of
            // engComm1,engComm2 gives engComm2 and suffix Comm2. A number past the list's end
            // throws and is logged.
            String commStream = TextFormatter.split(Settings.getString("streams.buttons.commentary-audio-streams"), ',')[commentary - 1];
            String commSuffix = commStream.substring(3);
            
            int streamIndex = -1;
            for(int i = 0; i < Settings.audioStreamNames.length; i++){
                if(Settings.audioStreamNames[i].equals(commStream)){
                    streamIndex = i;
                    break;
                }
            }
            // A commentary name missing from Settings.audioStreamNames leaves the streams
            // unchanged, though the regular audio index may already be saved.
            if(streamIndex == -1){
                return;
            }
            player.selectCommentaryAudioStream(streamIndex);
            player.getSubtitleStreams();
            
            Logger.log("setAudioCommentary: Try to match commentary subs to feature subs");
            Logger.log("setAudioCommentary: Feature sub name =" + currSubName);
            
            // currSubName was read before the switch, while the audio name here is the commentary
            // track's. Subtitles that are off and in the same language as the commentary audio
            // stay as they are.
            if(!player.isSubtitlesEnabled() && currSubName.substring(0, 3).equals(player.getCurrentAudioStream().getName().substring(0, 3))){
                return;
            }
            
            for(int i = 0; i < Settings.subtitleStreamNames.length; i++){
                // The commentary subtitle name is the current subtitle language plus the audio
                // suffix, for example fra with Comm2 gives fraComm2.
                if(Settings.subtitleStreamNames[i].equals(currSubName.substring(0, 3) + commSuffix)){
                    Logger.log("setAudioCommentary: Matching commentary subs found, setting index " + i);
                    Logger.log("Saving subtitles index=" + currSubs);
                    //remember regular subtitles before switching to commentary subs
                    if(currSubName.indexOf("Comm") == -1){
                        player.saveSubtitleIndex(currSubs);
                        player.saveSubtitlesEnabled();
                    }
                    Logger.log("Turning on matching comm subs");
                    Logger.log("SAN:: setAudioCommentary() setSubtitleStream(i) " + i);
                    player.selectCommentarySubtitleStream(i);
                    player.setCommentarySubtitlesEnabled(true);
                    return;
                }
            }
            Logger.log("setAudioCommentary: No commentary subs match the feature subs, leaving subs as is.");
            return;
        }catch(Exception e){
            Logger.log("setAudioCommentary " + e.toString());
        }
    }
    
    // 1-based commentary button of the current audio, 0 if commentary is off
    public int getAudioCommentary(){
        if(!isCommentaryAudioOn()){
            return 0;
        }
        String currAudioName = PlayerManager.getPlayer("Feature").getCurrentAudioStream().getName();
        String[] commStreams = TextFormatter.split(Settings.getString("streams.buttons.commentary-audio-streams"), ',');
        for(int i = 0; i < commStreams.length; i++){
            if(commStreams[i].equals(currAudioName)){
                return i + 1;
            }
        }
        return 0;
    }
    
    /**
     * Any audio name containing Comm counts as commentary. When the stream can't be read the
     * result is false, so callers take the regular-audio path.
     */
    public boolean isCommentaryAudioOn(){
        try{
            MediaItem player = PlayerManager.getPlayer("Feature");
            String currAudio = player.getCurrentAudioStream().getName();
            if(currAudio.indexOf("Comm") != -1){
                return true;
            }else{
                return false;
            }
        }catch(Exception e){
            Logger.log("ERROR: isCommentaryAudioOn(): Can't get streams");
            return false;
        }
    }
    
    /**
     * Subtitles must be enabled and the current track name must contain Comm. Failures count as
     * off.
     */
    public boolean isCommentarySubtitlesOn(){
        try{
            MediaItem thisPlayer = PlayerManager.getPlayer("Feature");
            if(!thisPlayer.isSubtitlesEnabled()){
                return false;
            }
            String currSubName = thisPlayer.getCurrentSubtitleStream().getName();
            Logger.log("isCommentarySubtitlesOn currSubName=" + currSubName);
            
            if(currSubName.indexOf("Comm") != -1){
                return true;
            }else{
                return false;
            }
        }catch(Exception e){
            Logger.log("ERROR: isCommentarySubtitlesOn() Can't get streams");
            return false;
        }
    }
    /**
     * Prepares the screen and focus the same way playFeature does, then starts the Menu player.
     */
    public void playMenu() {
        MediaItem menu = PlayerManager.getPlayer("Menu");
        Display.fillScreen(Display.clearColor);
        MenuConstants.focusLastChildPage();
        menu.play();
    }
    public void resumeActiveSource() {
        if (getActiveSource() == 1) {
            PlayerManager.getPlayer("Feature").play();
        }else if (getActiveSource() == 0) {
            PlayerManager.getPlayer("Menu").play();
        }
    }
    public void setActiveSource(final int value) {
        playerSelection = value;
    }
    public int getActiveSource() {
        return playerSelection;
    }
    public int getAVSubtitlesButtonIndex() {
        return 0;
    }
    public int getExactAVSubtitlesButtonIndex() {
        return 0;
    }
    public int getExactCommentarySubtitlesButtonIndex(){
        return 0;
    }
    public void changeFeatureAudioStream(int audioIndex) {
    }
    public int getDefaultAngleIndex() {
        return 0;
    }
    public int getDefaultAudioIndex() {
        return 0;
    }
    public int getCommentarySubtitlesButtonIndex() {
        return 0;
    }
    public void mirrorStreams(MediaItem target, MediaItem source) {
    }
    public void changeFeatureSubtitleStream(int subtitleIndex) {
    }
    public void setSubtitle(int subtitleIndex) {
    }
    public boolean getFlag(int flag) {
        return false;
    }
    public void setFlag(int flag, boolean enabled) {
    }
    
    public void setStatus(int newStatus){
        status = newStatus;
    }
    
    public int getStatus(){
        return status;
    }
    
    /**
     * Writes the audio index, subtitle index, subtitle flag, resume time, warnings flag and
     * status, in that order. An exception stops the remaining writes and is logged, so earlier
     * registers keep their new values and later ones keep their old values.
     */
    public void saveToRegisters(){
        
        Logger.log("Saving to registers:");
        MediaItem thisPlayer = PlayerManager.getPlayer("Feature");
        
        try{
            
            int currAudio = thisPlayer.getAudioStreamIndex();
            int currSubs = thisPlayer.getSubtitleStreamIndex();
            
            RegisterAccess.getInstance().setGPR(audioRegister, currAudio);
            RegisterAccess.getInstance().setGPR(subtitleRegister, currSubs);
            
            //if Subs On
            if (thisPlayer.isSubtitlesEnabled()) {
                // The flag is stored as 1 for on and 0 for off, the same values initializeFeatureStreams() and the
                // load path compare against.
                RegisterAccess.getInstance().setGPR(subtitleFlagRegister, 1);
            }else{
                RegisterAccess.getInstance().setGPR(subtitleFlagRegister, 0);
            }
            
            //resume info
            long timeCodeLong = thisPlayer.getMediaTime().getNanoseconds();
            int time = 0;
            if(timeCodeLong <= 0){
                //do not set time, leave at 0
            }else{
                time = (int)(timeCodeLong / 1000000);
            }
            Logger.log("Utility:saveToRegister():resumeTimeCode Saved="+time);
            RegisterAccess.getInstance().setGPR(resumeRegister, time);
            
            //save whether warnings have been played already
            if(warningsPlayed){
                RegisterAccess.getInstance().setGPR(warningsRegister, 1); //played
            }else{
                RegisterAccess.getInstance().setGPR(warningsRegister, 0); //not played yet
            }
            
            //save BD status
            RegisterAccess.getInstance().setGPR(statusRegister, status); //play status
            
        }catch(Exception e){
            Logger.log(e.toString());
        }
        Logger.log("Utility:saveToRegister():Saved.");
    }
    
    /**
     * Returns false and resets status when the stored status is not playingStatus. Otherwise it
     * applies the stored streams, subtitle flag, resume time and warnings flag to the feature
     * player. It returns true even if a read throws part way.
     */
    public boolean loadSettingsFromRegisters(){
        
        MediaItem thisPlayer = PlayerManager.getPlayer("Feature");
        
        status = RegisterAccess.getInstance().getGPR(statusRegister);
        
        //check status
        if(status != playingStatus){
            Logger.log("loadSettingsFromRegisters():No prior status. Assume Initial status.");
            status = initialStatus;
            return false;//return false
        }
        
        try{
            
            int audio = RegisterAccess.getInstance().getGPR(audioRegister);
            int subtitles = RegisterAccess.getInstance().getGPR(subtitleRegister);
            int subtitlesFlag = RegisterAccess.getInstance().getGPR(subtitleFlagRegister);
            int resumeInfo = RegisterAccess.getInstance().getGPR(resumeRegister);
            int playedWarnings = RegisterAccess.getInstance().getGPR(warningsRegister);
            
            Logger.log("loadSettingsFromRegisters() - ");
            Logger.log("audio=" + audio);
            Logger.log("subtitles=" + subtitles);
            Logger.log("subtitlesFlag=" + subtitlesFlag);
            Logger.log("resumeInfo=" + resumeInfo);
            Logger.log("playedWarnings=" + playedWarnings);
            
            // An index equal to or above the configured count, such as 4 with four audio streams,
            // leaves the current stream selected.
            if(audio < Settings.audioStreams.length){
                thisPlayer.selectAudioStream(audio); //load audio
            }
            if(subtitles < Settings.subtitleStreams.length){
                thisPlayer.selectSubtitleStream(subtitles); //load subtitles
            }
            if(subtitlesFlag == 1){
                thisPlayer.setSubtitlesEnabled(true); //on
            }else{
                thisPlayer.setSubtitlesEnabled(false); //Subs OFF
            }
            if(resumeInfo > 0){
                // Milliseconds go back to nanoseconds through a long multiplier, so 125000 becomes
                // 125,000,000,000 without int overflow.
                thisPlayer.setResumeTime(resumeInfo * 1000000L);
            }
            // Any value other than 1 clears the static flag, so playFeature runs the warnings
            // again.
            if(playedWarnings == 1){
                warningsPlayed = true;
            }else{
                warningsPlayed = false;
            }
            Logger.log("Loaded settings from registers");
            
        }catch(Exception e){
            Logger.log("Utility:loadSettings():"+e.toString());
        }
        
        return true;
    }
}
