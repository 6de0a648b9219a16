package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.media.MediaItem;

/**
 * STATE_* values are the states getState is expected to return.
 */
public interface PlaybackControl2 {

	/**
	 * These values are distinct ints; code comparing getState results depends on them staying so.
	 */
	public static final int STATE_STOPPED           = 0;
	public static final int STATE_PLAYING           = 1;
	public static final int STATE_PAUSED            = 2;
	                                      
	public static final String COMM_KEY             = "Comm";
	                                        

    public void stop();

    public void setRate(int r);

    public void setVolume(int v);

    public void setAngle(int i);

    public void setAudioTrack(int i);

    public void pause();

    public boolean selectMenu(String menuName);

    public void setPlayItem(MediaItem xi, MediaItem xo);

    public int getState();

    public int getAngleCount();

    public int getAudioTrack();

    public int getSubtitleCount();

    public int getPlayMode();

    public int getTitleCount();

    public int getChapterCount();

    public int getProgress();

    public int getTimeCode();

    public int getChapterNumber();

    public int getStatus();

    public int getRepeatMode();

    public int getSpeed();

    public void setPosition(int newPos);

    public void setChapter(int i);

    public void setSubtitle(int i);

    public boolean isPlaying();

    public boolean isPaused();

    public void setSoundMode(int i);

    public int getMode();

    public boolean isMuted();

	public boolean isLooping();
	
	public void mute();

    public void unmute();
                                                                                                
    public void setBrightness(int i);

    public int getVolume();

	public void flush();

	public void setFlag(int flag, boolean value);

	public boolean checkSupport(int feature);

}
