/*
 * Keeps one platform Player for the active BdjVideo and drives it from the controller, playback
 * and title events that ActionManager delivers to this singleton. initialize picks one of three
 * paths: build a new player, reuse the one kept across a title jump, or stop it and restart when
 * the StopEvent arrives. Two flags carry work across asynchronous events: _prefetchPending lets
 * PrefetchCompleteEvent apply audio/subtitle settings, the resume time, the SD display layout and
 * a locked pause before start, and _restartPending does similar work after a stop.
 * prepareTitleJump queues the next video and sets reusePlayer; titleStarted then initializes that
 * video, while titleStopped releases the player unless reuse is set.
 */
package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.LogLevel;
import com.draratro.spe.bdj.TitleServer;
import com.draratro.spe.bdj.patching.FlowController;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import javax.media.Clock;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.StartEvent;
import javax.media.StopEvent;
import javax.media.Time;
import javax.tv.media.MediaSelectControl;

import org.bluray.media.AngleControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.net.BDLocator;
import org.dvb.media.SubtitlingEventControl;

public class VideoPlayer implements ControllerListener, PlaybackListener, TitleServer
{
	
	/**
	 * Replaced by recreatePlayer and released by titleStopped or disposePlayer; many methods
	 * dereference it without a null check.
	 */
	private Player _player;
	/**
	 * Receives the forwarded controller, play item and mark events.
	 */
	private BdjVideo _currentVideo;
	
	/**
	 * Locator taken from the video in initialize and used again when the player is recreated or
	 * restarted.
	 */
	private BDLocator _currentPlaylist;
	
	/**
	 * This field and the four control fields below are lazy caches of the player's controls;
	 * recreatePlayer clears all of them because they belong to the old player.
	 */
	private PlayListChangeControl _playListChangeControl;
	private PlaybackControl _playBackControl;
	private SubtitlingEventControl _subtitlingEventControl;
	private AngleControl _angleControl;
	private MediaSelectControl _mediaSelectControl;
	
	/**
	 * Set before an existing player is stopped; the next StopEvent consumes it and restarts with
	 * the current playlist.
	 */
	private boolean _restartPending = false;
	
	/**
	 * Set before prefetch; the next PrefetchCompleteEvent consumes it to configure and start
	 * playback.
	 */
	private boolean _prefetchPending = false;
	
	/**
	 * Names compared case-insensitively with the video name; a matching video ignores its stored
	 * timecode on prefetch. The array starts empty, so at first every video with a positive
	 * timecode seeks.
	 */
	String [] _specialVideoIds = new String[0];
	
	/**
	 * Creates the instance on the first call; the constructor throws if BDJApp.getPlayer() returns
	 * null, so the first call must come after that exists.
	 */
	public static VideoPlayer getInstance()
	{
		if (_instance!=null) return _instance;
		_instance = new VideoPlayer();
		return _instance;
	}
	
	private VideoPlayer()
	{
		if (BDJApp.getInstance().getPlayer()==null) throw new RuntimeException("No PlayerFactory available for VideoPlayer. Creation must have failed on init/start"); 
		
		// Registering with ActionManager routes title, controller and playback events to this
		// object.
		ActionManager.getInstance().addTitleServerListener(this);
		ActionManager.getInstance().addControllerListener(this);
		ActionManager.getInstance().addPlaybackListener(this);
	}

	public void releaseCurrentVideo()
	{
		ActionManager.getInstance().detachPlayerListeners(_currentVideo);
	}

	public BdjVideo getCurrentVideo()
	{
		return _currentVideo;
	}

	public Player getPlayer()
	{
		return _player;
	}

	/**
	 * Requires _currentVideo to be set; otherwise the NullPointerException is caught and false is
	 * returned. Returns true once prefetch has been requested, not when it completes; completion
	 * arrives later as a PrefetchCompleteEvent.
	 */
	public boolean recreatePlayer(BDLocator loc)
	{
		DebugLog.log("recreatePlayer start "+_player);
		_playListChangeControl = null;
		_playBackControl = null;
		_subtitlingEventControl = null;
		_angleControl = null;
		_mediaSelectControl = null;
		try{
			DebugLog.log("BDLocator: "+loc);
			String playlist = loc.toExternalForm(); DebugLog.log("Playlist: "+playlist);
			_player = null;
			// The video drops its reference before the new player is created, so it never holds a
			// player that was just released.
			_currentVideo.setPlayer(_player);
			MediaLocator mediaLocator = new MediaLocator(playlist);
			_player = BDJApp.getInstance().getPlayer().createPlayer(mediaLocator);
			DebugLog.log("Player = "+_player);
			_currentVideo.setPlayer(_player);
			DebugLog.log("Player is set");
			// Listeners are attached and _prefetchPending is set before prefetch, so the
			// PrefetchCompleteEvent is both delivered and recognized.
			ActionManager.getInstance().attachPlayerListeners(_currentVideo);
			DebugLog.log("Listeners added");
			_prefetchPending = true;
			_player.prefetch();
			DebugLog.log("player prefetch complete");
			return true;
		}catch(Throwable e)
		{
			DebugLog.log("VideoPlayer.recreatePlayer error:" + e.toString());
		}
		return false;
	}

	public void changePlaylist(BDLocator loc) 
	{
		try{
			DebugLog.log("VideoPlayer: changePlaylist loc= "+loc);
			// Uses the cached PlayListChangeControl; if the player has none, the resulting
			// exception is logged and the playlist stays unchanged.
			getPlayListChangeControl().selectPlayList(loc);
			DebugLog.log("VideoPlayer: Changing Playlist to "+ loc.getPlayListId()); 
		}catch(Throwable e)
		{
			DebugLog.log("VideoPlayer.changePlaylist error:" + e.toString());
		}
	}

	/**
	 * Synchronized with controllerUpdate, so switching videos does not interleave with event
	 * handling.
	 */
	public synchronized void initialize(BdjVideo video)
	{	
		DebugLog.log("VideoPlayer.initialize");
		try{			
			if (_currentVideo!=null) 
			{
				DebugLog.log("_currentVideo not null");
				_currentVideo.detach();
			}
				
			_currentVideo = video;
			_currentPlaylist = _currentVideo.getBdLocator();

			// A null video already fails at getBdLocator above; this check also rejects a missing
			// locator or service context, and the catch logs either case.
			if (_currentVideo==null || _currentPlaylist==null || BDJApp.getInstance().getServiceContext()==null) throw new IllegalArgumentException("VideoPlayer.initialize called with illegal arguments");
			DebugLog.log("_player = "+_player);
			// This branch is checked first, so while recreateOnChange keeps its initial value
			// true, the reuse and stop branches are never reached.
			if (_player==null || recreateOnChange) 
			{
				if (_player!=null) BDJApp.getInstance().getPlayer().releasePlayer(_player);
				recreatePlayer(_currentPlaylist); // bind new player to the video
			}
			else if (_player!=null && reusePlayer) 
			{
					
					DebugLog.log("Reusing VideoPlayer after TJ");
					// Reuse after a title jump: switches the playlist in place, seeks to a
					// positive saved timecode, and starts without waiting for any event.
					changePlaylist(_currentPlaylist);
					_currentVideo.setPlayer(_player);
					long tc = _currentVideo.getTimecode();
					if (tc>0) {
							_player.setMediaTime(new Time(tc));
					}
					_player.start();
			}				 
			else
			{				
					DebugLog.log("Player exists.. Calling stop");
					// The flag is set before stop, so the StopEvent that follows triggers the
					// restart in controllerUpdate.
					_restartPending = true;
					_player.stop();
			}
			// Cleared after any completed branch, so the reuse path applies to only one initialize
			// after prepareTitleJump.
			reusePlayer = false;
		}catch(Throwable e)
		{
			DebugLog.log("VideoPlayer.initialize error:" + e.toString());
		}
	}

	public synchronized void controllerUpdate(ControllerEvent event)
	{		
		try{	
			DebugLog.log("controllerUpdate"+ event.toString());	
			
			// Restart after a stop requested by initialize; both sub-branches return early, so
			// this StopEvent is not forwarded to the video.
			if (_restartPending && event instanceof StopEvent)
			{
				_restartPending = false;
				DebugLog.log("Received Stop event: Will restart...");				
				
				if (recreateOnChange)
				{
					// The video's listeners are detached before its player is released and
					// replaced; recreatePlayer attaches them again.
					ActionManager.getInstance().detachPlayerListeners(_currentVideo);
					if (_player!=null) BDJApp.getInstance().getPlayer().releasePlayer(_player);
					recreatePlayer(_currentPlaylist); // bind new player to the video
					
					return;
				}
				else
				{		
					DebugLog.log("videoPlayer: _currentPlaylist = "+_currentPlaylist);	
					changePlaylist(_currentPlaylist);
					_currentVideo.setPlayer(_player);
									
					_currentVideo.updateAudioSubtitleSettings();
					
					long tc = _currentVideo.getTimecode();
					DebugLog.log("Received StopEvent: Will start at :"+ tc);

					if (tc>0) {											
						_player.setMediaTime(new Time(tc));											

					}
					 // The SD layout is applied or removed only when full-screen SD is enabled;
					 // otherwise the display is left as it is.
					 if(_currentVideo.isStandardDefinition() && PlayerSettings.getInstance().isFullScreenSD())
					 {
		
						 Display.configureSDVideoPresentation(_currentVideo.getVideoType(),getCurrentVideo());
					 }
					else if(!_currentVideo.isStandardDefinition() && PlayerSettings.getInstance().isFullScreenSD())
					{		
						Display.unconfigureSDVideoPresentation(getCurrentVideo());
					}
					DebugLog.log("calling _player.start()");

					_player.start();
					return;
				}
					
			}
			else if (_prefetchPending && event instanceof PrefetchCompleteEvent) {
					_prefetchPending = false;						
					DebugLog.log("VideoPlayer calling updateAudioSubtitleSettings() on prefetch: "+_currentVideo);					
					_currentVideo.updateAudioSubtitleSettings();

					long tc = _currentVideo.getTimecode();
					DebugLog.log("Received PrefetchCompleteEvent: Will start at :"+ tc);

					// Only a positive timecode causes a seek; 0 plays from the position the player
					// already has.
					if (tc>0) {
							// videos in the special list keep their start position instead of the timecode
							DebugLog.log("_currentVideo.getId()="+_currentVideo.getName());
							boolean foundVideo=false;
							for(int i=0;i<_specialVideoIds.length;i++)
							{
									if(_currentVideo.getName().equalsIgnoreCase(_specialVideoIds[i]))
									{
											foundVideo=true;
											// Moving i to the array length ends the loop at the
											// first match.
											i=_specialVideoIds.length;
									}
							}
							if(!foundVideo)
							{	
									DebugLog.log("not a special video. will set tc to: "+tc);
									_player.setMediaTime(new Time(tc));
							}	
							else
							{
									DebugLog.log("found special video, will start at 0 by not setting time: "+tc);
							}
					}
					
					
					DebugLog.log("_player="+_player);
					DebugLog.log("_currentVideo :"+_currentVideo);
					if(_currentVideo.isStandardDefinition()&& PlayerSettings.getInstance().isFullScreenSD())
					 {
		
						 Display.configureSDVideoPresentation(_currentVideo.getVideoType(),getCurrentVideo());
					 }
					else if(!_currentVideo.isStandardDefinition() && PlayerSettings.getInstance().isFullScreenSD())
					{		
						Display.unconfigureSDVideoPresentation(getCurrentVideo());
					}
					DebugLog.log("Check if pause on prefetch?"+_currentVideo.isLocked());
					// A locked video gets rate 0 before start, so it starts paused and the title
					// handler is notified.
					if (_currentVideo.isLocked())
					{
						DebugLog.log("Pause on prefetch");
						_player.setRate(0F);

						notifyPatching(_currentVideo);
					}
					DebugLog.log("Is player null?"+_player);

					_player.start();

					DebugLog.log("Player started");
			}
			else if (event instanceof StartEvent)
			{					
				// Covers starts that do not come through the prefetch path: a locked video that
				// starts at a non-zero rate is paused at once.
				if (_currentVideo.isLocked() && _player.getRate()!=0.0F) 
				{
					DebugLog.log("Pause on startEvent");
					_player.setRate(0F);
					notifyPatching(_currentVideo);
				}
			}
			
			// Every event not consumed by an early return is passed to the current video,
			// including the events handled above.
			if (_currentVideo!=null) 
			{
					DebugLog.log("_currentVideo not null");
					DebugLog.log("event"+event.getSource().toString());
					_currentVideo.controllerUpdate(event);
					DebugLog.log("_currentVideo controllerUpdate done");

			}
		}catch(Throwable e)
		{
			DebugLog.log("VideoPlayer.controllerUpdate:" + e.toString());
			DebugLog.logStackTrace(e);
		}
	}

	private void notifyPatching( BdjVideo _currentVideo )
	{
		// Tells the current title handler that the given video is now active.
		FlowController.getInstance().getCurrentTitleHandler().onTitleChanged( _currentVideo );
	}
	
	/**
	 * Forwards to the current video; when there is none the event is ignored, and errors are only
	 * logged.
	 */
	public void playItemReached(PlaybackPlayItemEvent event)
	{
		try{
		if (_currentVideo!=null) _currentVideo.playItemReached(event);
		}catch(Throwable e)
		{
			DebugLog.log("VideoPlayer.playItemReached:" + e.toString());
		}
	}

	public void markReached(PlaybackMarkEvent event)
	{
		try{
		if (_currentVideo!=null) _currentVideo.markReached(event);
		}catch(Throwable e)
		{
			DebugLog.log("VideoPlayer.markReached:" + e.toString());
		}
	}

	/**
	 * Each control getter asks the player once and caches the result; a failure or a missing
	 * control leaves null, so the next call asks again.
	 */
	protected synchronized PlaybackControl getPlayBackControl() 
	{
		DebugLog.log("getPlayBackControl start ");
		if (_playBackControl==null)
		{
			try{
				_playBackControl = (PlaybackControl) ((Controller)_player).getControl(PlaybackControl.class.getName());
			}catch(Throwable e)
			{
				DebugLog.log("BDJVideo.getPlayBackControl:" + e.toString());
			}
		}
		DebugLog.log("getPlayBackControl complete ");
		return _playBackControl;
	}

	protected synchronized PlayListChangeControl getPlayListChangeControl()
	{
		if (_playListChangeControl==null)
		{
			try{
				_playListChangeControl = (PlayListChangeControl) ((Controller)_player).getControl(PlayListChangeControl.class.getName());
			}catch(Throwable e)
			{
				DebugLog.logAt(LogLevel.ERROR, "BDJVideo.PlayListChangeControl:"+ e.toString());
			}
		}
		DebugLog.log("_playListChangeControl="+_playListChangeControl);
		return _playListChangeControl;
	}



	protected synchronized SubtitlingEventControl getSubtitlingEventControl() 
	{
		if (_subtitlingEventControl==null)
		{
			try{
				_subtitlingEventControl = (SubtitlingEventControl) ((Controller)_player).getControl(SubtitlingEventControl.class.getName());
			}catch(Throwable e)
			{
				DebugLog.logAt(LogLevel.ERROR, "BDJVideo.getSubtitleControl:"+ e.toString());
			}
		}
		return _subtitlingEventControl;
	}

	protected synchronized AngleControl getAngleControl() 
	{
		if (_angleControl==null)
		{
			try{
				_angleControl = (AngleControl) ((Controller)_player).getControl(AngleControl.class.getName());
			}catch(Throwable e)
			{
				DebugLog.logAt(LogLevel.ERROR, "BDJVideo.getAngleControl:"+ e.toString());
			}
		}
		return _angleControl;
	}

	protected synchronized MediaSelectControl getMediaSelectControl() 
	{
		if (_mediaSelectControl==null)
		{
			try{
				_mediaSelectControl = (MediaSelectControl) ((Controller)_player).getControl(MediaSelectControl.class.getName());
				
			}catch(Throwable e)
			{
				DebugLog.logAt(LogLevel.ERROR, "BDJVideo.getMediaSelectControl:"+ e.toString());
			}
		}
		return _mediaSelectControl;
	}
	
	/**
	 * Singleton holder, set by getInstance.
	 */
	static VideoPlayer _instance = null;
	
	boolean unusedFlag = false;
	
	/**
	 * Video queued for the next title start; titleStarted consumes it and clears it.
	 */
	private BdjVideo _videoOnTitleStart = null;
	/**
	 * Detaches the current video, stops the player and sets reusePlayer so titleStopped keeps the
	 * player; the queued video is initialized when titleStarted arrives.
	 */
	public void prepareTitleJump(BdjVideo video)
	{
		DebugLog.log("VideoPlayer.prepareTitleJumpInitialize");
		if (_currentVideo!=null) 
		{
		 _currentVideo.detach();
		}
		Clock player = getPlayer();
		if (player!=null)
		{
			DebugLog.log("Stopping Player");
			try
			{
				player.stop();
				DebugLog.log("Player Stopped");
			}
			catch(Throwable e)
			{DebugLog.log("Stopping Player: "+e);}
		}	
		reusePlayer = true;
		setTitleStartVideo(video);
	}

	public void setTitleStartVideo(BdjVideo video)
	{
		DebugLog.log("VideoPlayer.setTitleStartVideo "+video);
		if (video!=null) DebugLog.log("VideoPlayer.setTitleStartVideo "+video.getName());
		_videoOnTitleStart = video;
	}

	public void titleStarted(int title)
	{
		DebugLog.log("VideoPlayer: onTitleStart");
		DebugLog.log("_videoOnTitleStart="+_videoOnTitleStart);
		try
		{
			if (_videoOnTitleStart!=null) 
			{
				initialize(_videoOnTitleStart);
				// Cleared after use, so a later title start with no newly queued video does
				// nothing.
				_videoOnTitleStart = null;
			}
			else
			{
				DebugLog.log("else check! _videoOnTitleStart is null: "+_videoOnTitleStart);
			}
		}
		catch(Throwable e)
		{
			DebugLog.logStackTrace(e);
		}
	}
	/**
	 * Returns false, so titleStopped releases the player instead of only stopping it.
	 */
	public boolean shouldStopOnTitleStop()
	{
		return false;
	}

	public void titleStopped(int title)
	{
		DebugLog.log("VideoPlayer: onTitleStop _reusePlayer=" + reusePlayer);
		// Does nothing during a prepared title jump or when there is no player.
		if (reusePlayer ||	_player==null) return;
		try
		{
			if (_currentVideo!=null)
			{
				_currentVideo.detach();
				_currentVideo = null;
				DebugLog.log("_currentVideo set to null");
			}
			if (shouldStopOnTitleStop())
			{
				((Clock)_player).stop();
			}
			else
			{
				// The player is released and dropped, so the next initialize builds a fresh one.
				BDJApp.getInstance().getPlayer().releasePlayer(_player);
				_player = null;
				_playListChangeControl = null;
			}
		}
		catch(Throwable e) 
		{
			DebugLog.log("Error stopping Player "+e);
			DebugLog.logStackTrace(e);
		}			
	}
	
	
	
	/**
	 * Initialized true, which makes initialize and the StopEvent restart build a new player while
	 * it stays true.
	 */
	boolean recreateOnChange = true;
	/**
	 * Set by prepareTitleJump and cleared by initialize; while it is set, titleStopped keeps the
	 * player.
	 */
	private boolean reusePlayer = false;
	
		
	public void reportCurrentPlaylist()
	{
		if (_player!=null)
		{
			PlayListChangeControl c = getPlayListChangeControl();
			DebugLog.log("CurrentPL="+c.getCurrentPlayList());
		}
		else
		{
			DebugLog.log("reportCurrentPlaylist: player is null");
		}	
	}

	/**
	 * Releases the player and clears it and the cached playlist control; does nothing when there
	 * is no player.
	 */
	public void disposePlayer()
	{
		DebugLog.log("disposePlayer()4 called");
		try
		{
			if (_player!=null)
			{
				DebugLog.log("disposePlayer(): _player!=null");
				BDJApp.getInstance().getPlayer().releasePlayer(_player);				
				_player = null; 
				_playListChangeControl = null;
			}
		}
		catch(Throwable e){DebugLog.logStackTrace(e);}
	}
}
