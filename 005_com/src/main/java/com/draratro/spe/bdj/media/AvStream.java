package com.draratro.spe.bdj.media;

/**
 * Class that specifies primary attributes of a specific A/V stream.
 * It holds the <int> identifier of the stream and
 * a <String> label that describes its media properties.
 */

public class AvStream {

	/**
	 * Holds only the id and label given to the constructor; neither is checked.
	 */
	private String label		= null;
	private int streamId		= 0;

	public AvStream(int streamId, String label) {
		this.label = label;
		this.streamId = streamId;
	}

	/**
	 * Returns the stream id for this A/V Stream.
	 *
	 * @return the id of this stream
	 */
	public int getStreamId() {
		return streamId;
	}

	/*
	* Returns the label for this A/V stream.
	*
	* @return the label for this A/V stream
	*/
	public String getLabel() {
		return label;
	}

	public String toString() {
		return new StringBuffer()
				.append("AVStream ").append(streamId).append("[").append(label).append("]")
				.toString();
	}
}
