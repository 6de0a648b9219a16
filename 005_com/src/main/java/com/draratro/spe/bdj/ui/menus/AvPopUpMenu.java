/*
 * Drives the audio/video pop-up menu shown over playback, its auto-close timer and the timeline
 * ("blumeter") that goes with it. Opening registers this object with ActionManager for controller,
 * mark, subtitle, media-select and refresh events and snapshots the current playback settings.
 * Closing unregisters them, cancels the timer and closes the timeline. While open, rate changes,
 * mark jumps and subtitle or stream changes either restart popupTimer or ask the
 * BlumeterController to show or hide the timeline. storedMark and lastPauseTimecode carry state
 * between events so skipped marks and repeated pauses can be recognised. showTimeline acts only
 * when the current video is listed and has a duration, a controller exists and "MenuAVPUMain" is
 * closed.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.media.AddedValuePlaylist;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.ui.ActionListener;
import com.draratro.spe.bdj.ui.CommentaryToggleButton;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.BlumeterController;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.Placeholder;
import com.draratro.spe.bdj.utility.PlaybackSettings;
import com.draratro.spe.bdj.utility.Refreshable;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;
import com.draratro.spe.bdj.utility.concurrency.TimedTask;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.DebugLog;

import java.awt.Color;
import java.util.EventObject;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.RateChangeEvent;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.davic.media.MediaTimePositionChangedEvent;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;

/**
 * The resource id "MenuPopUpAV" is how bumpPopupTimer and resetPopupTimer find this menu, and
 * "MenuAVPUMain" is treated as its main sub-menu throughout.
 */
public class AvPopUpMenu extends BaseMenu implements ActionListener, ControllerListener, MediaSelectListener, SubtitleListener, Refreshable, PlaybackListener {

    ContainerWidget menuSink;
    Feature        feature;
    Placeholder    helper = null;

    private          TimedTask         popupTimer;
    /**
     * Snapshot of the current video's playback settings, retaken in onOpen and whenever
     * playbackSettingsChanged sees a difference, so each change is reported once.
     */
    private          PlaybackSettings  previousPlaybackSettings = PlaybackSettings.create();
    private          int               pendingCount             = 0;
    private          int               counter                  = 0;
    private          TexturedWidget    menuRoot;
    private          ContainerWidget   animTarget;
    private          String[]          menuNames                = null;
    private          String[]          menuIds                  = null;
    private          MenuAVBlumeter    avBlumeter;
    /**
     * Stays null when the timeline is disabled in PlayerSettings or MenuAVBlumeter construction
     * threw; every timeline path checks for null before use.
     */
    private          BlumeterController blumeterController;
    private          AnimationGroup        animIndicator;
    /**
     * Lazily filled cache used by the static bumpPopupTimer; a failed lookup leaves it null and is
     * retried on the next call.
     */
    private static   AvPopUpMenu       instance                 = null;

    @Override
    public void refresh() {
    }

    int openState = 1;

    /**
     * Lets code without a reference to this menu restart the auto-close timer, but only while the
     * menu is open; otherwise it does nothing.
     */
    public static void bumpPopupTimer() {
        if (instance == null) {
            try {
                instance = (AvPopUpMenu)IdentifiedResource.findById( "MenuPopUpAV" );
            } catch (Throwable thr) {}
        }
        if (instance != null) {

            if (instance.isOpened()) {
                DebugLog.log("popup timer is bumped");
                instance.resetPopupTimer();
            }

        }
    }

    /**
     * The timeline objects are built only when the player has the timeline enabled, and a failure
     * there is logged rather than rethrown so the menu still works without a timeline.
     */
    public AvPopUpMenu(String id) throws IllegalArgumentException {
        super(id);

        if (PlayerSettings.getInstance().isTimelineEnabled()) {
            try {
                avBlumeter = new MenuAVBlumeter("MenuAVBluMeter", this);
                blumeterController = new BlumeterController(avBlumeter);
            } catch (Throwable t) {
                DebugLog.shout("Could not create MenuBlumeter for AVPU");
                t.printStackTrace();
            }
        }

        initAnimation();
        // The configured timeout is multiplied by 1000 before being handed to TimedTask, so a
        // setting of 10 gives 10000.
        popupTimer = new TimedTask(1, ProjectSettings.getInstance().getPopupMenuNormalTimeout() * 1000 ) {

            @Override
            public void execute() {
                DebugLog.log("timeout: " + ProjectSettings.getInstance().getPopupMenuNormalTimeout());
                // On expiry only the main sub-menu is closed; if playback is paused at that moment
                // the timeline is requested with reason 10 so a position display remains.
                if (getMainMenu().isOpened()) {
                    DebugLog.log( "action is closing the popup" );
                    getMainMenu().closeMenu(0);
                    if( VideoManager.getInstance().getCurrentVideo().getRate() == 0.0f )
                    {
                        DebugLog.log( "will display timeline. rate is 0 and we're closing av menu root" );
                        showTimeline( 10 );
                    }
                }

            }
        };
    }

    /**
     * Builds a fade-in of 500 followed by a fade-out of 500 that starts after a delay of 5000,
     * applied to animTarget.
     */
    protected void initAnimation() {
        animIndicator = new AnimationGroup(this.getResourceId() + "animIndicator");
        animIndicator.addComponent(animTarget);
        animIndicator.addSubAnimation(new AlphaAnimation(0.0, 1.0, 500));
        animIndicator.addDelayedSubAnimation(new AlphaAnimation(1.0, 0.0, 500), 5000L);
    }

    /**
     * Every registration here is mirrored in removeListeners, so events reach this menu only
     * between onOpen and onClose.
     */
    private void addListeners()
    {
        ActionManager.getInstance().addControllerListener( (ControllerListener)this );
        ActionManager.getInstance().addPlaybackListener( (PlaybackListener)this );
        ActionManager.getInstance().addSubtitleListener( (SubtitleListener)this );
        // Listen for resume here
        ActionManager.getInstance().addMediaSelectListener( (MediaSelectListener)this );
        ActionManager.getInstance().addRefreshListener( (Refreshable)this );
    }

    private void removeListeners()
    {
        DebugLog.log( "removeListeners called in menupopup av" );
        ActionManager.getInstance().removeControllerListener( (ControllerListener)this );
        ActionManager.getInstance().removePlaybackListener( (PlaybackListener)this );
        ActionManager.getInstance().removeSubtitleListener( (SubtitleListener)this );
        ActionManager.getInstance().removeMediaSelectListener( (MediaSelectListener)this );
        ActionManager.getInstance().removeRefreshListener( (Refreshable)this );
    }

    /**
     * Removing the timer task prevents a later expiry from closing a sub-menu after the pop-up
     * itself has gone.
     */
    protected void onClose(int options) {
        removeListeners();
        ActionManager.getInstance().removeTask( popupTimer );

        if (blumeterController != null && hasDuration()) {
            blumeterController.closeBlumeter("MenuPopUp_AV#onClose(" + options + ")");
        }
    }

    /**
     * Resets openState, resumes the display and forces animation mode 0 before showing it, then
     * activates the menu and registers listeners.
     */
    protected void onOpen(int options) {

        DebugLog.log("MenuPopUp_AV - onOpen " );
        CommentaryToggleButton.resyncAllVamCommentaryButtons();

        openState = 1;

        Display.resume();
        AnimationGroup.setMode( 0 );
        // Display.show() runs while AnimationGroup is locked, and unlock follows at once.
        AnimationGroup.lock();
        Display.show();
        AnimationGroup.unlock();

        SoundManager.disable();
        activateMenu(options);
        addListeners();

        try
        {
            DebugLog.log( "onOpen fired, will update the previous playback settings to the current settings" );
            // A fresh baseline is taken on each open so later subtitle or stream events are
            // compared with what was playing when the menu appeared; a failure keeps the previous
            // snapshot.
            previousPlaybackSettings = new PlaybackSettings( VideoManager.getInstance().getCurrentVideo() );
            previousPlaybackSettings.logSettings();
        } catch (Throwable t)
        {
            DebugLog.logStackTrace( t );
        }
    }

    protected void onActivate(int options) {
        DebugLog.log( "MenuPopUp_AV HIDDEN MENU - onActivate " );
    }

    /**
     * Closes any visible timeline, reopens the last saved menu under its AVPU name and restarts
     * the auto-close timer.
     */
    public void clear() {

        DebugLog.log("opPopUp AV fired");

        if (blumeterController != null && hasDuration()) {
            blumeterController.closeBlumeter( "MenuPopUp_AV#onPopUp()" );
        }


        //show the saved menu
        String menu = MenuUtility.getSavedMenu();
        menu = convertMenuToAvpu( menu );
        int index;

        // The main menu always opens at index 0; any other menu reopens at the index saved in
        // MenuUtility.
        if( menu.equals( "MenuAVPUMain" ) )
        {
            index = 0;
        }
        else
        {
            index = MenuUtility.getMenuIndex();
        }

        // Mode 2 is set only around the open-and-activate call and restored to 0 right after.
        AnimationGroup.setMode( 2 );
        BaseMenu bm = (BaseMenu)IdentifiedResource.findById( menu );
        bm.openMenu( index ).activateMenu( 0 );
        AnimationGroup.setMode( 0 );

        // Remove-then-add restarts the timer from zero instead of adding a second copy.
        ActionManager.getInstance().removeTask( popupTimer );
        ActionManager.getInstance().addTask( popupTimer );
    }

    /**
     * Maps a saved menu name to its AVPU counterpart by replacing the first "AO" or "PU" with
     * "AVPU", for example "MenuAO1" becomes "MenuAVPU1" and "MenuPopUpAO1" becomes
     * "MenuPopUpAVPU1".
     */
    public String convertMenuToAvpu(String menu) {

        //MenuAO1
        //MenuPopUpAO1
        DebugLog.log("convertMenuToAVPU");
        if (menu != null) {
            int avIndex = -1;
            if (menu.indexOf("AO") != -1) {
                avIndex = menu.indexOf("AO");
            } else if (menu.indexOf("PU") != -1) {
                avIndex = menu.indexOf("PU");
            }
            // count is how many characters are cut at avIndex; a name containing "AV" is matched
            // on the full "AVPU", so "MenuAVPU3" comes back unchanged.
            int count = 2;
            if (menu.indexOf("AV") != -1) {
                avIndex = menu.indexOf("AVPU");
                count = 4;
            }
            // Null input, or a name with none of the markers such as "MenuMain", yields
            // "MenuAVPUMain".
            if (avIndex != -1) {
                return menu.substring(0, avIndex) + "AVPU" + menu.substring(avIndex + count);
            } else {
                return "MenuAVPUMain";
            }
        } else {
            return "MenuAVPUMain";
        }
    }

    /**
     * While the menu is up and playback is paused on a real player, each navigation key only
     * requests the timeline with reason 9; showTimeline still applies its own guards.
     */
    public void activate() {
        if( !ProjectSettings.isEmulated() && VideoManager.getInstance().getCurrentVideo().getRate() == 0.0f )
        {
            DebugLog.log( "feature is paused & up pressed. will display timeline if not already." );
            showTimeline( 9 );
        }
    }

    public void deactivate() {
        if( !ProjectSettings.isEmulated() && VideoManager.getInstance().getCurrentVideo().getRate() == 0.0f )
        {
            DebugLog.log( "feature is paused & down pressed. will display timeline if not already." );
            showTimeline( 9 );
        }
    }

    public void select() {
        if( !ProjectSettings.isEmulated() && VideoManager.getInstance().getCurrentVideo().getRate() == 0.0f )
        {
            DebugLog.log( "feature is paused & left pressed. will display timeline if not already." );
            showTimeline( 9 );
        }
    }

    public void unlock() {
        if( !ProjectSettings.isEmulated() && VideoManager.getInstance().getCurrentVideo().getRate() == 0.0f )
        {
            DebugLog.log( "feature is paused & right pressed. will display timeline if not already." );
            showTimeline( 9 );
        }
    }

    public void setStyle(int index) {
        if( !ProjectSettings.isEmulated() && VideoManager.getInstance().getCurrentVideo().getRate() == 0.0f )
        {
            DebugLog.log( "feature is paused & right pressed. will display timeline if not already." );
            showTimeline( 9 );
        }
    }

    /**
     * Unlike the other key handlers, the rate here is read from PlaylistManager's current feature
     * cast to BdjVideo.
     */
    public void setColor(int index, Color color) {
        if( !ProjectSettings.isEmulated() && ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getRate() == 0.0f )
        {
            DebugLog.log( "feature is paused & color pushed. will display timeline if not already." );
            showTimeline( 9 );
        }
    }

    /**
     * Reason codes select the trigger: 1 fast rate, 2 pause, 3 skipped mark, 8 forced after a
     * pending request, 9 key or selection while paused, 10 after the timer closed the menu; 7 is
     * also accepted and any other code is ignored.
     */
    public void showTimeline(final int reason) {

        if (!VideoManager.getInstance().isListedCurrent()){
        	return;
        }

        if (!hasDuration()) {
            return;
        }

        if(blumeterController == null)
        {
            return;
        }
        
        // The timeline and the open main sub-menu never show together; this check drops the
        // request.
        if( getMainMenu().isOpened())
        {
            DebugLog.log("timline cannot be displayed, popup menu is opened");
            return;
        }

        switch( reason )
        {
        case 1:
            blumeterController.onBlumeterEvent( reason );
            break;

        case 2:
            // only report a pause when the position moved far enough since the last one
            DebugLog.log( "last pause timecode: " + lastPauseTimecode );
            boolean enorm = true;
            // Example: with lastPauseTimecode at 1000000000 and the position at 2500000000 the
            // difference is 1500000000, below the threshold, so nothing is shown but the new
            // position is still stored.
            if (Math.abs(VideoManager.getInstance().getCurrentVideo().getPlaybackPosition() - lastPauseTimecode)
                    >= 2000000000L) {
                enorm = true;
            } else {
                enorm = false;
            }
            // The stored value is updated even when no event is sent, so a run of pauses close
            // together stays suppressed.
            lastPauseTimecode = VideoManager.getInstance().getCurrentVideo().getPlaybackPosition();
            DebugLog.log( "updated pause timecode: " + lastPauseTimecode );
            if( enorm )
            {
                DebugLog.log( "pause threshold exceeded" );
                blumeterController.onBlumeterEvent( reason );
            }
            else
            {
                DebugLog.log( "pause threshold not exceeded" );
            }
            break;

        case 3:
        case 7:
        case 8:
        case 9:
        case 10:
            blumeterController.onBlumeterEvent( reason );
            break;

        }
    }

    /**
     * Only reason 0 is handled, and it schedules a close after 800 instead of hiding immediately.
     */
    private void hideTimeline( final int reason )
    {

        if (!hasDuration()) {
            return;
        }

        if(blumeterController == null)
        {
            return;
        }

        switch( reason )
        {
        case 0:
            blumeterController.scheduleClose( 800 );
        }
    }

    /**
     * Forwards a chapter and duration to the controller's suppression, skipped when there is no
     * controller or the video has no duration.
     */
    public void updateBlumeter(int chapter, int duration)
    {
        if (blumeterController == null || !hasDuration()) {
            return;
        }
        blumeterController.beginGenericSuppression( chapter, duration );
    }

    /**
     * Only sets a flag; the timeline opens on the next rate-change event whose rate is non-zero
     * and at most 1.5 in magnitude.
     */
    public void openBlumeterOnRateChange()
    {
        DebugLog.log( "openBlumeterOnRateChange called");
        blumeterPending = true;
    }

    /**
     * Consumed and cleared in controllerUpdate, where it turns a would-be hide into
     * showTimeline(8).
     */
    private boolean blumeterPending = false;
    /**
     * Last position at which a pause was considered; see the threshold test in showTimeline case
     * 2.
     */
    private long lastPauseTimecode = 0;

    /**
     * Mark index seen most recently, compared with each new mark to detect jumps.
     */
    private Integer storedMark = new Integer( 0 );
    private Object markLock = new Object();
    private Object controllerLock = new Object();
    Thread popupThread = null;

    /**
     * markLock makes mark events run one at a time; mark 0 while the main sub-menu is open just
     * restarts the auto-close timer.
     */
    public void markReached(PlaybackMarkEvent event) {

        synchronized( markLock )
        {
            DebugLog.log( "mark reached: " + event.getMark() );
            if( event.getMark() == 0 && this.getMainMenu().isOpened()  )
            {
                DebugLog.log( "resetting Popup Timer as AVPopup Menu is open" );
                this.resetPopupTimer();
            }

            // marks did not increment by 1, so a link mark was skipped
            if( !(event.getMark() == (storedMark.intValue() + 1)) && (!(event.getMark() == 0)))
            {
                // Reached when the new mark is neither 0 nor storedMark + 1, for example
                // storedMark 4 followed by mark 7.
                if( this.getMainMenu().isOpened() )
                {
                    // With the main sub-menu open, only normal-speed playback (rate exactly 1.0)
                    // restarts the timer.
                    if (VideoManager.getInstance().getCurrentVideo().getRate() == 1.0)
                    {
                        DebugLog.log( "resetting Popup Timer as AVPopup Menu is open" );
                        this.resetPopupTimer();
                    }
                    else
                    {
                        DebugLog.log( "not resetting Popup Timer as AVPopup Menu is open" );
                    }
                }
                else
                {
                    // The current video is assumed to be an AddedValuePlaylist here; the timeline
                    // is shown for a jump unless the track state has reached the total chapter
                    // count.
                    AddedValuePlaylist avp = (AddedValuePlaylist)VideoManager.getInstance().getCurrentVideo();
                    BdjVideo feature = (BdjVideo)avp;
                    int chapter = feature.getTrackState();
                    DebugLog.log( "Total chapters : " + avp.getTotalChapters() + ", current chapter: " + chapter );
                    if( chapter < avp.getTotalChapters() )
                    {
                        DebugLog.log("SPEC 5 case fired in avpu. marks have not incremented by 1, so a link mark was skipped and chapter skip must have fired. timeline will be made visible");
                        this.showTimeline( 3 );
                    }
                    else
                    {
                        DebugLog.log("SPEC 5 case fired in avpu. Timeline will not be made visible as it is detected as last chapter");
                    }
                }
            }
            DebugLog.log( "stored mark updated to " + event.getMark() );
            // Updated on every event, including mark 0, so the next comparison uses this mark.
            this.storedMark = new Integer( event.getMark() );
        }
    }

    /**
     * Runs under controllerLock and does nothing unless this menu is open, the resume menu is
     * closed and a blumeter controller exists.
     */
    public void controllerUpdate(ControllerEvent ce) {

        DebugLog.log( "controller updated: " + ce.toString() );

        synchronized( controllerLock )
        {
            // If we are not in MenuPopUpAV, or RESUME is opened - DO NOTHING
            if( this.isOpened() == false ||
                    ((BaseMenu)IdentifiedResource.findById( MenuUtility.resumeMenu )).isOpened() == true ||
                    blumeterController == null)
            {
                DebugLog.log( "MenuPopup_AV is not open or Resume is open, or player has no timeline enabled" );
                return;
            }

            // RATE CHANGE
            if( ce instanceof RateChangeEvent )
            {
                RateChangeEvent rce = (RateChangeEvent)ce;

                if( rce.getRate() == 1.0f )
                {
                    DebugLog.log( "rate changed to play, will reset our flags" );
                    // Chapters are mapped to marks as trackState * 2 - 2, so chapter 1 gives 0 and
                    // chapter 3 gives 4, and a following mark of 5 is not treated as a jump.
                    this.storedMark = new Integer( VideoManager.getInstance().getCurrentVideo().getTrackState() * 2 - 2 );
                    DebugLog.log( "controller update else - m_stored_mark updated to: " + this.storedMark.intValue() );
                }

                if( this.getMainMenu().isOpened() )
                {
                    DebugLog.log( "popup menu is open, rate changed. will reset the popup timer thingy." );
                    this.resetPopupTimer();
                }

                // Rates such as 1.0 or -1.5 hide the timeline and return at once, unless a pending
                // open request is waiting, in which case it is shown with reason 8 instead.
                if( (rce.getRate()!= 0.0f) && (Math.abs(rce.getRate()) <= 1.5F) )
                {
                    if( !blumeterPending )
                    {
                        DebugLog.log( "SPEC 6.a case fired. time not paused, rate between -1.5 and 1.5 inclusive. timeline will be hidden" );
                        this.hideTimeline(0);
                        return;
                    }
                    else
                    {
                        DebugLog.log( "FORCING BLUMETER OPEN ON RATE CHANGE EVENT (POSSIBLY THE RESUME MENU WAS CLOSED WITH A YES!)" );
                        blumeterPending = false; //we are handling it here
                        showTimeline(8);
                    }
                }

                // Example: a rate of 2.0 or -4.0 shows the timeline with reason 1; this and the
                // pause test below cannot both hold for one event.
                if( (Math.abs(rce.getRate())) > 1.5F )
                {
                    DebugLog.log( "SPEC 6.b case fired. Timeline shall be made visible if not already" );
                    this.showTimeline( 1 );
                }

                if( rce.getRate() == 0.0f )
                {
                    DebugLog.log( "SPEC 6.b.1 case fired. PAUSE. Timeline shall be made visible if not already" );
                    this.showTimeline( 2 );
                }
            }

            // CHAPTER / MARK JUMPS
            else if( ce instanceof MediaTimePositionChangedEvent )
            {
                DebugLog.log( "position changed! chapter is now: " + VideoManager.getInstance().getCurrentVideo().getTrackState() + ", and the mark is: " + VideoManager.getInstance().getCurrentVideo().getCurrentMarkIndex() );
                this.storedMark = new Integer( VideoManager.getInstance().getCurrentVideo().getTrackState() * 2 - 2 );
                DebugLog.log( "m_stored_mark updated to: " + this.storedMark.intValue() );
                // Setting the pause mark exactly one threshold behind the new position makes the
                // next pause there meet the >= test and show the timeline.
                this.lastPauseTimecode = VideoManager.getInstance().getCurrentVideo().getPlaybackPosition() - 2000000000L;
            }

            else if(ce instanceof EndOfMediaEvent )
            {
                // Reset on end of media so the next pause and the next mark are compared against a
                // fresh start.
                DebugLog.log( "end of media event!" );
                this.lastPauseTimecode = 0;
                this.storedMark = new Integer( 0 );
            }

            else
            {
                DebugLog.log("controller update else - position changed, controller update *else* ! chapter is now: " + VideoManager.getInstance().getCurrentVideo().getTrackState() + ", and the mark is: " + VideoManager.getInstance().getCurrentVideo().getCurrentMarkIndex() );
                // Any other controller event resynchronises storedMark and lastPauseTimecode the
                // same way as a position change.
                this.storedMark = new Integer( VideoManager.getInstance().getCurrentVideo().getTrackState() * 2 - 2 );
                DebugLog.log( "controller update else - m_stored_mark updated to: " + this.storedMark.intValue() );

                this.lastPauseTimecode = VideoManager.getInstance().getCurrentVideo().getPlaybackPosition() - 2000000000L;
            }
        }
    }

    protected BaseMenu getMainMenu() {
        BaseMenu bm = (BaseMenu)IdentifiedResource.findById( "MenuAVPUMain" );

        return bm;
    }

    /**
     * Restarts the auto-close timer only when "MenuPopUpAV" is open; callers may invoke it without
     * checking.
     */
    private void resetPopupTimer()
    {
        BaseMenu bm = (BaseMenu)IdentifiedResource.findById( "MenuPopUpAV" );
        if( bm.isOpened() == false )
        {
            return;
        }

        DebugLog.log( "resetting popup timer" );
        ActionManager.getInstance().removeTask( popupTimer );
        ActionManager.getInstance().addTask( popupTimer );
    }

    /**
     * Only an AddedValuePlaylist whose duration is 0 counts as having no duration; any other video
     * type is assumed to have one.
     */
    private boolean hasDuration()
    {
        if (VideoManager.getInstance().getCurrentVideo() instanceof AddedValuePlaylist) {
            if( ((AddedValuePlaylist)VideoManager.getInstance().getCurrentVideo()).getDuration() == 0 )
            {
                DebugLog.log("current video has NO duration.");
                return false;
            }
        }
        return true;
    }

    /**
     * Reacts to a completed media selection only while this menu is open and the resume menu is
     * not.
     */
    public void selectionComplete(MediaSelectEvent ce) {

        DebugLog.log( "selectionComplete MediaSelectEvent received" );


        if( this.isOpened() == false )
        {
            DebugLog.log( "av pu not open, returning" );
            return;
        }

        if( ((BaseMenu)IdentifiedResource.findById( MenuUtility.resumeMenu )).isOpened() )
        {
            DebugLog.log( "menu resume is open, returning" );
            return;
        }

        try {
             // Resyncs the cached media state with the player before the settings comparison, and
             // a failure is logged without stopping the handler.
             VideoManager.getInstance().getCurrentVideo().getMediaState().resyncWithPlayer();
        } catch (Throwable t)
        {
            DebugLog.logStackTrace( t );
        }
        
        // With the main sub-menu open, the timer is restarted only if the selection actually
        // changed the playback settings, so repeated events for the same state do not keep the
        // menu alive.
        if (((BaseMenu)IdentifiedResource.findById( "MenuAVPUMain" )).isOpened())
        {
            if( !playbackSettingsChanged() )
            {
                DebugLog.log( "playback settings did not change, will not bump the popup timer" );
                return;
            }

            DebugLog.log( "bumping the popup timer" );
            this.resetPopupTimer();
            return;
        }

        if( this.getMainMenu().isOpened() )
        {
            DebugLog.log( "avpuroot is open, will return from selection complete early" );
            return;
        }

        // Otherwise a selection made while paused asks for the timeline with reason 9.
        if( VideoManager.getInstance().getCurrentVideo().getRate() == 0.0f )
        {
            this.showTimeline( 9 );
        }
    }

    /**
     * Compares the current video against the stored snapshot and, on a difference, replaces the
     * snapshot so the same change is not reported twice.
     */
    private boolean playbackSettingsChanged()
    {
        boolean ret = false;
        try
        {
            ret = PlaybackSettings.isDifferent( this.previousPlaybackSettings, VideoManager.getInstance().getCurrentVideo());
            if( ret )
            {
                DebugLog.log( "change was detected in didPlaybackSettingsChange() will update previous playback settings" );
                this.previousPlaybackSettings = new PlaybackSettings( VideoManager.getInstance().getCurrentVideo() );
                this.previousPlaybackSettings.logSettings();
            }

        } catch (Throwable t)
        {
        }

        // Any exception during comparison or snapshotting leaves the result false.
        return ret;
    }


    /**
     * Follows the same gating as selectionComplete but only subtitle selected or not-selected
     * events lead to any action.
     */
    public void subtitleStatusChanged(EventObject event) {

        DebugLog.log( "Subtitle surfing" );

        if( this.isOpened() == false )
        {
            return;
        }

        if( ((BaseMenu)IdentifiedResource.findById( MenuUtility.resumeMenu )).isOpened())
        {
            return;
        }

        // With the main sub-menu open the handler always returns here, restarting the timer only
        // when the subtitle change altered the playback settings.
        if( ((BaseMenu)IdentifiedResource.findById( "MenuAVPUMain" )).isOpened() )
        {
            if (event instanceof SubtitleSelectedEvent || event instanceof SubtitleNotSelectedEvent) {

                if( !playbackSettingsChanged() )
                {
                    DebugLog.log( "sub-playback settings did not change, will not bump the popup timer" );
                    return;
                }

                DebugLog.log( "sub-playback settings DID change, will bump the popup timer" );
                this.resetPopupTimer();
            }
            return;
        }

        DebugLog.log("Subtitle status changed event is: " + event.toString() );
        // With the main sub-menu closed, a subtitle change while paused requests the timeline with
        // reason 9.
        if (event instanceof SubtitleSelectedEvent || event instanceof SubtitleNotSelectedEvent)
        {
            DebugLog.log("sub selected or not selected");
            if( VideoManager.getInstance().getCurrentVideo().getRate() == 0.0f )
            {
                DebugLog.log( "rate is paused" );
                this.showTimeline( 9 );
            }
        }
    }

    /**
     * Play-item changes are only logged; timeline and timer logic rely on mark and controller
     * events instead.
     */
    public void playItemReached(PlaybackPlayItemEvent arg0) {
        DebugLog.log(" playItemReached  ");
    }
}
