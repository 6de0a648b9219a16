package com.draratro.spe.bdj.patching.fox.titles;

import com.aldavik.portal.PortalManager;
import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.TitleNavigator;
import com.draratro.spe.bdj.media.FeatureManager;
import com.draratro.spe.bdj.media.Video;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.TitleRegistry;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.patching.fox.discstate.MainState;
import com.draratro.spe.bdj.patching.fox.discstate.VamState;
import com.draratro.spe.bdj.patching.fox.resume.ResumeHeader;
import com.draratro.spe.bdj.patching.fox.resume.ResumeManager;
import com.draratro.spe.bdj.settings.AppSettings;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectLoader;
import com.draratro.spe.bdj.settings.ProjectLoaderListener;
import com.draratro.spe.bdj.settings.TitleSettings;
import com.draratro.spe.bdj.settings.VersionSettings;
import com.draratro.spe.bdj.ui.widget.LoadingIndicator;
import com.draratro.spe.bdj.utility.DiscInfo;
import com.draratro.spe.bdj.utility.PlaybackSettings;

/**
 * Handler for resume check title 86.
 *
 */
public class ResumeCheckTitle implements TitleHandler, ProjectLoaderListener
{


    private boolean titleFlowStarted = false;

    /**
     * Set when an SMX resume is found before loading finishes; notifyLoadingCompleted then resumes
     * instead of running the normal flow.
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

    public void resumeWorkflowRequested(int resumeTitle)
    {
    }

    public void notifyVideoStarted(Video video)
    {
    }

    public int getTitleNumber()
    {
        return 86;
    }

    public void titleStarted()
    {
        Logger.debug("ResumeCheckTitle - titleStarted in ResumeCheckTitle");
        ProjectLoader.getInstance()
                .addListener(this);

        if (!ProjectLoader.getInstance()
                .isStarted())
        {
            Logger.debug("ResumeCheckTitle - Project loader has not started yet. starting it now");
            ProjectLoader.getInstance()
                    .start();
        }
        else
        {
            Logger.debug("ResumeCheckTitle - Project loader has already started in");
            // Unlike the trailers title, this one only needs the startup tasks, not the full load.
            if (areTasksCompleted())
            {
                Logger.debug(
                        "bootstrap, resume, and bookmark file tasks completed. can process title flow now");
                processTitleFlow();
            }
        }
    }

    public void titleEnded()
    {
        ProjectLoader.getInstance()
                .removeListener(this);
    }

    /**
     * Project loader completed.
     */
    public void notifyLoadingCompleted()
    {
        Logger.debug("ResumeCheckTitle - project loader completed");
        // The flag is cleared before proceeding so a later completion notice cannot repeat the
        // jump.
        if (resumeSmxTitlePending)
        {
            Logger.debug(
                    "Loading has completed, and resume_smx_title=true. will calling proceedToSMXResumeTitle()");
            resumeSmxTitlePending = false;
            proceedToSMXResumeTitle();
        }
        else
        {
            Logger.debug(
                    "Loading has completed, and resume_smx_title=false. will call processTitleFlow()");
            processTitleFlow();
        }
    }

    /**
     * Task completed.
     */
    public void taskCompleted(int taskId)
    {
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
        // Runs the resume check once per instance, whichever event arrives first.
        if (!titleFlowStarted)
        {
            titleFlowStarted = true;
            Logger.debug(
                    "> > > > > > > > > > ResumeCheckTitle - title flow started > > > > > > > > > >");
            checkResume();
        }
    }

    /**
     * The resume file is restored only if every header field matches the current disc and player:
     * resume version, rental and single values (ignoring case), region code, menu language
     * (ignoring case) and country code. All checks run even after a failure, so every mismatch is
     * logged. Any mismatch, or no saved video state, leads to the normal start title.
     */
    private void checkResume()
    {
        if (ResumeManager.getInstance()
                .hasResumeFile())
        {
            ResumeHeader header = ResumeManager.getInstance()
                    .getHeader();

            boolean valid = true;

            if (VersionSettings.getInstance()
                    .getResumeVersion() !=
                    header.getVersion())
            {
                Logger.debug("FAIL ResumeCheck - resume version mismatch: " +
                        VersionSettings.getInstance()
                                .getResumeVersion() + ":" + header.getVersion());
                valid = false;
            }
            else
            {
                Logger.debug("OK ResumeCheck - resume match: " +
                        VersionSettings.getInstance()
                                .getResumeVersion() + ":" + header.getVersion());
            }

            if (!DiscInfo.getInstance()
                    .getRentalValue()
                    .equalsIgnoreCase(header.getRentalValue()))
            {
                Logger.debug("FAIL ResumeCheck - rental value mismatch: " +
                        DiscInfo.getInstance()
                                .getRentalValue() + ":" + header.getRentalValue());
                valid = false;

            }
            else
            {
                Logger.debug("OK ResumeCheck - rental match: " +
                        DiscInfo.getInstance()
                                .getRentalValue() + ":" + header.getRentalValue());
            }

            if (!DiscInfo.getInstance()
                    .getSingleValue()
                    .equalsIgnoreCase(
                            header.getSingleValue()))
            {
                Logger.debug("FAIL ResumeCheck - single value mismatch: " +
                        DiscInfo.getInstance()
                                .getSingleValue() + ":" + header.getSingleValue());
                valid = false;

            }
            else
            {
                Logger.debug("OK ResumeCheck - single match: " +
                        DiscInfo.getInstance()
                                .getSingleValue() + ":" + header.getSingleValue());
            }

            if (PlayerSettings.getInstance()
                    .getRegionCode() !=
                    header.getRegionCode())
            {
                Logger.debug("FAIL ResumeCheck - region code mismatch: " +
                        PlayerSettings.getInstance()
                                .getRegionCode() + ":" + header.getRegionCode());
                valid = false;

            }
            else
            {
                Logger.debug("OK ResumeCheck - region match: " +
                        PlayerSettings.getInstance()
                                .getRegionCode() + ":" + header.getRegionCode());
            }

            if (!PlayerSettings.getInstance()
                    .getMenuLanguage()
                    .equalsIgnoreCase(
                            header.getMenuLanguage()))
            {
                Logger.debug("FAIL ResumeCheck -  mismatch menu language: " +
                        PlayerSettings.getInstance()
                                .getMenuLanguage() + ":" + header.getMenuLanguage());
                valid = false;

            }
            else
            {
                Logger.debug("OK ResumeCheck - menu language match: " +
                        PlayerSettings.getInstance()
                                .getMenuLanguage() + ":" + header.getMenuLanguage());
            }

            if (PlayerSettings.getInstance()
                    .getCountryCode() !=
                    header.getCountryCode())
            {
                Logger.debug("FAIL ResumeCheck -  mismatch country code: " +
                        PlayerSettings.getInstance()
                                .getCountryCode() + ":" + header.getCountryCode());
                valid = false;

            }
            else
            {
                Logger.debug("OK ResumeCheck - country code match: " +
                        PlayerSettings.getInstance()
                                .getCountryCode() + ":" + header.getCountryCode());
            }

            if (valid)
            {
                ResumeManager.getInstance()
                        .restore();
                if (VideoManager.getInstance()
                        .hasResumeState())
                {
                    ResumeManager.getInstance()
                            .applyResume();
                    int resumeTitle = DiscStateManager.getInstance()
                            .getResumeInfo()
                            .getTitle();

                    // titles without the SMX flag are special features and are jumped to directly
                    if (!TitleRegistry.getInstance()
                            .isSmxTitle(resumeTitle))
                    {
                        Logger.debug(
                                "ResumeCheckTitle - resume scenario is SPECIAL FEATURE! will jump to that title. " +
                                resumeTitle);

                        ProjectLoader.getInstance()
                                .enableUiStates();
                        DiscStateManager.getInstance()
                                .getSpecialFeatureState()
                                .setActive(true);

                        DiscStateManager.getInstance()
                                .getSpecialFeatureState()
                                .setTitle(resumeTitle);
                        proceedToNonSMXTitle(resumeTitle);
                        return;
                    }
                    Logger.debug(
                            "ResumeCheckTitle - resume scenario is SMX flagged title. will jump to that title");
                    requestSMXResumeTitle();
                    return;
                }
                else
                {
                    // Restored state without a video resume point is discarded so it cannot leak
                    // into the normal start.
                    DiscStateManager.getInstance()
                            .clearAll();
                }
            }
            else
            {
                Logger.debug("ResumeCheckTitle - resume file is invalid bro!");
            }
        }
        else
        {
            Logger.debug("ResumeCheckTitle - no resume file exists");
        }

        Logger.debug("ResumeCheckTitle - will proceed to next title normally");
        proceedToNonResumeTitle();
    }

    /**
     * Proceeds to the resume title once loading has completed; until then the
     * loading indicator is shown and notifyLoadingCompleted() continues the flow.
     */
    private void requestSMXResumeTitle()
    {

        if (!ProjectLoader.getInstance()
                .isLoadingCompleted())
        {
            LoadingIndicator.getInstance()
                    .setVisible(true);
            resumeSmxTitlePending = true;
        }
        else
        {
            proceedToSMXResumeTitle();
        }
    }

    private void proceedToSMXResumeTitle()
    {
        emulateDelay();
        Logger.debug(
                "< < < < < < < < < < ResumeCheckTitle - title flow completed (*proceedToSMXResumeTitle) < < < < < < < < < <");
        ResumeManager.getInstance()
                .restore();
        applyResumeInfo();
        LoadingIndicator.getInstance()
                .setVisible(false);
        int chapterIndex = DiscStateManager.getInstance()
                .getResumeInfo()
                .getChapterIndex();
        int title = DiscStateManager.getInstance()
                .getResumeInfo()
                .getTitle();
        Logger.debug("title is: " + title);
        // The target handler is told the chapter before the jump, so it can resume there when its
        // title starts.
        TitleRegistry.getInstance()
                .getHandler(title)
                .resumeWorkflowRequested(chapterIndex);
        TitleNavigator.jumpToTitle(DiscStateManager.getInstance()
                    .getResumeInfo()
                    .getTitle());
    }

    private void proceedToNonResumeTitle()
    {
        emulateDelay();
        Logger.debug(
                "< < < < < < < < < < ResumeCheckTitle - title flow completed (-proceedToNonResumeTitle) < < < < < < < < < <");
        // Rental discs use their own start title.
        int title = AppSettings.getInstance()
                .isRental() ?
                TitleSettings.getInstance()
                        .getRentalStartTitle() :
                TitleSettings.getInstance()
                        .getStartTitle();
        LoadingIndicator.getInstance()
                .setVisible(false);
        TitleNavigator.jumpToTitle(title);
    }

    private void proceedToNonSMXTitle(int fallbackTitle)
    {
        emulateDelay();
        Logger.debug(
                "< < < < < < < < < < ResumeCheckTitle - title flow completed (~proceedToNonSMXTitle) < < < < < < < < < <");
        LoadingIndicator.getInstance()
                .setVisible(false);

        // the menu title is handed to the portal instead of being jumped to
        if (fallbackTitle != AppSettings.getInstance().getMenuTitle())
        {
            TitleNavigator.jumpToTitle(fallbackTitle);
        }
        else
        {
            PortalManager.getInstance().launch();
        }
    }

    private void emulateDelay()
    {
        if (AppSettings.isEmulation())
        {
            int delay = AppSettings.getInstance()
                    .getInt("settings.emulate.resume-title-delay");
            Logger.debug(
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


    private boolean areTasksCompleted()
    {
        return ProjectLoader.getInstance()
                .areStartupTasksCompleted();
    }

    private void applyResumeInfo()
    {
        Logger.debug("ResumeCheckTitle - applying resume info");
        try
        {
            MainState mainState = DiscStateManager.getInstance()
                    .getMainState();

            // A primary audio of 0 means no main feature state was saved, so feature preferences
            // are left unchanged. The stored video number starts at 1 and is turned into an index
            // clamped to at least 0.
            if (mainState.getPrimaryAudio() != 0)
            {
                int index = mainState.getVideoNumber() - 1;
                FeatureManager.getInstance()
                        .selectVideo(
                                index > 0 ? index : 0);
                Video video =
                        FeatureManager.getInstance()
                                .getSelectedVideo();
                Logger.debug("primary audio is: " + mainState.getPrimaryAudio());
                video.getPreferences()
                        .setPrimaryAudio(mainState.getPrimaryAudio());
                video.getPreferences()
                        .setSubtitleStream(mainState.getSubtitleStream());
                video.getPreferences()
                        .setSubtitlesEnabled(mainState.getSubtitleFlag() == 1);

                PlaybackSettings playbackSettings =
                        new PlaybackSettings(mainState.getPlaybackMode(), mainState.getPlaybackSpeed(),
                                     mainState.getPlaybackFlag() == 1);
                PatchManager.getInstance()
                        .applyPlaybackSettings(
                                playbackSettings);
            }

            VamState vamState = DiscStateManager.getInstance()
                    .getVamState();
            // A video ID of 0 means no VAM state was saved. An unknown ID gives null and is
            // skipped.
            if (vamState.getVideoId() != 0)
            {
                Logger.debug("ResumeCheckTitle - applying resume info to a vam video");

                // apply to a single vam video
                Video video =
                        VideoManager.getInstance()
                                .getVideo(vamState.getVideoId());

                if (video != null)
                {
                    Logger.debug("ResumeCheckTitle - vam video id is: " + video.getId());
                    video.getPreferences()
                            .setPrimaryAudio(vamState.getPrimaryAudio());
                    video.getPreferences()
                            .setSubtitleStream(vamState.getSubtitleStream());
                    video.getPreferences()
                            .setSubtitlesEnabled(vamState.getSubtitleFlag() == 1);
                }
            }

        }
        catch (Throwable error)
        {
            // Any failure is logged only, so navigation still continues.
            Logger.error(error);
        }
    }

}
