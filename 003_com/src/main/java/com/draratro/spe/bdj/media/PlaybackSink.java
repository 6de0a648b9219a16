package com.draratro.spe.bdj.media;

/**
 * An interface for objects which accept playback commands.
 * 
 */
public interface PlaybackSink {
    /**
     * Start.
     */
    public void start();
    
    /**
     * Seek.
     * 
     * @param time the time
     */
    public void seek(long time);
    
    /**
     * End.
     */
    public void end();
}
