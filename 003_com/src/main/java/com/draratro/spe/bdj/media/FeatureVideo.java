package com.draratro.spe.bdj.media;

import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.GprStore;

/**
 * The feature video, keeping a duration and a position per playlist version.
 */
public class FeatureVideo extends MultiPlaylistVideo {
    /** The frame rate. */
    private double frameRate;
    
    /** The durations. */
    private long[] durations;
    
    /** The positions. */
    private long[] positions;
    
    /**
     * Instantiates a new feature video.
     * 
     * @param currentClip the current clip
     * @param currentPlaylists the current playlists
     * @param currentXletContext the current xlet context
     * 
     * @throws InvalidLocatorException the invalid locator exception
     * @throws NoPlayerException the no player exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public FeatureVideo(String currentClip, String[] currentPlaylists, XletContext currentXletContext)
            throws InvalidLocatorException, NoPlayerException, IOException {
        // The superclass receives the full array but opens only the first playlist; version starts
        // at 0.
        super(currentClip, currentPlaylists, currentXletContext);
        
        frameRate = 24.0;
        
        // One slot per playlist, so getVersion() always indexes in range, since setVersion rejects
        // values at or beyond the playlist count.
        durations = new long[currentPlaylists.length];
        positions = new long[currentPlaylists.length];
        
        // Registration is by id; a second video with the same id is logged and not added.
        VideoManager.addVideo(this);
    }
    
    /**
     * Sets the duration.
     * 
     * @param val the new duration
     */
    public final void setDuration(long val) {
        // Stored under the current version only; switching version exposes a different slot,
        // initially 0.
        durations[getVersion()] = val;
    }
    
    /**
     * Gets the duration.
     * 
     * @return the duration
     */
    public final long getDuration() {
        return durations[getVersion()];
    }
    
    /**
     * Sets the position.
     * 
     * @param val the new position
     */
    public final void setPosition(long val) {
        positions[getVersion()] = val;
    }
    
    /**
     * Gets the frame rate.
     * 
     * @return the frame rate
     */
    public final double getFrameRate() {
        return frameRate;
    }
    
    /* (non-Javadoc)
     * @see com.draratro.spe.bdj.media.MultiPlaylistVideo#setVersion(int)
     */
    public final void setVersion(int version) throws IllegalArgumentException {
        // Same version: nothing is restored and no reacquire is marked.
        if (getVersion() == version) {
            return;
        }
        
        // The stored settings are restored only while the current video id is a registered video,
        // and before the version changes.
        if (VideoManager.inFeature()) {
            restoreSettingsFromPsr();
        }
        
        super.setVersion(version);
    }
    
    /**
     * Saves the time code of the feature video to the GPRs, high word to GPR 16 and low word to GPR 18.
     */
    public final void writePsrSettings() {
        long timeCode = this.timeCode;
        // The low 32 bits go to GPR 18 and the high 32 bits to GPR 16; restoreFromPsr joins them
        // in the same order. For example, 0x0000000100000005 saves 1 and 5.
        int timeMs = (int) (timeCode & 0xffffffffL);
        int timeSeconds = (int) ((timeCode >> 32) & 0xffffffffL);
        
        GprStore.saveGpr(16, timeSeconds);
        GprStore.saveGpr(18, timeMs);
    }
    
    /**
     * Feature.SaveSettingsFromPSR
     * 
     */
    public final void restoreSettingsFromPsr() {
        DebugLog.log("Feature.SaveSettingsFromPSR");
        super.restoreSettingsFromPsr();
    }
    
    /**
     * Controller update.
     * 
     * @param event the event
     */
    public void controllerUpdate(ControllerEvent event) {
        DebugLog.log("FeatureVideo.controllerUpdate");
        
        try {
            // Every branch ends in the superclass handler; exceptions from it are swallowed so the
            // player's event dispatch continues.
            if (event instanceof EndOfMediaEvent) {
                DebugLog.log("Feature EndOfMediaEvent");
                super.controllerUpdate(event);
            } else if (event instanceof StartEvent) {
                DebugLog.log("Feature StartEvent");
                super.controllerUpdate(event);
            } else {
                super.controllerUpdate(event);
            }
        } catch (Exception e) {
        }
        
    }
    
    /**
     * Restores the stream selection, the subtitle state and the time code from the GPRs.
     */
    public final void restoreFromPsr() {
        int audio = GprStore.get(20);
        int subtitle = GprStore.get(22);
        // Only a stored 1 enables subtitles; any other value disables them.
        boolean subtitleState = (GprStore.get(24) == 1) ? true : false;
        
        // without stream arrays, create placeholder ones large enough for the stored selection
        if (getAudioStreams() == null) {
            DebugLog.log("create a dummy audiostreamarray() with " + (audio + 1) + " audiostreams");
            // Placeholder arrays are sized selection + 1, so the stored index is always in range.
            // For example, a stored audio 2 gives three streams with ids 1 to 3, while subtitle
            // ids start at 0. The subtitle array is rebuilt only when the audio array is missing.
            AudioStream[] dAudio = new AudioStream[audio + 1];
            for (int i = 0; i < (audio + 1); i++) {
                dAudio[i] = new AudioStream(i + 1, "dmy");
            }
            setAudioStreams(dAudio);

            DebugLog.log("create a dummy subtitlestreamarray() with " + (subtitle + 1) + " subtitlestreams");
            SubtitleStream[] dSub = new SubtitleStream[subtitle + 1];
            for (int i = 0; i < (subtitle + 1); i++) {
                dSub[i] = new SubtitleStream(i, "dmy");
            }
            setSubtitleStreams(dSub);
        }
        AudioStream[] audios = getAudioStreams();
        SubtitleStream[] subtitles = getSubtitleStreams();
        
        // An index past the existing arrays is ignored rather than selected. The subtitle state is
        // applied only together with a valid subtitle index.
        if (audios != null && audio < audios.length) {
            selectAudioStream(audio);
        }
        if (subtitles != null && subtitle < subtitles.length) {
            selectSubtitleStream(subtitle);
            setSubtitlesEnabled(subtitleState);
        }

        GprStore.get(38);
        GprStore.get(40);
        GprStore.get(42);
        // The low word is masked to 32 bits so a negative int does not sign-extend over the high
        // word.
        long timeCode = ((long) GprStore.get(16) << 32)
                | (long) GprStore.get(18) & 0xffffffffL;

        setTimeCode(timeCode);
    }
}
