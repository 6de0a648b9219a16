/*
 * Runs one BDLiveClient call on its own thread: MODE_READ downloads content, and any other mode
 * checks the player profile. Callers poll isFinished, then read getResult, which holds the
 * client's return code, or 2 if the call threw.
 */
package com.draratro.spe.bdj.net;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.net.protocol.BDLiveClient;

public class ConnectionThread extends Thread
{
    public final static int MODE_CONNECT = 0;
    public final static int MODE_READ = 1;

    BDLiveClient protocol;
    int result = 4;
    int mode = 0;
    
    private boolean finished = false;
    
    public ConnectionThread(BDLiveClient client, int mode)
    { 
    	this.mode = mode;
        this.protocol = client;        
        reset();
    }
    
    public synchronized void reset()
    {
    	finished = false;
    }

    public void run()
    {

    	// While the call runs, result reads 9; before run starts it reads 4.
    	result = 9;
    	try
    	{
    		if (mode == MODE_READ)
    			result = protocol.downloadBDLiveContent();
    		else
    			result = protocol.checkPlayerProfile();
    	}
    	catch(Throwable e) // Thread must catch all
    	{
    	    DebugLog.log("ConnectionThread: " + e);
    	    result = 2;
    	}
        finished = true;
    }

    public synchronized boolean isFinished()
    {
        return finished;
    }
    
    public int getResult()
    {
        return result;
    }
}
