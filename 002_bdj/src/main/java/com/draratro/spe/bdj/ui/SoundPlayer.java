/*
 * Plays one sound through a JMF Player built either from a Blu-ray sound ID or from a file path,
 * and listens to that player's events. If creating the player fails, player stays null: play then
 * logs and returns, and stop does nothing. play starts playback and, when looping is set, blocks
 * the calling thread until controllerUpdate sees the end of the media; otherwise it returns right
 * after starting. While SettingsManager.skipFirmwareLoad is set, play does nothing and creation
 * errors are not logged.
 */
package com.draratro.spe.bdj.ui;

import java.util.ArrayList;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.SettingsManager;
import javax.media.Clock;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.StartEvent;

public class SoundPlayer extends Resource implements ControllerListener
{
   private String soundName;
   Player player;

   private boolean looping = false;
   /**
    * Written on the controller event thread and polled by play, so it is volatile.
    */
   private volatile boolean playing = false;

   public SoundPlayer(String name, int soundId)
   {
      super(name);

      try
      {
         player = Manager.createPlayer(
            new org.davic.media.MediaLocator(new org.bluray.net.BDLocator(null, -1, -1, soundId)));

         ((Controller)player).addControllerListener(this);
      }
      catch ( Exception e )
      {
         if(!SettingsManager.skipFirmwareLoad)
            DebugLog.log("Sound Exception creating sound player:" + e.toString() );
      }
   }

   public SoundPlayer(String name, String filePath)
   {
      super(name);

      try
      {
         player = Manager.createPlayer( new java.io.File(filePath).toURL() );

         ((Controller)player).addControllerListener(this);
      }
      catch ( Exception e )
      {
         if(!SettingsManager.skipFirmwareLoad)
            DebugLog.log("Sound Exception creating sound player:" + e.toString() );
      }
   }

   public void stop()
   {
      if ( player != null )
         ((Clock)player).stop();
   }

   public void play()
   {
      if(SettingsManager.skipFirmwareLoad)
         return;

      try
      {
         if ( player != null )
         {
            ((Clock)player).stop();

            // With looping off, playing is false and the wait below is skipped, so play returns as
            // soon as playback starts.
            if ( looping == true )
               playing = true;
            else
               playing = false;
            
            player.start();

            // Polls every 100 ms; only an EndOfMediaEvent handled by controllerUpdate ends the
            // wait, and interruptions are ignored.
            while ( playing )
            {
               try
               {
                  Thread.sleep(100);
               }
               catch ( InterruptedException ie )
               {
               }
            }
         }
         else
         {
            DebugLog.log("Sound Player not initialized.");
         }

      }
      catch ( Exception e )
      {
         DebugLog.log("Sound Exception playing sound:" + soundName );
      }
   }

   public ArrayList filterItems( ArrayList items )
   {
      // Returns the same list, unchanged.
      return items;
   }

   public void controllerUpdate(ControllerEvent controlEvent)
   {
      try
      {
         if ( controlEvent instanceof StartEvent )
         {
         }
         else if ( controlEvent instanceof EndOfMediaEvent )
         {
            // Lets a play call that is waiting return.
            playing = false;
         }
      }
      catch ( Exception e )
      {
         DebugLog.log( e.toString());
      }
   }

   public void setLooping(boolean value)
   {
      looping = value;
   }
}
