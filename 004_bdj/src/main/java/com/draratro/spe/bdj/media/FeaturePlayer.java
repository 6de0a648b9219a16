package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.utility.ResumeInfo;
import com.draratro.spe.bdj.utility.Settings;
import com.draratro.spe.bdj.utility.TextFormatter;

import java.io.IOException;

import javax.media.NoPlayerException;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

/**
 * The main feature: one playlist per feature version. The version (playlist index) chosen with
 * setVersion is the one played. Chapters (scenes) come from the settings: the start
 * times in seconds of streams.feature.chapters and the length streams.feature.duration (seconds).
 */
public class FeaturePlayer extends MediaItem
{
    private String[] playlists;
    private int version = 0;

    public FeaturePlayer(String name, String[] playlists, XletContext context) throws InvalidLocatorException, NoPlayerException, IOException
    {
        // Starts on the first playlist, so playlists must not be empty.
        super(name, "bd://PLAYLIST:" + playlists[0], context);
        this.playlists = playlists;
        // Registered at once: the controller sets up the feature's streams before the title
        // hands the player to the settings.
        PlayerManager.register(this);
    }

    /** Takes the feature's stream lists (AudioStream[] / StreamInfo[]) from the settings. */
    public void attach(Object config)
    {
        if (config instanceof AudioStream[]) setAudioStreams((AudioStream[])config);
        else if (config instanceof StreamInfo[]) setSubtitleStreams((StreamInfo[])config);
    }

    /** Selects the version (playlist) that play() plays. */
    public void setVersion(int v)
    {
        // An out-of-range version is ignored, and the current one stays.
        if (v < 0 || v >= playlists.length) return;
        try
        {
            setSource("bd://PLAYLIST:" + playlists[v]);
            // Only changed when the locator was accepted.
            version = v;
        }
        catch (InvalidLocatorException e)
        {
            Logger.log("FeaturePlayer.setVersion: " + e);
        }
    }

    public int getVersion() { return version; }

    public int getPlaylistIndex() { return version; }

    /** Number of versions (playlists). */
    public int getVersionCount() { return playlists.length; }

    private long[] chapterTimes()
    {
        // Read from the settings on every call. "0, 312.5" gives 0 and 312 500 000 000 ns.
        String[] s = TextFormatter.split(Settings.getString("streams.feature.chapters"), ',');
        long[] t = new long[s.length];
        for (int i = 0; i < s.length; i++) t[i] = (long)(Double.parseDouble(s[i].trim()) * 1.0E9);
        return t;
    }

    /** Number of chapters of the feature. */
    public int getSceneCount() { return chapterTimes().length; }

    /** Length of the feature in nanoseconds. */
    public long getDuration()
    {
        // "5400" gives 5 400 000 000 000 ns.
        return (long)(Double.parseDouble(Settings.getString("streams.feature.duration").trim()) * 1.0E9);
    }

    /** Chapter starts as shares of the duration. */
    public double[] getPositions(boolean fractions)
    {
        long[] t = chapterTimes();
        double[] p = new double[t.length];
        // With fractions, 2700 s of a 5400 s feature gives 0.5; without, the value is raw
        // nanoseconds.
        for (int i = 0; i < t.length; i++) p[i] = fractions ? (double)t[i] / getDuration() : t[i];
        return p;
    }

    /** Marks the feature as started, so no warnings are played before it again. */
    public void startFeature()
    {
        setStarted(true);
    }

    public void resetFeature()
    {
        reset();
        setVersion(0);
    }

    /** Keeps the position, version and streams in the resume registers. */
    public void saveState()
    {
        // The position is taken into the start time first, so the saved long is the current point.
        saveResumePoint();
        ResumeInfo.saveLong(getStartTime());
        ResumeInfo.saveRegister(ResumeInfo.RESUME_REG_20, version);
        ResumeInfo.saveRegister(ResumeInfo.RESUME_REG_22, getAudioIndex());
        ResumeInfo.saveRegister(ResumeInfo.RESUME_REG_24, getSubtitleIndex());
        ResumeInfo.saveRegister(ResumeInfo.RESUME_REG_36, isSubtitleEnabled() ? 1 : 0);
    }

    /** Takes back what saveState kept. */
    public void loadState()
    {
        // The version comes first because it changes the source; the start time belongs to that
        // playlist. The registers must match saveState's.
        setVersion(ResumeInfo.loadRegister(ResumeInfo.RESUME_REG_20));
        setStartTime(ResumeInfo.loadLong());
        // Indexes are array positions; an out-of-range saved value is ignored.
        setAudioStream(ResumeInfo.loadRegister(ResumeInfo.RESUME_REG_22));
        setSubtitleStream(ResumeInfo.loadRegister(ResumeInfo.RESUME_REG_24));
        setSubtitlesEnabled(ResumeInfo.loadRegister(ResumeInfo.RESUME_REG_36) == 1);
    }

    public void restoreState() { loadState(); }
}
