/*
 * Plays an ordered list of distinct videos one after another and reports its progress through
 * ActionManager. A play call registers the playlist as a controller listener and starts the chosen
 * video. controllerUpdate then acts only while VideoManager's current video belongs to this list.
 * The first start of the list's first video fires onPlaylistStarted once, and each end of media
 * reports the finished video's index and starts the next one. Finishing the last video fires
 * onPlaylistCompleted. When emulated, or when the list is empty, playing reports completion at
 * once without starting anything.
 */
package com.draratro.spe.bdj.media;

import java.util.ArrayList;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.StartEvent;
import javax.media.StopEvent;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

public class VideoPlaylist implements ControllerListener
{
   /**
    * Set once the first video has started and onPlaylistStarted has fired. Each play call, a plain
    * stop and completion clear it, so the next start of the first video notifies again.
    */
   private boolean firstStarted = false;
   private String name = "unnamed";
   private ArrayList videos = new ArrayList();

   /**
    * Private; playlists are made through newPlaylist, or newNamedPlaylist, which only sets a name
    * in place of the default.
    */
   private VideoPlaylist()
   {
   }

   public static VideoPlaylist newPlaylist()
   {
   	return new VideoPlaylist();
   }

   public static VideoPlaylist newNamedPlaylist(String name)
   {
   	VideoPlaylist vp = newPlaylist();
   	vp.setName(name);
   	return vp;
   }

   public void clearVideos()
   {
   	videos.clear();
   }

   /**
    * A video already in the list, compared with equals, is ignored, so each video has exactly one
    * index.
    */
   public void addVideo(BdjVideo video)
   {
   	if(!videos.contains(video)) videos.add(video);
   }

   public boolean containsVideo(BdjVideo video)
   {
   	return videos.contains(video);
   }

   public int indexOfVideo(BdjVideo video)
   {
   	return videos.indexOf(video);
   }

   public boolean hasPlaylistId(int id)
   {
   	for(int i = 0; i < videos.size(); i++)
      {
      	if(((BdjVideo)videos.get(i)).getPlaylistNumber() == id) return true;
      }
      return false;
   }

   /**
    * The playlist keeps no listener list of its own; ActionManager holds the listeners, and each
    * callback passes the playlist so a listener can tell which one is reporting.
    */
   public void addListener(PlaylistListener pl)
   {
   	ActionManager.getInstance().addMediaListener(pl);
   }

   public void removeListener(PlaylistListener pl)
   {
   	ActionManager.getInstance().removeMediaListener(pl);
   }

   public void setName(String name)
   {
   	this.name = name;
   }
   public String getName()
   {
   	return name;
   }
   public int getVideoCount()
   {
   	return videos.size();
   }
   public BdjVideo getVideo(int index)
   {
   	// An index past the end gives null, which getNextVideo relies on to detect the last video.
   	if(index >= videos.size() || index < -1) return null;
   	else return (BdjVideo)videos.get(index);
   }

   /**
    * Returns the first video whose playlist number matches, or null.
    */
   public BdjVideo getVideoById(int id)
   {
   	BdjVideo video;
      for(int i = 0; i < videos.size(); i++)
      {
      	video = (BdjVideo)videos.get(i);
      	if(video.getPlaylistNumber() == id) return video;
      }
      return null;
   }

   /**
    * Returns the video after current: with A, B, C, B gives C and C gives null. A video not in the
    * list has index -1, so it gives the first video.
    */
   private BdjVideo getNextVideo(BdjVideo current)
   {
   	int i = videos.indexOf(current);
   	return getVideo(i+1);
   }
   public void play()
   {
   	// An empty list reports completion straight away.
   	if(videos.size() == 0) unregister();
   	else
      {
      	DebugLog.log("(1) BDJVideoPlaylist("+name+") - begin playing video");
         firstStarted = false;
         startVideo(getVideo(0));
      }
   }
   public void playVideo(BdjVideo video)
   {
   	// A video not in the list falls back to playing from the start.
   	if(!videos.contains(video)) play();
      else
      {
      	DebugLog.log("(2) BDJVideoPlaylist("+name+") - begin playing video: "+getVideo(0).getName());
         firstStarted = false;
         startVideo(getVideo(videos.indexOf(video)));
      }
   }
   public void playVideoById(int id)
   {
   	// An unknown playlist number also falls back to playing from the start.
   	if(!hasPlaylistId(id))
      {
      	DebugLog.log("playlist id not found in this playlist, will start normally. "+id+" !in "+name);
      	play();
      }
      else playVideo(getVideoById(id));
   }

   private void startVideo(BdjVideo video)
   {
   	// When emulated, nothing plays; completion is reported immediately and no listener is added.
   	if(ProjectSettings.isEmulated())
      {
      	unregister();
      	return;
      }
   	// The listener is added before play, so the StartEvent from this video is not missed.
   	ActionManager.getInstance().addControllerListener((ControllerListener)this);
   	video.play();
   }
   private void unregisterListener(BdjVideo video)
   {
   	ActionManager.getInstance().removeControllerListener((ControllerListener)this);
   }
   public void controllerUpdate(ControllerEvent ce)
   {
   	DebugLog.log("BDJVideoPlaylist("+name+") - event recieved: name: "+ce.getClass().getName()+", to string: "+ce.toString());

      // The video an event concerns is taken from VideoManager's current video, not from the
      // event. Events that arrive while another video is current are ignored.
      BdjVideo video = VideoManager.getInstance().getCurrentVideo();

      if(!videos.contains(video))
      {
      	DebugLog.log("playlist("+name+") doesn't contain the video, will return early");
         return;
	   }
   	if(ce instanceof StartEvent)
      {
      	if(!firstStarted)
         {
         	// Only the first video's start counts. A playVideo call that begins in the middle of
         	// the list never fires onPlaylistStarted for that run.
         	if(!VideoManager.getInstance().getCurrentVideo().equals(getVideo(0))) return;
            DebugLog.log("BDJVideoPlaylist("+name+") - playlist first video started. notify! video id: "+VideoManager.getInstance().getCurrentVideoId());
            firstStarted = true;
            ActionManager.getInstance().onPlaylistStarted(this);
         }
      }
      else if(ce instanceof StopEvent && !(ce instanceof EndOfMediaEvent))
      {
      	// In JMF an EndOfMediaEvent is a kind of StopEvent, so it is excluded here to reach the
      	// next branch; a plain stop only resets firstStarted.
      	DebugLog.log("BDJVideoPlaylist("+name+") - received a stop event. won't do anything with it");
         firstStarted = false;
      }
      else if(ce instanceof EndOfMediaEvent)
      {
      	// The finished video is again read as VideoManager's current video.
      	BdjVideo completedVideo = VideoManager.getInstance().getCurrentVideo();
         BdjVideo nextVideo = getNextVideo(completedVideo);
         DebugLog.log("BDJVideoPlaylist - next video is null ? "+(nextVideo == null));
         if(nextVideo != null) DebugLog.log("BDJVideoPlaylist - next video is: "+nextVideo.getName());

         // The listener is removed before moving on. startVideo adds it back when another video
         // follows; after the last video it stays removed.
         unregisterListener(completedVideo);
         if(nextVideo == null)
         {
         	DebugLog.shout("BDJVideoPlaylist("+name+") - playlist has completed. will notify listeners");
            firstStarted = false;
            unregister();
         }
         else
         {
         	// Reports the index of the video that just finished, not the one about to start: with
         	// A, B, C, the end of A sends 0 and then B starts.
         	registerAt(videos.indexOf(completedVideo));
            startVideo(nextVideo);
         }
      }
   }
   /**
    * Fires onPlaylistCompleted; it does not remove the controller listener itself.
    */
   private void unregister()
   {
   	ActionManager.getInstance().onPlaylistCompleted(this);
   }
   private void registerAt(int position)
   {
   	ActionManager.getInstance().onVideoSelected(this, position);
   }
   public boolean containsCurrentVideo()
   {
   	return containsVideo(VideoManager.getInstance().getCurrentVideo());
   }
   public void logDescription()
   {
   	// Any failure while building the description is logged as a stack trace instead of reaching
   	// the caller.
   	try
   	{
   			StringBuffer sb = new StringBuffer();
   			sb.append("\n\nPlaylist description: Name: "+getName()+'\n');
   			for (int i=0; i<getVideoCount();i++)
   					sb.append("\tplaylist video["+i+"] name: "+getVideo(i).getName()+" @ playlist: "+getVideo(i).getPlaylistNumber()+'\n');
   			DebugLog.log(sb.toString());
   	} catch (Throwable t)
   	{   DebugLog.logStackTrace(t);
   	}
   }
   public void releaseVideos()
   {
   	// Resets each video's timecode. The catch is outside the loop, so a failure on one video
   	// leaves the later ones unreset.
   	try
   	{
   			for (int i=0; i<getVideoCount(); i++)
   			{   if (getVideo(i) != null)
   					getVideo(i).resetTimecode();
   			}
   	}catch (Throwable t)
   	{   DebugLog.logStackTrace(t);
   	}
   }
}
