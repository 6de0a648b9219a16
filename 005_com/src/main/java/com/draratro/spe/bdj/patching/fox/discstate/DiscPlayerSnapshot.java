package com.draratro.spe.bdj.patching.fox.discstate;

import com.draratro.spe.bdj.media.AddedValuePlaylist;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.StreamSettings;
import com.draratro.spe.bdj.utility.RegisterStore;

import org.bluray.media.AudioControl;
import org.bluray.media.PiPControl;
import org.bluray.media.SubtitlingControl;
import org.davic.media.SubtitlingLanguageControl;

/**
* <p>
* Wrapper for {@link com.draratro.spe.bdj.utility.RegisterStore} that holds the
* register settings of the adapted DiscPlayer (registers 541 to 555).
* </p>
*/
public class DiscPlayerSnapshot
{
	
	/** The singleton instance */
	private static DiscPlayerSnapshot instance;
	
	/** The private constructor */
	private DiscPlayerSnapshot() {}
	
	/** Retrieves the singleton instance */
	protected static DiscPlayerSnapshot getInstance()
	{
		if (instance == null) instance = new DiscPlayerSnapshot();
		return instance;
	}
	
	/** Resets all registers in this store to 0. */
	public void reset() 
	{
		// Clears registers 541 through 555, which includes the frozen flag.
		for(int idx = 541; idx < 556; idx++)
		{
			RegisterStore.getInstance().setGpr(idx, 0);
		}
	}
	
	// ----------------------------------------------------------------------
	// storage for Title Number of the DiscPlayer
	// ----------------------------------------------------------------------
	
	/** The "Title Number" of the DiscPlayer */
	public int getSessionId() 
	{
		return RegisterStore.getInstance().getGpr(541);
	}
	
	/** The "Title Number" of the DiscPlayer */
	public void setSessionId(int v)
	{
		RegisterStore.getInstance().setGpr(541, v);
	}
	
	// ----------------------------------------------------------------------
	// storage for the current point of playback for the DiscPlayer
	// ----------------------------------------------------------------------
	
	/** The value of the adapted DiscPlayer's playhead */
	public long getPosition()
	{
		// Same high/low word split as PlayerSnapshot, using registers 542 and 543.
		return (((long)RegisterStore.getInstance().getGpr(542)) << 32) |
		       (((long)RegisterStore.getInstance().getGpr(543)) & 0xFFFFFFFFL);
	}
	
	/** The value of the adapted DiscPlayer's playhead */
	public void setPosition(long v)
	{
		// Stores the high word in 542 and the low word in 543, matching getPosition.
		RegisterStore.getInstance().setGpr(542, (int)((v >> 32) & 0xFFFFFFFFL));
		RegisterStore.getInstance().setGpr(543, (int)(v & 0xFFFFFFFFL));
	}
	
	// ----------------------------------------------------------------------
	// Accessors for states of the PiPControl api for the DiscPlayer
	// ----------------------------------------------------------------------
	
	/** Gets whether PiP is displayed for this adapted DiscPlayer */
	public int getPipDisplay()
	{
		return RegisterStore.getInstance().getGpr(544);
	}
	
	/** Sets whether PiP is displayed for this adapted DiscPlayer */
	public void setPipDisplay(boolean b)
	{
		RegisterStore.getInstance().setGpr(544, b ? 1 : 0);
	}
	
	/** Gets whether PiP is displayed in fullscreen mode for this adapted DiscPlayer */
	public int getPipFullScreen()
	{
		return RegisterStore.getInstance().getGpr(545);
	}
	
	/** Sets whether PiP is displayed in fullscreen mode for this adapted DiscPlayer */
	public void setPipFullScreen(boolean b)
	{
		RegisterStore.getInstance().setGpr(545, b ? 1 : 0);
	}
	
	/** Gets the PiP stream selection for this adapted DiscPlayer */
	public int getPipStream()
	{
		return RegisterStore.getInstance().getGpr(546);
	}
	
	/** Sets the PiP stream selection for this adapted DiscPlayer */
	public void setPipStream(int v)
	{
		RegisterStore.getInstance().setGpr(546, v);
	}
	
	// ----------------------------------------------------------------------
	// Accessors for states of the AudioControl api for the DiscPlayer
	// ----------------------------------------------------------------------
	
	/** Gets the Secondary Stream Number for this adapted DiscPlayer */
	public int getSecondaryTrack()
	{
		return RegisterStore.getInstance().getGpr(547);
	}

	/** Sets the Secondary Stream Number for this adapted DiscPlayer */
	public void setSecondaryTrack(int v)
	{
		RegisterStore.getInstance().setGpr(547, v);
	}
	
	/** Gets the Secondary Audio enabled status for this adapted DiscPlayer */
	public int getAudioActive()
	{
		return RegisterStore.getInstance().getGpr(548);
	}

	/** Sets the Secondary Audio enabled status for this adapted DiscPlayer */
	public void setAudioActive(boolean b)
	{
		RegisterStore.getInstance().setGpr(548, b ? 1 : 0);
	}
	
	/** Gets the Secondary Audio stream selection for this adapted DiscPlayer */
	public int getAudioStream()
	{
		return RegisterStore.getInstance().getGpr(549);
	}

	/** Sets the Secondary Audio stream selection for this adapted DiscPlayer */
	public void setAudioStream(int v)
	{
		RegisterStore.getInstance().setGpr(549, v);
	}
	
	// ----------------------------------------------------------------------
	// Accessors for states of the SubtitlingControl api for the DiscPlayer
	// ----------------------------------------------------------------------
	
	/** Gets whether subtitling is turned on for this adapted DiscPlayer */
	public int getSubtitleOn()
	{
		return RegisterStore.getInstance().getGpr(550);
	}

	/** Sets whether subtitling is turned on for this adapted DiscPlayer */
	public void setSubtitleOn(boolean b)
	{
		RegisterStore.getInstance().setGpr(550, b ? 1 : 0);
	}
	
	/** Gets the subtitle stream selection for this adapted DiscPlayer */
	public int getSubtitleStream()
	{
		return RegisterStore.getInstance().getGpr(551);
	}

	/** Sets the subtitle stream selection for this adapted DiscPlayer */
	public void setSubtitleStream(int v)
	{
		RegisterStore.getInstance().setGpr(551, v);
	}
	
	/** Gets whether subtitles are displayed in PiP mode for this adapted DiscPlayer */
	public int getSubtitlePipMode()
	{
		return RegisterStore.getInstance().getGpr(552);
	}
	
	/** Sets whether subtitles are displayed in PiP mode for this adapted DiscPlayer */
	public void setSubtitlePipMode(boolean b)
	{
		RegisterStore.getInstance().setGpr(552, b ? 1 : 0);
	}
	
	// ----------------------------------------------------------------------
	// Secondary Stream Playback status flags
	// ----------------------------------------------------------------------
	
	/** Gets the secondary stream playback flags, as one integer */
	public int getFlagBits()
	{
		return RegisterStore.getInstance().getGpr(553);
	}
	
	/** Sets the secondary stream playback flags, as one integer */
	public void setFlagBits(int v)
	{
		RegisterStore.getInstance().setGpr(553, v);
	}
	
	// ----------------------------------------------------------------------
	// Miscellaneous settings from the DiscPlayer
	// ----------------------------------------------------------------------
	
	/** Gets the angle number of the DiscPlayer */
	public int getAngle()
	{
		return RegisterStore.getInstance().getGpr(554);
	}
	
	/** Sets the angle number of the DiscPlayer */
	public void setAngle(int v)
	{
		RegisterStore.getInstance().setGpr(554, v);
	}
	
	// ----------------------------------------------------------------------
	// Miscellaneous settings from the DiscPlayer
	// ----------------------------------------------------------------------

	/** Gets whether the player, playback, and state are frozen */
	public boolean isFrozen()
	{
		int flag = RegisterStore.getInstance().getGpr(555);
		if(flag == 1) return true;
		else return false;
	}
	
	/** Sets whether the player, playback, and state are frozen */
	public void setFrozen(boolean flag)
	{
		RegisterStore.getInstance().setGpr(555, flag ? 1 : 0);
	}
	
	// ----------------------------------------------------------------------
	// Helper method to capture all of the player settings
	// ----------------------------------------------------------------------

	public void capture(BdjVideo vid)
	{
		// Captures only added-value playlists that have a player; anything else returns and leaves
		// the registers as they were.
		if (!(vid instanceof AddedValuePlaylist) || vid.getPlayer() == null) return;
		
		// The playlist number goes into the register read by getSessionId.
		setSessionId(vid.getPlaylistNumber());
		setPosition(vid.getMediaTime().getNanoseconds());
	    
	    PiPControl pip = vid.getPiPControl();
	    // Unlike PlayerSnapshot, nothing records whether PiP is active; only display, fullscreen
	    // and the stream are kept.
	    int pipStream = (pip != null) ? pip.getCurrentStreamNumber() : 0;
	    RegisterStore.getInstance().setGpr(544, (pip != null) ? (pip.getDisplay() ? 1 : 0) : 0);
	    RegisterStore.getInstance().setGpr(545, (pip != null) ? (pip.getFullScreen() ? 1 : 0) : 0);
		// Converts to a 0-based stream; values outside 0 to 31 store 0.
		pipStream--;
	    RegisterStore.getInstance().setGpr(546, (pip != null) ? ((pipStream >= 0) && (pipStream <= 31) ? pipStream : 0) : 0);
	    
	    StreamSettings settings = vid.getMediaState();
	    // getMediaState must not return null here, because no try/catch wraps this method.
	    RegisterStore.getInstance().setGpr(547, settings.getCurrentAudioStream() != null ? settings.getCurrentAudioStream().getStreamNumber() : 0);
	    
	    AudioControl secondary = vid.getSecondaryAudioControl();
	    RegisterStore.getInstance().setGpr(548, (secondary != null) ? ((secondary.getCurrentStreamNumber() > 0) && (secondary.getCurrentStreamNumber() <= 32) ? 1 : 0) : 0);
	    int streamNum = (secondary != null) ? secondary.getCurrentStreamNumber() - 1 : 0;
	    RegisterStore.getInstance().setGpr(549, streamNum >= 0 && streamNum <= 31 ? streamNum : 0);
	    
	    SubtitlingControl subtitle = vid.getSubtitlingControl();
	    // Throws if the subtitling control is not also a SubtitlingLanguageControl, and that
	    // exception reaches the caller.
	    RegisterStore.getInstance().setGpr(550, (subtitle != null) ? (((SubtitlingLanguageControl)subtitle).isSubtitlingOn() ? 1 : 0) : 0);
	    int subtitleNum = (subtitle != null) ? subtitle.getCurrentStreamNumber() : 0;
	    RegisterStore.getInstance().setGpr(551, (subtitle != null) ? ((subtitleNum > 254) ? 0 : subtitleNum) : 0);
	    RegisterStore.getInstance().setGpr(552, (subtitle != null) ? (subtitle.isPipSubtitleMode() ? 1 : 0) : 0);
		
		// Bits 13 to 24 of PSR 2, shifted down; values above 0xFE are stored as 0.
		int flags = (RegisterStore.getInstance().getPsr(2) & 0x1FFE000) >> 13;
     	RegisterStore.getInstance().setGpr(553, (flags > 0xFE) ? 0 : flags);
         
     	// Stores the angle 0-based; a missing angle control throws here because it is not
     	// null-checked.
     	RegisterStore.getInstance().setGpr(554, vid.getAngleControl().getCurrentAngle()-1);
	}
	
}
