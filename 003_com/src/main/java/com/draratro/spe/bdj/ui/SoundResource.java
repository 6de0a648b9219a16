/*
 * Wraps a media Player for a sound, built either from a disc program number through a Blu-ray
 * locator or from a local file URL. It registers itself to receive the player's controller events.
 * If creation fails, the exception is logged (except in emulator mode) and player stays null, so
 * callers must not assume a player exists.
 */
package com.draratro.spe.bdj.ui;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.StartEvent;

import org.bluray.net.BDLocator;
import org.davic.media.MediaLocator;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.SettingsLoader;

//
// SoundPlayer Resource 
//
public final class SoundResource extends Resource implements ControllerListener {
    
    Player player;
    
    public SoundResource(String id, int programId){
        super(id);
        try {
            // locator for the sound with the given id on the disc
            BDLocator locator = new BDLocator(null, -1, -1, programId);
            MediaLocator mediaLoc = new MediaLocator(locator);
            player = Manager.createPlayer(mediaLoc);
            ((Controller) player).addControllerListener(this);
        } catch (Exception exc) {
            if (!SettingsLoader.emulatorMode)
                DebugLog.log("Sound Exception creating sound player:"+exc.toString());
        }
    }
    
    public SoundResource(String id, String filename){
        super(id);
        try {
            File file = new File(filename);            
            URL localURL = file.toURL();
            player = Manager.createPlayer(localURL);
            ((Controller) player).addControllerListener(this);
        } catch (Exception exc) {
            if (!SettingsLoader.emulatorMode)
                DebugLog.log("Sound Exception creating sound player:"+exc.toString());
        }
    }
    
    /**
     * Draws nothing, so the region list is passed back unchanged.
     */
    public ArrayList layout(ArrayList regions) {
        return regions;
    }    

    /**
     * Start and end-of-media events are recognized but trigger no action. Any other event is
     * ignored.
     */
    public void controllerUpdate(ControllerEvent e)  {
        try {
            if (e instanceof StartEvent) {
            } else if (e instanceof EndOfMediaEvent) {
            }
        } catch (Exception exc) {
            DebugLog.log(exc.toString());
        }
    }
}
