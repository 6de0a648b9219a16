package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.ChapterSelector;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Resource;

import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;
import javax.tv.xlet.XletContext;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;
import org.davic.net.InvalidLocatorException;

public class AngleVideo extends BDJVideoPlayer implements AngleChangeListener {
	
	
    public static boolean angleEnabled = false;
    private String returnPlaylist = null;
    
    BDJVideoPlayer parentVideo = null;
    
    /**
     * Calls super to construct a BDJVideoPlayer
     *
     * @param playlistLocator
     *        Used internally to locate a playlist
     * @param soundInfoDirectoryName
     *        Optional sound FX directory name
     * @param ctx
     *        Xlet Context
     * @exception  javax.media.NoPlayerException
     *        if a player cannot be provided for the Xlet.
     * @exception  java.io.IOException
     *        if there was an IO error
     */
    public AngleVideo(String playlistLocator, String soundInfoDirectoryName, XletContext ctx) throws InvalidLocatorException, NoPlayerException, IOException {
        super(playlistLocator, soundInfoDirectoryName, ctx);
    }

    /**
     * Calls super to construct a BDJVideoPlayer
     *
     * @param playlistLocator
     *        locator
     * @param ctx
     *        Xlet Context
     * @exception  javax.media.NoPlayerException
     *        if a player cannot be provided for the Xlet.
     * @exception  java.io.IOException
     *        if there was an IO error
     */
    public AngleVideo(String playlistLocator, XletContext ctx) throws InvalidLocatorException, NoPlayerException, IOException {
        super(playlistLocator, ctx);
    }

    public void setReturnPlaylist(String name) {
        returnPlaylist  = name;
    }
    
    
    public void setParentVideo(BDJVideoPlayer parent) {
    	parentVideo = parent;
    }
    
    
    /**
     * Selects the subtitle stream named after the parent video's subtitle
     * prefix, "ANG" and the current angle.
     */
    private void matchAngleSubtitles() {
    	
    	// Any failure, including a null parent video or subtitle stream, is swallowed so event
    	// handling goes on.
    	try {
	    	int currentAngle = getCurrentAngle();
	    	BDJVideoPlayer pvideo = parentVideo;
	    	
	    	// The prefix is the first three characters of the parent's subtitle stream name; a
	    	// shorter name throws and the catch below leaves the subtitles unchanged.
	    	String mainVideoSubName = pvideo.getSubtitleStream().getName();
	    	// trim to the first 3 characters
	    	mainVideoSubName = mainVideoSubName.substring(0, 3);
	    	SubtitleTrack[] sst = getSubtitleStreams();
	    	DebugLog.log("AngleVideo: Number of Subtitles "+sst.length);
	    	
	    	DebugLog.log("AngleVideo: Matching to: "+mainVideoSubName+"ANG"+currentAngle);
	    	boolean foundMatch = false;
	    	for ( int x = 0; x < sst.length; x++ ) {
	    		// The wanted name is prefix + "ANG" + angle, e.g. prefix "ENG" at angle 2 matches
	    		// "ENGANG2"; the first match wins.
	    		if ( sst[x].getName().equals(mainVideoSubName+"ANG"+currentAngle)) {
	    			DebugLog.log("AngleVideo: Set Subs "+x);
	    			applySubtitleStream(x);
		    		// The angle's subtitles are shown only when the parent video has subtitling
		    		// on.
		    		if ( pvideo.isSubtitlingOn() ) {
		    			applySubtitlesDisplay(true);
		    		}
		    		else {
		    			applySubtitlesDisplay(false);
		    		}
		    		foundMatch = true;
	    			break;
	    		}
	    	}
	    	// With no matching stream, subtitles are hidden rather than left on a stream for
	    	// another angle.
	    	if ( !foundMatch ) {
	    		DebugLog.log("AngleVideo: no matching subtitles found");
	    		applySubtitlesDisplay(false);
	    	}

    	}
    	catch ( Exception e ) {
    		
    	}
    	
    	
    }

    /**
     * Selects the subtitle stream named after the parent video's subtitle
     * prefix, "ANG" and the given angle.
     */
    public void matchSubtitleToAngle(int angle) {

    	
    	// Same matching as on start, but for an angle given by the caller instead of the player's
    	// current one.
    	try {
	    	int currentAngle = angle;
	    	BDJVideoPlayer pvideo = parentVideo;
	    	
	    	String mainVideoSubName = pvideo.getSubtitleStream().getName();
	    	// trim to the first 3 characters
	    	mainVideoSubName = mainVideoSubName.substring(0, 3);
	    	SubtitleTrack[] sst = getSubtitleStreams();
	    	DebugLog.log("AngleVideo: Number of Subtitles "+sst.length);
	    	
	    	DebugLog.log("AngleVideo: Matching to: "+mainVideoSubName+"ANG"+currentAngle);
	    	boolean foundMatch = false;
	    	for ( int x = 0; x < sst.length; x++ ) {
	    		if ( sst[x].getName().equals(mainVideoSubName+"ANG"+currentAngle)) {
	    			DebugLog.log("AngleVideo: Set Subs "+x);
	    			applySubtitleStream(x);
		    		if ( pvideo.isSubtitlingOn() ) {
		    			applySubtitlesDisplay(true);
		    		}
		    		else {
		    			applySubtitlesDisplay(false);
		    		}
		    		foundMatch = true;
	    			break;
	    		}
	    	}
	    	if ( !foundMatch ) {
	    		DebugLog.log("AngleVideo: no matching subtitles found");
	    		applySubtitlesDisplay(false);
	    	}

    	}
    	catch ( Exception e ) {
    		
    	}
    	
    	
    }
    


    public void controllerUpdate(ControllerEvent evt) {
        // The menu is looked up on every event and assumed to be a ChapterSelector; a missing
        // resource makes the StartEvent and EndOfMediaEvent paths throw.
        ChapterSelector  chapterMenu = (ChapterSelector) Resource.get("MenuAngleChangeController");
        
        if (evt instanceof StartEvent) {
            super.controllerUpdate(evt); // current video, streams and polling, as for every video
            // Subtitle matching needs the parent video's subtitle name, so it is skipped when no
            // parent was set.
            if ( parentVideo != null ) {
            	matchAngleSubtitles();
            }
            
            // Show the angle menu if it is not visible yet
            if (!chapterMenu.isOpen()) {
                chapterMenu.bindPlayer(this);
                chapterMenu.open(0).activate(0);
            }
            
        }
        else
            if (evt instanceof EndOfMediaEvent) {
                // The base class sees the end-of-media event before playback moves on.
                super.controllerUpdate(evt);
                DebugLog.log("End of Media, Special Feature");
                // With a return playlist, that video plays next; otherwise the screen is cleared,
                // the menu closed and the main feature resumed.
                if (returnPlaylist != null) {
                    VideoManager.getVideo(returnPlaylist).play();
                }
                else {
                    Display.fillScreen(Display.clearColor);
                    chapterMenu.close(99);
                    BDJApp.getInstance().getPatcher().reset();
                    
                    
                }
            }
            else {
                // Every other event goes to the base class as well.
                super.controllerUpdate(evt);
            }
    }

    public void angleChange(AngleChangeEvent evt) {
        // Angle changes are not handled here.
    }

}
