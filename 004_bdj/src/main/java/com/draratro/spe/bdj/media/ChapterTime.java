package com.draratro.spe.bdj.media;

/**
 * A point in the feature (chapter start or bookmark), in nanoseconds.
 */
public class ChapterTime
{
    private long time;

    public ChapterTime(long time)
    {
        // FeaturePlayer gives seconds × 1e9: 90 s is 90 000 000 000.
        this.time = time;
    }

    public long getTime()
    {
        return time;
    }
}
