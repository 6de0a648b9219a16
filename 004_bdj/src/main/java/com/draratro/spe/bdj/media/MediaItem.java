package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.Logger;

import java.io.IOException;

import javax.media.Clock;
import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.StartEvent;
import javax.media.Time;
import javax.tv.media.MediaSelectEvent;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

import org.bluray.media.AudioControl;
import org.bluray.media.PiPControl;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.SubtitlingControl;
import org.bluray.net.BDLocator;

/**
 * A playable title part (a playlist) with its audio and subtitle choices. Playing it hands it to
 * the one VideoPlayer, which reports the player's events back to controllerUpdate.
 */
public class MediaItem
{
    private String name;
    private String source;
    private BDLocator locator;
    protected XletContext context;
    private Player player = null;

    /**
     * Never null: the setters replace null with empty arrays.
     */
    private AudioStream[] audioStreams = new AudioStream[0];
    private StreamInfo[] subtitleStreams = new StreamInfo[0];
    private StreamInfo[] secondaryVideoStreams = new StreamInfo[0];
    /**
     * Positions in the arrays, not the player's stream numbers.
     */
    private int audioIndex = 0;
    private int subtitleIndex = 0;
    private boolean subtitlesOn = false;

    /**
     * In nanoseconds: where the next play starts, and where a stopped item resumes.
     */
    private long startTime = 0;
    private boolean started = false;
    private boolean atEnd = false;
    /**
     * -1 means no chapter is waiting for the start.
     */
    private int pendingChapter = -1;
    private boolean keepNonPrimary = false;
    protected boolean bookmarkEnabled = false;
    private boolean popupMenuEnabled = false;
    private boolean muteNextUnmute = false;

    private int savedAudioIndex = 0;
    private int savedSubtitleIndex = 0;
    private boolean savedSubtitlesOn = false;
    private boolean commentaryOn = false;
    private int commentaryAudioIndex = -1;
    private int subtitleFallback = 0;
    private boolean subtitleDefault = false;

    public MediaItem(String uri, XletContext context) throws InvalidLocatorException, NoPlayerException, IOException
    {
        this(uri, uri, context);
    }

    public MediaItem(String name, String uri, XletContext context) throws InvalidLocatorException, NoPlayerException, IOException
    {
        this.name = name;
        this.context = context;
        setSource(uri);
    }

    /** Points the item at another playlist. */
    protected void setSource(String uri) throws InvalidLocatorException
    {
        // The locator is built first, so an invalid uri throws and leaves source unchanged.
        locator = new BDLocator(uri);
        source = uri;
    }

    public String getName() { return name; }

    /** The playlist id of this item, e.g. "00001". */
    public String getId()
    {
        return source.substring(source.lastIndexOf(':') + 1);
    }

    public MediaItem getPlaylist() { return this; }

    public BDLocator getLocator() { return locator; }

    public String getSource() { return source; }

    public Player getPlayer() { return player; }

    public Player getMediaPlayer() { return player; }

    public void setPlayer(Player player) { this.player = player; }

    /** Starts this item in the video player (from the start time). */
    public boolean play()
    {
        atEnd = false;
        PlayerManager.setActive(this);
        VideoPlayer.getInstance().initialize(this);
        // Returns true whenever initialize returns.
        return true;
    }

    /** Starts the item again from its beginning. */
    public void restart()
    {
        // Moves the player only when this item is the current one; otherwise it only resets the
        // start time to 0.
        seekTo(0);
        if (player != null) player.start();
    }

    public void prepare()
    {
        // Unlike reset, keeps the start time, so the next play resumes there.
        started = false;
        atEnd = false;
    }

    public void reset()
    {
        startTime = 0;
        started = false;
        atEnd = false;
    }

    public void stop()
    {
        if (player != null) player.stop();
    }

    public void stopPlayback()
    {
        if (player != null)
        {
            // At the end, the start time stays 0 from handleEndOfMedia, so the next play starts
            // from the beginning.
            if (!atEnd) startTime = getMediaNanos();
            player.stop();
        }
    }

    public void releaseFeature() { stopPlayback(); }

    /**
     * Both this and dispose only drop the reference; the player is not stopped.
     */
    public void releaseResources() { player = null; }

    /** Lets go of the player, which now plays another item. */
    public void dispose() { player = null; }

    /** Receives the player's events; subclasses add their handling. */
    public void controllerUpdate(ControllerEvent event)
    {
        if (event instanceof StartEvent)
        {
            started = true;
            atEnd = false;
            // Choices made while not playing are only stored; they reach the player here, on every
            // start.
            applyStreams();
            // A chapter asked for before playback is reached now, once, and then cleared.
            if (pendingChapter >= 0) skipToMark(pendingChapter);
            pendingChapter = -1;
        }
        else if (event instanceof EndOfMediaEvent)
        {
            handleEndOfMedia();
        }
    }

    public void handleEndOfMedia()
    {
        atEnd = true;
        // So the next play starts from the beginning.
        startTime = 0;
    }

    public void onPlayItemReached(PlaybackPlayItemEvent event) { }

    public void onMarkReached(PlaybackMarkEvent event) { }

    public void onSelectionComplete(MediaSelectEvent event) { }

    public void addControllerListener(javax.media.ControllerListener l) { if (player != null) player.addControllerListener(l); }

    public void removeControllerListener(javax.media.ControllerListener l) { if (player != null) player.removeControllerListener(l); }

    public boolean isStarted() { return started; }

    public void setStarted(boolean started) { this.started = started; }

    public boolean isAtEnd() { return atEnd; }

    // Position

    private long getMediaNanos()
    {
        // Without a player, the stored start time stands for the position.
        return player == null ? startTime : ((Clock)player).getMediaTime().getNanoseconds();
    }

    public Time getMediaTime() { return new Time(getMediaNanos()); }

    public long getStartTime() { return startTime; }

    public void setStartTime(long nanos) { startTime = nanos; }

    public void setResumeTime(long nanos) { startTime = nanos; }

    public void saveResumePoint() { startTime = getMediaNanos(); }

    /** Moves to the time (ns); when not playing, the time is where the next play starts. */
    public void seek(long nanos)
    {
        startTime = nanos;
        // When this item is not the current one, only the next start time changes.
        if (player != null && PlayerManager.getPlayer() == this) ((Clock)player).setMediaTime(new Time(nanos));
    }

    public void seekTo(long nanos) { seek(nanos); }

    /** Plays from the time (ns). */
    public void seekTime(long nanos)
    {
        if (PlayerManager.getPlayer() == this && player != null)
        {
            seek(nanos);
            player.start();
        }
        else
        {
            setStartTime(nanos);
            play();
        }
    }

    /** Plays from chapter (playlist mark) n; when not playing yet, once it has started. */
    public void playChapter(int n)
    {
        if (PlayerManager.getPlayer() != this || player == null)
        {
            // Applied by controllerUpdate on the StartEvent.
            pendingChapter = n;
            play();
        }
        else
        {
            skipToMark(n);
        }
    }

    private void skipToMark(int n)
    {
        try
        {
            // Acts on whatever the video player plays; errors are only logged.
            VideoPlayer.getInstance().getPlaybackControl().skipToMark(n);
        }
        catch (Throwable t)
        {
            Logger.log("MediaItem.playChapter: " + t);
        }
    }

    // Streams

    public AudioStream[] getAudioStreams() { return audioStreams; }

    public StreamInfo[] getSubtitleStreams() { return subtitleStreams; }

    public void setStreams(AudioStream[] streams) { setAudioStreams(streams); }

    public void setStreams(StreamInfo[] streams) { setSubtitleStreams(streams); }

    public void setAudioStreams(AudioStream[] streams) { audioStreams = streams == null ? new AudioStream[0] : streams; }

    public void setSubtitleStreams(StreamInfo[] streams) { subtitleStreams = streams == null ? new StreamInfo[0] : streams; }

    /**
     * An index past the end gives the last stream; an empty list gives null.
     */
    public AudioStream getAudioStream() { return audioStreams.length == 0 ? null : audioStreams[Math.min(audioIndex, audioStreams.length - 1)]; }

    public AudioStream getCurrentAudioStream() { return getAudioStream(); }

    public StreamInfo getSubtitleStream() { return subtitleStreams.length == 0 ? null : subtitleStreams[Math.min(subtitleIndex, subtitleStreams.length - 1)]; }

    public StreamInfo getCurrentSubtitleStream() { return getSubtitleStream(); }

    public int getAudioIndex() { return audioIndex; }

    public int getAudioStreamIndex() { return audioIndex; }

    public int getSubtitleIndex() { return subtitleIndex; }

    public int getSubtitleStreamIndex() { return subtitleIndex; }

    /** Selects the audio stream at the index of getAudioStreams(). */
    public void setAudioStream(int i)
    {
        // An out-of-range index is ignored. A valid one is stored even without a player, and
        // applyStreams sends it on the next start.
        if (i < 0 || i >= audioStreams.length) return;
        audioIndex = i;
        try
        {
            AudioControl c = (AudioControl)control(AudioControl.class.getName());
            // Sends the stream's own number, not its array position.
            if (c != null) c.selectStreamNumber(audioStreams[i].getIndex());
        }
        catch (Throwable t)
        {
            Logger.log("MediaItem.setAudioStream: " + t);
        }
    }

    public void selectAudioStream(int i) { setAudioStream(i); }

    public void setAudioIndex(int i) { setAudioStream(i); }

    /** Selects the subtitle stream at the index of getSubtitleStreams(). */
    public void setSubtitleStream(int i)
    {
        if (i < 0 || i >= subtitleStreams.length) return;
        subtitleIndex = i;
        try
        {
            SubtitlingControl c = (SubtitlingControl)control(SubtitlingControl.class.getName());
            if (c != null) c.selectStreamNumber(subtitleStreams[i].getIndex());
        }
        catch (Throwable t)
        {
            Logger.log("MediaItem.setSubtitleStream: " + t);
        }
    }

    public void selectSubtitleStream(int i) { setSubtitleStream(i); }

    public void setSubtitleIndex(int i) { setSubtitleStream(i); }

    public void setSubtitleStreamIndex(int i) { setSubtitleStream(i); }

    public void restoreSubtitleIndex(int i) { setSubtitleStream(i); }

    public void setSubtitlesEnabled(boolean on)
    {
        // Stored first, so the choice is kept even when the control is missing or throws.
        subtitlesOn = on;
        try
        {
            SubtitlingControl c = (SubtitlingControl)control(SubtitlingControl.class.getName());
            if (c != null) c.setSubtitling(on);
        }
        catch (Throwable t)
        {
            Logger.log("MediaItem.setSubtitlesEnabled: " + t);
        }
    }

    public void setSubtitlesOn(boolean on) { setSubtitlesEnabled(on); }

    public boolean isSubtitleEnabled() { return subtitlesOn; }

    public boolean isSubtitlesEnabled() { return subtitlesOn; }

    public boolean isSubtitlesOn() { return subtitlesOn; }

    public boolean isSubtitleOn() { return subtitlesOn; }

    /** Sends the chosen streams to the player (done on each start). */
    private void applyStreams()
    {
        // Skipped for empty lists; subtitle on/off is always sent.
        if (audioStreams.length > 0) setAudioStream(audioIndex);
        if (subtitleStreams.length > 0) setSubtitleStream(subtitleIndex);
        setSubtitlesEnabled(subtitlesOn);
    }

    public void applySubtitleChange() { applyStreams(); }

    private Object control(String name)
    {
        return player == null ? null : player.getControl(name);
    }

    // Angles and secondary video

    public AngleInfo[] getAngles() { return new AngleInfo[0]; }

    public void selectAngle(int i)
    {
        try
        {
            // The control counts angles from 1: position 0 selects angle 1.
            VideoPlayer.getInstance().getAngleControl().selectAngle(i + 1);
        }
        catch (Throwable t)
        {
            Logger.log("MediaItem.selectAngle: " + t);
        }
    }

    public StreamInfo[] getSecondaryVideoStreams() { return secondaryVideoStreams; }

    public void selectSecondaryVideoStream(int i)
    {
        if (i < 0 || i >= secondaryVideoStreams.length) return;
        try
        {
            PiPControl c = (PiPControl)control(PiPControl.class.getName());
            if (c != null) c.selectStreamNumber(secondaryVideoStreams[i].getIndex());
        }
        catch (Throwable t)
        {
            Logger.log("MediaItem.selectSecondaryVideoStream: " + t);
        }
    }

    public boolean isKeepNonPrimary() { return keepNonPrimary; }

    public void setKeepNonPrimary(boolean keep) { keepNonPrimary = keep; }

    // Flags

    public void setBookmarkEnabled(boolean on) { bookmarkEnabled = on; }

    public void setPopupMenuEnabled(boolean on) { popupMenuEnabled = on; }

    public boolean isPopupMenuEnabled() { return popupMenuEnabled; }

    public void setMuteNextUnmute(boolean on) { muteNextUnmute = on; }

    // Saved choices (commentary on/off)

    public void saveAudioIndex(int i) { savedAudioIndex = i; }

    public void saveSubtitleIndex(int i) { savedSubtitleIndex = i; }

    /**
     * Takes the current state, unlike the index savers, which take an argument.
     */
    public void saveSubtitlesEnabled() { savedSubtitlesOn = subtitlesOn; }

    public int getSavedAudioIndex() { return savedAudioIndex; }

    public int getSavedSubtitleIndex() { return savedSubtitleIndex; }

    public boolean isSavedSubtitlesEnabled() { return savedSubtitlesOn; }

    /**
     * Goes through setAudioStream, so a saved index out of range is ignored.
     */
    public void restoreSavedAudio() { setAudioStream(savedAudioIndex); }

    public void restoreSavedSubtitles()
    {
        setSubtitleStream(savedSubtitleIndex);
        setSubtitlesEnabled(savedSubtitlesOn);
    }

    public void setCommentaryOn(boolean on) { commentaryOn = on; }

    public void setCommentaryAudioIndex(int i) { commentaryAudioIndex = i; }

    public void selectCommentaryAudioStream(int i)
    {
        commentaryOn = true;
        setAudioStream(i);
    }

    public void selectCommentarySubtitleStream(int i)
    {
        setSubtitleStream(i);
        // Commentary subtitles always turn subtitling on.
        setSubtitlesEnabled(true);
    }

    public void setCommentarySubtitlesEnabled(boolean on) { setSubtitlesEnabled(on); }

    public void disableCommentaryAudio()
    {
        commentaryOn = false;
        // Returns to the index given to saveAudioIndex, which must be called before commentary is
        // selected.
        restoreSavedAudio();
    }

    public void disableCommentarySubtitles() { restoreSavedSubtitles(); }

    public void setSubtitleFallback(int i) { subtitleFallback = i; }

    public void setSubtitleDefault(boolean on) { subtitleDefault = on; }

    /**
     * True only with subtitles on and the default flag set; clearSubtitleOverlay clears only the
     * flag.
     */
    public boolean hasSubtitleOverlay() { return subtitlesOn && subtitleDefault; }

    public void clearSubtitleOverlay() { subtitleDefault = false; }
}
