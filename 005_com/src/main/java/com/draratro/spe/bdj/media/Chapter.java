package com.draratro.spe.bdj.media;

/**
 * A chapter start as hours, minutes, seconds and frames.
 */
public class Chapter
{
	/**
	 * Values are stored exactly as given, with no range check or carry between fields.
	 */
	private int hours;
	private int minutes;
	private int seconds;
	private int frame;

	public Chapter(int hours, int minutes, int seconds, int frame)
	{
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.frame = frame;
	}

	public int getHours()
	{
		return hours;
	}

	public int getMinutes()
	{
		return minutes;
	}

	public int getSeconds()
	{
		return seconds;
	}

	public int getFrame()
	{
		return frame;
	}
}
