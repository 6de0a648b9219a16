/*
 * Holds only declarations: implementations supply all behaviour. Callers get counts, times and
 * speed as plain ints, and the three level constants are ordered 0, 1, 2.
 */
package com.draratro.spe.bdj.patching;

import com.draratro.spe.bdj.media.BdjVideo;

/**
 * playback operations on playlists: loading, switching, levels, seeking and
 * speed.
 */
public interface PlaybackControl2
{
    public static final String COMM_PREFIX = "Comm";

    /**
     * The level constants rise from none at 0 to second at 2.
     */
    public static final int LEVEL_NONE = 0;

    public static final int LEVEL_FIRST = 1;

    public static final int LEVEL_SECOND = 2;

    public void stopPlayback();

    /**
     * The boolean chooses whether playback jumps to the start when the playlist is set.
     */
    public void setPlaylistWithFlag(BdjVideo playlist, boolean jumpToStartFlag);

    public void setLevel(int level);

    public void setAudioLevel(int level);

    public void setSubtitleLevel(int level);

    public void setVideoLevel(int level);

    public void resumePlayback();

    public boolean isPlaylistSupported(String url);

    public void loadPlaylist(BdjVideo playlist);

    /**
     * Receives both the playlist being left and the one being moved to.
     */
    public void switchPlaylist(BdjVideo lastPlaylist, BdjVideo nextPlaylist);

    public int getCurrentLevel();

    public int getTotalLevels();

    public int getAudioCount();

    public int getSubtitleCount();

    public int getChapterCount();

    public int getTitleCount();

    public int getElapsedTime();

    public int getRemainingTime();

    public void seekTo(int time);

    public boolean isPlaying();

    public boolean isPaused();

    public void fastForward();

    public void rewind();

    public void setSpeed(int speed);

    public int getSpeed();

    public void pausePlayback();

    public void unloadPlaylist(BdjVideo playlist);

    public void releaseResources();

    public boolean isReady();
}
