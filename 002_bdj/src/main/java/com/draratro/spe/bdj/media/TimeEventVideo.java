package com.draratro.spe.bdj.media;

import java.io.IOException;
import java.util.ArrayList;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;
import javax.media.Time;
import javax.tv.xlet.XletContext;

import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimeEventListener;
import org.davic.net.InvalidLocatorException;

public class TimeEventVideo extends BDJVideoPlayer {
   private int resumePosition = 0;
   private boolean resumePending = false;
   private boolean _autoAdvance = true;
   private int pendingAngle = 0;
   private ArrayList listeners = null;
   private ArrayList listenerTimes = null;

   /**
    * Calls super to construct a BDJVideoPlayer
    * 
    * @param playlistLocator Used internally to locate a playlist
    * @param ctx Xlet Context
    * @exception javax.media.NoPlayerException
    *               if a player cannot be provided for the Xlet.
    * @exception java.io.IOException
    *               if there was an IO error
    */
   public TimeEventVideo(String playlistLocator, XletContext ctx)
         throws InvalidLocatorException, NoPlayerException, IOException {
      super(playlistLocator, ctx);
   }

   /**
    * Sets the angle number to be played when playback starts.
    * @param angleNum
    */
   public void setPendingAngle(int angleNum){
      pendingAngle = angleNum;
   }
   
   public void controllerUpdate(ControllerEvent evt) {
      // End of media loops back to the start while auto-advance is on; the base class never sees
      // it.
      if ( evt instanceof EndOfMediaEvent ) {
         if ( _autoAdvance ) {
            rewindAndStart();
         }
      }
      else if ( evt instanceof StartEvent ) {
         if (listeners != null) {
            // Listener offsets are added to the media time at start, so each fires that many
            // nanoseconds after playback begins.
            Time t = getPlayer().getMediaTime();
            
            long currentTime = t.getNanoseconds();
            MediaTimeEventControl tec = getMediaTimeEventControl();
            
            // Schedule each registered listener relative to the start time
            for ( int x = 0; x < listeners.size(); x++ ) {
               // listeners and listenerTimes stay paired by index; addTimeEvent always adds to
               // both.
               long postTime = currentTime + ((Long)listenerTimes.get(x)).longValue();
               tec.notifyWhen((MediaTimeEventListener)listeners.get(x), postTime, 0);
            }
         }
      }
      else {
         // StartEvent is not passed to the base class.
         super.controllerUpdate(evt);
      }
      
   }

   public boolean playFromPosition(int position) {
      setAutoAdvance(true);
      return playAt(position);
   }

   public boolean play() {
      setAutoAdvance(true);
      return playAt(0);
   }

   public void setAutoAdvance(boolean flag) {
      _autoAdvance = flag;
   }

   private boolean playAt(int position) {
      // Position 0 leaves resumePending and the resume timecode as they were; any other position
      // (nanoseconds) becomes the resume timecode the player seeks to when it starts.
      if (position != 0) {
         resumePending = true;
         resumePosition = position;
         resumeTimecode = resumePosition;
      }
      return super.play();
   }
   
   /**
    * The offset is in nanoseconds relative to the next StartEvent; listeners are never removed and
    * get scheduled again on every start.
    */
   public void addTimeEvent(MediaTimeEventListener timeListener, long timeOffset) {
      if (listeners == null) {
         listeners = new ArrayList();
      }
      
      if (listenerTimes == null) {
         listenerTimes = new ArrayList();
      }
      
      listeners.add(timeListener);
      listenerTimes.add(new Long(timeOffset));
   }
}
