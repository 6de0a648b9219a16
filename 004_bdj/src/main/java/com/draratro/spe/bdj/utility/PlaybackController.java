package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.media.MediaItem;

/**
 * The playback controller the menus call: start-up, warnings, the feature, and the audio,
 * subtitle and commentary choices.
 */
public interface PlaybackController {

	/**
	 * These values are distinct ints; code comparing them depends on them staying so.
	 */
	public static final int STATE_STOPPED           = 0;
	/**
	 * Only these three state values are declared here.
	 */
	public static final int STATE_PLAYING           = 1;
	public static final int STATE_PAUSED            = 2;
	                                      
	public static final String COMM_KEY             = "Comm";
	                                        

    public void startPlayback();

    /**
     * The version is an int here, while Settings keeps featureVersion as a string.
     */
    public void playWarnings(int featureVersion);

    public void playFeature(int featureVersion);

    public void changeFeatureAudioStream(int audioIndex);

    public void changeFeatureSubtitleStream(int subtitleIndex);

    public void initializeFeatureStreams();

    public boolean playVideo(String playerName);

    /**
     * The target comes first and the source second.
     */
    public void mirrorStreams(MediaItem target, MediaItem source);

    public int getFeatureAudioButtonIndex();

    public int getAudioButtonIndex();

    public int getFeatureSubtitleButtonIndex();

    public int getSubtitleButtonIndex();

    public int getFeatureSubsOffButtonIndex();

    public int getAVSubtitlesButtonIndex();

    public int getExactAVSubtitlesButtonIndex();

    public int getAVSubsOffButtonIndex();

    public int getCommentarySubtitlesButtonIndex();

    public int getExactCommentarySubtitlesButtonIndex();

    public int getCommentarySubsOffButtonIndex();

    public int getRepeatMode();

    public int getSpeed();

    public void setAVSubtitles(int buttonIndex);

    public void setCommentarySubtitles(int buttonIndex);

    public void setSubtitle(int i);

    public boolean isPlaying();

    public boolean isPaused();

    public void setAudioCommentary(int commentaryButton);

    public int getAudioCommentary();

    public boolean isCommentaryAudioOn();

	public boolean isCommentarySubtitlesOn();
	
	public void playMenu();

    public void resumeActiveSource();
                                                                                                
    public void setActiveSource(int source);

    public int getActiveSource();

	public void saveResumeState();

	/**
	 * Flags are keyed by plain ints; this interface declares no names for them.
	 */
	public void setFlag(int flag, boolean value);

	public boolean getFlag(int flag);

}
