package com.draratro.spe.bdj.media;

/**
 * One bookmark: a media time in nanoseconds.
 */
public class Bookmark
{
	private long time;

	public Bookmark(long time)
	{
		this.time = time;
	}

	public long getTime()
	{
		return time;
	}

	/**
	 * All three getters return the same stored value, and none of them converts units.
	 */
	public long getTimecode()
	{
		return time;
	}

	public long getPosition()
	{
		return time;
	}
}
