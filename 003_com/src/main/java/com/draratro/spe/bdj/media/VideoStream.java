package com.draratro.spe.bdj.media;

/**
 * The Class VideoStream.
 */
public final class VideoStream extends AVStream {

	/**
	 * Instantiates a new video stream.
	 * 
	 * @param id the id
	 * @param label the label
	 */
	public VideoStream(int id, String label) {
		// Only passes the id and label to AVStream.
		super(id, label);
	}
}
