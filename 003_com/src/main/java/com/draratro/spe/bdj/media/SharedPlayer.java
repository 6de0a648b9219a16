package com.draratro.spe.bdj.media;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.Time;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.net.BDLocator;

import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;

/**
 * A single player shared by the videos, forwarding its events to the current video.
 */
public final class SharedPlayer implements ControllerListener, PlaybackListener, MediaSelectListener {

	/** The instance. */
	static SharedPlayer instance = null;  // This is a singleton.
	
	/** The player. */
	private Player player;
	
   	/** The video. */
	private VideoPlayer video;           // the videoplayer for which this is video's player.
    
    /** The playlist locator. */
    private BDLocator playlistLocator;          // the locator of the video being played.
    
    /** The play list change control. */
    private PlayListChangeControl playListChangeControl;
    
    /** The playback control. */
    private PlaybackControl playbackControl;

    
    /** The restart pending. */
    private boolean restartPending = false;
    
    /** The prefetching. */
    private boolean prefetching = false;
	
	/**
	 * Instantiates a new shared player.
	 */
	private SharedPlayer() {
	}
	
	/**
	 * Getinstance.
	 * 
	 * @return the shared player
	 */
	// Singleton implementation.
	public static SharedPlayer getInstance() {
		// This lazy creation is unsynchronized; two first callers on different threads could each
		// build an instance.
		if (instance == null) {
			instance = new SharedPlayer();
		}
		return instance;
	}
	
	  
	/**
	 * Register the player to receive listener events.
	 */
	private void registerListeners() {
		// Both registrations make this class the single receiver; it forwards the events to
		// whichever video is current.
		player.addControllerListener(this);
		getPlaybackControl().addPlaybackControlListener(this);
	}
	
	
	/**
	 * Recreate player.
	 * 
	 * @param locator the locator
	 * 
	 * @return true, if successful
	 */
	private boolean recreatePlayer(BDLocator locator) {
		boolean result=false;
		try { 
			DebugLog.log("Recreating player:" + locator.toExternalForm());
			// The old player is dropped and the video is cleared before creating the new one, so a
			// failed creation leaves both null and returns false.
			player = null;
			video.setPlayer(null);
			player = Manager.createPlayer(new MediaLocator(locator.toExternalForm()));
			video.setPlayer(player);
			registerListeners();
			
			// The flag must be set before prefetch(), because PrefetchCompleteEvent can arrive at
			// any time after the call and is acted on only while the flag is set.
			prefetching = true;
			// Starting happens in controllerUpdate on PrefetchCompleteEvent, after the stored time
			// code is applied.
			player.prefetch(); // Now prefetch the player without starting. PrefetchCompleteEvent will be sent!
			// True means only that prefetch() was requested without throwing; playback has not
			// started yet.
			result = true;
		} catch (Throwable x) {
   			// Throwable is caught so that even a platform Error during creation is logged instead
   			// of reaching initialize.
   			DebugLog.log("VideoPlayer.recreatePlayer error:" + x.toString());
		}
		return result;
	}
	
	
	/**
	 * Change the player to a new playlist through its PlayListChangeControl.
	 * 
	 * @param locator the locator
	 */
	private void changePlaylist(BDLocator locator) {
    	try {
            // A failure here is only logged; the caller still goes on to restart the player on
            // whatever playlist it already holds.
            getPlayListChangeControl().selectPlayList(locator);
       	} catch( Throwable t){
       		DebugLog.log("VideoPlayer.changePlaylist error:" + t.toString());
       	}
	}

  	/**
 	 * Initialize.
 	 * 
 	 * @param currentVideo the current video
 	 */
	public synchronized void initialize(VideoPlayer currentVideo) {
		try {
			// The previous video stops polling and detaches before the new one takes over the
			// shared player.
			if (video != null) {
				video.stopPoll();
				video.detach();
			}
	   		video  = currentVideo;
	   		playlistLocator = currentVideo.getLocator();
	   	  	// currentVideo is dereferenced above, so a null video throws NullPointerException
	   	  	// there; it is caught and logged below.
	   	  	if (currentVideo == null || playlistLocator == null || currentVideo.getXletContext() == null) {
	   	  		throw new IllegalArgumentException("VideoPlayer.initialize called with illegal arguments");
	   	  	}

	   	  	// Only the first initialize builds a player; later videos reuse it and switch playlist
	   	  	// on the restart StopEvent.
	   	  	if (player == null) {
	   	  		recreatePlayer(playlistLocator);
	   	  	}else {
	   	  		DebugLog.logLevel(DebugLevel.NOTICE, "Player exists.. Calling stop");
	   	  		// Stop the player; it is restarted on the StopEvent.
	   	  		restartPending = true;
	   	  		player.stop();
	   	  	}
        
		} catch (Throwable t) {
			DebugLog.log("VideoPlayer.initialize error:" + t.toString());
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.media.ControllerListener#controllerUpdate(javax.media.ControllerEvent)
	 */
	public final void controllerUpdate(ControllerEvent event) {
		try {
		    // Only a StopEvent that follows an initialize() on an existing player switches
		    // playlists; other stops pass straight to the video.
		    if (restartPending && event instanceof javax.media.StopEvent) {
		    	// Cleared before anything else, so a later StopEvent, even one raised while
		    	// switching, goes to the video instead of restarting again.
		    	restartPending = false;
	    		DebugLog.log("Received Stop event: Will restart...");
	    		DebugLog.log("videoPlayer: _currentPlaylist = " + playlistLocator);
				// reinitialize the videoplayer with the correct player/playlist. 
				changePlaylist(playlistLocator);
				// The new video from initialize receives the player only here, since the stop
				// branch there does not hand it over.
				video.setPlayer(player);
						
				// javax.media.Time(long) takes nanoseconds, so a time code of 2000000000 seeks to
				// 2.0 s.
				long position = video.getTimeCode();
				DebugLog.log("Received StopEvent: Will start at :" + position);
				// A time code of 0 or less starts from the playlist beginning without seeking.
				if (position > 0) {
					Time t = new Time(position);
					player.setMediaTime(t);
				}
				player.start();
				// The restart StopEvent is consumed here and never reaches the video; the
				// PrefetchCompleteEvent below is still forwarded.
				return;
			} else if (prefetching && event instanceof PrefetchCompleteEvent) {
				// Cleared first so only the first PrefetchCompleteEvent after recreatePlayer
				// starts playback; later ones are just forwarded.
				prefetching = false;
				long position = video.getTimeCode();
				DebugLog.log("Received PrefetchCompleteEvent: Will start at :" + position);
				// Same rule as the restart path: 0 or less plays from the start.
				if (position > 0) {
					Time t = new Time(position);
					player.setMediaTime(t);
				}
				player.start();
			}
		    
		    // Every other event is forwarded to the current video; a failure is logged and never
		    // propagates to the player.
		    video.controllerUpdate(event);
        
		} catch (Throwable t) {
			DebugLog.log("VideoPlayer.controllerUpdate:" + t.toString());
			DebugLog.logThrowable(t);
		}
	}

	
	/* (non-Javadoc)
	 * @see org.bluray.media.PlaybackListener#playItemReached(org.bluray.media.PlaybackPlayItemEvent)
	 */
	public final void playItemReached(PlaybackPlayItemEvent event) {
		try {
			// A failure in the video's handler is logged and kept from the caller.
			video.playItemReached(event);
		} catch (Throwable t) {
			DebugLog.log("VideoPlayer.playItemReached:" + t.toString());
		}
	}

	/* (non-Javadoc)
	 * @see org.bluray.media.PlaybackListener#markReached(org.bluray.media.PlaybackMarkEvent)
	 */
	public final void markReached(PlaybackMarkEvent event) {
		try {
			video.markReached(event);
		} catch (Throwable t) {
			DebugLog.log("VideoPlayer.markReached:" + t.toString());
		}
	}

	/**
	 * Selection complete.
	 * 
	 * @param event the event
	 */
	public final void selectionComplete(MediaSelectEvent event) {
	}

    /** The playback control class. */
    static Class playbackControlClass;
    
	/**
 	 * Returns the PlaybackControl. Needed to get notified of Marks and PlayItem changes.
 	 * 
 	 * @return the playback control
 	 */
    private synchronized PlaybackControl getPlaybackControl() {
        // The control is cached for the first player it finds. After recreatePlayer, a cached
        // control still refers to the earlier player.
        if (playbackControl == null) {
            try {
                // The Class object is cached in a static field, so the reflective lookup runs once
                // for all instances.
                Class controlClass = playbackControlClass;
                if (controlClass == null) {
                    try {
                        controlClass = Class.forName("org.bluray.media.PlaybackControl");
                    } catch (ClassNotFoundException e) {
                        // Turned into an Error so it falls through to the Throwable catch below,
                        // which logs it and leaves the control null.
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    playbackControlClass = controlClass;
                }
                // A lookup failure is logged and leaves the control null, so the next call
                // retries.
                playbackControl = (PlaybackControl) player.getControl(controlClass.getName());
            } catch (Throwable t) {
                DebugLog.log("BDJVideo.getPlayBackControl:" + t.toString());
            }
        }
        return playbackControl;
    }
 
    /** The play list change control class. */
    static Class playListChangeControlClass;

	/**
	 * Private methods
	 * 
	 * Returns the PlayListChangeControl Used to change the current playlist. i.e. to another Feature Clip or an Extra Clip
	 * 
	 * @return the play list change control
	 */
	private synchronized PlayListChangeControl getPlayListChangeControl() {
        // This control is cached the same way as the PlaybackControl, and a null result is retried
        // on the next call.
        if (playListChangeControl == null) {
            try {
                Class controlClass = playListChangeControlClass;
                if (controlClass == null) {
                    try {
                        controlClass = Class.forName("org.bluray.media.PlayListChangeControl");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    playListChangeControlClass = controlClass;
                }
                // Looked up on the current player; like the playback control, it stays tied to the
                // first player it was found on.
                playListChangeControl = (PlayListChangeControl) player.getControl(controlClass.getName());
            } catch (Throwable t) {
                DebugLog.logLevel(DebugLevel.ERROR, "BDJVideo.PlayListChangeControl:" + t.toString());
            }
        }
        return playListChangeControl;
    }

}
