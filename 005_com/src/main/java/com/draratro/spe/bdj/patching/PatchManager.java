package com.draratro.spe.bdj.patching;

import com.aldavik.portal.LanguageNames;
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.media.AudioStream;
import com.draratro.spe.bdj.media.AudioTrackList;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.StreamSettings;
import com.draratro.spe.bdj.media.SubtitleList;
import com.draratro.spe.bdj.media.SubtitleTrack;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.warnings.AgeWarning;
import com.draratro.spe.bdj.media.warnings.EpilepsyWarning;
import com.draratro.spe.bdj.media.warnings.HealthWarning;
import com.draratro.spe.bdj.media.warnings.PiracyWarning;
import com.draratro.spe.bdj.media.warnings.RatingWarning;
import com.draratro.spe.bdj.media.warnings.ScreenWarning;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.patching.fox.titles.FeaturePlaybackTitle;
import com.draratro.spe.bdj.patching.fox.titles.TopMenuTitle;
import com.draratro.spe.bdj.patching.fox.titles.VamPlaybackTitle;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.CommentaryToggleButton;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.menus.AudioMenu;
import com.draratro.spe.bdj.ui.menus.SubtitleMenu;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.ui.menus.MenuResume;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.PlaybackSettings;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.awt.Color;
import java.rmi.RemoteException;
import java.util.Arrays;

public class PatchManager extends BaseTitleHandler
{
	// a synch lock
	private Object syncLock = new Object();   

	// the cached settings
	private static PlaybackSettings cachedSettings = PlaybackSettings.create();

	// the singleton instance
	protected static PatchManager instance;
    
    /**
     * constructor
     */
    private PatchManager() { }

    /**
     * returns the singleton instance of this class
     */
    public static PatchManager getInstance()
    {
        if(instance == null)
        {
            // Lazy creation with no lock, so the first call must happen on one thread; two callers
            // racing here could each build a separate instance.
            instance = new PatchManager();
        }
        return instance;
    }

    /**
     * title started callback
     */
    public void titleStarted(int currentTitleNumber) throws RemoteException
    {
    	DebugLog.log("FoxMerged.onTitleStart " + currentTitleNumber);
    }
    
    /**
     * title stopped callback
     */
    public void titleStopped(int previousTitleNumber) throws RemoteException
    {
    	// log
    	DebugLog.log("FoxMerged.onTitleStop " + previousTitleNumber);
    	
    	// check to see if we have a feature or vam title stop
    	if (previousTitleNumber == FeaturePlaybackTitle.getInstance().getTitleNumber() ||
                previousTitleNumber == VamPlaybackTitle.getInstance().getTitleNumber())
        {
    		// check to see if our resume menu is open
    		if (MenuResume.isOpen())
    		{
    			// log
    			DebugLog.log("Title end of feature and resume menu is open");
    			
    			// clear the display background, close the resume menu, then show the display again
    			Display.fill((Color) null);
        		// The background is cleared before the resume menu closes and the display is shown
        		// only after, so the closed menu is never drawn over a stale background.
        		MenuResume.closeIfOpen();
        		Display.show();
    		}
        }
    	
    	// close all menus immediately
    	MenuUtility.closeAllMenusImmediately();
    }    

    /**
     * transition to a feature
     */
    public void transitionToFeature()
    {
        // log the launch
        DebugLog.log("transitionToFeature");

        // close all menus immediately and make background transparent
        Display.fill(Display.transparent);
        // Menus close only after the background turns transparent. The key block below then stops
        // input from reaching a half-closed menu during the title change, except under emulation,
        // where input stays live.
        MenuUtility.closeAllMenusImmediately();
        
        // block the keyboard input
        if(!ProjectSettings.isEmulated())
    	{
	    	// Input stays blocked until something outside this method clears it, most likely once
	    	// the new title has started.
	    	ActionManager.getInstance().setKeyInputBlocked(true);
    	}        
        
        try
        {
        	// Everything that can fail while picking a title treatment sits inside the try. A
        	// missing feature, stream or playlist name is logged and the transition still goes
        	// ahead.
        	if (ProjectSettings.getInstance().isDefaultTitleTreatment())
        	{
        		// log
        		DebugLog.log("has feature title treatments");	        			

        		// get the current audio stream name of the feature
        		String currentAudio = ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().getCurrentAudioStream().getStreamName();

        		// get the playlist name to launch
        		String titleTreatment = ProjectSettings.getInstance().getFeatureTitleTreatment(currentAudio);

        		// select the playlist
        		PlaylistManager.getInstance().selectPlaylistByName(titleTreatment);
        	}
        	else
        	{
        		// log
        		DebugLog.log("has NO feature title treatments");	  
        	}
        }
        catch(Throwable e)
        {
        	DebugLog.logStackTrace(e);
        }

        // if we haven't set up our settings yet, then make sure that 
        // our feature settings match the expected gpr state                   
        if (DiscStateManager.getInstance().getMainFeature().getPatchedState() == 0)
        {                 
        	// log
        	DebugLog.log("syncing the feature settings with the main feature gpr state");
                         
        	// have the settings force set to match gpr, then have them applied
        	DiscStateManager.getInstance().getMainFeature().resync();
        	// Settings state 0 means the main feature has not been set up yet. It is forced to the
        	// GPR values and applied before the title switch, so the feature title starts from the
        	// player's register state.
        	DiscStateManager.getInstance().getMainFeature().applySettings("transition to feature");
        }        
        
        // change the playback title
        PlayerContext.changeTitleSpace(FeaturePlaybackTitle.getInstance().getTitleNumber());
    }

    /**
     * transition to the main menu
     */
    public void transitionToMainMenu()
    {
        // log the launch
        DebugLog.log("transitionToMainMenu");

        // close all menus immediately and make background transparent
        Display.fill(Display.transparent);
        MenuUtility.closeAllMenusImmediately();
        
        // block the keyboard input
        if(!ProjectSettings.isEmulated())
    	{
	    	// Like the feature transition, the menus close and input is blocked before the title
	    	// changes. This method does not touch the feature's GPR sync.
	    	ActionManager.getInstance().setKeyInputBlocked(true);
    	}        
                
        // log the current video
        BdjVideo currentVideo = VideoManager.getInstance().getCurrentVideo();
        if(currentVideo!=null)
        {
            // This only logs the video being left; nothing in this method stops a thread.
            DebugLog.log("stopping the polling thread for: " + currentVideo.getName());
        }

        // change the playback title
        PlayerContext.changeTitleSpace(TopMenuTitle.getInstance().getTitleNumber());
    }

    /**
     * transition to vam
     * 
     * @param videoKey
     */
    public void transitionToVam(String videoKey)
    {
        // log the launch
        DebugLog.log("transitionToVam called w/ vam id: " + videoKey);

        // get the current video
        BdjVideo currentVideo = VideoManager.getInstance().getCurrentVideo();        
        
        // check to see if the video has already been launched and if yes then close the video menu and return.
        if(currentVideo!=null && currentVideo.getName().equalsIgnoreCase(videoKey))
        {
            // log
            DebugLog.log("vam already open, will close vam menu");
            
            // close the vam menu
            ((BaseMenu)IdentifiedResource.findById("MenuAVPUMain")).closeMenu(0);
            
            // all done
            return;
        }
                        
        // close all menus immediately
        MenuUtility.closeAllMenusImmediately();
        
        // log the current video
        if(currentVideo!=null)
        {
            // This only logs; the vam launched below takes over playback.
            DebugLog.log("stopping the polling thread for: " + currentVideo.getName());
        }

        // get the video we're going to launch
        BdjVideo newVideo = VideoManager.getInstance().getVideo(videoKey);
        
        // now we need to determine what settings to use for this vam
        try
        {
        	// Copies the chosen vam's current audio and subtitle onto the current feature, clears
        	// the cache, and re-caches the feature state unless its audio is commentary. Any
        	// failure is logged and the launch goes on with whatever the feature already held.
        	globalizeFeature(newVideo, PlaylistManager.getInstance().getCurrentFeature());
        }
        catch(Throwable t)
        {
        	DebugLog.logStackTrace(t);
        }        
        
        // use the vam specific commentary settings if the vam has commentary switched on
        CommentaryToggleButton ctb = CommentaryToggleButton.findForVideo(videoKey);
        // The commentary override runs after globalizing, so a vam flagged for commentary gets its
        // own audio and subtitle choice on top of the synced state.
        if(ctb!=null && ctb.isForcedOn())
        {
            // log
            DebugLog.log("applying vam commentary logic since we're launching vam that has commentary flagged to ON");
            
            // do it
            applyVamCommentaryLogic(newVideo);
        }
        else
        {
            // log
            DebugLog.log("NOT applying vam commentary logic since we're launching vam that has NO commentary flagged");
        }
                                 
        // now that we've synched tracks and decided on commentary override behavior we need to make a few decisions 
        // as to what happens if we're already in the vam when we launch it

        // case 1: 
        // if we're NOT launching the same VAM, then we just want to set the timecode to 0 and continue.  if we are launching
        // the same VAM (based on the playlist number) then we are in the previous vam
        if(!(DiscStateManager.getInstance().getRegionFeature().getSessionId()==newVideo.getPlaylistNumber()) )
        {
            // log
            DebugLog.log("is not the previous vam, forcing this vams tc to be zero");

            // set timecode
            newVideo.setTimecode(0);
        }
        else
        {
            // case 2:
            // if playback is completed for this video then we want to reset the timecode to 0 and also clear
            // the state
            if(newVideo.isPlaybackCompleted())
            {
                // log
                DebugLog.log("playback is completed for this vam, will reset the timecode or vam state");

                // set timecode
                newVideo.setTimecode(0);
                
                // reset playback state
                DiscStateManager.getInstance().getRegionFeature().setPosition(0L);
            }
            else
            {
                // case 3:
                // else in this case we're in the previous vam and playback is not completed, so we do nothing
                DebugLog.log("playback is NOT completed for this vam, will NOT reset the timecode or vam state");
            }
        }
        
        // block the keyboard input
        if(!ProjectSettings.isEmulated())
    	{
	    	// Keys are blocked after the timecode decisions and before playback, so a key press
	    	// cannot land between the state change and the start of the vam.
	    	ActionManager.getInstance().setKeyInputBlocked(true);
    	}      
                                
        // vam flow
        // now we deal w/ playing the video         
        if(PlayerContext.getInstance().getCurrentTitle() == VamPlaybackTitle.getInstance().getTitleNumber())
        {
            // already in the vam title, just play the new vam
            VamPlaybackTitle.getInstance().playVideo(videoKey);
        }
        else
        {
            // now start it up
            VamPlaybackTitle.getInstance().playVideo(videoKey);

            // now set state depending on where we're coming from
            if(VideoManager.getInstance().isInFeature())
            {
                // log
                DebugLog.log("am in the feature. will set vam state to resume feature after vam plays");

                // set our flag
                DiscStateManager.getInstance().getDisplayFeature().setResumeFlag(true);
            }
            else if(VideoManager.getInstance().isListedCurrent())
            {
                // log
                DebugLog.log("am in added value. will not touch vam state");
            }
            else if(VideoManager.getInstance().isMainMenuCurrent())
            {
                // log
                DebugLog.log("am in the menu. will set vam state to *NOT* resume feature after vam plays");

                // set our flag
                DiscStateManager.getInstance().getDisplayFeature().setResumeFlag(false);
            }

            // change the playback title
            PlayerContext.changeTitleSpace(VamPlaybackTitle.getInstance().getTitleNumber());
        }        
    }

    /**
     * jump to a title via hdmv
     */
    public void jumpTitleViaHdmv(int titleNumber)
    {
        DebugLog.log("jumping title via hdmv: " + titleNumber);

        // block the keyboard input
        if(!ProjectSettings.isEmulated())
    	{
	    	// Input is blocked before the GPR sync, so nothing can change the feature settings
	    	// between the sync and the HDMV jump.
	    	ActionManager.getInstance().setKeyInputBlocked(true);
    	}      

        // have the settings force set to match gpr, then have them applied
        DiscStateManager.getInstance().getMainFeature().resync();
        // The feature is synced to GPR and applied first, then marked to return, so the HDMV title
        // starts from settings the feature can read back when it comes back.
        DiscStateManager.getInstance().getMainFeature().applySettings("transition to jargon app");

        // mark that we'll want to come back to this feature
        DiscStateManager.getInstance().getDisplayFeature().setResumeFlag(true);

        // make the jump
        PlayerContext.jumpViaHdmvSettings(titleNumber);
    }

    /**
     * @return true if the current title is the feature, vam or top menu title
     */
    public boolean isSpecialTitle()
    {
        // Only the three titles handled here count as special. Any other title number, including
        // one reached through jumpTitleViaHdmv, returns false.
        int currentTitle = PlayerContext.getInstance().getCurrentTitle();
        if(currentTitle==FeaturePlaybackTitle.getInstance().getTitleNumber())
        {
            return true;
        }
        if(currentTitle==VamPlaybackTitle.getInstance().getTitleNumber())
        {
            return true;
        }
        if(currentTitle==TopMenuTitle.getInstance().getTitleNumber())
        {
            return true;
        }
        return false;
    }

    /**
     * take our cached settings and resolve them w/ our requested playback settings
     * 
     * @param settings the settings to use if the cached settings are not valid
     * @param isResume whether to refresh the cached settings afterwards
     * @return the resolved settings
     */
    public PlaybackSettings resolveSettings(PlaybackSettings settings, boolean isResume)
    {
    	// we will use the cached settings, but ONLY iff they are valid
    	PlaybackSettings ps = cachedSettings.getAudioId() == -1? settings : cachedSettings;

    	// based on the request refresh the cached settings
    	if (isResume)
    	{
    		// The cached settings are taken into ps before this refresh, so a resume still gets
    		// the old values once and then starts over from a fresh PlaybackSettings.
    		this.refreshSettings();
    	}

    	// done
    	return ps;
    }

    /**
     * reset the cached settings
     */
    public void refreshSettings()
    {
    	// just do it
    	synchronized(syncLock)
    	{
    		// Only this reassignment holds syncLock. Reads in resolveSettings and writes through
    		// setCachedSettings go around it, so the lock orders refreshes with each other and
    		// nothing more.
    		cachedSettings = PlaybackSettings.create();
    	}
    }

    /**
     * one time call to override cached settings
     * 
     * @param settings
     */
    public void setCachedSettings(PlaybackSettings settings) { cachedSettings = settings; }

    /**
     * apply commentary
     * 
     * @param ctb
     */
    public void applyLanguageFromMenu(CommentaryToggleButton ctb)
    {
        // get mbr
        StreamSettings mbr = ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState();

        // apply the new language
        mbr.applyAudioStream(mbr.getLabel().filterByLanguage(ctb.getCommentaryName()).findByName(LanguageNames.ENGLISH_CODE));

        // call this method to match up or apply subs
        applyCommentarySubtitles(mbr, mbr.getCurrentSubtitleStream(), mbr.isSubtitlingOn(), mbr.getCurrentAudioStream());

        // refresh the feature timeline
        PlaylistManager.getInstance().getCurrentFeature().getTimeline().synchronize();
    }

    /**
     * feature start event call #2.  at this point in the flow the video should be visible and we will make the menu visible
     */
    public void onFeatureStart(BdjVideo currentFeature)
    {
        // log
        DebugLog.log("Feature Start Event 2");

        // display resume
        if(Display.isPaused())
        {
            // Resume comes before show so the display is not shown while paused.
            Display.resume();
        }

        // make display visible w/o resetting
        Display.show();

        // log if the popup is open
        DebugLog.log("is popup menu open " + ((BaseMenu)IdentifiedResource.findById("MenuPopUp")).isOpened());

        // check to see if the menu is open
        if(!((BaseMenu)IdentifiedResource.findById("MenuPopUp")).isOpened())
        {
            // The popup opens only when it is closed, so a repeat start event does not reopen or
            // reactivate it.
            DebugLog.log("opening menu ");

            // open the menu
            ((BaseMenu)IdentifiedResource.findById("MenuPopUp")).openMenu(0).activateMenu(0);
        }

        // check to see if we have the bookmark menu open
        if(MenuUtility.getSavedMenu().equals("MenuPUBookmark"))
        {
            // skip the popup call for the japanese menu
            if(ProjectSettings.getInstance().getMenuLanguage().equalsIgnoreCase(LanguageNames.JAPANESE_CODE))
            {
                // log
                DebugLog.log("skipping onPopUp explicite call for JAPANESE menu. don't want to open the bookmarks menu");
            }
            else
            {
                // log
                DebugLog.log("calling onPopup in onFeatureStart()");

                ((BaseMenu)IdentifiedResource.findById("MenuPopUp")).clear();
            }
        }

        // request the scene focus
        BDJApp.getInstance().requestSceneFocus();

        // log
        DebugLog.log("Feature Start Event 2 done");
    }

    /**
     * read our firmware settings and overlay/patch them in our feature
     */
    public void initializeFeatureStreams(Feature feature)
    {
    	// log
    	DebugLog.log("FoxMerged - initializeFeatureStreams");

    	// get the feature mediastate
    	StreamSettings mbr = ((BdjVideo)feature).getMediaState();

    	// apply audio
    	applyAudioPreference(mbr);

    	// apply subtitles
    	applySubtitlePreference(mbr);

    	// apply defaults
    	applyDefaultTracks(mbr);

		// cache these settings
		BDJApp.getInstance().getPatchManager().setCachedSettings(new PlaybackSettings(mbr));

		// done
		mbr.logSettingsWithMessage("FoxMerged - initializeFeatureStreams results --- ");
    }

    /**
     * apply the firmware audio language preference
     */
    private void applyAudioPreference(StreamSettings mbr)
    {
        // get the firm audio preference
        String firmAudioLanguageCode = PlayerSettings.getInstance().getAudioLanguage();

        // check for Catalan firm preference, for which we will set the code to Catalan
        if (PlayerSettings.getInstance().getAudioLanguageCode().equalsIgnoreCase(LanguageNames.CATALAN_CODE))
        {
        	// debug
        	DebugLog.shout("cat!");

        	// set the code to catalan
        	firmAudioLanguageCode = LanguageNames.CATALAN_CODE;
        }

        // now that we have our correct firm audio code to patch in, let's see if we have that track or not
        if(mbr.getLabel().findByName(firmAudioLanguageCode)!=null)
        {
            // log
            DebugLog.log("selected audio track to match firmware audio setting of: " + firmAudioLanguageCode);

            // match
            mbr.applyAudioStream(mbr.getLabel().findByName(firmAudioLanguageCode));
        }
        else
        {
            // select original
            DebugLog.log("could not match firmware audio preference, will select original audio");

            // default
            mbr.applyAudioStream(mbr.getLabel().getDefault());
        }

        // if the firm audio is english but the original audio isn't english, use the original audio
        if(!mbr.getLabel().getDefault().getLanguageCode().equalsIgnoreCase(LanguageNames.ENGLISH_CODE))
        {
            // An English firmware preference counts as no real preference when the original audio
            // is not English, so the original wins over an English dub. A Catalan setting has
            // already replaced the code, so it never reaches this override.
            if(firmAudioLanguageCode.equalsIgnoreCase(LanguageNames.ENGLISH_CODE))
            {
                // log
                DebugLog.log("although audio was previously selected, firm audio is english and original audio was not english, " +
                "so we will override english w/ original audio");

                // default
                mbr.applyAudioStream(mbr.getLabel().getDefault());
            }
        }

        // if the audio label set contains two tracks with the same language code as the current audio,
        // let the settings choose the preferred one
        if(mbr.getLabel().hasDuplicateName(mbr.getCurrentAudioStream().getLanguageCode()))
        {
            // call it
            mbr.applyPreferredAudio();
        }
    }

    /**
     * apply subtitle language preference
     */
    private void applySubtitlePreference(StreamSettings mbr)
    {
        // we have our subtitles
        SubtitleList tl = mbr.getSubtitleTracks();

        // get the firm subtitle preference
        String code = PlayerSettings.getInstance().getSubtitleLanguage();

        // findByName is called again on each use below; this null test guards all of those calls.
        if(tl.findByName(code)!=null)
        {
        	// if we have a full sub stream, the original audio is selected, and our firm preference is not 
        	// the current audio language, then we'll apply this and return
            if(tl.findByName(code).hasFull() && mbr.getCurrentAudioStream().isOriginal() && 
                    !code.equalsIgnoreCase(mbr.getCurrentAudioStream().getLanguageCode()))
            {
                // set
                mbr.applySubtitleStream(tl.findByName(code));

                // and make visible
                mbr.applySubtitleVisibility(true);

                // all done
                return;
            }
        }

        // otherwise look for a forced sub matching the current audio language
        String candidateSubCode = mbr.getCurrentAudioStream().getLanguageCode();

        // catalan audio uses the spanish subtitles
        if(candidateSubCode.equalsIgnoreCase(LanguageNames.CATALAN_CODE))
        {
            // Catalan audio looks for a Spanish forced track. If none is forced, the code falls
            // through to English.
            candidateSubCode = LanguageNames.SPANISH_CODE;
        }

        // A forced track alone is not enough. A forced-only track stays visible and an ordinary
        // forced track is selected but hidden.
        if(tl.findByName(candidateSubCode)!=null)
        {
            if(tl.findByName(candidateSubCode).isForced())
            {
                // set code
                mbr.applySubtitleStream(tl.findByName(candidateSubCode));

                // check to see if forced only, else we'll disable
                if(tl.findByName(candidateSubCode).isForcedOnly())
                {
                	mbr.applySubtitleVisibility(true);
                }
                else
                {
                	mbr.applySubtitleVisibility(false);
                }

                // all done
                return;
            }
        }

        // if we get this far we patch to the english track
        candidateSubCode = LanguageNames.ENGLISH_CODE;
        // The English subtitle track must exist. When the player preference and the audio language
        // both fail to match, findByName returns null here and the isForcedOnly call below throws.
        mbr.applySubtitleStream(tl.findByName(candidateSubCode));

        // make off if possible
        if(tl.findByName(candidateSubCode).isForcedOnly())
        {
        	// A forced-only track stays visible because hiding it would hide text the picture
        	// needs. Any other English track is selected but turned off.
        	mbr.applySubtitleVisibility(true);
        }
        else
        {
        	mbr.applySubtitleVisibility(false);
        }
    }

    /**
     * apply the language specific default tracks
     */
    private void applyDefaultTracks(StreamSettings settings)
    {
    	// The menu language comes first. A Japanese menu always uses the original audio with
    	// visible Japanese subtitles, whatever the firmware asks for, and returns before any
    	// Catalan or Urdu handling.
    	if (ProjectSettings.getInstance().getMenuLanguage().equalsIgnoreCase(LanguageNames.JAPANESE_CODE))
    	{
    		// select original audio
    		settings.applyAudioStream(settings.getLabel().getDefault());

    		// select japanese subtitles, require that they be visible
    		settings.applySubtitleStream(settings.getSubtitleTracks().findByName(LanguageNames.JAPANESE_CODE));
    		// Visibility is forced on even if no Japanese track was found and a null stream was
    		// applied.
    		settings.applySubtitleVisibility(true);
    		return;
    	}
    	else if (PlayerSettings.getInstance().getAudioLanguage().equalsIgnoreCase(LanguageNames.CATALAN_CODE))
    	{
			// select catalan audio
			AudioStream audio = settings.getLabel().findByName(LanguageNames.CATALAN_CODE);

			// if no audio, then check for castilian audio
			if (audio != null)
			{
				// select it
				settings.applyAudioStream(audio);

				// try for catalan subtitles
				SubtitleTrack st = settings.getSubtitleTracks().findByName(LanguageNames.CATALAN_CODE);

				// if we have a catalan subtitle track, select it and set visibility accordingly
				if (st != null)
				{
					// select it
					settings.applySubtitleStream(st);

					// check if we have to visible or not
					if (st.isForcedOnly())
					{
						// Forced-only Catalan text is shown, and a fuller Catalan track is
						// selected but kept off.
						settings.applySubtitleVisibility(true);
					}
					else
					{
						// A full Catalan track is selected so it can be turned on later, but it
						// starts hidden.
						settings.applySubtitleVisibility(false);
					}
				}
				// otherwise fall back to Castilian subtitles if we have any of those
				else
				{
					// try for castilian subtitles
					st = settings.getSubtitleTracks().findByName(LanguageNames.CASTILIAN_SPANISH_CODE);

					// if we have a castilian subtitle track, select it and set visibility accordingly
					if (st != null)
					{
						// select it
						settings.applySubtitleStream(st);

						// check if we have to visible or not
						if (st.isForcedOnly())
						{
							// The Castilian fallback follows the same visibility rule as the
							// Catalan track.
							settings.applySubtitleVisibility(true);
						}
						else
						{
							// A full Castilian track is selected but starts hidden.
							settings.applySubtitleVisibility(false);
						}
					}
				}
			}
			// otherwise no catalan but check for Castilian audio if Spanish is not available
			else
			{
				// first, do we have castilian and not Spanish?
				if (settings.getLabel().findByName(LanguageNames.CASTILIAN_SPANISH_CODE) != null &&
						settings.getLabel().findByName(LanguageNames.SPANISH_CODE) == null)
				{
					// select castilian audio
					settings.applyAudioStream(settings.getLabel().findByName(LanguageNames.CASTILIAN_SPANISH_CODE));

					// select castilian subtitles
					settings.applySubtitleStream(settings.getSubtitleTracks().findByName(LanguageNames.CASTILIAN_SPANISH_CODE));

					// make it visible
					settings.applySubtitleVisibility(true);
				}
			}
			// The Catalan branch returns here, so the Urdu subtitle rule below never runs for a
			// Catalan audio preference.
			return;
    	}
    	else if (PlayerSettings.getInstance().getAudioLanguage().equalsIgnoreCase(LanguageNames.URDU_CODE))
    	{
    		// select the 2nd audio track
    		settings.applyAudioStreamNumber(1); // the 2nd track
    	}

    	// select the 2nd subtitle stream for Urdu
    	if (PlayerSettings.getInstance().getSubtitleLanguage().equalsIgnoreCase(LanguageNames.URDU_CODE))
    	{    			
    		// apply the 2nd subtitle track for playback
    		settings.applySubtitleStreamNumber(1); // the 2nd track

    		// turn off subtitle visibility
    		settings.applySubtitleVisibility(false);
    	}
    }    

    /**
     * this method will reset the timecode of all warning videos to zero
     */
    public void resetWarningFeatures()
    {
        // step through our warning videos and reset their timecodes to zero
        try { ((BdjVideo)EpilepsyWarning.getInstance()).resetTimecode(); } catch(Throwable t) { DebugLog.logStackTrace(t); }
        // Each warning resets in its own try, so one failing warning does not stop the rest from
        // resetting.
        try { ((BdjVideo)AgeWarning.getInstance()).resetTimecode(); } catch(Throwable t) { DebugLog.logStackTrace(t); }
        // Each warning resets in its own try, so one failing warning does not stop the rest from
        // resetting.
        try { ((BdjVideo)ScreenWarning.getInstance()).resetTimecode(); } catch(Throwable t) { DebugLog.logStackTrace(t); }
        // Each warning resets in its own try, so one failing warning does not stop the rest from
        // resetting.
        try { ((BdjVideo)RatingWarning.getInstance()).resetTimecode(); } catch(Throwable t) { DebugLog.logStackTrace(t); }
        // Each warning resets in its own try, so one failing warning does not stop the rest from
        // resetting.
        try { ((BdjVideo)HealthWarning.getInstance()).resetTimecode(); } catch(Throwable t) { DebugLog.logStackTrace(t); }
        // Each warning resets in its own try, so one failing warning does not stop the rest from
        // resetting.
        try { ((BdjVideo)PiracyWarning.getInstance()).resetTimecode(); } catch(Throwable t) { DebugLog.logStackTrace(t); }
    }

    /**
     * reset all features by patching in audio, subs, and resetting the timecode
     */
    public void resetAllFeatures()
    {
        // log
        DebugLog.log("FoxMerged - resetAllFeatures called");

        // patch every feature w/ the current firm settings
        for(int i = 0; i < PlaylistManager.getInstance().getPlaylistCount(); i++)
        {
        	// get the feature
            BdjVideo feature = PlaylistManager.getInstance().getFeature(i);

            // get the feature settings
            StreamSettings mbr = feature.getMediaState();

            // patch
            applyAudioPreference(mbr);
            // Subtitles are patched after audio because the subtitle choice reads the current
            // audio stream.
            applySubtitlePreference(mbr);
            // Language-specific defaults go last so they override the general preference steps.
            applyDefaultTracks(mbr);

            // set timecode
            feature.setTimecode(0);
        }
    }

    /**
     * globalize the audio and subtitle settings of the source feature against the destination feature
     */
    public void globalizeFeature(BdjVideo fromFeature, Feature toFeature)
    {
        // log
        DebugLog.log("globalizeAgainstFeature called. source feature settings & destination feature current settings follow");

        // log the source and destination settings
        fromFeature.getMediaState().logSettingsWithMessage("");
        ((BdjVideo)toFeature).getMediaState().logSettingsWithMessage("");

        // get with our source feature
        AudioStream    fromFeatureRequestedAudio    = fromFeature.getMediaState().getCurrentAudioStream();
        // The source subtitle is used without a null check. A source with no current subtitle
        // fails in containsTrack or at getLanguage below.
        SubtitleTrack  fromFeatureRequestedSubtitle = fromFeature.getMediaState().getCurrentSubtitleStream();

        // our matched globalized object
        PlaybackSettings matched = PlaybackSettings.create();

        // now get with our destination feature
        StreamSettings toFeatureCurrentState = ((BdjVideo)toFeature).getMediaState();

        // first ask if we can globalize our audio object
        if(toFeatureCurrentState.getLabel().containsTrack(fromFeatureRequestedAudio))
        {
            // log
            DebugLog.log("was able to globalize the audio directly, will copy settings");
            
            // match
            matched.setAudio(toFeatureCurrentState.getLabel().findMatching(fromFeatureRequestedAudio));
        }
        else
        {
        	// The log says index 0, but the value comes from getPrevious(1) on the destination
        	// label.
        	DebugLog.log("couldn't globalize audio setting, will default to [0]");
        	
            // default
            matched.setAudio(toFeatureCurrentState.getLabel().getPrevious(1));
        }

        // now ask for the subtitle
        if(toFeatureCurrentState.getSubtitleTracks().containsTrack(fromFeatureRequestedSubtitle))
        {
            // log
            DebugLog.log("was able to globalize/match the subtitle directly. will copy settings");
            
            // match
            matched.setSubtitle(toFeatureCurrentState.getSubtitleTracks().findMatching(fromFeatureRequestedSubtitle));
            // Visibility follows the source only when a track matches. The default fallback below
            // is always hidden.
            matched.setEnabled(fromFeature.getMediaState().isSubtitlingOn());
        }
        else
        {
            // log
        	DebugLog.log("subtitle missing, will attempt to match it");

        	// look by name
        	if(toFeatureCurrentState.getSubtitleTracks().containsTrackNamed(fromFeatureRequestedSubtitle.getLanguage()))
        	{
                // log
                DebugLog.log("found a match directly, will apply it");

                // let's apply it
                matched.setSubtitle(toFeatureCurrentState.getSubtitleTracks().findByName(fromFeatureRequestedSubtitle.getLanguage()));
                
                // set visiblity
                matched.setEnabled(fromFeature.getMediaState().isSubtitlingOn());
        	}
        	else
        	{
	            // default
	            matched.setSubtitle(toFeatureCurrentState.getSubtitleTracks().get(0));
	            
	            // make sure the default subtitle is not visible
	            matched.setEnabled(false);
        	}
        }

        // ok, now we've got ourselves set.  let's copy
        toFeatureCurrentState.applyAudioStreamNumber(matched.getAudioId());
        // The stream numbers are applied first and visibility after, so the chosen track's
        // visibility is the last thing set.
        toFeatureCurrentState.applySubtitleStreamNumber(matched.getSubtitleId());

        // make sure we change subtitle visibility
        toFeatureCurrentState.applySubtitleVisibility(matched.isEnabled());

        // log
        DebugLog.log("globalization finished. destination settings follow");

        // log the destination settings
        toFeatureCurrentState.logSettingsWithMessage("");
        
        // now just clear our cached settings
        this.refreshSettings();
        
        // if the destination audio has no commentary, cache the destination settings
        if(!((BdjVideo)toFeature).getMediaState().getCurrentAudioStream().hasCommentary())
        {
            // The cache was just refreshed, so when the destination audio carries commentary it
            // stays at its freshly created state. resolveSettings then falls back to the caller's
            // settings, but only if a fresh PlaybackSettings reports an audio id of -1.
            setCachedSettings(new PlaybackSettings(((BdjVideo)toFeature).getMediaState()));
        }
    }

    /**
     * method which will select the audio stream for the given id and select a text stream depending on 
     * the availability and selection of matching audio and captioning streams
     */
    public void selectAudioAndSubtitles(String languageId)
    {
        // get mbr
        StreamSettings mbr = ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState();

        // get the current subtitle track
        SubtitleTrack beforeHand = mbr.getCurrentSubtitleStream();
        // The subtitle state before the change is recorded before the new audio is applied, so the
        // rules below can compare old and new.
        boolean subtitlingWasOn = mbr.isSubtitlingOn();

        // find the new audio stream
        AudioStream selectedAudio = mbr.getLabel().findByKey(languageId);

        // whether an english text stream is present
        boolean hasEnglishText = false;

        // apply
        mbr.applyAudioStream(selectedAudio);

        //if descriptive is engaged switch stream to english or turn subtitle off
        if(selectedAudio.isDescriptive())
        {
        	// Descriptive audio takes precedence over every other rule and returns at once.
        	enableEnglishSubs(mbr);
        	
        	DebugLog.log("Audio selected is descriptive, hence engaging eng txt or eng subs off");
        	
        	return;
        }
        
        // check to see if there is an accompanying Commentary audio stream
        if(selectedAudio.getCommentaryName()!=null)
        {
        	// call this method to match subs
        	applyCommentarySubtitles(mbr, beforeHand, subtitlingWasOn, selectedAudio);
        	// Commentary audio goes through the commentary rules and ends here.
        	return;
        }

        // The English subtitle track must exist. findByName returning null here makes the method
        // throw.
        if(mbr.getSubtitleTracks().findByName(LanguageNames.ENGLISH_CODE).isForcedOnly()==true
        		|| mbr.getSubtitleTracks().findByName(LanguageNames.ENGLISH_CODE).isForced()==true)
        {
        	hasEnglishText = true;
        }

        // English audio with an active full, non-commentary subtitle keeps that subtitle, as long
        // as an English text track exists.
        if (hasEnglishText && selectedAudio.getLanguageCode().equalsIgnoreCase(LanguageNames.ENGLISH_CODE)
        		&&!beforeHand.hasCommentary() && beforeHand.hasFull() && subtitlingWasOn)
        {
        	// do nothing
        	DebugLog.log("Since english text stream is present and english audio is selected, current full active subtitle stream is left as is");
        	return;
        }

        // check for a matching text stream
        if(mbr.getSubtitleTracks().findByLanguage(selectedAudio.getPatchSub())!=null
                && (mbr.getSubtitleTracks().findByLanguage(selectedAudio.getPatchSub()).isForcedOnly()==true 
                		|| mbr.getSubtitleTracks().findByLanguage(selectedAudio.getPatchSub()).isForced()==true))
        {
            // engage
            matchSubtitleToAudio(mbr, selectedAudio);
            
            // The patch-sub track has just been selected with its own visibility rule. The
            // branches below may override it.
            DebugLog.log("Selected audio stream has corresponding text stream, hence engaging the corresponding text stream");
                               		
            // An isolated score goes back to English text or English subtitles off.
            if(selectedAudio.isIsolatedScore())
            {
            	enableEnglishSubs(mbr);
            	
            	DebugLog.log("Audio selected is isolated score, hence engaging eng txt or eng subs off");
            }
            
            //if the selected audio is original and non-english, then apply the original audio subtitles
            if(selectedAudio.isOriginal() &&
            	!(selectedAudio.getLanguageCode().equalsIgnoreCase(LanguageNames.ENGLISH_CODE)))
            {
            	// A non-English original track defers to the subtitles the viewer had, or to the
            	// player setting.
            	applyOriginalAudioSubs(mbr, beforeHand, subtitlingWasOn, selectedAudio);
            }
            
            // for the japanese menu and original audio, engage the japanese subtitle stream if available
            else if(ProjectSettings.getInstance().getMenuLanguage().equalsIgnoreCase(LanguageNames.JAPANESE_CODE)&& selectedAudio.isOriginal())          		
    		{
        		// Japanese subtitles go on for original audio under a Japanese menu, unless the
        		// audio itself is Japanese.
        		if(!selectedAudio.getLanguageCode().equalsIgnoreCase(LanguageNames.JAPANESE_CODE))
        		{
                	// The Japanese track is selected and shown here; the next lines may hide it
                	// again.
                	mbr.applySubtitleStream(mbr.getSubtitleTracks().findByName(LanguageNames.JAPANESE_CODE));
                	mbr.applySubtitleVisibility(true);
                	
                	//if the subs were off or if forced only subs was on, then turn off subs visibility 
                	if(!subtitlingWasOn || beforeHand.isForcedOnly())
                		mbr.applySubtitleVisibility(false);
                	
                	// The subtitles stay hidden if they were off before or were forced-only, so
                	// turning audio on does not force text the viewer had not chosen.
                	DebugLog.log("Japan specific non-original audio patching : settings full japanese subtitle stream ON");
        		}
        		else
        		{
        			// Japanese original audio is handled like any matching text track: shown only
        			// when it is forced-only.
        			SubtitleTrack st = mbr.getSubtitleTracks().findByName(LanguageNames.JAPANESE_CODE);
            		
            		// Without a Japanese track, the patch-sub choice made above stays in place.
            		if(st!=null)
            		{
                		// The Japanese track is selected; its visibility follows the forced-only
                		// rule below.
                		mbr.applySubtitleStream(st);
	                	
	                	//check if we have to visible or not
	                	if(st.isForcedOnly())
	                		mbr.applySubtitleVisibility(true);
	                	else
	                		mbr.applySubtitleVisibility(false);
	                	
	                	// Forced-only Japanese text is shown; any other Japanese track stays off.
	                	DebugLog.log("Original theatrical audio is japanese, hence engaging japanese txt if present else subtitles are off");
            		}
        		}   
    		}
            // all done
            return;
        }
        
        // if commentary subs were active and the original audio is selected, set the full stream
        // matching the commentary subs language
        if(beforeHand.hasCommentary() && subtitlingWasOn && selectedAudio.isOriginal())
        {
            // set standard
            mbr.applySubtitleStream(mbr.getSubtitleTracks().findByName(beforeHand.getLanguage()));

            // set visibility
            mbr.applySubtitleVisibility(true);

            // log
            DebugLog.log("Selected audio stream does not have txt stream and commentary subs are active and original audio is selected, hence full subtitle stream matching comm subs language are turned on");
        }
        else if(beforeHand.hasFull() && subtitlingWasOn )
        {        	
    		// do nothing
    		DebugLog.log("Selected audio stream does not have txt stream and full subs are on hence keeping them as is");
        }
        else
        {
            // turn to audio language off, patched
            mbr.applySubtitleStream(mbr.getSubtitleTracks().findByName(selectedAudio.getLanguageCode()));

            // make invisible
            mbr.applySubtitleVisibility(false);

            // The null check is missing here. If no subtitle matches the audio language, a null
            // stream is applied.
            DebugLog.log("Selected audio stream does not have txt stream and previous subs were not full subtitle stream, hence turning subtitle stream corresponding to audio language off");
        }
    }
    
    /**
     * Utility method to match the current soundtrack language to its forced subtitle stream if present
     * It only turns on the visibility of subsstream when forcedonly stream is present
     */
    private void matchSubtitleToAudio(StreamSettings mbr, AudioStream selectedAudio)
    {
    	// The callers check that this track exists and is forced before calling, so s is not null.
    	SubtitleTrack s = mbr.getSubtitleTracks().findByLanguage(selectedAudio.getPatchSub());

        // The track is selected first; the forced-only rule below then sets its visibility.
        mbr.applySubtitleStream(s);
        
        //check if we have to visible or not
    	if(s.isForcedOnly())
    		mbr.applySubtitleVisibility(true);
    	else
    		mbr.applySubtitleVisibility(false);
    	
    	// Only the log runs after this; the stream and visibility are already set.
    	DebugLog.log("Selected auido "+ selectedAudio.getLanguageCode()+" has matching subtitle "+ selectedAudio.getPatchSub() +" hence defaulting corresponding configured patch subs");
    }
    
    /**
     * Applies the expected subtitle streams in the context of commentary scenarios
     * @param mbr
     * @param previousSubtitle
     * @param currentSubVersion
     * @param selectedAudio
     */
    private void applyCommentarySubtitles(StreamSettings mbr, SubtitleTrack previousSubtitle, boolean currentSubVersion , AudioStream selectedAudio)
    {
    	// now we check to make sure we turn on the commentary text based on the previously selected
        // text language.  if english sdh, then we want the current available commentary sdh stream,
        // otherwise we want the corresponding track
        if(currentSubVersion && previousSubtitle.getLanguage().equalsIgnoreCase(LanguageNames.ENGLISH_CODE) && previousSubtitle.isSdh())
        {
            // set
            SubtitleTrack st = mbr.getSubtitleTracks().filterByGroup(selectedAudio.getCommentaryName()).findAvailableEnabledByName(LanguageNames.ENGLISH_CODE);

            // if we found it, activate it
            if(st!=null)
            {
            	// turn onto commentary english sdh
                mbr.applySubtitleStream(st);

                // log
                DebugLog.log("Selected audio stream is commentary and english SDH subtitle were on hence turning comm english SDH subtitle ON");
            }
            else
            {
            	// english sdh was on but there are no comm eng sdh subs, so select the subtitle matching
            	// the original audio but keep it off
            	mbr.applySubtitleStream(mbr.getSubtitleTracks().findByLanguage(mbr.getLabel().getDefault().getPatchSub()));
            	// The matching track is selected but kept off, because the viewer had asked for
            	// SDH, which this commentary lacks.
            	mbr.applySubtitleVisibility(false);
            	 
            	// The fallback uses the default audio's patch-sub track and does not check it for
            	// null.
            	DebugLog.log("selected audio stream is commentary and english SHD subtitles were on, but we don't have sdh comm subs. so eng-audio's matching sub will be patched as off");
            }
           
        }
        // if english text or full stream was selected we turn subtitles off
        else if(currentSubVersion && previousSubtitle.getLanguage().equalsIgnoreCase(LanguageNames.ENGLISH_CODE))
        {
        	// Any other English subtitle the viewer had on is simply hidden under commentary, and
        	// the track stays selected.
        	mbr.applySubtitleVisibility(false);          
        	
            // log
        	DebugLog.log("Since english txt or full stream was on hence not engaging english sdh comm subs and english subs state is changed to off ");
        }
        else
        {
        	// now turn onto commentary subs based on the current subtitle language
            SubtitleTrack st = mbr.getSubtitleTracks().filterByGroup(selectedAudio.getCommentaryName()).findAvailableByName(previousSubtitle.getLanguage());

            // if we found it, activate it
            if(st!=null)
            {
            	// turn onto the commentary subs
                mbr.applySubtitleStream(st);

                // log
                DebugLog.log("enaging comm subs based on currently active subtitle");
            }
            
            // else go or keep subtitle off once commentary is selected
            else
            {
            	// No commentary track in the viewer's language falls back to English text or
            	// English subtitles off.
            	enableEnglishSubs(mbr);
            	
            	DebugLog.log("No comm subs found corresponding to active subs, hence engaging eng txt or eng subs off");
            }
            
            // if catalan or flemish audio is active with its corresponding text stream, 
            // activate the corresponding comm subs if present
            activateCommentarySubs(mbr, previousSubtitle, selectedAudio, LanguageNames.CATALAN_CODE, LanguageNames.SPANISH_CODE);
            
            // The Catalan check runs first, then Flemish. The later check wins if both would
            // apply, although their audio conditions exclude each other.
            activateCommentarySubs(mbr, previousSubtitle, selectedAudio, LanguageNames.FLEMISH_CODE, LanguageNames.DUTCH_CODE);
        }
    }
    
    /**
     * Activates the commentary subs for given conditions 
     * @param mbr
     * @param previousSubtitle
     * @param selectedAudio
     * @param primaryLanguage
     * @param fallbackLanguage
     */
    private void activateCommentarySubs(StreamSettings mbr, SubtitleTrack previousSubtitle, AudioStream selectedAudio, String primaryLanguage, String fallbackLanguage)
    {
        // matchTxt is true only when the viewer had the audio's own text track in a state that
        // shows just the forced text: a forced-only track on, or a forced track off.
        boolean matchTxt = false;
        
        // Only the language passed in as primaryLanguage qualifies the audio; fallbackLanguage is used only
        // for finding a fallback commentary track.
        boolean matchAudio = mbr.getCurrentAudioStream().getLanguageCode().equalsIgnoreCase(primaryLanguage);
        
        // The previous subtitle must be the audio's patch-sub track, in the forced-text state
        // described above.
        if(matchAudio && previousSubtitle.getName().equalsIgnoreCase(mbr.getCurrentAudioStream().getPatchSub())&& 
    			((previousSubtitle.isForcedOnly() && mbr.isSubtitlingOn()) || (previousSubtitle.isForced() && !mbr.isSubtitlingOn())))
    			matchTxt = true;
        
        // Both the audio and the text must match, or this method leaves the earlier choices alone.
        if(matchAudio && matchTxt)
        {        
        	// The track in the exact language is tried first, then the fallback language.
        	SubtitleTrack st1 = mbr.getSubtitleTracks().filterByGroup(selectedAudio.getCommentaryName()).findByName(primaryLanguage);
        	
        	// The fallback commentary track in fallbackLanguage, used when no primaryLanguage track exists.
        	SubtitleTrack st2 = mbr.getSubtitleTracks().filterByGroup(selectedAudio.getCommentaryName()).findByName(fallbackLanguage);
        	
        	// Whichever commentary track is found is selected and always shown.
        	if(st1!=null)
        	{
        		//apply sub stream
        		mbr.applySubtitleStream(st1);
        		
        		//set visibility
        		mbr.applySubtitleVisibility(true);
        	}
        	else if(st2!=null)
        	{
        		//apply sub stream
        		mbr.applySubtitleStream(st2);
        		
        		//set visibility
        		mbr.applySubtitleVisibility(true);
        	}
        	//turn off english subs
        	else
        		enableEnglishSubs(mbr);
        	
        	// This log runs whichever of the three branches above was taken.
        	DebugLog.log("selected audio is commentary and current active audio is "+ primaryLanguage +" and subs are "+ primaryLanguage +" or "+ fallbackLanguage +" txt stream, hence activating "+ primaryLanguage +" or "+ fallbackLanguage +" comm stream or english subs off");
        }      
    }
    
    /**
     * Applies subtitle corresponding to original audio language if English subs are not selected
     */
    private void applyOriginalAudioSubs(StreamSettings mbr, SubtitleTrack previousSubtitle, boolean currentSubVersion , AudioStream selectedAudio)
    {   
        // Full, non-commentary subtitles the viewer had on are kept as they are.
        if(currentSubVersion && previousSubtitle.hasFull() && !previousSubtitle.hasCommentary())
        {
        	DebugLog.log("audio selected is original and non english, current subs are full and visible, hence do nothing");       	
        }
        else if(previousSubtitle.hasCommentary() && currentSubVersion)
        {       	
        	// Active commentary subtitles switch to the plain track of the same language, and the
        	// visibility already set stays unchanged.
        	mbr.applySubtitleStream(mbr.getSubtitleTracks().findByName(previousSubtitle.getLanguage()));
        }
        else
        {      	      
        	// Otherwise the player's subtitle setting decides.
        	String lang = PlayerSettings.getInstance().getSubtitleLanguage();
        	
	    	// A player subtitle setting equal to the audio language means the text track is
	    	// enough, not full subtitles.
	    	if (lang.equalsIgnoreCase(selectedAudio.getLanguageCode()))
	    	{   		
	    		// The text track in the audio's own language, if the disc has one.
	    		SubtitleTrack st = mbr.getSubtitleTracks().findByName(selectedAudio.getLanguageCode());
	    		
	    		// Without such a track, the earlier selection stays in place.
	    		if(st!=null)
	    		{
		    		// The track is selected; its visibility follows the forced-only rule below.
		    		mbr.applySubtitleStream(st);
	            	
		    		//check if we have to visible or not
		    		if(st.isForcedOnly())
		    			mbr.applySubtitleVisibility(true);
		    		else
		    			mbr.applySubtitleVisibility(false);
		    		
		    		// Forced-only text is shown; any fuller track stays off.
		    		DebugLog.log("since player subs setting matches non english original audio, setting subs to off or original audio language txt stream ON");
	    		}

	    	}
	    	// firm sub is present apply it
	        else if(mbr.getSubtitleTracks().findByName(lang)!=null)
	        {
	        	// The player's preferred subtitle language differs from the audio, so it is shown
	        	// as a translation.
	        	mbr.applySubtitleStream(mbr.getSubtitleTracks().findByName(lang));
	        	// A translation the player asked for is made visible.
	        	mbr.applySubtitleVisibility(true);
	        	
	        	// This branch only runs when the disc has the preferred language.
	        	DebugLog.log("Non english original audio and firm subs present on disc, hence turning them ON");
	        }
	        // fallback: firm subs not present on disc, so english subs are turned on
	        else
	            {
	        	// The final fallback is visible English. The track is not checked for null.
	        	mbr.applySubtitleStream(mbr.getSubtitleTracks().findByName(LanguageNames.ENGLISH_CODE));
	        	// Visible English is the final fallback for non-English original audio.
	        	mbr.applySubtitleVisibility(true);
	        	
	        	// Only the log follows.
	        	DebugLog.log("Non english original audio but firm subs is english or not present on disc, hence turning English subs ON");
	            }
        }               		
    }  
    
    /**
     * turn subs to english text or keep it off
     */
    private void enableEnglishSubs(StreamSettings mbr)
    {
    	// Nothing on this path may run without an English subtitle track: a null track makes the
    	// isForcedOnly call below throw.
    	mbr.applySubtitleStream(mbr.getSubtitleTracks().findByName(LanguageNames.ENGLISH_CODE));

    	//check if we have to visible or not
    	if(mbr.getSubtitleTracks().findByName(LanguageNames.ENGLISH_CODE).isForcedOnly())
    		mbr.applySubtitleVisibility(true);
    	else
    		mbr.applySubtitleVisibility(false);
    }   

    /**
     * select the given subtitle stream, or turn subtitles off when none is given
     */
    public void setSubtitle(String subtitleLang)
    {
        // log
        DebugLog.log("set feature sub called in patching. subtitle is: " + subtitleLang);

        // get the current feature's mbr
        StreamSettings mbr = ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState();

        // apply the selected subtitle stream
        if(subtitleLang!=null)
        {
        	//apply sub stream
        	mbr.applySubtitleStream(mbr.getSubtitleTracks().findByLanguage(subtitleLang));
        	
        	//make sure we set visible
        	mbr.applySubtitleVisibility(true);
        	
        	// debug
            DebugLog.log(" Setting selected subtitle stream " + subtitleLang + " to visible");
        }
        else
        {
        	//get the subtitle matching the current active audio
        	String currentAudio = mbr.getCurrentAudioStream().getPatchSub();
        	
        	//Check if active audio track corresponds to forced subs stream
        	SubtitleTrack st = mbr.getSubtitleTracks().findByLanguage(currentAudio);
        	
        	// if forced subs corresponding to active audio are present
        	if(st!=null && st.isForced())
        	{
        		//activate corresponding forced subs stream but keep it invisible on selecting subtitles off
        		mbr.applySubtitleStream(st);
        		
        		// turn off visiblility
        		mbr.applySubtitleVisibility(false);
        		
        		// debug
        		DebugLog.log("subtitle off is selected. Corresponding text/forced subtitle stream :"+ currentAudio + 
        				" to current active audio is engaged");
        	}
        	// otherwise engage english text or turn the english subs off
        	else
        	{
        		// English text or English subtitles off is the same fallback that descriptive
        		// audio uses.
        		enableEnglishSubs(mbr);
        		
        		// debug
        		DebugLog.log("subtitle off is selected and active audio does not have corresponding "+
        		"text/forced subtitle stream. Hence setting subtitles to English - off or engage English text if present.");
        		
        	}
        }
    }
            
    /**
     * this method will take a vam and sync the commentary state
     */
    public void applyVamCommentaryLogic(BdjVideo vam)
    {        
        // log
        DebugLog.log("applyVAMCommentaryLogic called for " + vam.getName());
        
        // get our audio tracks
        StreamSettings mbr = vam.getMediaState();

        // get our audio
        AudioStream currentAudio    = mbr.getCurrentAudioStream();

        // get our subtitle
        SubtitleTrack currentSubtitle = mbr.getCurrentSubtitleStream();

        // check whether the current subtitle is a commentary one
        boolean hasComm = false;
        // A null subtitle counts as not commentary.
        if(currentSubtitle!=null)
        {
        	hasComm = currentSubtitle.hasCommentary();
        }

        // look for the first commentary audio and select it
        boolean has = false;
        // The first commentary audio by label index wins; any later commentary tracks are ignored.
        for(int i = 0; i < mbr.getLabel().size(); i++)
        {
            AudioStream t = mbr.getLabel().get(i);

            // check
            if(t!=null && t.hasCommentary())
            {
                // log
                DebugLog.log("applyVAMCommentaryOnLogic - setting in index " + i);

                // set
                mbr.applyAudioStream(mbr.getLabel().get(i));

                // The flag lets the code below tell whether the loop found a commentary track.
                has = true;

                // bye
                break;
            }
        }

        // no commentary audio found
        if(!has) 
        { 
            // With no commentary audio, the vam's audio and subtitles are left exactly as they
            // were.
            DebugLog.shout("unable to find commentary audio in applyVAMCommentaryOnLogic!");
            
            // Nothing has been changed, so returning here leaves the vam untouched.
            return; 
        }

        // get our new audio
        AudioStream newAudio = mbr.getCurrentAudioStream();

        // log
        mbr.logSettingsWithMessage("comm should be applied");

        // get the commentary subtitle group for the new audio
        SubtitleList tr = mbr.getSubtitleTracks().filterByGroup(newAudio.getCommentaryName());
        
        // non-original audio logic
        if(!currentAudio.isOriginal())
        {
            // currentAudio is the audio from before the switch. Dubbed-audio viewers get
            // commentary text in their dub language when it exists; otherwise the subtitles are
            // left alone.
            if(tr.containsTrackNamed(currentAudio.getLanguageCode()))
            {
                // The commentary track in the dub's language, from the commentary group.
                mbr.applySubtitleStream(tr.findByName(currentAudio.getLanguageCode()));
                // A dub viewer needs the commentary text to follow it, so the track is shown.
                mbr.applySubtitleVisibility(true);
            }
        }
        // original audio logic
        else if(currentSubtitle!=null && !currentSubtitle.hasCommentary())
        {
            // yes, make sure we found a stream
            if(tr.containsTrackNamed(currentSubtitle.getLanguage()))
            {
                // The commentary track in the same language as the viewer's subtitle is selected
                // and shown.
                mbr.applySubtitleStream(tr.findByName(currentSubtitle.getLanguage()));
                // The viewer's subtitle language carries over to the commentary, so it is shown.
                mbr.applySubtitleVisibility(true);
            }
            else
            {
                // ok, we didn't find a matching text stream. let's just force
                // subtitles off here
                mbr.applySubtitleVisibility(false);
            }
        }

        // log
        mbr.logSettingsWithMessage("done with applyVAMCommentaryOnLogic - ");
    }

    /**
     * this method will apply language on a vam 
     */
    public void applyVamLanguage(BdjVideo vam)
    {
        // are we patching for language?
        if(vam.hasNoPatching()==false)
        {
            // go
            if(vam.getPreferredPatching().equalsIgnoreCase("MENU_LANG"))
            {
                // Two patching modes are recognised; any other value leaves the vam unchanged.
                this.applyMenuLanguage(vam);
            }
            else if(vam.getPreferredPatching().equalsIgnoreCase("FEATURE_GLOBALIZE"))
            {
                // copy one to the other
                globalizeFeature(vam, PlaylistManager.getInstance().getCurrentFeature());
            }
        }
    }

    /**
     * private helper method to set language on vam
     */
    private void applyMenuLanguage(BdjVideo vam)
    {
        // Any failure is logged and leaves whatever partial selection has already been applied.
        try
        {
            // get tracks
            StreamSettings mbr = vam.getMediaState();

            // patch audio
            if(mbr!=null && mbr.getLabel().hasName(ProjectSettings.getInstance().getMenuLanguage()))
            {
                // get track
                mbr.applyAudioStream(mbr.getLabel().findByName(ProjectSettings.getInstance().getMenuLanguage()));
            }
            else
            {
                // set default instead
                mbr.applyAudioStreamNumber(1);
            }

            // patch subtitles
            if(mbr!=null && mbr.getSubtitleTracks().containsTrackNamed(ProjectSettings.getInstance().getMenuLanguage()))
            {
                // set 
                mbr.applySubtitleStream(mbr.getSubtitleTracks().findByName(ProjectSettings.getInstance().getMenuLanguage()));
            }
            else
            {
                // set default instead
                mbr.applySubtitleStreamNumber(1);
            }

            //log
            mbr.logSettingsWithMessage(vam.getName());
        }
        catch(Throwable t)
        {
            DebugLog.logStackTrace(t);
        }
    }

    /**
     * synch the vam video w/ a feature
     */
    public void syncVamWithFeature(BdjVideo vam, BdjVideo feature)
    {
        // sync vam and feature, get stream settings
        StreamSettings vamTracks    = vam.getMediaState();
        // The vamAudio and vamtrack lookups below are never read, but they still throw if the
        // feature has no current subtitle.
        StreamSettings featureTracks = feature.getMediaState();

        // get audio
        @SuppressWarnings("unused")
        AudioStream vamAudio = vamTracks.getLabel().findByName(featureTracks.getCurrentAudioStream().getLanguageCode());

        // get text
        @SuppressWarnings("unused")
        SubtitleTrack vamtrack = vamTracks.getSubtitleTracks().findByName(featureTracks.getCurrentSubtitleStream().getLanguage());

        // our track lists
        AudioTrackList  vatl = vamTracks.getLabel();
        // These lists are read several times below. Their streams can change as the vam's
        // selections change.
        SubtitleList   vstl = vamTracks.getSubtitleTracks();

        // our feature current subtitle stream
        SubtitleTrack fromFeature = featureTracks.getCurrentSubtitleStream();       

        // does the vam have a full subtitle stream
        boolean hasTrack = false;
        
        // check subtitles
        for(int i = 0; i < vstl.size(); i++)
        {
            // One full track anywhere is enough to count.
            if(vstl.get(i).hasFull())
            {
                // The flag records that a full track was found.
                hasTrack = true;
                // The search stops at the first full track.
                break;
            }
        }
        // single english audio track and full subtitles
        if(vatl.size()==1 && !vatl.hasTrackChanged() && 
        		vatl.findByName(LanguageNames.ENGLISH_CODE)!=null && hasTrack)
        {       	

            // set audio
            vamTracks.applyAudioStream(vatl.findByName(LanguageNames.ENGLISH_CODE));          
            
            // attempt to match feature subs to vam subvariant
            if (!matchVamSubtitleToFeature(vamTracks, featureTracks))
            {
            	// set subtitle
                vamTracks.applySubtitleStreamNumber(1);
                // and make invisible
                vamTracks.applySubtitleVisibility(false); 
                
                // The numbered tags name the branch taken in the log.
                vamTracks.logSettingsWithMessage("1");
            }
        }
        // no full subtitles: try for a matching dub, otherwise pick the audio based on the feature subtitles
        else if (!hasTrack)
        {
        	// The vam audio follows the feature's dub first.
        	if (!matchVamAudio(vamTracks, featureTracks))
        	{
        		// Next, visible feature subtitles choose the vam audio in that language.
        		if (featureTracks.isSubtitlingOn() && vatl.findByName(featureTracks.getCurrentSubtitleStream().getLanguage())!=null)
        		{        			
                    // use the vam audio matching the feature subtitle language
                    vamTracks.applyAudioStream(vatl.findByName(featureTracks.getCurrentSubtitleStream().getLanguage()));
                    // The vam audio now matches the language of the feature's subtitles.
                    vamTracks.logSettingsWithMessage("2");
                    // Only the log follows.
                    DebugLog.log("Vam has no full subtitle stream. Setting vam audio based on current active subtitle stream of matching video");
        		}
        		else
        		{
                    // use the vam original audio
                    vamTracks.applyAudioStream(vatl.getDefault());
                    
                    // The default audio is kept when neither the feature's audio nor its subtitles
                    // match a vam audio.
                    vamTracks.logSettingsWithMessage("2");
                    // Only the log follows.
                    DebugLog.log("Vam has no full subtitle stream. Feature audio and subtitle setting does not match VAM dubbed audio, VAM original audio is set active");
        		}
        		
        		// The audio's own text track is selected only when there is more than one subtitle
        		// track, and its visibility is left unchanged.
        		if(vstl.size()>1 && vstl.findByName(vamTracks.getCurrentAudioStream().getLanguageCode())!=null)
        		{        			
        			// The text track matching the newly chosen audio.
        			vamTracks.applySubtitleStream(vstl.findByName(vamTracks.getCurrentAudioStream().getLanguageCode()));
        			// This branch is tagged 3 in the log.
        			vamTracks.logSettingsWithMessage("3");        			
        			// Only the log follows.
        			DebugLog.log("Vam has no full subs. Matching txt stream for corresponding AV audio");
        		}
        	}
        }
        // otherwise the vam has full subs: match a non english feature dub if possible, else use the original audio
        else
        {
            // equals is used here, case-sensitive, unlike the other comparisons.
            String featureLanguage = featureTracks.getCurrentAudioStream().getLanguageCode();

            // if the feature language is not english, then we want to patch by the matching dub
            if (!featureLanguage.equals(LanguageNames.ENGLISH_CODE) && matchVamAudio(vamTracks, featureTracks))
            {
            	// The result is ignored; with no forced text track, the subtitle is left as it
            	// was.
            	activateVamSubtitleForAudio(vamTracks);
            	// This branch is tagged 4 in the log.
            	vamTracks.logSettingsWithMessage("4");
            	
            	// Only the log follows.
            	DebugLog.log(" Vam with dubbed audio and full subtitle. Feature audio setting matches Vam dubbed audio hence corresponding VAM txt"
            			+ " stream is activated.");
            }
            else
            {
                // use the vam original audio
                vamTracks.applyAudioStream(vatl.getDefault());
                // The original audio is used whenever the feature audio is English or has no dub
                // in the vam.
                vamTracks.logSettingsWithMessage("5");
                // Only the log follows.
                DebugLog.log("Feature's audio setting does not match a VAM dubbed audio, original audio is activated in the VAM");
                
                // now attempt to match the vam subtitles to the feature, and if cannot be done, try english VAM text
                if (!matchVamSubtitleToFeature(vamTracks, featureTracks))
                {
                	// The English track is checked for null and for a forced type before use.
                	SubtitleTrack st = vstl.findByName(LanguageNames.ENGLISH_CODE);
                	
                	//check if it's a forced or forcedonly english subs
                	if(st!=null && (st.isForcedOnly() || st.isForced()))
                	{
	                    // set the vam subtitle to the english text, but invisible
	                	vamTracks.applySubtitleStream(vstl.findByName(LanguageNames.ENGLISH_CODE));                   
	                    // English forced text is selected but kept hidden.
	                    vamTracks.applySubtitleVisibility(false);
	                    
	                    // This branch is tagged 6 in the log.
	                    vamTracks.logSettingsWithMessage("6");
	                    // Only the log follows.
	                    DebugLog.log("Feature's audio and subtitle settings do not match any available VAM dubbed audio or full subtitle streams, English VAM text shall be active");
                	}
                	else
                	{
                		// select the 2nd subtitle stream
                		vamTracks.applySubtitleStreamNumber(1);
                		
                		// set the subtitle to off
                		vamTracks.applySubtitleVisibility(false);
                		
                		// Index 1 is the second subtitle stream, selected and hidden.
                		vamTracks.logSettingsWithMessage("7");
                		// Only the log follows.
                		DebugLog.log("Feature's audio and subtitle settings do not match any available VAM dubbed audio or full subtitle streams, VAM subtitle shall be off");
                	}
                }
            }
        }
       
		//If either english sdh or english sdh commentary subs are enabled, English sdh subs are enabled in VAM
		if (fromFeature.isSdh() && featureTracks.isSubtitlingOn() && 
				(vstl.findEnabledByName(LanguageNames.ENGLISH_CODE)!=null) )
		{			           
			// SDH carries over after every branch above and overrides what they picked, as long as
			// the feature subtitles are visible.
			vamTracks.applySubtitleStream(vstl.findEnabledByName(LanguageNames.ENGLISH_CODE));
			// The vam's enabled English track is shown.
			vamTracks.applySubtitleVisibility(true);
			// This step is tagged 8 in the log.
			vamTracks.logSettingsWithMessage("8");
			// Only the log follows.
			DebugLog.log("Since English SDH or English SDH commentary subtitles are active in the feature, English SDH subtitles shall be active in the VAM");			
		}
		//If current audio is non english and original and both reg and sdh subs are available, then if current feature subtitles are SDH corresponding VAM subtitles are set
		// else if current subtitles are regular and  if there is no sdh subs in vam, activate regular subs in VAM
		if(vamTracks.getCurrentAudioStream()!=null && vamTracks.getCurrentAudioStream().isOriginal() && 
				!vamTracks.getCurrentAudioStream().getLanguageCode().equalsIgnoreCase(LanguageNames.ENGLISH_CODE))
		{			
			// findEnabledByName is taken as the SDH variant and findByName as the regular one, as
			// the surrounding comments describe.
			SubtitleTrack st1 = vstl.findEnabledByName(LanguageNames.ENGLISH_CODE);
			// The regular English track, used by both branches below.
			SubtitleTrack st2 = vstl.findByName(LanguageNames.ENGLISH_CODE);
			
			//if both SDH and regular english subs are available in VAM, activate the one matching the feature
			if(st1!=null && st2!=null)
			{			
				// The choice between the two tracks follows the feature's SDH flag.
				if(fromFeature.isSdh())
				{					
			        // The SDH track is selected; visibility is left as it is.
			        vamTracks.applySubtitleStream(st1);
			        
			        // This step is tagged 9 in the log.
			        vamTracks.logSettingsWithMessage("9");
			        // Only the log follows.
			        DebugLog.log("VAM Non english original audio, VAM has both regular and SDH English subtitles,"
			        		+ " SDH subtitles in the feature shall trigger the SDH subtitles in the VAM");
				}
				else
			    {
			       // The regular track is selected; visibility is left as it is.
			       vamTracks.applySubtitleStream(st2);

			       // This step is tagged 10 in the log.
			       vamTracks.logSettingsWithMessage("10");
			       // Only the log follows.
			       DebugLog.log("VAM Non english original audio, non-SDH subtitles in the feature shall trigger the non-SDH subtitles in the VAM.");
			    }	
			}
			//only regular subtitles, however match subs of vam to feature given the fromFeature stream is english
			else if(fromFeature.getLanguage().equalsIgnoreCase(LanguageNames.ENGLISH_CODE))
			{					        
				// st2 may be null here if neither English track exists.
				vamTracks.applySubtitleStream(st2);
						
				// This step is tagged 11 in the log.
				vamTracks.logSettingsWithMessage("11");        
				// Only the log follows.
				DebugLog.log("VAM has regular (non-SDH) English subtitles, but no English SDH, hence any English feature subtitle stream shall trigger the English VAM subtitles.");
			}
		}
		
		// check for territory specific settings
		applyTerritorySettings(featureTracks, vamTracks, LanguageNames.FLEMISH_CODE, LanguageNames.DUTCH_CODE);
		// Flemish runs before Catalan, so a Catalan match would override a Flemish one, though
		// both need different feature audio.
		vamTracks.logSettingsWithMessage("12");
		// Catalan falls back to Spanish in the same way Flemish falls back to Dutch.
		applyTerritorySettings(featureTracks, vamTracks, LanguageNames.CATALAN_CODE, LanguageNames.SPANISH_CODE);
		// This step is tagged 13 in the log.
		vamTracks.logSettingsWithMessage("13");
		
		// The final state, after all the steps above.
		AudioStream as = vamTracks.getCurrentAudioStream();
		// The current subtitle after every step above.
		SubtitleTrack st = vamTracks.getCurrentSubtitleStream();
		// Both are checked for null before their names are compared.
		if (as != null && st != null)
		{
			// These are stream names, not language codes. Castilian audio with a Castilian
			// subtitle always ends with the subtitle hidden.
			if (as.getStreamName().equalsIgnoreCase("castilian") && st.getName().equalsIgnoreCase("castilian"))
			{
				// Hidden because the subtitle is in the same language as the audio.
				vamTracks.applySubtitleVisibility(false);
				
			}
		}
    }   

    /**
     * specifically deal with territorial setting like Flemish in this case
     * 
     * @param feature
     * @param vam
     * @param physicalLanguageCode
     * @param patchLanguage
     */
    private void applyTerritorySettings(StreamSettings feature, StreamSettings vam, 
    		String physicalLanguageCode, String patchLanguage)
    {
    	// get the feature settings
    	AudioStream featureAudio = feature.getCurrentAudioStream();
    	// Both the feature's audio and subtitle are required; a null subtitle throws here.
    	SubtitleTrack featureSubtitle = feature.getCurrentSubtitleStream();

    	// make sure we need to change something
    	if (featureAudio.getLanguageCode().equalsIgnoreCase(physicalLanguageCode) && 
    			(featureSubtitle.getLanguage().equalsIgnoreCase(physicalLanguageCode) || 
    			featureSubtitle.getLanguage().equalsIgnoreCase(patchLanguage)) && featureSubtitle.isForced())
    	{
    		// get the audio dubs
    		AudioStream vamPhysicalAudio = vam.getLabel().findByName(physicalLanguageCode);
    		// The physical language is preferred over the patch language for both audio and
    		// subtitles.
    		AudioStream vamPatchAudio = vam.getLabel().findByName(patchLanguage);  		

    		// get the subtitle stream
    		SubtitleTrack vamPhysicalSubtitle = vam.getSubtitleTracks().findByName(physicalLanguageCode);
    		// The fallback subtitle in the patch language.
    		SubtitleTrack vamPatchSubtitle = vam.getSubtitleTracks().findByName(patchLanguage);       		

    		//if the feature subtitle is forced only or subtitles are off, the corresponding vam variants are enabled
    		if(featureSubtitle.isForcedOnly() || !feature.isSubtitlingOn()){

	    		// Tracks are only switched; visibility is left as earlier steps set it.
	    		if (vamPhysicalAudio != null) vam.applyAudioStream(vamPhysicalAudio);
	    		else if (vamPatchAudio != null) vam.applyAudioStream(vamPatchAudio);

	    		// Only the subtitle stream is switched; visibility is left unchanged.
	    		if (vamPhysicalSubtitle != null) vam.applySubtitleStream(vamPhysicalSubtitle);
	    		else if (vamPatchSubtitle != null) vam.applySubtitleStream(vamPatchSubtitle);
    		}

    		// log
    		DebugLog.log("Setting territory specific VAM patching based on feature audio and subs.");
    	}
    }
    
    /**
     * sync the subtitle in the vam to match the subtitle in the feature if able.
     * 
     * @param vamTracks
     * @param featureTracks
     */
    private boolean matchVamSubtitleToFeature(StreamSettings vamTracks, StreamSettings featureTracks)
    {
    	// get the subtitles
    	SubtitleList subs = vamTracks.getSubtitleTracks();

    	// get the current feature subtitle
    	SubtitleTrack current = featureTracks.getCurrentSubtitleStream();

    	// find the matching vam subtitle
    	SubtitleTrack st = findMatchingSubtitle(current, subs);
    	// A match needs the same language and an equal region array.
    	if (st != null)
    	{
    		vamTracks.applySubtitleStream(st);
    		// Subtitles are hidden only when the feature had them off and the track was not
    		// forced. Forced text always stays visible.
    		if ((!featureTracks.isSubtitlingOn()) && (!current.isForcedOnly()) && (!current.isForced()))
    			vamTracks.applySubtitleVisibility(false);
    		else
    			vamTracks.applySubtitleVisibility(true);
    		// A match has been applied, so the method reports true.
    		vamTracks.logSettingsWithMessage("");
    		// Only the log follows.
    		DebugLog.log("setting VAM subtitle based on feature setting");
    		// Callers fall back to their own defaults when this returns false.
    		return true;
    	}	

    	// done, no match
    	return false;
    }
    
    /**
     * return subtitle track if match, otherwise null
     * 
     * @param to
     * @param tl
     * @return the matching subtitle track
     */
    private SubtitleTrack findMatchingSubtitle(SubtitleTrack to, SubtitleList tl)
    {
    	// loop
    	for (int i = 0; i < tl.size(); i++)
    	{
    		// check subtitle language and region codes
    		if (to.getLanguage().equalsIgnoreCase(tl.get(i).getLanguage()) && Arrays.equals(to.getRegions(), tl.get(i).getRegions()))
    		{
    			// got it!
    			return(tl.get(i));

    		}
    	}
    	// no match
    	return null;
    }

    /**
     * sync audio
     * 
     * @param vamTracks
     * @param featuretracks
     * @return true if a matching vam audio was applied
     */
    private boolean matchVamAudio(StreamSettings vamTracks, StreamSettings featuretracks)
    {
    	// The match is by language code only, so the first vam audio in that language is used.
    	AudioStream as = vamTracks.getLabel().findByName(featuretracks.getCurrentAudioStream().getLanguageCode());

    	// Without a match, the vam audio is left as it was.
    	if (as != null)
    	{
    		// set it
    		vamTracks.applyAudioStream(as);

    		// bye
    		return true;
    	}
    	// False tells the caller to choose the audio some other way.
    	return false;
    }
        
    /**
     * activate vam forced subtitle if current audio has corresponding vam txt stream available
     * 
     * return false if corresponding text stream does not exist
     * 
     * @param vamTracks
     */
    private boolean activateVamSubtitleForAudio(StreamSettings vamTracks)
    {
        // A null current audio would throw here.
        AudioStream currentAudioStream = vamTracks.getCurrentAudioStream();
        
        //get corresponding sub stream
        SubtitleTrack st = vamTracks.getSubtitleTracks().findByLanguage(currentAudioStream.getPatchSub());
        
        // if subs not found, return false.
        if(st == null)
        {
        	// Nothing is changed when no track exists for the audio's patch-sub.
        	return false;
        }
        else
        {
        	// if subs found but not of forced type return false
     	   if(st.isForcedOnly() || st.isForced())
     	   {
     		  // set subtitle
     	       vamTracks.applySubtitleStream(st);
     	       
     	      // but invisible by default
        	   vamTracks.applySubtitleVisibility(false);     	      
     	      
     	      // A forced track is selected but hidden, and the method reports true.
     	      return true;
     	   }
     	   else
     	   {
     		   //sub conditions not met
     		   return false;
     	   }
        }        
    }  

    /**
     * get the audio menu index for the current audio setting
     * 
     * @return the audio menu index
     */
    public int getAudioMenuIndex()
    {
        // Any failure, such as the menu missing or being the wrong type, falls back to index 0.
        try
        {
            // get tracks
            Feature feature = PlaylistManager.getInstance().getCurrentFeature();
            // The current audio whose menu position is looked up.
            AudioStream as = ((BdjVideo)feature).getMediaState().getCurrentAudioStream();

            // get values
            AudioMenu menu = (AudioMenu)IdentifiedResource.findById("MenuAOAudio");

            // get the stream
            int[] values = menu.getStreamNumbers(feature);

            // calc
            for(int i = 0; i < values.length; i++)
            {
                // check
                if(values[i] == as.getStreamNumber())
                {
                    // The position in the menu's stream list, not the stream number.
                    return(i);
                }
            }

        }
        catch(Throwable t)
        {
            // A logged failure still returns index 0.
            DebugLog.logStackTrace(t);
        }
        // Index 0 is also returned when the current stream is not in the menu.
        return 0;
    }

    /**
     * get the subtitles menu index for the current setting
     * 
     * @return the subtitle menu index
     */
    public int getSubtitleMenuIndex()
    {
        // get tracks
        Feature feature = PlaylistManager.getInstance().getCurrentFeature();

        // if subtitles are not visible, return the off button index
        if(!((BdjVideo)feature).getMediaState().isSubtitlingOn())
        {
            // Index 0 is the off button, so hidden subtitles map to it.
            DebugLog.log("subs are not visible, returning off button index");

            // Off is index 0 in the subtitle menu.
            return 0;
        }

        // get current track
        SubtitleTrack st = ((BdjVideo)feature).getMediaState().getCurrentSubtitleStream();

        // get values
        SubtitleMenu menu = (SubtitleMenu)IdentifiedResource.findById("MenuAOSubtitles");

        // get the stream
        int[] values = menu.getStreamNumbers(feature);

        // calc
        for(int i = 0; i < values.length; i++)
        {
            // check
            if(values[i] == st.getStreamNumber())
            {
                // The menu position of the current visible subtitle.
                return(i);
            }
        }
        //by default return default
        return 0;
    }
}
