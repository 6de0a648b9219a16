package com.draratro.spe.bdj.media;

import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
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
    private boolean waiting = true;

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
	// If the underlying play fails, this returns at once without waiting.
	if (super.play() == false) {
	    return false;
	}
	// Blocks the calling thread in 500 ms steps until EndOfMediaEvent clears the flag; without
	// that event this loop never ends, and interrupts are ignored.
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
	    super.controllerUpdate(event);
	}
    }
}
