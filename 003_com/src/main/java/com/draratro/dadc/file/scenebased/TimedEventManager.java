/*
 * Loads timed events from settings and opens or closes them as a playback time moves, leaving the
 * reactions to subclass hooks. The constructor registers with the player as a poll listener. For
 * each index below the configured count, it puts the tc_in, tc_out and info_id settings into a
 * shared scratch list that createEvent turns into an event. seek compares a time with every event
 * range and calls openEvent or closeEvent, which set the event flags and fire onEventStart or
 * onEventEnd. start adds the controller listener and calls onStart, end removes it, and rate
 * changes route to onScan or onResume.
 */
package com.draratro.dadc.file.scenebased;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.PlaybackSink;
import com.draratro.spe.bdj.media.VideoPlayer;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.utility.SettingsLoader;
import com.draratro.spe.bdj.utility.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.RateChangeEvent;

public abstract class TimedEventManager implements PlaybackSink, ControllerListener {
	// attributes

	// event data
	protected ArrayList events;

	protected String configPrefix;
	private VideoPlayer player;
	
	// player states
	private boolean active = false;
	private float rate = 1F;
	
	// temporary values
	private ArrayList timecodeFields;

	// to override

	protected abstract TimedEvent createEvent(ArrayList timecodeFields);
	protected abstract void onStart();
	protected abstract void onEventStart(TimedEvent event);
	protected abstract void onEventEnd(TimedEvent event);
	protected abstract void onScan();
	protected abstract void onResume();
	protected abstract void onPause();

	
	/**
	 * openEvent, closeEvent and controllerUpdate all synchronize on the manager, so onEventStart,
	 * onEventEnd, onScan and onResume run one at a time.
	 */
	public final synchronized void openEvent(TimedEvent event) { 

	  event.setOpened(true);
	  onEventStart(event);

	}
	
	public final synchronized void closeEvent(TimedEvent event) {
	
	  event.setOpened(false);
	  event.setFinished(true);
	  onEventEnd(event);
	
	}

	
	/**
	 * The subclass's createEvent is called from here, before the subclass's own field initializers
	 * run.
	 */
	public TimedEventManager(String configPrefix, VideoPlayer videoPlayer, String val) {

		this.events = new ArrayList();
		this.timecodeFields = new ArrayList();
		
		this.configPrefix = configPrefix;
		this.player = videoPlayer;
		player.addPollListener(this);
		
		final long curTime = parseTimecodeNanos(val);
	    
	    loadEvents();
	}
	
	/**
	 * Keys take the form <prefix>id_0.tc_in, id_0.tc_out, id_0.info_id and so on. Each index has
	 * its own try, so one bad entry is skipped and later ones still load.
	 */
	private void loadEvents() {
		final int nrEvents = SettingsLoader.getIntSetting(configPrefix + "nrOfevents");
		String prefix = null;
		for (int idx = 0; idx < nrEvents; idx++) {
          try {
      	  	 clearTimecodeFields();
        	 prefix = configPrefix + "id_" + idx + ".";
        	 addTimecodeField(SettingsLoader.getStringSetting(prefix + "tc_in"));
             addTimecodeField(SettingsLoader.getStringSetting(prefix + "tc_out"));
             addTimecodeField(SettingsLoader.getStringSetting(prefix + "info_id"));
             addEventFromFields();
          } catch (Exception e) {
            e.printStackTrace();
          }
		}
	}
		
	/**
	 * Gives null rather than an empty list when nothing is open, so callers must check for it, as
	 * end does.
	 */
	public final ArrayList getOpenedEvents() {

		final ArrayList openedEvents = new ArrayList();
		boolean hasOpened = false;
		for (Iterator ite = events.iterator(); ite.hasNext();) {
		  TimedEvent event = (TimedEvent) ite.next();
		  if (event.isOpened()) {
			hasOpened = true;
			openedEvents.add(event);
		  }
		}
		if (!hasOpened) {
		  DebugLog.log("No events are opened");
		  return null;
		}
		return openedEvents;
	}

	public final void start() {
		player.addControllerListener(this);
		onStart();
	}

	public final void seek (long nanos) {
	
		if (nanos < 0L)
			return;

		if (EventManager.getInstance().isProcessing()) {
			return;
		}

		// onPause fires only on the change to rate 0. Storing the rate stops repeat calls while
		// paused, and controllerUpdate storing 1 or a scan rate lets the next pause fire again.
		float rate = player.getRate();
		if (rate == 0F && this.rate != rate) {  // paused if it is currently paused and the rate has just changed
				this.rate = rate;
			onPause();
		}

		// update states of each event
		for (Iterator ite = events.iterator(); ite.hasNext();) {
			// Example with an event from 10 s to 20 s: seek(15 s) opens it, seek(25 s) closes it
			// and marks it finished, and another seek outside the range clears that mark.
			final TimedEvent event = (TimedEvent) ite.next();
			if (nanos >= event.getStart() && nanos <= event.getEnd()) {
				// inside the time range: open unless already opened or finished
				if (!event.isOpened() && !event.isFinished()) {
					openEvent(event);
				}
			} else {
				// outside the time range: close if opened, otherwise reset the finished state
				if (event.isOpened()) {
					closeEvent(event);
				}
				else {
					event.setFinished(false);
				}
			}
		}

	}
	
	public final void end() {

	  player.removeControllerListener(this);
	
	  // reset the finished state of opened events
	  if (active) {
		final ArrayList openedEvents = getOpenedEvents();
		if (openedEvents == null) {
		  return;
		}
		for (Iterator ite = openedEvents.iterator(); ite.hasNext();) {
		  final TimedEvent event = (TimedEvent) ite.next();
		  event.setFinished(false);
		}
	  }
	
	}

	/**
	 * Reads hh:mm:ss, plus a frame field when withVideoFrames is set. Frames count at 24 per
	 * second and the result is stretched by 1.001, so "00:01:00:12" gives 1452 frames, or 60.5 s,
	 * then about 60,560,500,000 ns. Without frames the result is plain seconds.
	 */
	public static long parseTimecode(String movieTimecode, boolean withVideoFrames) {

        DebugLog.log("Try to splite timecode: " + movieTimecode);

        final String[] parts = TextUtil.split(movieTimecode, ':');
        
        final long sec = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
        final long frames;
        
        if (!withVideoFrames) {
          return sec;
        }
        else { // extra precision support for movies
          frames = sec * 24;
        }
        
        final int videoFrames = Integer.parseInt(parts[3]);
        
        return  (long) ((frames + (long) videoFrames)/24.0 * 1.001 * 1000000000L);
  	
	}	
 	
	public static long parseTimecodeNanos(String movieTimecode) {
		return parseTimecode(movieTimecode, true);
	}	
	
	
	public void controllerUpdate(ControllerEvent event) {
		synchronized (this) {
			if (event instanceof RateChangeEvent) {
				final RateChangeEvent  rateEvent = (RateChangeEvent) event;
				// A magnitude of 2 or more counts as scanning and keeps the signed rate, and
				// exactly 1 resumes. Other rates, such as 0 or 0.5, are ignored here; a pause is
				// detected in seek.
				final float absRate = Math.abs(rateEvent.getRate());
				if (absRate >= 2.0F) {
					this.rate = rateEvent.getRate();
					onScan();
				}
				else if (rateEvent.getRate() == 1F) {
					this.rate = absRate;
					onResume();
				}
			}
		}
	}
	
	public final void clearTimecodeFields() throws Exception {
		timecodeFields.clear();
	}

	public final void addEventFromFields() throws Exception {
		final TimedEvent event = createEvent(timecodeFields);
		// createEvent gives null for fields it cannot read; such an event is skipped
		if (event != null) events.add(event);
	}

	public final void addTimecodeField(String value) throws Exception {
		timecodeFields.add(value);
	}	
}
