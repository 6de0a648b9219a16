package com.draratro.spe.bdj.media;

import java.io.IOException;

import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;
import javax.media.StopEvent;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

/**
 * A MediaItem extension which waits on the end of media.
 *
 *
 */

public class WaitingPlayer extends MediaItem implements ControllerListener {

    /**
     * Written by the player's event thread and polled by play, so its value is the only link
     * between the two threads.
     */
    private volatile boolean waiting = true;

    /**
     * Set by this item's StartEvent; a stop that arrives before it is the stop of the previous
     * playlist and does not end the wait.
     */
    private boolean startSeen = false;

    public WaitingPlayer(String titleURI, String altURI,
			 XletContext _context) throws InvalidLocatorException, NoPlayerException, IOException {

	super(titleURI, altURI, _context);
    }

    public WaitingPlayer(String uri, XletContext _context) throws InvalidLocatorException, NoPlayerException, IOException {

	super(uri, _context);
    }

    /**
     * Play the given video.
     *
     * This method will play the video, which will block till the end of media.
     *
     * @return true if the play succeeded.
     **/
    public boolean play() {

	waiting = true;
	startSeen = false;
	// If the underlying play fails, this returns at once without waiting.
	if (super.play() == false) {
	    return false;
	}
	// Blocks the calling thread in 500 ms steps until an end of media, a stop after the start or
	// a close event clears the flag; interrupts are ignored.
	while(waiting) {
	    try {
		Thread.sleep(500);
	    }
	    catch(InterruptedException ex) { }
	}
        return true;
    }

    /**
     * Run when the player is updated.
     *
     * This method is called when the video player is updated.  It will release
     * the lock created by the play() method when the end of media event is reached.
     *
     * @param event the ControllerEvent that occured.
     **/
    public void controllerUpdate(ControllerEvent event) {

	if (event instanceof EndOfMediaEvent) {
	    // End of media is handled here and not forwarded to the superclass; every other event is
	    // passed on.
	    handleEndOfMedia();
	    waiting = false;
	}
	else {
	    if (event instanceof StartEvent) {
		startSeen = true;
	    }
	    if ((event instanceof StopEvent && startSeen) || event instanceof ControllerClosedEvent) {
		waiting = false;
	    }
	    super.controllerUpdate(event);
	}
    }
}
