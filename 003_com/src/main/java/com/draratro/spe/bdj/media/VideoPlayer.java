/*
 * Drives a Blu-ray JMF Player for one piece of media, named by a media id and a locator base, and
 * keeps the user's audio, subtitle, angle and PiP choices across player attach and detach. Choices
 * made while the player is not Started are only recorded. The StartEvent branch of
 * controllerUpdate then pushes the recorded audio, subtitle and PiP state into the player's
 * controls. Once started, a background thread polls the media time every pollInterval
 * milliseconds, stores it as the resume time code and passes it to the registered PlaybackSink
 * listeners. At end of media the audio, subtitle and playback-mode state is read back from player
 * status registers.
 */
package com.draratro.spe.bdj.media;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;

import javax.media.Clock;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.StartEvent;
import javax.media.Time;
import javax.tv.xlet.XletContext;

import org.bluray.media.AngleControl;
import org.bluray.media.AudioControl;
import org.bluray.media.PiPControl;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SecondaryGainControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.davic.media.MediaTimePositionControl;
import org.davic.media.SubtitlingLanguageControl;
import org.davic.net.InvalidLocatorException;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.DebugOutput;
import com.draratro.spe.bdj.utility.SettingsLoader;

/**
 * Serves as a ResourceClient, as the Runnable of its own poll thread, and as a PlaybackSink, so it
 * can also be added as one of its own poll listeners.
 */
public class VideoPlayer implements ResourceClient, Runnable, PlaybackSink {
    /**
     * Returned by getId and published through VideoManager.setCurrentId when playback starts.
     */
    private String mediaId = "";
    private Player player;
    private XletContext xletContext;
    private AudioControl audioControl;
    private AngleControl angleControl;
    private SubtitlingControl subtitlingControl;
    /**
     * Prefix of the BD locator; getLocator appends a mark suffix to it.
     */
    protected String locatorBase = "";
    private boolean subtitlesOn = false;
    private int audioIndex = 0;                     // Index to get the audio stream from AudioStreams
    private int subtitleIndex = 0;                  // Index to get the subtitle stream from SubtitleSteams
    private int angleIndex = 0;                     // Index to get the angle stream from angleStreams
    /**
     * Mark number that getLocator appends; -1 means no suffix, and each StartEvent resets it to 0.
     */
    private int markIndex = -1;
    /**
     * Last value read from PSR 5 while Started; reset to 1 at end of media.
     */
    private int playbackMode = 1;
    /**
     * The stream tables come from the setters and must be set before any select, restore or log
     * call, since those methods index them directly.
     */
    private SubtitleStream subtitleStreams[] = null;
    private AudioStream audioStreams[] = null;
    private VideoStream angleStreams[] = null;

    /**
     * Resume position, written by the poll thread under this object's lock and by saveSettings,
     * resumeAt and restoreSettingsFromPsr.
     */
    protected long timeCode = 0; // NanoSeconds

    private MediaTimePositionControl timePositionControl;

    /**
     * Listeners that receive every controller event after this class has handled it.
     */
    private java.util.ArrayList controllerListeners = new java.util.ArrayList();

    /**
     * Set through markNeedsAcquire to force acquirePlayer to reinitialize even while a player is
     * held; seekTo also treats it as not ready.
     */
    private boolean needsAcquire = false;

    private Thread pollThread = null;
    /**
     * Loop flag for the poll thread; stopPoll clears it and the thread sees the change at its next
     * loop check.
     */
    private boolean polling = false;

    /**
     * Sleep between poll ticks in milliseconds, shared by all instances.
     */
    private static int pollInterval = 300;

    /**
     * Stays null until the first addPollListener, and startPoll does nothing while it is null.
     */
    private ArrayList pollListeners = null;

    /**
     * Only stores the arguments; no player is obtained until play, resumeAt or seekTo calls
     * acquirePlayer.
     */
    public VideoPlayer(String mediaId, String locatorBase, XletContext xletContext) throws InvalidLocatorException, NoPlayerException, IOException {
        new Rectangle(0, 0, 1920, 1080);
        this.mediaId = mediaId;
        this.xletContext = xletContext;
        this.locatorBase = locatorBase;

    }

    public final String getId() {
        return mediaId;
    }

    protected final void acquirePlayer() {

        try {

            // A held player is reused unless markNeedsAcquire asked for a fresh one.
            if (player != null && !needsAcquire) {
                return;
            }

            SharedPlayer.getInstance().initialize(this);
            // Cleared only after initialize returns normally, so a failed attempt is retried on
            // the next call.
            needsAcquire = false;

        } catch (Throwable t) {
            // Errors are logged and swallowed, so callers cannot tell from this call whether a
            // player was obtained and must check getPlayer.
            DebugLog.log(new StringBuffer("Exception acquirePlayer: ").append(t.toString()).toString());
        }

    }

    public final void setPlayer(Player player) {
        this.player = player;

    }

    /**
     * Drops the player and the cached controls so they are looked up again on the next player.
     */
    public final void detach() {
        DebugLog.log(new StringBuffer("Detached:").append(getClass().getName()).toString());

        // Only the player and its controls are dropped; stream tables, selected indices and
        // timeCode stay so that the next player can be set up from them.
        player = null;
        timePositionControl = null;
        audioControl = null;
        subtitlingControl = null;
        angleControl = null;
    }

    public final synchronized Time getMediaTime() {
        // Throws NullPointerException when no player is held; the poll loop relies on its outer
        // catch for that case.
        return ((Clock) player).getMediaTime();
    }

    public static long getPsrTimeCode() {
        long resumetimepsr;
        long resumetime;
        resumetimepsr = RegisterAccess.getInstance().getPSR(8);
        // Linear mapping of PSR 8: a register value equal to the subtracted offset yields 0, each
        // unit above it adds 22222, and values below the offset give a negative result.
        resumetime = (resumetimepsr - 0x7FFF8) * 22222L;
        return resumetime;
    }

    public final synchronized long getTimeCode() {
        return timeCode;
    }

    public final synchronized void setTimeCode(long timeCode) {
        this.timeCode = timeCode;
    }

    public final synchronized Player getPlayer() {
        // Logs the problem but still returns null, so callers must check before dereferencing.
        if (player == null) DebugLog.log("BDJVideo.getPlayer: called when player is NULL");
        return player;
    }

    protected final synchronized AngleControl getAngleControl() {
        // Controls are looked up once per player and cached, and detach clears the cache. A failed
        // lookup leaves the field null, so the next call retries and this call returns null.
        if (angleControl == null) {
            try {
                angleControl = (AngleControl) player.getControl(AngleControl.class.getName());
            } catch (Exception e) {
                DebugLog.log(new StringBuffer("BDJVideo.getAngleControl:").append(e.toString()).toString());
            }
        }

        return angleControl;
    }

    protected final synchronized AudioControl getAudioControl() {
        DebugLog.log("AudioControl getAudioControl");
        if (audioControl == null) {
            DebugLog.log(new StringBuffer("_audioControl=null  _player=").append(player).toString());
            try {
                // Catches Throwable, while the angle and subtitle getters catch only Exception; in
                // either case a failure is logged and null is returned.
                audioControl = (AudioControl) player.getControl(AudioControl.class.getName());
            } catch (Throwable t) {
                DebugLog.log(new StringBuffer("BDJVideo.getAudioControl:").append(t.toString()).toString());
            }
        }
        DebugLog.log(new StringBuffer("_audioControl=").append(audioControl).toString());
        return audioControl;
    }

    protected final synchronized SubtitlingControl getSubtitleControl() {
        if (subtitlingControl == null) {
            try {
                subtitlingControl = (SubtitlingControl) player.getControl(SubtitlingControl.class.getName());
            } catch (Exception e) {
                DebugLog.log(new StringBuffer("BDJVideo.getSubtitleControl:").append(e.toString()).toString());
            }
        }
        return subtitlingControl;
    }

    protected final MediaTimePositionControl getTimePositionControl() {
        // Neither synchronized nor guarded: a null player throws here, and seekTo catches and logs
        // it.
        if (timePositionControl == null) {
            timePositionControl = (MediaTimePositionControl) player.getControl(MediaTimePositionControl.class.getName());
        }
        return timePositionControl;
    }

    public boolean play() {

        DebugLog.log(new StringBuffer("BDJVideo.play TC=").append(timeCode).toString());

        try {
            acquirePlayer();

            DebugLog.log(new StringBuffer("player null:").append(player == null).toString());
        } catch (Throwable t) {
            DebugLog.logTo(DebugLevel.ERROR, DebugOutput.BOTH, new StringBuffer("Exception play() : ").append(t.toString()).toString());
        }

        // acquirePlayer logs its own failures, so play returns true whether or not a player was
        // obtained.
        return true;

    }

    public final BDLocator getLocator() throws InvalidLocatorException {
        String suffix = "";
        // Pads the mark to five digits: 7 gives '.MARK:00007' and 42 gives '.MARK:00042'. Marks of
        // 1000 and above get no suffix, as does the initial -1.
        if (markIndex >= 0) {
            if (markIndex < 10) suffix = new StringBuffer(".MARK:0000").append(markIndex).toString();
            else if (markIndex < 100) suffix = new StringBuffer(".MARK:000").append(markIndex).toString();
            else if (markIndex < 1000) suffix = new StringBuffer(".MARK:00").append(markIndex).toString();
        }

        // String.valueOf turns a null base into the text 'null' instead of throwing; subclasses
        // may override getLocatorBase.
        return new BDLocator(new StringBuffer(String.valueOf(getLocatorBase())).append(suffix).toString());
    }

    public String getLocatorBase() {
        return locatorBase;
    }

    public final synchronized void resumeAt(long time) {
        // Does not seek the player; it stores the position in timeCode and makes sure a player is
        // acquired.
        timeCode = time;
        acquirePlayer();
    }

    public final synchronized void seekTo(long time) {

        // A player that is missing, not Started or due for reacquisition cannot seek, so the time
        // is kept for resume instead.
        if (player == null || getPlayer().getState() != javax.media.Controller.Started || needsAcquire) {
            resumeAt(time);
            return;
        }

        try {
            // Time takes nanoseconds here, the same unit as timeCode.
            getTimePositionControl().setMediaTimePosition(new Time(time));

        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    public final synchronized int getCurrentAngleIndex() {
        // Returns -1 while not Started. Otherwise it maps the player's current angle number to its
        // position in angleStreams, so angle ids {1, 2} with current angle 2 give index 1.
        if (player == null || getPlayer().getState() != javax.media.Controller.Started) {
            return -1;
        }
        int streamId = getCurrentAngle();
        for (int i = 0; i < angleStreams.length; i++) {
            if (streamId == angleStreams[i].getId()) {
                return i;
            }
        }

        DebugLog.log(new StringBuffer("getVideoStream invalid ").append(streamId).toString());
        return -1;
    }

    public final synchronized void selectAngle(int index) {
        // All failures, a null angle control included, are silently ignored.
        try {
            getAngleControl().selectAngle(index);
        } catch (Throwable t) {
        }
    }

    public final int getAvailableAngles() {
        // getAngleControl may return null, and then this method and getCurrentAngle throw
        // NullPointerException to the caller.
        AngleControl angleControl = getAngleControl();
        return angleControl.getAvailableAngles();
    }

    public final int getCurrentAngle() {
        AngleControl angleControl = getAngleControl();
        return angleControl.getCurrentAngle();
    }

    public final synchronized boolean selectAudioStream(int index) {
        boolean res = true;
        System.out.println("changeAudioStream index:" + index);
        // An in-range index is always recorded. It reaches the player now only when Started;
        // otherwise the StartEvent handler applies it later. An out-of-range index leaves the
        // selection unchanged and returns false.
        if (index >= 0 && index < audioStreams.length) {
            audioIndex = index;
            if (player != null && getPlayer().getState() == javax.media.Controller.Started) {
                applyAudioStream(audioStreams[audioIndex].getId());
            }
        } else {
            res = false;
            System.out.println("changeAudioStream index " + index + " is not a valid index into the audio streams array.");
            DebugLog.log("changeAudioStream index " + index + " is not a valid index into the audio streams array.");
        }
        return res;
    }

    protected final synchronized void applyAudioStream(int streamId) {
        try {
            DebugLog.log(new StringBuffer("changeAudioStreamSTARTED stream:").append(streamId).toString());
            // Takes a stream number from AudioStream.getId, not an array index.
            getAudioControl().selectStreamNumber(streamId);
        } catch (Throwable t) {
            DebugLog.log(new StringBuffer("BDJVideo.changeAudioStream ").append(t.toString()).toString());
        }
    }

    public final synchronized AudioStream[] getAudioStreams() {
        return audioStreams;
    }

    public final synchronized boolean selectSubtitleStream(int index) {
        boolean res = true;
        DebugLog.log(new StringBuffer("changeSubtitleStream index:").append(index).toString());
        // Follows the same rule as selectAudioStream: the index is recorded now and applied now
        // only when Started, otherwise on StartEvent.
        if (index >= 0 && index < subtitleStreams.length) {
            subtitleIndex = index;
            if (player != null && getPlayer().getState() == javax.media.Controller.Started) {
                applySubtitleStream(subtitleStreams[index].getId());
            }
        } else {
            res = false;
            DebugLog.log(new StringBuffer("setSubtitleStream index ").append(index).append(" is not a valid index into the subtitle streams array.").toString());
        }
        return res;
    }

    public final synchronized void applySubtitleStream(int streamId) {
        try {
            DebugLog.log(new StringBuffer("setSubtitleStreamSTARTED ").append(streamId).toString());
            getSubtitleControl().selectStreamNumber(streamId);
        } catch (Throwable t) {
            DebugLog.log(new StringBuffer("BDJVideo.changeSubtitleStream ").append(t.toString()).toString());
        }
    }

    public final synchronized void setSubtitlesEnabled(boolean subtitles) {
        // Recorded first so the StartEvent handler can reapply it if the player is not yet
        // Started.
        subtitlesOn = subtitles;
        if (player != null && getPlayer().getState() == javax.media.Controller.Started) {
            applySubtitlesEnabled(subtitles);
        }
    }

    public final synchronized void applySubtitlesEnabled(boolean subtitles) {
        try {
            DebugLog.log(new StringBuffer("setSubtitleStreamDisplaySTARTED ").append(subtitles).toString());
            // Assigned before the control call, so the recorded flag changes even if the player
            // call fails. The subtitling control is cast to the DAVIC language control to reach
            // setSubtitling.
            subtitlesOn = subtitles;
            ((SubtitlingLanguageControl) getSubtitleControl()).setSubtitling(subtitles);
        } catch (Exception e) {
            DebugLog.log(new StringBuffer("BDJVideo.turnOnSubtitleStream: ").append(e.toString()).toString());
        }
    }

    public final synchronized int getCurrentSubtitleIndex() {
        // While not Started the recorded index is returned; while Started the field is resynced
        // from the player's current stream number.
        if (player == null || getPlayer().getState() != javax.media.Controller.Started) {
            return subtitleIndex;
        }
        int streamId = getSubtitleControl().getCurrentStreamNumber();
        for (int i = 0; i < subtitleStreams.length; i++) {
            if (streamId == subtitleStreams[i].getId()) {
                subtitleIndex = i;
                return subtitleIndex;
            }
        }
        DebugLog.log(new StringBuffer("getSubtitleStream invalid ").append(streamId).toString());
        // An unknown stream number returns -1 but leaves subtitleIndex at its previous value.
        return -1;
    }

    public final synchronized SubtitleStream getCurrentSubtitle() {
        SubtitleStream rc = null;
        // Called for its side effect on subtitleIndex. The return value is ignored, so a -1 result
        // still yields the previously recorded stream.
        getCurrentSubtitleIndex();
        // Null is returned when the recorded index is out of range.
        if (subtitleIndex >= 0 && subtitleIndex < subtitleStreams.length) rc = subtitleStreams[subtitleIndex];
        return rc;
    }

    public final synchronized SubtitleStream[] getSubtitleStreams() {
        return subtitleStreams;
    }

    public final synchronized boolean isSubtitlingOn() {
        // The live state is read back only while Started; otherwise the last recorded flag is
        // returned.
        if (player != null && getPlayer().getState() == javax.media.Controller.Started) {
            SubtitlingLanguageControl sc = (SubtitlingLanguageControl) getSubtitleControl();
            subtitlesOn = sc.isSubtitlingOn();
        }
        return subtitlesOn;
    }

    public void controllerUpdate(ControllerEvent e) {
        try {
            // Without a player, events are dropped before they reach the forwarded listeners.
            if (player == null) {
                DebugLog.log("null player in BDJVideo ControllerUpdate");
                return;
            }

            if (e instanceof StartEvent) {

                try {
                    DebugLog.log("BDJVideo Start event");
                    VideoManager.setCurrentId(getId());
                    // Reset so that getLocator now yields the '.MARK:00000' suffix.
                    markIndex = 0;

                    // The player's own stream lists only decide whether the stored choices are
                    // reapplied; the recorded indices still point into audioStreams and
                    // subtitleStreams.
                    int audioStreamIds[] = getAudioControl().listAvailableStreamNumbers();
                    int subtitleStreamIds[] = getSubtitleControl().listAvailableStreamNumbers();

                    if (audioStreamIds != null) {
                        DebugLog.log(new StringBuffer("Total audio streams: ").append(audioStreamIds.length).toString());
                        if (audioStreams != null && audioStreamIds.length > 0) {
                            // Reapplies the audio choice recorded while the player was not
                            // Started.
                            applyAudioStream(audioStreams[audioIndex].getId());
                        }
                    }
                    if (subtitleStreamIds != null) {
                        DebugLog.log(new StringBuffer("Total subtitle streams: ").append(subtitleStreamIds.length).toString());
                        if (subtitleStreams != null && subtitleStreamIds.length > 0) {
                            applySubtitleStream(subtitleStreams[subtitleIndex].getId());
                            // Both the stream and the recorded on/off flag are reapplied, since
                            // either may have been set while not Started.
                            applySubtitlesEnabled(subtitlesOn);
                        }

                    }
                } catch (Exception t) {
                }
                // Polling starts after stream setup and in its own try, so a failure in one does
                // not stop the other or the listener forwarding.
                try { startPoll(); } catch (Exception ex) {}
                // A PiP request made while not Started is carried out now; setPipDisplay clears
                // pipPending once it runs in the Started state.
                if (pipPending) {
                    setPipDisplay(pipDisplayed);
                }
            } else if (e instanceof EndOfMediaEvent) {

                DebugLog.log("BDJVideo: Reached end of media");
                // Polling stops before the registers are read again. timeCode and playbackMode are
                // then set to 0 and 1, replacing what restoreSettingsFromPsr read for them.
                stopPoll();
                restoreSettingsFromPsr();
                timeCode = 0;
                playbackMode = 1;
            }
            // Every event, handled or not, reaches the registered listeners after the local
            // handling above.
            for (int i = 0; i < controllerListeners.size(); i++)
                ((ControllerListener) controllerListeners.get(i)).controllerUpdate(e);

        } catch (Throwable t) {
            DebugLog.log(new StringBuffer("ERROR: BDJVideo controllerUpdate: ").append(t.toString()).toString());
        }
    }

    public final void markReached(PlaybackMarkEvent event) {
        int mark = event.getMark();
    }

    public final void playItemReached(PlaybackPlayItemEvent event) {
        int pitem = event.getPlayItem();
    }

    public final void saveSettings() {
        DebugLog.log("save current settings ...");
        try {

            // A null player throws here and the catch logs it; a player that is not Started saves
            // position 0.
            if (getPlayer().getState() == javax.media.Controller.Started) {
                timeCode = getPlayer().getMediaNanoseconds();
            } else {
                timeCode = 0;
            }
            logCurrentSettings();
        } catch (Throwable t) {
            DebugLog.log(new StringBuffer("ERROR saveCurrentSettings -- ").append(t.toString()).toString());
        }
    }

    public void restoreSettingsFromPsr() {
        try {

            // PSR 1 is matched against the audio stream ids; when none matches, audioIndex keeps
            // its old value.
            int audioStreamNum = RegisterAccess.getInstance().getPSR(1);

            for (int i = 0; i < audioStreams.length; i++) {
                if (audioStreamNum == audioStreams[i].getId()) {
                    audioIndex = i;
                    break;
                }
            }

            // PSR 2: stream number in the low 12 bits, display flag in bit 31
            int subtitleStreamNum;
            long subtitleDisplay;
            long subtitlePsrValue;
            subtitleStreamNum = RegisterAccess.getInstance().getPSR(2);
            // The 0xFFFFFFFFL mask keeps the register's 32 bits as a non-negative long. For
            // example, 0x80000003 gives stream 3 with display on, and 0x00000005 gives stream 5
            // with display off.
            subtitlePsrValue = (long) subtitleStreamNum & 0xFFFFFFFFL;
            subtitleStreamNum = (int) subtitlePsrValue & 0xFFF;
            subtitleDisplay = (subtitlePsrValue >> 31) & 1;

            for (int i = 0; i < subtitleStreams.length; i++) {
                if (subtitleStreamNum == subtitleStreams[i].getId()) {
                    subtitleIndex = i;
                    break;
                }
            }

            subtitlesOn = subtitleDisplay != 0;

            // A null player throws here. The indices and flag read above are already stored, so
            // only the time and playback-mode refresh are skipped.
            if (getPlayer().getState() == javax.media.Controller.Started) {
                timeCode = getPlayer().getMediaNanoseconds();
            } else {
                timeCode = 0;
            }

            // Called for its side effect of refreshing playbackMode from PSR 5 while Started.
            getPlaybackMode();
        } catch (Exception t) {
            DebugLog.log(new StringBuffer("Exception -- saveSettingsFromPSR:  ").append(t.toString()).toString());
        }
    }

    public final void logCurrentSettings() {
        // Out-of-range indices print a placeholder, but the four lines below read both array
        // lengths directly, so both tables must be set.
        DebugLog.log(new StringBuffer("Current settings: audio: ")
                .append(audioIndex >= 0 && audioIndex < audioStreams.length ? audioStreams[audioIndex].toString() : "Invalid Stream Index")
                .append(" subtitles: ")
                .append(subtitleIndex >= 0 && subtitleIndex < subtitleStreams.length ? subtitleStreams[subtitleIndex].toString() : "Invalid Stream Index")
                .append(" subsOn: ").append(subtitlesOn).append(" resumeTC: ").append(timeCode).toString());

        DebugLog.log(new StringBuffer("||||| _audioStream ").append(audioIndex).toString());
        DebugLog.log(new StringBuffer("||||| _audio.length ").append(audioStreams.length).toString());
        DebugLog.log(new StringBuffer("||||| _subtitleStream ").append(subtitleIndex).toString());
        DebugLog.log(new StringBuffer("||||| _subtitles.length ").append(subtitleStreams.length).toString());
    }

    public final void pause() {
        // Rate 0 pauses and rate 1 resumes normal speed; with no player both calls do nothing.
        if (player != null) ((Clock) player).setRate(0);
    }

    public final void resume() {
        if (player != null) ((Clock) player).setRate(1);
    }

    public final float getRate() {
        if (player != null) return ((Clock) player).getRate();
        else {
            DebugLog.log("ERROR: Cannot get rate.");
            // Returns 0 without a player, the same value a paused player reports.
            return 0;
        }
    }

    public final XletContext getXletContext() {
        return xletContext;
    }

    public final synchronized void setAudioStreams(AudioStream audioStreams[]) {
        this.audioStreams = audioStreams;
    }

    public final synchronized void setSubtitleStreams(SubtitleStream subtitleStreams[]) {
        this.subtitleStreams = subtitleStreams;
    }

    /**
     * Always refuses to give up the resource when another client asks; release and notifyRelease
     * do nothing.
     */
    public boolean requestRelease(ResourceProxy proxy, Object request) {
        return false;
    }

    public void release(ResourceProxy proxy) {
    }

    public void notifyRelease(ResourceProxy proxy) {
    }

    public final void addControllerListener(ControllerListener controllerListener) {
        // Duplicates are ignored, so a listener is notified once per event however often it is
        // added.
        if (controllerListeners.contains(controllerListener)) return;
        controllerListeners.add(controllerListener);
    }

    public final void removeControllerListener(ControllerListener controllerListener) {
        if (!controllerListeners.contains(controllerListener)) return;
        controllerListeners.remove(controllerListener);
    }

    public final synchronized int getPlaybackMode() {
        // PSR 5 is read only while Started; otherwise the last value read, initially 1, is
        // returned.
        if (player != null && getPlayer().getState() == javax.media.Controller.Started) {
            playbackMode = RegisterAccess.getInstance().getPSR(5);
        }
        return playbackMode;
    }


    protected final void markNeedsAcquire() {
        // The next acquirePlayer, and any seekTo before it, then treat the current player as
        // unusable.
        needsAcquire = true;
    }

    public final synchronized void stopPoll() {
        DebugLog.log("stop poll");
        // The thread sees the cleared flag at its next loop check. join waits at most 500 ms, so
        // stopPoll can return while the thread is still finishing.
        polling = false;
        if (pollThread != null) {
            try {
                pollThread.join(500);
            } catch (Exception e1) {

            }
        }
    }


    private synchronized void startPoll() {
        // No listeners means no thread, and the polling flag keeps a second StartEvent from
        // starting another thread.
        if (pollListeners == null) return;
        if(polling) return;
        DebugLog.log("start poll");
        pollThread = new Thread(this);
        polling = true;
        pollThread.start();
    }

    public final void addPollListener(PlaybackSink sink) {
        // A listener added after the thread has started gets seek calls from the next tick on, but
        // its start() is not called.
        if (pollListeners == null) pollListeners = new ArrayList();
        pollListeners.add(sink);
    }

    /**
     * Listeners see start() once, then seek(mediaTime) on each tick with a positive media time,
     * then end() after polling stops. Each call has its own try, so one failing listener does not
     * stop the others.
     */
    public void run() {
        DebugLog.log("Starting BDJVideo StartState Polling Thread");

        if (pollListeners != null) {
            for (int i = 0; i < pollListeners.size(); i++) {
                try {
                    ((PlaybackSink) pollListeners.get(i)).start();
                } catch (Exception e) {
                }
            }
        }

        while (polling) {
            try {
                long mediaTime = getMediaTime().getNanoseconds();
                long psrTimeCode = getPsrTimeCode();
                // A media time of zero or less is skipped, so neither timeCode nor the listeners
                // see it.
                if (mediaTime > 0) {

                    // Locked to match the synchronized getTimeCode and setTimeCode.
                    synchronized (this) {
                         timeCode = mediaTime;
                    }

                    if (pollListeners != null) {
                        for (int i = 0; i < pollListeners.size(); i++) {
                            try {
                                ((PlaybackSink) pollListeners.get(i)).seek(mediaTime);
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                try {
                    // An exception from getMediaTime, for example when there is no player, goes to
                    // the outer handler and skips both the listener calls and this sleep.
                    Thread.sleep(pollInterval);
                } catch (Exception e) {
                }
            } catch (Exception ex) {
            }
        }
        if (pollListeners != null) {
            for (int i = 0; i < pollListeners.size(); i++) {
                try {
                    ((PlaybackSink) pollListeners.get(i)).end();
                } catch (Exception e) {
                }
            }
        }
        DebugLog.log("Ending BDJVideo Thread");
    }

    /**
     * PlaybackSink callbacks for when this object is added as a poll listener; start and end do
     * nothing.
     */
    public final void start() {
    }

    public final void seek(long tc) {

        // On each tick with more than one angle, the angle at angleIndex is selected again if the
        // player's angle differs from it. A player that is not Started reports -1, which also
        // triggers the selection.
        if (angleStreams != null && getAvailableAngles() > 1) {
            if (getCurrentAngleIndex() != angleIndex) {
                int newAngle = angleStreams[angleIndex].getId();
                selectAngle(newAngle);
            }
        }

    }

    public final void end() {
    }


    public final void enablePipSubtitles() {
        DebugLog.log("turnOnPiPSubtitles ");
        if (getPlayer() == null) {
            DebugLog.log("turnOnPiPSubtitles Player is null");
            return;
        }
        if (getPlayer().getState() != javax.media.Controller.Started) {
            DebugLog.log("turnOnPiPSubtitles Player not Started");
            return;
        }
        DebugLog.log("turnOnPiPSubtitles BEGIN");
        // getCurrentSubtitle must return a stream whose label has at least three characters; a
        // null stream or a shorter label throws to the caller.
        String label = getCurrentSubtitle().getLabel();
        if (label.indexOf("PIP") == -1) {
            // Keeps the first three characters and appends PIP, so a label 'engXYZ' becomes
            // 'engPIP', which must then match a stream label exactly.
            label = label.substring(0, 3) + "PIP";
            boolean foundPipLabel = false;
            DebugLog.log(new StringBuffer("turnOnPiPSubtitles label =").append(label).toString());
            SubtitleStream subtitleStreams[] = getSubtitleStreams();
            for (int i = 0; i < subtitleStreams.length; i++) {
                if (subtitleStreams[i].getLabel().equals(label)) {
                    DebugLog.log("Matching PIP sub found");
                    foundPipLabel = true;
                    boolean subtitlesOn = isSubtitlingOn();
                    // The current index and on/off flag are saved before switching so that
                    // setPipDisplay(false) can restore them.
                    savedPipSubtitleIndex = getCurrentSubtitleIndex();
                    savedSubtitlesOn = subtitlesOn;
                    applySubtitleStream(subtitleStreams[i].getId());
                    applySubtitlesEnabled(true);
                }
            }
            if (!foundPipLabel) {
                DebugLog.log(new StringBuffer("turnOnPiPSubtitles No matching PIP stream found for ").append(label).toString());
                // When no label matches exactly, this fixed label is tried with the same
                // save-and-switch steps.
                String defaultLabel = "engPIP0";
                for (int i = 0; i < subtitleStreams.length; i++) {
                    if (subtitleStreams[i].getLabel().equals(defaultLabel)) {
                        DebugLog.log("Matching PIP sub found");
                        boolean subtitlesOn = isSubtitlingOn();
                        savedPipSubtitleIndex = getCurrentSubtitleIndex();
                        savedSubtitlesOn = subtitlesOn;
                        applySubtitleStream(subtitleStreams[i].getId());
                        applySubtitlesEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * pipPending marks a request to carry out on StartEvent, and pipDisplayed holds the last
     * requested state. The saved pair holds the subtitle choice to restore when PiP is turned off,
     * with -1 meaning nothing is saved.
     */
    boolean pipPending = false;
    int savedPipSubtitleIndex = -1;
    boolean savedSubtitlesOn = false;
    protected boolean pipDisplayed = false;
    public final void setPipDisplay(boolean enable) {

        // Outside the legacy profile the call returns without recording anything, pipDisplayed
        // included.
        if(!SettingsLoader.isLegacyProfile) return;

        pipDisplayed = enable;

        try {

            if (getPlayer().getState() == javax.media.Controller.Started) {
                DebugLog.log(new StringBuffer("Attempting to set PiP Display ").append(enable).toString());
                // Cleared because the request is being carried out now.
                pipPending = false;

                try {

                    javax.media.Controller controller = getPlayer();
                    PiPControl pc = (PiPControl)controller.getControl(PiPControl.class.getName());
                    if (pc == null) {
                        DebugLog.log("BDJVideo.setPiPDisplay: ERROR No PiPControl ");
                        return;
                    }
                    // PiP stream number 1 is selected before its display is switched.
                    pc.selectStreamNumber(1);
                    pc.setDisplay(enable);
                    if (enable) {
                        // set secondary audio stream
                        try {
                            DebugLog.log("Setting Secondary Audio Stream ");
                            SecondaryAudioControl sac = (SecondaryAudioControl) controller.getControl(SecondaryAudioControl.class.getName());
                            // Each secondary audio step has its own catch, so a missing control
                            // skips only that step and the subtitle switch still runs.
                            sac.selectStreamNumber(1);
                        } catch (Throwable t) {
                            DebugLog.log(new StringBuffer("BDJVideo.setPiPDisplay(): ").append(t).toString());
                        }
                        try {
                            DebugLog.log("Setting Secondary Gain Control mute false ");
                            SecondaryGainControl sgc = (SecondaryGainControl) controller.getControl(SecondaryGainControl.class.getName());
                            sgc.setMute(false);
                        } catch (Throwable t) {
                            DebugLog.log(new StringBuffer("BDJVideo.setPiPDisplay(): ").append(t).toString());
                        }
                        enablePipSubtitles();
                    } else {
                        // restore subtitle stream if saved
                        if (savedPipSubtitleIndex == -1) return;
                        // Runs only when enablePipSubtitles saved a choice; the saved index is
                        // then cleared so that the restore happens once.
                        selectSubtitleStream(savedPipSubtitleIndex);
                        setSubtitlesEnabled(savedSubtitlesOn);
                        savedPipSubtitleIndex = -1;
                    }
                } catch (Throwable t) {
                    DebugLog.log(new StringBuffer("BDJVideo.setPiPDisplay: ").append(t).toString());
                }
            } else {
                // While not Started, an enable request is queued for the StartEvent handler and
                // the saved subtitle index is kept; a disable clears both the queue and the saved
                // index.
                pipPending = enable;
                if (pipDisplayed) return;
                savedPipSubtitleIndex = -1;
            }
        }catch (Exception ecp){}
    }
}
