package com.draratro.spe.bdj.net;

/**
 * This interface represents a network session.
 */
public interface NetworkSession {
    
    /**
     * Checks whether the session is ready
     * to do handshake and other communcation.
     * @return true if ready for communication, else false
     */
    public boolean isReady();
    
    
    /**
     * The unit of the elapsed time is not fixed by this interface.
     */
    public long getElapsedTime();
    
    public long getTotalBytes() ;
    
    /**
     * This toggles whether the session keeps running and can stop a transfer in progress.
     */
    public void setRunning(boolean running);
    
    public void setVerbose(boolean verbose) ;
    
    public boolean isFinished();

}
