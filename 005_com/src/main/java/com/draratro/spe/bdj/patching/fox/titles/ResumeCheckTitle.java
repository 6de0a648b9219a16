/*
 * Runs the resume-check title: once the project loader reports the core booted, it reads the saved
 * resume file, checks its header against the current disc and player, and decides where playback
 * goes next. A valid header with an active saved session leads either to a direct jump to a
 * non-SMX title (or the portal) or, for an SMX title, to a jump after loading finishes with the
 * saved streams and position applied; anything else goes to the end title. onTitleStarted,
 * taskCompleted and notifyLoadingCompleted can all trigger the check, so titleFlowStarted keeps it
 * to one run, while resumeSmxTitlePending carries a deferred SMX jump until
 * notifyLoadingCompleted.
 */
package com.draratro.spe.bdj.patching.fox.titles;

import com.aldavik.portal.PortalLauncher;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.FlowController;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.patching.fox.discstate.MainFeatureState;
import com.draratro.spe.bdj.patching.fox.discstate.DiscPlayerSnapshot;
import com.draratro.spe.bdj.patching.fox.resume.ResumeHeader;
import com.draratro.spe.bdj.patching.fox.resume.ResumeFile;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectLoader;
import com.draratro.spe.bdj.settings.SettingsListener;
import com.draratro.spe.bdj.settings.TitleDefaults;
import com.draratro.spe.bdj.settings.DiscProperties;
import com.draratro.spe.bdj.ui.widget.LoadingScreen;
import com.draratro.spe.bdj.utility.FoxTitleConfig;
import com.draratro.spe.bdj.utility.PlaybackSettings;

/**
 * Handler for resume check title 86.
 *
 */
public class ResumeCheckTitle implements TitleHandler, SettingsListener
{


    /**
     * Set when the check first runs; later triggers do nothing.
     */
    private boolean titleFlowStarted = false;

    /**
     * Set when an SMX resume must wait for loading; notifyLoadingCompleted clears it and performs
     * the jump instead of running the flow.
     */
    private boolean resumeSmxTitlePending = false;

    private static ResumeCheckTitle instance;

    private ResumeCheckTitle()
    {

    }

    public static ResumeCheckTitle getInstance()
    {
        if (instance == null)
        {
            instance = new ResumeCheckTitle();
        }
        return instance;
    }

    /**
     * Resume requests are ignored here; this title decides on resuming itself in checkResume.
     */
    public void onResumeWorkflowRequested(int resumeTitle)
    {
    }

    public void onTitleChanged(BdjVideo video)
    {
    }

    public int getTitleNumber()
    {
        return 86;
    }

    public void onTitleStarted()
    {
        DebugLog.log("ResumeCheckTitle - titleStarted in ResumeCheckTitle");
        // Registers for loader callbacks before deciding, so a loader that is still running will
        // call taskCompleted or notifyLoadingCompleted later.
        ProjectLoader.getInstance()
                .addTask(this);

        if (!ProjectLoader.getInstance()
                .isLoadingStarted())
        {
            DebugLog.log("ResumeCheckTitle - Project loader has not started yet. starting it now");
            ProjectLoader.getInstance()
                    .startLoading();
        }
        else
        {
            DebugLog.log("ResumeCheckTitle - Project loader has already started in");
            // With the loader already running, the check happens now only if the core has booted;
            // otherwise a later callback starts it.
            if (areTasksCompleted())
            {
                DebugLog.log(
                        "bootstrap, resume, and bookmark file tasks completed. can process title flow now");
                processTitleFlow();
            }
        }
    }

    public void onTitleEnded()
    {
        // Stops loader callbacks once this title is left.
        ProjectLoader.getInstance()
                .removeTask(this);
    }

    /**
     * Project loader completed.
     */
    public void notifyLoadingCompleted()
    {
        DebugLog.log("ResumeCheckTitle - project loader completed");
        // A pending SMX resume takes priority; otherwise processTitleFlow runs, returning at once
        // if the check already ran.
        if (resumeSmxTitlePending)
        {
            DebugLog.log(
                    "Loading has completed, and resume_smx_title=true. will calling proceedToSMXResumeTitle()");
            resumeSmxTitlePending = false;
            proceedToSMXResumeTitle();
        }
        else
        {
            DebugLog.log(
                    "Loading has completed, and resume_smx_title=false. will call processTitleFlow()");
            processTitleFlow();
        }
    }

    /**
     * Task completed.
     */
    public void taskCompleted(int taskId)
    {
        // Any completed task triggers a retry, since readiness is judged by areTasksCompleted
        // alone and not by the task id.
        if (areTasksCompleted())
        {
            processTitleFlow();
        }

    }

    /**
     * Process the this title.
     */
    private void processTitleFlow()
    {
        if (!titleFlowStarted)
        {
            titleFlowStarted = true;
            DebugLog.log(
                    "> > > > > > > > > > ResumeCheckTitle - title flow started > > > > > > > > > >");
            checkResume();
        }
    }

    private void checkResume()
    {
        // Without a resume file the flow goes straight to the normal next title.
        if (ResumeFile.getInstance()
                .fileExists())
        {
            ResumeHeader header = ResumeFile.getInstance()
                    .getState();

            // Every header field is compared and logged even after a mismatch, so one run reports
            // all differences; any single mismatch makes the file invalid.
            boolean valid = true;

            if (DiscProperties.getInstance()
                    .getResumeVersion() !=
                    header.getResumeVersion())
            {
                DebugLog.log("FAIL ResumeCheck - resume version mismatch: " +
                        DiscProperties.getInstance()
                                .getResumeVersion() + ":" + header.getResumeVersion());
                valid = false;
            }
            else
            {
                DebugLog.log("OK ResumeCheck - resume match: " +
                        DiscProperties.getInstance()
                                .getResumeVersion() + ":" + header.getResumeVersion());
            }

            // Rental, single and menu-language values compare as strings ignoring case; resume
            // version, region and country code compare as numbers.
            if (!FoxTitleConfig.getInstance()
                    .getRentalValue()
                    .equalsIgnoreCase(header.getRentalValue()))
            {
                DebugLog.log("FAIL ResumeCheck - rental value mismatch: " +
                        FoxTitleConfig.getInstance()
                                .getRentalValue() + ":" + header.getRentalValue());
                valid = false;

            }
            else
            {
                DebugLog.log("OK ResumeCheck - rental match: " +
                        FoxTitleConfig.getInstance()
                                .getRentalValue() + ":" + header.getRentalValue());
            }

            if (!FoxTitleConfig.getInstance()
                    .getSingleValue()
                    .equalsIgnoreCase(
                            header.getSingleValue()))
            {
                DebugLog.log("FAIL ResumeCheck - single value mismatch: " +
                        FoxTitleConfig.getInstance()
                                .getSingleValue() + ":" + header.getSingleValue());
                valid = false;

            }
            else
            {
                DebugLog.log("OK ResumeCheck - single match: " +
                        FoxTitleConfig.getInstance()
                                .getSingleValue() + ":" + header.getSingleValue());
            }

            // The header's region code is compared with the player's getDiscFormat value, and
            // further down its country code with getTitleNumber.
            if (PlayerSettings.getInstance()
                    .getDiscFormat() !=
                    header.getRegionCode())
            {
                DebugLog.log("FAIL ResumeCheck - region code mismatch: " +
                        PlayerSettings.getInstance()
                                .getDiscFormat() + ":" + header.getRegionCode());
                valid = false;

            }
            else
            {
                DebugLog.log("OK ResumeCheck - region match: " +
                        PlayerSettings.getInstance()
                                .getDiscFormat() + ":" + header.getRegionCode());
            }

            if (!PlayerSettings.getInstance()
                    .getMenuLanguage()
                    .equalsIgnoreCase(
                            header.getMenuLanguage()))
            {
                DebugLog.log("FAIL ResumeCheck -  mismatch menu language: " +
                        PlayerSettings.getInstance()
                                .getMenuLanguage() + ":" + header.getMenuLanguage());
                valid = false;

            }
            else
            {
                DebugLog.log("OK ResumeCheck - menu language match: " +
                        PlayerSettings.getInstance()
                                .getMenuLanguage() + ":" + header.getMenuLanguage());
            }

            if (PlayerSettings.getInstance()
                    .getTitleNumber() !=
                    header.getCountryCode())
            {
                DebugLog.log("FAIL ResumeCheck -  mismatch country code: " +
                        PlayerSettings.getInstance()
                                .getTitleNumber() + ":" + header.getCountryCode());
                valid = false;

            }
            else
            {
                DebugLog.log("OK ResumeCheck - country code match: " +
                        PlayerSettings.getInstance()
                                .getTitleNumber() + ":" + header.getCountryCode());
            }

            if (valid)
            {
                // A valid file is restored into the disc state registers before they are read; a
                // controllerActive value of 1 marks a saved session to resume, and its session id
                // is the title to return to.
                ResumeFile.getInstance()
                        .restoreState();
                if (DiscStateManager.getInstance().getParentalFeature().getControllerActive() == 1)
                {
                    int resumeTitle = DiscStateManager.getInstance()
                            .getParentalFeature()
                            .getSessionId();

                    // titles without the SMX flag are special features and are jumped to directly
                    if (!FlowController.getInstance()
                            .isValidTitle(resumeTitle))
                    {
                        DebugLog.log(
                                "ResumeCheckTitle - resume scenario is SPECIAL FEATURE! will jump to that title. " +
                                resumeTitle);
                        // The resume flag and target title are stored on the display feature
                        // before the jump.
                        DiscStateManager.getInstance()
                                .getDisplayFeature()
                                .setResumeFlag(true);

                        DiscStateManager.getInstance()
                                .getDisplayFeature()
                                .setResumeTitle(resumeTitle);
                        proceedToNonSMXTitle(resumeTitle);
                        return;
                    }
                    DebugLog.log(
                            "ResumeCheckTitle - resume scenario is SMX flagged title. will jump to that title");
                    requestSMXResumeTitle();
                    return;
                }
                else
                {
                    // A valid file without an active session is cleared from the in-memory state
                    // so the normal path starts from reset state.
                    DiscStateManager.getInstance()
                            .resetAll();
                }
            }
            else
            {
                DebugLog.log("ResumeCheckTitle - resume file is invalid bro!");
            }
        }
        else
        {
            DebugLog.log("ResumeCheckTitle - no resume file exists");
        }

        DebugLog.log("ResumeCheckTitle - will proceed to next title normally");
        proceedToNonResumeTitle();
    }

    /**
     * Proceeds to the resume title once loading has completed; until then the
     * loading indicator is shown and notifyLoadingCompleted() continues the flow.
     */
    private void requestSMXResumeTitle()
    {

        if (!ProjectLoader.getInstance()
                .isLoadingFinished())
        {
            LoadingScreen.getInstance()
                    .showLoadingScreen(true);
            resumeSmxTitlePending = true;
        }
        else
        {
            proceedToSMXResumeTitle();
        }
    }

    private void proceedToSMXResumeTitle()
    {
        // Runs either directly from requestSMXResumeTitle or later from notifyLoadingCompleted;
        // the resume file is restored again before the saved registers are read.
        emulateDelay();
        DebugLog.log(
                "< < < < < < < < < < ResumeCheckTitle - title flow completed (*proceedToSMXResumeTitle) < < < < < < < < < <");
        ResumeFile.getInstance()
                .restoreState();
        // Read before applyResumeInfo: its feature sync captures the current title, playlist and
        // position into the same registers; the saved position is put back for the title's start.
        int title = DiscStateManager.getInstance()
                .getParentalFeature()
                .getSessionId();
        // The value read with getAudioTrack is what is later handed to onResumeWorkflowRequested
        // as the saved index.
        int chapterIndex = DiscStateManager.getInstance().getParentalFeature().getAudioTrack();
        long position = DiscStateManager.getInstance().getParentalFeature().getPosition();
        applyResumeInfo();
        DiscStateManager.getInstance().getParentalFeature().setPosition(position);
        // Hides the loading screen that requestSMXResumeTitle may have shown before leaving.
        LoadingScreen.getInstance()
                .showLoadingScreen(false);
        DebugLog.log("title is: " + title);
        // The target handler is told the saved playlist before the jump, so it can resume it when its
        // title starts.
        FlowController.getInstance()
                .getTitleHandler(title)
                .onResumeWorkflowRequested(chapterIndex);
        PlayerContext.changeTitleSpace(title);
    }

    private void proceedToNonResumeTitle()
    {
        emulateDelay();
        DebugLog.log(
                "< < < < < < < < < < ResumeCheckTitle - title flow completed (-proceedToNonResumeTitle) < < < < < < < < < <");
        // The normal next title depends on disc type: the rental end title on rental discs,
        // otherwise the regular end title.
        int title = ProjectSettings.getInstance()
                .isRental() ?
                TitleDefaults.getInstance()
                        .getEndTitleRental() :
                TitleDefaults.getInstance()
                        .getEndTitle();
        LoadingScreen.getInstance()
                .showLoadingScreen(false);
        PlayerContext.changeTitleSpace(title);
    }

    private void proceedToNonSMXTitle(int fallbackTitle)
    {
        emulateDelay();
        DebugLog.log(
                "< < < < < < < < < < ResumeCheckTitle - title flow completed (~proceedToNonSMXTitle) < < < < < < < < < <");
        LoadingScreen.getInstance()
                .showLoadingScreen(false);

        // the menu title is handed to the portal instead of being jumped to
        if (fallbackTitle != ProjectSettings.getInstance().getLiveExtrasTitle())
        {
            PlayerContext.changeTitleSpace(fallbackTitle);
        }
        else
        {
            PortalLauncher.getInstance().launchPortal();
        }
    }

    /**
     * Used before each of the three exits; only an emulated player sleeps for the configured
     * resume-title delay in milliseconds, and an interrupted sleep is ignored.
     */
    private void emulateDelay()
    {
        if (ProjectSettings.isEmulated())
        {
            int delay = ProjectSettings.getInstance()
                    .getInt("settings.emulate.resume-title-delay");
            DebugLog.log(
                    "ResumeCheckTitle - will sit here for milli seconds: " +
                    delay);
            try
            {
                Thread.sleep(delay);
            }
            catch (Throwable ignore)
            {
            }
        }
    }


    /**
     * Readiness here means only that the core has booted.
     */
    private boolean areTasksCompleted()
    {
        return ProjectLoader.getInstance()
                .isCoreBooted();
    }

    private void applyResumeInfo()
    {
        DebugLog.log("ResumeCheckTitle - applying resume info");
        try
        {
            MainFeatureState mainState = DiscStateManager.getInstance()
                    .getMainFeature();

            // Main-feature playlist position and streams are applied only when a nonzero primary
            // audio was saved.
            if (mainState.getPrimaryAudio() != 0)
            {
                // One is subtracted from the saved title index and results below 1 become 0: 3
                // selects position 2, while 1 or 0 both select 0.
                int index = mainState.getTitleIndex() - 1;
                PlaylistManager.getInstance()
                        .setCurrentIndex(
                                index > 0 ? index : 0);
                BdjVideo video =
                        PlaylistManager.getInstance()
                                .getCurrentFeature();
                DebugLog.log("primary audio is: " + mainState.getPrimaryAudio());
                video.getMediaState()
                        .applyAudioStreamNumber(mainState.getPrimaryAudio());
                video.getMediaState()
                        .applySubtitleStreamNumber(mainState.getSubtitleStream());
                // Visibility is stored as an int; only 1 counts as on.
                video.getMediaState()
                        .applySubtitleVisibility(mainState.getSubtitleVisible() == 1);

                // The saved patch state, count and flag (1 meaning true) are cached in
                // PatchManager as PlaybackSettings.
                PlaybackSettings playbackSettings =
                        new PlaybackSettings(mainState.getPatchedState(), mainState.getPatchedCount(),
                                     mainState.getPatchedFlag() == 1);
                PatchManager.getInstance()
                        .setCachedSettings(
                                playbackSettings);
            }

            DiscPlayerSnapshot vamState = DiscStateManager.getInstance()
                    .getRegionFeature();
            // A nonzero region-feature session id names a single VAM video; its streams are
            // restored only if VideoManager finds it.
            if (vamState.getSessionId() != 0)
            {
                DebugLog.log("ResumeCheckTitle - applying resume info to a vam video");

                // apply to a single vam video
                BdjVideo video =
                        VideoManager.getInstance()
                                .getPlaylistVideo(vamState.getSessionId());

                if (video != null)
                {
                    DebugLog.log("ResumeCheckTitle - vam video id is: " + video.getName());
                    video.getMediaState()
                            .applyAudioStreamNumber(vamState.getAudioStream());
                    video.getMediaState()
                            .applySubtitleStreamNumber(vamState.getSubtitleStream());
                    video.getMediaState()
                            .applySubtitleVisibility(vamState.getSubtitleOn() == 1);
                }
            }

        }
        catch (Throwable error)
        {
            // Any failure while applying is logged and swallowed, so the caller still goes on to
            // the resume jump.
            DebugLog.logStackTrace(error);
        }
    }

}
