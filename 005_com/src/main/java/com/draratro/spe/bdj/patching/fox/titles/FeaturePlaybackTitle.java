/*
 * Drives title 1 through three named playlists, prefeature, feature and postfeature, and listens
 * to all three so that the end of one starts the next. When prefeature completes, the feature is
 * built and played. When the feature completes, postfeature is built and played, and when
 * postfeature completes the title space changes to the top menu title. onTitleStarted either
 * resumes the playlist id stored by onResumeWorkflowRequested or starts fresh once ProjectLoader
 * has finished. resumeId is shared state: composePostFeaturePlaylist reads it, and onTitleChanged,
 * the jargon resume path and an unknown id clear it. A chapter stored by setPendingChapter is used
 * by the next startFeature only.
 */
package com.draratro.spe.bdj.patching.fox.titles;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.PlaylistListener;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.PresetPlaylists;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.VideoPlaylist;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.PlaybackPolicy;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.secondscreen.JargonControls;
import com.draratro.spe.bdj.secondscreen.SecondScreenListener;
import com.draratro.spe.bdj.settings.ProjectLoader;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.SettingsListener;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.ui.menus.MenuPopUp;
import com.draratro.spe.bdj.ui.menus.MenuResume;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.awt.Component;

/*
 * This is the title space Which does it all. Pre features, post features.
 * It manages the various flows of this title in relation to the various
 * Use Cases possible.
 */
public class FeaturePlaybackTitle implements TitleHandler, 
                                             PlaylistListener, 
                                             SettingsListener,
                                             SecondScreenListener
{
    private static FeaturePlaybackTitle instance;

    private VideoPlaylist prefeaturePlaylist;
    private VideoPlaylist postfeaturePlaylist;
    private VideoPlaylist featurePlaylist;

    /**
     * -1 means no resume is pending; any other value is a playlist id looked up through
     * VideoManager.getPlaylistVideo.
     */
    private int resumeId = -1;    

    /**
     * Set together with pendingChapter by setPendingChapter and cleared by startFeature after one
     * use.
     */
    private boolean chapterPending = false;
    private int pendingChapter = 0;

    private FeaturePlaybackTitle()
    {
        prefeaturePlaylist = VideoPlaylist.newNamedPlaylist( "prefeature" );
        postfeaturePlaylist = VideoPlaylist.newNamedPlaylist( "postfeature" );
        featurePlaylist = VideoPlaylist.newNamedPlaylist( "feature" );

        // Registering on all three playlists is what makes onPlaylistStarted and
        // onPlaylistCompleted fire, and the chaining between playlists depends on it.
        prefeaturePlaylist.addListener( this );
        featurePlaylist.addListener( this );
        postfeaturePlaylist.addListener( this );

        // The JargonControls instance is fetched only when jargon is enabled; the result is not
        // kept.
        if( ProjectSettings.getInstance().isJargonEnabled() )
            JargonControls.getInstance();
    }

    public static FeaturePlaybackTitle getInstance()
    {
        if ( instance == null )
            instance = new FeaturePlaybackTitle();

        return instance;
    }
    
    public void onResumeWorkflowRequested( int resume )
    {
        DebugLog.log("FeaturePlaybackTitle - resumeWorkflowRequested for playlist id: " + resume);
        this.resumeId = resume;
    }

    public int getTitleNumber()
    {
        return 1;
    }

    /**
     * The resume menu child button is set to null for prefeature and postfeature videos and to the
     * popup menu for feature videos; for feature videos the popup is also opened. A video found in
     * none of the playlists leaves the button unchanged. The resume menu is then focused, and any
     * pending resume is cleared.
     */
    public void onTitleChanged( BdjVideo video )
    {
        DebugLog.log("FeaturePlaybackTitle - --notifyPauseOnPrefetch for video " + video.getName() );
        if( prefeaturePlaylist.containsVideo( video ) )
            MenuResume.activateChildButton( (BaseMenu)null );

        if( postfeaturePlaylist.containsVideo( video ) )
            MenuResume.activateChildButton( (BaseMenu)null );

        if( featurePlaylist.containsVideo( video ) )
        {
            MenuResume.activateChildButton( (BaseMenu)IdentifiedResource.findById( "MenuPopUp" ) );
            DebugLog.log("FeaturePlaybackTitle - opening the popup menu");
            getMenuPopUp().openMenu( 0 ).activateMenu( 0 );
        }

        MenuResume.focusResume();
        this.resumeId = -1;
    }

    /*
     * Starts the title, either resuming the requested playlist or
     * beginning with the prefeature.
     */
    public void onTitleStarted()
    {
        if( ProjectSettings.getInstance().isJargonEnabled() )
            ActionManager.getInstance().addSecondScreenListener( this );

        if( this.resumeId != -1 ) //if we should auto resume
        {
            DebugLog.log("FeaturePlaybackTitle - resume scenario beginning");

            // All three playlists are built before the target is chosen, because the choice
            // depends on which playlist contains the resumed video.
            composePrefeaturePlaylist();

            startFeature();

            composePostFeaturePlaylist();

            boolean resumingFromJargon = ProjectSettings.getInstance().isJargonEnabled() && JargonControls.isModeTwo();


            BdjVideo video = VideoManager.getInstance().getPlaylistVideo( this.resumeId );
            // An id with no matching video falls back to a fresh start with the prefeature, and
            // the resume is dropped.
            if( video == null )
            {
                resumeId = -1;
                startPrefeature();
                return;
            }

            // The feature playlist is the default. A match in prefeature overrides it, and a match
            // in postfeature is checked last, so it wins if both contain the video.
            VideoPlaylist targetPlaylist = featurePlaylist;

            if( prefeaturePlaylist.containsVideo( video ) )
                targetPlaylist = prefeaturePlaylist;

            if( postfeaturePlaylist.containsVideo( video ) )
                targetPlaylist = postfeaturePlaylist;

            DebugLog.log("FeaturePlaybackTitle - gonna resume this guy: " + video.getName() );


            // In jargon mode two, the jargon mode and the resume id are cleared and the video is
            // not locked; otherwise the video is locked and resumeId stays set until
            // onTitleChanged.
            if( resumingFromJargon )
            {
                DebugLog.log( "FeaturePlayback - jargon is enabled, and we need to skip pause-on-prefetch bruh" );
                JargonControls.clearJargonMode();
                resumeId = -1;
            }
            else
            {
                video.setLocked( true );
            }

            // The start position always comes from the parental feature position, whichever
            // playlist is the target.
            video.setTimecode( DiscStateManager.getInstance().getParentalFeature().getPosition() );
            DebugLog.log("FeaturePlaybackTitle - playlist to start is: " + targetPlaylist.getName() );
            targetPlaylist.logDescription();
            targetPlaylist.playVideo( video );
        }
        else
        {
            DebugLog.log("FeaturePlaybackTitle - NON resume scenario");

            MenuUtility.closeAllMenusImmediately();

            // Registers this title as a loader task. Prefeature is started right here only when
            // loading has already finished; the other two branches start nothing themselves.
            ProjectLoader.getInstance().addTask( this );            

            if( !ProjectLoader.getInstance().isLoadingStarted() )
            {
                DebugLog.log("FeaturePlaybackTitle - Project loader has not started yet. starting it now");
                ProjectLoader.getInstance().startLoading();
            }
            else
            {
                DebugLog.log("FeaturePlaybackTitle - Project loader has already started");
                if( ProjectLoader.getInstance().isLoadingFinished() )
                {
                    DebugLog.log("FeaturePlaybackTitle - loading is completed");
                    startPrefeature();
                }
                else
                {
                    DebugLog.log("FeaturePlaybackTitle - loading is not completed will wait to process title flow");
                }
            }
        }
    }

    public void onTitleEnded()
    {
        MenuUtility.closeAllMenusImmediately();
        
        // Removed unconditionally, although onTitleStarted adds the listener only when jargon is
        // enabled.
        ActionManager.getInstance().removeSecondScreenListener( this );
    }

    private void startPrefeature()
    {
        // The playlist is rebuilt before each play, so the current policy answers decide which
        // cards are included.
        composePrefeaturePlaylist();
        this.prefeaturePlaylist.play();
    }

    public void onPlaylistStarted( VideoPlaylist playlist)
    {
        if( playlist.equals( prefeaturePlaylist ) )
        {
            DebugLog.log("FeaturePlaybackTitle - notify playlist started: prefeature");

        }
        else if( playlist.equals( featurePlaylist ) ) //if feature
        {
            DebugLog.log("FeaturePlaybackTitle - notify playlist started: feature");

            ((MenuPopUp)IdentifiedResource.findById( "MenuPopUp" )).suppressTimelineNow();
            // When the resume menu is open, onTitleChanged has already activated the popup, so it
            // is not opened a second time.
            if( MenuResume.isOpen() )
            {
                DebugLog.log("FeaturePlaybackTitle - resume is open, will not activate the popup menu now. it would have already been activated before now");
            }
            else
            {
                DebugLog.log("will open and activate the popup menu now");
                showMenu();
            }
        }
        else if( playlist.equals( postfeaturePlaylist ) ) //if postfeature
        {
            DebugLog.log("FeaturePlaybackTitle - notify playlist started: postfeature");

            // Clears the stored main feature time, so a later startFeature with no pending chapter
            // begins at 0.
            DiscStateManager.getInstance().getMainFeature().setTimeNanos( 0 );
        }
    }

    public void onPlaylistCompleted( VideoPlaylist playList)
    {
        if( playList.equals( prefeaturePlaylist ) ) //if prefeature
        {
            DebugLog.log("FeaturePlaybackTitle - notify playlist ended: prefeature");

            // The feature is rebuilt from the current feature and stored state right before it
            // plays.
            startFeature();
            featurePlaylist.play();

            if( ProjectSettings.isEmulated() )
            {
                showMenu();
            }
        }
        else if( playList.equals( featurePlaylist ) ) //if feature
        {
            DebugLog.log("FeaturePlaybackTitle - notify playlist ended: feature");

            // In the emulator, the end of the feature stops the flow here and no postfeature
            // plays.
            if( ProjectSettings.isEmulated() )
                return;

            MenuUtility.closeAllMenusImmediately();
            EventManager.getInstance().setCurrentMenu( null );
            composePostFeaturePlaylist();
            // The postfeature playlist is composed first and then releaseVideos is called on it,
            // before it plays.
            postfeaturePlaylist.releaseVideos();
            postfeaturePlaylist.play();
        }
        else if( playList.equals( postfeaturePlaylist ) ) // if postfeature
        {
            DebugLog.log("FeaturePlaybackTitle - notify playlist ended: postfeature");
            DebugLog.shout("return to main menu!!!");

            // The end of postfeature leaves this title and moves to the top menu title.
            PlayerContext.changeTitleSpace( TopMenuTitle.getInstance().getTitleNumber() );
        }
    }

    public void onVideoSelected( VideoPlaylist playlist, int videoNumber )
    {
    }
    
    private MenuPopUp getMenuPopUp()
    {
        return (MenuPopUp)IdentifiedResource.findById( "MenuPopUp" );
    }
    
    /*
     * Focuses the scene, shows the display and opens the popup menu
     * if it is not open yet.
     */
    private void showMenu()
    {
        ((Component)BDJApp.getInstance().getScene()).requestFocus();
        Display.show();
        if( !getMenuPopUp().isOpened() )
	    {
            getMenuPopUp().openMenu( 0 ).activateMenu( 0 );
	    }
    }

    public void notifyLoadingCompleted()
    {
    }
    
    public void taskCompleted( int destinationId )
    {
    }

    /**
     * Only the next startFeature reads this; setting it again before then overwrites the chapter.
     */
    public void setPendingChapter( int pendingChapter )
    {
        this.chapterPending = true;
        this.pendingChapter = pendingChapter;
    }

    /**
     * The feature playlist always ends up holding exactly one video, the current feature from
     * PlaylistManager. Example: after setPendingChapter(5), startFeature sets mark index 5 and
     * timecode 0 and clears the pending state, so the next call uses the stored main feature time
     * instead.
     */
    private void startFeature()
    {
        this.featurePlaylist.clearVideos();
        BdjVideo video = PlaylistManager.getInstance().getCurrentFeature();
        if (chapterPending)
        {
            video.setMarkIndex(pendingChapter);
            video.setTimecode(0);
            DebugLog.log("FeaturePlaybackTitle.java set to play feature based on chapter " + pendingChapter);
            chapterPending = false;
            pendingChapter = 0;
        }
        else
        {
            video.setTimecode( DiscStateManager.getInstance().getMainFeature().getTimeNanos() );
        }

        DebugLog.log("curr feature playlist media time is: " + DiscStateManager.getInstance().getMainFeature().getTimeNanos() );
        this.featurePlaylist.addVideo( video );
    }

    /**
     * Starts empty, and each policy check that passes appends one preset clip in this fixed order;
     * if all three checks fail, the playlist stays empty.
     */
    private void composePrefeaturePlaylist()
    {
        this.prefeaturePlaylist.clearVideos();

        if( PlaybackPolicy.getInstance().shouldPlayFbiCard() )
            prefeaturePlaylist.addVideo( PresetPlaylists.getInstance().getScreenWarning() );

        if( PlaybackPolicy.getInstance().shouldPlayAntiPiracyCard() )
            prefeaturePlaylist.addVideo( PresetPlaylists.getInstance().getEpilepsyWarning() );

        if( PlaybackPolicy.getInstance().shouldPlayMpaaCard() )
            this.prefeaturePlaylist.addVideo( PresetPlaylists.getInstance().getPiracyWarning() );
    }

    private void composePostFeaturePlaylist()
    {
        this.postfeaturePlaylist.clearVideos();

        try
        {
            if( PlaybackPolicy.getInstance().hasActiveAudioDubCredit( PlaylistManager.getInstance().getCurrentFeature() ) )
            {
                BdjVideo dubVideo = PresetPlaylists.getInstance().getDubCreditPlaylist( PlaylistManager.getInstance().getCurrentFeature() );   
                if( dubVideo != null )
                {
                    this.postfeaturePlaylist.addVideo( dubVideo );
                    dubVideo.setTimecode( 0 );
                }
                else
                {
                    DebugLog.shout( "No dub credit video playlist for current video" );
                }
            }

            // This branch adds the dub clip whenever a resume targets its playlist number, even if
            // the policy check above failed, so onTitleStarted can find that video in
            // postfeaturePlaylist.
            if( resumeId != -1 )
            {
                DebugLog.log("composePostFeaturePlaylist - resuming, so check if dub card is the playlist we're resuming");
                BdjVideo dubVideo = PresetPlaylists.getInstance().getDubCreditPlaylist( PlaylistManager.getInstance().getCurrentFeature() );
                if( dubVideo != null && resumeId == dubVideo.getPlaylistNumber() )
                {
                    DebugLog.log("composePostFeaturePlaylist - dub card is the playlist we're resuming!!!! adding to the post feature video.");
                    postfeaturePlaylist.addVideo( dubVideo );
                }


            }

            if( PlaybackPolicy.getInstance().shouldShowVamDisclaimer() )
            {
                postfeaturePlaylist.addVideo( PresetPlaylists.getInstance().getVamDisclaimerPlaylist() );
            }

            postfeaturePlaylist.addVideo( PresetPlaylists.getInstance().getCopyrightPlaylist() );
        }
        catch(Throwable t )
        {
            DebugLog.logStackTrace( t );
        }
    }

    public void onTitleJumpRequested( int declaredDestination )
    {
        DebugLog.log("FeaturePlaybackTitle - notifyTitleJumpRequested called for destination title: " + declaredDestination );

        //
        // If this title is playing, let's ask the HDMV layer to take care of it.
        //
        if( featurePlaylist.containsCurrentVideo() || 
            postfeaturePlaylist.containsCurrentVideo() ||
            prefeaturePlaylist.containsCurrentVideo() )
        {
            DebugLog.log( "jumping title via hdmv: " + declaredDestination );
            PatchManager.getInstance().jumpTitleViaHdmv( declaredDestination );
        }
    }
}
