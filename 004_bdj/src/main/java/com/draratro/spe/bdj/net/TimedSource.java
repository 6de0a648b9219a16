package com.draratro.spe.bdj.net;

/**
 * A media source whose playback can be switched on and off, looped and queried for position,
 * length and completion.
 */
public interface TimedSource
{
	/**
	 * @return <code>true</code> if playback in progress,
	 * <code>false</code> otherwise.
	 */
	public boolean isEnabled();

	/**
	 * @return The media position
	 */
	public long getPosition();

	/**
	 * @return The media duration
	 */
	public long getLength();

	/**
	 * Controls playback
	 * @param enable <code>true</code> to turn on playback,
	 * <code>false</code> to turn off playback.
	 */
	public void setEnabled( boolean enable );

	/**
	 * @param loop Set to <code>true</code> to turn on looping mode,
	 * <code>false</code> to turn off looping mode.
	 */
	public void setLooping( boolean loop );

	/**
	 * @return <code>true</code> if playback has been completed,
	 * <code>false</code> otherwise.
	 */
	public boolean isComplete();
}
