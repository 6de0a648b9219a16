package com.draratro.spe.bdj.media;

/**
 * Callbacks for polled playback; onTick receives the timecode read from the player registers.
 */
public interface PollListener {
	public void onPollStart();     // the poll loop is starting
	public void onTick(long ticks); // reports the current psrTimecode
	public void onClipEnd(); // an End of clip has been reached
}
