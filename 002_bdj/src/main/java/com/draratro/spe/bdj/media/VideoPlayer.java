package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;

import javax.media.Clock;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.StopEvent;
import javax.media.Time;
import javax.tv.media.MediaSelectControl;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.media.AngleControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.net.BDLocator;
import org.dvb.media.SubtitlingEventControl;

/**
 * Singleton for controlling video playback.
 * A player's life-cycle consists of three phases:<br>
 * 1) initialize a video<br>
 * 2) play a video<br>
 * 3) release resources<br>
 * 
 * A video is initialized by calling VideoPlayer.initialize().<br>
 * After successful initialization a video is ready to be played.
 * <br>
 * To free resources, release() is called before 
 * recreating a player or exiting the Xlet.
 * <br>
 */
public class VideoPlayer implements ControllerListener, PlaybackListener, MediaSelectListener {

   /** singleton instance */
   static VideoPlayer instance;
	
   /** dedicated player */
   private Player _player;
   
   /** Current video associated with player */
   private BDJVideoPlayer _video;

   /** The current playlist */
   private BDLocator _currentPlaylist;
	
   /** a reference to the player's PlayListChangeControl */
   private PlayListChangeControl _playListChangeControl;

   /** a reference to the player's PlaybackControl */
   private PlaybackControl _playbackControl;
	
   /** a reference to the player's SubtitlingEventControl */
   private SubtitlingEventControl _subtitlingEventControl;

   /** a reference to the player's AngleControl */
   private AngleControl _angleControl;

   /** a reference to the player's MediaSelectControl */
   private MediaSelectControl _mediaSelectControl;
	
   /** signals restart to controllerUpdate */
   private boolean _restartPending = false;

   /** signals start after prefetch to controllerUpdate */
   private boolean _prefetchPending = false;
	
   private VideoPlayer() {	
   }
	
   /**
     * Returns an instance of VideoPlayer 
	 * @return the player instance
	 */
   public static VideoPlayer getInstance() {
      if (instance == null) {
         instance = new VideoPlayer();
			}
	    return instance;
    }
	
	/**
	 * Should be called before recreating a player.
	 */
   public void release() {
      removeListeners();
   }
	
   /**
	 * Returns the video currently associated with the player
	 * @return the video associated with the player
	 */
   public BDJVideoPlayer getVideo() {
      return _video;
   }
	
   /**
     * waits until player reaches given state
	 * @param state the state to wait for
     */
   private void waitForState(final int state) {
      int timeout = 0;
      
      // Polls every 50 ms and gives up after about 100 polls (roughly 5 seconds), logging the
      // timeout instead of throwing.
      while (_player.getState() != state) {
         try {
            Thread.sleep(50);
            if (timeout++ == 100) {
               DebugLog.log("TIMEOUT: Player did not reach the following state: " + stateName(state));
               break;
            }
					}
				catch (InterruptedException ex) {
               // An interrupt does not end the wait; the loop keeps polling.
               DebugLog.log("InterruptedException: " + ex.toString());
			}
		}
	}
	
	/**
	 * Returns a human-readable name for the given state
	 * @param state the player state
     * @return the name of the state
	 */
   private static String stateName(final int state) {
		// The numbers match the javax.media.Controller state constants.
		switch(state) {
         case 100: return "Unrealized";
         case 200: return "Realizing";
         case 300: return "Realized";
         case 400: return "Prefetching";
         case 500: return "Prefetched";
         case 600: return "Started";
         default: return "Unknown_State:" + state;
		}
	}
	
   /**
	 * Finds a Java TV player that is running in the same VM as the Xlet.
	 * Returns the last Player among the content handlers of the current
	 * service context, or null if there is none.
	 *
	 * @param ctx the Xlet context 
	 * @return the found player or null if no player was found
	 */
   private Player findBackgroundPlayer(XletContext ctx) {
      Player player = null;
      try {
         ServiceContentHandler[] handlers = ServiceContextFactory.getInstance().getServiceContext(ctx).getServiceContentHandlers();
			if (handlers.length > 0) {
            int i;
            // Keeps the last Player found among the handlers, not the first.
            for (i = 0; i < handlers.length; i++) {
               if (handlers[i] instanceof Player) {
                  player = (Player)handlers[i];
					}	
            }
			}
      }
      catch (Throwable t) {
         DebugLog.log("findBackgroundPlayer: Throwable"+t.toString());
		}
      return player;
	}
	
   /**
	 * Adds listeners
	 */
   private void addListeners() {
      _player.addControllerListener(this);
      this.getPlaybackControl().addPlaybackControlListener(this);
	}
	
   /**
	 * Removes all listeners
	 */
   private void removeListeners() {
      // Requires a player to exist; called before any player was created this throws.
      _player.removeControllerListener(this);
		
      if (_playbackControl != null) {
         _playbackControl.removePlaybackControlListener(this);
         // Controls are cleared so the getters fetch them again from the next player.
         _playbackControl = null;
		}
		
      if (_playListChangeControl != null) {
         _playListChangeControl = null;
		}
      _angleControl = null;
      _mediaSelectControl = null;
	}
	
   /**
	 * Returns the player used by the api
	 * @return the dedicated player
	 */
   public Player getPlayer() {
      return _player;
	}

   /**
     * Creates a new player for the given playlist and adds listeners.
	 * Should be called only after calling release(). 
	 * @return true if successful
     */
   public boolean recreatePlayer(BDLocator newPlaylist) {
		try {
         DebugLog.log("Recreating player:"+newPlaylist.toExternalForm()); 

         // The video's player reference is cleared before creation so a failure does not leave it
         // pointing at the old player.
         _player = null;
         _video.setPlayer(null);
			_player = Manager.createPlayer(new MediaLocator(newPlaylist.toExternalForm())); 
			_video.setPlayer(_player);
			
         addListeners();
         // Set before prefetch() so the PrefetchCompleteEvent handler in controllerUpdate starts
         // playback.
         _prefetchPending = true;
         _player.prefetch();
			return true;
		}
      catch (Throwable t) {
         DebugLog.log("VideoPlayer.recreatePlayer error:"+t.toString()); 
		}
		return false;
	}
	
   /**
	 * Starts player playing a new playlist immediately
	 * @param newPlaylist the playlist
	 */
   public void changePlaylist(BDLocator newPlaylist) {
		try {
         getPlayListChangeControl().selectPlayList(newPlaylist);
		}
      catch (Throwable t) {
         DebugLog.log("VideoPlayer.changePlaylist error:"+t.toString());
		}
	}
	
	/**
	 * Initializes the player with the given Video.
	 * Free resources by calling release() before recreating a player by calling
	 * this method or exiting the Xlet. 
	 * If no player exists, one is created; otherwise the existing player is
	 * stopped and restarted on the new playlist when the StopEvent arrives.
	 * @param video the video
	 */
   public synchronized void initialize(BDJVideoPlayer video) {		
		try {
         // The previous video stops polling and lets go of the player before the new one is
         // attached.
         if (_video != null) {
            _video.stopPolling();
				// Release old player
            _video.detachPlayer();
			}
					
         _video = video;
         // buildLocator runs before the null check, so a null video throws there and only the
         // catch logs it.
         _currentPlaylist = _video.buildLocator();
			
         if (video == null || _currentPlaylist == null || video.getXletContext() == null) {
            throw new IllegalArgumentException("VideoPlayer.initialize called with illegal arguments");
				}
			
         if (_player == null) {
            recreatePlayer(_currentPlaylist);
         } else {
            DebugLog.logLevel(DebugLevel.WARNING, "Player exists.. Calling stop");
            // Listeners removed by release() are attached again so the StopEvent is received.
            if (_playbackControl == null) {
               addListeners();
            }
            // Playback of the new playlist happens in controllerUpdate once the StopEvent arrives,
            // not here.
            _restartPending = true;			
            ((Clock)_player).stop();
         }
		}
		catch (Throwable t) {
			DebugLog.log("VideoPlayer.initialize error:"+t.toString());
		}
	}
			
	/**
	 * Controller DIRECT method, not to be called by applications
	 * forwards all ControllerEvents to video object.
	 */
   public void controllerUpdate(ControllerEvent evt) {
		try {
			// A StopEvent seen while a restart is pending is consumed here and not forwarded to
			// the video.
			if (_restartPending && (evt instanceof StopEvent)) {
				// Player was stopped by initialize(), restart
				
				_restartPending = false;
				DebugLog.log("Received Stop event: Will restart...");
				DebugLog.log("videoPlayer: _currentPlaylist = "+_currentPlaylist);
				
				// The playlist is switched on the existing player instead of creating a new one.
				changePlaylist(_currentPlaylist);
				
				_video.setPlayer(_player);				
				
				long resumeTime = _video.getResumeTimecode();
				DebugLog.log("Received StopEvent: Will start at :"+resumeTime);
				
				// A resume time of zero or less starts from the beginning.
				if (resumeTime > 0) {
					((Clock)_player).setMediaTime(new Time(resumeTime));
				}
				
				_player.start();
				
			} else {
			
				// Both the prefetch start and the forwarding below happen for the same event; the
				// video always gets it.
				if (_prefetchPending && (evt instanceof PrefetchCompleteEvent)) {
					_prefetchPending = false;
					
					long resumeTime = _video.getResumeTimecode();
					DebugLog.log("Received PrefetchCompleteEvent: Will start at :"+resumeTime);
					
					if (resumeTime > 0) {
						((Clock)_player).setMediaTime(new Time(resumeTime));
					}
					
					_player.start();
					
				}
				_video.controllerUpdate(evt);
			}
		}
		catch (Throwable t) {
			DebugLog.log("VideoPlayer.controllerUpdate:"+t.toString());
			DebugLog.logException(t);
		}
	}
	
	/**
	 * PlaybackControl DIRECT method, not to be called from application
	 * @param evt the event
	 */
   public void playItemReached(PlaybackPlayItemEvent evt) {
		try {
		_video.onPlayItemChanged(evt);
		}
		catch (Throwable t) {
			DebugLog.log("VideoPlayer.playItemReached:"+t.toString());
		}
	}
	
	/**
	 * PlaybackControl DIRECT method, not to be called from application
	 * @param evt the event
	 */
   public void markReached(PlaybackMarkEvent evt) {
		try {
		_video.onPlaybackMark(evt);
		}
		catch (Throwable t) {
			DebugLog.log("VideoPlayer.markReached:"+t.toString());
		}
	}
	
	/**
	 * MediaSelectControl DIRECT method, not to be called from application
	 * @param evt the event
	 */
   public void selectionComplete(MediaSelectEvent evt) {
		try {
		_video.onMediaSelect(evt);
		}
		catch (Throwable t) {
			DebugLog.log("VideoPlayer.selectionComplete:"+t.toString());
		}
	}
	
   protected synchronized PlaybackControl getPlaybackControl() {
		try {
			if (_playbackControl == null) {
            // Fetched once per player and cached until removeListeners clears it.
            _playbackControl = (PlaybackControl) _player.getControl(PlaybackControl.class.getName());
			}
		}
		catch (Throwable t) {
			DebugLog.log("BDJVideo.getPlayBackControl:"+t.toString());
		}
		return _playbackControl;
	}
	
   protected synchronized PlayListChangeControl getPlayListChangeControl() {
		try {
			if (_playListChangeControl == null) {
            _playListChangeControl = (PlayListChangeControl) _player.getControl(PlayListChangeControl.class.getName());
			}
		}
		catch (Throwable t) {
			DebugLog.logLevel(DebugLevel.FATAL, "BDJVideo.PlayListChangeControl:"+t.toString());
		}
		return _playListChangeControl;
	}
	
   protected synchronized SubtitlingEventControl getSubtitlingEventControl() {
		try {
			if (_subtitlingEventControl == null) {
            _subtitlingEventControl = (SubtitlingEventControl) _player.getControl(SubtitlingEventControl.class.getName());
			}
		}
		catch (Throwable t) {
			DebugLog.logLevel(DebugLevel.FATAL, "BDJVideo.getSubtitleControl:"+t.toString());
		}
		return _subtitlingEventControl;
	}
	
   protected synchronized AngleControl getAngleControl() {
		try {
			if (_angleControl == null) {
            _angleControl = (AngleControl) _player.getControl(AngleControl.class.getName());
			}
		}
		catch (Throwable t) {
			DebugLog.logLevel(DebugLevel.FATAL, "BDJVideo.getAngleControl:"+t.toString());
		}
		return _angleControl;
	}
	
   protected synchronized MediaSelectControl getMediaSelectControl() {
		try {
			if (_mediaSelectControl == null) {
            _mediaSelectControl = (MediaSelectControl) _player.getControl(MediaSelectControl.class.getName());
			}
		}
		catch (Throwable t) {
			DebugLog.logLevel(DebugLevel.FATAL, "BDJVideo.getMediaSelectControl:"+t.toString());
		}
		return _mediaSelectControl;
	}
			
	/**
     * Attaches specified video to player
     * @param v the video
	 */
   public synchronized void attachVideo(BDJVideoPlayer v) {
         try {
           _video = v;
           _currentPlaylist = _video.buildLocator();
         }
         catch (Throwable t) {
           DebugLog.logException(t);
         } 
       }
	
}
