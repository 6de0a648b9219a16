package com.draratro.spe.bdj.patching.fox.titles;

/**
 * Watches title changes for the resume dialog. Nothing is kept between titles in this disc, so
 * reset has nothing to clear.
 */
public class TitleMonitor
{
    private static TitleMonitor instance;

    /**
     * Created lazily and synchronized so all callers share one monitor.
     */
    public static synchronized TitleMonitor getInstance()
    {
        if (instance == null)
            instance = new TitleMonitor();
        return instance;
    }

    /**
     * Calling it has no effect.
     */
    public void reset()
    {
    }
}
