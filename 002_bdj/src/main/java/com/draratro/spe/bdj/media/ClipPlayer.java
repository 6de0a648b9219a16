package com.draratro.spe.bdj.media;

import java.io.IOException;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;
import javax.media.StopEvent;
import javax.tv.xlet.XletContext;

import org.davic.net.InvalidLocatorException;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.metadata.ClipEntry;
import com.draratro.spe.bdj.media.metadata.MediaMetadata;

/** Plays the clips of a playlist one after another.
 */
public class ClipPlayer extends BDJVideoPlayer implements PollListener {
	/**
	 * Position within playlist; reset to 0 by play and advanced by advanceClip.
	 */
	protected MediaMetadata playlist; // this is the movies playlist
	protected int clipIndex = 0; // this is the current clip
	protected ClipEntry currentClip = null; 
	/**
	 * Set by play and cleared by onPollStart; StartEvents are ignored while false.
	 */
	boolean started = false;
	boolean trackingEnabled = false;
	public ClipPlayer(String id, String name, XletContext context)
			throws InvalidLocatorException, NoPlayerException, IOException {
		super(id, name, context);
		this.addPollListener(this);
	}

	public void setTracking(boolean b) {
		trackingEnabled = b;
	}
	public void setPlaylist(MediaMetadata playlist) {
		this.playlist = playlist;
	}
	public long getDuration() {
		if(playlist == null) return 0;
		return playlist.getTotalLength();
	}
	/**
	 * Starts from the first clip, so a playlist with no clips fails in getClip.
	 */
	public boolean play() {
		if(playlist == null) return false;
		clipIndex = 0;
		started = true;
		currentClip = playlist.getSegment(clipIndex);
      playlistBase="bd://PLAYLIST:"+currentClip.title; 
		DebugLog.log("this._playListBDLocatorURL = "+playlistBase);
		resumeTimecode = currentClip.startTime;
		
		return super.play();  
	}
	public void onPollStart() {
		started = false;
	}
	public void onTick(long psrTimecode) {
		DebugLog.log("tick "+psrTimecode);
		// Ticks before play or with tracking off do nothing.
		if(currentClip == null) return;
		if(trackingEnabled == false) return;
		
		// reached the end of the clip?
		if(psrTimecode >= (currentClip.endTime)) {
			// try to advance. 
			if(advanceClip()) return;
			// past end. call onNextClip
			this.stopPolling();
			onNextClip();
			return;
		}
	}
	public void onClipEnd() {}
	/**
	 * Moves to the next clip and reinitializes playback at its start; returns false with clipIndex
	 * past the end when none is left.
	 */
	private boolean advanceClip() {
		DebugLog.log("nextClip start");
		// go to next clip
		clipIndex++;
		if(clipIndex >= playlist.getSegmentCount()) {
			DebugLog.log("no more clips");
			return false;
		}
		currentClip = playlist.getSegment(clipIndex);
	    playlistBase="bd://PLAYLIST:"+currentClip.title; 
		DebugLog.log("this._playListBDLocatorURL = "+playlistBase);
		resumeTimecode = currentClip.startTime;
		VideoPlayer.getInstance().initialize(this);
		DebugLog.log("nextClip end");
		return true;
	}
	public void onNextClip() {}
	public void controllerUpdate(ControllerEvent event) {
		// End of a clip advances to the next one; only after the last clip does the event reach
		// the superclass.
		if (event instanceof EndOfMediaEvent) {
			if(!advanceClip()) {
				super.controllerUpdate(event);
				onNextClip();
				return;
			}
        }
		else if (event instanceof StartEvent) {
			if(!started) return;
            super.controllerUpdate(event);
        } 
		else if (event instanceof StopEvent) {			
		} 
		else {
			super.controllerUpdate(event);
		}
	}

}
