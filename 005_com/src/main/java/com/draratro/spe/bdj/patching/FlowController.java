/*
 * Starts up the disc application and then dispatches title events. startPlayback creates the
 * settings, sound, playlist, optional second-screen and analytics singletons in a fixed order. It
 * then starts the main loop, registers this object for title notifications and queues the playback
 * sync task. Finally it hands control either to the disc flow emulator or to the handler of the
 * player's current title. titleStarted and titleStopped find their handler through
 * getTitleHandler, which compares the number with each title singleton's number and returns null
 * when none match, while the playlist callbacks only log.
 */
package com.draratro.spe.bdj.patching;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.TitleServer;
import com.draratro.spe.bdj.analytics.FoxAnalyticsReporter;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.PlaylistListener;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.VideoPlaylist;
import com.draratro.spe.bdj.patching.fox.discstate.PlaybackSyncTask;
import com.draratro.spe.bdj.patching.fox.titles.DiscFlowEmulator;
import com.draratro.spe.bdj.patching.fox.titles.FeaturePlaybackTitle;
import com.draratro.spe.bdj.patching.fox.titles.ForcedTrailersTitle;
import com.draratro.spe.bdj.patching.fox.titles.ResumeCheckTitle;
import com.draratro.spe.bdj.patching.fox.titles.TitleHandler;
import com.draratro.spe.bdj.patching.fox.titles.TopMenuTitle;
import com.draratro.spe.bdj.patching.fox.titles.VamPlaybackTitle;
import com.draratro.spe.bdj.secondscreen.JargonControls;
import com.draratro.spe.bdj.settings.DiscProperties;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectLoader;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.SettingsStore;
import com.draratro.spe.bdj.settings.StartupProperties;
import com.draratro.spe.bdj.settings.TitleDefaults;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;
import com.draratro.spe.bdj.utility.concurrency.MainLoop;
import com.draratro.spe.bdj.utility.concurrency.Task;

import java.util.Hashtable;

/**
 * runs the startup sequence and routes title start and stop notifications to
 * the title handler for each title number.
 */
public class FlowController implements TitleServer, PlaylistListener
{
    BdjVideo activePlaylist = null;
    Task pendingTask;
    Hashtable titleHandlers = new Hashtable();
    /**
     * Single shared controller, created lazily by getInstance on its first call.
     */
    private static FlowController instance;

    private FlowController()
    {
    }

    /**
     * Builds the controller on first use. The constructor does nothing, so creating it registers
     * no listeners; that only happens in startPlayback.
     */
    public static FlowController getInstance()
    {
        if (instance == null)
        {
            instance = new FlowController();
        }

        return instance;
    }

    /**
     * Returns once the title flow has been started. The last log line marks the calling thread
     * leaving, and later work arrives through title notifications and the main loop.
     */
    public void startPlayback()
    {
        DebugLog.log("startPlayback called. will listen to title notifications");

        // Each getInstance call in this block is made so that the object is created before the
        // next step, and the log line after it confirms that; the local variables themselves are
        // not used further.
        PlayerSettings settings = PlayerSettings.getInstance();
        DebugLog.logBlock(">>> FoxFlowControl.startPlayback() - FIRMWARE LOADED <<<");

        StartupProperties startupProperties = StartupProperties.getInstance();
        DebugLog
                .logBlock(">>> FoxFlowControl.startPlayback() - STARTUP PROPERTIES LOADED <<<");

        DiscProperties discProperties = DiscProperties.getInstance();
        DebugLog
                .logBlock(">>> FoxFlowControl.startPlayback() - DISC PROPERTIES LOADED <<<");

        TitleDefaults titleDefaults = TitleDefaults.getInstance();
        DebugLog
                .logBlock(">>> FoxFlowControl.startPlayback() - TITLE PROPERTIES LOADED <<<");

        ProjectSettings projectSettings = ProjectSettings.getInstance();
        DebugLog
                .logBlock(">>> FoxFlowControl.startPlayback() - PROJECT SETTINGS LOADED <<<");
        SoundManager.init();

        ProjectLoader projectLoader = ProjectLoader.getInstance();
        // Global filters are applied only after the settings objects above have been created.
        projectLoader.applyGlobalFilters();
        DebugLog
                .logBlock(">>> FoxFlowControl.startPlayback() - GLOBAL FILTERS APPLIED <<<");


        SettingsStore store = SettingsStore.getInstance();
        DebugLog.log(">>> FoxFlowControl.startPlayback() - got playlists instance <<<");

        // Playlists are parsed into the store before PlaylistManager is first obtained, so the
        // manager is created after the playlist data is present.
        store.loadPlaylists();
        DebugLog.log(">>> FoxFlowControl.startPlayback() - parsed playlists <<<");

        PlaylistManager manager = PlaylistManager.getInstance();
        DebugLog
                .logBlock(">>> FoxFlowControl.startPlayback() - PLAYLISTS AND FEATURE LOADED <<<");

        // Second-screen controls and analytics start only when project settings enable them;
        // obtaining the instance is the step that starts each one.
        if (ProjectSettings.getInstance().isJargonEnabled())
        {
            JargonControls.getInstance();
            DebugLog
                    .logBlock(">>> FoxFlowControl.startPlayback() - JARGON HAS BEEN STARTED <<<");
        }

        if (ProjectSettings.getInstance().isAnalyticsEnabled())
        {
            FoxAnalyticsReporter reporter = FoxAnalyticsReporter.getInstance();
            DebugLog
                    .logBlock(">>> FoxFlowControl.startPlayback() - ANALYTICS HAVE BEEN STARTED <<<");
        }

        // The main loop is started before this controller registers as a listener and before the
        // sync task is added to the action manager.
        MainLoop.getInstance().start();

        ActionManager actionManager = ActionManager.getInstance();
        // From here on, title start and stop events from the action manager reach titleStarted and
        // titleStopped of this controller.
        actionManager.addTitleServerListener(this);
        actionManager.addTask(PlaybackSyncTask.getInstance());

        /*
         * when emulated, the emulator drives the title flow instead of the
         * current title of the player.
         */
        if (ProjectSettings.isEmulated())
        {
            DebugLog.log("beginning EMULATED title flow");

            DiscFlowEmulator emulator = DiscFlowEmulator.getInstance();
            emulator.start();
        }
        else
        {
            DebugLog.log("beginning title flow for title: "
                    + PlayerContext.getInstance().getCurrentTitle());
            // Outside emulation, the title already running gets its start handling through a
            // direct call. For example, if the player reports title 3, the handler whose title
            // number is 3 receives onTitleStarted.
            titleStarted(PlayerContext.getInstance().getCurrentTitle());
        }

        DebugLog.log("ENTRY THREAD HAS EXITED");
    }

    /**
     * The playlist callbacks only write to the debug log and leave the title flow unchanged.
     */
    public void onPlaylistStarted(VideoPlaylist playlist)
    {
        DebugLog.log("notify playlist started");
    }

    public void onPlaylistCompleted(VideoPlaylist playlist)
    {
        DebugLog.shout("notify playlist ended");
    }

    public void onVideoSelected(VideoPlaylist playlist, int videoNumber)
    {
        DebugLog.shout("video at index " + videoNumber + " ended.");
    }

    /**
     * Expects a title number that getTitleHandler recognises, because the returned handler is used
     * without a null check.
     */
    public void titleStarted(int title_number)
    {
        DebugLog.log("FoxFlowControl:onTitleStart( " + title_number + " )");
        getTitleHandler(title_number).onTitleStarted();
    }

    /**
     * Analytics hear about the change before the handler's end callback runs, so the report is
     * sent even if that callback throws.
     */
    public void titleStopped(int title_number)
    {
        DebugLog.log("FoxFlowControl:onTitleStop( " + title_number + " )");

        // send analytics message that title ended
        FoxAnalyticsReporter.getInstance().onTitleChanged(title_number);

        getTitleHandler(title_number).onTitleEnded();
    }

    /**
     * Checks the title singletons in a fixed order, from resume check first to vam playback last,
     * and returns the first one whose title number equals the argument. If two share a number, the
     * earlier one wins. Returns null for numbers owned by none of the five handlers.
     */
    public TitleHandler getTitleHandler(int title_number)
    {
        if (title_number == ResumeCheckTitle.getInstance().getTitleNumber())
        {
            DebugLog.log("title_number " + title_number
                    + " is for ResumeCheckTitle");
            return ResumeCheckTitle.getInstance();
        }
        else if (title_number == ForcedTrailersTitle
                .getInstance().getTitleNumber())
        {
            DebugLog.log("title_number " + title_number
                    + " is for ForcedTrailersTitle");
            return ForcedTrailersTitle.getInstance();
        }
        else if (title_number == TopMenuTitle
                .getInstance().getTitleNumber())
        {
            DebugLog.log("title_number " + title_number
                    + " is for TopMenuTitle");
            return TopMenuTitle.getInstance();
        }
        else if (title_number == FeaturePlaybackTitle
                .getInstance().getTitleNumber())
        {
            DebugLog.log("title_number " + title_number
                    + " is for FeaturePlaybackTitle");
            return FeaturePlaybackTitle.getInstance();
        }
        else if (title_number == VamPlaybackTitle
                .getInstance().getTitleNumber())
        {
            DebugLog.log("title_number " + title_number
                    + " is for VAMPlaybackTitle");
            return VamPlaybackTitle.getInstance();
        }
        else
        {
            DebugLog.log("title_number " + title_number
                    + " is NOT for any SMX title handlers");
            return null;
        }
    }

    /**
     * Runs the same lookup for the title the player reports as current, so it can return null.
     */
    public TitleHandler getCurrentTitleHandler()
    {
        PlayerContext context = PlayerContext.getInstance();

        return this.getTitleHandler(context.getCurrentTitle());
    }

    /**
     * True only when one of the five title handlers owns the number; the lookup itself logs which
     * handler matched.
     */
    public boolean isValidTitle(int title_number)
    {
        TitleHandler handler = this.getTitleHandler(title_number);

        boolean isValidTitle = (handler != null);

        if (isValidTitle)
        {
            DebugLog.log("isValidSMXTitle = true");
        }
        else
        {
            DebugLog.log("isValidSMXTitle = false");
        }

        return isValidTitle;
    }
}
