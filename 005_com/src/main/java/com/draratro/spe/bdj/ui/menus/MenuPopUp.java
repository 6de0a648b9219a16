/*
 * Drives the playback pop-up menu. It opens the main pop-up or a saved added-value menu, closes it
 * through short or long auto-close tasks run by ActionManager, and shows or hides a timeline
 * overlay in response to player events. Player listeners are registered in onOpen and removed in
 * onClose, so the event handlers run only between those two calls. The handlers share storedMark,
 * lastPauseTime and the playback snapshot to tell normal playback from chapter skips, repeated
 * pauses and real stream changes. The green color key adds bookmarks, and in emulated mode
 * handleKey simulates stream changes, warnings and player events.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.FoxWarningController;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.analytics.FoxAnalyticsReporter;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.media.AddedValuePlaylist;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.ActionListener;
import com.draratro.spe.bdj.ui.CommentaryToggleButton;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.utility.BlumeterController;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.PlaybackSettings;
import com.draratro.spe.bdj.utility.Refreshable;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;
import com.draratro.spe.bdj.utility.concurrency.TimedTask;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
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
 * One object serves as the menu, the key handler and the listener for JMF controller events,
 * Blu-ray playback marks, media selection, subtitle changes and refresh requests, and addListeners
 * binds all five listener roles at once.
 */
public class MenuPopUp extends BaseMenu implements ControllerListener, 
                                                   ActionListener, 
                                                   PlaybackListener, 
                                                   MediaSelectListener,
                                                   SubtitleListener,
                                                   Refreshable {

    /**
     * Ids accepted by setColor when no Color is passed; id 2 maps to blue and any other id maps to
     * yellow.
     */
    public static final int COLOR_RED               = 0;
    public static final int COLOR_GREEN             = 1;
    /**
     * Looked up once in the constructor under the video id "Feature"; the methods below read the
     * current feature from PlaylistManager instead.
     */
    Feature feature;


    /**
     * Cached result of findById("MenuPopUp"), filled lazily by bumpPopUpTimer.
     */
    private static MenuPopUp instance = null;
    public static boolean active = false;

    /**
     * Stays null when the player setting disables the timeline or its menu fails to build; every
     * method that uses it checks for null first or returns early.
     */
    private BlumeterController timeline; 	                 /* Timelime for popup menu */
    /**
     * Both close tasks close the main pop-up when they fire; each scheduling path removes both
     * before adding one, so at most one of them is pending.
     */
    private TimedTask shortTimer;                   /* Popup Timer task */
    private TimedTask longTimer;                    /* Popup Timer task */
    /**
     * One-shot task that recomputes storedMark; refresh schedules it, and markReached and most
     * controllerUpdate branches cancel it first so it cannot overwrite a fresher value.
     */
    private TimedTask markTimer;
    /**
     * Modes passed to showTimeline and hideTimeline; showTimeline acts on pause, end, skip, long
     * timer, scene select, key press and chapter and ignores MODE_NONE, MODE_ROOT and
     * MODE_FORWARD, while hideTimeline acts only on MODE_ROOT.
     */
    public static final int MODE_NONE               = -1;
    public static final int MODE_ROOT               = 0;
    public static final int MODE_LONG_TIMER         = 1;
    public static final int MODE_PAUSE              = 2;
    public static final int MODE_SKIP               = 3;
    public static final int MODE_FORWARD            = 4;
    public static final int MODE_SCENE_SELECT       = 7;
    public static final int MODE_CHAPTER            = 8;
    public static final int MODE_KEY_PRESS          = 9;
    public static final int MODE_END                = 10;

    /**
     * Playback position of the last pause seen by showTimeline; a new pause shows the timeline
     * only when it is at least 2,000,000,000 away from this value. Position changes set it
     * 2,000,000,000 behind the new position, and end of media resets it to 0.
     */
    private long lastPauseTime = 0;

    /**
     * One-shot flag set by queueSuppressTimelineOnOpen and cleared in onOpen after scene
     * suppression starts.
     */
    private boolean suppressOnOpen = false;

    /**
     * Last playback mark index; chapter n maps to mark 2n-2, so during normal play the next mark
     * expected is storedMark+1.
     */
    private Integer storedMark = new Integer(0);

    /**
     * Monitor for controllerUpdate, so controller events are handled one at a time.
     */
    private Object lock = new Object();

    /**
     * Set by openBlueMeterOnRateChange and consumed by the next rate change to a normal speed,
     * which then shows the timeline instead of hiding it.
     */
    private boolean openBlueMeterOnRate = false;

    /**
     * Audio stream, subtitle stream and subtitle-on state captured when the pop-up opens;
     * playbackSettingsChanged compares against it so selection events that changed nothing are
     * ignored.
     */
    private PlaybackSettings playbackSnapshot = PlaybackSettings.create();

    // FOR EMULATOR ONLY
    private int interruptState = -1; // 1 = max bookmarks warning, 2 = feature_only, 3 = sd_warning, 4 = bookmark_added


    /**
     * Loads the pop-up layout from the menu directory, looks up the feature, builds the timeline
     * when it is enabled, and creates the three timer tasks without scheduling any of them.
     */
    public MenuPopUp( String menu_path ) throws IllegalArgumentException {
        super( menu_path );

        MenuUtility.loadMenu( ProjectSettings.getInstance().getMenuDir() + "MenuPopup.xml", getResourceId() );

        feature = (Feature)VideoManager.getInstance().getVideo( "Feature" );

        if (PlayerSettings.getInstance().isTimelineEnabled()) {
            // A failure while building the timeline is logged and leaves timeline null, so the
            // pop-up still works without the overlay.
            try {
                BlumeterMenu timeline_menu = new BlumeterMenu( "MenuBluMeter", this );
                timeline = new BlumeterController( timeline_menu );
            } catch( Throwable t ) {
                DebugLog.shout("could not create MenuBlumeter for PU");
                t.printStackTrace();
            }      
        }
        // Delay is the configured normal timeout multiplied by 1000. The task closes the main
        // pop-up only if it is still open, so a late fire after a manual close does nothing.
        shortTimer = new TimedTask(1, ProjectSettings.getInstance().getPopupMenuNormalTimeout()*1000) {
            public void execute() {
                if (getMainMenu().isOpened()) {
                    getMainMenu().closeMenu(0);
                }
            }
        };

        // Same close action as shortTimer but with the configured long timeout; only resetTimer(1)
        // schedules it.
        longTimer = new TimedTask(1, ProjectSettings.getInstance().getPopupMenuLongTimeout()*1000) {
            public void execute() {
                if (getMainMenu().isOpened()) {
                    getMainMenu().closeMenu(0);
                }
            }
        };

        // Updates the stored mark from the current chapter after a delay
        markTimer =
            new TimedTask(1, 2000) {
                public void execute() {
                    // Example: track state 3 gives (3*2)-2 = 4, so mark 5 is then treated as the
                    // next sequential mark.
                    storedMark = new Integer((VideoManager.getInstance().getCurrentVideo().getTrackState() * 2) - 2);
                }
            };


    }

    /**
     * Static entry point that lets other menus restart the auto-close countdown. It does nothing
     * when the pop-up instance cannot be found or is not open, and it always restarts the short
     * timer, never the long one.
     */
    public static void bumpPopUpTimer() {

        if (MenuPopUp.instance == null) {
            // A failed lookup is swallowed; instance stays null and the lookup runs again on the
            // next call.
            try {
                MenuPopUp.instance = (MenuPopUp)findById( "MenuPopUp" );
            } catch( Throwable t ) {
            }
        }

        // When the pop-up is closed the timer is left alone, so a bump cannot schedule a close for
        // a menu that is not showing.
        if (instance != null && instance.isOpened()) {
                DebugLog.log( "popup timer is bumped" );
                instance.resetTimer( 0 );
        }
    }

    /**
    * Reset MenuPopUp timer
    */
    public void resetTimer(int what) {

        // Both tasks are removed before one is added, so only the chosen countdown is pending,
        // restarted from its full delay. A what of 1 picks the long timeout and any other value
        // the short one; for example resetTimer(0) restarts the short countdown.
        ActionManager.getInstance().removeTask( shortTimer );
        ActionManager.getInstance().removeTask( longTimer );

        ActionManager.getInstance().addTask( ( what == 1 ) ? longTimer : shortTimer );
        DebugLog.log( "popup timer is being reset with: " + ((what == 1) ? "LONG TIMER" : "SHORT TIMER") );

    }

    /**
     * Same as resetTimer(0) without the log line; the event handlers use it while the main pop-up
     * is open.
     */
    private void scheduleShortTimer() {

        ActionManager.getInstance().removeTask( shortTimer );
        ActionManager.getInstance().removeTask( longTimer );
        ActionManager.getInstance().addTask( shortTimer );


    }

    /**
     * Stops both close tasks without scheduling a new one, so the pop-up stays open until
     * something else closes it.
     */
    public void cancelTimers() {

        ActionManager.getInstance().removeTask( shortTimer );
        ActionManager.getInstance().removeTask( longTimer );

    }


    /**
     * Called from onOpen; removeListeners undoes these same five registrations and is called from
     * onClose.
     */
    private void addListeners() {
        DebugLog.log("addListeners called in menupopup");
        ActionManager.getInstance().addControllerListener(this);
        ActionManager.getInstance().addPlaybackListener( this );
        ActionManager.getInstance().addSubtitleListener(this);
        ActionManager.getInstance().addMediaSelectListener( this );
        ActionManager.getInstance().addRefreshListener( this );
    }

    private void removeListeners() {
        DebugLog.log("removeListeners called in menupopup");
        ActionManager.getInstance().removeControllerListener(this);
        ActionManager.getInstance().removePlaybackListener( this );
        ActionManager.getInstance().removeSubtitleListener(this);
        ActionManager.getInstance().removeMediaSelectListener(this);
        ActionManager.getInstance().removeRefreshListener( this );
    }

    /**
     * Timers are cancelled first so no close task fires during teardown. Listeners are removed
     * before the timeline closes, so no late event can show it again afterwards. The warnings are
     * then played out, stopped and reset, and the full 1920x1080 area is redrawn to clear leftover
     * graphics.
     */
    protected void onClose( int closeAction ) {
        ActionManager.getInstance().removeTask( shortTimer );
        ActionManager.getInstance().removeTask( longTimer );
        DebugLog.log("mpu onclose called");
        removeListeners();
        if (timeline != null) { // Call timeline after removing event listener
            timeline.closeBlumeter( "MenuPopUp#onClose(" + closeAction + ")" ); // Removes the timeline from the window.
        }
        DebugLog.log("mpu onclose 3");
        clearOsi();
        FoxWarningController.getInstance().playCheckmark();
        FoxWarningController.getInstance().stopAll();
        FoxWarningController.getInstance().resetWarnings();
        DebugLog.log("mpu onclose 5");
        Display.redraw(new Rectangle(0, 0, 1920, 1080));
    }

    /**
     * Stops the current feature's on-screen timeline display; clear calls it when the pop-up
     * appears and onClose calls it when the pop-up closes.
     */
    private void clearOsi() {
        PlaylistManager.getInstance().getCurrentFeature().getTimeline().stop();
    }

    /**
     * Compares the snapshot's audio id, subtitle id and subtitle-on flag with the current video's
     * media state. On any difference the snapshot is replaced, so each change is reported once: if
     * the snapshot holds audio 1 and the player is on audio 2, this returns true, and the next
     * call returns false.
     */
    private boolean playbackSettingsChanged() {
        boolean bFlag = false;
        // Any exception is swallowed and the flag is returned as far as it was set, so a throw
        // after the audio check can return true while the snapshot is left unchanged.
        try {
            if (playbackSnapshot.getAudioId() != VideoManager.getInstance().getCurrentVideo().getMediaState().getCurrentAudioStream().getStreamNumber()) {
                bFlag = true;
            }
            if (playbackSnapshot.getSubtitleId() != VideoManager.getInstance().getCurrentVideo().getMediaState().getCurrentSubtitleStream().getStreamNumber()) {
                bFlag = true;
            }
            if (playbackSnapshot.isEnabled() != VideoManager.getInstance().getCurrentVideo().getMediaState().isSubtitlingOn()) {
                bFlag = true;
            }
            if (bFlag) {
                DebugLog.log("change was detected in didPlaybackSettingsChange() will update previous playback settings");
                playbackSnapshot = new PlaybackSettings(VideoManager.getInstance().getCurrentVideo());
                playbackSnapshot.logSettings(); // only log if we ACTUALLY had a change
            }
        } catch (Throwable t) {
        }
        return bFlag;
    }

    protected void onActivate( int closeActivate ) {
        DebugLog.log( "MenuPopUp - onActivate called" );
    }

    /**
     * Consumes any pending suppression request, registers the listeners, resumes and shows the
     * display, activates the menu and disables sounds. It then resyncs the feature timeline and
     * takes the playback snapshot; a failure in that last step is swallowed after the menu is
     * already active.
     */
    protected void onOpen( int closeOpen ) {
        DebugLog.log("onOpen called");

        if (suppressOnOpen) {
            DebugLog.log("supress timeline requested in onOpen");
            if (timeline != null) {
                timeline.beginSceneSuppression();
            }
            suppressOnOpen = false;
        }
        DebugLog.log("set rateEventState to PLAY c");
        addListeners();

        Display.resume();
        AnimationGroup.setMode(0);
        // Display.show runs while AnimationGroup is locked and set to mode 0.
        AnimationGroup.lock();
        Display.show();
        AnimationGroup.unlock();

        activateMenu( closeOpen );
        SoundManager.disable();
        try {
            DebugLog.log("syncing feature osi control again");
            PlaylistManager.getInstance().getCurrentFeature().getTimeline().synchronize();
            DebugLog.log("onOpen fired in MenuPopUp, will update the previous playback settings to the current settings");
            // Baseline for playbackSettingsChanged: later selection events restart the timer only
            // when they differ from this snapshot.
            playbackSnapshot = new PlaybackSettings(VideoManager.getInstance().getCurrentVideo());
            playbackSnapshot.logSettings();
        } catch (Throwable t) {

        }

    }


    /**
     * Does nothing here.
     */
    public void reset() {

    }

    /**
     * Outside emulated mode, shows the timeline in key-press mode when the current video is paused
     * at rate 0. deactivate, select, unlock and setStyle below do the same, and showTimeline still
     * drops the request when the main pop-up is open, no feature is playing or no timeline exists.
     */
    public void activate() {

        if (!ProjectSettings.isEmulated()) {
            if ((VideoManager.getInstance().getCurrentVideo()).getRate() == 0.0f) {
                DebugLog.log("feature is paused & " + "up pressed" + ". will display timeline if not already.");
                showTimeline(MODE_KEY_PRESS);
            }
        }



    }

    public void deactivate() {

        if (!ProjectSettings.isEmulated()) {
            if ((VideoManager.getInstance().getCurrentVideo()).getRate() == 0.0f) {
                DebugLog.log("feature is paused & " + "down pressed" + ". will display timeline if not already.");
                showTimeline(MODE_KEY_PRESS);
            }
        }



    }

    public void select() {

        if (!ProjectSettings.isEmulated()) {
            if ((VideoManager.getInstance().getCurrentVideo()).getRate() == 0.0f) {
                DebugLog.log("feature is paused & " + "left pressed" + ". will display timeline if not already.");
                showTimeline(MODE_KEY_PRESS);
            }
        }


    }

    public void unlock() {

        if (!ProjectSettings.isEmulated()) {
            if ((VideoManager.getInstance().getCurrentVideo()).getRate() == 0.0f) {
                DebugLog.log("feature is paused & " + "right pressed" + ". will display timeline if not already.");
                showTimeline(MODE_KEY_PRESS);
            }
        }

    }

    public void setStyle( int iconStyle ) {

        if (!ProjectSettings.isEmulated()) {
            if ((VideoManager.getInstance().getCurrentVideo()).getRate() == 0.0f) {
                DebugLog.log("feature is paused & " + "right pressed" + ". will display timeline if not already.");
                showTimeline(MODE_KEY_PRESS);
            }
        }

    }
    /**
    * Called when the popup menu pops up
    */
    public void clear() {

        // Closes any timeline and on-screen display first. It then opens the root pop-up, or, when
        // the previous video was an AddedValuePlaylist or flagged by isVamDubCredit, the menu
        // saved before it after converting it to its pop-up form.
        DebugLog.log("MenuPopUp - onPopUp called");
        if (timeline != null)
            timeline.closeBlumeter( "MenuPopUp#onPopUp()" );

        clearOsi();
        Feature feature = (Feature)VideoManager.getInstance().getVideo( "Feature" );
        BdjVideo video = VideoManager.getInstance().getVideo( VideoManager.getInstance().getLastVideoId() );
        // A null previous video counts as not added-value, so the root menu opens at index 0.
        if (video == null || !(video instanceof AddedValuePlaylist || video.isVamDubCredit())) {
            DebugLog.log("previous video was NOT an AV, will open menu root w/ 0" );
            getMainMenu().openMenu( 0 ).activateMenu( 0 );
        } else {
            try {
                DebugLog.log("previous video was an AV, will open saved menu" );

                MenuUtility.convertToPuMenu();

                DebugLog.log("saved menu was converted to: " + MenuUtility.getSavedMenu() );

                // Animation mode 2 is in effect only while the saved menu opens; it is set back to
                // 0 afterwards.
                AnimationGroup.setMode( 2 );
                BaseMenu menu = (BaseMenu)findById( MenuUtility.getSavedMenu() );
                menu.openMenu( MenuUtility.getMenuIndex() ).activateMenu( 0 ); 
                AnimationGroup.setMode( 0 );      

            } catch( Throwable t ) {
                // Any failure while opening the saved menu, including a missing menu or one of the
                // wrong type, falls back to the root menu.
                DebugLog.log("previous video was AV, but there was a problem opening saved menu. will open menu root w/ 0" );
                getMainMenu().openMenu( 0 ).activateMenu( 0 );
            }
        }
        // Records the root at index 0 as the saved menu, so the next pop-up opens the root unless
        // another menu is saved in between.
        MenuUtility.saveMenu( 0, "MenuPUMain" );

        // Starts the short auto-close countdown fresh once a menu is open.
        ActionManager.getInstance().removeTask( longTimer );
        ActionManager.getInstance().removeTask( shortTimer );
        ActionManager.getInstance().addTask( shortTimer );

        DebugLog.log("MenuPopUp.onPopUp ended");



    }

    /**
     * Looked up by id on each call rather than cached.
     */
    private MenuRoot getMainMenu() { 
        return (MenuRoot)findById( "MenuPUMain" );
    }

    /**
     * Ignored unless the current video is a Feature. When no Color is passed, the id picks one: 0
     * red, 1 green, 2 blue, anything else yellow. Only green has an effect; the yellow and blue
     * branches are empty.
     */
    public void setColor( int id, Color color ) {
        if (! (VideoManager.getInstance().getCurrentVideo() instanceof Feature)) {
            DebugLog.log("MenuPopUp - onColorPush: current video is NOT feature. will ignore the colorn key presses." );
            return;
        }

        if (color == null) {
            switch (id) {
                case COLOR_RED: color = Color.red;
                    break;
                case COLOR_GREEN: color = Color.green;
                    break;
                case 2: color = Color.blue;
                    break;
                default: color = Color.yellow;

            }
        }
        DebugLog.log("MenuPopUp - onColorPush w/ " + id + ", " + color.toString() );

        // Outside emulated mode, a color key pressed while the feature is paused also shows the
        // timeline.
        if (!ProjectSettings.isEmulated()) {
            if ((((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getRate()) == 0) {
                DebugLog.log("feature is paused & " + "color pushed" + ". will display timeline if not already.");
                showTimeline(MODE_KEY_PRESS);
            }
        }

        /* GREEN Key - adds a bookmark */
        if (Color.green.equals(color)) {

            SoundManager.playButtonSound("activate");
            AnimationGroup.lock();
            Display.redraw(Display.fullBounds);
            AnimationGroup.unlock();

            // Example: with a maximum of 10 and 10 bookmarks already present, the max-bookmark
            // warning is bumped and nothing is inserted.
            if (PlaylistManager.getInstance().getCurrentFeature().getBookmarks().getBookmarks().size() >=  ProjectSettings.getInstance().getMaximumBookmarks()) {
                FoxWarningController.getInstance().bumpMaxBookmark();
            } else {
                // With default title treatment, a bookmark at the same media time is inserted into
                // every playlist's feature; otherwise only the current feature gets one. The
                // bookmark animation runs in both cases.
                if (ProjectSettings.getInstance().isDefaultTitleTreatment()) {
                    for (int i=0; i<PlaylistManager.getInstance().getPlaylistCount(); i++) {
                        PlaylistManager.getInstance().getFeature(i).getBookmarks().insertBookmark(VideoManager.getInstance().getCurrentVideo().getMediaTime().getNanoseconds());
                    }
                } else {
                    PlaylistManager.getInstance().getCurrentFeature().getBookmarks().insertBookmark(VideoManager.getInstance().getCurrentVideo().getMediaTime().getNanoseconds());

                }
                FoxWarningController.getInstance().bumpBookmarkAnimation();
            }


        } else if (Color.yellow.equals(color)) {
        } else if (Color.blue.equals(color)) {

        }

    }

    public void onTimerExpired() {

    }

    /**
     * A request is dropped before its mode is checked if playback is not in the feature, there is
     * no timeline, or the main pop-up is open.
     */
    public void showTimeline(int mode) {

        if (!VideoManager.getInstance().isInFeature()) {
            return;
        }
        if (timeline == null) return;

        if (getMainMenu().isOpened()) {
            DebugLog.log("timline cannot be displayed, popup menu is opened");
            return;
        }

        switch (mode) {
            case MODE_PAUSE:
                DebugLog.log( "NEW************** last pause timecode" + String.valueOf( lastPauseTime ) );
                // Example: a last pause at 5,000,000,000 and a new pause at 6,000,000,000 differ
                // by 1,000,000,000, so nothing shows. lastPauseTime still moves to 6,000,000,000,
                // so a pause at 8,000,000,000 would then show the timeline.
                boolean bDisplay = Math.abs((VideoManager.getInstance().getCurrentVideo().getPlaybackPosition() - lastPauseTime)) >= 2000000000;
                lastPauseTime = VideoManager.getInstance().getCurrentVideo().getPlaybackPosition();
                DebugLog.log( "NEW************** updated pause timecode: " + String.valueOf( lastPauseTime ) );

                if (bDisplay) {
                    DebugLog.log("pause threshold exceeded");
                    timeline.onBlumeterEvent(mode);
                } else {
                    DebugLog.log("pause threshold not exceeded");
                }
                break;
            case MODE_END:
            case MODE_SKIP:
            case MODE_LONG_TIMER:
            case MODE_SCENE_SELECT:
            case MODE_KEY_PRESS:
            case MODE_CHAPTER:
                timeline.onBlumeterEvent(mode);
                break;
        }

    }

    /**
     * Only MODE_ROOT has an effect, calling closeBlumeterConditionally with 800 and 0.
     */
    private void hideTimeline(int mode) {

        if (timeline == null) return;

        switch (mode) {
            case MODE_ROOT:
                timeline.closeBlumeterConditionally(800,0);
                break;
        }
    }

    /**
     * Defers suppression to the next onOpen; suppressTimelineNow applies it immediately instead.
     */
    public void queueSuppressTimelineOnOpen() {
        DebugLog.log("queueSupressTimelineOnOpen_forSceneSelect() requested, will defer to onOpen event");
        suppressOnOpen = true;
    }

    public void suppressTimelineNow() {
        DebugLog.log("supressTimelineNow_forSceneSelect() called, will supress now");
        if (timeline != null) {
            timeline.beginSceneSuppression();
        }
    }

    /**
     * Detects chapter skips from playback marks. Normal play reaches storedMark+1, so any other
     * non-zero mark means a jump. Whichever branch runs, storedMark ends up holding the mark just
     * reached.
     */
    public void markReached(PlaybackMarkEvent e) {
        DebugLog.log("mark reached: " + e.getMark() + " stored mark: " + storedMark);
        // Cancels any pending refresh update so it cannot replace the value set at the end of this
        // method.
        cancelMarkTimer();

        // Mark 0 never counts as a skip; it only restarts the short timer when the main pop-up is
        // open.
        if (e.getMark() == 0) {
            if (getMainMenu().isOpened()) {
                DebugLog.log("resetting Popup Timer as Popup Menu is open");
                scheduleShortTimer();
            }
        }

        // Example: with storedMark 4, mark 5 is sequential and only updates storedMark, while mark
        // 9 goes through skip handling. With the main pop-up open, the timer restarts only at
        // normal rate 1.0.
        if (e.getMark() !=  (storedMark.intValue() + 1) && e.getMark() != 0 ) {
           if (getMainMenu().isOpened()) {
                if (VideoManager.getInstance().getCurrentVideo().getRate() == 1.0) {
                    DebugLog.log("resetting Popup Timer as Popup Menu is open");
                    scheduleShortTimer();
                } else {
                    DebugLog.log("not resetting Popup Timer. popup menu is open, but rate is not 1.0");
                }
            } else {
                // spec 5 - Chapter Skip Case
                long feature_time = VideoManager.getInstance().getCurrentVideo().getPlaybackPosition();
                // The time and duration here are only logged; the near-end decision uses mark
                // numbers.
                long feature_duration = PlaylistManager.getInstance().getCurrentFeature().getDuration();

                long nearEndOfFeatureThresholdInNanoseconds = 20000000000l; // 20 seconds

                DebugLog.log("Checking feature duration and time: " + "feature_time= " + feature_time + " feature_duration= " + feature_duration);

                int totalChapters = VideoManager.getInstance().getCurrentVideo().getChapterCount();
                // There are two marks per chapter, so with 12 chapters totalMarks is 24, and a
                // jump landing on mark 23 or 24 closes the timeline instead of showing it.
                int totalMarks = totalChapters * 2 ;
                DebugLog.log("totalChapters" + totalChapters);
                DebugLog.log("total marks: " + totalMarks);

                if ((e.getMark() == totalMarks) || (e.getMark() == (totalMarks-1)) ) {

                    DebugLog.log("SPEC 5 case was fired, but we're near the end of the feature and will not want the timeline to display. - Pan 110 issue");
                    if (timeline != null) {
                        timeline.closeBlumeter( "MenuPopUp.markReached(" + e.getMark() + ") near end of feature" );
                    }

                } else {
                    DebugLog.log("SPEC 5 case fired. marks have not incremented by 1, so a link mark was skipped and chapter skip must have fired. timeline will be made visible");
                    showTimeline(MODE_SKIP);
                }

            }
        }

        DebugLog.log("stored mark updated to " + (e.getMark() ));
        storedMark = new Integer(e.getMark());
    }

    /**
     * Arms the one-shot flag that controllerUpdate reads when handling rate changes.
     */
    public void openBlueMeterOnRateChange() {
        DebugLog.log("openBlumeterOnRateChange called");
        openBlueMeterOnRate = true;
    }

    /**
     * Runs under lock. Rate changes are reported to analytics whenever the pop-up is open, even
     * when the rest is skipped because the resume menu is open or no timeline exists.
     */
    public void controllerUpdate(ControllerEvent e) {

        synchronized(lock) {

            DebugLog.log("ControllerUpdate synchronized");
            DebugLog.log("event thrown is: " + e.toString());

            if (isOpened() && (e instanceof RateChangeEvent)) {
                FoxAnalyticsReporter.getInstance().reportRateChanged( ((RateChangeEvent)e).getRate() );
            }

            // Everything below needs the pop-up open, the resume menu closed and a timeline
            // present.
            if (!isOpened() || ((BaseMenu)findById( MenuUtility.resumeMenu )).isOpened() || timeline == null) {
                DebugLog.log("MenuPopup is not open or Resume is open, or player has no timeline enabled");
                return;    // Nothing to do with the event
            }

            // A rate of 1 resets the mark from the current track, and any rate restarts the short
            // timer while the main pop-up is open. Nonzero rates up to 1.5 in magnitude hide the
            // timeline unless the one-shot flag forces it open, larger rates show it in long-timer
            // mode, and 0 is treated as a pause. Example: rate -2.0 shows it and rate 0.5 hides
            // it.
            if (e instanceof RateChangeEvent) { 

                RateChangeEvent re = (RateChangeEvent)e;

                if (re.getRate() == 1) {
                    DebugLog.log("rate changed to play, will reset our flags");
                    cancelMarkTimer();
                    storedMark = new Integer((VideoManager.getInstance().getCurrentVideo().getTrackState() * 2) - 2);
                    DebugLog.log("controller update else - m_stored_mark updated to: " + storedMark.intValue());
                }

                if (getMainMenu().isOpened()) {
                    DebugLog.log("popup menu is open, rate changed. will reset the popup timer thingy.");
                    scheduleShortTimer();
                }

                // The early return only skips the checks below, and none of them can match such a
                // rate.
                if (re.getRate() != 0 && Math.abs( re.getRate() ) <= 1.5f) {
                    if (!openBlueMeterOnRate) {
                        DebugLog.log("SPEC 6.a case fired. time not paused, rate between -1.5 and 1.5 inclusive. timeline will be hidden");
                        hideTimeline(MODE_ROOT);
                        return;
                    }

                    // The flag is cleared before the timeline is shown, so only one rate change
                    // forces it open.
                    DebugLog.log("FORCING BLUMETER OPEN ON RATE CHANGE EVENT (POSSIBLY THE RESUME MENU WAS CLOSED WITH A YES!)");
                    openBlueMeterOnRate = false;
                    showTimeline(MODE_CHAPTER);

                }

                if (Math.abs( re.getRate() ) > 1.5) {
                    DebugLog.log("SPEC 6.b case fired. Timeline shall be made visible if not already");
                    showTimeline(MODE_LONG_TIMER);
                }

                if (re.getRate() == 0) {
                    DebugLog.log("SPEC 6.b.1 case fired. PAUSE. Timeline shall be made visible if not already");
                    showTimeline(MODE_PAUSE);
                }


            } else if (e instanceof MediaTimePositionChangedEvent) {

                // A seek rebuilds storedMark from the current track, so the next mark is judged
                // against the new chapter rather than the old one.
                DebugLog.log("position changed! chapter is now: " + VideoManager.getInstance().getCurrentVideo().getTrackState() + ", and the mark is: " + VideoManager.getInstance().getCurrentVideo().getCurrentMarkIndex());
                cancelMarkTimer();
                storedMark = new Integer((VideoManager.getInstance().getCurrentVideo().getTrackState() * 2) - 2);
                DebugLog.log("m_stored_mark updated to: " + storedMark.intValue());

                // Putting the last pause 2,000,000,000 behind the new position makes a pause here
                // or further on differ by at least that amount, so the first such pause after a
                // seek shows the timeline.
                lastPauseTime = VideoManager.getInstance().getCurrentVideo().getPlaybackPosition() - 2000000000;

            } else if ( e instanceof EndOfMediaEvent ) {

                cancelMarkTimer();

                // End of media closes every menu at once and clears both tracking values, so
                // tracking starts again from mark 0 with no recorded pause.
                MenuUtility.closeAllMenusImmediately();

                DebugLog.log("end of media event!");
                lastPauseTime = 0;
                storedMark = new Integer(0);

            } else {

                // Any other controller event is handled the same way as a position change.
                DebugLog.log("controller update else - position changed, controller update *else* ! chapter is now: " + VideoManager.getInstance().getCurrentVideo().getTrackState() + ", and the mark is: " + VideoManager.getInstance().getCurrentVideo().getCurrentMarkIndex());
                cancelMarkTimer();
                storedMark = new Integer((VideoManager.getInstance().getCurrentVideo().getTrackState() * 2) - 2);
                DebugLog.log("controller update else - m_stored_mark updated to: " + storedMark.intValue());

                lastPauseTime = VideoManager.getInstance().getCurrentVideo().getPlaybackPosition() - 2000000000;

            }

        }
    }

    /**
     * Called before storedMark is rewritten from events, so the delayed refresh update cannot land
     * after a fresher value.
     */
    private void cancelMarkTimer() {
        ActionManager.getInstance().removeTask(markTimer);
    }


    /**
     * Resyncs the main feature and its media state on every selection event, even with the pop-up
     * closed, before any early return. The event object is never read, which lets handleKey pass
     * null.
     */
    public void selectionComplete(MediaSelectEvent e) {
        DebugLog.log("MenuPopUp - selectionComplete( MediaSelectEvent )");

        DiscStateManager.getInstance().getMainFeature().resync();
        ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().resyncWithPlayer();

        if (!isOpened()) {
            DebugLog.log("MenuPopUp.selectionComplete: not open");
            return;
        }
        if (((BaseMenu)findById( MenuUtility.resumeMenu )).isOpened()) {
            DebugLog.log("MenuPopUp.selectionComplete: resume is open");
            return;
        }

        // While the main pop-up is open, the toggle buttons are resynced, and only a real stream
        // change resyncs the feature timeline and restarts the short timer.
        if (((BaseMenu)findById( "MenuPUMain" )).isOpened()) {
            DebugLog.log("MenuPopUp.selectionComplete: is open");

            CommentaryToggleButton.resyncAllToggleButtons();

            // Returns without touching the timer when the event left audio and subtitles as they
            // were.
            if (!playbackSettingsChanged()) {
                DebugLog.log("playback settings did not change, will not bump the popup timer");
                return;
            }

            DebugLog.log("MenuPopUp#selectionComplete : synchronize the feature OSI");
            PlaylistManager.getInstance().getCurrentFeature().getTimeline().synchronize(); // sync the osi settings
            DebugLog.log("bumping the popup timer");
            scheduleShortTimer();
            return;
        }

        // With the main pop-up closed, the on-screen display is bumped while in the feature, and a
        // paused video also shows the timeline.
        if (VideoManager.getInstance().isInFeature()) {
            DebugLog.log("MenuPopUp.selectionComplete: will bump osi");
            PlaylistManager.getInstance().getCurrentFeature().getTimeline().bump();
        } else {
            DebugLog.log("MenuPopUp.selectionComplete: will not bump osi");
        }

        if ((VideoManager.getInstance().getCurrentVideo()).getRate() == 0.0f) {
            DebugLog.log("sneezed event");
            showTimeline(MODE_KEY_PRESS);
        }

    }


    /**
     * Performs the same resync as selectionComplete, then ignores the event while the audio pop-up
     * is open.
     */
    public void subtitleStatusChanged(EventObject e) {
        DebugLog.log("MenuPopUp - subtitleStatusChanged event");

        DiscStateManager.getInstance().getMainFeature().resync();
        ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().resyncWithPlayer();

        // Ignore the event while the audio menu is open
        try {
            // A failed lookup or cast is logged, and handling continues as if the audio menu were
            // closed.
            BaseMenu menu = (AudioMenu)findById("MenuPUAudio");
            if (menu != null && menu.isOpened()) {
                DebugLog.shout("MenuAudio is open, returning early...");
                return;
            }
        } catch (Throwable t) {
            DebugLog.logStackTrace( t );
        }

        
        // With the main pop-up open, only a subtitle selected or not-selected event that really
        // changed the settings resyncs and restarts the timer, then returns so the display is not
        // bumped. Otherwise those two event types bump the feature display while in the feature.
        if (isOpened() && !((BaseMenu)findById( MenuUtility.resumeMenu )).isOpened()) {
            
            if (((BaseMenu)findById( "MenuPUMain" )).isOpened()) {
                if ((e instanceof SubtitleSelectedEvent) || (e instanceof SubtitleNotSelectedEvent)) {

                    if (!playbackSettingsChanged()) {
                        DebugLog.log("sub-playback settings did not change, will not bump the popup timer");
                        return;
                    }
                    DebugLog.log("MenuPopUp#subtitleStatusChanged : synchronize the feature OSI");
                    PlaylistManager.getInstance().getCurrentFeature().getTimeline().synchronize(); // sync the osi settings
                    DebugLog.log("sub-playback settings DID change, will bump the popup timer");
                    scheduleShortTimer();

                }
                return;
            }
            
            if ((e instanceof SubtitleSelectedEvent) || (e instanceof SubtitleNotSelectedEvent)) {
                DebugLog.log("SubtitleSelectedEvent || SubtitleNotSelectedEvent");
                if (VideoManager.getInstance().isInFeature()) {
                    DebugLog.log("in the feature, bumping OSI");
                    PlaylistManager.getInstance().getCurrentFeature().getTimeline().bump(); // bump the osi     
                } else {
                    DebugLog.log("not in the feature");
                }
            }
        } else {
            DebugLog.log("ignoring subtitle status changed event, popup not open, or resume IS open. will not display osi");
        }


    }


    /**
     * Play item events are only logged.
     */
    public void playItemReached(PlaybackPlayItemEvent e) {
        DebugLog.log(" playItemReached  ");
    }


    /**
     * Removing markTimer before adding it restarts its delay, so a burst of refreshes leads to a
     * single update after the last one.
     */
    public void refresh() {
        DebugLog.log("execute() called, will update stored mark in a moment...");
        ActionManager.getInstance().removeTask(markTimer);
        ActionManager.getInstance().addTask(markTimer);
    }


    /**
     * Only states 1 to 3 replay a warning; state 4, state 0 and the initial -1 do nothing.
     */
    private void interruptPendingWarning() {

        switch (interruptState) {
            case 1:
                DebugLog.log("interrupting 1");
                FoxWarningController.getInstance().playMaxBookmark();
                break;
            case 2:
                DebugLog.log("interrupting 2");
                FoxWarningController.getInstance().playFeatureOnly();
                break;
            case 3:
                DebugLog.log("interrupting 3");
                FoxWarningController.getInstance().playSdWarning();
                break;

        }
    }


    /**
     * In emulated mode, the current feature is first made the current video; the keys then
     * simulate stream changes, warnings, bookmarks and player events. super.handleKey runs
     * afterwards for every key, in every mode.
     */
    public void handleKey( int code ) {

        if (ProjectSettings.isEmulated()) {
            VideoManager.getInstance().setCurrentVideoId(((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getName());
            DebugLog.log("pressed " + code + " * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * ");
            switch( code ) {

                case KeyEvent.VK_UP:

                    DebugLog.log("incrementing audio stream by +1");
                    // Clamped to the size of the label list: on stream 3 of 3, UP computes 4 and
                    // applies 3.
                    int audio = ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().getCurrentAudioStream().getStreamNumber() + 1;
                    int totalAudio = ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().getLabel().size();
                    if (audio > totalAudio) {
                        audio = totalAudio;
                    }
                    ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().applyAudioStreamNumber(audio);
                    break;

                case KeyEvent.VK_DOWN:

                    DebugLog.log("decrementing audio stream by -1");
                    // Clamped at 1, so DOWN on stream 1 stays on stream 1.
                    audio = ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().getCurrentAudioStream().getStreamNumber() - 1;
                    if (audio < 1) {
                        audio = 1;
                    }

                    ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().applyAudioStreamNumber(audio);
                    break;

                case KeyEvent.VK_LEFT:

                    DebugLog.log("decrementing subtitle stream by -1");
                    int sub = ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().getCurrentSubtitleStream().getStreamNumber() - 1;
                    if (sub < 1) {
                        sub = 1;
                    }
                    ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().applySubtitleStreamNumber(sub);
                    break;

                case KeyEvent.VK_RIGHT:

                    DebugLog.log("incrementing subtitle stream by +1");
                    sub = ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().getCurrentSubtitleStream().getStreamNumber() + 1;

                    // The upper bound here is the number of subtitle tracks.
                    int totalSub = ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().getSubtitleTracks().size();

                    if (sub > totalSub) {
                        sub = totalSub;
                    }

                    ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().applySubtitleStreamNumber(sub);
                    break;

                case KeyEvent.VK_1:

                    FoxWarningController.getInstance().bumpMaxBookmark(); 
                    DebugLog.log("bumping max bookmarks warning");

                    // interruptState records which warning key 0 should replay.
                    interruptState = 1;
                    break;

                case KeyEvent.VK_2:

                    FoxWarningController.getInstance().bumpFeatureOnly();
                    DebugLog.log("bumping feature only warning");
                    interruptState = 2;
                    break;

                case KeyEvent.VK_3:
                    FoxWarningController.getInstance().bumpSdWarning();
                    DebugLog.log("bumping menuSD warning");
                    interruptState = 3;
                    break;

                case KeyEvent.VK_4:

                    PlaylistManager.getInstance().getCurrentFeature().getBookmarks().insertBookmark((long)Math.random());
                    FoxWarningController.getInstance().bumpBookmarkAnimation();
                    interruptState = 4;
                    break;
                     
                case KeyEvent.VK_0:

                    DebugLog.log("0");
                    // Key 0 replays the recorded warning and then sets the state to 0, so a second
                    // press does nothing until 1, 2 or 3 is pressed again.
                    interruptPendingWarning();
                    interruptState = 0;
                    break;

                case KeyEvent.VK_O:

                    // Toggles subtitle visibility based on the current on or off state.
                    boolean bEnabled = ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().isSubtitlingOn();
                    ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getMediaState().applySubtitleVisibility(!bEnabled);
                    break;

                case KeyEvent.VK_A:

                    // Simulates a completed media selection; the null argument is never read.
                    selectionComplete(null);
                    break;

                case KeyEvent.VK_S:

                    // Simulates a subtitle selection so that the subtitle handling path of the
                    // pop-up runs.
                    subtitleStatusChanged(new SubtitleSelectedEvent(new Object()));
                    break;

            }
        }
        super.handleKey( code );
    }






}
