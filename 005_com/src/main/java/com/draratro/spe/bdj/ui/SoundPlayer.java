/*
 * Plays one sound through a javax.media player, built from either a disc sound id or an audio file
 * path, and listens to that player's events. play starts playback and, with repeat set, keeps the
 * calling thread waiting until the end-of-media event or stop clears the playing flag.
 */
package com.draratro.spe.bdj.ui;

import java.io.File;
import java.util.ArrayList;

import javax.media.Clock;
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

/**
 *  Plays a sound, either from a disc sound id or from an audio file.  
 */
public class SoundPlayer extends IdentifiedResource implements ControllerListener {
	Player player;
	private String soundName;
	private boolean repeat = false;
	/**
	 * Volatile because the event thread or stop clears it while play polls it from another thread.
	 */
	private volatile boolean playing = false;
	
	
	public SoundPlayer(String name, int soundId) {
		super(name);
		// If creation fails, player stays null and play only logs a message.
		try {
			player = Manager.createPlayer(new MediaLocator(new BDLocator(null, -1, -1, soundId)));
			((Controller)player).addControllerListener(this);
		} catch(Exception e) {
			DebugLog.log("Sound Exception creating sound player:"+e.toString());
		}
		
	}
	
	public SoundPlayer(String name, String audioPath) {
		super(name);
		try {
			player = Manager.createPlayer(new File(audioPath).toURL());
			((Controller)player).addControllerListener(this);
		} catch(Exception e) {
			DebugLog.log("Sound Exception creating sound player:"+e.toString());
		}
	}
	
	public void stop() {
		if(player != null) {
			((Clock)player).stop();
		}
		playing = false;
	}
	
	public void play() {
		try {
			if(player != null) {
				((Clock)player).stop();
				// Without repeat, playing is false, so the loop below is skipped and play returns
				// right after start.
				if(repeat) playing = true;
				else playing = false;
				player.start();
				
				// With repeat set, block until the end of media is reported.
				while(playing) {
					// Interrupts are ignored; only the flag ends the wait.
					try {
						Thread.sleep(100);
					} catch(InterruptedException e) {
					}
				}
			}
			else {
				DebugLog.log("Sound Player not initialized.");
			}
		} catch(Exception e) {
			DebugLog.log("Sound Exception playing sound:"+soundName);
		}
	}
	
	public ArrayList collect(ArrayList list) {
		return list;
	}


	public void controllerUpdate(ControllerEvent ce) {
		try {
	        // Clears the flag on end of media so that a waiting play call returns.
	        if(!(ce instanceof StartEvent) && ce instanceof EndOfMediaEvent) {
                playing = false;
            }
		} catch(Exception e) {
			DebugLog.log(e.toString());
		}
    }

	public void setRepeat(boolean restartAtEnd) {
		repeat = restartAtEnd;
		
	}
	
}
