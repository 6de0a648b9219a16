/*
 * Reports playback progress of a VideoPlayer to registered timeline menus. The constructor
 * registers the tracker as a controller listener on the video, and start, end-of-media and stop
 * events switch the playing flag. run, meant for its own thread, polls the media time every
 * interval while playing and gives each menu the elapsed fraction of the duration. destroy clears
 * running, so the loop ends after its current sleep.
 */
package com.draratro.spe.bdj.media;

import java.util.ArrayList;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;

import com.draratro.dadc.file.menus.NowTimelineMenu;

/**
 * This class should be run as a thread which sends the playback progress to the registered timeline menus.
 */
public final class ProgressTracker implements ControllerListener, Runnable {
    private VideoPlayer video;
    /**
     * Milliseconds slept between progress updates.
     */
    private int interval = 500;
    /**
     * Length in seconds used as the divisor; stays 0.0 until setDuration receives a positive
     * value.
     */
    private double duration = 0.0;
    private boolean playing = false;
    
    private ArrayList listeners;
    private boolean running = true;
    
    /**
     * Instantiates a new progress tracker.
     * 
     * @param vid the vid
     */
    public ProgressTracker(VideoPlayer vid) {
        listeners = new ArrayList();
        video = vid;
        // Starts in the playing state only if the player is already started.
        if (video.getPlayer().getState() == javax.media.Controller.Started) {
            playing = true;
        }
        video.addControllerListener(this);
    }
    
    /**
     * Stops the update loop.
     */
    private void stop() {
        running = false;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        ArrayList list = listeners;
        NowTimelineMenu l;
        
        running = true;
        // Forces playing on at the start of each run, whatever the constructor found.
        playing = true;
        double currentTime = 0.0;
        double percentDone = 0.0;
        while (running) {
            if (playing) {
                currentTime = video.getMediaTime().getSeconds();
                // Example: 30 seconds into a 120-second duration gives 0.25.
                percentDone = currentTime / duration;
                int LISTENERS = list.size();
                for (int i = 0; i < LISTENERS; i++) {
                    l = (NowTimelineMenu) list.get(i);
                    l.updateTimeline(percentDone);
                }
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException ignore) {
            }
        }
    }
    
    /* (non-Javadoc)
     * @see javax.media.ControllerListener#controllerUpdate(javax.media.ControllerEvent)
     */
    public final void controllerUpdate(ControllerEvent event) {
        if (event instanceof StartEvent) {
            playing = true;
        } else if (event instanceof EndOfMediaEvent) {
            // End of media and a requested stop both pause updates until the next StartEvent.
            playing = false;
        } else if (event instanceof StopByRequestEvent) {
            playing = false;
        }
    }
    
    /**
     * Sets the duration.
     * 
     * @param dur the new duration
     */
    public final void setDuration(double dur) {
        // Zero or negative values are ignored, keeping the previous duration.
        if (dur > 0) {
            duration = dur;
        }
    }
    
    /**
     * Destroy.
     */
    public final void destroy() {
        stop();
    }
    
    /**
     * Adds the listener.
     * 
     * @param menu the menu
     */
    public final void addListener(NowTimelineMenu menu) {
        // A menu already present by equals is not added again, so it is updated once per pass.
        if (!listeners.contains(menu)) {
            listeners.add(menu);
        }
    }
}
