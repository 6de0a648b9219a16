package com.draratro.spe.bdj.media;

/**
 * The Class SubtitleStream.
 */
public final class SubtitleStream extends AVStream {

	/**
	 * Instantiates a new subtitle stream.
	 * 
	 * @param id the id
	 * @param label the label
	 */
	public SubtitleStream(int id, String label) {
		// Only passes the id and label to AVStream.
		super(id, label);
	}
    
}
