package com.draratro.spe.bdj.patching.fox.discstate;

import com.draratro.spe.bdj.media.AddedValuePlaylist;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.utility.concurrency.TimedTask;

/**
* <p>
* Timed task that periodically pushes the playback state of the current
* video into the register store and updates the video's timecode from the
* stored positions.
* </p>
*/
public class PlaybackSyncTask extends TimedTask
{
	/** Singleton instance of the task */
	private static PlaybackSyncTask instance;
	
	/** Private constructor */
	private PlaybackSyncTask() { super(0, 350); }
	
	/** Gets the instance of this task (creating it if need be) */
	public static PlaybackSyncTask getInstance()
	{
		if(instance == null) instance = new PlaybackSyncTask();
		return instance;
	}
	
	/** Executes the job */
	public void execute()
	{
		// get the current video
		BdjVideo video = VideoManager.getInstance().getCurrentVideo();
		
		// without a video or its player, do nothing
		if( video == null ) return;
		// Every capture below needs a player, so ticks without one are skipped.
		if( video.getPlayer() == null ) return;

		// if we're not playing a special title, go home
		if(!PatchManager.getInstance().isSpecialTitle()) return;
		
		// push the state information to the simulated player
		DiscStateManager.getInstance().getParentalFeature().capture(video);
		
		// update the resume position from the simulated player
		long pos = DiscStateManager.getInstance().getParentalFeature().getPosition();
		// A zero position, or a video that has finished, leaves the timecode alone so playback is
		// not pulled back.
		if( (pos > 0) && (!(video.isPlaybackCompleted())) )
		{
			video.setTimecode(pos);
		}
			
		// update the resume position for the Main Feature and the Added Value Playlists
		if(video instanceof Feature)
		{
			// The return value is discarded; only the call itself takes effect.
			DiscStateManager.getInstance().getMainFeature().getTimeNanos();

			// A Feature's timecode can be replaced again with the main feature's stored position.
			pos = DiscStateManager.getInstance().getMainFeature().getTimeNanos();
		
			// if we have a position, update it
			if(pos > 0)
			{
				video.setTimecode(pos);
			}
		}
		else if(video instanceof AddedValuePlaylist)
		{
			// push current settings to the adapted player
			DiscStateManager.getInstance().getRegionFeature().capture(video);
		
			// pull in the position from the adapted player
			pos = DiscStateManager.getInstance().getRegionFeature().getPosition();
			// Zero counts as no stored position.
			if(pos > 0)
			{
				video.setTimecode(pos);
			}
		}
	}
}
