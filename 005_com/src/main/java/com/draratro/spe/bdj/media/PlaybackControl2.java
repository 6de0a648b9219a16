package com.draratro.spe.bdj.media;

/**
 *  Interface implemented by players (classes that can be controlled through playing, stopping,
 *  etc.).
 */
public interface PlaybackControl2
{
	/** Starts playback. */
	void start();

	/** Sets the in and out point of a player resource. */
	void setRange(long m, long l);

	/** Stops playback. */
	void stop();
}
