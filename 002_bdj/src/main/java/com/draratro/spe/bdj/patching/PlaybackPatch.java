/*
 * Declares a contract for controlling and querying media playback: actions such as stop, pause,
 * resume and seek, setters and getters for rate, track, angle and streams, and methods that attach
 * or detach BDJVideoPlayer instances. Interface constants give three int mode values and a string
 * prefix that implementing classes inherit.
 */
package com.draratro.spe.bdj.patching;

import com.draratro.spe.bdj.media.BDJVideoPlayer;

public interface PlaybackPatch 
{
	public void stopPlayback();
	public void setRate(int rate);
	public void setTrack(int track);
	public void setAngle(int angle);
	public void setSubtitle(int subtitle);
	public void pausePlayback();
	public boolean hasFeature(String name);
	/**
	 * Takes a pair of BDJVideoPlayer instances in one call, whereas addMedia and removeMedia each
	 * take a single player.
	 */
	public void setChapterRange(BDJVideoPlayer player_01, BDJVideoPlayer player_02);
	public int getTitleCount();
	public int getChapterCount();
	public int getAudioStream();
	public int getSubtitleStream();
	public int getRate();
	public int getTime();
	public int getDuration();
	public int getTrack();
	public int getAngle();
	public int getFrameCount();
	public int getPosition();
	public void setAudio(int index);
	public void setVideo(int index);
	public void setRepeat(int mode);
	public boolean isMuted();
	public boolean isLooping();
	public void seekTo(int time);
	public int getVolume();
	public boolean isPlaying();
	public boolean isPaused();
	public void resume();
	public void reset();
	public void setMute(int mute);
	public int getError();
	public void flush();
	public void addMedia(BDJVideoPlayer player);
	public void removeMedia(BDJVideoPlayer player);
	public void setFlag(int flag, boolean enable);
	public boolean isValid(int mode);

	
	public static final int MODE_STOP = 0;
	public static final int MODE_PAUSE = 1;
	public static final int MODE_PLAY = 2;
	public static final String COMM_PREFIX = "Comm";
}
