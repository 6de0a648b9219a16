package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.media.AudioStream;
import com.draratro.spe.bdj.media.SubtitleTrack;
import com.draratro.spe.bdj.settings.Settings;

/**
 * Stores the stream parameters from the settings exactly as they are. They are not dynamically updated or validated.
 */
public class StreamSettings
{
	/** List of available audio streams. */

	private AudioStream[] audioStreams;
	private SubtitleTrack[] subtitleStreams;
	
	/** Static instance. */
	private static StreamSettings instance = null;


	/** Constructor. */
	private StreamSettings()
	{
		// Initialize available stream parameters.
		String prefix = "template.special_features.menus.DELETE_SCENE_COMMENTARY";
		// All values come from this one configuration prefix.
		loadStreams(prefix);

	}

	/**
	 * Loads stream parameters from configuration.
	 */
	private void loadStreams(String prefix)
	{
		// Audio streams.
		
		int[] audioNumbers = Settings.getInstance().getIntArray(prefix + ".audio_streams.numbers", ',');
		String[] audioLanguages = Settings.getInstance().getStringArray(prefix + ".audio_streams.languages", ',');

		audioStreams = new AudioStream[audioNumbers.length];
		for (int i = 0; i < audioStreams.length; i++)
		{
			// The language list must be at least as long as the number list, or this throws
			// ArrayIndexOutOfBoundsException.
			audioStreams[i] = new AudioStream(audioNumbers[i], audioLanguages[i]);
		}

		// Subtitle streams.
		
		int[] subtitleNumbers = Settings.getInstance().getIntArray(prefix + ".subtitle_streams.numbers", ',');
		String[] subtitleLanguages = Settings.getInstance().getStringArray(prefix + ".subtitle_streams.languages", ',');

		subtitleStreams = new SubtitleTrack[subtitleNumbers.length];
		
		for (int i = 0; i < subtitleStreams.length; i++)
		{
			// The same length rule applies to subtitle languages.
			subtitleStreams[i] = new SubtitleTrack(subtitleNumbers[i], subtitleLanguages[i]);
		}
	}

	/**
	 * Gets the instance.
	 */
	public static StreamSettings getInstance()
	{
		if (instance == null)
			instance = new StreamSettings();

		return instance;
	}
	
	public AudioStream[] getAudioStreams()
	{
		return audioStreams;
	}
	
	public SubtitleTrack[] getSubtitleStreams()
	{
		return subtitleStreams;
	}

}
