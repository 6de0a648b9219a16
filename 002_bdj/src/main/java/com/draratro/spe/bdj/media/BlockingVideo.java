package com.draratro.spe.bdj.media;

import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

public class BlockingVideo extends BDJVideoPlayer implements ControllerListener {
	private volatile boolean playing = true; // Whether to stop playing
	
	/**
	 * Instantiates a video for the given playlist
	 * @param playlistLocator
	 * @param soundLocator
	 * @param ctx Xlet Context
	 * @exception  javax.media.NoPlayerException
	 *        if a player cannot be provided for the Xlet.
     * @exception  java.io.IOException
	 *        if there was an IO error
	 */
	public  BlockingVideo(String playlistLocator, String soundLocator, XletContext ctx) throws InvalidLocatorException, NoPlayerException, IOException {
		super(playlistLocator, soundLocator, ctx);
	}

    public  BlockingVideo(String playlistLocator, XletContext ctx) throws InvalidLocatorException, NoPlayerException, IOException {
		super(playlistLocator, ctx);
	}

	/**
	 * Blocks the calling thread, checking every 500 ms, until end of media; it returns only then
	 * or when the base play fails.
	 */
	public boolean play() {
		playing = true;
		if (!super.play()) {
			return false;
		}
		
		// playing is read here and written from the event thread; it is volatile so the write is seen.
		while (playing) { // leave only when playing is tested false in controllerUpdate
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {}
		}
		return true;	
	}

	public void controllerUpdate(ControllerEvent evt) {
		if (evt instanceof EndOfMediaEvent) {
			// End of media stops the clock and is not passed to the base class.
			stopClock();
			playing = false;
		} else {
			super.controllerUpdate(evt);
		}
	}	
}
