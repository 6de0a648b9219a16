package com.draratro.spe.bdj.media;

/**
 * Reports the played share of the feature (media time / duration) to a rate listener four times
 * a second until stopped.
 */
public class PlaybackMonitor implements Runnable
{
    private MediaItem player;
    private double duration = 1;
    private RateListener listener = null;
    /**
     * Volatile, so a stop() from another thread ends the loop within one 250 ms sleep.
     */
    private volatile boolean running = true;

    public PlaybackMonitor(MediaItem player)
    {
        this.player = player;
    }

    /** The duration in seconds. */
    public void setDuration(double seconds)
    {
        // Zero or negative durations become 1, so run() never divides by zero.
        duration = seconds > 0 ? seconds : 1;
    }

    public void setRateListener(RateListener listener)
    {
        this.listener = listener;
    }

    public void stop()
    {
        running = false;
    }

    public void run()
    {
        while (running)
        {
            if (listener != null)
            {
                // Nanoseconds to seconds, then the share of the duration. For example, 30 s into a
                // 120 s feature gives 0.25. The result is clamped to 0..1.
                double played = player.getMediaTime().getNanoseconds() / 1.0E9 / duration;
                listener.setRate(Math.max(0, Math.min(1, played)));
            }
            // An interrupt only cuts the sleep short. The loop ends only through stop().
            try
            {
                Thread.sleep(250);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
