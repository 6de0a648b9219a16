/*
 * Subtitle stream identified by index and name, built on the shared stream base.
 */
package com.draratro.spe.bdj.media;

public class SubtitleTrack extends AVStream {
	
	public SubtitleTrack(final int index, final String name) {
		super(index,name);
	}
	
	
}
