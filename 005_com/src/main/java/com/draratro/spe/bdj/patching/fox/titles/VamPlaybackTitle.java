/*
 * Drives title 2, which plays one VAM video, chosen by id, in vamPlaylist and can follow it with a
 * dub credit clip in postVamPlaylist. playVideo stores the id and starts playback at once only if
 * title 2 is already current; otherwise onTitleStarted uses the stored id later. onTitleStarted
 * either resumes the playlist id stored by onResumeWorkflowRequested at the parental feature
 * position, or prepares the stored video and takes its position from applyVamResume. When
 * vamPlaylist completes, prepareReturnItem fills postVamPlaylist, and then either that playlist
 * plays or goToNextTitle returns to the feature or the top menu.
 */
package com.draratro.spe.bdj.patching.fox.titles;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.analytics.FoxAnalyticsReporter;
import com.draratro.spe.bdj.media.AddedValuePlaylist;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.PlaylistListener;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.StreamSettings;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.VideoPlaylist;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.secondscreen.JargonControls;
import com.draratro.spe.bdj.secondscreen.SecondScreenListener;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.CommentaryToggleButton;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.menus.AvPopUpMenu;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.ui.menus.MenuResume;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.awt.Component;

/*
 * This is the title space which holds the VAM.
 *
 * A resume request carries a playlist id; when the title
 * starts with such a request pending, the VAM of that
 * playlist is resumed directly.
 */
public class VamPlaybackTitle implements TitleHandler,
                                         PlaylistListener,
                                         SecondScreenListener
{
    private static VamPlaybackTitle instance;

    private VideoPlaylist vamPlaylist;
    private VideoPlaylist postVamPlaylist;

    /**
     * Set by playVideo and read by prepareVideo, applyVamResume and the non-resume path of
     * onTitleStarted.
     */
    private String videoId;
    /**
     * -1 means no resume is pending; cleared by onTitleChanged or by the jargon resume path.
     */
    private int resumeId = -1;

    private VamPlaybackTitle()
    {
        vamPlaylist = VideoPlaylist.newNamedPlaylist( "vam_playlist" );
        postVamPlaylist = VideoPlaylist.newNamedPlaylist( "post_vam_playlist" );
        // Only vamPlaylist gets this object as a listener in this class.
        vamPlaylist.addListener( this );

        if( ProjectSettings.getInstance().isJargonEnabled() )
            JargonControls.getInstance();
    }

    public static VamPlaybackTitle getInstance()
    {
        if ( instance == null )
            instance = new VamPlaybackTitle();

        return instance;
    }

    public void onResumeWorkflowRequested( int resume )
    {
        DebugLog.log("VAMPlaybackTitle - resumeWorkflowRequested for " + resume);
        this.resumeId = resume;
    }

    public int getTitleNumber()
    {
        return 2;
    }

    public void onTitleChanged( BdjVideo foxVideo )
    {
        DebugLog.log("VAMPlaybackTitle - notifyPauseOnPrefetch for video " + foxVideo.getName() );
        MenuResume.focusResume();
        MenuResume.activateChildButton( (BaseMenu)IdentifiedResource.findById( "MenuPopUpAV" ) );
        this.resumeId = -1;
    }

    /*
     * Selects the VAM to play; starts it right away if this title
     * is already the current one.
     */
    public void playVideo( String id )
    {
        // When this title is not current, storing the id is all this call does, and onTitleStarted
        // plays it later.
        videoId = id;

        // if we are ALREADY in the title space, we're in an auto
        // start scenario.
        if( PlayerContext.getInstance().getCurrentTitle() == getTitleNumber() )
        {
            DebugLog.log( "already in VAM titile, will clear the current playlist and auto-start the new on of id: " + id );
            // prepareVideo runs before applyVamResume, and the timecode from applyVamResume is set
            // before the playlist is replaced and played.
            prepareVideo();
            applyVamResume();

            FoxAnalyticsReporter.getInstance().onTitleChanged( getTitleNumber() );

            BdjVideo foxVideo = VideoManager.getInstance().getVideo( videoId );

            vamPlaylist.clearVideos();
            vamPlaylist.addVideo( foxVideo );
            vamPlaylist.play();
        }
    }

    private void prepareVideo()
    {
        // Syncs the VAM with the current feature; the commentary logic is applied only when a
        // toggle button exists for this id and is forced on.
        BdjVideo vamVideo = VideoManager.getInstance().getVideo( videoId );
        PatchManager.getInstance().syncVamWithFeature( vamVideo, PlaylistManager.getInstance().getCurrentFeature() );

        CommentaryToggleButton vamCommentary = CommentaryToggleButton.findForVideo( videoId );
        if( vamCommentary != null )
        {
            if( vamCommentary.isForcedOn() )
            {
                PatchManager.getInstance().applyVamCommentaryLogic( vamVideo );
            }
        }
    }

    public void onTitleStarted()
    {
        if( ProjectSettings.getInstance().isJargonEnabled() )
        {
            ActionManager.getInstance().addSecondScreenListener( this );
        }

        if( resumeId != -1 )
        {
            DebugLog.log("VAMPlaybackTitle - resume scenario beginning");
            boolean resumingFromJargon = ProjectSettings.getInstance().isJargonEnabled() && JargonControls.isModeTwo();

            // Unlike the feature title, there is no fallback here: the looked-up video is used
            // directly.
            BdjVideo vamVideo = VideoManager.getInstance().getPlaylistVideo( this.resumeId );

            if( resumingFromJargon )
            {
                DebugLog.log( "VAMPlaybackTitle - jargon is enabled, and we need to skip pause-on-prefetch bruh" );
                JargonControls.clearJargonMode();
                resumeId = -1;
            }
            else
            {
                vamVideo.setLocked( true );
            }

            // The resume position comes from the parental feature, not from the region feature
            // position that applyVamResume uses.
            vamVideo.setTimecode( DiscStateManager.getInstance().getParentalFeature().getPosition() );

            // postVamPlaylist is cleared so that no return clip from an earlier run can play after
            // this one.
            postVamPlaylist.clearVideos();

            vamPlaylist.clearVideos();
            vamPlaylist.addVideo( vamVideo );
            DebugLog.log( "VAMPlaybackTitle - playlist to start is: " + vamPlaylist.getName() );
            vamPlaylist.playVideo( vamVideo );
            vamPlaylist.play();
        }
        else
        {
            DebugLog.log( "VAMPlaybackTitle - NON resume scenario" );

            prepareVideo();

            MenuUtility.closeAllMenusImmediately();
            // Menus are closed before the timecode is computed, and the playlist is rebuilt to
            // hold only the stored video.
            applyVamResume();

            BdjVideo foxVideo = VideoManager.getInstance().getVideo( videoId );

            postVamPlaylist.clearVideos();
            vamPlaylist.clearVideos();
            vamPlaylist.addVideo( foxVideo );

            vamPlaylist.play();

            // In the emulator, the current video id is set and the menu is shown right after play
            // starts.
            if( ProjectSettings.isEmulated() )
            {
                VideoManager.getInstance().setCurrentVideoId( videoId );
                showMenu();
            }
        }
    }
    
    public void onTitleEnded()
    {
        DebugLog.log("VAMPlaybackTitle - titleEnded");
        MenuUtility.closeAllMenusImmediately();

        ActionManager.getInstance().removeSecondScreenListener( this );
    }

    public void onPlaylistCompleted( VideoPlaylist playlist )
    {
        if( playlist.equals( vamPlaylist ) )
        {
            DebugLog.log("VAMPlaybackTitle - notifyPlaylistEnded");

            // ignored when running in the emulator
            if( ProjectSettings.isEmulated() )
                return;

            // queue the return item, if any, in the post-VAM playlist
            prepareReturnItem();

            // nothing to return to: leave the title
            if( postVamPlaylist.getVideoCount() == 0 )
            {
                goToNextTitle();
            }
            else
            {
                postVamPlaylist.play();
            }
        }
        else if( playlist.equals( postVamPlaylist ) )
        {
            goToNextTitle();
        }
    }

    /**
     * A resume flag of 1 on the display feature returns to the feature title (1); any other value
     * goes to the top menu title.
     */
    private void goToNextTitle()
    {
        MenuUtility.closeAllMenusImmediately();

        // back to the feature if it is active, else the top menu
        PlayerContext.changeTitleSpace( (DiscStateManager.getInstance().getDisplayFeature().getResumeFlag() == 1)?
                                              FeaturePlaybackTitle.getInstance().getTitleNumber():
                                              TopMenuTitle.getInstance().getTitleNumber() );
    }

    public void onVideoSelected( VideoPlaylist playlist, int videoNumber )
    {
        if( playlist.equals( vamPlaylist ) )
        {
            DebugLog.log("VAMPlaybackTitle - notifyVideoEnded");
        }
    }

    public void onPlaylistStarted( VideoPlaylist playlist )
    {
        if( playlist.equals( vamPlaylist ) )
        {
            DebugLog.log("VAMPlaybackTitle - notifyPlaylistStartEvent called");
            // When the resume menu is open, onTitleChanged has already activated the AV popup, so
            // it is not opened again.
            if( MenuResume.isOpen() )
            {
                DebugLog.log("VAMPlaybackTitle - will not open menu, resume is already open");
            }
            else
            {
                DebugLog.log("VAMPlaybackTitle - notifyPlaylistStartEvent for playlist: " +  this.vamPlaylist.getName() );
                showMenu();
            }
        }
    }

    /**
     * A return clip is queued only when the first video's media state exists, its current audio
     * stream exists, and that stream has a dub credit. The credit is looked up as a video and
     * started at 0; if no video matches, postVamPlaylist stays empty and the title is left.
     */
    private void prepareReturnItem()
    {
        postVamPlaylist.clearVideos();
        StreamSettings mediaState = vamPlaylist.getVideo( 0 ).getMediaState();

        if ( !( mediaState == null || mediaState.getCurrentAudioStream() == null || !mediaState.getCurrentAudioStream().hasDubCredit() ) )
        {
            BdjVideo returnItem = VideoManager.getInstance().getVideo( mediaState.getCurrentAudioStream().getDubCredit() );
            if ( returnItem != null ) {
                returnItem.setTimecode( 0 );
                postVamPlaylist.addVideo( returnItem );
            }
        }
    }
    
    private AvPopUpMenu getMenuPopUp()
    {
        return (AvPopUpMenu)IdentifiedResource.findById( "MenuPopUpAV" );
    }

    /*
     * Focuses the scene, shows the display and opens the popup menu
     * if it is not open yet.
     */
    private void showMenu()
    {
        DebugLog.log("VAMPlaybackTitle - showMenu called");

        ((Component)BDJApp.getInstance().getScene()).requestFocus();
        Display.show();
        if( !getMenuPopUp().isOpened() )
        {
            getMenuPopUp().openMenu( 0 ).activateMenu( 0 );
        }
    }

    private void applyVamResume()
    {
        DebugLog.log("apply VAM resume called");
        BdjVideo vamVideo = (AddedValuePlaylist)VideoManager.getInstance().getVideo( videoId );
        DebugLog.log("desired vam playlist id is: " + vamVideo.getPlaylistNumber() );
        DebugLog.log("desired vam duration is: " + vamVideo.getDuration() );
        DebugLog.log("vam state playlist id is: " + DiscStateManager.getInstance().getRegionFeature().getSessionId() );
        DebugLog.log("media time for stored vam is: " + DiscStateManager.getInstance().getRegionFeature().getPosition() );

        // The stored position is reused only when the stored session id matches this video's
        // playlist number; otherwise playback starts at 0. Example: with duration 5,000,000,000
        // and stored position 4,200,000,000, adding 1,000,000,000 gives 5,200,000,000, which is at
        // or past the duration, so the position resets to 0. A stored position of 3,000,000,000 is
        // kept.
        if( vamVideo.getPlaylistNumber() == DiscStateManager.getInstance().getRegionFeature().getSessionId() )
        {
            // stored position at or near the end: start over from the beginning
            if( DiscStateManager.getInstance().getRegionFeature().getPosition() + 1000000000L >= vamVideo.getDuration() )
            {
                DebugLog.log("setting playlist media time to zero");    
                DiscStateManager.getInstance().getRegionFeature().setPosition( 0 );
            }
            else
            {
                DebugLog.log("not modifying playlist media time for this vam");                
            }

            vamVideo.setTimecode( DiscStateManager.getInstance().getRegionFeature().getPosition() );
        }
        else
            vamVideo.setTimecode( 0 );
    }


    public void onTitleJumpRequested( int declaredDestination )
    {
        DebugLog.log("VAMPlaybackTitle - notifyTitleJumpRequested called for destination title: " + declaredDestination );
        
        //
        // If this title is playing, let's ask the HDMV layer to take care of it.
        //
        if( vamPlaylist.containsCurrentVideo() )
        {
            DebugLog.log( "jumping title via hdmv: " + declaredDestination );
            PatchManager.getInstance().jumpTitleViaHdmv( declaredDestination );

        }
    }
}
