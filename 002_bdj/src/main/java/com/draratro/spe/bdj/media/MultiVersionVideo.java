package com.draratro.spe.bdj.media;

import java.io.IOException;

import javax.media.NoPlayerException;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

import com.draratro.spe.bdj.DebugLog;

public class MultiVersionVideo extends BDJVideoPlayer {

	private String[] playlistNames; //Array of playlist names ordered by version number
	private int version = 0; //The default version is 0.

    /**
     * Calls super to construct a BDJVideoPlayer
     *
     * @param playlistNames
     *        Titles of alternate playlists
     * @param ctx
     *        Xlet Context
     * @exception  javax.media.NoPlayerException
     *        if a player cannot be provided for the Xlet.
     * @exception  java.io.IOException
     *        if there was an IO error
     */
   public MultiVersionVideo(String[] playlistNames, XletContext ctx)
         throws InvalidLocatorException, NoPlayerException, IOException {
      // Starts on the first playlist; an empty array throws here.
      super(playlistNames[0], ctx);
      this.playlistNames = playlistNames;
	}
    
    public MultiVersionVideo( String playlistLocator, String[] playlistNames, XletContext ctx)
	      throws InvalidLocatorException, NoPlayerException, IOException {
       super(playlistLocator, playlistNames[0], ctx);
		this.playlistNames = playlistNames;
	}

   public String getPlaylistBase() {
         DebugLog.log("MultiBDJVideo.getPlaylistBDLocatorURL "+version);
         return "bd://PLAYLIST:"+playlistNames[version];
	}
	
   public synchronized void setVersion(int newVersion) throws IllegalArgumentException {
      if (newVersion == version) {
			return;
		}
      // Negative versions pass this check and fail only when the locator is built.
      if (newVersion < playlistNames.length) {
			// Switch to the new version and mark the current player stale
			version = newVersion;
         // The new version takes effect the next time a player is made; nothing restarts here.
         markPlayerStale();
		}
		else {
         throw new IllegalArgumentException("MultiBDJVideo.setVersion: version is greater than the number of Playlists defined.");
		}			
	}

	public int getVersion() {
		return version;
	}
	
	public int getVersionCount() {
		return playlistNames.length;
	}
}
