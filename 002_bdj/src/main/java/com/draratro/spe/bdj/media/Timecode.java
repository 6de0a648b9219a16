/*
 * Wraps a nanosecond count, raising negative values to 0, and formats it as HH:MM:SS. For example,
 * 3,725,000,000,000 ns is 3725 s, shown as 01:02:05.
 */
package com.draratro.spe.bdj.media;

/**
 * Timecode class that stores nanoseconds and format a timecode string
 */
public class Timecode {

	private long nanos;

	public Timecode(long nanos) {
		if (nanos < 0) {
			nanos = 0;
		}
		this.nanos = nanos;
	}

	public long getNanos() {
		return this.nanos;
	}

	public String format() {
		String result = "";
		long seconds = nanos / 1000000000;
		// Hours wrap at 60, so 61 hours shows as 01.
		int hour = (int) ((seconds / 3600) % 60);
		int min = (int) ((seconds / 60) % 60);
		int sec = (int) ((seconds) % 60);

		result += (hour / 10) + "" + (hour % 10) + ":" + (min / 10) + ""
				+ (min % 10) + ":" + (sec / 10) + "" + (sec % 10);

		return result;

	}
}
