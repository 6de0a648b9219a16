/*
 * Wraps one media player for a single sound, built either from a disc clip number or from a file
 * path. play rewinds the player and starts it; in hold mode the calling thread then polls every
 * 100 ms until controllerUpdate, which the player calls with its events, clears playing. If player
 * creation fails, player stays null, and play and stop do nothing beyond a log line. startSeen
 * lets the listener tell the stop that play issues itself apart from a stop that ends the current
 * play.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.utility.Settings;

import java.io.File;
import java.util.ArrayList;

import javax.media.Clock;
import javax.media.Controller;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.StartEvent;
import javax.media.StopEvent;
import javax.media.Time;

import org.bluray.net.BDLocator;
import org.davic.media.MediaLocator;

public class ButtonSound extends PageRegistry implements ControllerListener
{
    private String soundId;
    /**
     * Null when creation in either constructor threw; every method checks it before use.
     */
    Player player;
    /**
     * When true, play does not return until the sound ends, stops after starting, or reports a
     * controller error.
     */
    private boolean hold = false;
    /**
     * Written by play on the caller's thread and cleared by controllerUpdate on the player's event
     * thread; play loops while it is true.
     */
    private boolean playing = false;
    /**
     * Set by the StartEvent of the current play; the stop that play itself issues comes before it
     * and does not release a held play.
     */
    private boolean startSeen = false;

    public ButtonSound(String id, int discLocatorSamplesClip)
    {
        super(id);

        try
        {
            player = Manager.createPlayer(new MediaLocator(
                new BDLocator(null, -1, -1, discLocatorSamplesClip)));

            ((Controller) player).addControllerListener(this);
        }
        catch (Exception e)
        {
            // The failure is only logged when sound is not globally disabled.
            if (!Settings.soundDisabled)
                Logger.log("Sound Exception creating sound player:" + e.toString());
        }
    }

    public ButtonSound(String id, String resourcePath)
    {
        super(id);
        try
        {
            player = Manager.createPlayer(new File(resourcePath).toURL());
            ((Controller) player).addControllerListener(this);
        }
        catch (Exception e)
        {
            if (!Settings.soundDisabled)
                Logger.log("Sound Exception creating sound player:" + e.toString());
        }
    }

    public void stop()
    {
        if (player != null)
            ((Clock) player).stop();
    }

    public void play()
    {
        if (Settings.soundDisabled)
            return;

        try
        {
            if (player != null)
            {
                // Stopping and rewinding to time zero makes a repeated play start from the
                // beginning, even if the previous play is still running.
                startSeen = false;
                ((Clock) player).stop();
                ((Clock) player).setMediaTime(new Time(0));

                // Set before start, so an end event that arrives quickly can only clear it
                // afterwards; set after start, a fast clear could be overwritten and the wait loop
                // below would never end.
                if (hold)
                    playing = true;
                else
                    playing = false;

                player.start();

                //HOLD will make the application pause until the file has played to its finish
                while (playing)
                    try
                    {
                        // An interrupt is swallowed, so the wait goes on until an event clears
                        // playing.
                        Thread.sleep(100);
                    }
                    catch (InterruptedException ignored)
                    {
                    }
            }
            else
                Logger.log("Sound Player not initialized.");

        }
        catch (Exception e)
        {
            Logger.log("Sound Exception playing sound:" + soundId);
        }
    }

    /**
     * Passes the list through unchanged.
     */
    public ArrayList filterItems(ArrayList newList)
    {
        return newList;
    }

    public void controllerUpdate(ControllerEvent e)
    {
        try
        {
            // A start only arms startSeen and does not clear playing.
            if (e instanceof StartEvent)
            {
                startSeen = true;
            }
            else
            {
                // End of media, any other stop after the start or a controller error clears
                // playing, which releases a held play.
                if (e instanceof EndOfMediaEvent || (e instanceof StopEvent && startSeen)
                    || e instanceof ControllerErrorEvent)
                {
                    playing = false;
                }

            }
        }
        catch (Exception ex)
        {
            Logger.log(ex.toString());
        }
    }

    /**
     * play reads hold once, before it starts the player, so a change takes effect from the next
     * call.
     */
    public void setHold(boolean boolHold)
    {
        hold = boolHold;
    }
}
