package com.draratro.spe.bdj.media;

/**
 * An audio stream given by index and name.
 */
public class AudioTrack extends AVStream {

	/**
	 * Defines an Audio track.
	 * @param index the stream index
	 * @param name the stream name
	 */
	public AudioTrack(final int index, final String name) {
		super(index,name);
	}
	
}
