package com.draratro.spe.bdj.media;

/**
 * Objects of this class are wrappers around longs.
 */
public final class TimeValue {
    private long time;

    /**
     * Instantiates a new time value.
     * 
     * @param val The time in milliseconds
     */
    public TimeValue(long val) {
        // Negative times are clamped to 0, so getTime() never returns a negative value.
        if (val < 0) {
            val = 0;
        }
        time = val;
    }

    /**
     * Return the value in milliseconds.
     * 
     * @return the time
     */
    public final long getTime() {
        return time;
    }
}
