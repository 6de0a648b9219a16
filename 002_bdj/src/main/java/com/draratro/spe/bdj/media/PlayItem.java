/*
 * Audio/video stream entry that can carry a subtitle track as an overlay; hasOverlay reports
 * whether one was given.
 */
package com.draratro.spe.bdj.media;

public class PlayItem extends AVStream{
	private SubtitleTrack overlay = null;
	public PlayItem(int id,String label) {
		super(id,label);
	}
	public PlayItem(int id,String label, SubtitleTrack overlay) {
		super(id,label);
		this.overlay = overlay;
	}
	public boolean hasOverlay() {
		return (overlay != null);
	}
	public SubtitleTrack getOverlay() {
		return overlay;
	}
}
