/*
 * Starts the video registered under "Feature", logging and swallowing any exception so that a
 * missing or failing video does not reach the caller.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.VideoManager;

public final class MenuVideoPlayer
{
    public final void playMenuVideo()
    {
        try
        {
            VideoManager.getVideo( "Feature" ).play();
        }
        catch ( Exception e )
        {
            DebugLog.log( "Could not start Menu Video " + e );
        }
    }
}
