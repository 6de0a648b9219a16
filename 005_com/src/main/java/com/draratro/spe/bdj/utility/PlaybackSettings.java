/*
 * Holds a snapshot of the audio stream, subtitle track and subtitle on/off flag, taken from stream
 * settings, from a video's media state, or built from stream numbers. isDifferent compares two
 * snapshots, or a snapshot against a video's current state, by stream number and flag only.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.StreamSettings;
import com.draratro.spe.bdj.media.SubtitleTrack;
import com.draratro.spe.bdj.media.AudioStream;

public class PlaybackSettings
{
	private AudioStream audio;
	private SubtitleTrack subtitle;
	private boolean enabled = false;

	public PlaybackSettings(StreamSettings info)
	{
		audio = info.getCurrentAudioStream();
		subtitle = info.getCurrentSubtitleStream();
		enabled = info.isSubtitlingOn();
	}

	public PlaybackSettings(BdjVideo video)
	{
		this(video.getMediaState());
	}
	
	public PlaybackSettings(int audioId, int subtitleId, boolean enabled)
	{
		audio = new AudioStream(audioId);
		subtitle = new SubtitleTrack(subtitleId);
		this.enabled = enabled;
	}

	private PlaybackSettings(){}

	public static PlaybackSettings create()
	{
		// The empty instance has no streams, so both ids read -1 and enabled is false.
		return new PlaybackSettings();
	}

	public static boolean isDifferent(PlaybackSettings settings1, PlaybackSettings settings2)
	{
		if ( settings1.getAudioId() != settings2.getAudioId() )
			return true;
		if ( settings1.getSubtitleId() != settings2.getSubtitleId() )
			return true;
		if ( settings1.isEnabled() != settings2.isEnabled() )
			return true;

		return false;
	}

	public static boolean isDifferent(PlaybackSettings settings1, BdjVideo video)
	{
		// A fresh snapshot of the video's media state is taken on each call; settings (2, 1, true)
		// against a video on audio 2, subtitle 3 differ at the subtitle check and return true.
		PlaybackSettings settings2 = new PlaybackSettings(video);

		return isDifferent(settings1, settings2);
	}

	public int getAudioId()
	{
		// A missing stream reads as -1, so two instances without audio compare equal on audio.
		return (audio != null) ? audio.getStreamNumber() : -1;
	}

	public int getSubtitleId()
	{
		return (subtitle != null) ? subtitle.getStreamNumber() : -1;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setAudio(AudioStream audio)
	{
		this.audio = audio;
	}

	public void setSubtitle(SubtitleTrack subtitle)
	{
		this.subtitle = subtitle;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void logSettings()
	{
		DebugLog.log(toString());
	}

	public String toString()
	{
		return "PlaybackSettings: "
				+((audio!=null)? String.valueOf(audio.getStreamNumber()) : "no audio")
				+"/ "
				+((subtitle!=null)? String.valueOf(subtitle.getStreamNumber()) : "no subtitle")
				+"/ "
				+enabled;
	}
}
