package com.draratro.spe.bdj.media;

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
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.media.AngleControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.net.BDLocator;
import org.davic.net.Locator;
import org.dvb.media.SubtitlingEventControl;

import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.Logger;

/**
 * A class which wraps the functionality of Videoplayer. This is an involved class
 * which wraps the player and provide support for most of the cases.
 */

public class VideoPlayer implements ControllerListener,
        PlaybackListener,
        MediaSelectListener {


     /**
      * A singleton instance of this class
      */
    static VideoPlayer instance;

     /**
      * A reference to the videplayer
      */
    private Player player;


    /**
     * The current content being played
     */
    private MediaItem content;


    /**
     * the current playlist running
     */
    private BDLocator locator;


     /**
      * a playlistchange control for the playlist
      */
    private PlayListChangeControl playListChangeControl;

     /**
      * a playback control for the player
      */
    private PlaybackControl playbackControl;

    /**
     * A listener for subtitles
     */
    private SubtitlingEventControl subtitlingEventControl;


    /***
     * Angle control for angle changing
     */
    private AngleControl angleControl;

    /**
     * Media selelect control for changing audio and video streams
     */
    private MediaSelectControl mediaSelectControl;


    /**
     * Boolean indicating if there is a restart pending
     */
    private boolean restartPending = false;

    /**
     * is prefetching pending
     */
    private boolean prefetchPending = false;


    /**
     * Private constructor for singleton
     */
    private VideoPlayer() {
    }


    /**
     * Method to get a reference to the singleton instance
     */
    public static VideoPlayer getInstance() {

	// create an instance if one does not exists
	if (instance == null) {
	    // The instance is created lazily and this method is not synchronized, so the first call
	    // must come from a single thread or two instances can be made.
	    instance = new VideoPlayer();
	}
	return instance;

    }



    /**
     * Release methods
     **/
    public void release() {
	// Only the listeners are detached here; the player and content references stay set, so a later
	// initialize reuses the same player.
	removeListeners();
    }



    /**
     * Method to get the current content
     */
    public MediaItem getContent() {
	return content;
    }



    /**
     * Wait for a specific player state to be reached
     **/
    private void waitForState(int state) {

	// Polls every 50 ms and gives up after 101 sleeps, about five seconds; an interrupt is logged
	// and the wait goes on, so this can never block forever.
	int count = 0;
	//wait till the player reaches the requested state
	while((((Controller)player).getState()) != state) {
	    try {
		Thread.sleep(50);
		// check for timeout - Timeouts after 5sec
		if(count++ == 100) {
		    Logger.log( "TIMEOUT: Player did not reach the following state: "+ stateName(state));
		    break;
		}
	    }
	    catch(InterruptedException e) {
		Logger.log( "InterruptedException: " + e.toString() );
	    }
	}
    }


    /**
     * Debug method to determine the name of the player state
     * @param state the state of the player
     */
    private static String stateName(int state) {
	/* these are the states defined in Controller */
	switch(state) {
	// Only covers names for logging; any other state value falls through to the default label with
	// its number.
	case Controller.Realizing:          return("Realizing");
	case Controller.Prefetching:        return("Prefetching");
	case Controller.Prefetched:         return("Prefetched");
	case Controller.Realized:           return("Realized");
	case Controller.Started:            return("Started");
	case Controller.Unrealized:         return("Unrealized");
	default:                            return("Unknown_State:" + state);
	}
    }



    /**
     * find the current player to see if another application has started a player
     */
    private Player findBackgroundPlayer(XletContext _context) {

        ServiceContext serviceContext = null;
        ServiceContentHandler[]  handler;
        Player player=null;

        try {
            ServiceContextFactory factory = ServiceContextFactory.getInstance();
            serviceContext = factory.getServiceContext(_context);

            handler = serviceContext.getServiceContentHandlers();
            if (handler.length > 0) {

                // If several handlers are players, the last one in the array wins; null is
                // returned when none match or the lookup throws.
                for (int i=0;i<handler.length;i++) {
                    if (handler[i] instanceof javax.media.Player )
                        player = (Player) handler[i];
                }
            }
        }  catch (Throwable e ) {
            Logger.log( "findBackgroundPlayer: Throwable"+e.toString());
        }

        return player;

    }



    /**
     * Method to add listeners to the player and to the playback control
     */
    private void addListeners() {
	((Controller)player).addControllerListener(this);
	// getPlaybackControl may return null if the control is missing, in which case this call
	// throws.
	getPlaybackControl().addPlaybackControlListener(this);

    }


    /**
     * Method to remove listeners added to the player and to the playback control
     */
    private void removeListeners() {

	((Controller)player).removeControllerListener(this);
	// The cached controls are cleared so that the next getter fetches them again from whatever
	// player is current.
	if (playbackControl != null) {
	    playbackControl.removePlaybackControlListener(this);
	    playbackControl = null;
	}
	playListChangeControl = null;
	angleControl = null;
	mediaSelectControl = null;
    }



    /**
     * Method to get the player instance
     */
    public Player getPlayer() {
	return player;
    }




    /**
     * Method to recreate the player
     */
    public boolean recreatePlayer(BDLocator locator) {

            boolean status = true;

	    try {

		// Callers must have set content first, because the next steps call content.setPlayer and a
		// null content throws into the catch below.
		Logger.log("Recreating player:" + ((Locator)locator).toExternalForm());


		// recreate player
		player = null;
		content.setPlayer(null);
		player = Manager.createPlayer(new MediaLocator( ((Locator)locator).toExternalForm() ));

		content.setPlayer(player);
		addListeners();
		// The flag must be set before prefetch so that the PrefetchCompleteEvent is recognised in
		// controllerUpdate and starts playback.
		prefetchPending = true;
		((Controller) player).prefetch();

	    }
	    catch (Throwable e) {
		Logger.log("VideoPlayer.recreatePlayer error:"+e.toString());
		status = false;
	    }
        return status;
    }




    /**
     * Method to change the playlist.
     **/

    public void changePlaylist(BDLocator locator) {
	try
        {
	    // Swaps the playlist on the existing player rather than building a new one; a missing
	    // control or failed selection is only logged.
	    getPlayListChangeControl().selectPlayList(locator);
        }
        catch(Throwable e) {
	    Logger.log("VideoPlayer.changePlaylist error:"+e.toString());
        }

    }


   /**
    * Initalize the player with the given MediaItem
    *
    */
    public synchronized void initialize(MediaItem content) {

	// Any failure, including the argument check below, is logged and swallowed, so callers never
	// see an exception from this method.
	try {

        // dispose previous media item
	    if (this.content != null) {
		this.content.stopPlayback();
		this.content.dispose();
	    }

    	this.content = content;
        // A null content throws a NullPointerException here before the explicit check below runs,
        // and still ends in the catch.
        this.locator = content.getLocator();

       // check if input is valid
       if ((content == null) || (locator==null) || (content.getSource() == null ) ) {
	    throw new IllegalArgumentException("VideoPlayer.initialize called with illegal arguments");
       }

        // if player is null - then recreate the player
	    if ( this.player == null ) {
    	    recreatePlayer(this.locator);
	    }
	    else {

		    Logger.logAt(DebugLevel.LEVEL_800,"Player exists.. Calling stop");
		    removeListeners();
		    addListeners();
            // With an existing player the restart is deferred: stop() is issued and the new
            // playlist is selected only when the StopEvent arrives in controllerUpdate.
            restartPending = true;

		    ((Clock) player).stop();
    	}
	}


	catch (Throwable e) {
	    Logger.log("VideoPlayer.initialize error:"+e.toString());
	}
    }


    /**
     * controller update methods for the media item
     **/
    public void controllerUpdate(ControllerEvent event) {

    try {

        // Only the first StopEvent after initialize triggers a restart; the flag is cleared at
        // once so later stop events pass through normally.
        if (restartPending && event instanceof StopEvent) {

            restartPending = false;

            Logger.log("Received Stop event: Will restart...");
            Logger.log("videoPlayer: _currentPlaylist = " + this.locator);

    		// The playlist change runs before the media time is set, so the start position applies
    		// to the new playlist and not the old one.
    		changePlaylist(this.locator) ;

    		// reattach the player to the content
    		content.setPlayer(player);

    		// Begin play at saved time position
    		long position = this.content.getStartTime()   ;
                 Logger.log( "Received StopEvent: Will start at :"+position);
    		// A start time of zero or less means play from the beginning; positive values are
    		// passed to Time as nanoseconds.
    		if (position > 0) ((Clock) player).setMediaTime(new Time(position));
    		player.start();

            // return from here - as event has to be discarded
            return;
        }

    // Check to start the player after prefetch complete
    if(prefetchPending && event instanceof PrefetchCompleteEvent) {

        // Cleared before starting so only the first prefetch completion after recreatePlayer
        // auto-starts playback.
        prefetchPending = false;
        long position  = this.content.getStartTime();
        Logger.log( "Received PrefetchCompleteEvent: Will start at :"+position );
        if (position > 0 )
            // set the time to restart from
      		((Clock) player).setMediaTime(new Time(position));

        // start the player
        player.start();
    }


	// pass the event to the content
        content.controllerUpdate(event);
    }

    catch (Throwable e) {
	// Errors in a listener are logged rather than thrown, so the player's event dispatch is never
	// broken by content code.
	Logger.log("VideoPlayer.controllerUpdate:" + e.toString());
	Logger.logException(e);
    }
 }


 /**
     * methods for playback listeners- these are passed to the MediaItem
     **/

    public void playItemReached(PlaybackPlayItemEvent event) {
	try {
	    // Playback events are forwarded to the current content; a null content only produces a
	    // logged exception.
	    content.onPlayItemReached(event);
	}
	catch (Throwable e) {
	    Logger.log("VideoPlayer.playItemReached:" + e.toString());
	}



    }


    public void markReached(PlaybackMarkEvent event) {
	try {
	    content.onMarkReached(event);
	}
	catch(Throwable e) {
	    Logger.log("VideoPlayer.markReached:" + e.toString());
	}

    }



    /**
     * This listener gets callbacks for selectComplete and passes them
     * to the MediaItem
     **/
    public void selectionComplete(MediaSelectEvent event) {
	try {
            content.onSelectionComplete(event);
	}
        catch (Throwable e) {
	   Logger.log("VideoPlayer.selectionComplete:"+e.toString());
        }


    }





    /**
     * Various getters for the controls
     **/


    /**
     * Methods to get the playback control
     **/
    protected synchronized PlaybackControl getPlaybackControl() {

	// Each control is fetched once from the player and cached until removeListeners clears it; a
	// null result is retried on the next call.
	if(playbackControl == null) {
	    try {
		playbackControl = (PlaybackControl) (((Controller) player).getControl(PlaybackControl.class.getName()));
	    }
	    catch( Throwable e) {
		Logger.log("BDJVideo.getPlayBackControl:"+e.toString());
	    }
	}
	return playbackControl;
    }


    /**
     * Method to get the PlayListChangeControl
     */
    protected synchronized PlayListChangeControl getPlayListChangeControl() {
	if (playListChangeControl == null) {
	    try {
                playListChangeControl = (PlayListChangeControl) (((Controller)player).getControl(PlayListChangeControl.class.getName()));
            }
            catch( Throwable e) {
		Logger.logAt(DebugLevel.LEVEL_1000,"BDJVideo.PlayListChangeControl:"+e.toString());
            }
        }
	  return playListChangeControl;
    }



    /**
     * Method to get the SubtitleControl
     **/
    protected synchronized SubtitlingEventControl  getSubtitlingEventControl() {

	if (subtitlingEventControl == null) {
	    try {
		subtitlingEventControl = (SubtitlingEventControl) (((Controller)player).getControl(SubtitlingEventControl.class.getName()));
	    }
	    catch (Throwable e) {
		Logger.logAt(DebugLevel.LEVEL_1000,"BDJVideo.getSubtitleControl:"+e.toString());
	    }
	}

	return subtitlingEventControl;

    }




    /**
     * Method to get the AngleControl
     **/
    protected synchronized AngleControl getAngleControl() {

	if (angleControl == null) {

	    try {
		angleControl = (AngleControl)  (((Controller)player).getControl(AngleControl.class.getName()));
	    }
	    catch( Throwable e) {
		Logger.logAt(DebugLevel.LEVEL_1000,"BDJVideo.getAngleControl:"+e.toString());
	    }

	}
	return angleControl;

    }



    /**
     * Method to get the media select control
     **/
    protected synchronized MediaSelectControl getMediaSelectControl() {

	if (mediaSelectControl == null) {
	    try {
		mediaSelectControl = (MediaSelectControl) (((Controller)player).getControl(MediaSelectControl.class.getName()));
	    }
	    catch (Throwable e) {
		Logger.logAt(DebugLevel.LEVEL_1000,"BDJVideo.getMediaSelectControl:"+e.toString());
	    }
        }
	return mediaSelectControl;

    }

     /**
    * Method to set the content of the player
    * @param _content the media item to send to the player
    */
    public synchronized void setContent(MediaItem _content) {
	try {

	    // Unlike initialize, this replaces the content without stopping or disposing the old item
	    // and without touching the player.
	    content = _content;
	    locator = _content.getLocator();

    }
    catch (Throwable e) {
		Logger.logException(e);
        }
    }


}
