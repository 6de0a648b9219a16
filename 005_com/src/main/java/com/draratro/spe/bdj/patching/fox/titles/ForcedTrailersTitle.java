/*
 * Runs the forced-trailers title: once the project loader reports task 3 (logged as the playlists
 * task) done, it patches each trailer in the preset forced-trailer playlist against the current
 * feature, may append the feature, and plays the playlist. The flow can be triggered from
 * onTitleStarted, taskCompleted or notifyLoadingCompleted, so processTitleFlow guards itself with
 * titleFlowStarted. While that playlist plays, the handler is registered as a key listener and
 * maps remote keys to rate changes, seeks and jumps on the current video, choosing previous-track
 * behaviour by the video's playlist position. When the playlist completes it changes to title
 * space 0, and ending the title unregisters the task and key listeners.
 */
package com.draratro.spe.bdj.patching.fox.titles;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.media.PresetPlaylists;
import com.draratro.spe.bdj.media.VideoPlaylist;
import com.draratro.spe.bdj.media.PlaylistListener;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.PatchingConfig;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.ProjectLoader;
import com.draratro.spe.bdj.settings.SettingsListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import javax.media.Clock;

import org.bluray.media.PlaybackControl;

/**
 * Handler for forced trailers title 85 (rental) or 87 (non-rental).
 *
 */
public class ForcedTrailersTitle implements TitleHandler, PlaylistListener, SettingsListener, KeyListener
{

    /**
     * The forced-trailer playlist, set on the first processTitleFlow call; it stays null until
     * then, which keyPressed checks before using it.
     */
    private VideoPlaylist playlist;

    /**
     * Set once the title flow has started, so later triggers from the loader only log and return.
     */
    private boolean titleFlowStarted = false;

    // past this point (2 seconds, in nanoseconds) "previous track" restarts the current video
    private static final long PREVIOUS_TRACK_THRESHOLD = 2000000000L;

    /**
     * Lazily created single instance shared by every caller of getInstance, so its flag and
     * playlist persist across calls.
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

    public void onResumeWorkflowRequested(int p1)
    {
        DebugLog.log("ForcedTrailersTitle - resumeWorkflowRequested for " + p1);
    }

    public void onTitleChanged(BdjVideo p1)
    {
    }

    /**
     * Chooses the title by disc type: 85 when ProjectSettings reports a rental disc, otherwise 87.
     */
    public int getTitleNumber()
    {
        if (ProjectSettings.getInstance().isRental())
        {
            return 85;
        }
        else
        {
            return 87;
        }
    }

    public void onTitleStarted()
    {

        DebugLog.log("ForcedTrailersTitle - started");
        // When task 3 has already finished, disc state and feature patches are reset and the
        // feature's streams re-initialized before anything plays; any failure here is swallowed so
        // startup continues.
        if (ProjectLoader.getInstance()
                .isTaskDone(3))
        {
            DebugLog.log("clearing all states and initializing the feature");
            try
            {
                DiscStateManager.getInstance()
                        .resetAll();
                PatchManager.getInstance()
                        .resetAllFeatures();
                PatchManager.getInstance()
                        .initializeFeatureStreams(PlaylistManager.getInstance().getCurrentFeature());
            }
            catch (Throwable ignore)
            {
            }
        }
        // Registering as a task listener lets taskCompleted and notifyLoadingCompleted start the
        // flow later if the loader is not ready yet.
        ProjectLoader.getInstance()
                .addTask(this);
        // Either start the loader, whose callbacks will run the flow, or, if it is already
        // running, start the flow now only when the core has booted and task 3 is done; otherwise
        // the task callbacks pick it up.
        if (!ProjectLoader.getInstance()
                .isLoadingStarted())
        {
            DebugLog.log("ForcedTrailersTitle - Project loader has not started yet. starting it now");
            ProjectLoader.getInstance()
                    .startLoading();
        }
        else
        {
            DebugLog.log("ForcedTrailersTitle - Project loader has already started");
            if (ProjectLoader.getInstance()
                    .isCoreBooted() &&
                    ProjectLoader.getInstance()
                            .isTaskDone(3))
            {
                DebugLog.log("task playlists is completed");
                processTitleFlow();
            }
            else
            {
                DebugLog.log(
                        "ForcedTrailersTitle - task playlists is NOT completed. will wait to process title flow");
            }
        }

    }

    public void onTitleEnded()
    {
        // Undoes the task registration from onTitleStarted and the key registration from
        // onPlaylistStarted so this handler stops reacting once the title is gone.
        ProjectLoader.getInstance()
                .removeTask(this);
        ActionManager.getInstance()
                .removeKeyListener((KeyListener) this);
        DebugLog.log("ForcedTrailersTitle ended");
    }

    public void onPlaylistStarted(VideoPlaylist p1)
    {
        // Other playlists may report to this listener; keys are only taken once this title's own
        // playlist starts.
        if (p1.equals(playlist))
        {
            DebugLog.log("ForcedTrailersTitle - playlist started");
            ActionManager.getInstance()
                    .addKeyListener((KeyListener) this);
        }
    }

    public void onPlaylistCompleted(VideoPlaylist p1)
    {
        if (p1.equals(playlist))
        {
            DebugLog.log("ForcedTrailersTitle - playlist ended");
            // On an emulated player the configured trailers-title delay in milliseconds is slept
            // before leaving; an interrupted sleep is ignored.
            if (ProjectSettings.isEmulated())
            {
                int delay = ProjectSettings.getInstance()
                        .getInt("settings.emulate.trailers-title-delay");
                DebugLog.log("will sit here for milli seconds: " + delay);
                try
                {
                    Thread.sleep(delay);
                }
                catch (Throwable ignore)
                {
                }
            }
            DebugLog.log(
                    "< < < < < < < < < < ForcedTrailersTitle - title flow completed < < < < < < < < < <");
            // Changing to title space 0 leaves this title once every trailer, and the appended
            // feature if any, has played.
            PlayerContext.changeTitleSpace(0);
        }
    }

    public void onVideoSelected(VideoPlaylist p1, int p2)
    {
        DebugLog.log("video at index " + p2 + " ended");
    }

    /**
     * Project loader completed.
     */
    public void notifyLoadingCompleted()
    {
        DebugLog.log("ForcedTrailersTitle - notifyLoadingCompleted called");
        processTitleFlow();
    }

    /**
     * Only task 3 starts the flow here; other task ids are ignored.
     */
    public void taskCompleted(int taskID)
    {
        if (taskID == 3)
        {
            DebugLog.log(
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
            DebugLog.log(
                    "> > > > > > > > > > ForcedTrailersTitle - title flow started > > > > > > > > > >");
            playlist = PresetPlaylists.getInstance().getForcedTrailerPlaylist();
            playlist.releaseVideos();
            // Each trailer is patched one of two ways: hasNoPatching videos get their VAM settings
            // synced to the current feature, the rest get their VAM language applied.
            if (playlist.getVideoCount() > 0)
            {
                DebugLog.log("patching forced trailers against the feature");
                int i;
                for (i = 0; i < playlist.getVideoCount(); i++)
                {

                    if (playlist.getVideo(i)
                            .hasNoPatching())
                    {
                        DebugLog.log("default patching is preferred for this trailer: " +
                                playlist.getVideo(i)
                                        .getName());
                        PatchManager.getInstance()
                                .syncVamWithFeature(playlist.getVideo(i),
                                   PlaylistManager.getInstance()
                                           .getCurrentFeature());
                    }
                    else
                    {
                        DebugLog.log("custom patching is preferred for this trailer: " +
                                playlist.getVideo(i)
                                        .getName());
                        PatchManager.getInstance()
                                .applyVamLanguage(playlist.getVideo(i));
                    }
                }
            }
            // Appending the feature makes it the last playlist entry, so it plays straight after
            // the trailers and counts as the last video in keyPressed.
            if (PatchingConfig.getInstance()
                    .shouldAppendFeature())
            {
                playlist.addVideo(PlaylistManager.getInstance()
                            .getCurrentFeature());
            }
            // The listener is added before play so onPlaylistStarted sees this playlist's start
            // and registers the key listener.
            playlist.addListener(this);
            DebugLog.log("playlist is: " + playlist.getVideoCount() + " total size");
            playlist.play();
        }
        else
        {
            DebugLog.log("ForcedTrailersTitle - ForcedTrailers.processTitleFlow already started!");
        }
    }

    /**
     * Process any key that is pressed.
     *
     */
    public void keyPressed(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        // Keys are ignored while key handling is off, before the flow has set the playlist, or
        // when the current video is not part of this playlist.
        if (!ProjectSettings.getInstance()
                .isKeyHandlingEnabled())
        {
            return;
        }
        if (playlist == null)
        {
            return;
        }
        if (!playlist.containsVideo(VideoManager.getInstance()
                .getCurrentVideo()))
        {
            return;
        }
        DebugLog.log("ForcedTrailersTitle - key pressed: " + keyCode);
        // Only previous track depends on the position: on the first video it restarts the video,
        // as there is no earlier one, and elsewhere it uses processPreviousTrack. Rewind, fast
        // forward and next track act the same at every index; with a single video the first branch
        // wins.
        int videoIndex = playlist.indexOfVideo(VideoManager.getInstance()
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
        else if (videoIndex == playlist.getVideoCount() - 1)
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

        // These keys act whatever the video's position, after the position-dependent switch above.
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
        // Stop leaves the trailers entirely by jumping to the no-op title.
        BDJApp.getInstance()
                .jumpToNopTitle();
    }

    private void processStillOff()
    {
        DebugLog.log("ForcedTrailersTitle - processStillOff");
        // A rate of 0 means playback is held; only then is it resumed at normal speed, and any
        // other rate is left untouched.
        if (((Clock) VideoManager.getInstance()
                .getCurrentVideo()
                .getPlayer()).getRate() == 0F)
        {
            DebugLog.log("ForcedTrailersTitle - is still. setting rate to 1");
            ((Clock) VideoManager.getInstance()
                    .getCurrentVideo()
                    .getPlayer()).setRate(1F);
        }
        else
        {
            DebugLog.log("ForcedTrailersTitle - not still. ignoring");
        }
    }

    /**
     * Play always sets normal speed, so it also ends trick play, e.g. rate 4 or -2 becomes 1.
     */
    private void processPlay()
    {
        DebugLog.log("ForcedTrailersTitle - processPlay");
        ((Clock) VideoManager.getInstance()
                .getCurrentVideo()
                .getPlayer()).setRate(1F);
    }

    private void processPause()
    {
        DebugLog.log("ForcedTrailersTitle - processPause");
        // Pause toggles: rate 0 becomes 1, and any other rate, including a trick-play rate like 2
        // or -4, becomes 0.
        if (((Clock) VideoManager.getInstance()
                .getCurrentVideo()
                .getPlayer()).getRate() == 0F)
        {
            DebugLog.log("ForcedTrailersTitle - processPause, set rate to 1");
            ((Clock) VideoManager.getInstance()
                    .getCurrentVideo()
                    .getPlayer()).setRate(1F);
        }
        else
        {
            DebugLog.log("ForcedTrailersTitle - processPause, set rate to 0");
            ((Clock) VideoManager.getInstance()
                    .getCurrentVideo()
                    .getPlayer()).setRate(0F);
        }
    }

    private void processPlayFromBeginning()
    {
        DebugLog.log("ForcedTrailersTitle - processPlayFromBeginning");
        // Seeks to timecode 0 of the current video without changing the playlist position.
        VideoManager.getInstance()
                .getCurrentVideo()
                .seekTimecode(0L);
    }

    private void processChapterOut()
    {
        DebugLog.log("ForcedTrailersTitle - processChapterOut");
        // Next track is refused on rental discs; otherwise it asks the player's PlaybackControl to
        // skip to the next mark.
        if (ProjectSettings.getInstance()
                .isRental())
        {
            DebugLog.log("ForcedTrailersTitle - cannot processChapterOut on Rental discs!");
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

    private void processPreviousTrack()
    {
        DebugLog.log("ForcedTrailersTitle - processPreviousTrack");
        BdjVideo video = VideoManager.getInstance()
                .getCurrentVideo();
        // Past the 2-second threshold the current video restarts; within it the previous entry
        // plays. E.g. at 3.5 s (3,500,000,000 ns) the video restarts, at 1 s the video at index-1
        // plays. keyPressed only calls this for an index above 0, so index-1 is not negative.
        if (video.getMediaTime()
                .getNanoseconds() > PREVIOUS_TRACK_THRESHOLD)
        {
            processPlayFromBeginning();
        }
        else
        {
            int videoIndex = playlist.indexOfVideo(video);
            int previousIndex = videoIndex - 1;
            playlist.playVideo(playlist.getVideo(previousIndex));
        }
    }

    private void processFastForward()
    {
        DebugLog.log("ForcedTrailersTitle - processFastForward");
        Clock controller = (Clock) VideoManager.getInstance()
                .getCurrentVideo()
                .getPlayer();
        float oldRate = controller.getRate();
        // Fast forward doubles a rate already above 1 and otherwise starts at 2: 1 -> 2 -> 4 -> 8,
        // and a rewind rate such as -4 jumps to 2.
        float newRate = oldRate > 1F ? oldRate * 2F : 2F;
        controller.setRate(newRate);
    }

    private void processRewind()
    {
        DebugLog.log("ForcedTrailersTitle - processRewind");
        Clock controller = (Clock) VideoManager.getInstance()
                .getCurrentVideo()
                .getPlayer();
        float oldRate = controller.getRate();
        // Rewind mirrors fast forward: a negative rate doubles (-2 -> -4 -> -8), and any other
        // rate, including paused 0 or forward 4, becomes -2.
        float newRate = oldRate < 0F ? oldRate * 2F : -2F;
        controller.setRate(newRate);
    }
    /**
     * Only keyPressed acts; release and typed events are ignored.
     */
    public void keyReleased(KeyEvent event)
    {
    }

    public void keyTyped(KeyEvent event)
    {
    }
}
