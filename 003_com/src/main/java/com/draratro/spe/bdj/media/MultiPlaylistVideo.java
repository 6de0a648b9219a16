package com.draratro.spe.bdj.media;

import java.io.IOException;

import javax.media.NoPlayerException;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

import com.draratro.spe.bdj.DebugLog;

/**
 * This class is used to support Videos that can reside in different Playlists depending on the context.
 * Here we thus have one Xlet context, but multiple Playlists/Locators.
 * The version is an index value into the playlist array
 */
public class MultiPlaylistVideo extends VideoPlayer {
    private String[] playlists;
    private int version = 0;
    
    /**
     * Instantiates a new multi playlist video.
     * 
     * @param currentClip the current clip
     * @param currentPlaylists the current playlists
     * @param currentXletContext the current xlet context
     * 
     * @throws InvalidLocatorException the invalid locator exception
     * @throws NoPlayerException the no player exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public MultiPlaylistVideo(String currentClip, String[] currentPlaylists, XletContext currentXletContext)
            throws InvalidLocatorException, NoPlayerException, IOException {
        // An empty array throws ArrayIndexOutOfBoundsException here.
        super(currentClip, currentPlaylists[0], // use first as default
                currentXletContext);
        playlists = currentPlaylists;
    }
    
    /**
     * used to build the locatorBase.
     * 
     * @return the current base locator url
     */
    public final String getLocatorBase() {
        DebugLog.log("MultiBDJVideo.getPlaylistBDLocatorURL " + version);
        // The current version chooses which playlist name goes into the locator.
        return "bd://PLAYLIST:" + playlists[version];
    }
    
    /**
     * Sets the version.
     * 
     * @param v the new version
     */
    public synchronized void setVersion(int v) throws IllegalArgumentException {
        // Same version: no reacquire is marked.
        if (v == version) {
            return;
        }
        
        // Negative values pass this check, and getLocatorBase would then throw
        // ArrayIndexOutOfBoundsException.
        if (v < playlists.length) {
            version = v;
            // The new playlist is reacquired later, not switched here.
            markNeedsAcquire();
        } else {
            throw new IllegalArgumentException(
                    "MultiBDJVideo.setVersion: version is greater than the number of Playlists defined.");
        }
    }
    
    /**
     * Gets the version.
     * 
     * @return the version
     */
    public final int getVersion() {
        return version;
    }
}
