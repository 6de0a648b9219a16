/*
 * Adds nothing to AvStream; it only passes the stream number and language code up.
 */
package com.draratro.spe.bdj.media;

public class MediaTrack extends AvStream {

	public MediaTrack(int streamNumber, String languageCode) {
		super(streamNumber, languageCode);
	}

}
