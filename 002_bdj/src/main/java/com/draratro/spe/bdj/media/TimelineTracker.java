package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.DebugLog;

import java.util.ArrayList;

import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;

/**
 * Polls the player every sleepInterval ms and pushes the playback position, as a 0-1 fraction of
 * duration, to RateListeners.
 */
public class TimelineTracker implements ControllerListener, Runnable {

    private BDJVideoPlayer player;
    private int sleepInterval = 500;    //milliseconds between updates
    private double duration = 0;        //in seconds
    private double speed = 0;
    private boolean playing = false;
    private boolean running = true;
    private ArrayList listeners = new ArrayList();

    public TimelineTracker(BDJVideoPlayer player) {
        this.player = player;

        // Starts in the playing state if the controller is already started when the tracker is
        // built.
        Controller controller = (Controller) player.getPlayer();

        if (controller.getState() == controller.Started) {
            playing = true;
        }

        player.addControllerListener(this);
    }

    /**
     * Only clears the flag; the loop exits after its current sleep, up to sleepInterval ms later.
     */
    public void stop() {
        this.running = false;
    }

    public void run() {
        running = true;

        DebugLog.log("running timeline");

        // Forces playing on at start regardless of the state seen by the constructor.
        playing = true;

        while (running) {

            if (playing) {

                //Get the current position as a fraction of the duration
                double newTime = player.getMediaTime().getSeconds() / duration;

                // distribute to the listeners
                int numListeners = listeners.size();

                for (int i = 0; i < numListeners; i++) {
                    RateListener listener = (RateListener) listeners.get(i);
                    listener.rateChanged(newTime);
                }
            }

            // go to sleep for a bit.
            try {
                // Interrupts are swallowed, so only stop() or cancel() ends the loop.
                Thread.sleep(sleepInterval);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Start resumes updates; end of media and a requested stop pause them without ending the
     * thread.
     */
    public void controllerUpdate(ControllerEvent event) {

        if (event instanceof StartEvent) {
            playing = true;

        } else if (event instanceof EndOfMediaEvent) {
            playing = false;

        } else if (event instanceof StopByRequestEvent) {
            playing = false;
        }
    }

    /**
     * Fraction of duration played, e.g. 30 s into a 120 s clip gives 0.25. Returns 0 until a
     * positive duration is set.
     */
    public double getProgress() {
        //1. Get the current position in terms of seconds

        //Check for DivideByZero
        if (duration <= 0) {
            return 0;
        } else {
            double position = player.getMediaTime().getSeconds();

            //2. Find out the percentage of the position in the duration
            return ((double) position / (double) duration);
        }
    }

    /**
     * Takes a fraction, clamps it to 0-1 and seeks in nanoseconds, e.g. 0.5 of 120 s seeks to
     * 60,000,000,000 ns. Ignored until duration is known.
     */
    public void setProgress(double newTime) {

        //Check for DivideByZero
        if (duration <= 0) {
            return;
        } else {

            //Normalize to never exceed min or max values (0.0-1.0)
            if (newTime < 0) {
                newTime = 0.0;
            }
            if (newTime > 1.0) {
                newTime = 1.0;
            }

            //Calculate the value in the approproiate units
            double newTimeNanoseconds = newTime * (double) duration * 1000000000; //nanoseconds

            //Update the clock on the player
            try{
                // Seek failures are logged and otherwise ignored.
                player.seekToTimecode((long)newTimeNanoseconds);

            }catch (Exception e){
                DebugLog.log(e.toString());
            }
        }

    }

    /**
     * Non-positive values are ignored and the previous speed is kept.
     */
    public void setSpeed(double speed) {

        if (speed > 0) {
            this.speed = speed;
        }
    }

    /**
     * Non-positive values are ignored, so duration stays 0 and progress stays disabled until a
     * valid one arrives.
     */
    public void setDuration(double duration) {
        if (duration > 0) {
            this.duration = duration;
        }
    }

    public void cancel() {
        stop();
    }

    public void addListener(RateListener listener) {

        // Duplicate registrations are ignored so a listener is notified once per tick.
        if (listeners.contains(listener)) {
            return;
        } else {
            listeners.add(listener);
        }
    }
}
