package com.draratro.spe.bdj.patching.fox.titles;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.TitleNavigator;
import com.draratro.spe.bdj.media.FeatureManager;
import com.draratro.spe.bdj.media.Playlist;
import com.draratro.spe.bdj.media.PlaylistListener;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.Video;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.PatchingConfig;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.settings.AppSettings;
import com.draratro.spe.bdj.settings.ProjectLoader;
import com.draratro.spe.bdj.settings.ProjectLoaderListener;
import com.draratro.spe.bdj.ui.KeyHandler;
import com.draratro.spe.bdj.utility.concurrency.EventDispatcher;

import javax.media.Clock;

import org.bluray.media.PlaybackControl;

/**
 * Handler for forced trailers title 85 (rental) or 87 (non-rental).
 *
 */
public class ForcedTrailersTitle implements TitleHandler, PlaylistListener, ProjectLoaderListener, KeyHandler
{

    /**
     * Set by processTitleFlow and never cleared; stays null until the flow starts, so key handling
     * is skipped until then.
     */
    private Playlist playlist;

    /**
     * Guards processTitleFlow so the playlist is patched and played once, even though
     * titleStarted, taskCompleted and notifyLoadingCompleted can all trigger it. It is never
     * reset, so a second visit to this title on the same instance does not replay.
     */
    private boolean titleFlowStarted = false;

    // past this point (2 seconds, in nanoseconds) "previous track" restarts the current video
    private static final long PREVIOUS_TRACK_THRESHOLD = 2000000000L;

    /**
     * Lazily created without synchronization; callers are expected to use it from one thread.
     */
    private static ForcedTrailersTitle instance;

    private ForcedTrailersTitle()
    {

    }

    public static ForcedTrailersTitle getInstance()
    {
        if (instance == null)
        {
            instance = new ForcedTrailersTitle();
        }
        return instance;
    }

    public void resumeWorkflowRequested(int p1)
    {
        Logger.debug("ForcedTrailersTitle - resumeWorkflowRequested for " + p1);
    }

    public void notifyVideoStarted(Video p1)
    {
    }

    /**
     * Title 85 is used on rental discs and 87 otherwise, matching the two forced trailer titles
     * this handler serves.
     */
    public int getTitleNumber()
    {
        if (AppSettings.getInstance().isRental())
        {
            return 85;
        }
        else
        {
            return 87;
        }
    }

    /**
     * Registers for loader events before checking loader state, so a task finishing between the
     * check and registration still reaches taskCompleted or notifyLoadingCompleted.
     */
    public void titleStarted()
    {

        Logger.debug("ForcedTrailersTitle - started");
        // When task 3 is already done the disc and UI states are reset before the flow starts;
        // failures here are swallowed so the trailers still play.
        if (ProjectLoader.getInstance()
                .isTaskCompleted(3))
        {
            Logger.debug("clearing all states and initializing the feature");
            try
            {
                DiscStateManager.getInstance()
                        .clearAll();
                BDJApp.getInstance().getUiStateManager()
                        .clearStates();
                BDJApp.getInstance().getUiStateManager()
                        .initializeFeature();
            }
            catch (Throwable ignore)
            {
            }
        }
        ProjectLoader.getInstance()
                .addListener(this);
        if (!ProjectLoader.getInstance()
                .isStarted())
        {
            Logger.debug("ForcedTrailersTitle - Project loader has not started yet. starting it now");
            ProjectLoader.getInstance()
                    .start();
        }
        else
        {
            Logger.debug("ForcedTrailersTitle - Project loader has already started");
            // Both the startup tasks and task 3 must be complete; otherwise the flow waits for
            // taskCompleted(3) or notifyLoadingCompleted.
            if (ProjectLoader.getInstance()
                    .areStartupTasksCompleted() &&
                    ProjectLoader.getInstance()
                            .isTaskCompleted(3))
            {
                Logger.debug("task playlists is completed");
                processTitleFlow();
            }
            else
            {
                Logger.debug(
                        "ForcedTrailersTitle - task playlists is NOT completed. will wait to process title flow");
            }
        }

    }

    /**
     * Unregisters both listeners so key presses and loader events stop reaching this handler once
     * another title runs.
     */
    public void titleEnded()
    {
        ProjectLoader.getInstance()
                .removeListener(this);
        EventDispatcher.getInstance()
                .removeKeyHandler((KeyHandler) this);
        Logger.debug("ForcedTrailersTitle ended");
    }

    public void playlistStarted(Playlist p1)
    {
        if (p1.equals(playlist))
        {
            Logger.debug("ForcedTrailersTitle - playlist started");
            // Key handling is enabled only once this playlist actually starts, not when the title
            // starts.
            EventDispatcher.getInstance()
                    .addKeyHandler((KeyHandler) this);
        }
    }

    public void playlistEnded(Playlist p1)
    {
        if (p1.equals(playlist))
        {
            Logger.debug("ForcedTrailersTitle - playlist ended");
            // In emulation the thread blocks for the configured delay in milliseconds before
            // leaving the title.
            if (AppSettings.isEmulation())
            {
                int delay = AppSettings.getInstance()
                        .getInt("settings.emulate.trailers-title-delay");
                Logger.debug("will sit here for milli seconds: " + delay);
                try
                {
                    Thread.sleep(delay);
                }
                catch (Throwable ignore)
                {
                }
            }
            Logger.debug(
                    "< < < < < < < < < < ForcedTrailersTitle - title flow completed < < < < < < < < < <");
            // When the trailer playlist finishes, navigation always goes to title 0.
            TitleNavigator.jumpToTitle(0);
        }
    }

    public void videoEnded(Playlist p1, int p2)
    {
        Logger.debug("video at index " + p2 + " ended");
    }

    /**
     * Project loader completed.
     */
    public void notifyLoadingCompleted()
    {
        Logger.debug("ForcedTrailersTitle - notifyLoadingCompleted called");
        processTitleFlow();
    }

    /**
     * Only task 3 triggers the flow here; other task IDs are ignored.
     */
    public void taskCompleted(int taskID)
    {
        if (taskID == 3)
        {
            Logger.debug(
                    "ForcedTrailersTitle - playlist task completed. will process title flow now");
            processTitleFlow();
        }

    }

    /**
     * Process the forced trailer title.
     */
    private void processTitleFlow()
    {
        if (!titleFlowStarted)
        {
            titleFlowStarted = true;
            Logger.debug(
                    "> > > > > > > > > > ForcedTrailersTitle - title flow started > > > > > > > > > >");
            // reset is called before patching so the appended feature and patched trailers start
            // from a fresh playlist.
            playlist = PlaylistManager.getInstance().getForcedTrailersPlaylist();
            playlist.reset();
            if (playlist.size() > 0)
            {
                Logger.debug("patching forced trailers against the feature");
                int i;
                for (i = 0; i < playlist.size(); i++)
                {

                    // Each trailer is patched either against the currently selected feature video
                    // or with its own custom patch, as the video requests.
                    if (playlist.getVideo(i)
                            .isDefaultPatching())
                    {
                        Logger.debug("default patching is preferred for this trailer: " +
                                playlist.getVideo(i)
                                        .getId());
                        PatchManager.getInstance()
                                .patchDefault(playlist.getVideo(i),
                                   FeatureManager.getInstance()
                                           .getSelectedVideo());
                    }
                    else
                    {
                        Logger.debug("custom patching is preferred for this trailer: " +
                                playlist.getVideo(i)
                                        .getId());
                        PatchManager.getInstance()
                                .patchCustom(playlist.getVideo(i));
                    }
                }
            }
            // The feature is appended after patching, so it is never itself patched by this loop.
            if (PatchingConfig.getInstance()
                    .shouldAppendFeature())
            {
                playlist.append(PlaylistManager.getInstance()
                            .getFeatureVideo());
            }
            playlist.addListener(this);
            Logger.debug("playlist is: " + playlist.size() + " total size");
            playlist.play();
        }
        else
        {
            Logger.debug("ForcedTrailersTitle - ForcedTrailers.processTitleFlow already started!");
        }
    }

    /**
     * Process any key that is pressed.
     *
     */
    public void keyPressed(int keyCode)
    {
        if (!AppSettings.getInstance()
                .isKeyHandlingEnabled())
        {
            return;
        }
        if (playlist == null)
        {
            return;
        }
        if (!playlist.contains(VideoManager.getInstance()
                .getCurrentVideo()))
        {
            return;
        }
        Logger.debug("ForcedTrailersTitle - key pressed: " + keyCode);
        int videoIndex = playlist.indexOf(VideoManager.getInstance()
                .getCurrentVideo());
        if (videoIndex == 0)
        {
            switch (keyCode)
            {
                case 412: // rewind
                {
                    processRewind();
                    break;
                }
                case 417: // fast forward
                {
                    processFastForward();
                    break;
                }
                case 424: // previous track
                {
                    processPlayFromBeginning();
                    break;
                }
                case 425: // next track
                {
                    processChapterOut();
                    break;
                }
                default:
                    break;
            }
        }
        else if (videoIndex == playlist.size() - 1)
        {
            switch (keyCode)
            {
                case 412: // rewind
                {
                    processRewind();
                    break;
                }
                case 417: // fast forward
                {
                    processFastForward();
                    break;
                }
                case 424: // previous track
                {
                    processPreviousTrack();
                    break;
                }
                case 425: // next track
                {
                    processChapterOut();
                    break;
                }
                default:
                    break;
            }
        }
        else
        {
            switch (keyCode)
            {
                case 412: // rewind
                {
                    processRewind();
                    break;
                }
                case 417: // fast forward
                {
                    processFastForward();
                    break;
                }
                case 424: // previous track
                {
                    processPreviousTrack();
                    break;
                }
                case 425: // next track
                {
                    processChapterOut();
                    break;
                }
                default:
                    break;
            }
        }

        switch (keyCode)
        {
            case 19: // pause
            {
                processPause();
                break;
            }
            case 413: // stop
            {
                processStop();
                break;
            }
            case 415: // play
            {
                processPlay();
                break;
            }
            case 462: // still off
            {
                processStillOff();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Process the stop key.
     */
    private void processStop()
    {
        BDJApp.getInstance()
                .handleStop();
    }

    /**
     * Still off resumes playback only when the rate is 0; any other rate is left unchanged.
     */
    private void processStillOff()
    {
        Logger.debug("ForcedTrailersTitle - processStillOff");
        if (((Clock) VideoManager.getInstance()
                .getCurrentVideo()
                .getPlayer()).getRate() == 0F)
        {
            Logger.debug("ForcedTrailersTitle - is still. setting rate to 1");
            ((Clock) VideoManager.getInstance()
                    .getCurrentVideo()
                    .getPlayer()).setRate(1F);
        }
        else
        {
            Logger.debug("ForcedTrailersTitle - not still. ignoring");
        }
    }

    private void processPlay()
    {
        Logger.debug("ForcedTrailersTitle - processPlay");
        ((Clock) VideoManager.getInstance()
                .getCurrentVideo()
                .getPlayer()).setRate(1F);
    }

    /**
     * Toggles between paused (rate 0) and normal speed (rate 1). Any other rate, such as fast
     * forward, is treated as playing and pauses.
     */
    private void processPause()
    {
        Logger.debug("ForcedTrailersTitle - processPause");
        if (((Clock) VideoManager.getInstance()
                .getCurrentVideo()
                .getPlayer()).getRate() == 0F)
        {
            Logger.debug("ForcedTrailersTitle - processPause, set rate to 1");
            ((Clock) VideoManager.getInstance()
                    .getCurrentVideo()
                    .getPlayer()).setRate(1F);
        }
        else
        {
            Logger.debug("ForcedTrailersTitle - processPause, set rate to 0");
            ((Clock) VideoManager.getInstance()
                    .getCurrentVideo()
                    .getPlayer()).setRate(0F);
        }
    }

    private void processPlayFromBeginning()
    {
        Logger.debug("ForcedTrailersTitle - processPlayFromBeginning");
        VideoManager.getInstance()
                .getCurrentVideo()
                .seek(0L);
    }

    /**
     * Rental discs may not skip ahead, so "next track" does nothing there.
     */
    private void processChapterOut()
    {
        Logger.debug("ForcedTrailersTitle - processChapterOut");
        if (AppSettings.getInstance()
                .isRental())
        {
            Logger.debug("ForcedTrailersTitle - cannot processChapterOut on Rental discs!");
            return;
        }
        PlaybackControl playbackControl =
                ((PlaybackControl)
                        VideoManager.getInstance()
                                .getCurrentVideo()
                                .getPlayer()
                                .getControl(PlaybackControl.class.getName()));
        playbackControl.skipToNextMark(1);
    }

    /**
     * Past 2 seconds the current video restarts; otherwise the previous video in the playlist
     * plays. It is only reached when the current video is not the first, so previousIndex is at
     * least 0.
     */
    private void processPreviousTrack()
    {
        Logger.debug("ForcedTrailersTitle - processPreviousTrack");
        Video video = VideoManager.getInstance()
                .getCurrentVideo();
        if (video.getMediaTime()
                .getNanoseconds() > PREVIOUS_TRACK_THRESHOLD)
        {
            processPlayFromBeginning();
        }
        else
        {
            int videoIndex = playlist.indexOf(video);
            int previousIndex = videoIndex - 1;
            playlist.playVideo(playlist.getVideo(previousIndex));
        }
    }

    /**
     * Doubles an existing forward rate above 1, otherwise starts at 2. For example 2 becomes 4,
     * then 8; from pause or rewind it goes to 2.
     */
    private void processFastForward()
    {
        Logger.debug("ForcedTrailersTitle - processFastForward");
        Clock controller = (Clock) VideoManager.getInstance()
                .getCurrentVideo()
                .getPlayer();
        float oldRate = controller.getRate();
        float newRate = oldRate > 1F ? oldRate * 2F : 2F;
        controller.setRate(newRate);
    }

    /**
     * Doubles an existing reverse rate, otherwise starts at -2. For example -2 becomes -4; from
     * play or fast forward it goes to -2.
     */
    private void processRewind()
    {
        Logger.debug("ForcedTrailersTitle - processRewind");
        Clock controller = (Clock) VideoManager.getInstance()
                .getCurrentVideo()
                .getPlayer();
        float oldRate = controller.getRate();
        float newRate = oldRate < 0F ? oldRate * 2F : -2F;
        controller.setRate(newRate);
    }
}
